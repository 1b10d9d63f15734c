package com.calribex.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按加入顺序保存的 key-value 表, 值可按 key 或按位置取. 已有的 key 再 put 时位置不变.
 */
public class ListOrderedMap {
	/**
	 * LinkedHashMap keeps insertion order, which index lookups depend on.
	 */
	private final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		map.put(key, value);
	}

	public String getValue(String key) {
		return map.get(key);
	}

	/** 第 index 个值, 越界时为 null */
	public String getValue(int index) {
		if (index < 0 || index >= map.size()) {
			return null;
		}
		// Copies every value on each call, so index access costs time proportional to size.
		return getAllValueList().get(index);
	}

	/**
	 * Removing a key shifts every later value down one index.
	 */
	public void remove(String key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}

	/** 所有值的副本, 按加入顺序 */
	public List<String> getAllValueList() {
		return new ArrayList<String>(map.values());
	}
}
