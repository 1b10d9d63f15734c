package com.calribex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The saved-account lists rest on this order: positions follow first insertion. */
public class ListOrderedMapTest {

	@Test
	public void keepsInsertionOrderThroughUpdatesAndRemovals() {
		ListOrderedMap m = new ListOrderedMap();
		m.put("a", "1");
		m.put("b", "2");
		m.put("c", "3");
		m.put("a", "9"); // an update keeps its place
		assertEquals("[9, 2, 3]", m.getAllValueList().toString());
		assertEquals("2", m.getValue(1));
		assertEquals("9", m.getValue("a"));
		m.remove("b");
		assertEquals("3", m.getValue(1));
		assertNull(m.getValue(2));
		m.getAllValueList().clear(); // a copy: the map keeps its values
		assertEquals(2, m.size());
	}
}
