/*
 * Provides a date entry field whose document may be a MaskedDocument, where unfilled positions
 * show up as '_' in the raw input. getRawText normalizes that input, and other methods build on
 * it: an ISO yyyy-MM-dd string with gaps filled in (getDateText), a regex for partial dates
 * (getDatePattern), or the first or last day of a partially entered period (formatWithDefaults).
 * The keys T, Y, + and - write new dates through setFormattedText, which hands them to the mask
 * when there is one. The shortcut listener is attached only while the field is editable. On focus
 * loss, incomplete input is cleared when partial input is not allowed.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.VisusDate;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.text.MaskedDocument;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.text.Document;

/**
 * DateInputField provides a pre-configured date input field.
 * <ul>
 * <li>"T" sets the control to today, "Y" to yesterday
 * <li>"-" decreases the date by one day, "+" increases the date by one day.
 * </ul>
 */
public class DateInputField extends AttributeAware {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; parse and format failures below are logged here as errors.
     */
    private static Logger logger = LoggerFactory
        .getInstance("jx.browser");

    /**
     * Kept as a field so that setInputEditable can find this exact instance among the registered
     * listeners and add or remove it.
     */
    private ShortcutKeyListener keyListener;

    public DateInputField() {
        super(12);
        // The field listens to its own document; setDocument moves this registration whenever the
        // document is replaced.
        getDocument().addDocumentListener(this);
        keyListener = new ShortcutKeyListener();
        addKeyListener(keyListener);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent focusevent) {
                // hasDigits is false for empty text, for masked input that still has '_'
                // positions, and for text with no digit, so each of these is cleared with a beep.
                if (!isPartialInputAllowed() && !hasDigits()) {
                    Toolkit.getDefaultToolkit().beep();
                    setText("");
                }
            }
        });
    }

    @Override
    public void setInputEditable(final boolean editable) {
        super.setInputEditable(editable);
        final List<KeyListener> keyListeners = Arrays
            .asList(getKeyListeners());
        // The contains checks keep the listener registered at most once, so a shortcut never fires
        // twice for one key press.
        if (editable && !keyListeners.contains(keyListener)) {
            addKeyListener(keyListener);
        } else if (!editable && keyListeners.contains(keyListener)) {
            removeKeyListener(keyListener);
        }
    }

    /**
     * @return True if some digits have been entered, false otherwise.
     *
     */
    @Override
    public boolean hasDigits() {
        if (getText() == null || getText().equals("")) {
            return false;
        }

        final String aText = getText();
        // check, wether masked input, which has still null values
        if (!isPartialInputAllowed()) {
            // When partial input is disallowed, any '_' (an unfilled mask position, or any
            // character that is neither a digit nor '-') makes the entry incomplete, even if it
            // has digits.
            if (getRawText() == null || getRawText().indexOf("_") != -1) {
                return false;
            }
        }

        // are there any digits
        for (int i = 0; i < aText.length(); i++) {
            final char c = aText.charAt(i);
            if (Character.isDigit(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return The text field which may hold the value.
     *
     */
    @Override
    public JComponent asComponent() {
        return this;
    }

    @Override
    public void setDocument(final Document doc) {
        // The old document is unhooked first, so this field is no longer notified by a document it
        // does not display.
        final Document old_doc = getDocument();
        if (old_doc != null) {
            old_doc.removeDocumentListener(this);
        }
        super.setDocument(doc);
        getDocument().addDocumentListener(this);
    }

    /**
     * Returns the input with digits and '-' kept and every other character turned into '_', or
     * null when there is no input; for example "2024/03" becomes "2024_03".
     */
    public String getRawText() {
        // for masked input fields, get raw input
        final Document doc = getDocument();
        String s = null;
        if (doc instanceof MaskedDocument) {
            s = ((MaskedDocument) doc).getRawInput();
        } else {
            s = getText();
        }
        // was there no masked input, e.g. not activated yet?
        if (s == null || s.equals("")) {
            return null;
        }

        final StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (Character.isDigit(c) || c == '-') {
                sb.append(c);
            } else {
                sb.append('_');
            }
        }
        return sb.toString();
    }

    public String getDateText() {
        if (getText() == null || getText().equals("")) {
            return null;
        } else {
            try {
                // Gaps are filled before parsing: "2024-03-__" becomes "2024-03-01", and any '_'
                // left after the "__" replacement becomes '0'. Any exception from the conversion
                // or the formatting is logged, and null is returned.
                return SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd")
                    .format(
                        new VisusDate(StringTool.replaceString(getRawText(), "__",
                            "01").replace('_', '0')).getDate());
            } catch (final Exception ex) {
                logger.error("Exception occured " + ex, ex);
                return null;
            }
        }
    }

    /**
     * Works only with a MaskedDocument whose raw input is exactly 10 characters long. It copies
     * the leading run of digits and '-', stopping at the first other character, so "2024-0_-__"
     * gives "2024-0". An empty run goes through StringTool.emptyToNull.
     */
    public String getRawDate() {
        final Document doc = getDocument();
        String s = null;
        if (doc instanceof MaskedDocument) {
            s = ((MaskedDocument) doc).getRawInput();
        }
        if (s == null || s.length() != 10) {
            return null;
        }
        final StringBuffer sb = new StringBuffer(10);
        for (int i = 0; i < 10; i++) {
            final char c = s.charAt(i);
            if (Character.isDigit(c) || c == '-') {
                sb.append(c);
            } else {
                break;
            }
        }
        return StringTool.emptyToNull(sb.toString());
    }

    /**
     * this procedure exists for writing the set date-values in the predefined
     * value-set inside the input field
     */
    public void setDateText(final String aNewDate) {
        setFormattedText(aNewDate, true);
    }

    /**
     * replaceall is passed to MaskedDocument.setInput; setDateText passes true and the shortcuts
     * pass false. Without a mask, the text is set directly and the flag has no effect.
     */
    public void setFormattedText(final String s, final boolean replaceall) {
        final Document doc = getDocument();
        if (doc instanceof MaskedDocument) {
            ((MaskedDocument) doc).setInput(s, replaceall);
        } else {
            setText(s);
        }
    }

    private final void setToday() {
        // A shift of 0 formats the current date unchanged.
        setFormattedText(formatShifted(new Date(), 0), false);
    }

    private final void setYesterday() {
        setFormattedText(formatShifted(new Date(), -1), false);
    }

    /**
     * Validity here means only that the VisusDate constructor does not throw; every rejected
     * string is also logged as an error.
     */
    private boolean isValidDate(final String datestring) {
        try {
            new VisusDate(datestring);
            return true;
        } catch (final Exception ex) {
            logger.error("Exception occured " + ex, ex);
            return false;
        }
    }


    /**
     * @return The selected date as ISO string if this input contains a valid
     *         date. If the field is empty, return null.
     * @throws IndexOutOfBoundsException
     *             "IllegalValue for index: " + index
     */
    @Override
    public Object getValue(final int index) throws IndexOutOfBoundsException {
        // Index 1 is the only slot this field supports.
        if (index == 1) {
            return getDateText();
        } else {
            throw new IndexOutOfBoundsException(
                "IllegalValue for index: " + index);
        }
    }

    @Override
    public void setValue(final int index, final Object time)
        throws IndexOutOfBoundsException, IllegalArgumentException {
        if (index == 1) {
            // A value that is not a String makes the cast throw ClassCastException.
            setDateText((String) time);
        } else {
            throw new IndexOutOfBoundsException(
                "IllegalValue for index: " + index);
        }
    }

    /**
     * Returns boolean "true" if input has a valid date. If so return "true"
     * otherwise start beep in the browser.
     */
    @Override
    public boolean isInputValid() {
        // An empty or incomplete entry is reported as valid, and only a complete entry with no '_'
        // is parsed. When parsing fails, the field beeps and selects all of its text so the user
        // can retype it.
        final boolean datum = hasDigits()
            && !(getRawText().indexOf('_') != -1);
        if (datum) {
            // The displayed text is validated here, not the normalized raw text.
            final boolean ok = isValidDate(getText());
            if (!ok) {
                Toolkit.getDefaultToolkit().beep();
                select(0, getText().length());
            }
            return ok;
        } else {
            return true;
        }
    }

    private class ShortcutKeyListener extends KeyAdapter {
        @Override
        public final void keyPressed(final KeyEvent e) {
            final int code = e.getKeyCode();
            // Other keys are ignored here. + and - shift only when Ctrl is not held.
            switch (code) {
                case KeyEvent.VK_T:
                    setToday();
                    break;
                case KeyEvent.VK_Y:
                    setYesterday();
                    break;
                case KeyEvent.VK_PLUS:
                    if (!e.isControlDown()) {
                        shiftDate(1);
                    }
                    break;
                case KeyEvent.VK_MINUS:
                    if (!e.isControlDown()) {
                        shiftDate(-1);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the text to the date formatted with the given pattern, or clears
     * the field if the date or the pattern is null.
     */
    public void setDate(final java.util.Date date, final String format) {
        if (date != null && format != null) {
            // Uses setText directly, bypassing MaskedDocument.setInput, unlike the shortcut and
            // setDateText paths.
            setText(SyncSimpleDateFormatCache.getInstance(format).format(date));
        } else {
            clearInput();
        }
    }

    /**
     * Returns a regular expression matching the entered date parts, with
     * "\d" for every missing digit, or null if no digit was entered.
     */
    public String getDatePattern() {
        // Each unfilled position, and each one past the end of shorter raw text, becomes "\d",
        // so "12__" starts the pattern with "12\d\d".
        final String y = getRawText();
        if (y == null) {
            return null;
        }
        final StringBuffer datepattern = new StringBuffer(10);
        boolean has_value = false;
        for (int i = 0; i < 10; i++) {
            final char c = i < y.length() ? y.charAt(i) : '_';
            if (Character.isDigit(c)) {
                datepattern.append(c);
                has_value = true;
            } else if (c == '-') {
                datepattern.append(c);
            } else {
                datepattern.append("\\d");
            }
        }
        // A pattern made only of '-' and "\d" means no digit was entered, so null is returned. For
        // example, "2024-__-__" gives "2024-\d\d-\d\d".
        return has_value ? datepattern.toString() : null;
    }

    /**
     * Pads getRawDate with '0' to 10 characters, reads year, month and day at fixed offsets (a
     * part that fails to parse stays 0), then fills missing parts toward the start or end of the
     * period. Example: raw "2024-02" becomes "2024-02000", so m=2 and d=0; the result is
     * 2024-02-29 with toEndOfPeriod and 2024-02-01 without it. "2024" gives 2024-12-31 or
     * 2024-01-01. Without a year, the result is null.
     */
    public String formatWithDefaults(final boolean toEndOfPeriod) {
        final String rd = getRawDate();
        if (rd == null) {
            return null;
        }
        int y = 0;
        int m = 0;
        int d = 0;
        // The calendar starts at the current moment; only year, month and day are overwritten, and
        // the output format ignores the time of day.
        final Calendar cal = Calendar.getInstance();
        String _date = "";
        for (int i = 0; i < 10; i++) {
            char c = '0';
            if (i < rd.length()) {
                c = rd.charAt(i);
            }
            if (Character.isDigit(c)) {
                _date += c;
            } else if (c == '-') {
                _date += c;
            } else {
                _date += '0';
            }
        }
        try {
            y = Integer.valueOf(_date.substring(0, 4));
        } catch (final Exception ex) {
            // no year
        }
        try {
            m = Integer.valueOf(_date.substring(5, 7));
        } catch (final Exception ex) {
            // no month
        }
        try {
            d = Integer.valueOf(_date.substring(8, 10));
        } catch (final Exception ex) {
            // no day
        }
        if (y == 0) {
            return null;
        } else {
            // at least year is specified, but what more?
            cal.set(Calendar.YEAR, y);
            if (m == 0) {
                if (toEndOfPeriod) {
                    cal.set(Calendar.MONTH, Calendar.DECEMBER);
                } else {
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                }
            } else {
                // Calendar months are zero-based. Under the default lenient calendar, an
                // out-of-range value such as 13 rolls over into the next year.
                cal.set(Calendar.MONTH, m - 1);
            }
            if (d == 0) {
                // The day is reset to 1 before getActualMaximum is read, so a current day such as
                // the 31st cannot push a short month into the next one before its length is
                // computed.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                if (toEndOfPeriod) {
                    cal.set(Calendar.DAY_OF_MONTH,
                        cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            } else {
                cal.set(Calendar.DAY_OF_MONTH, d);
            }
            try {
                return SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd")
                    .format(cal.getTime());
            } catch (final Exception ex) {
                logger.error("Exception occured " + ex, ex);
                return null;
            }
        }
    }

    /**
     * When the current value does not parse, the field is set to the empty string.
     */
    final void shiftDate(final int days) {

        final Date date = getDateValue();
        // Writes with replaceall false, the same way as the T and Y shortcuts.
        final String result = date != null ? formatShifted(date, days) : "";
        setFormattedText(result, false);
    }

    final String formatShifted(final Date date, final int amount) {
        final Calendar cal = DateUtils
            .createDateWithoutTime(Calendar.getInstance());
        cal.setTime(date);
        if (amount != 0) {
            // Calendar.add carries across month and year ends, so stepping back one day from the
            // first of a month lands on the last day of the previous month.
            cal.add(Calendar.DATE, amount);
        }
        return DateUtils.isoDateSDF.format(cal.getTime());
    }

    final Date getDateValue() {

        final Document doc = getDocument();
        if (doc instanceof MaskedDocument) {
            final String text = ((MaskedDocument) doc).getRawInput();
            // Any ASCII letter in the masked raw input makes the shift start from the current
            // date.
            if (text != null && Pattern.matches(".*[a-zA-Z].*", text)) {
                return new Date();
            }
        }
        return parseIsoDate(getDateText());
    }

    /**
     * Returns null both for null input, where parsing throws a NullPointerException that is
     * caught, and for unparseable text.
     */
    final Date parseIsoDate(final String date) {
        Date result = null;
        try {
            result = DateUtils.isoDateSDF.parse(date);
        } catch (final NullPointerException npe) {
            // ok: date not set
        } catch (final ParseException pe) {
            // ok: date not set
        }
        return result;
    }


}
