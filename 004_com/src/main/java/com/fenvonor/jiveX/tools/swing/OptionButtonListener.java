package com.fenvonor.jiveX.tools.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * This listener can be added to a option button.
 * When the button becomes pushed it will set the
 * value of the JOptionPane specific to the
 * text of the according option button.
 **/

final class OptionButtonListener implements ActionListener {
	final JOptionPane _optionPane;
	final JButton _button;

	OptionButtonListener(JOptionPane optionPane,JButton button){
		_optionPane = optionPane;
		_button = button;
	}

	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The pane's value becomes the label String, not the button. resolveResult matches it
		// against options with equals, so String options with the same text match.
		_optionPane.setValue(_button.getText());
	}
}
