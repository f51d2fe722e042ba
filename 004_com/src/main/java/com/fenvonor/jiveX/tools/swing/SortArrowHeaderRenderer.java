/*
 * Renders table header cells as left-aligned labels that take their colours and font from the
 * table's header. The sorted column gets an ascending or descending arrow icon. The sort column
 * and direction are read from a VisusJTable on each call. For any other table the column stays -1,
 * so every header gets the neutral icon when arrows are shown. The three icons are built once and
 * shared by all instances.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class SortArrowHeaderRenderer extends DefaultTableCellRenderer
{
	private static final Icon noSortIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.NONE).getIcon();
	private static final Icon ascendingIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.ASCENDING).getIcon();
	private static final Icon descendingIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.DESCENDING).getIcon();

	private final boolean showArrows;

	/**
	 * Creates a new SortArrowHeaderRenderer.
	 */
	public SortArrowHeaderRenderer()
	{
		this(true);
	}

	public SortArrowHeaderRenderer(boolean showArrows)
	{
		this.showArrows = showArrows;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column)
	{
		boolean ascending = true;
		int iColumn = -1;
		if (table instanceof VisusJTable)
		{
			VisusJTable t = (VisusJTable) table;
			iColumn = t.getSortedColumnIndex();
			ascending = t.isSortedColumnAscending();
		}
		if (table != null)
		{
			JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		setText((value == null) ? "" : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		// With arrows disabled setIcon is never called, so the renderer keeps whatever icon it
		// already holds.
		if (showArrows)
		{
			Icon arrowIcon = ascending ? ascendingIcon : descendingIcon;
			setIcon(column == iColumn ? arrowIcon : noSortIcon);
		}
		setHorizontalTextPosition(JLabel.LEFT);
		setHorizontalAlignment(JLabel.LEFT);
		setVerticalAlignment(JLabel.CENTER);
		// Returns itself, so a single instance is reconfigured for every header cell it paints.
		return this;
	}
}
