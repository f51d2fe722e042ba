/*
 * Restricts what can be typed into a Swing text field so it fits a DICOM value representation (VR)
 * passed to the constructor. Each VR gets its own character set and length limit. Every insertion
 * is filtered by character. An insertion is dropped whole if the filtered text would push the
 * document past the limit.
 */
package com.fenvonor.jiveX.viewer.components.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DicomStringDocument extends PlainDocument 
{    
	
	private static String upperCaseChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 01234567890_" ;
	
	private static String pnChars = 
		upperCaseChars + 
		"abcdefghijklmnopqrstuvwxyz-,.;:+#'*" ;

	private static String textChars =
			pnChars + "\n\t";
	
	private String allowedChars ;
	private String vr ;
	
	private int maxLength = 64;

    public DicomStringDocument (String vr)
    {
    	super();
    	this.vr = vr ;
    	
		// Only "CS", "LO" and "PN" assign allowedChars. CS is limited to upper case, digits, space
		// and underscore, with a limit of 16. LO allows the PN set plus newline and tab, with a
		// limit of 64. PN allows mixed case and some punctuation, with a limit of 256.
		if (vr.equals("CS"))
		{
			allowedChars = upperCaseChars ;
			maxLength = 16;
		}
		else if (vr.equals("LO"))
		{
			allowedChars = textChars ;
			maxLength = 64;
		}
		else if (vr.equals("PN"))
		{
			allowedChars = pnChars ;
			maxLength = 256;
		}

    }

    @Override
    public void insertString (int offset, String str, AttributeSet a) 
    throws BadLocationException 
    {
        if (str == null)
        	return ;
        
        // Characters are checked one at a time. Rejected ones are dropped silently, so the rest
        // still go in.
        char [] upper = str.toCharArray() ;
        
        //eliminate invalid characters
        String allowed = "" ;
        for (int i=0; i<upper.length; i++)
        {
        	boolean isOk = allowedChars.indexOf (upper[i]) != -1 ;
        	
        	// For CS, a lower-case letter is replaced by its upper-case form when that form is
        	// allowed. For example, "ab1" is inserted as "AB1".
        	if (!isOk && vr.equals("CS"))
        	{
        		// for CS strings, we automatically convert lower case
        		// into upper case and add that character to
        		// the allowed ones
        		String smallLetter = upper[i] + "" ;
        		smallLetter = smallLetter.toUpperCase() ;
        		if (allowedChars.indexOf (smallLetter) != -1)
        		{
        			upper[i] = smallLetter.charAt (0);
        			isOk = true ;
        		}
        	}
        	
        	if (isOk)
        		allowed += upper[i] ;
        }
        
        // The length is checked after filtering, and nothing is truncated. With maxLength 16 and
        // 14 characters present, inserting 3 valid characters gives 17, so none of them go in.
        if (getLength () + allowed.length () > maxLength)
        	// string too long
        	return ;
        
        super.insertString(offset, allowed, a);
    }

 }
