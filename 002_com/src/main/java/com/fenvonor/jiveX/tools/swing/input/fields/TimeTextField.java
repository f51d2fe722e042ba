/*
 * Time entry field in HH:mm format that turns the typed text into SQL-like tokens, regular
 * expressions and ISO time strings; characters other than digits and ':' count as unfilled
 * placeholders. A nested variant holds only an hour in HH format. The two-argument setEditable can
 * swap in a blank document showing "-" and later restore the earlier document.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.PreformatTimeDocument;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;
import com.fenvonor.tools.text.VisusDate;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * TimeTextField is a concrete component for timeeinput.
 * <p>
 * See {@link PreformatTimeDocument} for details of fill out and format.
 */
public class TimeTextField extends AbstractDateTimeTextField {
  private static final String TIME_FORMAT = "HH:mm";

  /**
   * Return TextField with hour format time field
   */
  public static class HourTextField extends TimeTextField {
    private static final String HOUR_FORMAT = "HH";
    private static final long serialVersionUID = 1L;

    /**
     * Replaces the document with an HH format document, selects all text when focus arrives and
     * centers the text.
     */
    HourTextField() {
      super();
      setDocument(new PreformatTimeDocument(this, HOUR_FORMAT));
      addFocusListener(new TextFieldSelectionFocusListener());
      setHorizontalAlignment(JTextField.CENTER);
    }

    public final String getHour() {
      final String time = getText();
      // Returns null for empty text or text equal to the format pattern; otherwise each
      // placeholder H becomes 0, so "1H" gives "10".
      if (StringTool.isDefined(time) && !time.equals(getFormat())) {
        return time.replaceAll("H", "0");
      }
      return null;
    }
  }

  private static final SyncSimpleDateFormat TIME_FORMATER = SyncSimpleDateFormatFactory
      .getSyncSimpleDateFormat(TIME_FORMAT);

  private static final long serialVersionUID = 1L;

  private static Logger logger = LoggerFactory.getInstance("jx.browser");

  /** Document for editable time fields */
  private Document docEditable;

  public TimeTextField() {
    super(5); // 5 = length("05:00")
  }

  @Override
  public String getSQLDateToken() {
    final String text = getText();
    if (text != null && !text.equals("")) {
      final StringBuffer sb = new StringBuffer(text.length());
      // Each character that is not a digit or ':' becomes '_', so "1H:MM" gives "1_:__".
      for (int i = 0; i < text.length(); ++i) {
        final char c = text.charAt(i);
        if (Character.isDigit(c) || c == ':') {
          sb.append(c);
        } else {
          sb.append('_');
        }
      }
      return sb.toString();
    } else {
      return null;
    }
  }

  public String getISOTime() {
    if (getText() == null || getText().equals("")) {
      return null;
    }
    try {
      // The first "__" becomes "01" and any other '_' becomes '0': "1_:__" becomes "1_:01" and
      // then "10:01" before parsing; a parse error is logged and yields null.
      return TIME_FORMATER.format(new VisusDate(StringTool.replaceString(
          getSQLDateToken(), "__", "01").replace('_', '0')).getDate());
    } catch (Exception e) {
      logger.error("Exception occured " + e, e);
      return null;
    }
  }

  public void setISODate(String isoDate) {
    setText(isoDate);
  }

  public Object getValueAt(int index) {
    if (index != 1) {
      throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
    }
    return getISOTime();
  }

  @Override
  protected boolean checkDate(String text) {
    try {
      // Checks only the shape of two digits, a colon and two digits.
      return text.matches("\\d\\d:\\d\\d");
    } catch (Exception e) {
      logger.error("Exception occured " + e, e);
      return false;
    }
  }

  @Override
  public String getISODateRegExp() {
    final String regexp = getText();
    final StringBuffer sb = new StringBuffer(10);
    boolean digits = false;
    // Reads exactly the first five characters, so the text must have at least five; digits and ':'
    // stay, and every other character becomes \d, so "1H:MM" gives "1\d:\d\d".
    for (int i = 0; i < 5; ++i) {
      final char c = regexp.charAt(i);
      if (Character.isDigit(c)) {
        sb.append(c);
        digits = true;
      } else if (c == ':') {
        sb.append(c);
      } else {
        sb.append("\\d");
      }
    }
    // With no digit in the text, null is returned.
    if (digits) {
      return sb.toString();
    } else {
      return null;
    }
  }

  /**
   * @return Returns the format.
   */
  public String getFormat() {
    final Document doc = getDocument();
    if (doc instanceof PreformatTimeDocument) {
      return ((PreformatTimeDocument) doc).getFormat();
    }
    // Documents of any other type report the default HH:mm pattern.
    return TIME_FORMAT;
  }

  public static HourTextField createHourFormatTimeTextField() {
    return new HourTextField();
  }

  public void setEditable(boolean editable) {
    if (editable != isEditable()) {
      super.setEditable(editable);
      // Puts back a document stashed by the two-argument setEditable; this method never stashes
      // one itself.
      if (editable && docEditable != null) {
        setDocument(docEditable);
        docEditable = null;
      }
    }
  }

  /**
   * Set editable with option to clear a text field.
   * @param editable
   *  true if the component should be editable.
   * @param clearValue
   *  True if the value should be cleared.
   */
  public void setEditable(boolean editable, boolean clearValue) {
    if (editable != isEditable()) {
      super.setEditable(editable);
      if (editable && docEditable != null) {
        setDocument(docEditable);
        docEditable = null;
      }
      // Turning the field read-only with clearing stashes the current document and shows "-" in a
      // new default model; making it editable restores the stashed document with its earlier text.
      if (!editable && clearValue) {
        docEditable = getDocument();
        setDocument(createDefaultModel());
        setText("-");
      }
    }
  }

}
