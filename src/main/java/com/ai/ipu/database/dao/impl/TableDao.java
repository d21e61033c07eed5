/*
 * Runs single-table CRUD operations through the execute methods inherited from SqlDao. Each public
 * operation first gets a TableEntity from TableManager by the connection name and table name.
 * Key-based select and delete, and every insert, use SQL prebuilt in that entity's SqlEntity. The
 * condition-based forms and both updates build SQL text by appending a SqlUtil condition clause to
 * a base statement. The overloads without a flag fix it to true for key-based select, update and
 * delete, and to false for the ByCond forms.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.dao.ITableDao;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.ColumnCheckUtil;
import com.ai.ipu.database.uitl.SqlUtil;
import com.ai.ipu.database.uitl.TableManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableDao extends SqlDao implements ITableDao {

	protected final transient ILogger log = IpuLoggerFactory.createLogger(TableDao.class);

	public TableDao(String connName) throws IOException {
		super(connName);
	}

	public TableDao(String mybatisConfig, String connName) throws IOException {
		super(mybatisConfig, connName);
	}

	@Override
	public Map<String, Object> select(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey)
			throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		
		// Builds the bound parameters from the primary-key values in data; the flag is passed
		// through unchanged, and TableEntity decides how missing key values are handled.
		Map<String, Object> condition = table.getPrimaryKeyCondition(data, isMatchPrimaryKey);
		
		String selectSql = table.getSqlEntity().getSelectSql();
		log.debug(selectSql);
		return super.executeSelectOne(selectSql, condition);
	}

	@Override
	public Map<String, Object> select(String tableName, Map<String, Object> data) throws Exception {
		return select(tableName, data, true);
	}

	@Override
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition,
			boolean isMatchColumn) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);

		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String baseSelectSql = table.getSqlEntity().getBaseSelectSql();
		// The condition clause is appended directly to the base select, and the same condition map
		// is then passed as the statement's parameters.
		String sql = baseSelectSql + conditionSql;
		log.debug(sql);
		return super.executeSelect(sql, condition);
	}

	@Override
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition) throws Exception {
		return selectByCond(tableName, condition, false);
	}
	
	@Override
	public int insert(String tableName, Map<String, Object> data) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		// Validation runs when the global column-check setting is exactly the string "true", or
		// when ColumnCheckUtil flags this table; keys that are not columns of the table are
		// skipped, not rejected.
		if("true".equals(IpuDatabaseConfig.getColumnCheck()) || ColumnCheckUtil.isCheck(tableName)){ 
			Iterator<String> iter =data.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();	
				// 判断包不包含
				if(table.contains(key)){
					ColumnCheckUtil.check(table.getColumns().get(key), data.get(key));
				}
			}
	    }
		
		String insertSql = table.getSqlEntity().getInsertSql();
		log.debug(insertSql);
		// Rewriting works on a local string, because Java strings are immutable, so the statement
		// held by SqlEntity stays unchanged for later calls.
		insertSql = rebaseInsertSqlByParam(insertSql, data);
		log.debug("after rebase by param:"+ insertSql);
		return super.executeInsert(insertSql, data);
	}

	@Override
	public int update(String tableName, Map<String, Object> data, boolean isMatchColumn) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		
		// The key condition is always built with false here, whatever isMatchColumn is; the SET
		// values come separately from getUpdateData.
		Map<String, Object> condition = table.getPrimaryKeyCondition(data, false);
		Map<String, Object> updateData = table.getUpdateData(data);
		
		String updateSql = SqlUtil.createUpdateSql(table, updateData, isMatchColumn); 
		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String sql = updateSql + conditionSql;
		log.debug(sql);
		
		// One statement holds both the SET part and the WHERE part, so both maps are merged into a
		// single parameter map.
		Map<String, Object> param = SqlUtil.mergeUpdateParam(table, updateData, condition);
		log.debug(param.toString());

		return super.executeUpdate(sql, param);
	}

	@Override
	public int update(String tableName, Map<String, Object> data) throws Exception {
		return update(tableName, data, true);
	}

    @Override
    public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition, boolean isMatchColumn) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        
        // Unlike update, the SET values are taken from data as given, and the WHERE part comes
        // entirely from the caller's condition map.
        String updateSql = SqlUtil.createUpdateSql(table, data, isMatchColumn);
        String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
        String sql = updateSql + conditionSql;
        log.debug(sql);
        
        Map<String, Object> param = SqlUtil.mergeUpdateParam(table, data, condition);
        log.debug(param.toString());
        
        return super.executeUpdate(sql, param);
    }

    @Override
    public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition) throws Exception {
        return updateByCond(tableName, data, condition, false);
    }
	
	@Override
	public int delete(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		
		Map<String, Object> condition = table.getPrimaryKeyCondition(data, isMatchPrimaryKey);

		String deleteSql = table.getSqlEntity().getDeleteSql();
		log.debug(deleteSql);
		// Only the primary-key condition is bound to the prebuilt delete statement; other entries
		// in data are not part of the parameters.
		return super.executeDelete(deleteSql, condition);
	}

	@Override
	public int delete(String tableName, Map<String, Object> data) throws Exception {
		return delete(tableName, data, true);
	}

	@Override
	public int deleteByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		
		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String baseDeleteSql = table.getSqlEntity().getBaseDeleteSql();
		// Same pattern as selectByCond: the base delete plus the generated clause, with condition
		// passed as the parameters.
		String sql = baseDeleteSql + conditionSql;
		log.debug(sql);
		return super.executeDelete(sql, condition);
	}

	@Override
	public int deleteByCond(String tableName, Map<String, Object> condition) throws Exception {
		return deleteByCond(tableName, condition, false);
	}
	
	// 参数缺失、为null或为空字符串时，将insert语句中对应的#{参数}替换为null
	private String rebaseInsertSqlByParam(String insertSql, Map<String, Object> param){
		// Takes the text after the first lowercase "values"; for "insert into t (a,b) values
		// (#{a}, #{b})", stripping the braces, brackets and spaces then splitting gives ["a","b"].
		String paramSql = insertSql.substring(insertSql.indexOf("values") + 6);
		String[] params = paramSql.replace("#{", "").replace("}", "").replace("(", "").replace(")", "").replace(" ", "").split(",");		
		for(int i=0; i<params.length; i++) {
			if (param.containsKey(params[i])) {
				Object obj = param.get(params[i]);
				if (obj == null || (obj instanceof String && ((String)obj).equals(""))) {
					// Replaces every occurrence of that placeholder; with data {a:1, b:""}, the
					// example becomes "values (#{a}, null)".
					insertSql = insertSql.replace("#{" + params[i] + "}", "null");
				}
			} else {
				// A key missing from data is handled the same way as a null value, so its
				// placeholder becomes the literal null.
				insertSql = insertSql.replace("#{" + params[i] + "}", "null");
			}
		}
		return insertSql;
	}

}
