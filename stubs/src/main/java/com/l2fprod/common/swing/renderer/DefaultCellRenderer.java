// Stand-in for the L2FProd cell renderer (com.l2fprod.common.swing.renderer), which no registry serves:
// the plain Swing table/list renderer.
package com.l2fprod.common.swing.renderer;

import javax.swing.table.DefaultTableCellRenderer;

public class DefaultCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public DefaultCellRenderer()
	{
	}
}
