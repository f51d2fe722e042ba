/*
 * Accepts the field only when every character, cast to byte, is non-negative; a component that is
 * not a JTextField fails the cast.
 */
package com.fenvonor.tools.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ASCII7InputVerifier extends InputVerifier {

	@Override
	public boolean verify(JComponent input) {
		JTextField tf = ((JTextField) input);
		String pass = tf.getText();
		for (int i = 0; i < pass.length(); ++i) {
			if ((byte) pass.charAt(i) < 0) {
				return false;
			}
		}
		return true;
	}

}
