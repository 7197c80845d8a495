/*
 * Writes log lines to standard error, all gated by the static isPrint flag. The list and varargs
 * overloads join items with "&&", and the map overload puts each entry on its own line.
 */
package com.melneren.easysocket.utils;

import java.util.List;
import java.util.Map;

/**
 * 日志输出工具
 */
public class Console {
	public static boolean isPrint = true;

	public static void log(String str) {
		if (isPrint)
			System.err.println(str);
	}

	public static void print(Object key, Object value) {
		log(key + ":" + value);
	}

	public static <T> void log(List<T> strs) {
		StringBuffer sb = new StringBuffer();
		for (T str : strs)
			sb.append("&&" + str);
		// Each item is prefixed with "&&", so substring(2) drops the leading separator: [a, b]
		// builds "&&a&&b" and prints "a&&b", while an empty list prints "".
		log(sb.length() == 0 ? "" : sb.substring(2));
	}

	public static void log(Map<?, ?> map) {
		StringBuffer sb = new StringBuffer();
		for (Object key : map.keySet())
			sb.append("\n" + key + ":" + map.get(key));
		log(sb.toString());
	}

	public static void log(Object... strs) {
		StringBuffer sb = new StringBuffer();
		for (Object str : strs)
			sb.append("&&" + str);
		log(sb.length() == 0 ? "" : sb.substring(2));
	}
}
