/*
 * Edits a color cell whose value is a JDOM element. The cell shows a button, and clicking it opens
 * a modal color chooser; pressing OK writes the chosen color into the element and notifies the
 * change listener. The element and its parsed color are kept from getTableCellEditorComponent for
 * the button's action. Editing stops once the dialog closes, whether OK or cancel was pressed.
 */
package com.fenvonor.integration.table.cell;

import com.fenvonor.integration.converter.ColorConverter;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {

    static {
        // Registers the converter that lets XmlUtility read and write Color values, which both
        // getTextAs and setText below rely on; it runs once when the class loads.
        XmlUtility.addConverter(Color.class, new ColorConverter() );
    }

    private Element element;
    private Color color;
    private JButton button;
    private JColorChooser colorChooser;
    private ChangeListener changeListener;
    private final ModelAccessor context;

    public ColorCellEditor(ChangeListener changeListener, ModelAccessor context, JTable table) {
        this.changeListener = changeListener;
        this.context = context;

        colorChooser = new JColorChooser(Palette.SELECTION_BACKGROUND);

        button = new JButton();
        button.addActionListener(new ColorAction(table));
        button.setBorderPainted(false);
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the edited element itself, whose text the OK action has already changed in
        // place.
        return element;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        element = (Element) value;
        color = XmlUtility.getTextAs(Color.class, element);
        return button;
    }

    private class ColorAction implements ActionListener {
		private JTable table;

		public ColorAction(JTable table2) {
			table = table2;
		}
    	public void actionPerformed(ActionEvent event) {
            // When the element yields no color, the chooser keeps the color it last showed,
            // starting from the selection background.
            if( color != null ) {
                button.setBackground(color);
                colorChooser.setColor(color);
            }

            String title = ResourceManager.getBundle(ResourceKey.VB_VESSEL).getString("VESSEL_TABLE_COLOR_CHOOSER_TEXT");

            // show color dialog and wait for OK or close
            JDialog dialog = JColorChooser.createDialog(
            		table,     		// parent component
                    title,			// title
                    true,           // modal
                    colorChooser,   // color chooser
                    new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            color = colorChooser.getColor();
                            XmlUtility.setText( element,color );
                            changeListener.stateChanged(new ChangeEvent(this));
                        }
                    }, new ActionListener() {
                        // Cancel leaves the element and the color unchanged.
                        public void actionPerformed(ActionEvent event) {
                        }
                    }
            );

            dialog.setLocationRelativeTo( context.getMainAccessor().getImageWorkspace());

            // The dialog is modal, so this call blocks until it closes; only then is editing
            // stopped.
            dialog.setVisible(true);
            fireEditingStopped();
    	}
    }
}
