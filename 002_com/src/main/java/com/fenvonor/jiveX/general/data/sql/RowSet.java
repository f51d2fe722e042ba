/*
 * Holds a query result in memory as a vector of row vectors and offers a JDBC-like cursor over it.
 * The ResultSet constructor copies a window of rows after an offset and works out the total size
 * of the underlying result. The vector constructor wraps rows built elsewhere, as merge and the
 * RowSets helpers do. The 1-based cursor is shared by the navigation methods and the typed
 * getters, which read the row it points to and record whether the last value was null. Custom
 * serialization writes the rows cell by cell, followed by trailing fields that a stream may lack.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.jiveX.tools.database.utils.ResultSetUtil;
import com.fenvonor.tools.lang.VectorTool;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * RowSet is the base class of a query result. It contains the result records in a
 * two dimensional vector of objects. You can access this object similar to 
 * a JDBC ResultSet. <p> You may call the constructor directly with a ResultSet object.
 */
public class RowSet implements Serializable, Cloneable {
  private static final long serialVersionUID = -782329198570361164L;

  /**
   * One inner vector per loaded row, each holding numOfColumns_ values in column order; null after
   * close.
   */
  protected Vector<Vector<Object>> resultRows_ = null;
  protected int numOfColumns_ = 0;
  /**
   * Cursor position, 1 for the first loaded row; 0 means not on any row, and the methods that move
   * past either end set it back to 0.
   */
  private int currentRow_ = 0;
  private int offset_ = 0;
  /**
   * Total row count of the underlying result, not of the loaded rows; -1 while unknown, for
   * instance when the ResultSet constructor reaches its size limit with reloadSize set.
   */
  protected int sizeOfResultSet_ = -1;
  private boolean lastWasNull_ = false;
  /**
   * False when the total size could not be determined; clear also sets it false.
   */
  private boolean validSize = true;
  private boolean resultTrimmed = false;
  private boolean suppressMaxRows = false;

  private List<TableColumn> tableColumns;
  private Map<String, String> errorServers;

  public Map<String, String> getErrorServers() {
    if (errorServers == null) {
      errorServers = new HashMap<String, String>();
    }
    return errorServers;
  }

  public void setErrorServers(Map<String, String> errorServers) {
    this.errorServers = errorServers;
  }

  /**
   * Keeps the first address recorded for a server name; later calls with the same name leave it
   * unchanged.
   */
  public void addErrorServer(String serverName, String serverIp) {
    if (errorServers == null) {
      errorServers = new HashMap<String, String>();
    }
    errorServers.computeIfAbsent(serverName, k -> serverIp);
  }

  /**
   * With no size limit the loop ends only when the ResultSet is exhausted, so the total becomes
   * the count of loaded rows.
   */
  public RowSet(ResultSet rs) throws SQLException {
    this(rs, 0, -1, true);
  }

  public RowSet(ResultSet rs, int offset, int size) throws SQLException {
    this(rs, offset, size, false);
  }

  /**
   * Copies at most size rows that follow the offset row. Example: offset 20 and size 10 moves to
   * row 20, then reads rows 21 to 30. If fewer than size rows arrive, the result is exhausted, so
   * the total is rows read plus offset (7 rows read gives 27). If the limit is reached, the total
   * comes from jumping to the last row, unless reloadSize is set; then the size stays -1 and
   * validSize becomes false.
   */
  public RowSet(ResultSet rs, int offset, int size, boolean reloadSize) throws SQLException {
    offset_ = offset;
    ResultSetMetaData rs_meta = rs.getMetaData();
    numOfColumns_ = rs_meta.getColumnCount();
    resultRows_ = new Vector<Vector<Object>>();
    int j = 0;
    // absolute needs a scrollable ResultSet; the following next() then moves to the row after the
    // offset.
    if (offset > 0) rs.absolute(offset); // start with offset row of existing result
    // Zero or negative size means no limit.
    if (size <= 0) size = Integer.MAX_VALUE; // take all records
    while (rs.next() && j < size) { // caution: if size > actual size, no exception occurs!            
      Vector columns = new Vector<Object>(numOfColumns_);
      for (int i = 1; i <= numOfColumns_; i++) {
        columns.add(ResultSetUtil.getObject(i, rs));
      }
      resultRows_.addElement(columns);
      j++;
    }
    // current size may differ from size given by parameter 'size'!
    if (j < size) {
      sizeOfResultSet_ = j + offset;
    } else {
      if (reloadSize) {
        validSize = false;
      } else {
        rs.last();
        sizeOfResultSet_ = rs.getRow();
      }
    }
  }

  /**
   * Stores the given vector itself, not a copy, so later changes to it show in this set.
   */
  public RowSet(Vector resultRows, int numOfColumns, int offset, int sizeOfResultSet) {
    this.resultRows_ = resultRows;
    this.numOfColumns_ = numOfColumns;
    this.offset_ = offset;
    this.sizeOfResultSet_ = sizeOfResultSet;
  }

  public int getOffset() {
    return offset_;
  }

  /**
   * checks whether the result set is empty
   * @return true if the size of the result set is 0
   */
  public boolean isEmpty() {
    // Based on the recorded total, not on the loaded rows. An unknown total of -1 counts as not
    // empty. A page past the end with offset 20 records a total of 20, so it is not empty either.
    return sizeOfResultSet_ == 0;
  }

  /**
   * Returns the number of elements, which this result set may contain. Keep in mind, this is only
   * a maximum of elements. The number of result elements may be below this value, if offset is greater 0
   * @return number of elements, which this result set may contain
   */
  public int getSizeOfResultSet() {
    return sizeOfResultSet_;
  }

  public void setSizeOfResultSet(int sizeOfResultSet) {
    this.sizeOfResultSet_ = sizeOfResultSet;
  }

  /**
   * Closes the RowSet, releases all storage and resets itself.
   * @throws SQLException
   */
  public void close() throws SQLException {
    // Afterwards size() returns 0, but sizeOfResultSet_ and offset_ keep their values, so isEmpty
    // may still return false.
    if (resultRows_ != null) {
      resultRows_.removeAllElements();
      resultRows_ = null;
    }
    numOfColumns_ = 0;
    currentRow_ = 0;
  }

  /**
   * returns the actual size of the RowSet
   * @return the actual size of the RowSet
   */
  public int size() {
    if (resultRows_ != null) return resultRows_.size();
    else return 0;
  }

  /**
   * Positive rows count from the first loaded row, negative ones from the last. With 5 rows, -1
   * gives 5 and -5 gives 1, while 6 or -6 leaves the cursor at 0 and returns false.
   */
  public boolean absolute(int row) throws SQLException {
    if (row > 0) currentRow_ = row;
    else if (row < 0) currentRow_ = this.size() + row + 1; // -1 means last row
    else throw new SQLException("function called with invalid argument (row=0)");
    if (currentRow_ > 0 && currentRow_ <= this.size()) return true;
    else {
      currentRow_ = 0;
      return false;

    }
  }

  public void reset() {
    currentRow_ = 0;
  }

  public boolean first() throws SQLException {
    if (this.size() > 0) {
      currentRow_ = 1;
      return true;
    } else {
      currentRow_ = 0;
      return false;
    }
  }

  public boolean last() throws SQLException {
    currentRow_ = this.size();
    return currentRow_ > 0;
  }

  public boolean relative(int rows) throws SQLException {
    // Needs a current row; moving outside 1..size() resets the cursor to 0 and returns false.
    if (currentRow_ == 0) throw new SQLException("this function requires the cursor to be on a valid row");
    currentRow_ += rows;
    if (currentRow_ > 0 && currentRow_ <= this.size()) return true;
    else {
      currentRow_ = 0;
      return false;
    }
  }

  /**
   * Stepping past the last row resets the cursor to 0, so a further call starts again at row 1.
   */
  public boolean next() throws SQLException {
    if (currentRow_ < size()) {
      currentRow_++;
      return true;
    } else {
      currentRow_ = 0;
      return false;
    }
  }

  /**
   * From row 1 the cursor moves to 0 and the call returns false.
   */
  public boolean previous() throws SQLException {
    if (currentRow_ > 0)
      currentRow_--;
    else // not on a row: wrap around to the last row
      currentRow_ = this.size();
    return currentRow_ > 0;

  }

  public boolean isFirst() throws SQLException {
    return currentRow_ == 1;
  }

  public boolean isLast() throws SQLException {
    return (currentRow_ == this.size() && this.size() > 0);
  }

  /**
   * Cursor position (1-based), unlike getRow(int), which takes a 0-based index into the loaded
   * rows.
   */
  public int getRow() throws SQLException {
    return currentRow_;
  }

  public Vector getResultRows() {
    return resultRows_;
  }

  /**
   * receives the desired object from the current row
   * @param columnIndex index of the desired object: 1 : first column
   * @return desired object, might be Null 
   * @throws SQLException
   */
  public Object getObject(int columnIndex) throws SQLException {
    Object column_value = null;
    if (currentRow_ == 0)
      throw new SQLException("this function requires the cursor to be on a valid row");
    if (columnIndex > numOfColumns_) {
      throw new SQLException("column index out of range");
    }

    // The cursor and the column index are 1-based while the vectors are 0-based, hence the -1 on
    // both.
    Vector columns = resultRows_.elementAt(currentRow_ - 1);
    column_value = columns.elementAt(columnIndex - 1);
    // Recorded for wasNull, which callers of the typed getters need because those return 0 for
    // null.
    lastWasNull_ = (column_value == null);
    return column_value;
  }

  public String getString(int columnIndex) throws SQLException {
    Object col_obj = getObject(columnIndex);
    return (col_obj != null ? col_obj.toString() : null);
  }

  /**
   * Null gives 0, so check wasNull to tell it from a real zero. Number values convert directly;
   * anything else is parsed from its text, e.g. "3.5" gives 3.5. Unparsable text throws
   * SQLException.
   */
  public double getDouble(int columnIndex) throws SQLException {
    double col_val = 0;
    Object col_obj = getObject(columnIndex);
    if (col_obj == null) return 0;
    if (col_obj instanceof Number) return ((Number) col_obj).doubleValue();
    try {
      col_val = Double.parseDouble(col_obj.toString());
    } catch (NumberFormatException e) {
      throw new SQLException("wrong accessor function: column value is not a double");
    }
    return col_val;
  }

  /**
   * Same conversions as getDouble, narrowed to float.
   */
  public float getFloat(int columnIndex) throws SQLException {
    float col_val = 0;
    Object col_obj = getObject(columnIndex);
    if (col_obj == null) return 0;
    if (col_obj instanceof Number) return ((Number) col_obj).floatValue();
    try {
      col_val = Float.parseFloat(col_obj.toString());
    } catch (NumberFormatException e) {
      throw new SQLException("wrong accessor function: column value is not a float");
    }
    return col_val;
  }

  /**
   * Null gives 0. Double and Float values are truncated toward zero and other Number types use
   * longValue. Other values are parsed as a whole number, so "12" works but "12.0" throws
   * SQLException.
   */
  public long getLong(int columnIndex) throws SQLException {
    long col_val = 0;
    Object col_obj = getObject(columnIndex);
    if (col_obj == null) return 0;
    // floating point values are narrowed to long
    if ((col_obj instanceof Double) || (col_obj instanceof Float)) {
      col_val = ((Number) col_obj).longValue();
      if (col_val < Long.MIN_VALUE || col_val > Long.MAX_VALUE) throw new SQLException("wrong accessor function: column value is not a long");
    }
    else if (col_obj instanceof Number) col_val = ((Number) col_obj).longValue();
    else {
      try {
        col_val = Long.parseLong(col_obj.toString());
      } catch (NumberFormatException e) {
        throw new SQLException("wrong accessor function: column value is not a long");
      }
    }
    return col_val;
  }

  /**
   * Null gives 0. Text must parse as a whole int, so "7.8" as text throws SQLException. Number
   * types other than those range-checked below, such as Integer or Short, convert through
   * intValue.
   */
  public int getInt(int columnIndex) throws SQLException {
    int col_val = 0;
    Object col_obj = getObject(columnIndex);
    if (col_obj == null) return 0;
    // floating point, long and big number values are range-checked before narrowing to int
    if ((col_obj instanceof Double) || (col_obj instanceof Float) || (col_obj instanceof Long)
        || (col_obj instanceof BigDecimal) || (col_obj instanceof BigInteger)) {
      // Going through double lets one range check cover Long, Double, Float and big numbers. The cast
      // truncates, e.g. 7.8 becomes 7, while 3000000000L throws.
      double col_val_double = ((Number) col_obj).doubleValue();
      if (col_val_double < Integer.MIN_VALUE || col_val_double > Integer.MAX_VALUE) throw new SQLException("wrong accessor function: column value is not an integer");
      col_val = (int) col_val_double;
    }
    else if (col_obj instanceof Number) col_val = ((Number) col_obj).intValue();
    else {
      try {
        col_val = Integer.parseInt(col_obj.toString());
      } catch (NumberFormatException e) {
        throw new SQLException("wrong accessor function: column value is not an integer");
      }
    }
    return col_val;
  }

  /**
   * Returns the stored array itself; null stays null and any non-array value throws SQLException.
   */
  public byte[] getBytes(int columnIndex) throws SQLException {
    byte[] col_val = null;
    Object col_obj = getObject(columnIndex);
    if (col_obj == null) return null;
    if (!(col_obj instanceof byte[])) { throw new SQLException("wrong accessor function: column value is not an byte array"); }
    col_val = (byte[]) col_obj;
    return col_val;
  }

  public boolean wasNull() throws SQLException {
    return lastWasNull_;
  }

  // The error servers are serialized behind a boolean flag that tells whether they follow.
  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    // Stream layout, read back in the same order by readObject: column count, offset, total size,
    // cursor, row count, each row's cells in column order, the trimmed flag, the table columns if
    // defined, the error-server flag with its entries, then suppressMaxRows.
    out.writeInt(numOfColumns_);
    out.writeInt(offset_);
    out.writeInt(sizeOfResultSet_);
    out.writeInt(currentRow_);
    if (resultRows_ != null) {

      int rows = resultRows_.size();
      out.writeInt(rows);
      for (int r = 0; r < rows; r++) {
        Vector dataSet = resultRows_.elementAt(r);
        for (int c = 0; c < numOfColumns_; c++) {
          out.writeObject(dataSet.elementAt(c));
        }
      }
    } else {
      // A closed set is written as zero rows, so it reads back with an empty row vector rather
      // than null.
      out.writeInt(0);
    }
    out.writeBoolean(this.resultTrimmed);

    // Written only when defined; when skipped, the next item in the stream is a boolean, which
    // makes readObject's object read end with OptionalDataException.
    if (VectorTool.isDefined(tableColumns)) out.writeObject(tableColumns);
    if (errorServers != null && !errorServers.isEmpty()) {
      out.writeBoolean(true);
      out.writeInt(errorServers.size());
      for (Map.Entry<String, String> entry : errorServers.entrySet()) {
        out.writeObject(entry.getKey());
        out.writeObject(entry.getValue());
      }
    } else {
      out.writeBoolean(false);
    }
    out.writeBoolean(suppressMaxRows);
    out.flush();
  }

  /**
   * validSize and lastWasNull_ are not in the stream and are not assigned here, so after
   * deserialization they hold Java's default false.
   */
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    numOfColumns_ = in.readInt();
    offset_ = in.readInt();
    sizeOfResultSet_ = in.readInt();
    currentRow_ = in.readInt();

    int rows = in.readInt();
    // Each row vector is rebuilt with numOfColumns_ cells, matching the row-major order that
    // writeObject used.
    resultRows_ = new Vector<>(rows);
    for (int r = 0; r < rows; r++) {
      Vector dataSet = new Vector<>(numOfColumns_);
      resultRows_.addElement(dataSet);
      for (int c = 0; c < numOfColumns_; c++) {
        dataSet.addElement(in.readObject());
      }
    }
    // the following fields are optional in the stream
    if (in.available() > 0) resultTrimmed = in.readBoolean();

    // OptionalDataException means primitive data follows instead of an object, so writeObject
    // skipped the table columns; the flags after it are still read.
    try {
      tableColumns = (List<TableColumn>) in.readObject();
    } catch (OptionalDataException ex) {
      // Objekt fehlt -> nicht alles eingelesen, alles ok
    }
    if (in.available() > 0) {
      // flag whether the error servers follow
      boolean hasErrorServers = in.readBoolean();
      if (hasErrorServers) {
        int size = in.readInt();
        errorServers = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
          String serverName = (String) in.readObject();
          String serverIp = (String) in.readObject();
          errorServers.put(serverName, serverIp);
        }
      } else {
        // A false flag gives an empty map; a stream that ends before the flag leaves errorServers
        // null, and getErrorServers later replaces that with an empty map.
        errorServers = new HashMap<>();
      }
    }
    if (in.available() > 0) this.suppressMaxRows = in.readBoolean();
  }

  public boolean isValidSize() {
    return validSize;
  }

  public void setValidSize(boolean validSize) {
    this.validSize = validSize;
  }

  public void setOffset(int offset) {
    this.offset_ = offset;
  }

  /**
   * @return das Ergebnis wurde gekürzt
   */
  public boolean isResultTrimmed() {
    return resultTrimmed;
  }

  /**
   * das Ergebnis wurde gekürzt
   */
  public void setResultTrimmed(boolean resultTrimmed) {
    this.resultTrimmed = resultTrimmed;
  }

  public int getColumnCount() {
    return numOfColumns_;
  }

  /**
   * Appends at the end, since the current column count is the index just past the last column.
   */
  public void addColumn(Vector newValues) {
    this.addColumn(this.getColumnCount(), newValues);
  }

  /**
   * Inserts value i into row i at the 0-based index. newValues needs at least one value per loaded
   * row, and extra values are ignored. tableColumns is not updated. A Collection value throws,
   * leaving earlier rows already changed and the column count unchanged.
   */
  public void addColumn(int index, Vector newValues) {
    if (newValues.size() < resultRows_.size()) { throw new IllegalArgumentException("Row count does not match."); }
    for (int i = 0; i < resultRows_.size(); i++) {
      Vector row = resultRows_.get(i);
      Object value = newValues.get(i);
      if (value instanceof Collection) { throw new IllegalArgumentException("Could not add a collection as column value."); }
      row.add(index, value);
    }
    numOfColumns_++;
  }

  public RowSet merge(RowSet rowSet) throws SQLException {
    return merge(rowSet, null);
  }

  /**
   * A delegator takes over the whole merge. Otherwise both sets need the same column count. The
   * result holds this set's loaded rows, then the other's, sharing the same row vectors, with
   * offset 0 and a total equal to the merged row count.
   */
  public RowSet merge(RowSet rowSet, RowSetMergeDelegator delegator) throws SQLException {
    if (delegator != null) { return delegator.merge(this, rowSet); }

    if (numOfColumns_ != rowSet.numOfColumns_) { throw new SQLException("Column count does not match. This:" + numOfColumns_ + ", other:" + rowSet.numOfColumns_); }

    // Totals are -1 when unknown; two of them give -2, so the capacity is clamped to 0.
    int estimatedNewSize = Math.max(0, sizeOfResultSet_ + rowSet.sizeOfResultSet_);
    // Create a new vector
    Vector resultRows = new Vector(estimatedNewSize);
    for (int i = 0; i < resultRows_.size(); i++) {
      Vector row = resultRows_.get(i);
      resultRows.add(row);
    }
    for (int i = 0; i < rowSet.resultRows_.size(); i++) {
      Vector row = rowSet.resultRows_.get(i);
      resultRows.add(row);
    }
    return new RowSet(resultRows, numOfColumns_, 0, resultRows.size());
  }

  /**
   * Keeps the cursor and the recorded total; requires that close has not run, since resultRows_ is
   * then null.
   */
  public void clear() {
    this.numOfColumns_ = 0;
    this.offset_ = 0;
    this.resultRows_.clear();
    this.validSize = false;
  }

  @Override
  public String toString() {
    return "RowSet [numOfColumns_=" + numOfColumns_ + ", currentRow_=" + currentRow_ +
        ", offset_=" + offset_ + ", sizeOfResultSet_=" + sizeOfResultSet_ + ", lastWasNull_=" + lastWasNull_ + ", validSize=" + validSize + ", resultTrimmed=" + resultTrimmed +
        ", suppressMaxRows=" + suppressMaxRows +   "]";
  }

  /**
   * 0-based index into the loaded rows; returns the row vector itself, or null after close.
   */
  public Vector<Object> getRow(int index) {
    return resultRows_ != null ? resultRows_.get(index) : null;
  }

  /**
   * Both column accessors return read-only views, or null when no table columns were set.
   */
  public List<String> getColumnNames() {
    return tableColumns != null ? Collections.unmodifiableList(TableColumns.getColumns(tableColumns)) : null;
  }

  public List<TableColumn> getTableColumns() {
    return tableColumns != null ? Collections.unmodifiableList(tableColumns) : null;
  }

  public void setTableColumns(List<TableColumn> columns) {
    this.tableColumns = columns;
  }

  /**
   * Does nothing when no column list is set or when an equal entry is already present.
   */
  public void addTableColumn(String column, int index) {
    if (tableColumns != null) {
      TableColumn tableColumn = TableColumn.of(column);
      if (!tableColumns.contains(tableColumn)) {
        tableColumns.add(index, tableColumn);
      }
    }
  }

  public boolean isSuppressMaxRows() {
    return this.suppressMaxRows;
  }

  public void setSuppressMaxRows(boolean suppressMaxRows) {
    this.suppressMaxRows = suppressMaxRows;
  }

  /**
   * Replaces the entry at the 0-based index; does nothing when no column list is set.
   */
  public void setColumnName(int index, String name) {
    if (tableColumns != null) {
      TableColumn column = TableColumn.of(name);
      tableColumns.set(index, column);
    }
  }
}
