/*
 * Holds column metadata as TableManager reads it from JDBC: the name, java.sql.Types code,
 * declared size and nullability.
 */
package com.ai.ipu.database.entity;

public class ColumnEntity {

	public final String name;
	public final int type;
	public final int size;
	public final boolean nullable;

	public ColumnEntity(String name, int type, int size, boolean nullable) {
		this.name = name;
		this.type = type;
		this.size = size;
		this.nullable = nullable;
	}
}
