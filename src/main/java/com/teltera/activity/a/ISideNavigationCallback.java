/*
 * Receives a side navigation item click along with its view, parent and id.
 */
package com.teltera.activity.a;

import android.view.View;
import android.widget.AdapterView;

public interface ISideNavigationCallback {
    void onSideNavigationItemClick(int menuItem, View view, AdapterView parent, long id);
}
