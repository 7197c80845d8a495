/*
 * Holds one or more required description strings in value.
 */
package com.melneren.easysocket.annotations;

/**
 * 说明注解
 */
public @interface Desc {
	String[] value();
}
