package com.fenvonor.jiveX.viewer.tools.awt.print.sheet;

import com.fenvonor.dicomTk.util.replacer.Substitutor;

import java.awt.Component;

import javax.swing.JEditorPane;

/**
 * The header and footer of a printed sheet: text panes that the page model scales into its header
 * and footer areas. Text starting with an html tag is shown as HTML, other text as plain text.
 */
public class PrintSheet {

	private String footerText = null;

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	/**
	 * @return the footer pane with the footer text; null (no footer) while there is no text
	 */
	public Component createFooterComponent() {
		return createTextPane(footerText);
	}

	/**
	 * The header pane with the header text. The replacer fills the placeholders it has values for;
	 * the sheet hands it no data set of its own, so placeholders of the image's attributes stay as
	 * written. A thumbnail print gets the same header as a full page.
	 *
	 * @return the header pane; null (no header) while there is no text
	 */
	public Component createHeaderComponent(String headerText, Substitutor replacer, boolean thumbnailPrint) {
		String text = headerText;
		if (text != null && replacer != null) {
			text = replacer.substitute(text, null, false);
		}
		return createTextPane(text);
	}

	private static JEditorPane createTextPane(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		String type = text.trim().toLowerCase().startsWith("<html") ? "text/html" : "text/plain";
		JEditorPane pane = new JEditorPane(type, text);
		pane.setEditable(false);
		pane.setOpaque(false);
		return pane;
	}
}
