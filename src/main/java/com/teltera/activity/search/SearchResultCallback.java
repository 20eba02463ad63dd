/*
 * Lets the pager run a query on a result page or reset that page.
 */
package com.teltera.activity.search;

public interface SearchResultCallback {
    void search(String query);

    void clearSearch();
}
