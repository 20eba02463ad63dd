/*
 * Size-bounded map kept in access order, so once size exceeds limitSize the least recently read or
 * written entry is evicted. Every operation locks the inner map. Counters for inserts, lookups,
 * hits and evictions are reported by toString.
 */
package com.teltera.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> {

	private Map<K, V> map;

	private long inserts;
	private long lookups;
	private long hits;
	private long evictions;

	public LRUCache(int initialCapacity, final int limitSize) {
		// The true flag makes get move an entry to the end, and removeEldestEntry runs after each
		// put and drops the head. For example, with limit 2 and keys a then b, calling get(a) and
		// then put(c) evicts b.
		map = new LinkedHashMap<K, V>(initialCapacity, 0.75f, true) {
			protected boolean removeEldestEntry(
					@SuppressWarnings("rawtypes") Map.Entry eldest) {
				if (size() > limitSize) {
					evictions++;
					return true;
				}
				return false;
			}
		};
	}

	public void clear() {
		synchronized (map) {
			map.clear();
		}
	}

	public V get(K key) {
		synchronized (map) {
			V item = map.get(key);
			lookups++;
			// A key stored with a null value counts as a miss.
			if (item != null)
				hits++;
			return item;
		}
	}

	/**
	 * Copies every entry into the caller's map while holding the lock, giving a consistent
	 * snapshot.
	 */
	public void gets(Map<K, V> list) {
		synchronized (map) {
			list.putAll(map);
		}
	}

	public V put(K key, V item) {
		synchronized (map) {
			inserts++;
			return map.put(key, item);
		}
	}

	public void remove(K key) {
		synchronized (map) {
			map.remove(key);
		}
	}

	public int size() {
		synchronized (map) {
			return map.size();
		}
	}

	@Override
	public String toString() {
		return "LRUCache [lookups=" + lookups + ", hits=" + hits + ", inserts="
				+ inserts + ", evictions=" + evictions + "]";
	}

}
