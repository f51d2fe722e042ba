/*
 * Static helpers that rebuild a RowSet for a changed column list. One maps each row onto a new
 * column order by name, and the other drops the last column. Both take the column names separately
 * from the set's own table columns and rebuild the result's table columns from those names.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.lang.VectorTool;

import java.util.List;
import java.util.Vector;

public final class RowSets {

  /**
   * For each new name, looks up its position among the old names. A qualified name that is not
   * found is retried with the part after the first dot, so "JiveStudyData.archiveDate" matches
   * "archiveDate". Names still not found yield an empty string.
   */
  public static Vector<Object> reorderRow(List<String> oldColumnNames, List<String> newColumnNames, Vector<Object> row) {
    Vector<Object> newRow = new Vector<>(row.size());
    for (String newColumnName : newColumnNames) {
      int tempIndex = oldColumnNames.indexOf(newColumnName);
      if (tempIndex == -1 && newColumnName.contains(".")) {
        String column = newColumnName.split("\\.")[1];
        tempIndex = oldColumnNames.indexOf(column);
      }
      if (tempIndex > -1) {
        newRow.add(row.get(tempIndex));
      } else {
        newRow.add("");
      }
    }
    return newRow;
  }

  /**
   * When VectorTool.equals reports the lists equal, the same instance comes back. Otherwise a new
   * set keeps the offset and total but not the error servers or the trimmed and suppressMaxRows
   * flags.
   */
  public static RowSet reorderRowSet(List<String> oldColumnNames, List<String> newColumnNames, RowSet rowSet) {
    boolean reorderRows = !VectorTool.equals(oldColumnNames, newColumnNames);

    if (reorderRows) {
      int estimatedNewSize = rowSet.getSizeOfResultSet();
      // Create a new vector
      Vector<Vector<Object>> resultRows = new Vector<>(estimatedNewSize);
      for (int i = 0; i < rowSet.size(); i++) {
        Vector<Object> row = rowSet.getRow(i);
        resultRows.add(reorderRow(oldColumnNames, newColumnNames, row));
      }
      RowSet reorderRowSet = new RowSet(resultRows, newColumnNames.size(), rowSet.getOffset(), estimatedNewSize);
      List<TableColumn> columns = Lists.newArrayList(0);
      reorderRowSet.setTableColumns(columns);
      for (int i = 0; i < newColumnNames.size(); i++) {
        reorderRowSet.addTableColumn(newColumnNames.get(i), i);
      }
      return reorderRowSet;
    }

    return rowSet;
  }

  /**
   * Changes its inputs in place: the last name is removed from oldColumnNames, and the matching
   * cell from each row vector, which the returned set shares. With five names, index 4 is removed
   * and the result has four columns.
   */
  public static RowSet removeLastColumn(List<String> oldColumnNames, RowSet rowSet) {
    int estimatedNewSize = rowSet.getSizeOfResultSet();
    // Create a new vector
    Vector<Vector<Object>> resultRows = new Vector<>(estimatedNewSize);
    int removeColumnIndex = oldColumnNames.size() - 1;
    oldColumnNames.remove(removeColumnIndex);
    for (int i = 0; i < rowSet.size(); i++) {
      Vector<Object> row = rowSet.getRow(i);
      row.remove(removeColumnIndex);
      resultRows.add(row);
    }

    ExtendedRowSet retainedRowSet = new ExtendedRowSet(resultRows, removeColumnIndex, rowSet.getOffset(), estimatedNewSize);

    retainedRowSet.setErrorServers(rowSet.getErrorServers());
    List<TableColumn> retainedTableColumns = Lists.newArrayList(oldColumnNames.size());
    for (String column : oldColumnNames) {
      TableColumn tableColumn = TableColumn.of(column);
      retainedTableColumns.add(tableColumn);
    }
    retainedRowSet.setTableColumns(retainedTableColumns);
    // keep the trimmed flag of the original result
    retainedRowSet.setResultTrimmed(rowSet.isResultTrimmed());
    return retainedRowSet;
  }
}
