/*
 * Turns tooltip text into HTML with line breaks. format checks the line-length bounds and trims
 * the text. Text that is blank or already starts with "<html>" is returned trimmed. Other text
 * goes to toHTML, which turns existing line breaks into <br>. toHTML keeps short text as is and
 * passes long single-line text to wrapText for word wrapping.
 */
package com.fenvonor.jiveX.tools.resources.utils;

/**
 * Helper methods for formatting tool tip texts as HTML.
 * 
 */
public class ToolTipFormater 
{
	private final static int MIN_LINE_LENGTH = 60;
	private final static int MAX_LINE_LENGTH = 73;
	
	public static String format(String text)
	{
		return format(text,MAX_LINE_LENGTH,MIN_LINE_LENGTH);
	}
	
	public static String format(String text, int maxNumberOfCharsPerLine, int minNumberOfCharsPerLine)
	{
		// The three checks require 1 <= min <= max; the defaults 60 and 73 pass.
		if (maxNumberOfCharsPerLine < 1) throw new IllegalArgumentException("The value of 'maxLineLength' must be greater then zero");
		if (minNumberOfCharsPerLine < 1) throw new IllegalArgumentException("The value of 'defaultLineLength' must be greater then zero");
		if (minNumberOfCharsPerLine > maxNumberOfCharsPerLine) throw new IllegalArgumentException("The value of 'defaultLineLength' can't be greater then 'maxLineLength'");
				
		if (text != null)
		{
			String trimedText = text.trim();
			// The "<html>" prefix is tested on the untrimmed text, and toHTML also receives the
			// untrimmed text.
			if ((trimedText.length() > 0)&&(!text.toLowerCase().startsWith("<html>")))
			{
       		    return toHTML(text,maxNumberOfCharsPerLine,minNumberOfCharsPerLine);
			}
			else
			{
				return trimedText;
			}
		}
		else
		{
			return null;
		}
	}
	
	
	protected static String toHTML(String text, int maxNumberOfCharsPerLine, int minNumberOfCharsPerLine)
	{
		StringBuilder newText = new StringBuilder();
		
		newText.append("<html><body>");
		
	    // Text that already has line breaks is only converted, never wrapped, however long its
	    // lines are.
	    if (text.indexOf(System.lineSeparator()) != -1)	
	    {
	    	newText.append(text.replaceAll(System.lineSeparator(), "<br>"));
	    }
	    else if (text.indexOf("\n") != -1)
		{
	    	newText.append(text.replaceAll("\n", "<br>"));
		}
	    else if (text.length() < maxNumberOfCharsPerLine)
	    {
	    	newText.append(text);	
	    }
	    else
	    {
	    	newText.append(wrapText (text, maxNumberOfCharsPerLine,minNumberOfCharsPerLine));
	    }
	    
		newText.append("</body></html>");
		
		return newText.toString();
	}


	/**
	 * Breaks before a word when the line already exceeds the minimum, or when adding the word
	 * would exceed the maximum. A third rule breaks when the line exceeds two thirds of the
	 * minimum and fewer than a third of it remains. With 60/73, a 58-character line followed by a
	 * 20-character word breaks because 78 > 73. A word longer than the maximum still goes on its
	 * own line unbroken.
	 */
	protected static String wrapText(String text, int maxNumberOfCharsPerLine, int minNumberOfCharsPerLine) 
	{
		StringBuilder newText = new StringBuilder();
		 
        // Splitting on single spaces yields empty words for runs of spaces; each still adds one
        // space to the output.
        String[] words = text.split(" ");
        
        int charsBeforeBreak = minNumberOfCharsPerLine / 3;
        int minCharsBeforeBreak = 2 * charsBeforeBreak;
          
        int restNumberOfChars=text.length();
        int numberOfChars =0; 
        
         
        for (String nextWord : words)
        {
            int wordlength = nextWord.length();
            if (numberOfChars > minNumberOfCharsPerLine) 
            {
        		newText.append("<br>");
        		numberOfChars = 0;
        		// The space that the break replaces is counted as consumed from the remaining
        		// characters.
        		restNumberOfChars--;
        	}
            else if ((numberOfChars > minCharsBeforeBreak) && (restNumberOfChars < charsBeforeBreak) && (restNumberOfChars > 0)) 
            {
        		newText.append("<br>");
        		numberOfChars = 0;
        		// Setting the remainder to zero stops this rule from firing again, so the short
        		// tail stays together on its own line.
        		restNumberOfChars= 0;
        	}
            else if ((numberOfChars>0) && ((numberOfChars + wordlength) > maxNumberOfCharsPerLine))
        	{
        		newText.append("<br>");
        		numberOfChars = 0;
        		restNumberOfChars--;
        	}
            if (numberOfChars>0)
            {
            	newText.append(" ");
            	numberOfChars++;
            	restNumberOfChars--;
            } 
           
            newText.append(nextWord);
            numberOfChars += wordlength;
            restNumberOfChars-=wordlength;
  
        }
        return newText.toString();
	}
}
