package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

/**
 * Row set that adds lookup by column name, optionally qualified as table.column, and in-memory
 * re-sorting of the rows it holds. The lookup maps are transient, so they are not carried through
 * serialization.
 */
public class ExtendedRowSet extends RowSet
{
	private static final long serialVersionUID = -829829490984609710L;
	private static final Logger logger = LoggerFactory.getInstance("jx.db.ExtendedRowSet");
	
	/**
	 * A hash table that maps all table names, column names, and column indices.
	 */
	private transient LowerCaseKeyHashtable<String,LowerCaseKeyHashtable<String,Integer>> tables;
	
	/**
	 * A hash table that maps all unique column names in the ResultSet to the
	 * name of the table they reside in. If the field name exists in more than
	 * one table, the table names are separated by a backward slash.
	 */
	private transient LowerCaseKeyHashtable<String,String> fieldTableMap;
	
	/**
	 * A hash table that stores all field names in their original case.
	 */
	private transient HashSet<String> allFieldNames;
	
	/**
	 * A hash table that stores all column types.
	 */
	private transient LowerCaseKeyHashtable<Integer,Integer> columnTypes;
	
	/**
	 * Built from raw rows with no metadata, so the name maps stay empty. Every name-based lookup
	 * then throws "Unknown column name", and only index access works.
	 */
	public ExtendedRowSet(Vector rowdata, int offset,
						  int blocksize, int truncated) {
		super(rowdata, offset, blocksize, truncated);
		tables = new LowerCaseKeyHashtable<String,LowerCaseKeyHashtable<String,Integer>>();
		fieldTableMap = new LowerCaseKeyHashtable<String,String>();
		allFieldNames = new HashSet<String>();
		columnTypes = new LowerCaseKeyHashtable<Integer,Integer>();
	}
	
	public ExtendedRowSet(ResultSet rs, int offset,
						  int blocksize, boolean reloadSize) throws SQLException
	{
		super(rs, offset, blocksize, reloadSize);
		tables = new LowerCaseKeyHashtable<String,LowerCaseKeyHashtable<String,Integer>>();
		fieldTableMap = new LowerCaseKeyHashtable<String,String>();
		allFieldNames = new HashSet<String>();
		columnTypes = new LowerCaseKeyHashtable<Integer,Integer>();
		parseColumnNames(rs.getMetaData());
	}
	
	public ExtendedRowSet(ResultSet rs, int offset, int blocksize) throws SQLException {
		super(rs, offset, blocksize);
		tables = new LowerCaseKeyHashtable<String,LowerCaseKeyHashtable<String,Integer>>();
		fieldTableMap = new LowerCaseKeyHashtable<String,String>();
		allFieldNames = new HashSet<String>();
		columnTypes = new LowerCaseKeyHashtable<Integer,Integer>();
		parseColumnNames(rs.getMetaData());
	}
	
	public ExtendedRowSet(ResultSet rs) throws SQLException {
		super(rs);
		tables = new LowerCaseKeyHashtable<String,LowerCaseKeyHashtable<String,Integer>>();
		fieldTableMap = new LowerCaseKeyHashtable<String,String>();
		allFieldNames = new HashSet<String>();
		columnTypes = new LowerCaseKeyHashtable<Integer,Integer>();
		parseColumnNames(rs.getMetaData());
	}
	
	/**
	 * Empty row set. As with the Vector constructor, no column can be found by name.
	 */
	public ExtendedRowSet() {
		super(new Vector(), 0, 0, 0);
		tables = new LowerCaseKeyHashtable<String,LowerCaseKeyHashtable<String,Integer>>();
		fieldTableMap = new LowerCaseKeyHashtable<String,String>();
		allFieldNames = new HashSet<String>();
		columnTypes = new LowerCaseKeyHashtable<Integer,Integer>();
	}
	
    /**
     * Parses all column names from a given result set meta data object and 
     * places them in a hashtable for future retrieval by column name. A 
     * mapping is done for up to two dimensions of column names, as both a
     * complete column reference table and column name and as column name 
     * only. The latter can cause an ambiguity problem if two or more tables 
     * have the same column name. To solve this problem, an exception is 
     * thrown when the column name is used only, but without a table name prefix.
     * The column types are recorded as well.
     * 
     * @param rsmd	The meta data of the result set to parse.
     */
	@SuppressWarnings("boxing")
	private void parseColumnNames(ResultSetMetaData rsmd) {
		
		if (logger.debugIsEnabled()) {
			logger.debug("Parsing ResultSet's table and column names...");
		}
		
		// Any exception is logged and swallowed, so construction still succeeds. Columns handled
		// before the failure stay mapped, and later ones cannot be found by name.
		try {
			int i;
			int cols = rsmd.getColumnCount();
			if (logger.debugIsEnabled()) {
				logger.debug("ResultSet has " + cols + " columns.");
			}
			// JDBC column indexes start at 1, and this 1-based value is what gets stored.
			for (i = 1; i <= cols; i++) {
				String tableName = rsmd.getTableName(i);
				LowerCaseKeyHashtable<String, Integer> tableCols = null;
				if (tables.containsKey(tableName)) {
					tableCols = tables.get(tableName);
				} else {
					tableCols = new LowerCaseKeyHashtable<String, Integer>();
					tables.put(tableName, tableCols);
				}
				// The label is the lookup key, not the underlying column name, so a column
				// selected "AS b" is found as b.
				String columnName = rsmd.getColumnLabel(i);
				// A label already seen in another table appends that table after a backslash.
				// Example: id in orders, then id in items, gives "orders\items", which findColumn
				// reports as ambiguous.
				if (fieldTableMap.get(columnName) != null) {
					fieldTableMap.put(columnName,
							fieldTableMap.get(columnName) + "\\" + tableName);
				} else {
					allFieldNames.add(columnName);
					fieldTableMap.put(columnName, tableName);
				}
				// A label repeated within the same table overwrites the earlier entry, so the last
				// index wins.
				tableCols.put(columnName, i);
				if (logger.debugIsEnabled()) {
					logger.debug("Mapping column " + tableName + "." 
								 + columnName + " to index #" + i);
				}
				int columnType = rsmd.getColumnType(i);
				// Types are keyed by column index, not name, so getColumnType and the comparator
				// reach them through findColumn.
				columnTypes.put(i, columnType);
				if (logger.debugIsEnabled()) {
					logger.debug("Resolved column type '" + columnType
							 	 + "' for column " + columnName);
				}
			}
		} catch (Exception e) {
			logger.error("Error parsing ResultSet's column names.", e);
		}
	}
	
	/**
	 * Finds the column index given a column name. The column name may be in the
	 * form tableName.columnName or simply the column name alone. In the latter
	 * case, if the column name exists in more than one table, an exception is
	 * thrown.
	 * @param	columnName	The name of the column to find.
	 * @throws	SQLException	The table or column is unknown, or the column
	 * 				name is ambiguous.
	 */
    public int findColumn(String columnName) throws SQLException {
        // Splits at the first dot only: "a.b.c" becomes table "a" and column "b.c". A qualified
        // name skips the ambiguity check.
        int sepIx = columnName.indexOf('.');
        String tableName = null, colName = columnName;
        if (sepIx != -1) {
            tableName = columnName.substring(0,sepIx);
            colName = columnName.substring(sepIx+1);
        } else { 		
            // An unqualified name yields either its single owning table or a backslash-joined list
            // of tables.
            tableName = fieldTableMap.get(columnName);
            if (tableName == null) {
                throw new SQLException("Unknown column name: " + columnName);
            }
            if (tableName.indexOf('\\') != -1) {
                throw new SQLException("Ambiguous column name \""
                        + columnName + "\" exists in more than one table: "
                        + tableName.replace('\\',','));
            }
        }
        LowerCaseKeyHashtable table =(LowerCaseKeyHashtable)tables.get(tableName);
        if (table == null) {
            throw new SQLException("Unknown table name: " + tableName);
        }
        // The 1-based index recorded in parseColumnNames.
        Integer ix = (Integer)table.get(colName);
        if (ix == null) {
            throw new SQLException("Unknown column name: " + columnName);
        }
        return ix.intValue();
    }
    
    /**
     * Returns an integer that describes the SQL type from java.sql.Types that 
     * is used when setting the SQL type for the given column.
     */
    public int getColumnType(String columnName) throws SQLException {
    		Integer t = columnTypes.get(findColumn(columnName));
    		if (t == null) {
      		throw new SQLException("Unknown column: " + columnName);
    		}
    		return t.intValue();
    }
    
    /**
     * Retrieves a column value as a double given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to double.
     */
	public double getDouble(String columnName) throws SQLException {
    		return super.getDouble(findColumn(columnName));
    }
    
	/**
     * Retrieves a specific row value as a double given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to double.
     */
	public double getDouble(String columnName, int row) throws SQLException {
    		// The name is resolved before the cursor moves, so an unknown name leaves the current
    		// row untouched.
    		return getDouble(findColumn(columnName),row);
    }
    
    /**
     * Retrieves a specific row value as a double.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to double.
     */
	public double getDouble(int columnIndex, int row) throws SQLException {
		// Moves the cursor to row, reads, then restores it. A previous row of 0 means there was no
		// current row, so reset() goes back before the first row instead of calling absolute(0).
		// If the read throws, the cursor stays on row.
		final int prevRow = getRow();
		absolute(row);
		final double value = super.getDouble(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		return value;
	}
    /**
     * Retrieves a column value as a float given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to float.
     */
	public float getFloat(String columnName) throws SQLException {
    		return super.getFloat(findColumn(columnName));
    }
    
	/**
     * Retrieves a specific row value as a float given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to float.
     */
	public float getFloat(String columnName, int row) throws SQLException {
    		return getFloat(findColumn(columnName),row);
    }
    
    /**
     * Retrieves a specific row value as a float.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to float.
     */
	public float getFloat(int columnIndex, int row) throws SQLException {
		// Same save, move and restore sequence as getDouble(int, int).
		final int prevRow = getRow();
		absolute(row);
		final float value = super.getFloat(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		return value;
	}
	
    /**
     * Retrieves a column value as an int given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to int.
     */
	public int getInt(String columnName) throws SQLException {
    		return super.getInt(findColumn(columnName));
    }
    
	/**
     * Retrieves a specific row value as a int given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to int.
     */
	public int getInt(String columnName, int row) throws SQLException {
    		return getInt(findColumn(columnName),row);
    }
    
    /**
     * Retrieves a specific row value as an int.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to int.
     */
	public int getInt(int columnIndex, int row) throws SQLException {
		// Same save, move and restore sequence as getDouble(int, int).
		final int prevRow = getRow();
		absolute(row);
		final int value = super.getInt(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		return value;
	}

    /**
     * Retrieves a column value as a long given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to long.
     */
    public long getLong(String columnName) throws SQLException {
    		return super.getLong(findColumn(columnName));
    }
    
	/**
     * Retrieves a specific row value as a long given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to long.
     */
	public long getLong(String columnName, int row) throws SQLException {
    		return getLong(findColumn(columnName),row);
    }
    
    /**
     * Retrieves a specific row value as a long.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to long.
     */
	public long getLong(int columnIndex, int row) throws SQLException {
		// Same save, move and restore sequence as getDouble(int, int).
		final int prevRow = getRow();
		absolute(row);
		final long value = super.getLong(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		return value;
	}
	
	/**
     * Gets the value of a column in the current row as a Java object.
     *
     * @param columnName The name of the column from which to retrieve the value
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist.
     */
	public Object getObject(String columnName) throws SQLException {
    		return super.getObject(findColumn(columnName));
    }
    
	/**
     * Retrieves a specific row value as an object given the column's
     * 		name.
     *
     * @param columnName The name of the column from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist.
     */
	public Object getObject(String columnName, int row) throws SQLException {
    		return getObject(findColumn(columnName),row);
    }
    
    /**
     * Retrieves a specific row value as an object.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist.
     */
	public Object getObject(int columnIndex, int row) throws SQLException {
		// Same save, move and restore sequence as getDouble(int, int).
		int prevRow = getRow();
		absolute(row);
		Object value = super.getObject(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		return value;
	}
	
    /**
     * Retrieves a column value as an String given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to String.
     */
	public String getString(String columnName) throws SQLException {
    		return super.getString(findColumn(columnName));
    }
    
	/**
     * Retrieves a specific row value as a String given the column's name.
     *
     * @param columnName The name of the column from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to String.
     */
	public String getString(String columnName, int row) throws SQLException {
    		return getString(findColumn(columnName),row);
    }
    
    /**
     * Retrieves a specific row value as a String.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist or if the value 
     * 				need to be converted, and is not of a type that allows it to 
     * 				be converted to String.
     */
	public String getString(int columnIndex, int row) throws SQLException {
		// Same save, move and restore sequence as getDouble(int, int).
		final int prevRow = getRow();
		absolute(row);
		final String value = super.getString(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		return value;
	}
    
    /**
     * Retrieves a column value as a byte array given the column name. It does
     * this by converting the underlying string into a byte array.
     *
     * @param columnName The name of the column from which to retrieve the 
     * 		value.
     *
     * @return The column value as a byte array.
     *
     * @exception	SQLException If the column does not exist, or if the column 
     * 				value cannot be converted to a byte array.
     */
	public byte[] getBytes(String columnName) throws SQLException {
		// Only String values convert. getBytes() uses the platform default charset, so the bytes
		// depend on the JVM setting. Any other value type raises SQLException naming its class.
		final Object o = super.getObject(findColumn(columnName));
		if (o == null) {
			return null;
		}
		if (o instanceof String) {					// String to byte array?
			return ((String)o).getBytes();
		}
		throw new SQLException("Can't return column value as byte array."
				   + " Data type is " + o.getClass().toString());
	}
	
	/**
     * Retrieves a column value in a specific row as a byte array given the 
     * column name. It does this by converting the underlying string into a 
     * byte array.
     *
     * @param columnName The name of the column from which to retrieve the 
     * 		value.
     * @param row The row to change as the current row.
     *
     * @return The column value as a byte array.
     *
     * @exception	SQLException If the column does not exist, or if the column 
     * 				value cannot be converted to a byte array.
     */
	public byte[] getBytes(String columnName, int row) throws SQLException {
		return getBytes(findColumn(columnName),row);
	}
	
	/**
     * Retrieves a specific row value as a byte array.
     *
     * @param columnIndex The column index from which to retrieve the value
     * @param row The row to change as the current row.
     *
     * @return The column value.
     *
     * @exception	SQLException If the column does not exist, or if the column 
     * 				value cannot be converted to a byte array.
     */
	public byte[] getBytes(int columnIndex, int row) throws SQLException {
		// The cursor is restored before the type check, so a failed conversion still leaves the
		// current row as it was.
		final int prevRow = getRow();
		absolute(row);
		Object o = super.getObject(columnIndex);
		if (prevRow == 0) {					// Reset to before-first-row setting
			reset();
		} else {							// Reset to pre-existing current row
			absolute(prevRow);
		}
		if (o == null) {
			return null;
		}
		if (o instanceof String) {				// String to byte array?
			return ((String)o).getBytes();
		}
		throw new SQLException("Can't return column value as byte array."
				   + " Data type is " + o.getClass().toString());
	}
	
	/**
	 * Gets the set of all field names in their original case.
	 *
	 * @return		The set of field names held by this row set.
	 */
	public HashSet<String> getFieldNames() {
		// Returns the internal set itself, not a copy. It holds each label in the case it had when
		// first seen.
		return allFieldNames; 
	}
	
	/**
	 * Resorts the RowSet which is a partial result of a DB query do change sort
	 * order. All columns are sorted ascending. This method supports the
	 * following data types:<br>
	 * <pre>
	 * BIT
	 * TINYINT
	 * BIGINT
	 * DECIMAL
	 * DOUBLE
	 * FLOAT
	 * INTEGER
	 * SMALLINT
	 * NUMERIC
	 * REAL
	 * DATE
	 * TIME
	 * TIMESTAMP
	 * VARCHAR
	 * </pre>
	 * @param	columnNames	A vector containing the column names for sorting 
	 * 		the rows.
	 * @throws	SQLException	A column name is unknown or ambiguous.
	 */
	@SuppressWarnings("boxing")
	public void reSortPatialResult(final Vector<String> columnNames)
	throws SQLException {
		// One ascending flag per column keeps both vectors the same size, which the comparator
		// requires.
		final Vector<Boolean> asc = new Vector<Boolean>();
		for (int i = 0; i < columnNames.size(); i++) {
			asc.add(true);
		}
		reSortPatialResult(columnNames,asc);
	}
	
	/**
	 * Resorts the RowSet which is a partial result of a DB query do change sort
	 * order. This method supports the following data types:<br>
	 * <pre>
	 * BIT
	 * TINYINT
	 * BIGINT
	 * DECIMAL
	 * DOUBLE
	 * FLOAT
	 * INTEGER
	 * SMALLINT
	 * NUMERIC
	 * REAL
	 * DATE
	 * TIME
	 * TIMESTAMP
	 * VARCHAR
	 * </pre>
	 * @param	columnNames	A vector containing the column names for sorting the
	 * 		rows.
	 * <br><br>Example:
	 * <pre>
	 * If you have multiple columns in sort order, specify:
	 * 		"table1.last_name","table1.first_name"
	 * </pre>
	 * @param	ascending	Defines if the columns are sorted ascending or 
	 * 		descending. If true all rows are sorted ascending.
	 * @throws	SQLException	Not all field names have a corresponding 
	 * 		sort direction (ascending, descending) defined.
	 */
	public void reSortPatialResult(final Vector<String> columnNames, 
								   final Vector<Boolean> ascending)
	throws SQLException {
		// Sorts only the rows currently held in resultRows_, in place. Collections.sort is stable,
		// so rows equal on every key keep their relative order. Names are resolved and sizes
		// checked while the comparator is built, before any row moves.
		Collections.sort(resultRows_, new ResultRowComparator(columnNames,
															  ascending));
	}

	/**
	 * Comparator of result rows to be used by the Collections API.
	 */
	protected class ResultRowComparator implements Comparator<Vector<?>> {
		
		private int[] columns; 
		private boolean[] asc;
		private int[] types;
		
		/**
		 * ResultRowComparator constructor.
		 * @param columnNames A vector containing the column names for sorting 
		 * 		the rows.
		 * @param ascending	Defines if the columns are sorted ascending or 
		 * 		descending. If true all rows are sorted ascending.
		 * @throws SQLException Not all field names have a corresponding 
		 * 		sort direction (ascending, descending) defined.
		 */
		ResultRowComparator(final Vector<String> columnNames,
							final Vector<Boolean> ascending) throws SQLException {
			// Each name needs exactly one direction. A mismatch fails before any column lookup.
			if (columnNames.size() != ascending.size()) {
				throw new SQLException("Column name count does not match"
						+ " ascending/descending count.");
			}
			columns = new int[columnNames.size()];
			asc = new boolean[columnNames.size()];
			types = new int[columnNames.size()];
			for (int i = 0; i < columns.length; i++) {
				// Unknown or ambiguous names throw here, so a bad key aborts the sort before it
				// starts.
				columns[i] = findColumn(columnNames.get(i));
				asc[i] = ascending.get(i).booleanValue(); 
				// Types come from the metadata recorded at parse time. Each row value is later
				// cast to the Java class matching that type.
				types[i] = columnTypes.get(columns[i]).intValue();
			}
		}
		
		/**
		 * The compare method returns the appropriate integer compatible code 
		 * for a comparision.
		 * @param row1	A Vector containing the first comparision row.
		 * @param row2	A Vector containing the second comparison row.
		 * @return	The result of the comparison of the two rows.
		 */
		@Override
		public int compare(Vector<?> row1, Vector<?> row2) {
			// Keys are compared in the given order and the first unequal key decides, so later
			// keys only break ties.
			for (int i = 0; i < columns.length; i++) {
				// findColumn indexes are 1-based while row vectors are 0-based, so column 3 is
				// element 2.
				int colIx = columns[i]-1;
				// Although default is written first, it only matches types not listed below. Every
				// block ends in break or return, so no type falls through into another.
				switch(types[i]) {
					// All other types are compared as strings.
					default:
					{
						// Unlisted types, CHAR included, are read as String values.
						String x1 = (String)row1.get(colIx);
						String x2 = (String)row2.get(colIx);
						// Following compare pattern is also used in other cases.
						if (x1 != x2) {
							if (x1 == null) x1 = "";
							if (x2 == null) x2 = "";
							if (!x1.equals(x2)) {
								if (asc[i]) {
									// String.compareTo orders by UTF-16 code units, so case
									// matters: "Zeta" sorts before "alpha".
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.TINYINT:
					{
						Byte x1 = (Byte)row1.get(colIx);
						Byte x2 = (Byte)row2.get(colIx);
						if (x1 != x2) {
							// As in the string case, null counts as zero, so nulls sort among the
							// zeros.
							if (x1 == null) x1 = Byte.valueOf((byte)0);
							if (x2 == null) x2 = Byte.valueOf((byte)0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.SMALLINT:
					{
						Short x1 = (Short)row1.get(colIx);
						Short x2 = (Short)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = Short.valueOf((short)0);
							if (x2 == null) x2 = Short.valueOf((short)0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.INTEGER:
					{
						Integer x1 = (Integer)row1.get(colIx);
						Integer x2 = (Integer)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = Integer.valueOf(0);
							if (x2 == null) x2 = Integer.valueOf(0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.BIGINT:
					{
						Long x1 = (Long)row1.get(colIx);
						Long x2 = (Long)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = Long.valueOf(0);
							if (x2 == null) x2 = Long.valueOf(0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.REAL:
					{
						Float x1 = (Float)row1.get(colIx);
						Float x2 = (Float)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = Float.valueOf(0.0f);
							if (x2 == null) x2 = Float.valueOf(0.0f);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.FLOAT:
					// JDBC FLOAT maps to a Java Double, so it shares the DOUBLE branch. Only REAL
					// uses Float.
					case Types.DOUBLE:
					{
						Double x1 = (Double)row1.get(colIx);
						Double x2 = (Double)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = Double.valueOf(0.0);
							if (x2 == null) x2 = Double.valueOf(0.0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.DECIMAL:
					case Types.NUMERIC:
					{
						BigDecimal x1 = (BigDecimal)row1.get(colIx);
						BigDecimal x2 = (BigDecimal)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = new BigDecimal(0);
							if (x2 == null) x2 = new BigDecimal(0);
							if (x1.compareTo(x2) != 0) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.BIT:
					{
						Boolean x1 = (Boolean)row1.get(colIx);
						Boolean x2 = (Boolean)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = Boolean.FALSE;
							if (x2 == null) x2 = Boolean.FALSE;
							if (!x1.equals(x2)) {
								if (asc[i]) {
									// Ascending puts false before true, and descending reverses
									// that. Only reached when the two values differ.
									return (x1.booleanValue() ? 1 : -1);
								} else {
									return (x1.booleanValue() ? -1 : 1);
								}
							}
						}
						break;
					}
					case Types.DATE:
					{
						Date x1 = (Date)row1.get(colIx);
						Date x2 = (Date)row2.get(colIx);
						if (x1 != x2) {
							// Null counts as the epoch instant, so nulls sort among the earliest
							// dates. TIME and TIMESTAMP follow the same rule.
							if (x1 == null) x1 = new Date(0);
							if (x2 == null) x2 = new Date(0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.TIME:
					{
						Time x1 = (Time)row1.get(colIx);
						Time x2 = (Time)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = new Time(0);
							if (x2 == null) x2 = new Time(0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.TIMESTAMP:
					{
						Timestamp x1 = (Timestamp)row1.get(colIx);
						Timestamp x2 = (Timestamp)row2.get(colIx);
						if (x1 != x2) {
							if (x1 == null) x1 = new Timestamp(0);
							if (x2 == null) x2 = new Timestamp(0);
							if (!x1.equals(x2)) {
								if (asc[i]) {
									return x1.compareTo(x2);
								} else {
									return x2.compareTo(x1);
								}
							}
						}
						break;
					}
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
					// A binary or BLOB key ends the comparison at once as equal, so no key listed
					// after it is consulted.
					case Types.BLOB: return 0;
				}
			}
			// All keys are equal, so the stable sort keeps these rows in their existing order.
			return 0;
		}
	}
}
