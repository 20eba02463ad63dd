/*
 * A single-method callback; HotArticleFragment implements changed() to reattach its toolbar to the
 * main activity.
 */
package com.teltera.activity;

public interface TabFramgmentChangedListener {

  void changed();
}
