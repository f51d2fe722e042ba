/*
 * Read-only, word-wrapping text display: a JTextArea fills the component through a 1x1 GridLayout,
 * with null colours and font so it takes them from its parent.
 */
package com.fenvonor.jiveX.installer;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class InfoTextView extends JComponent{
	JTextArea ta;

	public InfoTextView(String text){
		ta = new JTextArea(text);
		initTextArea(ta);
	}

	public InfoTextView(){
		this("");
	}

	public InfoTextView(Document document){
		ta = new JTextArea(document);
		initTextArea(ta);
	}

	private void initTextArea(JTextArea ta){
		ta.setEditable(false);
		ta.setBackground(null);
		ta.setForeground(null);
		ta.setFont(null);
		ta.setAutoscrolls(true);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		setLayout(new GridLayout(1, 1));
		add(ta);
	}

	/**
	 * Null is shown as empty text.
	 */
	public void setText(String text){
		ta.setText(text==null?"":text);
	}

	public String getText(){
		return ta.getText();
	}
}
