package com.obvizo.mygoodbarber.datamodels;

/**
 * A key with a value that may change.
 */
public class KeyValuePair<K, V> {

	private final K key;
	private V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() { return key; }
	public V getValue() { return value; }
	public void setValue(V value) { this.value = value; }
}
