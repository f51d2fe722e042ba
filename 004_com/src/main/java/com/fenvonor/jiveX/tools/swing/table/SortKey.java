/*
 * Pairs a column index with a sort direction as a serializable value.
 */
package com.fenvonor.jiveX.tools.swing.table;

/**
 * A simple container for column/ascending.
 * 
 */
public class SortKey implements java.io.Serializable {
  private static final long serialVersionUID = -844690660021412517L;

  public int column;

  public boolean ascending;

  public SortKey(int column, boolean ascending) {
    this.column = column;
    this.ascending = ascending;
  }

  /**
   * Hash and equality use only the column, so two keys for one column with opposite directions are
   * equal, and a hash set keeps one key per column.
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + column;
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SortKey)) {
      return false;
    }
    SortKey other = (SortKey) obj;
    if (column != other.column) {
      return false;
    }

    return true;
  }
}
