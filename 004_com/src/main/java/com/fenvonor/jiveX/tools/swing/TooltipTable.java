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
 * The TooltipTable is a JTable that shows the renderer's tooltip or the
 * cell's text as tooltip.
 */
public class TooltipTable extends JTable {
    private static final long serialVersionUID = 1L;

    public TooltipTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public TooltipTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public TooltipTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Never returns null. A null value or a null toString gives an empty string.
     */
    public String valueToText(Object value, int row, int column) {
        if (value!=null) {
            String tmp = value.toString();
            if (tmp!=null) {
                return tmp;
            }
        }
        return "";
    }

    /**
     * Returns the tooltip of the cell under the mouse, falling back to the
     * table's tooltip and then to the cell's text.
     * 
     * @param event
     * @return the tooltip text or null
     */
    public String getToolTipText(MouseEvent event) {
        // Order of sources: the renderer's tooltip, then the table's own tooltip, then the cell
        // text.
        String tip = null;
        Point q = event.getPoint();
        int hitColumnIndex = columnAtPoint(q);
        int hitRowIndex = rowAtPoint(q);
        if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
            TableCellRenderer renderer = getCellRenderer(hitRowIndex,
                            hitColumnIndex);
            Component component = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);
            if (component instanceof JComponent) {
                // Convert the event to the renderer's coordinate system
                Rectangle cellRect = getCellRect(hitRowIndex, hitColumnIndex, false);
                // When the cell is wide enough for the renderer, its plain tooltip is returned
                // directly, even if null, and the fallbacks are skipped.
                if (cellRect.width>=component.getPreferredSize().width) {
                   return HtmlWrapper.wrap(StringTool.emptyToNull(((JComponent) component).getToolTipText()));
                }
                // Matched by the class name suffix, so any class whose name ends this way is
                // covered.
                if (component.getClass().getName().endsWith("DicomTreeTableCellRenderer")) {
                    // no tooltip for truncated cells of this renderer
                    return null;
                }

                // Example: the mouse at (130, 45) in a cell at (100, 32) becomes (30, 13).
                q.translate(-cellRect.x, -cellRect.y);
                MouseEvent newEvent = new MouseEvent(component, event.getID(), event.getWhen(),
                                event.getModifiers(), q.x, q.y, event.getClickCount(),
                                event.isPopupTrigger());
                tip=StringTool.emptyToNull(((JComponent) component).getToolTipText(newEvent));
            }
        }

        // No tip from the renderer get our own tip
        if (tip == null) {
          tip=getToolTipText();
        }

        if (tip == null && hitRowIndex != -1 && hitColumnIndex != -1) {
            tip = valueToText(getValueAt(hitRowIndex, hitColumnIndex),hitRowIndex, hitColumnIndex);
            // Long cell text is cut to 250 characters plus an ellipsis, 253 in all.
            if (tip.length()>250) {
                tip=tip.substring(0,250)+"...";
            }
            // Empty text means no tooltip.
            if (tip.length()==0) {
                tip=null;
            }
        }
        return HtmlWrapper.wrap(tip);
    }
}
