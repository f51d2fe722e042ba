/*
 * A text input field for dates and times whose concrete format, SQL token, ISO parsing and
 * validation come from subclasses through the abstract methods. The field listens to its own
 * document and moves that registration along when the document is swapped. hasValue judges
 * completeness by combining the subclass SQL token with a digit check. Losing focus without a
 * usable value beeps and clears the text unless auto wildcard is on, while checkValue calls the
 * subclass checkDate only on complete input.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.text.Document;

public abstract class AbstractDateTimeTextField extends DefaultInputField
{

  public AbstractDateTimeTextField (int length)
  {
    super (length);
    // Registers the field as listener on the document installed during superclass construction;
    // setDocument keeps this registration on any later document.
    getDocument().addDocumentListener(this);

    addFocusListener (new FocusAdapter ()
    {

      @Override
      public void focusLost (FocusEvent e)
      {
        // Partial input is tolerated only with auto wildcard; otherwise an entry without a value
        // is discarded when focus leaves.
        if (!isAutoWildcard() && !hasValue())
        {
          Toolkit.getDefaultToolkit().beep();
          setText("");
        }
      }

    });

  }

  @Override
  public boolean hasValue ()
  {
    if (getText() != null && !getText().equals(""))
    {
      // without auto wildcard the date token must be complete
      if (!isAutoWildcard() && (getSQLDateToken() == null || getSQLDateToken().indexOf("_") != -1))
        return false;
      // Reaching here means the text is non-empty and, without auto wildcard, the token is
      // complete; the result is true only if at least one digit appears, so text made only of
      // non-digits counts as no value.
      String text = getText();
      for (int i = 0; i < text.length(); i++)
      {
        char c = text.charAt(i);
        if (Character.isDigit(c))
          return true;
      }
    }
    return false;
  }

  @Override
  public JComponent getJComponent ()
  {
    return this;
  }

  @Override
  public void setDocument (Document doc)
  {
    Document d = getDocument();
    // Removal is skipped when no document is installed yet.
    if (d != null)
    {
      d.removeDocumentListener (this);
    }

    super.setDocument(doc);
    getDocument().addDocumentListener(this);
  }

  public abstract String getSQLDateToken ();

  public abstract void setISODate (String isoDate);

  @Override
  public void setValueAt (int index, Object value)
  {
    // Only index 1 is accepted, and its value must be a String because it is cast before reaching
    // setISODate.
    if (index == 1)
    {
      setISODate ( (String)value);
    }
    else
    {
      throw new IndexOutOfBoundsException ("IllegalValue for index: " + index);
    }
  }

  /**
   * @see com.fenvonor.jiveX.tools.swing.input.InputField#checkValue()
   */
  @Override
  public boolean checkValue ()
  {
    // Empty or still incomplete input passes here; only a token without underscores is handed to
    // checkDate.
    if (hasValue() && getSQLDateToken().indexOf('_') == -1)
    {
      boolean success = checkDate(getText());
      if (!success)
      {
        Toolkit.getDefaultToolkit().beep();
        // Selecting the whole text lets the user overtype the rejected date directly.
        select (0, getText().length());
        return false;
      }
      else
        return true;
    }
    return true;
  }

  /**
   * 
   * @param date date to check
   * @return true if check was successfully else false
   */
  protected abstract boolean checkDate (String date);

  /**
   * @param date
   * @param format
   */
  public void setDate (Date date, String format)
  {
    // A null date or a null format clears the field through reset instead of formatting.
    if (date == null || format == null)
      reset ();
    else
    {
      // The factory supplies a formatter for this pattern, and its output becomes the shown text.
      SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat (format);
      String formated = dateFormat.format(date);
      setText (formated);
    }
  }

  /**
   * @return regular expressions string for a correct ISO date format 
   */
  public abstract String getISODateRegExp();
}
