/*
 * Extends a date text field with a calendar icon and a popup DatePicker. The icon sits on the
 * right, or on the left for right-to-left locales. One shared mouse adapter opens the picker when
 * the mouse is released over the icon, on a single click with a non-left button, or on a Shift
 * double-click with the left button. openDatePicker seeds the picker with the field's date or the
 * current date. The picker's date-selection property change writes the picked date back as an ISO
 * date, and a null value clears the text. allowUserInput adds or removes the adapter, so the
 * picker cannot be opened while input is off.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.datechooser.DatePicker;
import com.fenvonor.jiveX.tools.swing.input.DateValueTranslation;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DatePickerTextField extends DateTextField implements PropertyChangeListener  {

  private static final long serialVersionUID = -1238931394667829456L;
  /**
   * Set to null only by setDatePickerEnabled(false); the handlers check for null before use.
   */
  private DatePicker datePicker;
  /**
   * When true, each opening caps the picker at the current moment.
   */
  private boolean limitMaxDate;
  private boolean autoCloseDatePicker = true;
  private JLabel iconLabel;




  public DatePickerTextField() {

    // One adapter instance serves both click and motion events, so allowUserInput can find it
    // again by identity.
    addMouseListener(datePickerMouse);
    addMouseMotionListener(datePickerMouse);
    setDatePickerEnabled(true);

    Resources resources = ResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
    ImageIcon smallCalendarIcon = resources.getSmallIcon("ICON_DATEPICKER");

    String xPos = "right";
    if(!LocaleSelector.isLeftToRight())
      xPos = "left";

    // The alignment word chosen above goes first in the layout constraints that place the icon
    // inside the field.
    super.setLayout(new CezanneMigLayout(xPos+", center, ins 0"));
    iconLabel = new JLabel(smallCalendarIcon);
    iconLabel.setEnabled(true);
    add(iconLabel);

  }

  public DatePickerTextField(String format) {
    this();
    formatDate(format);
  }

  private void formatDate(String format) {
    String formatDate = format;
    DateValueTranslation dateValues = DateValueTranslation.createDateValueTranslation();
    // The pattern is uppercased, then Y, M and D are swapped for the localized letters from
    // DateValueTranslation; the document keeps the original format and uses this form as its
    // display translation.
    String formatTranslation = formatDate.toUpperCase().replace('Y', dateValues.cYear).replace('M', dateValues.cMonth).replace('D', dateValues.cDay);
    PreformatDateDocument pdd1 = new PreformatDateDocument(this, formatDate);
    pdd1.setFormatTranslation(formatTranslation);
    setDocument(pdd1);
  }


  private void setDatePickerEnabled(boolean enabled) {

    if(enabled){

      datePicker = new DatePicker(this, false);
      datePicker.addPropertyChangeListener(this);

    }else if(datePicker != null){

      // Detaches this field from the picker's property events before dropping the picker.
      datePicker.removePropertyChangeListener(this);
      datePicker = null;
      removeMouseListener(datePickerMouse);

    }

  }

  private void openDatePicker() {


    Date date = getDate();
    Calendar cal = Calendar.getInstance();

    // With no parseable date in the field, the calendar stays at the current date and time.
    if(date != null)
      cal.setTime(date);

    if(limitMaxDate)
      datePicker.getDateChooserModel().setMaxDate(Calendar.getInstance());

    datePicker.getDateChooserPanel().setSelectedCalendar(cal);
    datePicker.getDateChooserPanel().setShowTodayButton(true);
    datePicker.getDateChooserPanel().setShowOKButton(true);
    datePicker.getDateChooserPanel().setShowPreviousButton(true);
    datePicker.getDateChooserPanel().setShowNextButton(true);
    datePicker.getDateChooserPanel().setShowPreviousYearButton(true);
    datePicker.getDateChooserPanel().setShowNextYearButton(true);
    datePicker.getDateChooserPanel().setShowYearButtons(true);
    datePicker.setVisible(true);

  }


  public boolean isLimitMaxDate() {
    return limitMaxDate;
  }



  public void setLimitMaxDate(boolean limitMaxDate) {
    this.limitMaxDate = limitMaxDate;
  }



  public void setAutoCloseDatePicker(boolean autoCloseDatePicker) {
    this.autoCloseDatePicker = autoCloseDatePicker;
  }


  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // Reacts only to date selections from this field's own picker; the property name is compared
    // ignoring case.
    if ("PROPERTY_DATE_SELECTION".equalsIgnoreCase(evt.getPropertyName()) && datePicker != null && evt.getSource().equals(datePicker)) {

      if(evt.getNewValue() instanceof Calendar){

        //Date-Picker
        Date date = ((Calendar) evt.getNewValue()).getTime();
        setISODate(DateUtils.isoDateSDF.format(date));

      }else if(evt.getNewValue() == null){

        //Entry wurde geloescht
        setText("");
        datePicker.setVisible(false);

      }

      // After a pick the popup closes unless the year spinner is open. The null branch has already
      // hidden it, so this test is false there.
      if (autoCloseDatePicker && datePicker.isVisible() && !datePicker.getDateChooserPanel().isYearSpinnerVisible()) {
        datePicker.setVisible(false);
      }

    }

  }

  public DatePicker getDatePicker() {
    return datePicker;
  }

  private final MouseAdapter datePickerMouse = new MouseAdapter() {

    @Override
    public void mouseClicked(MouseEvent e) {

      if(!e.isConsumed() && datePicker != null){

        // Any non-left button opens on a single click; a plain left click opens nothing here,
        // since a left press on the icon is handled in mouseReleased.
        boolean isLeft = SwingUtilities.isLeftMouseButton(e);

        //bei Linksklick nur bei Doppelklick mit gedrueckter Shift-Taste
        if((isLeft && e.getClickCount() == 2 && e.isShiftDown()) || !isLeft){
          openDatePicker();
        }

      }

    }



    @Override
    public void mouseMoved(MouseEvent e) {
      if(iconLabel != null && isEnabled()){

        // The icon is a child of this field, so its bounds and the event point share the same
        // coordinates.
        Rectangle boundingBox = iconLabel.getBounds();
        if (boundingBox.contains(e.getPoint()))
          setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        else
          setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

      }
    }

    @Override
    public void mousePressed(MouseEvent e) {
      if(iconLabel != null && isEnabled()){
        Rectangle boundingBox = iconLabel.getBounds();
        if (boundingBox.contains(e.getPoint()))
          repaint();
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {
      if(iconLabel != null && isEnabled()){
        repaint();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if(iconLabel != null && isEnabled()){
        Rectangle boundingBox = iconLabel.getBounds();
        // The popup opens when the mouse is released over the icon rather than when it is pressed.
        if (boundingBox.contains(e.getPoint())){
          repaint();
          openDatePicker();
        }
      }
    }
  };

  @Override
  public void removeAll() {
    // Re-adds the icon, so clearing the children never loses it.
    super.removeAll();
    add(iconLabel);
  }

  @Override
  public void allowUserInput(boolean state) {

    super.allowUserInput(state);
    // Checks for the adapter before adding, because adding it twice would deliver each mouse event
    // twice.
    boolean containsMouseListener = Arrays.asList(this.getMouseListeners()).contains(datePickerMouse);
    boolean containsMouseMotionListener = Arrays.asList(this.getMouseMotionListeners()).contains(datePickerMouse);

    if (state) {
      if (!containsMouseListener) {
        this.addMouseListener(datePickerMouse);
      }
      if (!containsMouseMotionListener) {
        this.addMouseMotionListener(datePickerMouse);
      }
    } else {
      if (containsMouseListener) {
        this.removeMouseListener(datePickerMouse);
      }
      if (containsMouseMotionListener) {
        this.removeMouseMotionListener(datePickerMouse);
      }
    }

  }


}
