package com.fenvonor.jiveX.tools.swing.table;

/**
 * @param <T> The type of a row item.
 * The TableFilter class filters table rows based on given values from table cells.
 */
public interface VisusTableFilter<T>
{
	/**
	 * The interface gives no fixed meaning to the result; the caller that applies the filter
	 * decides.
	 */
	public boolean filter(T t);
}
