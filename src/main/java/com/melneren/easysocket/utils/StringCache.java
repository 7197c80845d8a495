/*
 * Accumulates comma-terminated strings per id in one static ConcurrentHashMap, so every instance
 * shares the same cache. getObject returns an id's text without the last comma; getCache returns
 * it with the comma.
 */
package com.melneren.easysocket.utils;

import com.melneren.easysocket.annotations.Desc;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StringCache {
	private static ConcurrentMap<String, CustomStringBuffer> cache = new ConcurrentHashMap<String, CustomStringBuffer>();
	
	@Desc("添加元素")
	public void addObject(String id, String value){
		// Each value gets a trailing comma: adding "a" then "b" stores "a,b,", which getObject
		// returns as "a,b".
		if (cache.containsKey(id))
			cache.put(id, cache.get(id).append(value).append(","));
		else
			cache.put(id, new CustomStringBuffer(value).append(","));
	}
	
	@Desc("查询元素")
	public String getObject(String id){
		// The id must be present; for a missing id cache.get returns null and this call throws.
		return cache.get(id).clearEnd();
	}
	
	@Desc("查询元素")
	public String getCache(String id){
		return cache.get(id).toString();
	}

	
	@Desc("删除元素")
	public void deleObject(String id){
		cache.remove(id);
	}

	@Desc("判断是否包含元素")
	public boolean haveObject(String id){
		return cache.containsKey(id);
	}

	@Desc("获取元素键集合")
	public Set<String> getKey() {
		return cache.keySet();
	}
	
	@Desc("清空缓存")
	public void clearCache(){
		cache.clear();
	}

	@Desc("容量")
	public int size() {
		return cache.size();
	}

	@Override
	public String toString() {
		return cache.toString();
	}
	
}
