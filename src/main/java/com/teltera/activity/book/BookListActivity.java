/*
 * Shows the books of one tag, taken from the "id" and "name" extras of the launching intent, and
 * puts the tag name in the title bar.
 */
package com.teltera.activity.book;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class BookListActivity extends BaseFragmentActionbarActivity {
    private int tagId;
    private String tagName;

    @Override
    protected Fragment createFragment() {
        return TagBookListFragment.newInstance(this, tagId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so tagId is already set if createFragment is
        // called from there; a missing id becomes 0.
        tagId = getIntent().getIntExtra("id", 0);
        tagName = getIntent().getStringExtra("name");
        super.onCreate(savedInstanceState);
        setTopTitle(tagName);
    }
}
