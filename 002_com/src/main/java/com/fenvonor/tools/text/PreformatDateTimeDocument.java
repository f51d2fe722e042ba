/*
 * Checks typed date-time text one digit at a time against a SimpleDateFormat-style letter template
 * inherited from PreformatTimeDocument. insertString overwrites one character per position, writes
 * the template's own character back at separator positions, and sends every other character to
 * checkValue. checkValue looks up the pattern letter at that position in realFormat and reads the
 * digit already in the document just before it. Inserted text stops at the first rejected
 * character with a beep, and the caret jumps over a following separator.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class PreformatDateTimeDocument extends PreformatTimeDocument {

  public PreformatDateTimeDocument( JTextComponent tc, String pformat ) {
    super(tc, pformat);
  }

  public void insertString( int offset, String s, AttributeSet attributeSet ) throws BadLocationException {
    if ( s == null ) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Writes overwrite, so text that would run past the format's end is refused as a whole.
    if ( ( offset + s.length() ) > this.format.length() ) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }


    /* insert every single char
    */
    for ( int i = 0; i < s.length(); i++ ) {
      int pos = offset + i;
      String subS = s.substring( i, i + 1 );

      // Each separator position gets back its own format character, so patterns that mix
      // punctuation keep each mark in its place, whatever is typed there.
      if ( isSeparatorPosition( pos ) ) {
        super.remove( pos, 1 );
        super.insertString( pos, this.format.substring(pos, pos+1), attributeSet );
      }
      else {
        // There is no switch to skip validation here; a rejection leaves earlier characters
        // written and drops the rest without moving the caret.
        if (!checkValue( pos, subS )) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        super.remove(pos, 1);
        super.insertString(pos, subS, attributeSet);
      }
    }

    if ( isSeparatorPosition( offset + s.length() ) ) {
      this.textComponent.setCaretPosition( offset + s.length() + 1 );
    }
    else {
      this.textComponent.setCaretPosition( offset + s.length() );
    }
  }

  protected boolean checkValue( int pos, String s ) {
    // realFormat supplies the pattern letter, while format is what the typed character is compared
    // with below.
    char formatToken = this.realFormat.charAt(pos);

    // '_' means no neighbour: at either end of the pattern charAt throws, and this default stays.
    char formatTokenBefore = '_';
    char formatTokenAfter = '_';
    try {
      formatTokenBefore = this.realFormat.charAt(pos-1);
    }catch ( IndexOutOfBoundsException e1 ) {
      // do nothing
    }
    try {
      formatTokenAfter = this.realFormat.charAt(pos+1);
    }catch ( IndexOutOfBoundsException e1 ) {
      // do nothing
    }

    // The format's own character is always accepted at its position, so a span can be put back to
    // the template.
    if ( s.equals( this.format.substring( pos, pos+1 ) ) ) {
      return true;
    }

    switch ( formatToken ) {
      // Hours 0-23: a first digit above 2 fails, and a second digit of 4 or more after 2 fails, so
      // 24 to 29 are refused. The previous character is read from the document; if it is not a
      // digit, parsing throws and the digit is refused.
      case 'H' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'H' ) {
          if ( Integer.parseInt( s ) > 2 ) {
            return false;
          }
        }
        if ( formatTokenBefore == 'H' ) {
          if ( Integer.parseInt( s ) > 3  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) >= 2 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }
        }
        return true;
      // Hours 1-24: first digit up to 2; the second digit rejects 00 and 25 to 29.
      case 'k' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'k' ) {
          if ( Integer.parseInt( s ) > 2 ) {
            return false;
          }
        }
        if ( formatTokenBefore == 'k' ) {
          if ( Integer.parseInt( s ) == 0  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) == 0 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }else if ( Integer.parseInt( s ) > 4  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) >= 2 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }
        }
        return true;
      // Hours 1-12: first digit 0 or 1; the second digit rejects 00, and a digit above 2 needs a
      // leading 0, so 13 to 19 fail.
      case 'h' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'h' ) {
          if ( Integer.parseInt( s ) > 1 ) {
            return false;
          }
        }
        if ( formatTokenBefore == 'h' ) {
          if ( Integer.parseInt( s ) == 0  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) == 0 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }else if ( Integer.parseInt( s ) > 2  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) != 0 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }
        }
        return true;
      // Minutes only cap the first digit at 5, so 00 to 59 pass.
      case 'm' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'm' ) {
          if ( Integer.parseInt( s ) > 5 ) {
            return false;
          }
        }
        return true;
      // Seconds follow the same rule as minutes.
      case 's' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 's' ) {
          if ( Integer.parseInt( s ) > 5 ) {
            return false;
          }
        }
        return true;
      // Day: first digit up to 3; a second digit above 1 after 3 fails (32 to 39), with no month
      // check.
      case 'd' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'd' ) {
          if ( Integer.parseInt( s ) > 3 ) {
            return false;
          }
        }
        if ( formatTokenBefore == 'd' ) {
          if ( Integer.parseInt( s ) > 1  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) >= 3 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }
        }
        return true;
      // Month: first digit 0 or 1; a second digit above 2 after 1 fails (13 to 19).
      case 'M' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'M' ) {
          if ( Integer.parseInt( s ) > 1 ) {
            return false;
          }
        }
        if ( formatTokenBefore == 'M' ) {
          if ( Integer.parseInt( s ) > 2  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) >= 1 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }
        }
        return true;
      // Year positions, like 'a' and 'S' below, accept any character, digit or not.
      case 'y' :
        return true;
      // Hours 0-11: first digit 0 or 1; a second digit above 1 needs a leading 0, so 12 to 19
      // fail.
      case 'K' :
        if (! Character.isDigit( s.charAt( 0 ) ) ) {
          return false;
        }
        else if ( formatTokenAfter == 'K' ) {
          if ( Integer.parseInt( s ) > 1 ) {
            return false;
          }
        }
        if ( formatTokenBefore == 'K' ) {
          if ( Integer.parseInt( s ) > 1  ) {
            try{
              if ( Integer.parseInt( this.getText( pos-1, 1 ) ) != 0 ) {
                return false;
              }
            }catch ( Exception e1 ) {
              return false;
            }
          }
        }
        return true;
      // These pattern letters, and any letter not listed (which reaches the final return), accept
      // only the format's own character.
      case 'E' :
        return false;
      case 'G' :
        return false;
      case 'Z' :
        return false;
      case 'w' :
        return false;
      case 'W' :
        return false;
      case 'F' :
        return false;
      case 'D' :
        return false;
      case 'a' :
        return true;
      case 'z' :
        return false;
      case 'S' :
        return true;
    }
    return false;
  }
}
