package com.fenvonor.jiveX.database.dbms;

import com.fenvonor.jiveX.general.data.sql.RowSet;

import java.sql.SQLException;

/**
 * A RowSetMergeDelegator delegates the operation of merging two RowSets into
 * one to a different instance.
 */
public interface RowSetMergeDelegator {

  /**
   * merges two RowSets into one
   *
   * @param a first RowSet
   * @param b second RowSet
   * @return the result RowSet
   * @throws SQLException passes any occurring SQLException to the caller
   */
  RowSet merge(RowSet a, RowSet b) throws SQLException;

}
