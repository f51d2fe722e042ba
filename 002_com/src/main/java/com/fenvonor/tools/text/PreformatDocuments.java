package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * Check functions for the <b>...Documents</b> classes.
 * <P>
 */
public final class PreformatDocuments {

  /**
   * Checks an SQL-conform date string on validity.
   *
   * @param text a <b>String</b> containing the date.
   * @return a <b>boolean</b> which is set to <i>true</i>,
   * if the input string is a valid SQL-date in the format "YYYY-MM-DD".
   */
  public static boolean checkDate( String text ) {
    try {
      new VisusDate( text ); // fails with an exception if the text cannot be parsed as a date
      StringTokenizer tok = new StringTokenizer( text, "-", false );
      // Beyond the parse, exactly three dash-separated parts are required, each a number of at
      // least 1, so a zero year, month or day is refused.
      if ( tok.countTokens() != 3 ) {
        return false;
      }
      while ( tok.hasMoreTokens() ) {
        String token = tok.nextToken();
        if ( Integer.parseInt( token ) < 1 ) {
          return false;
        }
      }
      return true;
    }
    catch ( Exception e ) {
      return false;
    }
  }

  /**
   * Checks an SQL-conform time string on validity.
   *
   * @param text a <b>String</b> containing the time.
   * @return a <b>boolean</b> which is set to <i>true</i>,
   * if the input string is a valid time in the format "HH:mm:ss.SSSSSS".
   */
  public static boolean checkTime( String text ) {
    // An unfilled fraction placeholder is checked as zero.
    if (text.endsWith(".SSSSSS")) {
      text = StringTool.replaceAllString(text, ".SSSSSS", ".000000" );
    }
    try {
      // The text must survive a parse and format round trip unchanged. S counts milliseconds, so
      // ".001000" reads as 1000 ms, carries into the seconds and is refused.
      Date d = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat( "HH:mm:ss.SSSSSS" ).parse( text );
      return SyncSimpleDateFormatFactory.getSyncSimpleDateFormat( "HH:mm:ss.SSSSSS" ).format( d ).equals( text );
    }
    catch ( Exception e ) {
      return false;
    }
  }
}
