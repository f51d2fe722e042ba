/*
 * Receives parse events from Swing's HTML parser and writes a reduced copy of the markup into a
 * caller-supplied StringBuilder. Tags pass only if they are in the allowed list, with their String
 * attributes escaped. Text is escaped and cut to a maximum length, and comments are dropped. A
 * disallowed simple tag starts a skip state in skippedTag, which suppresses text and further
 * simple tags until its matching end marker.
 */
package com.fenvonor.dicomTk.model;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

final class HtmlSummaryCallback extends HTMLEditorKit.ParserCallback
{
	/**
	 * The builder and list are stored as given; the caller reads the result from its own builder
	 * after parsing.
	 */
	HtmlSummaryCallback(StringBuilder out, int maxTextLength,
			List allowedTags)
	{
		this.out = out;
		this.maxTextLength = maxTextLength;
		this.allTags = allowedTags;
	}

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes,
			int pos)
	{
		if (!allTags.contains(tag)) {
			return;
		}

		out.append("<" + tag);
		appendAttributes(attributes);
		out.append(">");
	}
		
	@Override
	public void handleEndTag(HTML.Tag tag, int pos)
	{
		// End tags are written only for allowed tags other than A.
		if (tag.equals(HTML.Tag.A) || !allTags.contains(tag)) {
			return;
		}

		out.append("</" + tag + ">");
	}

	@Override
	public void handleComment(char[] data, int pos)
	{
	}

	/**
	 * Truncates text that is longer than the maximum length.
	 */
	@Override
	public void handleText(char[] data, int pos)
	{
		if (skippedTag != null) {
			return;
		}

		// maxTextLength must be at least 3. With 10, a 12-character run keeps 7 characters plus
		// three dots, and a 10-character run is cut as well, since only shorter runs pass whole.
		if (data.length < maxTextLength) {
			out.append(escapeHtml(new String(data)));
		} else {
			out.append(escapeHtml(new String(Arrays.copyOf(data, maxTextLength - 3))));
			out.append("...");
		}
	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		if (!allTags.contains(tag)) {
			// The parser marks the closing of a simple tag with the ENDTAG attribute; only the
			// closing that matches skippedTag ends the skip.
			if (attr.isDefined(HTML.Attribute.ENDTAG)) {
				if (!tag.equals(skippedTag)) {
					return;
				} else {
					skippedTag = null;
					return;
				}
			} else {
				if (skippedTag == null) {
					skippedTag = tag;
				} else {
					return;
				}
			}
		}

		if (skippedTag != null) {
			return;
		}

		out.append("<" + tag);
		appendAttributes(attr);
		out.append(">");
	}	

	private void appendAttributes(AttributeSet attr)
	{	
		Enumeration attributeNames = attr.getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			Object attName = attributeNames.nextElement();			
			// Attributes whose value is not a String are left out.
			if (attr.getAttribute(attName) instanceof String) {
				String attValue = (String) attr.getAttribute(attName);				
				out.append(" " + attName + "=\"" + escapeHtml(attValue) + "\"");
			}
		}
	}

	private static String escapeHtml(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	

	final StringBuilder out;
	final int maxTextLength;
	final List allTags;
	HTML.Tag skippedTag = null;
}
