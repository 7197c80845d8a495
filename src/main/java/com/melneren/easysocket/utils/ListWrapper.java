/*
 * Wraps a list of Objects with add, remove and contains helpers that return a boolean or the
 * wrapper for chaining. Static factories copy arrays, lists or sets into a new wrapper. split
 * copies an index range into a new list, and splice joins elements with commas through
 * CustomStringBuffer.clearEnd; the static splice overloads combine the two.
 */
package com.melneren.easysocket.utils;

import com.melneren.easysocket.annotations.Desc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 容器封装
 */
public class ListWrapper {
	/**
	 * Public and non-final, so callers can read or replace the backing list directly.
	 */
	public List<Object> list=new ArrayList<Object>();

	public ListWrapper (final List<Object> list){
		// Copies the given list, so later adds or removes on either list do not affect the other.
		this.list = new ArrayList<Object>(list);
	}
	
	public ListWrapper (){
	}
	
	@Desc("添加元素")
	public boolean add(Object e){
		return list.add(e);
	}
	
	public ListWrapper addAll(List<?> es){
		this.list.addAll(es);
		return this;
	}
	
	@Desc("添加元素")
	public ListWrapper addObject(Object e){
		list.add(e);
		return this;
	}
	
	@Desc("获取元素")
	public Object get(int i) {
		return list.get(i);
	}

	@Desc("删除元素")
	public boolean delete(Object e) {
		// Removes only the first equal element. An Integer argument still resolves to
		// remove(Object), not the index overload, because the parameter type is Object.
		return list.remove(e);
	}
	
	@Desc("删除元素")
	public boolean dele(Object e) {
		return list.remove(e);
	}

	@Desc("删除元素")
	public ListWrapper deleObject(Object e) {
		list.remove(e);
		return this;
	}

	@Desc("判断是否包含元素")
	public boolean have(Object o){
		return list.contains(o);
	}
	
	@Desc("判断是否不包含元素")
	public boolean without(Object o){
		return !list.contains(o);
	}

	@Desc("元素数量")
	public int size() {
		return list.size();
	}

	@Desc("返回list对象")
	public <T> List<T> getList(){
		// Returns a new list, so callers can change it without touching the wrapper. The cast is
		// unchecked, so a wrong T fails only where an element is read.
		List<T> tmp = new ArrayList<T>();
		for(Object e : list)
			tmp.add((T) e);
		return tmp;
	}
	
	@Override
	public String toString() {
		return list.toString();
	}
	
	@Desc("将元素以逗号分割并以String形式返回")
	public String splice(){
		CustomStringBuffer sb = new CustomStringBuffer();
		for(Object obj: list){
			sb.append(obj).append(",");
		}
		// The built text always ends with a comma, which clearEnd removes: [a, b] gives "a,b", and
		// an empty list gives "".
		return sb.clearEnd();
	}
	
	@Desc("分割list并以逗号分割并以String形式返回")
	public static String splice(List<?> list, int start, int end){
		return create(split(list, start, end)).splice();
	}
	
	@Desc("分割list并以逗号分割并以String形式返回")
	public static String splice(List<?> list){
		return create(list).splice();
	}
	
	@Desc("分割")
	public <T> List<T> split(int start, int end){
		List<T> tmp = new ArrayList<T>();
		// Stops at end or the list size, whichever comes first, so an end past the size is
		// clipped. start must not be negative, or list.get throws.
		for(int i=start; (i<list.size() && i<end); i++)
			tmp.add((T) list.get(i));
		return tmp;
	}

	@Desc("分割参数list")
	public static <T> List<T> split(List<?> list, int start, int end){
		return create(list).split(start, end);
	}
	
	@Desc({"将多个参数对象封装到ListWrapper对象中", "尽量统一类型"})
	public static <T> ListWrapper create(Object... es){
		ListWrapper wrapper = new ListWrapper();
		for(Object e: es)
			wrapper.add(e);
		return wrapper;
	}
	
	@Desc({"将多个参数对象封装到ListWrapper对象中", "尽量统一类型"})
	public static ListWrapper createWithArgs(Object[] es){
		// Arrays.asList views the array and the constructor then copies it, so later writes to the
		// array are not seen.
		return new ListWrapper(Arrays.asList(es));
	}
	
	@Desc("将参数list转换为ListWrapper对象")
	public static <T> ListWrapper create(List<T> list){
		ListWrapper wrapper = new ListWrapper();
		for(T e: list)
			wrapper.add(e);
		return wrapper;
	}
	
	@Desc("将参数list转换为ListWrapper对象")
	public static <T> ListWrapper create(Set<T> list){
		ListWrapper wrapper = new ListWrapper();
		for(T e: list)
			wrapper.add(e);
		return wrapper;
	}
	
	@Desc("构造一个空ListWrapper对象")
	public static ListWrapper create(){
		return new ListWrapper();
	}
	
	
}
