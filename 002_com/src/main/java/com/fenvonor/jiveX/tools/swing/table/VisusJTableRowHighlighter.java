/*
 * A single callback that tells whether the row at a given index is highlighted.
 */
package com.fenvonor.jiveX.tools.swing.table;

public interface VisusJTableRowHighlighter
{
	public boolean shouldHighlight(int rowIndex);
}
