package com.teltera.core;

import java.io.Serializable;

public class KVItem<K, V> implements Serializable {
	private static final long serialVersionUID = 4806134447364263520L;

	private K key;
	private V value;

	public KVItem(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
