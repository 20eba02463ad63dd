/*
 * Keeps one object list per integer source key, plus the set of ids taken from that list, so
 * callers can test for an id without scanning the list. Every method is synchronized on the
 * instance, so the two maps are always changed together and read consistently across threads.
 */
package com.teltera.activity.util.holder;

import com.teltera.core.BaseObjectList;
import com.teltera.util.KiteUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapObjectListHolderImpl implements ObjectListHolder {

    private final Map<Integer, BaseObjectList> objectListMap = new HashMap<>();
    private final Map<Integer,Set<String>> itemSet=new HashMap<>();

    @Override
    public synchronized void clear() {
        objectListMap.clear();
        itemSet.clear();
    }

    @Override
    public synchronized BaseObjectList getObjectList(int source) {
        // A missing source gives null. Otherwise the caller receives whatever KiteUtils.cloneTo
        // returns for the stored list, not the stored reference itself.
        BaseObjectList baseObjectList = objectListMap.get(source);
        return baseObjectList == null ? baseObjectList : (BaseObjectList) KiteUtils.cloneTo(baseObjectList);
    }

    @Override
    public synchronized boolean hasObject(int source, String id) {
        Set<String> ids = itemSet.get(source);
        if(ids==null){
            return false;
        }
        return ids.contains(id);
    }

    @Override
    public synchronized void putObjectList(int source, BaseObjectList objectList) {
        // A null list works as a removal of both entries for the source.
        if (objectList == null) {
            objectListMap.remove(source);
            itemSet.remove(source);
        } else {
            objectListMap.put(source, objectList);
            // hasObject later consults this set from getIdSet, not the list itself.
            Set<String> idSet = objectList.getIdSet();
            itemSet.put(source,idSet);
        }
    }


    @Override
    public synchronized void remove(int source) {
        objectListMap.remove(source);
        itemSet.remove(source);
    }
}
