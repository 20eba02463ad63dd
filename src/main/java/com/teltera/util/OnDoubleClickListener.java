/*
 * A callback pair that reports a view's single clicks and double clicks separately.
 */
package com.teltera.util;

import android.view.View;

public interface OnDoubleClickListener {
    void OnSingleClick(View v);
    void OnDoubleClick(View v);
}
