package com.fenvonor.integration.table.cell;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jdom.Element;

import com.fenvonor.tools.awt.Palette;

import pureweb.xml.XmlUtility;

/**
 * An checkbox renderer uses a checkbox menu item for rendering.
 *
 */
public class CheckBoxRenderer extends JCheckBoxMenuItem implements TableCellRenderer  {
	
    /**
     * Used only to take the table's per-cell background, such as the selection color.
     */
    private DefaultTableCellRenderer defaultRenderer;

    /** Constructs a check box renderer. */
    public CheckBoxRenderer() {
        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
        setBackground(Palette.TABLE_BACKGROUND);
        
        defaultRenderer = new DefaultTableCellRenderer();
    }
	
	/** {@inheritDoc} */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,	int column) {
		
		// A null cell returns the renderer unchecked, with the table's background for the cell.
		if( value == null ) {
			setBackground( defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column).getBackground() );
			setSelected( false );
			return this;
        }
		
        // Get the default background from the default table renderer. 
        Color defaultRendererBackgound = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column).getBackground();
        setBackground( defaultRendererBackgound );
		
        // Set the state.
		Boolean state = XmlUtility.getTextAs(Boolean.class, (Element) value);
		// The element must parse to a Boolean, because setSelected unboxes it to a primitive.
		setSelected( state );

        // Enable table.
		setEnabled( table.isEnabled() );
		
		return this;
	}
}
