package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table that shows the cell content or the renderer's tooltip as tooltip.
 */
public class BaseJTable extends JTable
{
    private static final long serialVersionUID = 1L;

    public static final int MAX_TOOLTIP_LENGTH = 250;

    public BaseJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
    {
        super(dm, cm, sm);
    }

    public BaseJTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
    }

    public BaseJTable(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
    }

    /**
     * Null values, and values whose toString returns null, become an empty string. Subclasses can
     * override this to change the text of the cell-text tooltip.
     */
    public String valueToString(Object obj, int rowIdx, int columnIdx)
    {
        String str = "";

        if (obj != null)
        {
            str = obj.toString();
        }

        if (str == null) {
            str = "";
        }

        return str;
    }

    /**
     * Shows the tooltip of the cell under the mouse. If the tooltip of the cell is <code>null</code>
     * the default tooltip of the table is shown. If the default tooltip of the table is <code>null</code>
     * a tooltip is created from the text of the cell under the mouse.
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {
        String tipText = null;
        Point p = event.getPoint();

        // Locate the renderer under the event location
        int column = columnAtPoint(p);
        int row = rowAtPoint(p);

        if ((column != -1) && (row != -1))
        {
            TableCellRenderer renderer = getCellRenderer(row, column);
            // prepareRenderer sets up the renderer for this exact cell, so its tooltip reflects
            // the cell's value.
            Component component = prepareRenderer(renderer, row, column);

            if (component instanceof JComponent)
            {
                // Use the renderer's tooltip if the cell is wide enough for the renderer's preferred width
                Rectangle cellRect = this.getCellRect(row, column, false);
                // When the cell is wide enough, the renderer's own tooltip is returned even if it
                // is empty; the table tooltip and cell text fallbacks below are skipped.
                if ((cellRect.width >= component.getPreferredSize().width))
                {
                    tipText = StringTool.emptyToNull(((JComponent) component).getToolTipText());
                    return HtmlWrapper.wrap(tipText);
                }

                // No tooltip for the DICOM tree cell renderer
                if (component.getClass().getName().endsWith("DicomTreeTableCellRenderer"))
                {
                    return null;
                }

                // Ask the renderer component for its tooltip at the location translated to cell coordinates.
                Point toolTipLocation = event.getPoint();
                // Converts to cell coordinates, e.g. mouse (130, 45) in a cell at (100, 40) gives
                // (30, 5).
                toolTipLocation.translate(-cellRect.x, -cellRect.y);
                MouseEvent te2 = retargetMouseEvent(event, toolTipLocation, (JComponent) component);

                tipText = StringTool.emptyToNull(((JComponent) component).getToolTipText(te2));
            }
        }

        // No tip from the renderer get our own tip
        if (tipText == null)
        {
            tipText = getToolTipText();
        }

        // If normal cell, show tooltip if there is no custom one set
        if ((tipText == null) && (row != -1) && (column != -1))
        {
            tipText = valueToString(getValueAt(row, column), row, column);
            // Long text is cut, e.g. 300 characters become the first 250 plus "..." (253 in all).
            if(tipText.length() > MAX_TOOLTIP_LENGTH)
            {
                tipText = tipText.substring(0, MAX_TOOLTIP_LENGTH) + "...";
            }

            // Empty cell text becomes null, so no cell-text tooltip is produced.
            if (tipText.length() == 0)
            {
                tipText = null;
            }
        }

        return HtmlWrapper.wrap(tipText);
    }

    /**
     * retarget the event.
     */
    MouseEvent retargetMouseEvent(MouseEvent e, Point p, Component c)
    {
        // Keeps the id, time, modifiers, click count and popup flag; only the source and the
        // location change.
        return new MouseEvent(c, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
    }
}
