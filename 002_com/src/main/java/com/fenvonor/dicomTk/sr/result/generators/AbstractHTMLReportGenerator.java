/*
 * Base class for HTML report generators. Subclasses append markup to one shared buffer, opening
 * with createDocHeader and closing with createDocFooter. The section helpers build an anchored
 * heading, numbered when requested, and wrap prebuilt body markup in an indented div. Coded
 * meanings are HTML-escaped before they are inserted.
 */
package com.fenvonor.dicomTk.sr.result.generators;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public abstract class AbstractHTMLReportGenerator implements SRReportGeneratorInterface {

	protected static final Logger logger = LoggerFactory
			.getInstance("jx.sr.viewer");

	/**
	 * Holds the whole document. Nothing in this class clears it, so a subclass resets it before it
	 * starts each new report.
	 */
	protected StringBuffer content = new StringBuffer();

	protected void createDocFooter() {
		appendString("</body></html>");
	}

	/**
	 * The colors are inserted after a '#' exactly as given, so callers pass bare hex digits such
	 * as "FFFFFF".
	 */
	protected void createDocHeader(String bgColor, String textColor) {
		appendString(
				"<html><head><title>DICOM Structured Report</title></head><body style=\"font-family:Arial, Helvetica, Verdana; background-color:#"
						+ bgColor + ";color:#" + textColor + ";}\">");
	}

	protected void appendString(String string) {
		content.append(string);
	}

	/**
	 * Builds the header string without appending it: an anchor named num, then an hN heading of
	 * the given level. For example, num "2", level 2, numbering on and meaning "Findings" give <a
	 * name="2"><h2>2 Findings</h2>. A null code leaves only the number, or an empty heading when
	 * numbering is off.
	 */
	protected String getSectionHeader(DicomCode dicomCode,
			boolean renderNodeNumbers, String num, int level) {
		StringBuffer text = new StringBuffer();
		if (renderNodeNumbers==true) {			
			text.append(num + " ");	
		}
		if (dicomCode != null) {
			text.append(escapeHtml(dicomCode.getMeaning()));
		}
		return "<a name=\"" + num + "\"><h" + level + ">" + text.toString()
				+ "</h" + level + ">";
		
	}

	protected void renderSectionHeader(DicomCode dicomCode,
			boolean renderNodeNumbers, String num, int level) {		
		appendString(getSectionHeader(dicomCode, renderNodeNumbers, num, level));
	}

	/**
	 * Renders a level-2 header, then the prebuilt text inside a div indented 10 px. The text is
	 * inserted as it is, so callers escape any data in it beforehand.
	 */
	protected void appendSection(DicomCode sectionCode, boolean renderNodeNumbers, String num, StringBuffer text){
		renderSectionHeader(sectionCode, renderNodeNumbers, num, 2);
		StringBuffer section = new StringBuffer();
		section.append("<div style=\"margin-left:" + 10 + "px;\">");
		section.append(text.toString());
		section.append("</div>");
		appendString(section.toString());
	
	}
	
	/**
	 * Returns the language meaning, then the country meaning, each with a bold label and skipped
	 * when null. When both are null the buffer is empty.
	 */
	protected StringBuffer createLanguageContentItem(
			LanguageOfContentItemsAndDescendants item)
			throws InvalidDataException {
		StringBuffer sb = new StringBuffer();
		DicomCode country = item.getCountry();
		DicomCode language = item.getLanguage();
		if (language != null) {
			sb.append(" <b>Language:</b> " + escapeHtml(language.getMeaning()));
		}
		if (country != null) {
			sb.append(" <b>Country:</b> " + escapeHtml(country.getMeaning()));
		}
		return sb;
	}

	/**
	 * Escapes the five HTML-significant characters, e.g. a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. A null value becomes the text "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
