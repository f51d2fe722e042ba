package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A right-aligned cell renderer for numbers. Double and Float values are
 * formatted with a {@link NumberFormat}, everything else is rendered by a
 * default renderer.
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

	/**
	 * One static renderer is shared by every instance, so the component returned by a call is
	 * reconfigured again by the next call, from any table.
	 */
	public static final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
	
    protected NumberFormat formatter;
    
    /** 
     * Constructs a <code>NumberCellRenderer</code> object.
     */
    public NumberCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
    
    /* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The label comes from the shared default renderer, not from this object, so alignment and
		// text have to be set again on every call.
		Component comp = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (comp instanceof JLabel) {
			((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);
			// Only Double and Float go through the formatter; Integer, Long and other numbers keep
			// the default renderer's text.
			if (value instanceof Double || value instanceof Float) {
				((JLabel) comp).setText(formatValue(value));
			}
		}
		return comp;
	}
	
    /** format the raw value for display
     *  @param obj the raw value
     */
    private String formatValue(Object obj) {

    	// Created lazily with the default locale, so in an English locale 1234.567 shows as
    	// "1,234.567".
    	if (formatter == null) {
            formatter = NumberFormat.getInstance();
        }
        return obj == null ? "" : formatter.format(obj);
    }
   
    /** 
     * Sets the string for this cell to the value <code>obj</code>.
     * @param obj  the value for this item; if it's not a string, it's
     * converted to a string using its <code>toString</code> method
     */
    public void setValue(Object obj) {

    	setText((obj == null) ? "" : obj.toString());
    }
}
