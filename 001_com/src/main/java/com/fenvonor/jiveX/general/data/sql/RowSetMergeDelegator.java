package com.fenvonor.jiveX.general.data.sql;

import java.sql.SQLException;

/**
 * Delegate that merges a current row set with a result row set into one row set.
 *
 * Thus, every implementing class can support it's own database fields and structures.
 */
public interface RowSetMergeDelegator
{
	/**
	 * Returns one row set combining both; field handling is up to each implementation.
	 */
	public RowSet merge(RowSet currentRowSet, RowSet resultRowSet) throws SQLException;
}
