package com.fenvonor.jiveX.tools.swing.throbber;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for wrapping and controlling a throbber which can show a text in several states.
 */
public class VisusThrobberWithTextPanel extends AbstractVisusThrobberPanel {

	private JLabel label;


	/**
	 * @param text
	 *            Text des Labels unter dem Throbber.
	 */
	public VisusThrobberWithTextPanel(String text) {
		// The label must exist before initialize(), because the overridden createThrobberPanel()
		// adds it.
		label = new JLabel(text);

		initialize();
	}


	@Override
	protected JPanel createThrobberPanel() {
		JPanel throbberWithTextPanel = new JPanel(new CezanneGridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		throbberWithTextPanel.add(super.createThrobberPanel(), gbc);
		// Leaves a 10-pixel gap between the throbber in row 0 and the text in row 1.
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.gridy++;
		throbberWithTextPanel.add(label, gbc);

		return throbberWithTextPanel;
	}


	public String getText() {
		return label.getText();
	}


	public void setText(String text) {
		label.setText(text);
	}

}
