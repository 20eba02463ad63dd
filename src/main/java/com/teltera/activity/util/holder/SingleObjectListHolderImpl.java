/*
 * Holds at most one object list and its item ids. Every method ignores the source argument, so all
 * sources share one slot. It has no synchronization, and it returns the stored list itself.
 */
package com.teltera.activity.util.holder;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SingleObjectListHolderImpl implements ObjectListHolder {

    private BaseObjectList objectList;
    private final Set<String> ids = new HashSet<>();

    @Override
    public void clear() {
        objectList = null;
        ids.clear();
    }

    @Override
    public BaseObjectList getObjectList(int source) {
        return objectList;
    }


    @Override
    public boolean hasObject(int source, String id) {
        return ids.contains(id);
    }

    @Override
    public void putObjectList(int source, BaseObjectList objectList) {
        this.objectList = objectList;
        // Ids from the previous list are dropped before the new list's item ids are added, and
        // duplicate ids collapse into one entry.
        ids.clear();
        List<BaseObject> items = (List<BaseObject>) objectList.gets();
        for (BaseObject item : items) {
            ids.add(item.getId());
        }
    }

    @Override
    public void remove(int source) {
        clear();
    }
}
