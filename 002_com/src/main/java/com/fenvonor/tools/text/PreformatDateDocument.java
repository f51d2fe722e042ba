/*
 * Swing document that keeps a fixed 10-character date template in its text and lets typing
 * overwrite it one digit at a time. setFormat works out the separator and the offsets of the day,
 * month and year digits, which insertString, checkValue, remove and the two ISO getters all read.
 * Inserts overwrite characters instead of shifting them, and removal writes the template
 * characters back, so the text length always matches the template. Each typed digit is checked
 * against the fields already holding digits. An optional key listener fills in or shifts the date
 * by days.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * PreformatDateDocument restricts input to valid day, month and year digits
 * in a fixed date format, which can be defined.
 * Valid formats are for example:
 * <UL>
 *   <LI>DD/MM/YYYY</LI>
 *   <LI>MM.DD.YYYY</LI>
 *   <LI>YYYY-MM-DD</LI>
 *   <LI>mm.dd.YYYY</LI>
 *   <LI>...</LI>
 * </UL>
 *<BR>
 * Invalid formats are for exampe:<BR>
 * <UL>
 *   <LI>X.Y.Z</LI>
 *   <LI>1.2.2002</LI>
 *   <LI>012345</LI>
 *   <LI>yydduu</LI>
 *   <LI>...</LI>
 * </UL>
 *
 * <INFO>
 * Hitting t on a PreformatDateDocument today's date is inserted. Hitting b [n] inserts the previous
 * [next] day to the current date.
 * <INFO>
 *
 * @see PreformatDocuments
 * <P>
 */
@SuppressWarnings("serial")
public class PreformatDateDocument extends PlainDocument {
  /**
   * Shared by all instances; setFormatTranslation logs a failed template refill as an error, and
   * setISODate logs rejected insert positions at debug level.
   */
  private static Logger logger = LoggerFactory.getInstance("jx.util.PreformatDateDocument");

  /**
   * Its text is read by the ISO getters and the key listener, and its caret is moved after every
   * insert and removal; it must be set before setFormat runs, because setFormatTranslation sizes
   * it.
   */
  private JTextComponent textComponent;
  /**
   * Offsets of the two day, two month and four year digits inside the 10-character text, all set
   * by setFormat.
   */
  private int dayPos1 = 0;
  private int dayPos2 = 0;
  private int monthPos1 = 0;
  private int monthPos2 = 0;
  private int yearPos1 = 0;
  private int yearPos2 = 0;
  private int yearPos3 = 0;
  private int yearPos4 = 0;
  /**
   * Template shown in unfilled positions; remove and reset copy its characters back, and
   * insertString accepts a typed character equal to it without validation.
   */
  private String format = "XX.XX.XXXX";
  /**
   * Held as a one-character string so insertString can write it straight into a separator
   * position.
   */
  private String separator = String.valueOf('.');
  private boolean daysFirst = true;

  /**
   * Creates a new instance of PreformatDateDocument with the format "XX.XX.XXXX"
   *
   * @param tc The JTextComponent
   *
   */
  public PreformatDateDocument( JTextComponent tc )
  {
    this( tc, "XX.XX.XXXX" );
  }

  /**
   * Creates a new instance of PreformatDateDocument
   *
   * @param tc The JTextComponent
   * @param format The Date format,(Default is "XX.XX.XXXX"). Only combinations of "dmy" or "DMY" are allowed!
   * <UL>
   *   <LI>X,x , if date parts has to be set in a separate way.</LI>
   *   <LI>X must have length 2 for day and month and 4 for year.</LI>
   *   <LI>D,d for Days</LI>
   *   <LI>M,m for Months</LI>
   *   <LI>Y,y for Years</LI>
   * </UL>
   *
   */
  public PreformatDateDocument( JTextComponent tc, String format ) {
    // Without the key listener, a typed t is dropped by insertString, and b or n are handled like
    // any other non-digit.
    this(tc, format, false);
  }

  public PreformatDateDocument( final JTextComponent tc, final String format, final boolean addKeyListener ) {
    super();
    this.textComponent = tc;
    setFormat( format );
    if ( addKeyListener ) {
      tc.addKeyListener( new KeyAdapter() {
        public void keyTyped( KeyEvent e ) {
          SimpleDateFormat sdf;
          try {
            // The pattern is rebuilt from the current format on each key, so later format or
            // separator changes take effect; if SimpleDateFormat refuses the template as a
            // pattern, the key does nothing here.
            sdf = new SimpleDateFormat( getFormat() );
          }
          catch ( IllegalArgumentException e1 ) {
            return;
          }
          if ( e.getKeyChar() == 't' ) {
            // setText replaces the text through this document's remove and insertString overrides,
            // so the new date is checked like typed input.
            PreformatDateDocument.this.textComponent.setText( sdf.format( new Date() ) );
          }
          else if ( e.getKeyChar() == 'b' ) {
            try{
              Calendar cal = GregorianCalendar.getInstance( );
              // Parsing fails while any template letter is still in the text; the catch below then
              // leaves the text as it was.
              cal.setTime( sdf.parse( PreformatDateDocument.this.textComponent.getText() ) );
              PreformatDateDocument.this.textComponent.setText( sdf.format( DateUtils.addDays( -1, cal ).getTime() ) );
            }catch( Exception e1 ) {
              // do nothing
            }
          }
          else if ( e.getKeyChar() == 'n' ) {
            try{
              Calendar cal = GregorianCalendar.getInstance( );
              cal.setTime( sdf.parse( PreformatDateDocument.this.textComponent.getText() ) );
              PreformatDateDocument.this.textComponent.setText( sdf.format( DateUtils.addDays( 1, cal ).getTime() ) );
            }catch( Exception e1 ) {
              // do nothing
            }
          }
          sdf = null;
        }
      } );
    }
  }

  public boolean getDaysFirst( ) {
    return (daysFirst);
  }

  /**
   * Calls the superclass remove and insertString directly, bypassing this class's overrides, so
   * the whole template is written back with no validation or caret moves; any failure is ignored.
   */
  public void reset( ) {
    try {
      super.remove( 0, getLength() );
      super.insertString( 0, this.format, null );
    }
    catch ( Exception e1 ) {}
  }

  /**
   * The separator is the character shared by positions 2 and 5 ("DD.MM.YYYY"), or else by
   * positions 4 and 7 ("YYYY-MM-DD"). The first matching pair wins, unless positions 2 and 5 repeat
   * the character at position 0, and it is stored in separator as well.
   */
  private char setSeperator( String pformat ) {
    char s;
    // Example: for "XXXX-XX-XX", positions 2 and 5 both hold X, the same as position 0, so this
    // test fails and positions 4 and 7 give '-'.
    if ( ( pformat.charAt( 2 ) == pformat.charAt( 5 ) ) && ( pformat.charAt( 2 ) != pformat.charAt( 0 ) ) ) {
      s = pformat.charAt( 2 );
    }
    else if ( pformat.charAt( 4 ) == pformat.charAt( 7 ) ) {
      s = pformat.charAt( 4 );
    }
    else {
      throw new IllegalArgumentException( "no seperator found in specifed format" );
    }

    this.separator = String.valueOf( s );

    return (s);
  }

  public void setSeparator( char s ) {
    // Replaces the old separator everywhere in the format string; the document text keeps the old
    // character until the template is written again, for example by reset.
    this.format = this.format.replace( getSeparator(), s );
    this.separator = String.valueOf( s );
  }

  public char getSeparator( ) {
    return (this.separator.toCharArray()[0]);
  }

  public void setFormat( String pformat ) throws IllegalArgumentException {
    // Exactly 10 characters are required, because setSeperator reads up to index 7 and every
    // position mapping below assumes a 10-character layout.
    if ( ( pformat == null ) || ( pformat.length() != 10 ) ) {
      throw new IllegalArgumentException( "Illegal value for placeholder. String must have length = 10" );
    }
    char sep = this.setSeperator( pformat );
    // Only the placeholder branch below uses this index, to choose between the two fixed layouts.
    int first = pformat.indexOf( sep );

    // With all three letters present (case ignored), each field starts at the first occurrence of
    // its letter: "MM.DD.YYYY" gives month 0, day 3, year 6 and daysFirst false.
    if ( ( pformat.toLowerCase().indexOf( 'y' ) != -1 ) &&
         ( pformat.toLowerCase().indexOf( 'm' ) != -1 ) &&
         ( pformat.toLowerCase().indexOf( 'd' ) != -1 ) ) {
      /* positions are taken from the d, m and y letters
       */
      this.dayPos1 = pformat.toLowerCase().indexOf( 'd' );
      this.dayPos2 = this.dayPos1 + 1;
      this.monthPos1 = pformat.toLowerCase().indexOf( 'm' );
      this.monthPos2 = this.monthPos1 + 1;
      this.yearPos1 = pformat.toLowerCase().indexOf( 'y' );
      this.yearPos2 = this.yearPos1 + 1;
      this.yearPos3 = this.yearPos2 + 1;
      this.yearPos4 = this.yearPos3 + 1;
      this.daysFirst = ( ( ( this.dayPos1 < this.monthPos1 ) ) );
    }
    else {
      /* positions are taken from the separator positions:
       * DD.MM.YYYY or YYYY.MM.DD
       */
      if ( first == 2 ) {
        if ( ( pformat.indexOf( sep, 3 ) != 5 ) && ( pformat.indexOf( sep, 6 ) != -1 ) ) {
          throw new IllegalArgumentException( "Only value on position 4 and 7 or 2 and 5 must be: " + sep );
        }

        // A placeholder template whose first separator is at 2 is always read as day, month, year.
        this.daysFirst = true;
      }
      else if ( first == 4 ) {
        if ( ( pformat.indexOf( sep, 5 ) != 7 ) && ( pformat.indexOf( sep, 8 ) != -1 ) ) {
          throw new IllegalArgumentException( "Only value on position 4 and 7 or 2 and 5 must be: " + sep );
        }

        // A first separator at 4 is always read as year, month, day; a month-first order needs the
        // d, m and y letters.
        this.daysFirst = false;
      }
      else {
        // Any other first-separator position, such as 3, is refused.
        throw new IllegalArgumentException( "Only value on position 4 and 7 or 2 and 5 must be: " + sep );
      }

      if ( this.daysFirst ) {
        this.dayPos1 = 0;
        this.dayPos2 = 1;
        this.monthPos1 = 3;
        this.monthPos2 = 4;
        this.yearPos1 = 6;
        this.yearPos2 = 7;
        this.yearPos3 = 8;
        this.yearPos4 = 9;
      }
      else {
        this.dayPos1 = 8;
        this.dayPos2 = 9;
        this.monthPos1 = 5;
        this.monthPos2 = 6;
        this.yearPos1 = 0;
        this.yearPos2 = 1;
        this.yearPos3 = 2;
        this.yearPos4 = 3;
      }
    }
    // Runs last, so if an exception is thrown above, format and the document text stay unchanged.
    setFormatTranslation( pformat );
  }

  public void setFormatTranslation( String pformat ) {
    this.format = pformat;

    // A JLabel showing the template measures how wide the text needs to be; that width becomes the
    // component's minimum width, with its preferred height kept.
    JLabel l = new JLabel( pformat );

    textComponent.setMinimumSize( new Dimension( l.getPreferredSize().width, textComponent.getPreferredSize().height ) );
    try {
      // Superclass calls bypass the overrides, so the template replaces the whole text without
      // validation.
      super.remove( 0, getLength() );
      super.insertString( 0, pformat, null );
    }
    catch ( Exception e1 ) {
      logger.error( "setFormat " + pformat + " failed: " + e1, e1 );
    }
  }

  public String getISOText( ) {
    // Slices the fields straight out of the text with no digit check, so template letters are
    // copied too: for DD.MM.YYYY it takes year 6-9, month 3-4 and day 0-1. Text shorter than 10
    // characters throws StringIndexOutOfBoundsException.
    String tmp = this.textComponent.getText();
    if ( tmp != null ) {
      StringBuffer sb = new StringBuffer( 10 );

      sb.append( tmp.substring( this.yearPos1, this.yearPos1 + 4 ) );
      sb.append( '-' );
      sb.append( tmp.substring( this.monthPos1, this.monthPos1 + 2 ) );
      sb.append( '-' );
      sb.append( tmp.substring( this.dayPos1, this.dayPos1 + 2 ) );

      return (sb.toString());
    }
    else {
      return (tmp);
    }
  }

  /**
   * @return Format. The Date format,(Default is "XX.XX.XXXX")
   *
   */
  public String getFormat( ) {
    return (this.format);
  }

  public void insertString( int offset, String s, AttributeSet attributeSet, boolean checkDateValues ) throws BadLocationException {
    if ( s == null ) {
      // null beeps, while the four single characters below are dropped silently; t is also the key
      // the optional listener handles.
      Toolkit.getDefaultToolkit().beep();

      return;
    }
    else if ( s.equals( "+" ) ||
              s.equals( "-" ) ||
              s.equals( "y" ) ||
              s.equals( "t" ) ) {
      return;
    }
    else if ( ( offset + s.length() ) > this.format.length() ) {
      // Writes overwrite, so text may not run past the template's end: 3 characters at offset 8 of
      // a 10-character template beep and change nothing.
      Toolkit.getDefaultToolkit().beep();

      return;
    }

    for ( int i = 0; i < s.length(); i++ ) {
      int pos = offset + i;
      String subS = s.substring( i, i + 1 );

      // Whatever is typed at a separator position is consumed and the separator is written
      // instead, so "12x34" typed at offset 0 becomes "12.34".
      if ( aSeparator( pos ) ) {
        super.remove( pos, 1 );
        super.insertString( pos, this.separator, attributeSet );
      }
      else {
        // A character equal to the template character at that position is restored without
        // validation, so template text itself can be inserted.
        if ( subS.charAt( 0 ) == this.format.charAt( pos ) ) {
          super.remove( pos, 1 );
          super.insertString( pos, subS, attributeSet );

          continue;
        }
        else if ( subS.equals( "_" ) ) {
          // An underscore skips a position and leaves its current character.
          continue;
        }

        // A rejected digit ends the loop: characters already written stay, the rest are dropped,
        // and the caret does not move.
        if ( checkDateValues && !checkValue( pos, subS ) ) {
          Toolkit.getDefaultToolkit().beep();

          return;
        }

        // Remove then insert overwrites one character, so the text length stays equal to the
        // template.
        super.remove( pos, 1 );
        super.insertString( pos, subS, attributeSet );
      }
    }

    // The caret goes after the text and jumps over a following separator: the second day digit
    // typed at offset 1 leaves the caret at 3, not at the separator at 2.
    this.textComponent.setCaretPosition( offset + s.length() );

    if ( aSeparator( offset + s.length() ) ) {
      this.textComponent.setCaretPosition( offset + s.length() + 1 );
    }
  }

  /**
   * Swing sends typing and pasting through this three-argument form, so they are always validated;
   * setISODate can switch validation off.
   */
  public void insertString( int offset, String s, AttributeSet attributeSet ) throws BadLocationException {
    insertString( offset, s, attributeSet, true );
  }

  private boolean isDigit( int pos ) throws BadLocationException {
    // Reads the current document character, so a template letter there counts as not yet entered.
    return (Character.isDigit( getText( pos, 1 ).charAt( 0 ) ));
  }

  private int getInt( int pos, int len ) throws BadLocationException {
    // Throws NumberFormatException when any character in the range is not a digit; the catch in
    // checkValue turns that into a rejection.
    return (Integer.parseInt( getText( pos, len ) ));
  }

  private boolean checkValue( int pos, String s ) {
    int value;

    try {
      // A non-digit s throws here and is rejected by the catch.
      value = Integer.valueOf( s ).intValue();

      if ( pos == this.dayPos1 ) {
        // Day tens digit above 3 is impossible; once month 02 is complete it may not be above 2.
        if ( value > 3 ) {
          return (false);
        }

        if ( isDigit( this.monthPos1 ) && isDigit( this.monthPos2 ) && ( getInt( this.monthPos1, 2 ) == 2 ) && ( value > 2 ) ) {
          return (false);
        }
      }
      else if ( pos == this.dayPos2 ) {
        // Day units digit: rejects 00, anything above 31, and 31 when the month already reads 04,
        // 06, 09 or 11.
        if ( isDigit( this.dayPos1 ) && ( getInt( this.dayPos1, 1 ) == 0 ) && ( value == 0 ) ) {
          return (false);
        }

        if ( isDigit( this.dayPos1 ) && ( getInt( this.dayPos1, 1 ) == 3 ) && ( value > 1 ) ) {
          return (false);
        }

        if ( isDigit( this.monthPos1 ) && isDigit( this.monthPos2 ) &&
             ( ( getInt( this.monthPos1, 2 ) == 4 ) ||
               ( getInt( this.monthPos1, 2 ) == 6 ) ||
               ( getInt( this.monthPos1, 2 ) == 9 ) ||
               ( getInt( this.monthPos1, 2 ) == 11 ) ) &&
             isDigit( this.dayPos1 ) && ( getInt( this.dayPos1, 1 ) == 3 ) && ( value > 0 ) ) {
          return (false);
        }
      }
      else if ( pos == this.monthPos1 ) {
        // Month tens digit may only be 0 or 1.
        return (value <= 1);
      }
      else if ( pos == this.monthPos2 ) {
        // Month units digit: rejects 00 and 13 to 19, then checks the entered day: day 30 or 31
        // blocks 02, and day 31 blocks 04, 06, 09 and 11. Day 29 is accepted with 02 in any year.
        if ( isDigit( this.monthPos1 ) && ( getInt( this.monthPos1, 1 ) == 0 ) && ( value == 0 ) ) {
          return (false);
        }

        if ( isDigit( this.monthPos1 ) && ( getInt( this.monthPos1, 1 ) == 1 ) && ( value > 2 ) ) {
          return (false);
        }

        if ( isDigit( this.dayPos1 ) && isDigit( this.dayPos2 ) && ( getInt( this.dayPos1, 2 ) > 29 ) &&
             isDigit( this.monthPos1 ) && ( getInt( this.monthPos1, 1 ) == 0 ) && ( value == 2 ) ) {
          return (false);
        }

        if ( isDigit( this.dayPos1 ) && isDigit( this.dayPos2 ) && ( getInt( this.dayPos1, 2 ) == 31 ) &&
             ( ( isDigit( this.monthPos1 ) && ( getInt( this.monthPos1, 1 ) == 0 ) && ( ( value == 4 ) ||
               ( value == 6 ) || ( value == 9 ) ) ) ||
               ( isDigit( this.monthPos1 ) && ( getInt( this.monthPos1, 1 ) == 1 ) && ( value == 1 ) ) ) ) {
          return (false);
        }
      }
      else if ( pos == this.yearPos4 ) {
        // Last year digit: rejected when the first three year digits read as 000. If the first
        // year position still holds a template letter, the digit is accepted; if only the second
        // or third does, parsing throws and the catch rejects it.
        return (!( isDigit( this.yearPos1 ) && ( getInt( this.yearPos1, 3 ) < 1 ) ));
      }
    }
    catch ( Exception localException ) {
      return (false);
    }

    // Year digits other than the last, and positions outside all fields, pass.
    return (true);
  }

  public void remove( int offset, int length ) throws BadLocationException {
    // Deletion never shortens the text: the removed span is refilled from the template, so
    // removing 2 characters at offset 3 of DD.MM.YYYY puts "MM" back, and the caret moves to the
    // start of the span.
    super.remove( offset, length );
    super.insertString( offset, this.format.substring( offset, offset + length ), null );
    this.textComponent.setCaretPosition( offset );
  }

  private boolean aSeparator( int offset ) {
    // Separator positions come from dayPos1, not from the stored separator: a day field at 0 or 3
    // means 2 and 5, and any other start (8 for YYYY-MM-DD) means 4 and 7.
    if ( ( this.dayPos1 != 0 ) && ( this.dayPos1 != 3 ) ) {
      return ( offset == 4 ) || ( offset == 7 );
    }
    return ( offset == 2 ) || ( offset == 5 );
  }

  public String getISOFormat( ) {
    String value = this.textComponent.getText();

    // str starts as a copy of the text and has its length; the fields are moved into their ISO
    // places only after the digit checks pass.
    char str[] = value.toCharArray();

    // Year-first text has its separators at 4 and 7; every other position must hold a digit.
    if ( this.yearPos1 == 0 ) {
      for ( int i = 0; i < 10; i++ ) {
        if ( ( i == 4 ) || ( i == 7 ) ) {
          str[i] = '-';
        }
        else if ( Character.isDigit( value.charAt( i ) ) ) {
          str[i] = value.charAt( i );
        }
        else {
          return (null);
        }
      }
    }
    else {
      // Other layouts need digits everywhere except 2 and 5; writing to 9 - i puts the dashes at 7
      // and 4, the ISO separator positions.
      for ( int i = 0; i < 10; i++ ) {
        if ( ( i == 2 ) || ( i == 5 ) ) {
          str[9 - i] = '-';
        }
        else if ( !Character.isDigit( value.charAt( i ) ) ) {
          // null marks an unfinished date, unlike getISOText, which copies template letters.
          return (null);
        }
      }
    }

    // Maps the day, month and year fields to "YYYY-MM-DD": the year digits go to 0 to 3, the
    // month digits to 5 to 6, and the day digits to 8 to 9.
    str[8] = value.charAt( this.dayPos1 );
    str[9] = value.charAt( this.dayPos2 );
    str[5] = value.charAt( this.monthPos1 );
    str[6] = value.charAt( this.monthPos2 );
    str[3] = value.charAt( this.yearPos4 );
    str[2] = value.charAt( this.yearPos3 );
    str[1] = value.charAt( this.yearPos2 );
    str[0] = value.charAt( this.yearPos1 );

    return (new String( str ));
  }

  public void setISODate( String isoDate ) {
    setISODate( isoDate, true );
  }

  public void setISODate( String isoDate, boolean checkValues ) {
    try {
      // Starting from a fresh template leaves no old digits behind, so the month and day checks
      // see only what this call inserts.
      reset();
      if ( StringTool.isDefined( isoDate ) ) {
        int length = isoDate.length();
        if (length > 0) {
          // Year, then month, then day: the day checks then see the month already entered, so a
          // day tens digit of 3 is rejected once month 02 is in place.
          insertString( this.yearPos1, isoDate.substring( 0, Math.min(length, 4) ), null, checkValues );
        }
        // Only whole fields are copied: length 7 or more adds the month from indexes 5-6, and
        // length 10 or more adds the day from 8-9; shorter input leaves those fields as template
        // letters. A rejected part only beeps, so later parts are still tried.
        if (length > 6) {
          insertString( this.monthPos1, isoDate.substring( 5, 7 ), null, checkValues );
        }
        if (length > 9) {
          insertString( this.dayPos1, isoDate.substring( 8, 10 ), null, checkValues );
        }
      }
      else {
        // A value that StringTool.isDefined refuses is passed on unchanged; a null one only beeps
        // in insertString.
        insertString( this.yearPos1, isoDate, null, checkValues );
      }
    }
    catch ( BadLocationException e1 ) {
      if (logger.debugIsEnabled()) {
        logger.debug( "ISO-Date String could not be inserted because of a wrong date format", e1 );
      }
    }
  }
}
