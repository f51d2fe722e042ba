/*
 * Breaks text into lines in two ways: wrapTextByWidth estimates a character count per line from
 * pixel widths and breaks at spaces, while wrapText and wrapTextWithSeparator break each paragraph
 * at a fixed character count, cutting words too long to fit. Both return new strings and keep no
 * state between calls.
 */
package com.fenvonor.tools.text;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

public class TextWrapper
{

	/**
	 * Wraps by size
	 */
	public static String wrapTextByWidth( 
		final	String	text,
		final	int		width,
		final	FontMetrics fm )
	{
		if( text == null ) return null;

		String wrapped = "";
		int textWidth = fm.stringWidth( text );

		if( textWidth > width )
		{
			/*
			 * estimate chars per line from the average char width
			 */
			int charsPerLine = (int)( text.length() / ( (float)textWidth / width ) );
			// Example: 100 characters measuring 500 px, wrapped to 200 px, give 100 / 2.5 = 40
			// characters a line; the estimate assumes even character widths, so a line can still
			// be wider than width. With width 0 the ratio is infinite and the estimate is 0, so
			// the floor of 1 keeps the loop moving.
			if( charsPerLine < 1 )
			{
				charsPerLine = 1;
			}
			int end = charsPerLine;
			int start = 0;

			while( start < text.length() )
			{
				// The remaining tail fits in the window, so it is appended without a trailing
				// newline and the loop ends.
				if( end > text.length() )
				{
					end = text.length();
					wrapped += text.substring( start, end );
					start = end;
					continue;
				}

				// Breaks at the last space in the window; with no space the word is cut hard at
				// the window end.
				int lastSpace = text.substring( start, end ).lastIndexOf( " " );
				int breakPos;
				if( lastSpace < 0 )
				{
					breakPos = end;
				}
				else
				{
					breakPos = lastSpace + start;
				}

				wrapped += text.substring( start, breakPos );
				if( breakPos < text.length() )
				{
					wrapped += "\n";
				}

				// skip the space the line was broken at
				start = lastSpace < 0 ? breakPos : breakPos + 1;
				end = start + charsPerLine;
			}
		}
		else
		{
			wrapped = text;
		}

		return wrapped;
	}


	/*
	 * Wraps text in lines with max lenght, default separator.
	 */
	public static String wrapText( String sText, int iLineLen )
	{
		return wrapTextWithSeparator( sText, iLineLen, "\n" );
	}

	/**
	 * Wraps text in lines with max lenght and custom line separator.
	 */
	public static String wrapTextWithSeparator( String sText, int iLineLen, String sLineSeparator )
	{
		if( sText == null ) return null;

		// Paragraphs are split on CR and LF; a run of these counts as one break, so blank lines
		// are dropped and CRLF yields no empty paragraph.
		StringTokenizer st = new StringTokenizer( sText, "\n\r" );
		StringBuffer wrappedText = new StringBuffer();
		String nextPart = null;
		String paragraphPart = null;
		String linePart  = null;

		if( st.hasMoreTokens() )
		{
			paragraphPart = st.nextToken();
		}

		while( paragraphPart != null )
		{
			linePart = "";

			// A paragraph that already fits is copied unchanged, inner spaces included.
			if( paragraphPart.length() > iLineLen )
			{
				// Splitting on spaces collapses runs of spaces into one in wrapped paragraphs.
				StringTokenizer wordTokenizer = new StringTokenizer( paragraphPart, " " );

				/*
				 * Loop over words.
				 */
				while( wordTokenizer.hasMoreTokens() )
				{
					nextPart = wordTokenizer.nextToken();

					/*
					 * Loop over nextPart.
					 */
					while( nextPart.length() > 0 )
					{
						/*
						 * Does it fit into line?
						 */
						if( ( linePart.length() + nextPart.length() + ( linePart.equals("") ? 0 : 1 ) ) <= iLineLen )
						{
							if( !linePart.equals("") && !linePart.endsWith( sLineSeparator ) )
							{
								linePart += " ";
							}
							linePart += nextPart;
							nextPart = "";
						}
						else if( nextPart.length() > iLineLen )
						{
							// A word longer than a whole line is cut into iLineLen chunks: with
							// iLineLen 5, "ab cdefghijk" gives "ab", "cdefg" and "hijk", each
							// followed by the separator. This step expects iLineLen of at least 1.
							if( !linePart.equals("") )
							{
								wrappedText.append( linePart ).append( sLineSeparator );
							}
							linePart = nextPart.substring( 0, iLineLen );
							nextPart = nextPart.substring( iLineLen );
						}
						else
						{
							wrappedText.append( linePart ).append( sLineSeparator );
							linePart = nextPart;
							nextPart = "";
						}
					}
				}
			}
			else
			{
				linePart = paragraphPart;
			}

			// Every paragraph, the last one included, ends with sLineSeparator.
			wrappedText.append( linePart ).append( sLineSeparator );

			paragraphPart = null;
			if( st.hasMoreTokens() )
			{
				paragraphPart = st.nextToken();
			}
		}

		return wrappedText.toString();
	}

}
