/*
 * Turns the text typed into a field into a regular expression. Regex metacharacters get a
 * backslash so they match literally, while an asterisk becomes a wildcard for any run of
 * characters.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;

import java.io.StringWriter;

public class RegexTextField extends StableBackgroundTextField {

	private static final long serialVersionUID = 4876321324959116391L;

	public RegexTextField() {
		this(null);
	}

	public RegexTextField(String text) {
		super(text);
	}

	public String getFilterText() {
		return getPattern();
	}

	/**
	 * Returns null, not an empty pattern, when the field holds no text, so an empty field yields
	 * no pattern at all.
	 */
	public String getPattern() {
		String valueServer = getText();
		if (valueServer != null && valueServer.length() > 0)
			return (escape(valueServer));
		else
			return (null);
	}

	private static String escape(String original) {
		StringWriter stringWriter = new StringWriter();
		char originalChar;
		if (original != null) {
			for (int i = 0; i < original.length(); i++) {
				originalChar = original.charAt(i);
				switch (originalChar) {
				case ('$'):
					stringWriter.write("\\$");
					break;
				case (')'):
					stringWriter.write("\\)");
					break;
				case ('('):
					stringWriter.write("\\(");
					break;
				case ('+'):
					stringWriter.write("\\+");
					break;
				case ('.'):
					stringWriter.write("\\.");
					break;
				// This is the one special character that isn't escaped: a star becomes '.*', so
				// the input ab* turns into ab.* and acts as a wildcard.
				case ('*'):
					stringWriter.write(".*");
					break;
				case ('?'):
					stringWriter.write("\\?");
					break;
				case ('['):
					stringWriter.write("\\[");
					break;
				case (']'):
					stringWriter.write("\\]");
					break;
				// A backslash is written twice so that the pattern matches one literal backslash.
				case ('\\'):
					stringWriter.write('\\');
					stringWriter.write('\\');
					break;
				case ('|'):
					stringWriter.write("\\|");
					break;
				case ('^'):
					stringWriter.write("\\^");
					break;
				case ('{'):
					stringWriter.write("\\{");
					break;
				case ('}'):
					stringWriter.write("\\}");
					break;
				// Letters, digits and other characters not listed above pass through unchanged.
				default:
					stringWriter.write(originalChar);
				}
			}
		}
		return (stringWriter.toString());
	}

}
