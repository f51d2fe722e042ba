package com.fenvonor.jiveX.tools.resources.htmlformat;

import com.fenvonor.tools.lang.StringTool;

/**
 * Turns plain text into the HTML form Swing shows in tool tips, so that line breaks are kept.
 */
public final class HtmlWrapper
{
	private static final String HTML_START = "<html>";

	private static final String HTML_END = "</html>";

	private HtmlWrapper()
	{
	}

	/**
	 * Wraps the text as HTML: special characters become entities, line breaks (also the two
	 * characters backslash-n) become &lt;br&gt;. Text that already is HTML is returned as it is; null
	 * and the empty text too, so that no tool tip is shown for them.
	 *
	 * @param text the plain text
	 * @return the HTML text
	 */
	public static String wrap(String text)
	{
		if (text == null || text.length() == 0)
		{
			return text;
		}
		if (text.regionMatches(true, 0, HTML_START, 0, HTML_START.length()))
		{
			return text;
		}
		return HTML_START + StringTool.convertToHTML(text) + HTML_END;
	}
}
