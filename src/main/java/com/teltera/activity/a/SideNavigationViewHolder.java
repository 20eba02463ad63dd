package com.teltera.activity.a;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for item in side navigation
 */
class SideNavigationViewHolder {

  /**
   * Caches the icon and label views of one side navigation row.
   */
  final SideNavigationAdapter adapter;
  ImageView image;
  TextView text;

  SideNavigationViewHolder(SideNavigationAdapter adapter) {
    this.adapter = adapter;
  }
}
