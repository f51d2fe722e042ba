/*
 * Paints row numbers beside a JTable, matching each table row's height, selection and alternating
 * background, for use as a scroll pane's row header. The constructor attaches listeners to the
 * table model, the selection model, the vertical scroll bar and this component's own resizing;
 * each of them only repaints, and destroy removes the same listener instances. All drawing happens
 * in paintComponent, which grows the header to the scrolled view's height, fills the background,
 * then draws the numbers, the outline and the border. When no scroll pane was given, only the
 * default painting takes place.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.awt.VisusColor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The TableRowHeader shows the row numbers of a table on the left side of a JScrollPane.
 * Instantiate this class with your scrollpane, pass your JTable.
 */
public class VisusTableRowHeader extends JComponent
{

    private final JTable table;
    private final JScrollPane scrollPane;
    /**
     * Offset added to every displayed number; with 0 the first row shows 1.
     */
    private int startIndex;
    private static final Logger logger = LoggerFactory.getInstance("jx.swing.tablerowheader");

    /**
     * This constructor creates a rowheader of a scrollpane
     * @param jScrollPane Your current JScrollPane
     * @param table The current JTable which is inside the scrollpane
     */
    public VisusTableRowHeader(final JScrollPane jScrollPane, final JTable table)
    {
        super();
        scrollPane = jScrollPane;
        this.table = table;
        // The listener is attached to the model the table holds at construction; destroy removes
        // it from whatever model the table holds at that later point.
        this.table.getModel().addTableModelListener(tableModelListener);
        this.table.getSelectionModel().addListSelectionListener(listSelectionListener);
        addComponentListener(resizeListener);
        if(scrollPane!=null)
        {
            scrollPane.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);
        }
        // The initial width is 50 pixels; adjustHeight replaces the height once the view is
        // taller.
        setPreferredSize(new Dimension(50, 100));
        if(logger.debugIsEnabled())
            logger.debug("TableRowHeader created: " + this);
    }

    private AdjustmentListener adjustmentListener = new AdjustmentListener()
    {
        public void adjustmentValueChanged(final AdjustmentEvent ae)
        {
            repaint();
        }
    };

    private ListSelectionListener listSelectionListener = new ListSelectionListener()
    {
        public void valueChanged(final ListSelectionEvent lse)
        {
            repaint();
            if(logger.debugIsEnabled())
                logger.debug("List selection has changed.");
        }
    };

    private TableModelListener tableModelListener = new TableModelListener()
    {
        public void tableChanged(final TableModelEvent tme)
        {
            repaint();
            if(logger.debugIsEnabled())
                logger.debug("Table model has changed.");
        }
    };

    private ComponentAdapter resizeListener = new ComponentAdapter()
    {

        public void componentResized(final ComponentEvent e)
        {
            super.componentResized(e);
            repaint();
        }
    };


    /**
     * Counterpart to the constructor: detaches each listener it attached, skipping any model,
     * selection model or scroll bar that is null.
     */
    public void destroy()
    {
        if(table!=null)
        {
            TableModel model = table.getModel();
            if(model!=null)
            {
                model.removeTableModelListener(tableModelListener);
            }
            ListSelectionModel selectionModel = table.getSelectionModel();
            if(selectionModel!=null)
            {
                selectionModel.removeListSelectionListener(listSelectionListener);
            }
        }
        if(scrollPane!=null)
        {
            JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
            if(verticalScrollBar!=null)
            {
                verticalScrollBar.removeAdjustmentListener(adjustmentListener);
            }
        }
        removeComponentListener(resizeListener);
        if(logger.debugIsEnabled())
            logger.debug("TableRowHeader destroyed.");
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(final Graphics g)
    {
        super.paintComponent(g);
        // A copy of the graphics context is used so the font and colours set below do not carry
        // over to other painting; the copy is disposed at the end.
        final Graphics newGraphics = g.create();
        if(scrollPane!=null)
        {
            adjustHeight();
            newGraphics.setFont(table.getFont());
            newGraphics.setColor(scrollPane.getBackground());
            newGraphics.fillRect(0, 0, getWidth(), getHeight());
            paintRowNumbers(newGraphics);
            paintVerticalLines(newGraphics);
            paintBorder(newGraphics);
        }
        newGraphics.dispose();
    }

    private void adjustHeight()
    {
        Dimension viewSize = scrollPane.getViewport().getViewSize();

        // The header only grows: a 400-pixel header under a 600-pixel view becomes 600 high, but
        // it is never shrunk when rows are removed.
        if(getHeight() < viewSize.height)
        {
            Dimension size = getPreferredSize();
            size.height = viewSize.height;
            setSize(size);
            setPreferredSize(size);
        }
    }


    private void paintRowNumbers(final Graphics g)
    {
        Point viewPosition = scrollPane.getViewport().getViewPosition();
        int viewPortHeight = scrollPane.getViewport().getHeight();
        FontMetrics fm = g.getFontMetrics();
        boolean corruptClip = false;
        Rectangle clipBounds = g.getClipBounds();
        // When the clip does not start at the view position, cell coordinates are shifted up by
        // the scroll offset so the rows still line up with the table.
        if(clipBounds.y != viewPosition.y)
        {
            corruptClip = true;
        }
        Color bgColor = table.getBackground();
        Color bgColorAlternate = SwingTool.getAlternateBackgroundColor(bgColor);
        Color alternateForegroundColor = new VisusColor(table.getForeground()).aBitDarker();
        // Backgrounds are filled for every row, while grid lines and numbers are drawn only for
        // rows inside the viewport.
        for(int r = 0;r < table.getRowCount();r++)
        {
            Rectangle cellRect = table.getCellRect(r, 0, false);
            boolean rowSelected = table.isRowSelected(r);
            if(rowSelected)
            {
                g.setColor(table.getSelectionBackground());
            }
            else if(r % 2 == 0)
            {
                g.setColor(bgColorAlternate);
            }
            else
            {
                g.setColor(bgColor);
            }
            int cellYPosition = cellRect.y;
            if(corruptClip)
            {
                int adjustment = viewPosition.y;
                // For example, with the view scrolled to 200, a row at y 240 is drawn at 40.
                cellYPosition -= adjustment;
            }
            g.fillRect(0, cellYPosition, getWidth(), cellRect.height);

            // A row counts as visible if any part of it lies between the viewport's top and bottom
            // edges.
            boolean isVisible = (cellRect.y + cellRect.height - viewPosition.y >= 0) && (cellRect.y < viewPosition.y + viewPortHeight);

            if(isVisible)
            {
                g.setColor(table.getGridColor());
                g.drawLine(0, cellYPosition + cellRect.height, getWidth(), cellYPosition + cellRect.height);

                g.setColor(rowSelected ? table.getSelectionForeground() : alternateForegroundColor);
                // The displayed number is the index plus one plus startIndex, so with startIndex
                // 100 the first row reads 101.
                String s = Integer.toString((r + 1) + startIndex);
                // Right-aligns the number, leaving 8 pixels free at the right edge.
                int width = getWidth() - fm.stringWidth(s) - 8;
                // Centres the text vertically: for a 20-pixel row, a 12-point font and a descent
                // of 3, the baseline sits 20 - (20 - 12 + 3) / 2 = 15 pixels below the row's top
                // in integer arithmetic.
                int height = cellYPosition + cellRect.height - ((cellRect.height - fm.getFont().getSize() + fm.getDescent()) / 2);
                g.drawString(s, width, height);
            }

        }
    }

    private void paintVerticalLines(final Graphics g)
    {

        // An outline is drawn around the whole header in the grid colour only when the table shows
        // vertical grid lines.
        if(table.getShowVerticalLines())
        {
            g.setColor(table.getGridColor());
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
     */
    protected void paintBorder(final Graphics g)
    {

        // Draws the top, right and bottom edges in black, leaves the left edge open, and restores
        // the caller's colour.
        final Color c = g.getColor();
        g.setColor(Color.BLACK);
        final int width = getWidth() - 1;
        final int height = getHeight() - 1;
        g.drawLine(0, 0, width, 0);
        g.drawLine(width, 0, width, height);
        g.drawLine(0, height, width, height);
        g.setColor(c);

    }

    /**
     * This method sets the start index for the rowNumbers.
     * 
     * @param startIndex the row for row 1
     */
    public void setRowStartIndex(final int startIndex)
    {
        // No repaint is requested here, so the new numbering appears at the next paint.
        this.startIndex = startIndex;
        if(logger.debugIsEnabled())
            logger.debug("TableRowHeader setting startIndex='" + startIndex + "'.");
    }
    
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "VisusTableRowHeader [table=" + table + ", scrollPane="
				+ scrollPane + ", startIndex=" + startIndex + "]";
	}
}
