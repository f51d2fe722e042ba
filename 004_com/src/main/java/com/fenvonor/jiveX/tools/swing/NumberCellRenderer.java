package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * Cell renderer for Table cells containing numbers. The numbers are always
 * right aligned (this is a renderer, not an editor) and if the cell contains a
 * floating point number (Float or Double) it is formatted in the default number
 * format for the locale.
 * </p>
 * 
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {
  /**
   * Delegate renderer to get all renderer properties set up. This one is used
   * to allow derived classes to use the actual cell renderer.
   */
  public static final DefaultTableCellRenderer plainRenderer = new DefaultTableCellRenderer();

  /**
   * The NumberFormat used to format the data
   */
  protected NumberFormat numberFormat;

  /**
   * Creates a new NumberCellRenderer.
   */
  public NumberCellRenderer() {
    // Applies only when this instance renders directly. getTableCellRendererComponent returns the
    // shared delegate instead.
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   * 
   * @param table
   * @param value
   * @param isSelected
   * @param hasFocus
   * @param row
   * @param column
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) {
    // The result is the one static renderer shared by all instances and subclasses, not this
    // object. Its alignment is therefore forced to the right on every call.
    Component result = plainRenderer.getTableCellRendererComponent(table,
      value, isSelected, hasFocus, row, column);
    // align to right ...
    if (result instanceof JLabel) {
      ((JLabel) result).setHorizontalAlignment(SwingConstants.RIGHT);
      // Only Double and Float are reformatted. Integers keep the delegate's text.
      if (value instanceof Double || value instanceof Float) {
        ((JLabel) result).setText(formatNumber(value));
      }
    }
    return result;
  }

  private String formatNumber(Object value) {
    // Created on first use with the default locale's format. Subclasses may set numberFormat
    // beforehand to replace it.
    if (numberFormat == null) {
      numberFormat = NumberFormat.getInstance();
    }
    // Example: in an English locale, 1234.5678 gives 1,234.568.
    return value == null ? "" : numberFormat.format(value);
  }

  /**
   * Converts the value to text, using an empty string for null.
   * 
   * @param value
   */
  public void setValue(Object value) {
    setText((value == null) ? "" : value.toString());
  }
}
