package com.fenvonor.jiveX.viewer.components.hanging;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain text document that takes an insertion only when every character is in the filter string
 * and the result is no longer than maxLength. A rejected insertion is dropped whole, never partly
 * applied.
 */
public class FilteredDocument extends PlainDocument
{
  public static final String upperAlphaStar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*";
  public static final String upperAlphaStarPipe = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*|";
  public static final String digits = "0123456789";
  public static final String hexDigits = "0123456789abcdefABCDEF";
  public static final String digitsSignedDecimalComma = "0123456789-.,";
  public static final String digitsDecimalComma = "0123456789.,";
  public static final String digitsSignedDecimalDash = "0123456789-.,-";
  public static final String lowerAlpha = "abcdefghijklmnopqrstuvwxyz";
  public static final String extendedText = 
    "0123456789-.,-"+
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ*"+
    "abcdefghijklmnopqrstuvwxyz "+
	"\u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?";

  public static final String alphanumericComma = 
	  upperAlphaStar +
	  digits +
	  lowerAlpha +
	  ",";

  public static final String digitsStar = digits + "*";
  public static final String nonZeroDigitsStar = "123456789*";
  private String filter;
  private int maxLength = 99999;
  private boolean uppercase = false;

  public FilteredDocument(String filter, int maxLength)
  {
    this.maxLength = maxLength;
    this.filter = filter;
  }

  public FilteredDocument(String filter, boolean up, int maxLength)
  {
    this.maxLength = maxLength;
    this.filter = filter;
    uppercase = up;
  }

  public void setFilter(String filter)
  {
    // The same filter keeps the content. Any other filter empties the document.
    if (filter.equals(this.filter)) return;
    this.filter = filter;
    try
    {
      // Clears the document, since its content may not match the new filter
      remove(0, getLength());
    }
    catch (BadLocationException e)
    {
      // This will never happen when called with the whole document!
    }
  }

  @Override
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
  {
    if (str == null) return;
    if (uppercase)
    {
      // Upper-casing runs before the filter check, so a filter of capital letters also accepts
      // typed lower-case letters.
      str = str.toUpperCase();
    }
    char[] val = str.toCharArray();
    boolean validChars = true;
    for (int i=0; i < val.length; i++)
    {
      if (filter.indexOf(val[i]) < 0)
        validChars = false;
    }
    int commas = 0;
    // The decimal handling runs only when the filter is one of these very constant objects. An
    // equal string built elsewhere does not get it.
    if(filter == digitsSignedDecimalComma || 
       filter == digitsDecimalComma ||
       filter == digitsSignedDecimalDash)
    {
      // just replace all commas with points
      for(int i = 0; i < val.length; i++)
      {
        if(val[i] == ',')
          val[i] = '.';
      }

      // step 2: validate insertion:
      // how many decimal points do we have?
      if(getText(0, getLength()).indexOf('.') >= 0) commas++;
      for(int i = 0; i < val.length; i++)
      {
        if(val[i] == '.') commas++;
      }
    }
    if(commas > 1)
    {
      validChars = false;
    }

    // only allow minus at first position
    if(filter.equals(digitsSignedDecimalDash))
    {
      for(int i = 0; i < val.length; i++)
      {
        if(val[i] == '-')
        {
          // A minus passes only as the first character of text inserted at offset 0. "-5" at 0 is
          // accepted, while "5-", or "-" at offset 2, is not.
          if(offs != 0 || i != 0)
            validChars = false;
        }
      }
    }

    // The length after insertion is compared. With maxLength 5 and 4 characters present, a
    // 3-character paste is rejected.
    if ((validChars) && (getLength() + val.length <= maxLength))
      super.insertString(offs, new String(val), a);
  }
}
