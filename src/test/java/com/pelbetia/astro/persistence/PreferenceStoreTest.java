/*
 * Checks that a PreferenceStore has no values until a section is selected, and that single values
 * and lists written in a section are read back by a new store that selects the same section.
 */
package com.pelbetia.astro.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PreferenceStoreTest
{
	@Test
	void sectionIsWrittenAndReadBackByEveryStore() throws Exception
	{
		PreferenceStore store = new PreferenceStore();
		// With no section selected, a write returns -1 and a read gives null. After
		// "avConfiguration" is selected, the same key reads "16", and writes return 0.
		assertEquals(-1, store.putValue("volume", "20"));
		assertNull(store.getValue("volume"));

		store.selectSection("avConfiguration");
		assertEquals("16", store.getValue("volume"));
		assertEquals(0, store.putValue("volume", "20"));
		assertEquals(0, store.putValues("list", new String[] {"a", "b"}));

		PreferenceStore other = new PreferenceStore();
		other.selectSection("avConfiguration");
		assertEquals("20", other.getValue("volume"));
		assertArrayEquals(new String[] {"a", "b"}, other.getValues("list"));
		assertEquals(7, other.getSize());
	}
}
