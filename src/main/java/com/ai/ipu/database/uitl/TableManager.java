/*
 * Loads table metadata on first use and caches it per connection and table. On a miss, it takes a
 * JDBC connection from the data source of the factory that SqlDao registered under connName, so an
 * SqlDao for that name must be constructed first. It then reads the columns and primary keys for
 * the connection's current catalog and schema.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableManager {

	private static final Map<String, TableEntity> tables = new ConcurrentHashMap<>();

	public static TableEntity takeTableEntity(String connName, String tableName) throws SQLException {
		// The key is the connection name joined to the table name with a dot, e.g. "test.t".
		String key = connName + "." + tableName;
		TableEntity table = tables.get(key);
		// Two threads may both miss and both load the table; the later put replaces the earlier,
		// and both results are complete.
		if (table == null) {
			table = new TableEntity(tableName);
			try (Connection conn = SqlDao.factories.get(connName).getConfiguration().getEnvironment()
					.getDataSource().getConnection()) {
				DatabaseMetaData meta = conn.getMetaData();
				// A table the metadata does not report is still cached, with no columns and no
				// keys.
				try (ResultSet rs = meta.getColumns(conn.getCatalog(), conn.getSchema(), tableName, null)) {
					while (rs.next()) {
						String name = rs.getString("COLUMN_NAME");
						table.getColumns().put(name, new ColumnEntity(name, rs.getInt("DATA_TYPE"),
								rs.getInt("COLUMN_SIZE"), rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
					}
				}
				try (ResultSet rs = meta.getPrimaryKeys(conn.getCatalog(), conn.getSchema(), tableName)) {
					while (rs.next()) {
						table.getPrimaryKeys().add(rs.getString("COLUMN_NAME"));
					}
				}
			}
			tables.put(key, table);
		}
		return table;
	}
}
