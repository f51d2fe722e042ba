package com.fenvonor.tools.text;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

/**
* Utility class for wrapping text using SPACE as separator. 
* 
* <p>
* Supports text wrapping to a number of lines
* by calculating based on lines per total
* width or specifying number of characters
* per line.<p>
* 
* Note: word separator for wrapping is always space (' ').
*  
*
*/

public class TextWrap {
	
	
     /**
	  * Wrap text to lines.
	  *
	  * @param text                text to wrap
	  * @param widthInPixel        widthInPixel in pixels
	  * @param fm                  font metrics
	  * @return                    String containing wrapped text; lines separated by newlines
	  */
	public static String wrapText(final String text, final int widthInPixel, FontMetrics fm) {

		if(text == null) return null;

		String result = "";
		final int stringWidth = fm.stringWidth(text);
		
		if(stringWidth > widthInPixel){
		
			// Characters per line are estimated from the average glyph width. For example, 100
			// characters measuring 500 px, wrapped to 200 px, give 2.5 lines and 40 characters per
			// line. Lines are cut by character count, so a line of wider glyphs can exceed
			// widthInPixel.
			final float lines = stringWidth/ ((float)widthInPixel );		 
			final int charsPerLine = Math.max(1, (int)((float)text.length()/lines)) ;
			
			
			int pos        = 0;
			int actualPos  = charsPerLine;
			int startPos   = 0;
			
			while(startPos < text.length()){
				
				
				// The rest fits, so it is appended without a trailing newline.
				if(actualPos > text.length()){ // take all
					actualPos = text.length();
					result += text.substring(startPos, actualPos);	
					
					startPos = actualPos;
					continue;
								
				}
				
				// Breaks at the last space inside the window; with no space, breaks at the window
				// end. The character at pos is skipped only when it is a space.
				pos = text.substring(startPos, actualPos).lastIndexOf(" "); // last index of " "
				if(pos < 0){
					pos = actualPos;
				}
				else{
					pos += startPos;
				}
				result += text.substring(startPos, pos);	
				
				if(pos < text.length()){
					result += "\n";
				}
				startPos = (pos < text.length() && text.charAt(pos) == ' ') ? pos + 1 : pos;
				actualPos = startPos + charsPerLine;				
			}

			
		}
		else{
			result = text;
		}
		return result;
	}	
	
	/**
	 * Wrap string to 'lw' line length. Convenience for {@link #wrapText(String,int,String)}.
	 * @param text text to be wrapped to new lines
	 * @param lineWidth line width / number of characters which fit in one line
	 * @return wrapped string
	 */
	public static String wrapText(final String text, final int lineWidth) {
		return wrapText(text, lineWidth, "\n");
	}
	
	/**
	 * Wrap string text to sub-strings which have a maximum character length of line width.
	 * @param text string to be wrapped to sub-strings
	 * @param lineWidth maximum characters on one line
	 * @param wrapString string which is used to wrap to new line 
	 */
	public static String wrapText(final String text, final int lineWidth, final String wrapString) {
        if (text == null) return null;
        // Input is split at \n and \r. Empty lines vanish because StringTokenizer collapses
        // adjacent delimiters.
        final StringTokenizer br = new StringTokenizer(text, "\n\r");
        final StringBuffer returnString = new StringBuffer();
        String inBuffer = null;
        if (br.hasMoreTokens()) {
            inBuffer = br.nextToken();
        }
        while(inBuffer != null) {
            String outBuffer = "";
            if(inBuffer.length() > lineWidth) {
                // Runs of spaces collapse to one, since only the words are kept.
                final StringTokenizer tok = new StringTokenizer(inBuffer, " ");
                while(tok.hasMoreTokens()) {
                    String token = tok.nextToken();
                    while(token.length() > 0) {
                        if ((outBuffer.length() + token.length() + (outBuffer.equals("") ? 0 : 1)) <= lineWidth) {
                        	// append token
                        	
                        	if (!outBuffer.equals("") && !outBuffer.endsWith(wrapString)) {
                                outBuffer += " ";
                            } 
                            outBuffer += token;
                            token = "";
                        } else {
                            // A word longer than lineWidth is cut into lineWidth-sized pieces over
                            // successive turns of the loop.
                            if (token.length() > lineWidth) {
                            	if (!outBuffer.equals("")) {
                            		returnString.append(outBuffer).append(wrapString);
                            	}
                                outBuffer = token.substring(0, lineWidth);
                                token = token.substring(lineWidth);
                            }
                            else {
                            	returnString.append(outBuffer).append(wrapString);
                                outBuffer = token;
                                token = "";
                            }
                        }
                    }
                }
            }
            else {
                outBuffer = inBuffer;
            }
            // Every line, the last one included, ends with wrapString: "aaa bb cc" at width 5
            // gives "aaa\nbb cc\n".
            returnString.append(outBuffer).append(wrapString);
            inBuffer = null;
            if (br.hasMoreTokens()) {
                inBuffer = br.nextToken();
            }
        }
        return returnString.toString();
    }

	
	
}
