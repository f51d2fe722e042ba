/*
 * Declares a one-method predicate that decides whether a given object is accepted.
 */
package com.fenvonor.jiveX.tools.swing.table;

public interface Filter<T> {
	public boolean accept(T object);
}
