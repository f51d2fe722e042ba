package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

/**
 * Extends RowSet by capabilities to read single field values from
 * other rows without giving up cursor.
 * Adds a Hashtable to correlate column names with indexes of result set field values.
 */
public class ExtendedRowSet extends RowSet
{
	//--- serialVersionUID --------------------------------------------------------------------------------------
	private static final long serialVersionUID = -829829490984609710L;
	
	//--- log ---------------------------------------------------------------------------------------------------
	@SuppressWarnings({"hiding"})
	private static final Logger logger = LoggerFactory.getInstance("jx.db.ExtendedRowSet");

	//--- Attributes ----------------------------------------------------------------------------------------------
	private transient LowerCaseKeyHashtable<String, LowerCaseKeyHashtable<String, Integer>> tables = new LowerCaseKeyHashtable<String, LowerCaseKeyHashtable<String, Integer>>();
	/**
	 * Maps each column label to its table name. A label found in several tables holds the names
	 * joined by a backslash, e.g. "ORDERS\ITEMS".
	 */
	private transient LowerCaseKeyHashtable<String, String> fieldTableMap = new LowerCaseKeyHashtable<String, String>();
	/**
	 * Holds every column label seen, in no particular order. getFieldNames hands out this set
	 * itself.
	 */
	private transient HashSet<String> allFieldNames = new HashSet<String>();
	/**
	 * Holds JDBC type codes keyed by the 1-based column index.
	 */
	private transient LowerCaseKeyHashtable<Integer, Integer> columnTypes = new LowerCaseKeyHashtable<Integer, Integer>();
	
	//======================================================================================================================
	// Konstruktoren
	//======================================================================================================================

	/**
	 * Konstruktor mit allen Parametern.
	 * 
	 * @param rs Das ResultSet, für welches ein RowSet erzeugt werden soll
	 * @param maxRows Maximale Anzahl Zeilen
	 * @param maxFieldSize Maximale Länge einzelner Felder
	 * @param maxRef Wird an den Konstruktor von RowSet weitergereicht
	 */
	public ExtendedRowSet(ResultSet rs, int maxRows, int maxFieldSize, boolean maxRef)
		throws SQLException
	{
		super(rs, maxRows, maxFieldSize, maxRef);
		parseColumnNames(rs.getMetaData());
	}

	/**
	 * Konstruktor für RowSet ohne Referenzlänge.
	 * 
	 * @param rs Das ResultSet, für welches ein RowSet erzeugt werden soll
	 * @param maxRows Maximale Anzahl Zeilen
	 * @param maxFieldSize Maximale Länge einzelner Felder
	 */
	public ExtendedRowSet(ResultSet rs, int maxRows, int maxFieldSize)
		throws SQLException
	{
		super(rs, maxRows, maxFieldSize);
		parseColumnNames(rs.getMetaData());
	}

	/**
	 * Konstruktor für RowSet ohne weitere Parameter.
	 * 
	 * @param rs Das ResultSet, für welches ein RowSet erzeugt werden soll
	 */
	public ExtendedRowSet(ResultSet rs)
		throws SQLException
	{
		super(rs);
		parseColumnNames(rs.getMetaData());
	}
	
	/**
	 * Konstruktor für leeres RowSet.
	 */
	public ExtendedRowSet()
	{
		super(new Vector(), 0, 0, 0);
	}
	
	/**
	 * Konstruktor für RowSet, das mit einem Vector bestückt wird.
	 * 
	 * @param v Vector mit den Inhalt des neuen RowSets
	 */
	public ExtendedRowSet(Vector v, int colCount, int lastPos, int currentPos)
	{
		// Rows come from the vector and no metadata is parsed, so every lookup by column name
		// throws SQLException.
		super(v, colCount, lastPos, currentPos);
	}
	
	/**
	 * Method to analyze meta data of ResultSet.
	 */
	private void parseColumnNames(ResultSetMetaData rsmd)
	{
	    // Any failure is logged and swallowed. Columns not reached by then stay unmapped, and
	    // later name lookups report them as unknown.
	    try
	    {
	        if (logger.debugIsEnabled())
	            logger.debug("Parsing ResultSet's table and column names...");
	        // Load all table names:
	        int columnCount = rsmd.getColumnCount();
	        if (logger.debugIsEnabled())
	            logger.debug("ResultSet has " + columnCount + " columns.");
	        for (int i = 1; i <= columnCount; i++) 
	        {
	        	// All columns of the same table share one label-to-index map.
	        	String tableName = rsmd.getTableName(i);
	        	LowerCaseKeyHashtable<String, Integer> t = null;
	        	if (tables.containsKey(tableName))
	            	t = tables.get(tableName);
	            else
	            {
	                t = new LowerCaseKeyHashtable<String, Integer>();
	                tables.put(tableName, t);
	            }
	            // The label, not the column name, is the key, so callers must use a SQL alias
	            // where one is given.
	            String fieldName = rsmd.getColumnLabel(i);
	            // A label seen before, even in the same table, gets this table appended, which
	            // makes its unqualified use ambiguous. For example, ID in ORDERS and then in ITEMS
	            // stores "ORDERS\ITEMS".
	            if (allFieldNames.contains(fieldName))
	                fieldTableMap.put(fieldName, 
	                	      fieldTableMap.get(fieldName) + "\\" + tableName);
	            else
	            {
	            	allFieldNames.add(fieldName);
	            	fieldTableMap.put(fieldName, tableName);
	            }
	            // A label repeated within one table overwrites the earlier index, so "T.ID" yields
	            // the last one.
	            t.put(fieldName, i);
	            if (logger.debugIsEnabled())
	                logger.debug("Mapping column " + fieldName + "." + fieldName +
	                         " to index #" + i);
	            // Determine column type:
	            int t2 = rsmd.getColumnType(i);
	            columnTypes.put(i, t2);
	            if (logger.debugIsEnabled())
	                logger.debug("Resolved column type '"+ t2 + "' for column " + fieldName);
	        }
	    }
	    catch (Exception e)
	    {
	        logger.error("Error parsing ResultSet's column names.", e);
	    }
	}
	
	/**
	 * @return Index of column with given name as reported by the underlying result set.
	 */
	public int findColumn(String fieldName)
		throws SQLException
	{
		// Resolves "table.column" directly. A bare label resolves only when it belongs to exactly
		// one table. The result is the 1-based index.
		String tableName;
		LowerCaseKeyHashtable<String, Integer> t;
		Integer column;
		String columnName = fieldName;
		
		// Only the first dot splits, so "A.B.C" looks up column "B.C" in table "A".
		int dot = fieldName.indexOf('.');
		if (dot != -1)
		{
			tableName = fieldName.substring(0, dot);
			columnName = fieldName.substring(dot + 1);
		}
		else
		{
			tableName = (String) fieldTableMap.get(fieldName);
			if (tableName == null)
			throw new SQLException("Unknown column name: " + fieldName);
			// A backslash marks a label shared by tables. The message lists them comma-separated,
			// e.g. "ORDERS,ITEMS".
			if (tableName.indexOf('\\') != -1)
			{
			throw new SQLException(
			  "Ambiguous column name \"" + fieldName + "\" exists in more than one table: " +
			  tableName.replace('\\', ','));
			}
		}
		
		t = (LowerCaseKeyHashtable<String, Integer>) tables.get(tableName);
		if (t == null)
			throw new SQLException("Unknown table name: " + tableName);
		
		column = (Integer) t.get(columnName);
		if (column == null)
			throw new SQLException("Unknown column name: " + fieldName);
		
		return (column).intValue();
	}
	
	/**
	 * @return Java SQL Type of column of given name
	 */
	public int getColumnType(String columnName)
		throws SQLException
	{
		int columnIndex = findColumn(columnName);
		// The type map is keyed by the same 1-based index that findColumn returns.
		Integer l = (Integer) columnTypes.get(columnIndex);
		if (l == null)
			throw new SQLException("Unknown column: " + columnName);
		return l.intValue();
	}
	
	//======================================================================================================================
	// double
	//======================================================================================================================

	/**
	 * Holt Wert aus der selektierten Zeile.
	 *
	 * @param columnName Spaltenname
	 * @return Wert
	 */
	public double getDouble(String columnName)
		throws SQLException
	{
		return super.getDouble(findColumn(columnName));
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile.
	 * 
	 * @param columnName Spaltenname
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public double getDouble(String columnName, int row)
		throws SQLException
	{
		return getDouble(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile, die Cursorposition bleibt erhalten.
	 * 
	 * @param column Spaltennummer
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public double getDouble(int column, int row)
		throws SQLException
	{
	    // Reads from another row and then puts the cursor back. A saved position of 0 is restored
	    // with reset() instead of absolute(0). The other getters taking a row number do the same.
	    int oldPosition = getRow();
	    absolute(row);
		double value = super.getDouble(column);
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		return value;
	}
	
	//======================================================================================================================
	// float
	//======================================================================================================================

	/**
	 * Holt Wert aus der selektierten Zeile.
	 *
	 * @param columnName Spaltenname
	 * @return Wert
	 */
	public float getFloat(String columnName)
		throws SQLException
	{
		return super.getFloat(findColumn(columnName));
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile.
	 * 
	 * @param columnName Spaltenname
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public float getFloat(String columnName, int row)
		throws SQLException
	{
		return getFloat(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile, die Cursorposition bleibt erhalten.
	 * 
	 * @param column Spaltennummer
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public float getFloat(int column, int row)
		throws SQLException
	{
	    int oldPosition = getRow();
	    absolute(row);
		float value = super.getFloat(column);
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		return value;
	}
	
	//======================================================================================================================
	// int
	//======================================================================================================================

	/**
	 * Holt Wert aus der selektierten Zeile.
	 *
	 * @param columnName Spaltenname
	 * @return Wert
	 */
	public int getInt(String columnName)
		throws SQLException
	{
		return super.getInt(findColumn(columnName));
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile.
	 * 
	 * @param columnName Spaltenname
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public int getInt(String columnName, int row)
		throws SQLException
	{
		return getInt(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile, die Cursorposition bleibt erhalten.
	 * 
	 * @param column Spaltennummer
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public int getInt(int column, int row)
		throws SQLException
	{
	    int oldPosition = getRow();
	    absolute(row);
		int value = super.getInt(column);
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		return value;
	}
	
	//======================================================================================================================
	// long
	//======================================================================================================================

	/**
	 * Holt Wert aus der selektierten Zeile.
	 *
	 * @param columnName Spaltenname
	 * @return Wert
	 */
	public long getLong(String columnName)
		throws SQLException
	{
		return super.getLong(findColumn(columnName));
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile.
	 * 
	 * @param columnName Spaltenname
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public long getLong(String columnName, int row)
		throws SQLException
	{
		return getLong(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile, die Cursorposition bleibt erhalten.
	 * 
	 * @param column Spaltennummer
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public long getLong(int column, int row)
		throws SQLException
	{
	    int oldPosition = getRow();
	    absolute(row);
		long value = super.getLong(column);
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		return value;
	}
	
	//======================================================================================================================
	// Object
	//======================================================================================================================

	/**
	 * Holt Wert aus der selektierten Zeile.
	 *
	 * @param columnName Spaltenname
	 * @return Wert
	 */
	public Object getObject(String columnName)
		throws SQLException
	{
		return super.getObject(findColumn(columnName));
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile.
	 * 
	 * @param columnName Spaltenname
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public Object getObject(String columnName, int row)
		throws SQLException
	{
		return getObject(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile, die Cursorposition bleibt erhalten.
	 * 
	 * @param column Spaltennummer
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public Object getObject(int column, int row)
		throws SQLException
	{
	    int oldPosition = getRow();
	    absolute(row);
		Object value = super.getObject(column);
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		return value;
	}
	
	//======================================================================================================================
	// String
	//======================================================================================================================

	/**
	 * Holt Wert aus der selektierten Zeile.
	 *
	 * @param columnName Spaltenname
	 * @return Wert
	 */
	public String getString(String columnName)
		throws SQLException
	{
		return super.getString(findColumn(columnName));
	}
	
	/**
	 * Holt den Wert aus der angegebenen Zeile.
	 * 
	 * @param columnName Spaltenname
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public String getString(String columnName, int row)
		throws SQLException
	{
		return getString(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus der angegebenen Zeile, die Cursorposition bleibt erhalten.
	 * 
	 * @param column Spaltennummer
	 * @param row Zeilennummer
	 * @return Wert
	 */
	public String getString(int column, int row)
		throws SQLException
	{
	    int oldPosition = getRow();
	    absolute(row);
		String value = super.getString(column);
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		return value;
	}
	
	//======================================================================================================================
	// Byte-Array
	//======================================================================================================================
	/**
	 * Holt den Wert aus der selektierten Zeile des RowSets als Byte-Array.
	 * Nur String-Werte werden unterstützt.
	 *
	 * @return Wert
	 */
	public byte[] getBytes(String columnName)
		throws SQLException
	{
		Object object = super.getObject(findColumn(columnName));
		// Only String values are accepted. Their bytes use the platform default charset.
		if (object == null)
		    return null;
		if (object instanceof String)
		    return ((String)object).getBytes();
		else throw new SQLException("Can't return column value as byte array. Data type is " + object.getClass().toString());
	}

	/**
	 * Holt den Wert aus einer angegebenen Zeile des RowSets als Byte-Array.
	 * Nur String-Werte werden unterstützt.
	 *
	 * @return Wert
	 */
	public byte[] getBytes(String columnName, int row)
		throws SQLException
	{
		return getBytes(findColumn(columnName), row);
	}

	/**
	 * Holt den Wert aus einer angegebenen Zeile des RowSets als Byte-Array.
	 * Nur String-Werte werden unterstützt.
	 *
	 * @return Wert
	 */
	public byte[] getBytes(int column, int row)
		throws SQLException
	{
	    int oldPosition = getRow();
	    absolute(row);
	    Object object = super.getObject(column);
		// The cursor is put back before the type check, so a rejected value leaves the position
		// unchanged.
		if (oldPosition == 0)
		    reset();
		else absolute(oldPosition);
		if (object == null)
		    return null;
		if (object instanceof String)
		    return ((String)object).getBytes();
		else throw new SQLException("Can't return column value as byte array. Data type is " + object.getClass().toString());
	}
	
	//======================================================================================================================
	// Others
	//======================================================================================================================
	/**
	 * @return the fieldNames
	 */
	public HashSet<String> getFieldNames()
	{
		// The live set is returned, so changes made by the caller alter this row set's names.
		return allFieldNames;
	}
	
	/**
	 * This method re-sorts a partial result in main memory by values of given
	 * columns. Result will be ascending sorted. Columns will be referenced by
	 * their names (same name required as in ResultSetMetaData#getColumnLabel()).
	 * Sorted result replaces members of 'resultRows_'. This method has no
	 * direct effect on other attributes as cursor position.
	 * 
	 * @param columns Vector of column names. Can't be 'null'.
	 * @throws SQLException If column name is unknown.
	 * @see #reSortPatialResult(Vector, Vector)
	 */
	public void reSortPatialResult(Vector<String> columns)
	throws SQLException
	{
		// One TRUE flag per column makes every key ascending.
		Vector<Boolean> ascending = new Vector<Boolean>();
		for (int i = 0; i < columns.size(); i++)
			ascending.add(Boolean.TRUE);
		reSortPatialResult(columns, ascending);
	}
	
	/**
	 * This method re-sorts a partial result in main memory by values of given
	 * columns. Column names can be assigned with an ascending/descending flag.
	 * Last comparation (after comparing values of all columns) will return
	 * EQUAL. Columns will be referenced by their names (same name required as
	 * in ResultSetMetaData#getColumnLabel()). Sorted result replaces members of
	 * 'resultRows_'. This method has no direct effect on other attributes as
	 * cursor position.
	 *
	 * @param columns Vector of column names. Can't be 'null'.
	 * @param ascending Vector of 'Boolean' objects with one element per column
	 * name in 'columns'. Sort order 'ascending' is indicated by true, 'false'
	 * for descending direction.
	 * @throws SQLException If column name is unknown.
	 */
	public void reSortPatialResult(Vector<String> columns, Vector<Boolean> ascending)
	throws SQLException
	{
		// Collections.sort is stable, so rows equal on all keys keep their relative order. The
		// cursor index is not moved, so the current row may hold different data afterwards.
		Collections.sort(resultRows_, new ResultRowComparator(columns, ascending));
	}
	
	/**
	 * Helper class to implement reSortPatialResult(Vector ...).
	 */
	protected class ResultRowComparator implements Comparator<Vector<?>>
	{
		private int[] columns;
		private boolean[] asc;
		private int[] types;
	
		/**
		 * Creates an instance.
		 */
		ResultRowComparator(Vector<String> columns, Vector<Boolean> ascending)
		throws SQLException
		{
			// Flags pair with column names by position, so both vectors must have the same length.
			if (columns.size() != ascending.size())
			throw new SQLException("Column name count does not match ascending/descending count.");
			this.columns = new int[columns.size()];
			this.asc = new boolean[columns.size()];
			this.types = new int[columns.size()];
			try
			{
				for (int i = 0; i < this.columns.length; i++)
				{
					// Names are resolved once here, so compare does no lookups. An unknown name
					// throws before any sorting starts.
					this.columns[i] = findColumn((String)columns.get(i));
					this.asc[i] = ((Boolean)ascending.get(i)).booleanValue();
					// The type decides which case compare uses for this key.
					this.types[i] = columnTypes.get(this.columns[i]).intValue();
				}
			}
			catch (SQLException e)
			{
				// Rethrows the caught exception unchanged.
				throw passSQLException(e);
			}
		}
		
		/**
		 * Compares two rows of query result.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public int compare(Vector<?> row1, Vector<?> row2)
		{
			// Keys are compared in the given order and the first difference decides. A result of 0
			// after all keys means the rows tie.
			for (int i = 0; i < columns.length; i++)
			{
			// Metadata indexes start at 1, while row vectors start at 0.
			int iCol = columns[i] - 1;
			switch (types[i])
			{
			case java.sql.Types.BIGINT:
			{
			Long L1, L2;
			L1 = (Long)row1.get(iCol);
			L2 = (Long)row2.get(iCol);
			// Identical references, including two nulls, go on to the next key. Otherwise a null
			// compares as 0.
			if (L1 != L2)
			{
			if (L1 == null) L1 = new Long(0); 
			if (L2 == null) L2 = new Long(0);
			if (!L1.equals(L2))
			if (asc[i]) return L1.compareTo(L2);
			else return L2.compareTo(L1);
			}
			} break;
			
			// Binary values are not compared. This returns 0 at once, so key columns after it are
			// never consulted.
			case java.sql.Types.BINARY:
			return 0;
			
			case java.sql.Types.BIT:
			{
			Boolean B1, B2;
			B1 = (Boolean)row1.get(iCol);
			B2 = (Boolean)row2.get(iCol);
			if (B1 != B2)
			{
			if (B1 == null) B1 = new Boolean(false);
			if (B2 == null) B2 = new Boolean(false);
			if (!B1.equals(B2)) 
			{
			// Ascending puts false before true, and a null counts as false.
			if (asc[i])
			return B1.booleanValue() ? 1 : -1;
			else return B1.booleanValue() ? -1 : 1;
			}
			}
			} break;
			
			case java.sql.Types.BLOB:
				return 0;
				
			case java.sql.Types.DATE:
			{
			java.sql.Date D1, D2;
			D1 = (java.sql.Date)row1.get(iCol);
			D2 = (java.sql.Date)row2.get(iCol);
			if (D1 != D2)
			{
			// A null date counts as epoch millisecond 0.
			if (D1 == null) D1 = new java.sql.Date(0);
			if (D2 == null) D2 = new java.sql.Date(0);
			if (!D1.equals(D2))
			if (asc[i]) return D1.compareTo(D2);
			else return D2.compareTo(D1);
			}
			} break;
			
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
			{
			BigDecimal D1, D2;
			D1 = (BigDecimal)row1.get(iCol);
			D2 = (BigDecimal)row2.get(iCol);
			if (D1 != D2)
			{
			if (D1 == null) D1 = new BigDecimal(0);
			if (D2 == null) D2 = new BigDecimal(0);
			if (D1.compareTo(D2) != 0)
			if (asc[i]) return D1.compareTo(D2);
			else return D2.compareTo(D1);
			}
			} break;
			
			case java.sql.Types.DOUBLE:
			case java.sql.Types.FLOAT:
			{
			Double F1, F2;
			F1 = (Double)row1.get(iCol);
			F2 = (Double)row2.get(iCol);
			if (F1 != F2)
			{
			// Double.compareTo orders NaN above every number and -0.0 below 0.0.
			if (F1 == null) F1 = new Double(0.0);
			if (F2 == null) F2 = new Double(0.0);
			if (!F1.equals(F2))
			if (asc[i]) return F1.compareTo(F2);
			else return F2.compareTo(F1);
			}
			} break;
			
			case java.sql.Types.INTEGER:
			{
			Integer I1, I2;
			I1 = (Integer)row1.get(iCol);
			I2 = (Integer)row2.get(iCol);
			if (I1 != I2)
			{
			if (I1 == null) I1 = new Integer(0);
			if (I2 == null) I2 = new Integer(0);
			if (!I1.equals(I2))
			if (asc[i]) return I1.compareTo(I2);
			else return I2.compareTo(I1);
			}
			} break;
			
			case java.sql.Types.LONGVARBINARY:
			return 0;
			
			case java.sql.Types.REAL:
			{
			Float F1, F2;
			F1 = (Float)row1.get(iCol);
			F2 = (Float)row2.get(iCol);
			if (F1 != F2)
			{
			if (F1 == null) F1 = new Float(0.0);
			if (F2 == null) F2 = new Float(0.0);
			if (!F1.equals(F2))
			if (asc[i]) return F1.compareTo(F2);
			else return F2.compareTo(F1);
			}
			} break;
			
			case java.sql.Types.SMALLINT:
			{
			Short S1, S2;
			S1 = (Short)row1.get(iCol);
			S2 = (Short)row2.get(iCol);
			if (S1 != S2)
			{
			if (S1 == null) S1 = new Short((short)0);
			if (S2 == null) S2 = new Short((short)0);
			if (!S1.equals(S2))
			if (asc[i]) return S1.compareTo(S2);
			else return S2.compareTo(S1);
			}
			} break;
			
			case java.sql.Types.TIME:
			{
			java.sql.Time T1, T2;
			T1 = (java.sql.Time)row1.get(iCol);
			T2 = (java.sql.Time)row2.get(iCol);
			if (T1 != T2)
			{
			// Null times and timestamps count as epoch millisecond 0.
			if (T1 == null) T1 = new java.sql.Time(0);
			if (T2 == null) T2 = new java.sql.Time(0);
			if (!T1.equals(T2))
			if (asc[i]) return T1.compareTo(T2);
			else return T2.compareTo(T1);
			}
			} break;
			
			case java.sql.Types.TIMESTAMP:
			{
			java.sql.Timestamp T1, T2;
			T1 = (java.sql.Timestamp)row1.get(iCol);
			T2 = (java.sql.Timestamp)row2.get(iCol);
			if (T1 != T2)
			{
			if (T1 == null) T1 = new java.sql.Timestamp(0);
			if (T2 == null) T2 = new java.sql.Timestamp(0);
			if (!T1.equals(T2))
			if (asc[i]) return T1.compareTo(T2);
			else return T2.compareTo(T1);
			}
			} break;
			
			case java.sql.Types.TINYINT:
			{
			Byte S1, S2;
			S1 = (Byte)row1.get(iCol);
			S2 = (Byte)row2.get(iCol);
			if (S1 != S2)
			{
			if (S1 == null) S1 = new Byte((byte)0);
			if (S2 == null) S2 = new Byte((byte)0);
			if (!S1.equals(S2))
			if (asc[i]) return S1.compareTo(S2);
			else return S2.compareTo(S1);
			}
			} break;
			
			case java.sql.Types.VARBINARY:
			return 0;
			
			case java.sql.Types.VARCHAR:
			// Every type without its own case, CHAR included, is cast to String. Each value must
			// have the Java class of its case, or the cast throws ClassCastException.
			default:
			{
			String S1, S2;
				S1 = (String)row1.get(iCol);
				S2 = (String)row2.get(iCol);
			if (S1 != S2)
			{
			if (S1 == null) S1 = "";
			if (S2 == null) S2 = "";
			// String.compareTo is case-sensitive and orders by UTF-16 code units, so "Z" sorts
			// before "a".
			if (!S1.equals(S2))
			if (asc[i]) return S1.compareTo(S2);
			else return S2.compareTo(S1);
			}
				} break;
			}
			}
			return 0;
		}
		
		/**
		 * Returns the given exception unchanged.
		 */
		private SQLException passSQLException(SQLException e)
		{
			// Lets the constructor rethrow the caught exception as it is.
			return e;
		}
	} // End of 'ResultRowComparator'
		

}
