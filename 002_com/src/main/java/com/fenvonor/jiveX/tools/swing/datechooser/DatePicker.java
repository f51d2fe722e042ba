package com.fenvonor.jiveX.tools.swing.datechooser;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.VisusJPopupMenu;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComponent;

/**
 * The date picker component.
 */
public class DatePicker {

  /**
   * Property indicating, that the date selection has been changed.
   */
  public static final String PROPERTY_DATE_SELECTION = "PROPERTY_DATE_SELECTION";

  /**
   * Reference component for relative position of the chooser component.
   */
  private JComponent chooserComponent;
  /**
   * Popup instance for the chooser.
   */
  private VisusJPopupMenu chooserPopup;
  /**
   * A list of {@link PropertyChangeListener}.
   */
  private final List<PropertyChangeListener> listenerList;

  /**
   * The chooser panel.
   */
  private DateChooserPanel dateChooserPanel;

  private DefaultDateModel dateChooserModel;

  /**
   * Create the date picker for specific component.
   * 
   * @param chooserComponent
   *          Component for the position reference.
   */
  public DatePicker(JComponent chooserComponent, boolean modal) {
    this.chooserComponent = chooserComponent;
    listenerList = new ArrayList<PropertyChangeListener>();
  }

  /**
   * Sets a new chooser component.
   * 
   * @param comp
   *          The component.
   */
  public void setChooserComponent(JComponent comp) {
    chooserComponent = comp;
  }

  /**
   * Returns the current chooser component.
   * 
   * @return The current chooser component.
   */
  public JComponent getChooserComponent() {
    return chooserComponent;
  }

  public DefaultDateModel getDateChooserModel() {
    if (dateChooserModel == null) {
      dateChooserModel = new DefaultDateModel();
      // Range is the first day of 1900 up to the last day of the year ten years ahead. The time of
      // day stays as at creation.
      Calendar calendar = Calendar.getInstance();
      // set upper bound
      calendar.add(Calendar.YEAR, 10);
      // getActualMaximum follows leap years, giving 366 or 365.
      calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
      dateChooserModel.setMaxDate(calendar);
      // set lower bound
      calendar.set(Calendar.YEAR, 1900);
      calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
      dateChooserModel.setMinDate(calendar);
    }
    return dateChooserModel;
  }

  /**
   * @return the dateChooserPanel
   */
  public DateChooserPanel getDateChooserPanel() {
    if (dateChooserPanel == null) {
      // Built on first use with the OK button and year spinner, in the locale a new VisusJPanel
      // reports, and starting on the current date.
      dateChooserPanel = new DateChooserPanel(getDateChooserModel(), (new VisusJPanel()).getLocale());
      dateChooserPanel.setShowOKButton(true);
      dateChooserPanel.setShowNoneButton(false);
      dateChooserPanel.setShowMonthMenu(false);
      dateChooserPanel.setShowYearSpinner(true);
      dateChooserPanel.setSelectedCalendar(Calendar.getInstance());
      dateChooserPanel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
      dateChooserPanel.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {

        @Override
        public void valueChanged(DateSelectionEvent e) {
          // Every selection change is forwarded to this picker's listeners as
          // PROPERTY_DATE_SELECTION, with the selected Calendar as the new value.
          Calendar calendar = getDateChooserPanel().getSelectedCalendar();
          firePropertyChanged(PROPERTY_DATE_SELECTION, calendar);
        }
      });

      dateChooserPanel.addPropertyChangeListener(new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if ("commit".equals(evt.getPropertyName())) {
            Calendar calendar = getDateChooserPanel().getSelectedCalendar();
            // While the year spinner is visible the popup stays open on commit. The selection is
            // fired either way.
            if (!dateChooserPanel.isYearSpinnerVisible()) {
              setVisible(false);
            }
            firePropertyChanged(PROPERTY_DATE_SELECTION, calendar);
          }
        }
      });
    }
    return dateChooserPanel;
  }

  /**
   * Return {@code true}, if the chooser is currently opened.
   * 
   * @return {@code true}, if the chooser is currently opened.
   */
  public final boolean isVisible() {
    return chooserPopup != null;
  }

  /**
   * Open or close the chooser.
   * 
   * @param aFlag
   *          {@code true}, if the chooser should be opened. {@code false}, if the chooser should be closed.
   * @see #isVisible()
   */
  public final void setVisible(boolean aFlag) {
    if (aFlag) {
      showChooser();
    } else {
      hideChooser();
    }
  }

  /**
   * Open the chooser.
   * 
   * @see #hideChooser()
   */
  private final void showChooser() {
    getDateChooserPanel().updateCalendar();
    // hideChooser clears both the popup and the panel, so each opening builds a fresh panel on
    // today's date and adds its listeners anew. The model is kept.
    if (chooserPopup == null) {
      chooserPopup = new VisusJPopupMenu();
      GuiTestID.setJPopupMenuID(chooserPopup, "DatePicker");
      chooserPopup.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // The popup can hide itself, for example on a click outside. This keeps the references
          // in step when it does.
          if (evt.getPropertyName().equals("visible")) {
            boolean newValue = (Boolean) evt.getNewValue();
            if (!newValue) {
              hideChooser();
            }
          }
        }
      });
      chooserPopup.setFocusable(true);
      chooserPopup.addFocusListener(new FocusAdapter() {

        @Override
        public void focusLost(FocusEvent e) {
          hideChooser();
        }
      });

      chooserPopup.setLayout(new CezanneBorderLayout());
      chooserPopup.add(getDateChooserPanel(), BorderLayout.CENTER);
      chooserPopup.pack();
    }
    Point loc = getChooserLocation();
    // Coordinates are relative to chooserComponent: left-aligned with it and directly below it.
    chooserPopup.show(chooserComponent, loc.x, loc.y);
  }

  /**
   * Close the chooser.
   * 
   * @see #showChooser()
   */
  private final void hideChooser() {
    if (isVisible()) {
      chooserPopup.setVisible(false);
    }
    if (dateChooserPanel != null) {
      dateChooserPanel = null;
    }
    chooserPopup = null;
  }

  /**
   * Return the position, relative to the chooser component, where the chooser popup appears.
   * 
   * @return The position where the chooser popup appears.
   */
  private final Point getChooserLocation() {
    return new Point(0, chooserComponent.getHeight());
  }

  /**
   * Add a {@link PropertyChangeListener} to the list.
   * 
   * @param listener
   *          {@link PropertyChangeListener}.
   * @return {@code true}, if the listener was added.
   */
  public boolean addPropertyChangeListener(PropertyChangeListener listener) {
    // Duplicates are refused, so each listener is notified once per event.
    if (!listenerList.contains(listener)) {
      return listenerList.add(listener);
    }
    return false;
  }

  /**
   * Remove a {@link PropertyChangeListener} from the list.
   * 
   * @param listener
   *          {@link PropertyChangeListener}.
   * @return {@code true}, if the listener was removed.
   */
  public boolean removePropertyChangeListener(PropertyChangeListener listener) {
    return listenerList.remove(listener);
  }

  /**
   * Fire a {@link PropertyChangeEvent} to all {@link #listenerList}.
   * 
   * @param property
   *          Property name.
   * @param newVal
   *          New value.
   */
  private void firePropertyChanged(String property, Object newVal) {
    // The old value is null and the list is called directly, so every call reaches all listeners
    // even when the value is unchanged.
    PropertyChangeEvent e = new PropertyChangeEvent(this, property, null, newVal);
    for (int i = 0; i < listenerList.size(); i++) {
      listenerList.get(i).propertyChange(e);
    }
  }

}
