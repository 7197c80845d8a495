/*
 * Wraps a StringBuffer with a chaining append and two readouts that return trimmed copies without
 * changing the buffer: one cuts a fixed count of trailing characters, the other a trailing comma.
 * splice uses them to join an array.
 */
package com.melneren.easysocket.utils;

public class CustomStringBuffer {
	private StringBuffer sb = null;
	
	public CustomStringBuffer(){
		notEmpty();
	}
	
	/**
	 * The given buffer is kept by reference, so it is shared with the caller; null falls back to a
	 * new buffer.
	 */
	public CustomStringBuffer(StringBuffer sb){
		this.sb = sb;
		notEmpty();
	}

	public CustomStringBuffer(String str){
		notEmpty();
		append(str);
	}
	
	public CustomStringBuffer append(Object str){
		sb.append(str);
		return this;
	}
	
	/**
	 * 清空缓存
	 */
	public void clear(){
		sb.setLength(0);
	}
	
	/**
	 * 清除缓存内尾部字符
	 */
	public String clearEnd(int i){
		String tmp = toString();
		// Nothing is cut unless the text is longer than i, so "ab" with i=2 stays "ab".
		if(tmp.length() > i)
			tmp = tmp.substring(0, tmp.length()-i);
		return tmp;
	}
	
	public String clearEnd(){
		// Trims whitespace first, then drops at most one trailing comma: " a,b, " gives "a,b".
		String tmp = toString().trim();
		if(tmp.length() > 0 && tmp.endsWith(","))
			tmp = tmp.substring(0, tmp.length()-1);
		return tmp;
	}
	
	/**
	 * 为空则初始化
	 */
	private void notEmpty(){
		if (sb == null)
			sb = new StringBuffer();
	}
	
	@Override
	public String toString(){
		return sb.toString();
	}
	
	/**
	 * 多参数合并成字符串
	 */
	public static String splice(Object[] es, String separator){
		CustomStringBuffer sb = new CustomStringBuffer();
		for(Object e: es)
			sb.append(e).append(separator);
		// Each element is followed by the separator, so cutting its length once removes the last
		// one: [1,2] with ", " builds "1, 2, " and returns "1, 2".
		return sb.clearEnd(separator.length());
	}
	
}
