/*
 * Extends the response base with a typed list of items and a has-next paging flag. Subclasses
 * supply the list through two getInitedList hooks: one returns an empty list for error and blank
 * cases, and the other builds the items from a success JSON. The JSON constructor repeats
 * BaseObject's success check but runs the no-argument superclass constructor, so parseData is
 * never called for a list; item parsing lives entirely in getInitedList(JSONObject). The other
 * methods read and edit that one list in place, and id lookups go through each item's getId.
 */
package com.teltera.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObjectList<T extends BaseObject> extends BaseObject {
	private static final long serialVersionUID = -276258399569900440L;
	protected List<T> objects;
	protected boolean hasNext;
	private boolean isCached = false;

	private int updatedNum; // 更新的数量

	public BaseObjectList() {
		objects = getInitedList();
	}

	public BaseObjectList(int code, String errorMsg) {
		super(code, errorMsg);
		objects = getInitedList();
	}

	/**
	 * On a success response, hasNext stays false unless the has_next key is present.
	 */
	public BaseObjectList(JSONObject jObject) throws JSONException {
		if (!jObject.has("success")) {
			parseErrorInfo(jObject);
			objects = getInitedList();
		} else {
			objects = getInitedList(jObject);
			if (jObject.has("has_next")) {
				hasNext = jObject.getBoolean("has_next");
			}
		}
	}

	public BaseObjectList(Throwable e, String content) {
		super(e, content);
		objects = getInitedList();
	}

	public void add(T t) {
		if (objects == null) {
			objects = new ArrayList<T>();
		}
		objects.add(t);
	}

	/**
	 * Unlike add, this expects objects to be non-null already.
	 */
	public void addAll(List<T> objs) {
		objects.addAll(objs);
	}

	public void addHead(T t) {
		if (objects.isEmpty()) {
			objects.add(t);
		} else {
			objects.add(0, t);
		}
	}

	/**
	 * hasNext is taken from the appended page, so appending pages in order leaves it reflecting
	 * the latest page.
	 */
	public void append(BaseObjectList list) {
		objects.addAll(list.gets());
		hasNext = list.hasNext();
	}

	public void clear() {
		if (objects != null) {
			objects.clear();
		}
		hasNext = false;
	}

	// 注意这里只是指针指向
	protected void colone0(BaseObjectList list) {
		// Shares the other list's item List rather than copying it, so later edits through either
		// object show in both; code and errorMsg are not copied.
		objects = list.objects;
		hasNext = list.hasNext;
		isCached = list.isCached;
		updatedNum = list.updatedNum;
		id = list.id;
		time = list.time;
	}

	public boolean contains(T t) {
		return objects.contains(t);
	}

	/**
	 * Compares with id.equals, so a null argument throws NullPointerException once the list has an
	 * item; items with a null id simply don't match.
	 */
	public boolean containsId(String id) {
		if (objects == null) {
			return false;
		}
		for (T obj : objects) {
			if (id.equals(obj.getId())) {
				return true;
			}
		}
		return false;
	}

	public T get(int position) {
		return objects.get(position);
	}

	public T getHead() {
		return objects.get(0);
	}

	public List<String> getIdList() {
		List<String> list = new ArrayList<String>();
		if (objects == null || objects.isEmpty()) {
		} else {
			for (T obj : objects) {
				list.add(obj.getId());
			}
		}
		return list;
	}

	/**
	 * Joins ids with commas and drops the trailing comma with substring: ids a and b build "a,b,"
	 * and return "a,b". A null id appears as the text "null".
	 */
	public String getIdListString() {
		if (objects == null || objects.isEmpty()) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			for (T obj : objects) {
				builder.append(obj.getId()).append(",");
			}
			return builder.substring(0, builder.length() - 1);
		}
	}

	/**
	 * Unlike getIdList, this skips null ids, and duplicate ids collapse into one entry.
	 */
	public Set<String> getIdSet() {
		Set<String> ids = new HashSet<String>();
		if (objects == null || objects.isEmpty()) {

		} else {
			for (Object obj : objects) {
				if (obj instanceof BaseObject) {
					if (((BaseObject) obj).getId() != null) {
						ids.add(((BaseObject) obj).getId());
					}
				}
			}
		}

		return ids;
	}

	protected abstract List<T> getInitedList();

	protected abstract List<T> getInitedList(JSONObject jObject) throws JSONException;

	public T getLast() {
		return objects.get(objects.size() - 1);
	}

	/**
	 * Returns the index of the first item whose id equals the argument, or -1 when none does; an
	 * item with a null id throws NullPointerException when it is reached.
	 */
	public int getPosition(String id) {
		if (objects == null) {
			return -1;
		}
		int pos = 0;
		while (pos < objects.size()) {
			if (objects.get(pos).getId().equals(id)) {
				return pos;
			}
			pos++;
		}
		return -1;
	}

	public int getUpdatedNum() {
		return updatedNum;
	}

	public List<T> gets() {
		return objects;
	}

	public boolean hasNext() {
		return hasNext;
	}

	public boolean isCached() {
		return isCached;
	}

	public boolean isEmpty() {
		return (objects == null || objects.isEmpty());
	}

	public void remove(T t) {
		objects.remove(t);
	}

	/**
	 * Removes only the first matching item and stops there, returning whether anything was
	 * removed.
	 */
	public boolean remove(String id) {
		if (objects == null) {
			return false;
		}
		Iterator<T> itor = objects.iterator();
		while (itor.hasNext()) {
			T object = itor.next();
			if (object.getId().equals(id)) {
				itor.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * An index at or past the end is ignored; a negative index is passed straight through to
	 * List.remove.
	 */
	public void remove(int pos) {
		if (pos >= objects.size()) {
			return;
		}
		objects.remove(pos);
	}

	/**
	 * Inserts t at pos and shifts later items right rather than overwriting; a pos at or past the
	 * size appends instead.
	 */
	public void replace(T t, int pos) {
		if (objects == null) {
			return;
		}
		if (objects.size() <= pos) {
			objects.add(t);
		} else {
			objects.add(pos, t);
		}
	}

	/**
	 * The caller's list itself becomes the backing list, so later edits on either side are shared.
	 */
	public void setAll(List<T> objs) {
		this.objects = objs;
	}

	public void setCached(boolean isCached) {
		this.isCached = isCached;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setUpdatedNum(int updatedNum) {
		this.updatedNum = updatedNum;
	}

	public int size() {
		return (objects == null ? 0 : objects.size());
	}

	@Override
	public String toString() {
		return "BaseObjectList [objects=" + objects + ", hasNext=" + hasNext + ", isCached=" + isCached + ", updatedNum="
				+ updatedNum + "]";
	}

}
