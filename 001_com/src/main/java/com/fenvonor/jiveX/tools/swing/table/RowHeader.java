/*
 * Draws a column of row numbers beside a JTable inside a scroll pane, shading and highlighting
 * each row band to match the table. The constructor registers listeners on the table model, the
 * selection model, the vertical scroll bar and the component's own resizing, and each of them
 * triggers a repaint. dispose removes all of them again, so it has to run before the header is
 * dropped while the table stays alive. Each paint first grows the header to the viewport's view
 * height, then draws row bands and numbers, then grid lines, then the border.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.awt.ScaledColor;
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

public class RowHeader extends JComponent {

    private final JTable table;
    private final JScrollPane scrollPane;
    /**
     * Offset added to every displayed number; with a value of 100, the first row reads 101.
     */
    private int startIndex;
    private static final Logger logger = LoggerFactory.getInstance("jx.swing.tablerowheader");

    /**
     * Each listener below only repaints the header; the selection and model listeners also log at
     * debug level.
     */
    private AdjustmentListener adjustmentListener = new AdjustmentListener() {
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
	    RowHeader.this.repaint();
	}
    };
    private ListSelectionListener selectionListener = new ListSelectionListener() {
	@Override
	public void valueChanged(ListSelectionEvent e) {
	    RowHeader.this.repaint();
	    if (logger.debugIsEnabled()) {
		logger.debug("List selection has changed.");
	    }
	}
    };
    private TableModelListener tableModelListener = new TableModelListener() {
	@Override
	public void tableChanged(TableModelEvent e) {
	    RowHeader.this.repaint();
	    if (logger.debugIsEnabled()) {
		logger.debug("Table model has changed.");
	    }
	}
    };
    private ComponentAdapter componentListener = new ComponentAdapter() {
	@Override
	public void componentResized(ComponentEvent e) {
	    super.componentResized(e);
	    RowHeader.this.repaint();
	}
    };

    /**
     * The table and its model and selection model must be non-null here. The scroll pane may be
     * null, in which case no scroll listener is added and paintComponent draws nothing of its own.
     * Only the 100-pixel height of the preferred size is later raised by updateSize.
     */
    public RowHeader(JScrollPane scrollPane, JTable table) {
	this.scrollPane = scrollPane;
	this.table = table;
	this.table.getModel().addTableModelListener(tableModelListener);
	this.table.getSelectionModel().addListSelectionListener(selectionListener);
	addComponentListener(componentListener);
	if (this.scrollPane != null) {
	    this.scrollPane.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);

	}
	this.setPreferredSize(new Dimension(50, 100));
	if (logger.debugIsEnabled()) {
	    logger.debug("TableRowHeader created: " + this);
	}
    }

    @Override
    public String toString() {
	return "VisusTableRowHeader [table=" + table + ", scrollPane="
		+ scrollPane + ", startIndex=" + startIndex + "]";
    }

    /**
     * Undoes each registration made by the constructor, checking every reference for null, so with
     * a null scroll pane only the table and component listeners are removed.
     */
    public void dispose() {
	if (table != null) {
	    TableModel model = table.getModel();
	    if (model != null) {
		model.removeTableModelListener(tableModelListener);
	    }
	    ListSelectionModel selModel = table.getSelectionModel();
	    if (selModel != null) {
		selModel.removeListSelectionListener(selectionListener);
	    }
	}
	if (this.scrollPane != null) {
	    final JScrollBar verticalScrollBar = this.scrollPane.getVerticalScrollBar();
	    if (verticalScrollBar != null) {
		verticalScrollBar.removeAdjustmentListener(adjustmentListener);
	    }
	}
	this.removeComponentListener(componentListener);
	if (logger.debugIsEnabled()) {
	    logger.debug("TableRowHeader destroyed.");
	}
    }

    @Override
    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	// Draws on a copy of the graphics context so font and color changes stay local; the copy is
	// disposed at the end.
	Graphics g2 = g.create();
	if (this.scrollPane != null) {
	    // Resizing first keeps the header at least as tall as the scrolled view, so rows outside
	    // the visible area still fall within its bounds.
	    updateSize();
	    g2.setFont(table.getFont());
	    g2.setColor(this.scrollPane.getBackground());
	    g2.fillRect(0, 0, getWidth(), getHeight());
	    paintRowNumbers(g2);
	    paintGridLines(g2);
	    paintBorder(g2);
	}
	g2.dispose();
    }

    /**
     * Only ever grows the header. With a view 2000 pixels high and a header 100 high, both size
     * and preferred size become the preferred width by 2000; a taller header is left as it is.
     */
    private void updateSize() {
	Dimension dimension = this.scrollPane.getViewport().getViewSize();
	Dimension dimension1;
	if (getHeight() < dimension.height) {
	    dimension1 = getPreferredSize();
	    dimension1.height = dimension.height;
	    setSize(dimension1);
	    setPreferredSize(dimension1);
	}
    }

    /**
     * Walks every table row and fills its band with the selection background, the shadow color on
     * even rows, or the table background on odd rows. A grid line and a right-aligned number are
     * drawn only for rows that overlap the visible viewport.
     */
    private void paintRowNumbers(Graphics g2) {
	Point viewPos = this.scrollPane.getViewport().getViewPosition();
	int viewHeight = this.scrollPane.getViewport().getHeight();
	FontMetrics fm = g2.getFontMetrics();
	// when the clip does not start at the view position, row coordinates are shifted into view space
	boolean originalPaint = g2.getClipBounds().y != viewPos.y;
	Color background = table.getBackground();
	Color altRowColor = SwingTool.getShadowColor(background);
	ScaledColor textColor = new ScaledColor(table.getForeground()).dim();
	boolean printRowNumbers;
	for (int x, y, row = 0; row < table.getRowCount(); row++) {
	    Rectangle rowRect = table.getCellRect(row, 0, false);
	    boolean rowSelected = table.isRowSelected(row);
	    if (rowSelected) {
		g2.setColor(table.getSelectionBackground());
	    } else if ((row % 2) == 0) {
		g2.setColor(altRowColor);
	    } else {
		g2.setColor(background);
	    }
	    y = rowRect.y;
	    if (originalPaint) {
		y -= viewPos.y;
	    }
	    g2.fillRect(0, y, getWidth(), rowRect.height);
	    // A row counts as visible when its bottom edge reaches the top of the view and its top
	    // lies above the view's bottom. For a view at y=200 with height 300, a 20-pixel row at
	    // y=180 qualifies (180+20-200=0), while one at y=500 does not.
	    printRowNumbers = ((rowRect.y + rowRect.height - viewPos.y) >=
		    0) && (rowRect.y < (viewPos.y + viewHeight));
	    if (printRowNumbers) {
		g2.setColor(table.getGridColor());
		g2.drawLine(0, y + rowRect.height, getWidth(), y +
			rowRect.height);
		g2.setColor(rowSelected ? table.getSelectionForeground() : textColor);
		String rowNumberStr = Integer.toString((row + 1) +
			this.startIndex);
		// Right-aligns the number with an 8-pixel gap from the header's right edge.
		x = (getWidth() - fm.stringWidth(rowNumberStr)) - 8;
		// Places the baseline by moving to the row's bottom, then back up by half the spare
		// height. For a 20-pixel row, font size 12 and descent 3, this subtracts (20-12+3)/2 = 5.
		y = y + rowRect.height - ((rowRect.height -
			fm.getFont().getSize() + fm.getDescent()) / 2);
		g2.drawString(rowNumberStr, x, y);
	    }
	}
    }

    /**
     * Outlines the whole header in the grid color, but only when the table shows vertical lines.
     */
    private void paintGridLines(Graphics g2) {
	if (table.getShowVerticalLines()) {
	    g2.setColor(table.getGridColor());
	    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
    }

    @Override
    protected void paintBorder(Graphics g) {
	Color originalColor = g.getColor();
	g.setColor(Color.BLACK);
	int w = getWidth() - 1;
	int h = getHeight() - 1;
	g.drawLine(0, 0, w, 0);
	g.drawLine(w, 0, w, h);
	g.drawLine(0, h, w, h);
	g.setColor(originalColor);
    }

    /**
     * Only stores the offset and requests no repaint, so new numbers appear at the next paint
     * caused by some other event.
     */
    public void setStartIndex(int index) {
	this.startIndex = index;
	if (logger.debugIsEnabled()) {
	    logger.debug("TableRowHeader setting startIndex='" + index + "'.");
	}
    }
}
