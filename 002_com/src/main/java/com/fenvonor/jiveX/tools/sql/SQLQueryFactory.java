package com.fenvonor.jiveX.tools.sql;

import com.fenvonor.jiveX.general.data.sql.SQLReferenceValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueCollection;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds one SELECT statement from accumulated fields, tables and conditions. There is no way to
 * remove or reset entries.
 */
public class SQLQueryFactory {
	
	private final List<String> queryFields = new LinkedList<String>();
	
	private final List<String> tables = new LinkedList<String>();
	
	/**
	 * SQLValueCollection for storing 
	 * JOIN- and WHERE-conditions
	 */
	private final SQLValueCollection conditions=new SQLValueCollection();
	
	public String createSelect() throws IllegalStateException{
		if(tables.isEmpty())throw new IllegalStateException("No tables are defined!");
		
		
		
		// Any single condition satisfies this check. It does not have to be a join between the
		// tables.
		if(tables.size()>1&&this.conditions.getValues().isEmpty())throw new IllegalStateException("Multiple tables without join condition!");
		StringBuilder sb=new StringBuilder(2048);
		
		sb.append("SELECT ");
		// With no fields, "SELECT 1" is produced, which only tests whether matching rows exist.
		if(queryFields.isEmpty()){
			sb.append("1");
		}else{
			append(sb, queryFields);
		}
		sb.append(" FROM ");
		
		append(sb,tables);
		
		// WHERE is always emitted, followed by the collection's fragment exactly as returned.
		sb.append(" WHERE ");
		
		sb.append(this.conditions.getSQLFragment());
		
		return sb.toString();
		
	}

	private void append(StringBuilder sb, List<String> values) {
		boolean first=true;
		for (String f : values) {
			if(first){
				first=false;
			}else{
				sb.append(", ");
			}
			sb.append(f);
		}
	}
	
	/**
	 * Add a field to select
	 * without table reference, should only be used when the query addresses ONE table
	 * @param fieldName
	 */
	public final void addField(String fieldName){
		this.queryFields.add(fieldName);
	}
	
	/**
	 * Add a field to select
	 * with table reference prefix
	 * @param tableName
	 * @param fieldName
	 */
	public final void addField(String tableName, String fieldName){
		// A table referenced through a qualified field is added only once. addTable does not check
		// for duplicates.
		if(!this.tables.contains(tableName)){
			this.tables.add(tableName);
			
		}
		this.queryFields.add(tableName+"."+fieldName);
	}
	
	/**
	 * @return the selected fields
	 */
	public final List<String> getQueryFields() {
		// This returns the live list, so changes made to it alter the generated query.
		return queryFields;
	}
	
	/**
	 * add a further table
	 * !!! the join-condition has to be added separately via addCondition
	 * @param tableName
	 */
	public final void addTable(String tableName){
		this.tables.add(tableName);
	}
	
	/**
	 * adds a new table to select
	 * and adds the join-condition
	 * @param tableName
	 * @param joinCondition
	 */
	public final void addTable(String tableName, SQLReferenceValue joinCondition){
		this.tables.add(tableName);
		// Join conditions share the WHERE conditions, so joins appear in the WHERE clause and not
		// as JOIN syntax.
		this.conditions.addValue(joinCondition);
	}

	public void addCondition(SQLValueField field) {
		
		this.conditions.addValue(field);
		
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder(2048);
		sb.append("Fields: ");
		append(sb, queryFields);
		sb.append("\nTables: ");
		append(sb, tables);
		sb.append("\nConditions: ");
		sb.append(conditions.getSQLFragment());
		return sb.toString();
	}
}
