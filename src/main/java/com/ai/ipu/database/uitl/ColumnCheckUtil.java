/*
 * Validates values against column metadata, but only for tables named in the columnCheck property.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.entity.ColumnEntity;

import java.sql.Types;

public class ColumnCheckUtil {

	public static boolean isCheck(String tableName) {
		String tables = IpuDatabaseConfig.getColumnCheck();
		// Commas around both sides match whole names only: with "x,t", table t matches and tt does
		// not; a null property turns checks off.
		return tables != null && ("," + tables + ",").contains("," + tableName + ",");
	}

	public static void check(ColumnEntity column, Object value) {
		// A null value fails only a NOT NULL column; a non-null value is length-checked only for
		// CHAR and VARCHAR, so "n555" fails a size-3 column.
		if (value == null ? !column.nullable
				: (column.type == Types.CHAR || column.type == Types.VARCHAR) && value.toString().length() > column.size) {
			throw new IllegalArgumentException(value + " does not fit " + column.name);
		}
	}
}
