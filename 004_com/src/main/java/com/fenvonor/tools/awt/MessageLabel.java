package com.fenvonor.tools.awt;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label for message texts of several lines: line breaks in the text start new lines, and the
 * text can be selected and copied but not edited. It looks like a label (label font and colors,
 * no border, transparent).
 */
public class MessageLabel extends JTextArea {

	private static final long serialVersionUID = 1L;

	public MessageLabel(final String text) {
		super(text);
		setEditable(false);
		setOpaque(false);
		setBorder(null);
		setFocusable(false);
		if (UIManager.getFont("Label.font") != null) {
			setFont(UIManager.getFont("Label.font"));
		}
		if (UIManager.getColor("Label.foreground") != null) {
			setForeground(UIManager.getColor("Label.foreground"));
		}
	}
}
