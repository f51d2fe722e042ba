package com.fenvonor.tools.xml;

/**
 * Escapes the five XML special characters (&amp; &lt; &gt; &quot; &apos;) of a text for an element body or an
 * attribute value, and turns these entities back. Other entities and character references are left as they are.
 */
public final class XMLSimpleEscaper
{
	private static final String[][] ENTITIES = {
		{ "&", "&amp;" },
		{ "<", "&lt;" },
		{ ">", "&gt;" },
		{ "\"", "&quot;" },
		{ "'", "&apos;" }
	};

	private XMLSimpleEscaper()
	{
	}

	/**
	 * @param text the text, may be null
	 * @return the text with the special characters escaped, null for null
	 */
	public static String escape(final String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			String entity = null;
			for (String[] e : ENTITIES)
			{
				if (e[0].charAt(0) == c)
				{
					entity = e[1];
					break;
				}
			}
			if (entity != null)
			{
				sb.append(entity);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @param text the escaped text, may be null
	 * @return the text with the five entities turned back into their characters, null for null
	 */
	public static String unescape(final String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			String replaced = null;
			if (text.charAt(i) == '&')
			{
				for (String[] e : ENTITIES)
				{
					if (text.startsWith(e[1], i))
					{
						replaced = e[0];
						i += e[1].length();
						break;
					}
				}
			}
			if (replaced != null)
			{
				sb.append(replaced);
			}
			else
			{
				sb.append(text.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
}
