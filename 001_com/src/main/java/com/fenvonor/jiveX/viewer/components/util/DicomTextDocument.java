/*
 * Filters text inserted into a Swing document so that only the characters allowed for a DICOM
 * value representation stay, and the total length stays within that representation's limit. The
 * constructor picks the character set and the limit from the representation code ("CS", "LO" or
 * "PN"). insertString first strips disallowed characters, upper-casing lower-case letters for CS,
 * and then rejects the whole insertion if the filtered text would not fit.
 */
package com.fenvonor.jiveX.viewer.components.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dicom specific text document with fixed capacity and saving only allowed chars depending on VR
 */
public class DicomTextDocument extends PlainDocument
{
    /**
     * The CS set holds upper-case letters, space, digits and underscore; PN extends it with
     * lower-case letters and some punctuation.
     */
    private static String CS_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 01234567890_";
    private static String PN_CHARS = CS_CHARS + "abcdefghijklmnopqrstuvwxyz-,.;:+#'*";
    /**
     * LO adds newline and tab on top of the PN set.
     */
    private static String LO_CHARS = PN_CHARS + "\n\t";

    private String allowedChars;
    private String valueRepresentation;
    private int maxLength = 64;

    //----------------------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public DicomTextDocument(String valueRepresentation)
    {
        this.valueRepresentation = valueRepresentation;
        // Limits per representation: CS 16 characters, LO 64, PN 256.
        if (valueRepresentation.equals("CS"))
        {
            allowedChars = CS_CHARS;
            maxLength = 16;
        }
        else if (valueRepresentation.equals("LO"))
        {
            allowedChars = LO_CHARS;
            maxLength = 64;
        }
        else if (valueRepresentation.equals("PN"))
        {
            allowedChars = PN_CHARS;
            maxLength = 256;
        }
    }

    //**********************************************************************************************
    // inherited methods
    //**********************************************************************************************
    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
        {
            return;
        }
        char[] result = str.toCharArray();
        str = "";
        for (int i=0; i<result.length; ++i)
        {
            boolean allowed = false;
            // A character is kept if it appears in the allowed set as typed.
            if (allowedChars.indexOf(result[i]) != -1)
            {
                allowed = true;
            }
            else if (valueRepresentation.equals("CS"))
            {
                String upperCase = ("" + result[i]).toUpperCase();
                if (allowedChars.indexOf(upperCase) != -1)
                {
                    allowed = true;
                    result[i] = upperCase.charAt(0);
                }
            }
            if (allowed)
            {
                str += result[i];
            }
        }
        int length = getLength();
        // The limit is checked against the filtered text, and an insertion that is too long is
        // dropped whole, not truncated: with 14 characters already in a CS field, pasting "ABC"
        // inserts nothing.
        if (length + str.length() > maxLength)
        {
            return;
        }
        super.insertString(offset, str, a);
    }
}
