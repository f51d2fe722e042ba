package com.fenvonor.jiveX.viewer.components.function;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A renderer and editor for comboboxes with color items.
 * Create it with the combobox itself as parameter (<code>new ColorComboRenderer(combo)</code>)
 * and set it as renderer (<code>combo.setRenderer(renderer)</code>) and as
 * editor (<code>combo.setEditor(renderer)</code>).
 */
public class ColorComboRenderer extends JLabel implements ListCellRenderer, ComboBoxEditor {
	private Object item = null;
	private JLabel editor = new JLabel(" ");
	private JComboBox comboBox;

	/**
	 * Instantiates a new ColorComboRender with the given combobox that is
	 * filled with colors.
	 * 
	 * @param comp
	 *            The combobox with colors provided by
	 *            <code>model.addElement(Color)</code>
	 */
	public ColorComboRenderer(JComboBox comp) {
		setOpaque(true);
		editor.setOpaque(true);
		comboBox = comp;
	}

	/**
	 * Paints each row as a solid swatch of the item's color; items must be Color or null, since
	 * any other type throws ClassCastException.
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The index param isn't always valid, so just use the value.
		setText(" ");
		setFont(list.getFont());

		// Foreground matches background, so the space set as text, which gives the row its font
		// height, stays invisible.
		Color item = (Color) value;
		setBackground(item);
		setForeground(item);
		comboBox.setOpaque(false);

		return this;
	}

	// ComboBoxEditor methods...
	public Component getEditorComponent() {
		return editor;
	}

	/**
	 * @param obj
	 *            The obj to set.
	 */
	public void setItem(Object obj) {
		// Same cast rule as rendering; the editor label shows the selected color as a swatch.
		Color item;
		item = (Color) obj;
		this.item = obj;
		editor.setOpaque(true);
		editor.setBackground(item);
		editor.setForeground(item);
	}

	public Object getItem() {
		return item;
	}
    public void selectAll() {}
	/**
	 * The label editor never fires actions, so listeners are not kept.
	 */
	public void addActionListener(ActionListener al) {
	}

	public void removeActionListener(ActionListener al) {
	}
}
