/*
 * Renders a table cell whose value is a JDOM Element by showing the element's text, also as its
 * tooltip, and keeps the table's row height at the shared preferred value.
 */
package com.fenvonor.integration.table.cell;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;

/**
 * TableCellRenderer that operates on JDOM Elements to render vessels in a
 * TableColumn
 *
 */
public class VesselNameRenderer extends DefaultTableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(final JTable table,
                                                 final Object value,
                                                 final boolean isSelected,
                                                 final boolean hasFocus,
                                                 final int row,
                                                 final int column) {
    Object valueObject = value;
    // Any value that is not an Element fails this cast with a ClassCastException.
    final Element vesselElement = (Element) value;
    valueObject = vesselElement.getText();
    setToolTipText((String) valueObject);
    final int preferredRowHeight = RowHeights.preferredRowHeight(table);
    // The height is set only when it differs, because setRowHeight resizes and repaints the table
    // each time it is called during painting.
    if (table.getRowHeight() != preferredRowHeight) {
      table.setRowHeight(preferredRowHeight);
    }
    return super.getTableCellRendererComponent(table, valueObject, isSelected, hasFocus, row, column);
  }
}
