/*
 * Renders each table header cell as a left-aligned label in the header's own colours and font,
 * optionally followed by a sort arrow. For a VisusJTable it reads the sorted column index and
 * direction at each call. For any other table the index stays -1, so no column matches and each
 * column gets the no-sort icon.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * renders sort arrow in table header.
 */
public class SortHeaderRenderer extends DefaultTableCellRenderer
{
    final private static Icon noSortIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.NONE).getIcon();
    final private static Icon ascendingIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.ASCENDING).getIcon();
    final private static Icon descendingIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.DESCENDING).getIcon();

    private final boolean showSortIcon;

    public SortHeaderRenderer()
    {
        this(true);
    }

    public SortHeaderRenderer(boolean showSortIcon)
    {
        this.showSortIcon = showSortIcon;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // -1 matches no column index, so tables that are not a VisusJTable never show a
        // directional arrow.
        int sortColumnIdx = -1;
        boolean sortAscending = true;
        if (table instanceof VisusJTable)
        {
            VisusJTable vt = (VisusJTable) table;
            sortColumnIdx = vt.getSortedColumnIndex();
            sortAscending = vt.isSortedColumnAscending();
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

        // The same renderer instance serves every header cell, so text, border and icon are set
        // again on each call instead of keeping the previous cell's values.
        setText((value == null) ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        if (showSortIcon)
        {
            Icon icon = (sortAscending) ? ascendingIcon : descendingIcon;
            // Example: sortColumnIdx 2 and sortAscending false gives column 2 the descending icon
            // and every other column the no-sort icon.
            setIcon((column == sortColumnIdx) ? icon : noSortIcon);
        }
        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
        return this;
    }
}
