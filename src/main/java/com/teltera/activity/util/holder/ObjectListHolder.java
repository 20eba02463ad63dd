/*
 * Contract for holding object lists per integer source and for testing whether an id is held for a
 * source.
 */
package com.teltera.activity.util.holder;

import com.teltera.core.BaseObjectList;

public interface ObjectListHolder {

    void clear();

    BaseObjectList getObjectList(int source);

    boolean hasObject(int source, String id);

    void putObjectList(int source, BaseObjectList objectList);

    void remove(int source);
}
