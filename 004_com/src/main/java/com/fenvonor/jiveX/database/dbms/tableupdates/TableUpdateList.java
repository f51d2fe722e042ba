/*
 * Collects column changes for one table in order and turns the effective ones into a single ALTER
 * TABLE statement and a readable summary. addColumn chains additions, placing each new column
 * after the one added just before it, starting from the anchor given to the constructor.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

import java.util.AbstractList;
import java.util.ArrayList;

public class TableUpdateList extends AbstractList<TableUpdateColumn> {

	private final ArrayList<TableUpdateColumn> updates;
	/**
	 * Anchor for the next addColumn call; it starts as the constructor's column and moves to the
	 * name of each addition passed to add.
	 */
	private String lastColumnName;

	public TableUpdateList(String firstAfterColumnName) {
		super();
		if (!StringTool.isDefined(firstAfterColumnName)) throw new IllegalArgumentException("The 'firstAfterColumnName' must be set!");
		updates = new ArrayList<TableUpdateColumn>();
		lastColumnName = StringTool.getStringAfterLast(firstAfterColumnName, '.');
	}
	public final boolean addColumn(String columnName, String type) {
		return add(new TableUpdateAddColumn(columnName, type, lastColumnName));
	}
	@Override
	public final boolean add(TableUpdateColumn s) {
		// the next added column is placed after this one
		if (s instanceof TableUpdateAddColumn) lastColumnName = s.columnName;
		return updates.add(s);
	}
	/**
	 * Inserting by index leaves lastColumnName unchanged.
	 */
	@Override
	public final void add(int index, TableUpdateColumn element) {
		updates.add(index, element);
	}
	@Override
	public final TableUpdateColumn get(int index) {
		return updates.get(index);
	}
	
	@Override
	public final int size() {
		return updates.size();
	}
	
	public boolean hasEffectiveUpdates() {
		for (TableUpdateColumn singleUpdate : updates) {
			if (singleUpdate.isEffective()) return true;
		}
		return false;
	}
	
	/**
	 * Joins the fragments of effective updates with commas and puts ALTER TABLE and the unquoted
	 * table name in front. One add and one drop on t give "ALTER TABLE t ADD COLUMN `a` INT AFTER
	 * `b`, DROP COLUMN `c`". With no effective update the result is an empty string.
	 */
	public String buildAlterStatement(String tableName, String quoteStr) {
		StringBuilder builder = new StringBuilder(255);
		int updateCount = 0;
		for (TableUpdateColumn singleUpdate : updates) {
			if (singleUpdate.isEffective()) {
				if (updateCount > 0) builder.append(", ");
				builder.append(singleUpdate.toSql(quoteStr));
				updateCount++;
			}
		}
		if (updateCount > 0) {
			builder.insert(0, "ALTER TABLE " + tableName);
		}
		return builder.toString();
	}
	/**
	 * Descriptions of updates that are not effective are empty, so an empty builder means no
	 * column changes.
	 */
	public Object describe(String tableName) {
		StringBuilder builder = new StringBuilder(255);
		for (TableUpdateColumn singleUpdate : updates) {
			builder.append(singleUpdate.getDescription());
		}
		if (builder.length() > 0) {
			return "Modifying columns in table \"" + tableName + "\"" + builder; 
		}
		return "No need to update table \"" + tableName + "\"";
	}
}
