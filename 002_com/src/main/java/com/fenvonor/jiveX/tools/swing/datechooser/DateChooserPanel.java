/*
 * Shows one month as a grid of day buttons and keeps two states apart: the month shown, held in
 * displayed and kept on its first day, and the chosen day, held in the DateSelectionModel. Every
 * move of the shown month, whether from the arrow buttons, the year spinner or the month menu,
 * goes through moveDisplayed and showMonthOf, which fires "displayMonth". After each move,
 * updateCalendar builds the grid again. A click on a day calls setSelectedDate, which also shows
 * that day's month. The DateModel decides which day buttons are enabled, and its listener decides
 * when the grid is rebuilt.
 */
package com.fenvonor.jiveX.tools.swing.datechooser;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Month view for picking a day: navigation by month and year, a grid of the days of the shown
 * month (days the DateModel does not allow are disabled) and optional Today, None and OK buttons.
 * A change of the shown month is reported as property "displayMonth", the OK button as "commit";
 * the chosen day goes to the DateSelectionModel.
 */
public class DateChooserPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private final DateModel dateModel;

  /**
   * Owned by the panel. setSelectedDate writes to it, and updateCalendar reads it back through
   * getSelectedCalendar to mark the chosen day.
   */
  private final DateSelectionModel selectionModel = new DateSelectionModel();

  /** Year and month shown; the day is always the first. */
  private final Calendar displayed = Calendar.getInstance();

  /** the swing resources: the buttons' texts are the names of the DateChooserResourceKeys commands */
  private static Resources resources = ResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);

  private final JButton previousYearButton = new JButton(resources.getName(DateChooserResourceKeys.CMD_PREV_YEAR));
  private final JButton previousButton = new JButton(resources.getName(DateChooserResourceKeys.CMD_PREV_MONTH));
  private final JButton nextButton = new JButton(resources.getName(DateChooserResourceKeys.CMD_NEXT_MONTH));
  private final JButton nextYearButton = new JButton(resources.getName(DateChooserResourceKeys.CMD_NEXT_YEAR));
  private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
  private final JLabel yearLabel = new JLabel("", SwingConstants.CENTER);
  /**
   * The model runs from 1 to 9999 in steps of 1. Its initial 2000 is replaced by the shown year
   * when the constructor calls updateCalendar.
   */
  private final JSpinner yearSpinner = new JSpinner(new SpinnerNumberModel(2000, 1, 9999, 1));
  /**
   * The grid has seven rows of seven cells: one row of weekday names, then six rows for days.
   * updateCalendar always fills all 42 day cells, so the grid keeps its shape from month to month.
   */
  private final JPanel dayPanel = new JPanel(new GridLayout(7, 7));
  private final JButton todayButton = new JButton(resources.getName(DateChooserResourceKeys.TODAY));
  private final JButton noneButton = new JButton(resources.getName(DateChooserResourceKeys.NONE));
  private final JButton okButton = new JButton(resources.getName(DateChooserResourceKeys.OK));

  private boolean showOKButton = false;
  private boolean showMonthMenu = true;
  private boolean showYearSpinner = false;
  private boolean showPreviousYearButton = true;
  private boolean showNextYearButton = true;
  private boolean showYearButtons = true;
  /**
   * True only while updateCalendar sets the spinner's value. It keeps the spinner's change
   * listener from taking that programmatic update for a year the user chose.
   */
  private boolean updatingSpinner = false;

  public DateChooserPanel(DateModel dateModel, Locale locale) {
    super(new BorderLayout());
    this.dateModel = dateModel;
    // Calls the inherited setLocale so that the overriding one does not build the grid yet. The
    // constructor builds the grid once, at its end.
    super.setLocale(locale);
    // updateCalendar walks the month's days starting from a copy of displayed, so displayed must
    // stand on day 1.
    displayed.set(Calendar.DAY_OF_MONTH, 1);

    JPanel header = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
    for (AbstractButton b : new AbstractButton[] { previousYearButton, previousButton, nextButton, nextYearButton,
        todayButton, noneButton, okButton }) {
      b.setMargin(new Insets(1, 3, 1, 3));
      // Not focusable, so a click on these buttons does not take the keyboard focus.
      b.setFocusable(false);
    }
    header.add(previousYearButton);
    header.add(previousButton);
    header.add(monthLabel);
    header.add(yearLabel);
    header.add(yearSpinner);
    header.add(nextButton);
    header.add(nextYearButton);
    yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));

    JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
    footer.add(todayButton);
    footer.add(noneButton);
    footer.add(okButton);

    add(header, BorderLayout.NORTH);
    add(dayPanel, BorderLayout.CENTER);
    add(footer, BorderLayout.SOUTH);

    previousYearButton.addActionListener(e -> moveDisplayed(Calendar.YEAR, -1));
    previousButton.addActionListener(e -> moveDisplayed(Calendar.MONTH, -1));
    nextButton.addActionListener(e -> moveDisplayed(Calendar.MONTH, 1));
    nextYearButton.addActionListener(e -> moveDisplayed(Calendar.YEAR, 1));
    yearSpinner.addChangeListener(e -> {
      if (!updatingSpinner) {
        // Turns the spun year into a relative move. For example, with 2023 shown and the spinner
        // set to 2025, this calls moveDisplayed(YEAR, 2).
        moveDisplayed(Calendar.YEAR, ((Number) yearSpinner.getValue()).intValue() - displayed.get(Calendar.YEAR));
      }
    });
    monthLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // The flag is read at click time, so setShowMonthMenu takes effect without adding or
        // removing this listener.
        if (showMonthMenu) {
          showMonthMenu();
        }
      }
    });
    todayButton.addActionListener(e -> {
      Calendar today = Calendar.getInstance();
      // Today is selected only if the DateModel allows it; otherwise the click does nothing.
      if (dateModel.isValidDate(today)) {
        setSelectedCalendar(today);
      }
    });
    noneButton.addActionListener(e -> setSelectedDate(null));
    // The old value is null, so PropertyChangeSupport fires on every click, even when the same
    // date is committed twice.
    okButton.addActionListener(e -> firePropertyChange("commit", null, getSelectedDate()));
    // Any model change, such as a new date range, rebuilds the grid so that day buttons are
    // enabled or disabled anew.
    dateModel.addDateModelListener(e -> updateCalendar());

    updateButtons();
    updateCalendar();
  }

  public DateModel getDateModel() {
    return dateModel;
  }

  public DateSelectionModel getSelectionModel() {
    return selectionModel;
  }

  public Date getSelectedDate() {
    return selectionModel.getSelectedDate();
  }

  /**
   * Selects the date (null for none) and shows its month.
   */
  public void setSelectedDate(Date date) {
    // Only a real date moves the shown month. Selecting null clears the mark but leaves the month
    // where it is.
    if (date != null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      showMonthOf(calendar);
    }
    selectionModel.setSelectedDate(date);
    // Rebuilds the grid so the red mark moves to the new day. This runs even when the selection
    // model ignored an unchanged date.
    updateCalendar();
  }

  public Calendar getSelectedCalendar() {
    Date date = getSelectedDate();
    if (date == null) {
      return null;
    }
    // Built in the panel's locale, so locale-dependent fields such as the first day of the week
    // follow it. The instant itself is the selected Date.
    Calendar calendar = Calendar.getInstance(getLocale());
    calendar.setTime(date);
    return calendar;
  }

  public void setSelectedCalendar(Calendar calendar) {
    setSelectedDate(calendar == null ? null : calendar.getTime());
  }

  /**
   * The first day of the month shown.
   */
  public Date getDisplayedDate() {
    return displayed.getTime();
  }

  public boolean isShowOKButton() {
    return showOKButton;
  }

  public void setShowOKButton(boolean show) {
    showOKButton = show;
    updateButtons();
  }

  public void setShowTodayButton(boolean show) {
    todayButton.setVisible(show);
  }

  public void setShowNoneButton(boolean show) {
    noneButton.setVisible(show);
  }

  public void setShowPreviousButton(boolean show) {
    previousButton.setVisible(show);
  }

  public void setShowNextButton(boolean show) {
    nextButton.setVisible(show);
  }

  public void setShowPreviousYearButton(boolean show) {
    showPreviousYearButton = show;
    updateButtons();
  }

  public void setShowNextYearButton(boolean show) {
    showNextYearButton = show;
    updateButtons();
  }

  /**
   * Both year buttons appear only with this flag and their own flags set.
   */
  public void setShowYearButtons(boolean show) {
    showYearButtons = show;
    updateButtons();
  }

  /**
   * With the month menu a click on the month name offers all months.
   */
  public void setShowMonthMenu(boolean show) {
    showMonthMenu = show;
  }

  /**
   * With the year spinner the year is typed or spun instead of shown as text.
   */
  public void setShowYearSpinner(boolean show) {
    showYearSpinner = show;
    updateButtons();
  }

  public boolean isYearSpinnerVisible() {
    return showYearSpinner;
  }

  @Override
  public void setLocale(Locale locale) {
    super.setLocale(locale);
    // dayPanel is a final field set by an initializer, so it is null only if this runs during the
    // superclass constructor. At that point there is no grid to build.
    if (dayPanel != null) {
      updateCalendar();
    }
  }

  /**
   * Builds the day grid again, e.g. after the date model changed.
   */
  public void updateCalendar() {
    Locale locale = getLocale();
    DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
    // getMonths is indexed from 0, like Calendar.MONTH, so the month field picks its name
    // directly.
    monthLabel.setText(symbols.getMonths()[displayed.get(Calendar.MONTH)]);
    yearLabel.setText(String.valueOf(displayed.get(Calendar.YEAR)));
    updatingSpinner = true;
    yearSpinner.setValue(displayed.get(Calendar.YEAR));
    updatingSpinner = false;

    dayPanel.removeAll();
    int firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
    String[] weekdays = symbols.getShortWeekdays();
    for (int i = 0; i < 7; i++) {
      // getShortWeekdays holds the day names at indices 1 to 7, matching Calendar's weekday
      // numbers. The formula starts at firstDayOfWeek and wraps around. For a Monday start (2), i
      // = 0 gives index 2, and i = 6 gives (1 + 6) % 7 + 1 = 1, which is Sunday.
      dayPanel.add(new JLabel(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1], SwingConstants.CENTER));
    }

    Calendar day = (Calendar) displayed.clone();
    // Counts the blank cells before day 1. For example, a week starting on Monday (2) and a month
    // whose first day is a Sunday (1) gives (1 - 2 + 7) % 7 = 6 blanks.
    int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    for (int i = 0; i < offset; i++) {
      dayPanel.add(new JLabel());
    }
    Calendar selected = getSelectedCalendar();
    int month = day.get(Calendar.MONTH);
    int cells = offset;
    // Adding one day at a time until the month field changes visits exactly the days of the shown
    // month, 28 to 31 of them.
    while (day.get(Calendar.MONTH) == month) {
      final Date date = day.getTime();
      JButton button = new JButton(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
      button.setMargin(new Insets(1, 1, 1, 1));
      button.setFocusable(false);
      // The DateModel judges each day. A disabled button cannot be clicked, so invalid days cannot
      // be chosen from the grid.
      button.setEnabled(dateModel.isValidDate(day));
      // Compared by year and day of year, so the time of day of the selected date does not matter.
      if (selected != null && selected.get(Calendar.YEAR) == day.get(Calendar.YEAR)
          && selected.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
        button.setForeground(Color.RED);
      }
      // date is captured before day is advanced, so each button selects its own day and not the
      // last one.
      button.addActionListener(e -> setSelectedDate(date));
      dayPanel.add(button);
      day.add(Calendar.DAY_OF_MONTH, 1);
      cells++;
    }
    // Pads the grid up to 42 cells. At most 6 blanks plus 31 days gives 37, so there is always
    // room.
    for (; cells < 42; cells++) {
      dayPanel.add(new JLabel());
    }
    dayPanel.revalidate();
    dayPanel.repaint();
  }

  private void updateButtons() {
    previousYearButton.setVisible(showYearButtons && showPreviousYearButton);
    nextYearButton.setVisible(showYearButtons && showNextYearButton);
    yearLabel.setVisible(!showYearSpinner);
    yearSpinner.setVisible(showYearSpinner);
    okButton.setVisible(showOKButton);
  }

  private void moveDisplayed(int field, int amount) {
    // A zero move, such as picking the month already shown, neither fires an event nor rebuilds
    // the grid.
    if (amount == 0) {
      return;
    }
    // Moves a copy so that showMonthOf can still read the old month for the event's old value. A
    // month step from day 1 always lands on day 1, for example 1 January minus one month gives 1
    // December of the year before.
    Calendar target = (Calendar) displayed.clone();
    target.add(field, amount);
    showMonthOf(target);
    updateCalendar();
  }

  private void showMonthOf(Calendar calendar) {
    Date old = displayed.getTime();
    // Clears the time of day so that showing the same month again gives an equal Date, and
    // PropertyChangeSupport then fires no event.
    displayed.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
    displayed.set(Calendar.MILLISECOND, 0);
    firePropertyChange("displayMonth", old, displayed.getTime());
  }

  private void showMonthMenu() {
    JPopupMenu menu = new JPopupMenu();
    String[] months = DateFormatSymbols.getInstance(getLocale()).getMonths();
    for (int i = 0; i < 12; i++) {
      final int month = i;
      JMenuItem item = new JMenuItem(months[i]);
      // Moves by the difference to the chosen month within the shown year. For example, going from
      // March (2) to October (9) moves by 7.
      item.addActionListener(e -> moveDisplayed(Calendar.MONTH, month - displayed.get(Calendar.MONTH)));
      menu.add(item);
    }
    // Opens just below the month label, at its left edge.
    menu.show(monthLabel, 0, monthLabel.getHeight());
  }
}
