/*
 * A JTextArea whose background follows its enabled state: the UIManager text-area colour while
 * enabled and the label colour while disabled. Each constructor applies the colour after the
 * superclass has built the area, and setEnabled applies it again after every change.
 */
package com.fenvonor.jiveX.tools.swing.views;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class VisusTextArea extends JTextArea {
	public VisusTextArea() {
		super();
		fixBackgroundColor();
	}

	public VisusTextArea(String text) {
		super(text);
		fixBackgroundColor();
	}

	public VisusTextArea(Document doc) {
		super(doc);
		fixBackgroundColor();
	}

	public VisusTextArea(int rows, int columns) {
		super(rows, columns);
		fixBackgroundColor();
	}

	public VisusTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		fixBackgroundColor();
	}
	
	public VisusTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		fixBackgroundColor();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		fixBackgroundColor();
	}

	/**
	 * Reads the colours from UIManager at call time, so a look-and-feel change shows at the next
	 * enable change.
	 */
	private void fixBackgroundColor() {
		if (isEnabled())
			setBackground(UIManager.getDefaults().getColor("TextArea.background"));
		else
			setBackground(UIManager.getDefaults().getColor("Label.background"));
	}
	
}
