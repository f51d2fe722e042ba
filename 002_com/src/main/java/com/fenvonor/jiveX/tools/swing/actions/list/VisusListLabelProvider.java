/*
 * Maps a list entry to the value VisusList renders instead.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

public interface VisusListLabelProvider<T> {
	public Object getValue(T object);
}
