/*
 * Unit tests that fix the expected output of the string, list, map and cache helpers and of
 * Console. Each test compares exact results, including edge cases such as null items, ranges past
 * the end, null keys and values, and empty arguments.
 */
package com.melneren.easysocket.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilsTest {
	@Test
	void customStringBufferSplicesAndClearsEnd() {
		// A null element is written as the text null rather than skipped.
		assertEquals("1; a; null", CustomStringBuffer.splice(new Object[] { 1, "a", null }, "; "));
		// The trailing ", " is removed from "a,b, ", yet clearEnd(2) is expected to leave "ab"
		// unchanged.
		assertEquals("a,b", new CustomStringBuffer("a,b, ").clearEnd());
		assertEquals("ab", new CustomStringBuffer("ab").clearEnd(2));
	}

	@Test
	void listWrapperSplicesAndSplitsPastTheEnd() {
		List<Object> list = List.of(1, 2, 3);
		assertEquals("1,2,3", ListWrapper.splice(list));
		// End indexes beyond the list size are accepted: 1 to 10 on three items gives the last
		// two. A start past the end gives an empty list.
		assertEquals("2,3", ListWrapper.splice(list, 1, 10));
		assertEquals(List.of(), ListWrapper.split(list, 5, 9));
	}

	@Test
	void mapWrapperSkipsNullsAndGivesDefault() {
		// The entries with a null key or a null value are dropped, so only "a" is stored and a
		// size of 1 is expected.
		MapWrapper map = MapWrapper.create().add(null, "v").add("k", null).add("a", "b");
		assertEquals(1, map.size());
		assertEquals("b", map.get("a", "d"));
		assertEquals("d", map.get("k", "d"));
	}

	@Test
	void stringCacheJoinsPerIdWithCommas() {
		StringCache cache = new StringCache();
		// The cache is cleared first so the assertions start from an empty state.
		cache.clearCache();
		cache.addObject("a", "x");
		cache.addObject("b", "z");
		cache.addObject("a", "y");
		assertEquals("x,y", cache.getObject("a"));
		// getCache keeps the trailing comma that getObject drops.
		assertEquals("x,y,", cache.getCache("a"));
		assertEquals("z", cache.getObject("b"));
	}

	@Test
	void consoleWritesToStderr() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// stderr is captured in UTF-8 and restored in finally, so other tests keep the real
		// stream.
		System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			Console.log("a", 1);
			Console.print("k", "v");
			Console.log(List.of());
			Console.log();
		} finally {
			System.setErr(err);
		}
		// The expected text shows that log joins its arguments with &&, print uses a colon, and
		// both an empty list and no arguments print a blank line.
		assertTrue(out.toString(StandardCharsets.UTF_8).startsWith(String.join(System.lineSeparator(), "a&&1", "k:v", "", "", "")));
	}
}
