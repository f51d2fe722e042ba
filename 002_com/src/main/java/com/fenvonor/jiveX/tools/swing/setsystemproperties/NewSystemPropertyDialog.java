package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.jiveX.tools.swing.util.GridBagUtil;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Dialog für Eingabe einer Property.</p>
 */
public class NewSystemPropertyDialog extends OkCancelDialog 
{
	private static final long serialVersionUID = 1L;

	private JLabel label;
	private JTextField textField;

	/**
	 * <p>Constructor for the NewSystemPropertyDialog</p>
	 *
	 * @param owner
	 * @param modalityType
	 */
	public NewSystemPropertyDialog(Window owner, Dialog.ModalityType modalityType)
	{
		super(owner, modalityType);
		// The test ID is set before initializeDialogArea runs, so the window is already tagged
		// when its content is built.
		GuiTestID.setWindowID(this, "NewPropertyDialog");
		initializeDialogArea();
	}

	/**
	 * <p>Creates the content area with the label and the text field.</p>
	 *
	 * @return
	 */
	@Override
	protected JPanel createContentArea()
	{
		JPanel jPanel = new JPanel(new CezanneGridBagLayout());
		
		jPanel.add(getLabel(),     GridBagUtil.create(0, 0));
		jPanel.add(getTextFiled(), GridBagUtil.create(1, 0));
		
		return jPanel;
	}

	private JLabel getLabel()
	{
		// Created on first use, whether by createContentArea or by a setter, so both work on the
		// same label.
		if (this.label == null)
		{
			// A single space rather than empty text, so the label keeps one line of height until
			// setLabelText is called.
			this.label = new JLabel(" ");
			GuiTestID.setLabelID(this.label, "TEXT");
		}
		return this.label;
	}

	private JTextField getTextFiled()
	{
		if (this.textField == null)
		{
			// Thirty columns sets only the preferred width. It does not limit the input length.
			this.textField = new JTextField(30);
			GuiTestID.setJTextComponentID(this.textField, "TEXT");
		}
		return this.textField;
	}

	/**
	 * <p>Sets the text of the label.</p>
	 *
	 * @param string
	 */
	public final void setLabelText(String string)
	{
		getLabel().setText(string);
	}

	/**
	 * <p>Sets the text of the input field.</p>
	 *
	 * @param string
	 */
	public final void setValue(String string)
	{
		getTextFiled().setText(string);
	}

	/**
	 * <p>Returns the text of the input field.</p>
	 *
	 * @return
	 */
	public final String getValue()
	{
		return getTextFiled().getText();
	}
}
