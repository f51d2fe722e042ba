/*
 * Copies a JDBC result set into a RowSet and builds name lookups from its metadata, so that a
 * column can be addressed by its bare label or as "table.column". Each constructor first lets the
 * superclass load the rows, then creates the four lookup maps and runs parseColumnNames to fill
 * them. findColumn reads those maps to turn a name into a 1-based index, and every name-based
 * getter, getColumnType and the row comparator go through it. The two-argument getters read one
 * cell of any row by moving the cursor there and back. reSortPatialResult reorders the
 * superclass's rows in place using ResultRowComparator.
 */
package com.fenvonor.jiveX.database.dbms;

import com.fenvonor.jiveX.general.data.sql.RowSet;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

/**
 * This extended row set class allows to access columns of
 * different tables having the same name by "table.column".
 */
public class ExtendedRowSet extends RowSet {

	private static final long serialVersionUID = -829829490984609710L;

	private static final Logger logger = LoggerFactory.getInstance(
			"jx.db.ExtendedRowSet");

	/**
	 * Per table name, maps each column label to its 1-based index in the result set. Only
	 * parseColumnNames fills it, and like the other lookups it is transient, so it is not
	 * serialized with the row data.
	 */
	private transient LowerCaseKeyHashtable<String, LowerCaseKeyHashtable<String,Integer>> tables;

  /**
   * Maps each column label to the table that holds it. When the same label occurs in several
   * columns, the table names are joined with '\', which findColumn treats as ambiguous.
   */
  private transient LowerCaseKeyHashtable<String, String> fieldTableMap;

  /**
   * Holds every distinct label seen. parseColumnNames uses it to tell a first occurrence from a
   * repeat, and getFieldNames hands out this set itself.
   */
  private transient HashSet<String> allFieldNames;
  
  /**
   * Maps the 1-based column index to its java.sql.Types code, read by getColumnType and
   * ResultRowComparator.
   */
  private transient LowerCaseKeyHashtable<Integer, Integer> columnTypes;

	/**
	 * Creates a row set from the given result set and maps its column names.
	 *
	 * @param resultSet            the source result set
	 * @param resultSetType        the result set type
	 * @param resultSetConcurrency the result set concurrency
	 * @param doCorrectTypes       whether the column types are corrected
	 * @throws SQLException if the result set cannot be read
	 */
	public ExtendedRowSet(final ResultSet resultSet,
                        final int resultSetType,
                        final int resultSetConcurrency,
                        final boolean doCorrectTypes)
  throws SQLException {
    // The rows are loaded by the superclass before any lookup exists, and the lookups are then
    // built from the same result set's metadata.
    super(resultSet, resultSetType, resultSetConcurrency, doCorrectTypes);
    this.tables = new LowerCaseKeyHashtable<String, LowerCaseKeyHashtable<String,Integer>>();
    this.fieldTableMap = new LowerCaseKeyHashtable<String, String>();
    this.allFieldNames = new HashSet<String>();
    this.columnTypes = new LowerCaseKeyHashtable<Integer, Integer>();
    // Only getMetaData itself can throw out of the constructor here; failures while reading the
    // metadata are logged inside parseColumnNames, and construction succeeds with whatever mapping
    // was built up to that point.
    this.parseColumnNames(resultSet.getMetaData());	  
  }

	/**
	 * Creates a row set from the given result set and maps its column names.
	 *
	 * @param resultSet            the source result set
	 * @param resultSetType        the result set type
	 * @param resultSetConcurrency the result set concurrency
	 * @throws SQLException if the result set cannot be read
	 */
	public ExtendedRowSet(final ResultSet resultSet,
                        final int resultSetType,
                        final int resultSetConcurrency)
  throws SQLException {
    super(resultSet, resultSetType, resultSetConcurrency);
    this.tables = new LowerCaseKeyHashtable<String, LowerCaseKeyHashtable<String,Integer>>();
    this.fieldTableMap = new LowerCaseKeyHashtable<String, String>();
    this.allFieldNames = new HashSet<String>();
    this.columnTypes = new LowerCaseKeyHashtable<Integer, Integer>();
    this.parseColumnNames(resultSet.getMetaData());	  
  }

	/**
	 * Creates a row set from the given result set and maps its column names.
	 *
	 * @param resultSet the source result set
	 * @throws SQLException if the result set cannot be read
	 */
	public ExtendedRowSet(final ResultSet resultSet) throws SQLException {
    super(resultSet);
    this.tables = new LowerCaseKeyHashtable<String, LowerCaseKeyHashtable<String,Integer>>();
    this.fieldTableMap = new LowerCaseKeyHashtable<String, String>();
    this.allFieldNames = new HashSet<String>();
    this.columnTypes = new LowerCaseKeyHashtable<Integer, Integer>();
    this.parseColumnNames(resultSet.getMetaData());	  
  }

  /**
   * Walks columns 1..n once, recording for each its table, the label-to-table entry, the
   * label-to-index entry and the SQL type. Example: columns orders.id, customers.id and
   * orders.total give tables orders={id:1,total:3} and customers={id:2}, and fieldTableMap
   * id="orders\customers" and total="orders".
   */
  private void parseColumnNames(final ResultSetMetaData rsMetaData) {
    try {
      if (logger.debugIsEnabled()) {
	      logger.debug("Parsing ResultSet's table and column names...");
      }
    }
    catch (Exception e) {
      throw e;
    }
    try {
      int nColumns = rsMetaData.getColumnCount();
      try {
        if (logger.debugIsEnabled()) {
	        logger.debug("ResultSet has "+nColumns+" columns.");
        }
      }
      catch (Exception e) {
        throw e;
      }
      // JDBC column indexes start at 1, and this same index is stored in both the per-table map
      // and columnTypes.
      for (int i = 1; i <= nColumns; i++) {
        String tName = rsMetaData.getTableName(i);
        LowerCaseKeyHashtable<String,Integer> t = null;
        // The first column of a table creates its map; later columns of that table add to it.
        if (tables.containsKey(tName)) {
          t = tables.get(tName);
        }
        else {
          t = new LowerCaseKeyHashtable<String,Integer>();
          tables.put(tName, t);
        }
        // The label is what findColumn matches, so when the query gives a column an alias, that
        // alias is the name to use.
        String fName = rsMetaData.getColumnLabel(i);
        try {
          // a column name found in several tables maps to all of them, separated by '\'
          if (allFieldNames.contains(fName)) {
            fieldTableMap.put(fName, fieldTableMap.get(fName) + "\\" + tName);
          }
          else {
            allFieldNames.add(fName);
            fieldTableMap.put(fName, tName);
          }
        }
        catch (Exception e) {
          throw e;
        }
        try {
          // If one table yields the same label twice, the later index replaces the earlier one
          // here.
          t.put(fName, i);
          if (logger.debugIsEnabled()) {
	          logger.debug("Mapping column "+tName+"."+fName+" to index #"+i);
          }
        }
        catch (Exception e) {
          throw e;
        }
        int colType = rsMetaData.getColumnType(i);
        try {
          columnTypes.put(i, colType);
          if (logger.debugIsEnabled()) {
	          logger.debug("Resolved column type "+
                        com.fenvonor.database.structure.ColumnTypes.getName(colType) +
                        " for column "+fName);
          }
        }
        catch (Exception e) {
          throw e;
        }
      }
    }
    catch (Exception e) {
      // The whole loop sits in one try, so the first failing metadata call ends it and leaves the
      // columns after it unmapped. The exception is logged, not passed on to the constructor.
      logger.error("Error parsing ResultSet's column names.", e);
    }
  }

  @Override
  public int findColumn(final String columnName) throws SQLException {
    // Splits at the first dot only, so "a.b.c" looks up column "b.c" in table "a". A qualified
    // name skips fieldTableMap entirely, so it still works for a label that several tables share.
    int dotIndex = columnName.indexOf('.');
    String t = null;
    String c = columnName;
    if (dotIndex != -1) {
      t = columnName.substring(0, dotIndex);
      c = columnName.substring(dotIndex + 1);
    }
    else {
      // An unqualified name must belong to exactly one table. An unknown label raises
      // SQLException, and so does a label mapped to several tables; the message then lists those
      // tables with commas, e.g. "orders,customers".
      t = fieldTableMap.get(columnName);
      try {
        if (t == null) {
          throw new SQLException("Unknown column name: " + columnName);
        }
      }
      catch (SQLException e) {
        throw e;
      }
      try {
        if (t.indexOf('\\') != -1) {
          throw new SQLException("Ambiguous column name \"" +
                                 columnName +
                                 "\" exists in more than one table: " +
                                 t.replace('\\', ','));
        }
      }
      catch (SQLException e) {
        throw e;
      }
    }
    LowerCaseKeyHashtable<String, Integer> ht = null;
    // A qualified name whose table is not part of the result set fails here.
    ht = tables.get(t);
    try {
      if (ht == null) {
        throw new SQLException("Unknown table name: " + t);
      }
    }
    catch (SQLException e) {
      throw e;
    }
    Integer index = null;
    // Returns the index stored by parseColumnNames; e.g. with columns orders.id and customers.id,
    // "customers.id" gives 2, while a bare "id" has already failed as ambiguous.
    index = ht.get(c);
    try {
      if (index == null) {
        throw new SQLException("Unknown column name: " + columnName);
      }
    }
    catch (SQLException e) {
      throw e;
    }
    return index.intValue();
  }

  /**
   * Resolves the name through findColumn, so the same qualified and unqualified rules and errors
   * apply, then returns the java.sql.Types code stored for that index.
   */
  public int getColumnType(final String columnName) throws SQLException {
    Integer colType = null;
    colType = columnTypes.get(this.findColumn(columnName));
    try {
      if (colType == null) {
        throw new SQLException("Unknown column: " + columnName);
      }
    }
    catch (SQLException e) {
      throw e;
    }
    return colType.intValue();
  }

  /**
   * Each named getter resolves the name to an index and reads the current row through the
   * superclass's index getter. The float, int, long, Object and String getters repeat this
   * pattern.
   */
  @Override
  public double getDouble(final String columnName) throws SQLException {
    return super.getDouble(this.findColumn(columnName));
  }

  /**
   * Reads the named column in the given row without changing the caller's cursor position, via the
   * index variant below.
   */
  public double getDouble(final String columnName,
                          final int rowNumber) throws SQLException {
    return this.getDouble(this.findColumn(columnName), rowNumber);
  }

  /**
   * Remembers the current row, jumps to rowNumber with absolute, reads the value and then puts the
   * cursor back, so a caller looping with next() keeps its place. A remembered row of 0 is handled
   * by reset rather than by absolute(0). The float, int, long, Object and String variants below
   * follow the same steps.
   */
  public double getDouble(final int columnIndex, final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    final double d = super.getDouble(columnIndex);
    if (r == 0) {
      this.reset();
      return d;
    }
    this.absolute(r);
    return d;
  }

  @Override
  public float getFloat(final String columnName) throws SQLException {
    return super.getFloat(this.findColumn(columnName));
  }

  public float getFloat(final String columnName,
                        final int rowNumber) throws SQLException {
    return this.getFloat(this.findColumn(columnName), rowNumber);
  }

  public float getFloat(final int columnIndex, final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    final float f = super.getFloat(columnIndex);
    if (r == 0) {
      this.reset();
      return f;
    }
    this.absolute(r);
    return f;
  }

  @Override
  public int getInt(final String columnName) throws SQLException {
    return super.getInt(this.findColumn(columnName));
  }

  public int getInt(final String columnName,
                    final int rowNumber) throws SQLException {
    return this.getInt(this.findColumn(columnName), rowNumber);
  }

  public int getInt(final int columnIndex, final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    final int i = super.getInt(columnIndex);
    if (r == 0) {
      this.reset();
      return i;
    }
    this.absolute(r);
    return i;
  }

  @Override
  public long getLong(final String columnName) throws SQLException {
    return super.getLong(this.findColumn(columnName));
  }

  public long getLong(final String columnName,
                      final int rowNumber) throws SQLException {
    return this.getLong(this.findColumn(columnName), rowNumber);
  }

  public long getLong(final int columnIndex, final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    final long l = super.getLong(columnIndex);
    if (r == 0) {
      this.reset();
      return l;
    }
    this.absolute(r);
    return l;
  }

  @Override
  public Object getObject(final String columnName) throws SQLException {
    return super.getObject(this.findColumn(columnName));
  }

  public Object getObject(final String columnName,
                          final int rowNumber) throws SQLException {
    return this.getObject(this.findColumn(columnName), rowNumber);
  }

  public Object getObject(final int columnIndex, final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    final Object o = super.getObject(columnIndex);
    if (r == 0) {
      this.reset();
      return o;
    }
    this.absolute(r);
    return o;
  }

  @Override
  public String getString(final String columnName) throws SQLException {
    return super.getString(this.findColumn(columnName));
  }

  public String getString(final String columnName,
                          final int rowNumber) throws SQLException {
    return this.getString(this.findColumn(columnName), rowNumber);
  }

  public String getString(final int columnIndex, final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    final String s = super.getString(columnIndex);
    if (r == 0) {
      this.reset();
      return s;
    }
    this.absolute(r);
    return s;
  }

  /**
   * Unlike the other named getters, this one reads the value as an object. A null stays null, a
   * String becomes its bytes in the platform default charset, and any other type raises
   * SQLException naming its class.
   */
  public byte[] getBytes(final String columnName) throws SQLException {
    final Object o = super.getObject(this.findColumn(columnName));
    if (o == null) {
      return null;
    }
    if (o instanceof String) {
      return ((String)o).getBytes();
    }
    throw new SQLException("Can't return column value as byte array. Data type is "+
                           o.getClass().toString());
  }

  public byte[] getBytes(final String columnName,
                         final int rowNumber) throws SQLException {
    return this.getBytes(this.findColumn(columnName), rowNumber);
  }

  /**
   * The cursor is restored before the type checks, so it is back in place even when the value
   * cannot be converted.
   */
  public byte[] getBytes(final int columnIndex,
                         final int rowNumber) throws SQLException {
    int r = this.getRow();
    this.absolute(rowNumber);
    Object o = super.getObject(columnIndex);
    if (r == 0) {
      this.reset();
    }
    else {
      this.absolute(r);
    }
    if (o == null) {
      return null;
    }
    if (o instanceof String) {
      return ((String)o).getBytes();
    }
    throw new SQLException("Can't return column value as byte array. Data type is "+
                           o.getClass().toString());
  }

  /**
   * Returns the internal set itself, not a copy, so changes made by a caller alter it. It holds
   * each distinct label once, whether or not that label is ambiguous.
   */
  public HashSet<String> getFieldNames() {
    return allFieldNames;
  }

  /**
   * Sorts by every listed column in ascending order, by building an all-TRUE direction list of the
   * same length.
   */
  public void reSortPatialResult(final Vector<String> columnNames)
  throws SQLException {
    final Vector<Boolean> ascend = new Vector<Boolean>();
    for (int i=0; i<columnNames.size(); i++) {
      ascend.add(Boolean.TRUE);
    }
    this.reSortPatialResult(columnNames, ascend);
  }

  /**
   * Sorts the superclass's row list in place, so row numbers passed to the two-argument getters
   * afterwards refer to the new order. Collections.sort is stable, so rows that are equal on all
   * keys keep their relative order. Names are resolved when the comparator is built, so an unknown
   * or ambiguous name fails with SQLException before any row moves.
   */
  public void reSortPatialResult(final Vector<String> columnNames,
                                 final Vector<Boolean> ascending) throws SQLException {
    Collections.sort(resultRows_, new ResultRowComparator(columnNames, ascending));
  }

	/**
	 * Compares result rows by the given columns, each in ascending or
	 * descending order.
	 */
	protected class ResultRowComparator implements Comparator<Vector<?>> {

	  /**
	   * Each sort key has three parallel entries: its 1-based column index, its direction and its
	   * java.sql.Types code. The constructor fills them in the order of the given names.
	   */
	  private int[] columns;
    private boolean[] asc;
    private int[] types;

	  /**
     * constructor
     * 
     * @param columnNames the names of the columns to sort by
     * @param ascending   whether each column is sorted ascending
     * @throws SQLException if the counts differ or a column is unknown
     */
    ResultRowComparator(final Vector<String> columnNames, final Vector<Boolean> ascending)
    throws SQLException {
      // The two lists must pair up one to one; e.g. names [total, id] with [true, false] sort by
      // total ascending, then by id descending.
      if (columnNames.size() != ascending.size()) {
        throw new SQLException("Column name count does not match ascending/descending count.");
      }
      columns = new int[columnNames.size()];
      asc = new boolean[columnNames.size()];
      types = new int[columnNames.size()];
      try {
        for (int c=0; c<columns.length; c++) {
          // The name is resolved through findColumn, so it follows the same qualified and
          // unqualified rules.
          columns[c] = ExtendedRowSet.this.findColumn(columnNames.get(c));
          asc[c] = ascending.get(c).booleanValue();
          types[c] = columnTypes.get(columns[c]).intValue();
        }
      }
      catch (SQLException e) {
        throw e;
      }
	  }

    /**
     * Compares key by key and returns at the first key whose values differ, so later keys only
     * break ties. Row vectors are indexed from 0, hence the minus one on the stored column index.
     * In each typed branch a null is replaced by that type's zero (false, 0, epoch time, empty
     * string), so a null sorts as equal to a zero value. The reference check b1 != b2 skips pairs
     * that are both null or the same object.
     */
    @Override
    public int compare(Vector<?> o1, Vector<?> o2) {
      Object b1,b2;
      for (int a=0; a<columns.length; a++) {
        int c = columns[a]-1;
        switch (types[a]) {
        // In ascending order false comes before true, because a true left value returns 1.
        case java.sql.Types.BIT:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = Boolean.FALSE; }
            if (b2 == null) { b2 = Boolean.FALSE; }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Boolean)b1).booleanValue() ? 1 : -1);
              }
              else {
                return (((Boolean)b1).booleanValue() ? -1 : 1);
              }
            }
          }
          break;
        case java.sql.Types.BLOB:
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.BINARY:
          // Binary columns end the comparison as equal at once, so no sort key after a binary one
          // is ever consulted.
          return 0;
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = new BigDecimal(0); }
            if (b2 == null) { b2 = new BigDecimal(0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((BigDecimal)b1).compareTo((BigDecimal)b2));
              }
              else {
                return (((BigDecimal)b2).compareTo((BigDecimal)b1));
              }
            }
          }
          break;
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = new Double(0d); }
            if (b2 == null) { b2 = new Double(0d); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Double)b1).compareTo((Double)b2));
              }
              else {
                return (((Double)b2).compareTo((Double)b1));
              }
            }
          }
          break;
        case java.sql.Types.INTEGER:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = Integer.valueOf(0); }
            if (b2 == null) { b2 = Integer.valueOf(0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Integer)b1).compareTo((Integer)b2));
              }
              else {
                return (((Integer)b2).compareTo((Integer)b1));
              }
            }
          }
          break;
        case java.sql.Types.BIGINT:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = Long.valueOf(0l); }
            if (b2 == null) { b2 = Long.valueOf(0l); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Long)b1).compareTo((Long)b2));
              }
              else {
                return (((Long)b2).compareTo((Long)b1));
              }
            }
          }
          break;
        case java.sql.Types.REAL:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = Float.valueOf(0f); }
            if (b2 == null) { b2 = Float.valueOf(0f); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Float)b1).compareTo((Float)b2));
              }
              else {
                return (((Float)b2).compareTo((Float)b1));
              }
            }
          }
          break;
        case java.sql.Types.SMALLINT:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = Short.valueOf((short)0); }
            if (b2 == null) { b2 = Short.valueOf((short)0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Short)b1).compareTo((Short)b2));
              }
              else {
                return (((Short)b2).compareTo((Short)b1));
              }
            }
          }
          break;
        case java.sql.Types.TINYINT:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = Byte.valueOf((byte)0); }
            if (b2 == null) { b2 = Byte.valueOf((byte)0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Byte)b1).compareTo((Byte)b2));
              }
              else {
                return (((Byte)b2).compareTo((Byte)b1));
              }
            }
          }
          break;
        case java.sql.Types.DATE:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            // A null date becomes the epoch instant, so it sorts as that instant, before any later
            // date.
            if (b1 == null) { b1 = new java.sql.Date(0); }
            if (b2 == null) { b2 = new java.sql.Date(0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((java.sql.Date)b1).compareTo((java.sql.Date)b2));
              }
              else {
                return (((java.sql.Date)b2).compareTo((java.sql.Date)b1));
              }
            }
          }
          break;
        case java.sql.Types.TIME:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = new java.sql.Time(0); }
            if (b2 == null) { b2 = new java.sql.Time(0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((java.sql.Time)b1).compareTo((java.sql.Time)b2));
              }
              else {
                return (((java.sql.Time)b2).compareTo((java.sql.Time)b1));
              }
            }
          }
          break;
        case java.sql.Types.TIMESTAMP:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = new Timestamp(0); }
            if (b2 == null) { b2 = new Timestamp(0); }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((Timestamp)b1).compareTo((Timestamp)b2));
              }
              else {
                return (((Timestamp)b2).compareTo((Timestamp)b1));
              }
            }
          }
          break;
        // Every type not listed above, such as character columns, is cast to String and compared
        // lexicographically, so values of such columns must be Strings.
        default:
          b1 = o1.get(c); b2 = o2.get(c);
          if (b1 != b2) {
            if (b1 == null) { b1 = ""; }
            if (b2 == null) { b2 = ""; }
            if (!b1.equals(b2)) {
              if (asc[a]) {
                return (((String)b1).compareTo((String)b2));
              }
              else {
                return (((String)b2).compareTo((String)b1));
              }
            }
          }
          break;
        }
      }
      return 0;
    }

  }

}
