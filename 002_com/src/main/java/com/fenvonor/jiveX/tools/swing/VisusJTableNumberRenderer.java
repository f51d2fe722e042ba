package com.fenvonor.jiveX.tools.swing;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders numbers right aligned, as columns of figures are read.
 */
public class VisusJTableNumberRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public VisusJTableNumberRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
