package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table with a sort header, page-wise mouse wheel scrolling and selection change notification.
 */
public class VisusJTable extends BaseJTable
{
    private static final long serialVersionUID = 1L;

    public static final String FONT_CHANGED_PROPERTY = "fontChanged";
    public static final String SELECTION_CHANGED_PROPERTY = "selectionChanged";

    private int scrollFactor = 2;
    /**
     * Scrolls the nearest enclosing JScrollPane by a fraction of the visible table height per
     * wheel notch, instead of the pane's usual row-wise step.
     */
    private final MouseWheelListener wheelListener = new MouseWheelListener() {
        @Override
        public void mouseWheelMoved(MouseWheelEvent e)
        {
            JScrollPane scrollPane = null;
            Container parent = VisusJTable.this.getParent();

            // Walks up all ancestors rather than checking only the direct parent, because the
            // table normally sits in a JViewport inside the scroll pane.
            while (parent != null)
            {
                if (parent instanceof JScrollPane)
                {
                    scrollPane = (JScrollPane) parent;
                    break;
                }
                parent = parent.getParent();
            }

            if (scrollPane != null)
            {
                // The pane's built-in wheel scrolling is switched off and never turned back on, so
                // only this listener moves the bar for each wheel event.
                if (scrollPane.isWheelScrollingEnabled())
                {
                    scrollPane.setWheelScrollingEnabled(false);
                }

                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                int currentPos = scrollBar.getValue();
                int visibleHeightOfTab = 0;

                if (VisusJTable.this.getVisibleRect() != null)
                {
                    // One notch scrolls visible height / scrollFactor pixels, e.g. 400 / 2 = 200.
                    // A scrollFactor of 0 throws ArithmeticException here.
                    visibleHeightOfTab = VisusJTable.this.getVisibleRect().height / VisusJTable.this.scrollFactor;
                }

                // A positive rotation scrolls down: currentPos - 200 * (1 * -1) = currentPos +
                // 200. The scroll bar's model keeps the value within its range.
                scrollBar.setValue(currentPos - visibleHeightOfTab * (e.getWheelRotation() * -1));
            }
        }
    };

    private static final Logger logger = LoggerFactory.getInstance("jx.swing.jtable");

    /** the column that is shown as "sorted" in jTableHeader */
    protected int sortedColumnIndex;
    protected boolean sortedAscending;

    private Color differentBackground = null;
    private Color diverseBackground = null;
    private Color diverseBackground2 = null;
    private Color otherBackground = null;

    private int cellOpacity;

    private Font labelFont = null;

    private SortHeaderRenderer headerRenderer;
    protected int placeholderIndex;

    private boolean dragSelectionEnabled;

    private boolean fillsViewportHeight;

    public VisusJTable()
    {
        this(null, null, null);
    }

    public VisusJTable(TableModel tm)
    {
        this(tm, null, null);
    }

    public VisusJTable(TableModel tm, TableColumnModel cm)
    {
        this(tm, cm, null);
    }

    public VisusJTable(TableModel tm, TableColumnModel cm, ListSelectionModel sm)
    {
        super(tm, cm, sm);
        initVisusTable();
    }

    public VisusJTable(int rows, int cols)
    {
        this(new DefaultTableModel(rows, cols));
    }

    @SuppressWarnings("rawtypes")
    public VisusJTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
        initVisusTable();
    }

    public VisusJTable(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
        initVisusTable();
    }

    /**
     * Ignores any value given to setBackground and always reads the look and feel default, so the
     * derived colors below follow the look and feel.
     */
    @Override
    public Color getBackground()
    {
        return UIManager.getDefaults().getColor("Table.background");
    }

    public Color getAlternateBackgroundColor()
    {
        return UIManager.getDefaults().getColor("Table.alternateRowColor");
    }

    /**
     * The derived colors are computed on first use and cached until invalidate() clears them.
     */
    public Color getDifferentBackgroundColor()
    {
        if (differentBackground == null)
        {
            differentBackground = SwingTool.deriveDifferentColor(getBackground());
        }

        return differentBackground;
    }

    public Color getDiverseBackgroundColor()
    {
        if (diverseBackground == null)
        {
            diverseBackground = SwingTool.deriveDiverseColor(getBackground());
        }

        return diverseBackground;
    }

    public Color getDiverseBackgroundColor2()
    {
        if (diverseBackground2 == null)
        {
            diverseBackground2 = SwingTool.deriveDiverseColor2(getBackground());
        }

        return diverseBackground2;
    }

    public Color getOtherBackgroundColor()
    {
        if (otherBackground == null)
        {
            otherBackground = SwingTool.deriveOtherColor(getBackground());
        }

        return otherBackground;
    }

    @Override
    public void invalidate()
    {
        // Dropping the cached colors makes the next getter derive them again from the current
        // Table.background.
        super.invalidate();
        differentBackground = null;
        diverseBackground = null;
        diverseBackground2 = null;
        otherBackground = null;
    }

    /**
     * specify which column is sorted and in what direction.
     * this method tells this class that it should show this a sorted
     * table. the jTableHeader is updated accordingly. if the given
     * <code>columnIdx</code> does not correspond with an existing
     * column in <code>this.getColumnModel()</code> no exception is
     * thrown.
     *
     *  @param columnIdx what colum to place arrow in the header
     *  @param ascending if <code>true</code> arrow is pointing up
     *                   else arrow is pointing down
     */
    public void setHeaderSort(int columnIdx, boolean ascending)
    {
        // Only stores the values, without a range check or repaint; the header renderer reads them
        // the next time the header is painted.
        sortedColumnIndex = columnIdx;
        sortedAscending = ascending;
    }

    /**
     * internal method for setting th correct column index in case another column
     * was moved. This method will do a lazy/deferred operation so that
     * the setting of the column index happens later on the event dispatch thread.
     *
     * @param idx The index to set.
     */
    private void lazySetSortedcolumnIndex(final int idx)
    {
        // The index changes only when the queued runnable runs on the event dispatch thread, so
        // getSortedColumnIndex still returns the old value right after a move.
        SwingUtilities.invokeLater(new LoggedRunnable(logger) {
            @Override
            public void execute()
            {
                sortedColumnIndex = idx;
            }
        });
    }

    /**
     * specify which column is sorted and in what direction.
     * this method tells this class that it should show this a sorted
     * table. the jTableHeader is updated accordingly. if the given
     * column does not correspond with an existing
     * column in the header's column model no exception is
     * thrown.
     *
     * @param tc the column to place arrow in the header
     * @param ascending if <code>true</code> arrow is pointing up
     *                  else arrow is pointing down
     */
    public void setHeaderSort(Object tc, boolean ascending)
    {
        sortedAscending = ascending;

        try
        {
            // getColumnIndex throws IllegalArgumentException when no column has this identifier
            // (also for null); that case becomes -1, meaning no sorted column.
            sortedColumnIndex = getTableHeader().getColumnModel().getColumnIndex(tc);
        }
        catch (Exception ignored)
        {
            sortedColumnIndex = -1; // column not found
        }
    }

    @Override
    public void columnMoved(TableColumnModelEvent event)
    {
        // Keeps the index in view positions. Example: sorted column 2, move 2 -> 3 gives 3; sorted
        // column 3, move 2 -> 3 gives 2. Events with from == to change nothing and are ignored.
        int from = event.getFromIndex();
        int to = event.getToIndex();

        //Correct "sorted" column index to reflect the last move operation
        if (sortedColumnIndex >= 0 && sortedColumnIndex == from)
        {
            if (from != to)
            {
                lazySetSortedcolumnIndex(to);
            }
        }
        else if (sortedColumnIndex >= 0 && from < to && sortedColumnIndex > from && sortedColumnIndex <= to)
        {
            //A column was moved from before the "sorted" column to at or after it
            lazySetSortedcolumnIndex(sortedColumnIndex - 1);
        }
        else if (sortedColumnIndex >= 0 && from > to && sortedColumnIndex >= to && sortedColumnIndex < from)
        {
            //A column was moved from after the "sorted" column to at or before it
            lazySetSortedcolumnIndex(sortedColumnIndex + 1);
        }
        super.columnMoved(event);
    }

    @Override
    public void columnRemoved(TableColumnModelEvent event)
    {
        //Respond if the sorted column was remove by resetting the sorted
        //column index to the initial/default state.
        if (sortedColumnIndex == event.getFromIndex())
        {
            // -1 is the unsorted state, so the header then shows no arrow.
            lazySetSortedcolumnIndex(-1);
        }
        else if (sortedColumnIndex > event.getFromIndex())
        {
            lazySetSortedcolumnIndex(sortedColumnIndex - 1);
        }
        super.columnRemoved(event);
    }

    /**
     * initVisusHeader runs before sortedColumnIndex is set to -1; this works because the renderer
     * reads the index only when the header paints.
     */
    private void initVisusTable()
    {
        initVisusHeader();
        initMouseWheelListener();
        cellOpacity = 225;
        sortedColumnIndex = -1;
        sortedAscending = false;

        // init label font
        labelFont = UIManager.getDefaults().getFont("Label.font");

        if (labelFont == null)
        {
            // Fallback for look and feels that define no Label.font.
            labelFont = new JLabel().getFont();
        }

        SelectionChangeListener tListener = new SelectionChangeListener(this);
        this.getSelectionModel().addListSelectionListener(tListener);
        // One listener serves both the row and the column selection model; it tells them apart by
        // the event source.
        this.getColumnModel().getSelectionModel().addListSelectionListener(tListener);

        setDragSelectionEnabled(true);
    }

    Font getLabelFont()
    {
        return labelFont;
    }

    private void initMouseWheelListener()
    {
        this.addMouseWheelListener(wheelListener);
    }

    /**
     * initialise header with dedicated style and header renderer.
     */
    protected void initVisusHeader()
    {
        JTableHeader header = getTableHeader();

        header.setName("tableHeader");
        header.setDefaultRenderer(getVisusTableHeaderRenderer());
        header.updateUI();
    }

    protected TableCellRenderer getVisusTableHeaderRenderer()
    {
        // One renderer per table, created on first use and reused afterwards.
        if (headerRenderer == null)
        {
            headerRenderer = new SortHeaderRenderer();
        }

        return headerRenderer;
    }

    public int getSortedColumnIndex()
    {
        return sortedColumnIndex;
    }

    public boolean isSortedColumnAscending()
    {
        return sortedAscending;
    }

    @Override
    public void repaint()
    {
        // The header is repainted together with the table so the sort arrow follows setHeaderSort.
        // The header is null when the table has none.
        JTableHeader header = getTableHeader();

        if (header != null)
        {
            header.repaint();
        }
        super.repaint();
    }

    /**
     * @param rows
     *            indexes of the rows to select
     */
    public void setSelectedRows(int[] rows)
    {
        // An empty array clears the selection; a null array throws NullPointerException.
        if (rows.length == 0)
        {
            clearSelection();
        }
        else
        {
            boolean first = true;

            // Each range is passed as inclusive start and end indices. The first range replaces
            // the old selection, and the later ones are added to it.
            for (int[] range : ArrayUtils.getIntervals(rows))
            {
                if (first)
                {
                    first = false;
                    setRowSelectionInterval(range[0], range[1]);
                }
                else
                {
                    addRowSelectionInterval(range[0], range[1]);
                }
            }
        }
    }

    /**
     * Get the opacity to be used when rendering cells
     * @return The cell opacity in the range 0-255
     */
    public int getCellOpacity()
    {
        return cellOpacity;
    }

    /**
     * Sets the opacity to be used when rendering cells
     * @param newOpacity The cell opacity in the range 0-255
     */
    public void setCellOpacity(int newOpacity)
    {
        // Clamps into 0..255, e.g. 300 -> 255 and -5 -> 0.
        if (newOpacity > 0xff)
        {
            newOpacity = 0xff;
        }
        else if (newOpacity < 0x00)
        {
            newOpacity = 0x00;
        }

        cellOpacity = newOpacity;
    }

    @Override
    public void setFillsViewportHeight(boolean b)
    {
        // Kept in this class rather than passed to super; getScrollableTracksViewportHeight below
        // reads it.
        fillsViewportHeight = b;
    }

    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        Container parent = this.getParent();
        if (!(parent instanceof JViewport))
        {
            return false;
        }
        // The table is stretched to the viewport only while its rows are shorter than the
        // viewport, e.g. preferred 120 < viewport 300. Once the rows are taller, it scrolls.
        return fillsViewportHeight && getPreferredSize().height < parent.getHeight();
    }

    @Override
    public void setFont(Font f)
    {
        Font oldFont = getFont();
        // Gives the active editor and every column's DefaultCellEditor the new font, so cells
        // being edited match the table. FONT_CHANGED_PROPERTY is fired after super.setFont.
        if (getCellEditor() instanceof DefaultCellEditor)
        {
            ((DefaultCellEditor) getCellEditor()).getComponent().setFont(f);
        }

        int countColumns = getColumnModel().getColumnCount();
        TableCellEditor headerEditor = null;

        for (int i = 0; i < countColumns; i++)
        {
            TableColumn tableColumn = getColumnModel().getColumn(i);
            if (tableColumn.getCellEditor() instanceof DefaultCellEditor)
            {
                ((DefaultCellEditor) tableColumn.getCellEditor()).getComponent().setFont(f);
            }
        }

        super.setFont(f);
        firePropertyChange(FONT_CHANGED_PROPERTY, oldFont, f);
    }

    /**
     * Enables selection of cells by drag. If disabled, dragging is reserved for table cells and their highligting.
     * @param dragSelectionEnabled Whether dragging can select ranges of cells.
     */
    public void setDragSelectionEnabled(boolean dragSelectionEnabled)
    {
        this.dragSelectionEnabled = dragSelectionEnabled;
    }

    /**
     * Returns whether selection of cells by drag is enabled.
     * @return Whether selection of cells by drag is enabled.
     */
    public boolean isDragSelectionEnabled()
    {
        return dragSelectionEnabled;
    };

    @Override
    public boolean isCellSelected(int row, int column)
    {
        // Frame 0 is getStackTrace, 1 is this method and 2 is its caller. The check succeeds only
        // when canStartDrag calls this method directly.
        if (!isDragSelectionEnabled())
        {
            // When drag selection is disabled, any cell counts as selected if asked from canStartDrag,
            // so that a drag can start from a single cell.
            final int canStartDragStackIndex = 2;
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            for (int i = 0; i < canStartDragStackIndex + 1; ++i)
            {
                if (stack[i].getMethodName().equals("canStartDrag"))
                {
                    return true;
                }
            }
        }

        return super.isCellSelected(row, column);
    }

    public void setScrollFactor(int scrollFactor)
    {
        // Must not be 0, because the wheel listener divides by it.
        this.scrollFactor = scrollFactor;
    }

    /**
     * Fires a selection change property event when the row or column selection changes.
     */
    private class SelectionChangeListener implements ListSelectionListener
    {
        JTable tbl;

        SelectionChangeListener(JTable table)
        {
            this.tbl = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent event)
        {
            // Row events are reported only when row selection is allowed, and column events only
            // when column selection is allowed.
            if (event.getSource() == tbl.getSelectionModel() && tbl.getRowSelectionAllowed())
            {
                //Row selection changed
                int first = event.getFirstIndex();
                int last = event.getLastIndex();
                // The old value is null, so the property change is always delivered, also while
                // the selection is still adjusting. The array holds the first and last changed
                // index.
                firePropertyChange(SELECTION_CHANGED_PROPERTY, null, new int[] { first, last });
            }
            else if (event.getSource() == tbl.getColumnModel().getSelectionModel() && tbl.getColumnSelectionAllowed())
            {
                int first = event.getFirstIndex();
                int last = event.getLastIndex();
                firePropertyChange(SELECTION_CHANGED_PROPERTY, null, new int[] { first, last });
            }

            if (event.getValueIsAdjusting())
            {
            }
        }
    }
}
