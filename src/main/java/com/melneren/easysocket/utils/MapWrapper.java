/*
 * Wraps a String-keyed map with chaining put and remove calls, typed reads and static factories. A
 * map passed to the constructor is used directly, not copied, so changes show on both sides; null
 * gets a new HashMap.
 */
package com.melneren.easysocket.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *	 Map封装工具类
 */
public class MapWrapper {
	private Map<String, Object> map;

	public MapWrapper() {
		this(null);
	}

	public MapWrapper(String key, String obj) {
		this(null);
		// Calls map.put directly, so unlike add it can store a null key or value.
		map.put(key, obj);
	}
	
	public MapWrapper(Map<String, Object> map) {
		this.map = map;
		if (this.map == null) {
			this.map = new HashMap<String, Object>();
		}
	}

	public MapWrapper add(String key, Object obj) {
		// A null key or value is silently skipped, so add never stores or replaces an entry with
		// null.
		if (key != null && obj != null)
			map.put(key, obj);
		return this;
	}

	public MapWrapper delete(String key) {
		map.remove(key);
		return this;
	}

	public MapWrapper dele(String key) {
		map.remove(key);
		return this;
	}

	public <T> T get(String key) {
		try {
			if (!map.containsKey(key))
				return null;
			// The cast is unchecked, so a wrong T fails at the caller's assignment, outside this
			// try.
			return (T) map.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	public <T> T get(String key, T defaultValue) {
		// A key that is present with a null value also yields defaultValue, because only the
		// result of get is tested.
		T value = get(key);
		if (value == null)
			return defaultValue;
		return value;
	}

	public Set<String> getKey() {
		return map.keySet();
	}

	public List<Object> getValues() {
		return new ArrayList<Object>(map.values());
	}

	public boolean have(String key) {
		return map.containsKey(key);
	}

	public boolean without(String key) {
		return !map.containsKey(key);
	}

	public int size() {
		return map.size();
	}

	/**
	 * 判断参数map是否为空
	 */
	public boolean isEmpty() {
		if (map != null && map.size() != 0) {
			return false;
		}
		return true;
	}

	public MapWrapper clear() {
		map.clear();
		return this;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	@Override
	public String toString() {
		return map.toString();
	}

	/**
	 * 将Map<String, Object>转换成Map<String,String>对象
	 */
	public Map<String, String> format() {
		Map<String, String> tmp = new HashMap<String, String>();
		for (String key : map.keySet())
			tmp.put(key, (String) map.get(key));
		return tmp;
	}

	public static Map<String, Object> wrapper(String key, String obj) {
		return new MapWrapper(key, obj).getMap();
	}

	public static Map<String, String> wrapper(Map<String, Object> map) {
		return new MapWrapper(map).format();
	}

	public static MapWrapper create() {
		return new MapWrapper();
	}

	public static MapWrapper create(String key, String obj) {
		return new MapWrapper(key, obj);
	}

	public static MapWrapper create(Map<String, Object> map) {
		return new MapWrapper(map);
	}
}
