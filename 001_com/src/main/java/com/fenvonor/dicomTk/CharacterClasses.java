/*
 * Static ASCII-only character tests built from range checks and single-character compares, then
 * combined upward: letters from the two case ranges, alphanumerics from letters and digits, and
 * allowed characters from the four control characters plus the printable range.
 */
package com.fenvonor.dicomTk;

public class CharacterClasses
{
  public final static boolean isUpperCase(char ch)
  {
    return (ch >= 'A' && ch <= 'Z');
  }
  
  public final static boolean isLowerCase(char ch)
  {
    return (ch >= 'a' && ch <= 'z');
  }
  
  public final static boolean isDigit(char ch)
  {
    return (ch >= '0' && ch <= '9');
  }
  
  public final static boolean isLetter(char ch)
  {
    return isLowerCase(ch) || isUpperCase(ch);
  }
  
  public final static boolean isAlphanumeric(char ch)
  {
    return isLetter(ch) || isDigit(ch);
  }
  
  public final static boolean isLineFeed(char ch)
  {
    return ch == '\n'; 
  }
  
  public final static boolean isFormFeed(char ch)
  {
    return ch == '\f';
  }
  
  public final static boolean isCarriageReturn(char ch)
  {
    return ch == '\r';
  }
  
  public final static boolean isEscape(char ch)
  {
    return ch == 27;
  }
  
  public final static boolean isBackslash(char ch)
  {
    return ch == '\\';
  }

  /**
   * Only LF, FF, CR and ESC count here; tab and the other codes below 32 are neither control nor
   * printable, so isAllowedChar rejects them.
   */
  public final static boolean isControl(char ch)
  {
    return isLineFeed(ch) || isFormFeed(ch) || isCarriageReturn(ch) || isEscape(ch);
  }

  public final static boolean isPrintable(char ch)
  {
    return (ch >= 32) && (ch <= 126);
  }
  
  public final static boolean isAllowedChar(char ch)
  {
    return isControl(ch) || isPrintable(ch);
  }
}
