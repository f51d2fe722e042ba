package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.dialogs.OkCloseDialog;
import com.fenvonor.jiveX.tools.swing.repaint.GridBagHelper;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog asking for a single text value, shown below a description label.
 */
public class NewPropertyDialog extends OkCloseDialog
{
	private static final long serialVersionUID = 1L;

	private JLabel nameLabel;
	private JTextField valueField;

	/**
	 * Set up the main dialog window.
	 * @param window
	 *              The parent window.
	 * @param type
	 *             A modality type.
	 */
	public NewPropertyDialog(Window window, Dialog.ModalityType type)
	{
		super(window, type);
		ComponentNames.nameComponent(this, "NewPropertyDialog");
		initLayout();
	}

	/**
	 * Puts the label in column 0 and the field in column 1 of one row, inside the panel the base
	 * class requests as its content panel.
	 */
	@Override
	protected JPanel createContentPanel()
	{
		JPanel panel = new JPanel(new CezanneGridBagLayout());

		panel.add(getNameLabel(), GridBagHelper.westHorizontalConstraints(0, 0));
		panel.add(getValueField(), GridBagHelper.westHorizontalConstraints(1, 0));

		return panel;
	}

	private JLabel getNameLabel()
	{
		if (nameLabel == null)
		{
			// A single space gives the label a text height before setNameText supplies the real
			// text.
			nameLabel = new JLabel(" ");
			ComponentNames.nameComponent(nameLabel, "TEXT");
		}

		return nameLabel;
	}

	private JTextField getValueField()
	{
		if (valueField == null)
		{
			// Thirty columns sets the field's preferred width.
			valueField = new JTextField(30);
			ComponentNames.nameComponent(valueField, "TEXT");
		}

		return valueField;
	}

	/**
	 * set the description text
	 * @param value
	 *              The text of the description label.
	 */
	public final void setNameText(String value)
	{
		getNameLabel().setText(value);
	}

	/**
	 * set the text of the text field
	 * @param value
	 *              The initial text of the text field.
	 */
	public final void setValueText(String value)
	{
		getValueField().setText(value);
	}

	/**
	 * Get the text of the text field. 
	 * @return The entered text
	 */
	public final String getValueText()
	{
		return getValueField().getText();
	}
}
