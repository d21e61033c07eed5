/*
 * Tests TableDao on connection test, resetting table t to three rows before each test through a
 * single multi-statement executeUpdate call with an empty parameter map. The tests cover key and
 * condition reads and writes, column checks switched by the columnCheck property, and dropping
 * keys that are not columns.
 */
package com.ai.ipu.database.dao.impl;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class TableDaoTest {

	private TableDao dao;

	@Before
	public void setUp() throws Exception {
		dao = new TableDao("test");
		dao.executeUpdate("create table if not exists t (id int primary key, s int not null, name varchar(3));"
				+ "delete from t; insert into t values (1,0,'n1'),(2,0,'n2'),(3,1,'n3')", row());
	}

	private static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new HashMap<>();
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	@Test
	public void select() throws Exception {
		assertEquals("n2", dao.select("t", row("id", 2)).get("name"));
		// The map lacks the key column id, so the select throws instead of matching nothing.
		assertThrows(IllegalArgumentException.class, () -> dao.select("t", row("name", "n2")));
	}

	@Test
	public void selectByCond() throws Exception {
		assertEquals(2, dao.selectByCond("t", row("s", 0)).size());
	}

	@Test
	public void insert() throws Exception {
		// ColumnCheckUtil reads "true" as a table list, and that list does not name t.
		System.setProperty("columnCheck", "true");
		assertEquals(1, dao.insert("t", row("id", 4, "s", 0, "name", "", "x", 0)));
		assertEquals(row("id", 4, "s", 0), dao.select("t", row("id", 4)));
		assertThrows(IllegalArgumentException.class, () -> dao.insert("t", row("id", 5, "s", null)));
		// Now t is listed, so "n555" exceeds varchar(3).
		System.setProperty("columnCheck", "x,t");
		assertThrows(IllegalArgumentException.class, () -> dao.insert("t", row("id", 5, "s", 0, "name", "n555")));
	}

	@Test
	public void update() throws Exception {
		assertEquals(1, dao.update("t", row("id", 1, "name", "m", "x", 0)));
		assertEquals("m", dao.select("t", row("id", 1)).get("name"));
		// Without id the key condition binds null, so no row is updated.
		assertEquals(0, dao.update("t", row("name", "k")));
	}

	@Test
	public void updateByCond() throws Exception {
		// s appears in both SET and WHERE, which the set_ prefix allows; two rows start with s 0.
		assertEquals(2, dao.updateByCond("t", row("s", 2), row("s", 0)));
		assertEquals(2, dao.selectByCond("t", row("s", 2)).size());
	}

	@Test
	public void delete() throws Exception {
		assertEquals(1, dao.delete("t", row("id", 1)));
	}

	@Test
	public void deleteByCond() throws Exception {
		assertEquals(2, dao.deleteByCond("t", row("s", 0)));
		// An empty condition adds no WHERE, so this counts every row, and one of the three
		// remains.
		assertEquals(1, dao.selectByCond("t", row()).size());
	}
}
