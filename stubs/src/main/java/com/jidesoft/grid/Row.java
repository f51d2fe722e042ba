// Stand-in for the JIDE Grids row interface (com.jidesoft.grid), a commercial library no registry serves.
package com.jidesoft.grid;

/**
 * One row of a {@link TreeTableModel}: gives the value of each column.
 */
public interface Row
{
	Object getValueAt(int column);
}
