/*
 * Runs plain SQL text through MyBatis by registering each distinct text as a mapped statement the
 * first time it is used. A constructor builds one SqlSessionFactory per connection name, using
 * that name as the environment id, and stores it in a static map shared by every instance. Each
 * execute method opens an auto-commit session, gets or creates a statement id through statementId,
 * and binds #{name} placeholders from the parameter map. Inserts and deletes reuse executeUpdate.
 */
package com.ai.ipu.database.dao.impl;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SqlDao {

	/**
	 * Keyed by connection name; TableManager also reads it to reach a factory's data source.
	 */
	public static final Map<String, SqlSessionFactory> factories = new ConcurrentHashMap<>();

	protected String connName;

	public SqlDao(String connName) throws IOException {
		this("mybatis-config.xml", connName);
	}

	public SqlDao(String mybatisConfig, String connName) throws IOException {
		this.connName = connName;
		// The check skips reading the config when a factory already exists; under a race,
		// putIfAbsent keeps the first factory stored.
		if (!factories.containsKey(connName)) {
			factories.putIfAbsent(connName,
					new SqlSessionFactoryBuilder().build(Resources.getResourceAsReader(mybatisConfig), connName));
		}
	}

	/**
	 * Fetches the whole list and returns its first row, or null when the list is empty.
	 */
	public Map<String, Object> executeSelectOne(String sql, Map<String, Object> param) {
		return executeSelect(sql, param).stream().findFirst().orElse(null);
	}

	public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) {
		// openSession(true) auto-commits, so each call is its own transaction; a name no
		// constructor registered makes get return null and this line throw NullPointerException.
		try (SqlSession session = factories.get(connName).openSession(true)) {
			return session.selectList(statementId(session, sql, SqlCommandType.SELECT), param);
		}
	}

	public int executeInsert(String sql, Map<String, Object> param) {
		return executeUpdate(sql, param);
	}

	public int executeUpdate(String sql, Map<String, Object> param) {
		try (SqlSession session = factories.get(connName).openSession(true)) {
			// MyBatis update returns the affected row count, which insert and delete also return
			// through this path.
			return session.update(statementId(session, sql, SqlCommandType.UPDATE), param);
		}
	}

	public int executeDelete(String sql, Map<String, Object> param) {
		return executeUpdate(sql, param);
	}

	/**
	 * Synchronized so that two threads cannot both find an id missing and both add it, which
	 * Configuration would reject as a duplicate.
	 */
	private static synchronized String statementId(SqlSession session, String sql, SqlCommandType type) {
		Configuration conf = session.getConfiguration();
		// The id is the command type followed by the SQL text, so the same text run as a select
		// and as an update gets two separate statements.
		String id = type + sql;
		if (!conf.hasStatement(id, false)) {
			// The default scripting language parses the SQL once with Map as the parameter type,
			// and an empty inline ResultMap of type Map returns each row as a column-to-value map.
			conf.addMappedStatement(new MappedStatement.Builder(conf, id,
					conf.getDefaultScriptingLanguageInstance().createSqlSource(conf, sql, Map.class), type)
					.resultMaps(Collections.singletonList(
							new ResultMap.Builder(conf, id, Map.class, Collections.emptyList()).build()))
					.build());
		}
		return id;
	}
}
