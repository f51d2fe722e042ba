package com.fenvonor.jiveX.tools.sql;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class SqlQueryBuilder {
	
	/** The limit sql command part. */
	public final static String LIMIT = " LIMIT ";

	public static final String GROUP_BY = " GROUP BY ";
	public static final String WHERE = " WHERE ";
	public static final String AND = " AND ";
	public final static String ORDER_BY = " ORDER BY ";
	public final static String DESC = " DESC";
	public final static String ASC = " ASC";
	public static final String FROM = " FROM ";
	public static final String SELECT_DISTINCT = "SELECT DISTINCT ";
	protected static final String UPPER = "UPPER";
	
	/** The dot. */
	public final static String DOT = ".";
	public final static String EQUALS = " = ";
	public final static String COMMA = ", ";
	public final static String LEFT_JOIN = " LEFT JOIN ";
	public final static String ON = " ON ";
	
	/** The logger. */
	protected final static Logger log = LoggerFactory.getInstance("database");

	
	/**
	 * Changes the caller's list in place. A null list is left alone.
	 */
	public static void removeWildcardFields(List<SQLValueField> fields) {
		if (fields != null) {
			final List<SQLValueField> wildCards = collectWildcardFields(fields);
			fields.removeAll(wildCards);
		}
	}

	
	/**
	 * Only text fields with an "=" operator are examined. A value of exactly "*" or "%" marks the
	 * field for removal.
	 */
	private static List<SQLValueField> collectWildcardFields(List<SQLValueField> fields) {
		final List<SQLValueField> wildCards = new ArrayList<SQLValueField>();
		for (SQLValueField field : fields) {
			if (field instanceof SQLTextValue) {
				final SQLTextValue textField = (SQLTextValue) field;
				if ("=".equals(textField.getOperator().trim())) {
					final String value = textField.getValue();
					if ("*".equals(value) || "%".equals(value)) {
						wildCards.add(field);
					} else {
						// Any other value on a field whose name ends in "dataid", in any case,
						// gets setAutoStartWildcard(false).
						if (textField.getDataFieldName().toLowerCase().endsWith("dataid")) {
							textField.setAutoStartWildcard(false);
						}
					}
				}
			}
		}
		return wildCards;
	}

	
	/**
	 * Builds a select statement with the specified values.
	 * 
	 * @param cols the columns that you want to get.
	 * @param tables tables from which the data should be retrieved.
	 * @param whereFields all fields out of the where clause (can be null).
	 * @return the complete select statement.
	 * 
	 * @throws IllegalArgumentException is thrown, if no columns or no tables are specified.
	 */
	public static String buildSelect(Vector<String> cols, Vector<String> tables, Vector<SQLValueField> whereFields, boolean isLimit,
			int currentPage, int limit) {
		if (!CollectionUtil.isNotEmpty(cols)) {
			throw new IllegalArgumentException("No columns for SELECT statement defined.");
		}
		if (!CollectionUtil.isNotEmpty(tables)) {
			throw new IllegalArgumentException("No tables for SELECT statement defined.");
		}
		// Runs before the WHERE check, so a list holding only wildcard fields produces no WHERE
		// clause.
		removeWildcardFields(whereFields);
		StringBuilder sb = new StringBuilder(512);
		sb.append(SELECT_DISTINCT);
		sb.append(StringTool.toString(cols, ", "));
		sb.append(SqlQueryBuilder.FROM);
		sb.append(StringTool.toString(tables, ", "));
		if (CollectionUtil.isNotEmpty(whereFields)) {
			sb.append(SqlQueryBuilder.WHERE);
			// The first fragment follows WHERE and each later one is joined with AND, e.g. three
			// fields give "WHERE f1 AND f2 AND f3".
			sb.append(whereFields.get(0).getSQLFragment());
			for (int i = 1; i < whereFields.size(); i++) {
				sb.append(SqlQueryBuilder.AND).append(whereFields.get(i).getSQLFragment());
			}
		}
		// A LIMIT clause is only added when it is requested and the limit is positive. A limit of
		// zero or less returns all rows.
		if (isLimit) {
			if (limit > 0) {
				sb.append(limitClause(currentPage, limit));
			}
		}
		return sb.toString();
	}


	/**
	 * Returns a limit clause.
	 * @return the limit clause.
	 */
	public static String limitClause(int currentPage, int limit) {
		return LIMIT +currentPage + ", "+ limit;
	}
	
}
