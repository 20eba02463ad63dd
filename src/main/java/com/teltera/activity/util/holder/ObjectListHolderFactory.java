/*
 * Every call returns the same statically created map-backed holder for article lists.
 */
package com.teltera.activity.util.holder;

public class ObjectListHolderFactory {

    private static ObjectListHolder articleListHolder = new MapObjectListHolderImpl();

    public static ObjectListHolder getArticleListHolder() {
        return articleListHolder;
    }
}
