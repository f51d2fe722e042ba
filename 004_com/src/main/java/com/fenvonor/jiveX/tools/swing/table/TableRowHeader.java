/*
 * Draws a numbered strip beside the rows of a JTable shown in a scroll pane. Listeners on the
 * table model, the selection, the vertical scroll bar and the component's own size each just
 * trigger a repaint, and uninstall detaches them again. A paint first grows the strip to the view
 * height, then fills the background and draws one band per table row. Each visible row gets a line
 * and a label, counted from one and shifted by startIndex, and the frame and border come last.
 * Without a scroll pane only the superclass painting happens.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.tools.awt.ColorWrapper;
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
 * 
 * Component representing the row headers to be used in a JTable.
 * 
 */
public class TableRowHeader extends JComponent {

    /**
     * The table describing the data.
     */
    private final JTable table;

    /**
     * May be null. Then no scroll listener is attached and paintComponent draws nothing of its
     * own.
     */
    private final JScrollPane scrollPane;

    /**
     * Shift value to be added to the row index.
     */
    private int startIndex;

    private static final Logger logger = LoggerFactory.getInstance("jx.swing.tablerowheader");

    /**
     * Listener to scrollbar to repaint component on scroll event.
     */
    private AdjustmentListener scrollListener = new AdjustmentListener() {

        public void adjustmentValueChanged(AdjustmentEvent e) {
            TableRowHeader.this.repaint();
        }
    };

    /**
     * Listener to row selection changes. Will repaint the component.
     */
    private ListSelectionListener selectionListener = new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
            TableRowHeader.this.repaint();

            if (logger.debugIsEnabled()) {
                logger.debug("List selection has changed.");
            }
        }
    };

    /**
     * Listener to model changes. Will repaint the component.
     */
    private TableModelListener modelListener = new TableModelListener() {

        public void tableChanged(TableModelEvent e) {
            repaint();

            if (logger.debugIsEnabled()) {
                logger.debug("Table model has changed.");
            }
        }
    };

    private ComponentAdapter resizeListener = new ComponentAdapter() {

        public void componentResized(ComponentEvent e) {
            super.componentResized(e);
            repaint();
        }
    };

    /**
     * The table must be non-null, because its model and selection model are used at once. The
     * listeners registered here stay attached until uninstall is called.
     */
    public TableRowHeader(JScrollPane scrollPane, JTable table) {
        this.scrollPane = scrollPane;
        this.table = table;

        this.table.getModel().addTableModelListener(this.modelListener);
        this.table.getSelectionModel().addListSelectionListener(this.selectionListener);

        addComponentListener(this.resizeListener);
        
        if (this.scrollPane != null) {
            this.scrollPane.getVerticalScrollBar().addAdjustmentListener(this.scrollListener);
        }

        // Use any temporary size in order to set a size of the component.
        setPreferredSize(new Dimension(50, 100));
        
        if (logger.debugIsEnabled()) {
            logger.debug("TableRowHeader created: " + this);
        }
    }

    public String toString() {
        return "VisusTableRowHeader [table=" + table + ", scrollPane=" + scrollPane + ", startIndex=" + startIndex
                + "]";
    }

    /**
     * Reverses each registration made in the constructor. Without this call, the table, its
     * selection model and the scroll bar keep references to this header through the listeners.
     */
    public void uninstall() {
        if (this.table != null) {
            TableModel model = this.table.getModel();
            if (model != null)
                model.removeTableModelListener(this.modelListener);

            ListSelectionModel selModel = this.table.getSelectionModel();
            if (selModel != null)
                selModel.removeListSelectionListener(this.selectionListener);
        }

        if (this.scrollPane != null) {
            JScrollBar vb = this.scrollPane.getVerticalScrollBar();
            if (vb != null)
                vb.removeAdjustmentListener(this.scrollListener);
        }
        removeComponentListener(resizeListener);
        
        if (logger.debugIsEnabled()) {
            logger.debug("TableRowHeader destroyed.");
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Works on a copy of the graphics, so the font and colour changes below stay out of the
        // caller's context. The copy is disposed at the end.
        Graphics gc = g.create();
        if (this.scrollPane != null) {
            
            // Check row height and preferred heigh. 
            // As it can happen that the set a height is less than the resulting row height and therefore row title does not fit.
            updatePreferredHeight();
            
            gc.setFont(this.table.getFont());
            gc.setColor(this.scrollPane.getBackground());
            gc.fillRect(0, 0, getWidth(), getHeight());

            paintRowNumbers(gc);
            paintGridLines(gc);
            paintBorder(gc);
        }
        gc.dispose();
    }

    /**
     * Grows the component to the viewport's view height when it is shorter, and never shrinks it.
     * Example: height 100 and view height 400 set both the size and the preferred height to 400,
     * keeping the preferred width.
     */
    private void updatePreferredHeight() {
        Dimension d = scrollPane.getViewport().getViewSize();
        if (this.getHeight() < d.height) {
            Dimension oldSize = getPreferredSize();
            oldSize.height = d.height;
            setSize(oldSize);
            setPreferredSize(oldSize);
        }
    }
    
    /**
     * Paints the row backgrounds and numbers of all rows.
     * 
     * @param g1 Graphics.
     */
    private void paintRowNumbers(Graphics g1) {
        Point vport = this.scrollPane.getViewport().getViewPosition();
        int height = this.scrollPane.getViewport().getHeight();
        FontMetrics fm = g1.getFontMetrics();

        int offset = 0;
        // When the clip does not start at the view position, each row's y is shifted up by the
        // view y. Example: view y 200 and clip y 0 paint a row at y 220 at y 20.
        if (g1.getClipBounds().y != vport.y)
            offset = 1;

        Color bgColor = this.table.getBackground();
        Color bgDarkColor = SwingComponentUtils.darkenColor(bgColor);
        ColorWrapper fgColor = new ColorWrapper(table.getForeground()).deriveTextColor();

        // Every row is filled, even the ones out of view. Only rows overlapping the visible range
        // get a grid line and a label.
        for (int i = 0; i < table.getRowCount(); i++) {
            Rectangle rowRect = this.table.getCellRect(i, 0, false);

            boolean isSelected = this.table.isRowSelected(i);

            if (isSelected) {
                g1.setColor(this.table.getSelectionBackground());
            } else if (i % 2 == 0) {
                g1.setColor(bgDarkColor);
            } else {
                g1.setColor(bgColor);
            }

            int y = rowRect.y;
            if (offset != 0) {
                y -= vport.y;
            }

            g1.fillRect(0, y, this.getWidth(), rowRect.height);

            // Exposed means the row's bottom is not above the view top and its top is above the
            // view bottom. Example: with view y 200 and height 300, a row at y 480 is exposed, and
            // one at 500 is not.
            boolean isExposed = (rowRect.y + rowRect.height - vport.y >= 0 && rowRect.y < vport.y + height);

            if (isExposed) {
                g1.setColor(this.table.getGridColor());
                g1.drawLine(0, y + rowRect.height, getWidth(), y + rowRect.height);
                g1.setColor(isSelected ? this.table.getSelectionForeground() : fgColor);

                // Row 0 with startIndex 10 is labelled 11.
                String label = Integer.toString(i + 1 + this.startIndex);

                // Right-aligns the label 8 pixels from the edge and roughly centres its baseline.
                // Example: row height 20, font size 12 and descent 3 give y + 20 - 11/2 = y + 15.
                g1.drawString(label, getWidth() - fm.stringWidth(label) - 8, y + rowRect.height
                        - (rowRect.height - fm.getFont().getSize() + fm.getDescent()) / 2);
            }
        }
    }

    /**
     * Paints the boxes representing the gridLines.
     * 
     * @param gc Graphics.
     */
    private void paintGridLines(Graphics gc) {
        // The outline is drawn only when the table shows vertical lines.
        if (this.table.getShowVerticalLines()) {
            gc.setColor(this.table.getGridColor());

            gc.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    /**
     * Paints the top, right and bottom border of the component.
     * 
     * @param gc Graphics.
     */
    protected void paintBorder(Graphics gc) {
        // No left edge is drawn, and the caller's colour is restored afterwards.
        Color color = gc.getColor();
        gc.setColor(Color.BLACK);

        int right = getWidth() - 1;
        int bottom = getHeight() - 1;

        gc.drawLine(0, 0, right, 0);
        gc.drawLine(right, 0, right, bottom);

        gc.drawLine(0, bottom, right, bottom);

        gc.setColor(color);
    }

    /**
     * Only stores the shift and triggers no repaint, so the new numbers appear at the next paint.
     */
    public void setStartIndex(int index) {
        this.startIndex = index;

        if (logger.debugIsEnabled()) {
            logger.debug("TableRowHeader setting startIndex='" + index + "'.");
        }
    }
}
