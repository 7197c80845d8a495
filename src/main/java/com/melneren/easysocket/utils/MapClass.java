/*
 * Indexes reflective Field objects by name, so adding a second field with the same name replaces
 * the first. getFields returns a copy of the values, while getFieldNames returns the live key set.
 */
package com.melneren.easysocket.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapClass {
	public Map<String,Field> clazz = new HashMap<String,Field>();

	public void addField(Field field){
		clazz.put(field.getName(), field);
	}
	
	public Set<String> getFieldNames(){
		return clazz.keySet();
	}
	
	public Field getField(String fieldName){
		return clazz.get(fieldName);
	}
	
	public boolean haveField(String fieldName){
		return clazz.containsKey(fieldName); 
	}
	
	@Override
	public String toString(){
		return clazz.toString();
	}
	
	public List<Field> getFields(){
		return new ArrayList<Field>(clazz.values());
	}
	
}
