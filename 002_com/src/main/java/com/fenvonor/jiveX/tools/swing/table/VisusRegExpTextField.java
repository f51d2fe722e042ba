/*
 * Text field whose content, read as a simple pattern in which * matches anything, is returned as a
 * regular expression with other special characters escaped.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.tools.swing.views.VisusTextField;

import java.io.StringWriter;

/**
 * TextField with escaped text when returned the regular expression.
 */
public class VisusRegExpTextField extends VisusTextField
{
	private static final long serialVersionUID = 4876321324959116391L;

	public VisusRegExpTextField()
	{
		this(null);
	}

	public VisusRegExpTextField(String text)
	{
		super(text);
	}

	/**
	 * Returns null for empty text, so callers can treat that as no pattern.
	 */
	public String getRexExp()
	{
		String text = getText();

		if (text != null && text.length() > 0)
		{
			return escapeString(text);
		}

		return null;
	}

	/**
	 * Escape regex string and replace wildcard with regex '.*'.
	 */
	private static String escapeString(String str)
	{
		StringWriter out = new StringWriter();
		if (str != null)
		{
			for (int i = 0; i < str.length(); i++)
			{
				char ch = str.charAt(i);
				// Each listed character gets a leading backslash, a backslash is doubled, *
				// becomes .* and any other character is copied. Example: a*.txt becomes a.*\.txt.
				switch (ch)
				{
				case '\\':
					out.write(ch);
					out.write(ch);
					break;
				case '^':
					out.write("\\^");
					break;
				case '$':
					out.write("\\$");
					break;
				case '.':
					out.write("\\.");
					break;
				case '[':
					out.write("\\[");
					break;
				case ']':
					out.write("\\]");
					break;
				case '(':
					out.write("\\(");
					break;
				case ')':
					out.write("\\)");
					break;
				case '{':
					out.write("\\{");
					break;
				case '}':
					out.write("\\}");
					break;
				case '+':
					out.write("\\+");
					break;
				case '?':
					out.write("\\?");
					break;
				case '*':
					out.write(".*");
					break;
				case '|':
					out.write("\\|");
					break;
				default:
					out.write(ch);
				}
			}
		}
		return out.toString();
	}
}
