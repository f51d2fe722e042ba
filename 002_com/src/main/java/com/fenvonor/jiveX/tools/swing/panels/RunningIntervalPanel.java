/*
 * Lets the user enter a running interval as a whole number plus a unit from seconds to months, and
 * converts it to and from a compact string: "daily", "weekly", "monthly", or a number with an s,
 * m, h or d suffix. The text field and the combo box are built lazily by their getters, and
 * initialize places them side by side. Each combo entry pairs a label read from resources with its
 * Duration, and the string conversions compare these exact entry instances by identity. Listeners
 * added through addActionListener hear both unit changes and every text edit.
 */
package com.fenvonor.jiveX.tools.swing.panels;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.text.IntegerValueDocument;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.time.Duration;
import java.time.temporal.ChronoUnit;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * {@link JPanel} to configure a running intervals.
 *
 */
public class RunningIntervalPanel extends VisusJPanel {
  
  private static final long serialVersionUID = 1L;

  /**
   * Turns text edits into ActionListener calls, so one listener can watch both the text field and
   * the combo box. Each event has the text field as source, an id of 0, 1 or 2 for insert, remove
   * or attribute change, and the document event type's string as command.
   */
  private static class DocumentActionListener implements DocumentListener {
    
    private final ActionListener listener;
    private final JTextField jTextField;

    public DocumentActionListener(ActionListener listener, JTextField jTextField) {
      this.listener = listener;
      this.jTextField = jTextField;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      this.listener.actionPerformed(new ActionEvent(this.jTextField, 0, e.getType().toString()));
      
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      this.listener.actionPerformed(new ActionEvent(this.jTextField, 1, e.getType().toString()));
      
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      this.listener.actionPerformed(new ActionEvent(this.jTextField, 2, e.getType().toString()));
      
    }

  }
  
  /**
   * Combo box item: toString returns the label, so the box shows it, and unit holds the length of
   * one step of that unit.
   */
  private static class TimeEntry {
    final String text;
    final Duration unit;
    public TimeEntry(String text, Duration unit) {
      this.text = text;
      this.unit = unit;
    }
    @Override public String toString() { return text; }
  }

  // Constants
  static final String DAILY = "daily";
  /**
   * Accepted on input as a synonym of DAILY; getRunningInterval never returns it, only DAILY.
   */
  static final String DAYLY = "dayly";
  static final String WEEKLY = "weekly";
  static final String MONTHLY = "monthly";

  // Controls
  private JTextField textValue;
  private JComboBox cbUnit;
  
  // Dependencies
  private final ResourceInterface resources = ResourceManager.getResources(ModelViewAccessGroups.SWING_TOOL_RESOURCES);
  /**
   * Field initializers run in order, so resources is already set when these entries read their
   * labels.
   */
  private TimeEntry unitSecond = new TimeEntry(resources.getResourceString("RunningIntervalPanel.text.Second"), ChronoUnit.SECONDS.getDuration());
  private TimeEntry unitMinute = new TimeEntry(resources.getResourceString("RunningIntervalPanel.text.Minute"), ChronoUnit.MINUTES.getDuration());
  private TimeEntry unitHour = new TimeEntry(resources.getResourceString("RunningIntervalPanel.text.Hour"), ChronoUnit.HOURS.getDuration());
  private TimeEntry unitDay = new TimeEntry(resources.getResourceString("RunningIntervalPanel.text.Day"), ChronoUnit.DAYS.getDuration());
  private TimeEntry unitWeek = new TimeEntry(resources.getResourceString("RunningIntervalPanel.text.Week"), ChronoUnit.WEEKS.getDuration());
  /**
   * A month counts as a fixed 30 days, so 1 month gives 2,592,000 seconds in getSeconds.
   */
  private TimeEntry unitMonth = new TimeEntry(resources.getResourceString("RunningIntervalPanel.text.Month"), Duration.ofDays(30));
  
  /**
   * Construct a RunningIntervalPanel
   */
  public RunningIntervalPanel() {
    initialize();
  }
  
  private void initialize() {
    // cons1 gives the text field all spare width (weightx 1), while cons2 keeps weightx 0 so the
    // combo box stays at its preferred width; the two insets leave a 10-pixel gap between them.
    GridBagConstraints cons1 = new GridBagConstraints();
    cons1.insets = new Insets(0, 0, 0, 5);
    cons1.fill = GridBagConstraints.HORIZONTAL;
    cons1.weightx = 1;
    cons1.gridx = 0;
    GridBagConstraints cons2 = new GridBagConstraints();
    cons2.insets = new Insets(0, 5, 0, 0);
    cons2.fill = GridBagConstraints.HORIZONTAL;
    cons2.gridx = 1;

    this.setLayout(new CezanneGridBagLayout());
    this.add(getTextFieldValue(), cons1);
    this.add(getComboBoxUnit(), cons2);
  }

  protected JTextField getTextFieldValue() {
    if (textValue == null) {
      textValue = new JTextField();
      textValue.setHorizontalAlignment(SwingConstants.RIGHT);
      // The document is swapped in at creation, before addActionListener can attach a listener to
      // getDocument(), so listeners always land on this document.
      textValue.setDocument(new IntegerValueDocument(9999999L, 0L));
      textValue.setColumns(4);
      GuiTestID.setJTextComponentID(textValue, "RunningInterval");
    }
    return textValue;
  }

  protected JComboBox getComboBoxUnit() {
    if (cbUnit == null) {
      cbUnit = new JComboBox();
      GuiTestID.setJComboBoxID(cbUnit, "RunningIntervalUnit");
      cbUnit.addItem(unitSecond);
      cbUnit.addItem(unitMinute);
      cbUnit.addItem(unitHour);
      cbUnit.addItem(unitDay);
      cbUnit.addItem(unitWeek);
      cbUnit.addItem(unitMonth);
      // Day is the default unit, the same one setRunningInterval picks for empty input.
      cbUnit.setSelectedItem(unitDay);
    }
    return cbUnit;
  }

  @Override
  public void setToolTipText(String text) {
    // The tooltip goes to the text field only; the combo box and the panel itself get none.
    getTextFieldValue().setToolTipText(text);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Only the child controls change; the panel's own enabled flag stays as it was.
    getTextFieldValue().setEditable(enabled);
    getTextFieldValue().setEnabled(enabled);
    getComboBoxUnit().setEnabled(enabled);
  }

  @Override
  public final synchronized void addFocusListener(FocusListener l) {
    // The listener goes to both children, so moving focus from one to the other fires a lost and a
    // gained event on the same listener.
    getTextFieldValue().addFocusListener(l);
    getComboBoxUnit().addFocusListener(l);
  }

  @Override
  public boolean requestFocusInWindow() {
    return getTextFieldValue().requestFocusInWindow();
  }
  
  public Duration getSeletcedTimeUnit() {
    TimeEntry item =  (TimeEntry) getComboBoxUnit().getSelectedItem();
    // Null only when nothing is selected; getSeconds then returns 0.
    return item != null ? item.unit : null;
  }

  /**
   * Returns the RunningInterval as seconds
   * @return seconds
   */
  public final long getSeconds() {
    // Multiplies the typed count by the unit's length in seconds: "5" with minutes gives 5 × 60 =
    // 300. Empty or non-numeric text ends in the caught NumberFormatException and gives 0.
    JTextField tf = getTextFieldValue();
    Duration unit =  getSeletcedTimeUnit();
    String text = tf.getText();
    if (text == null || unit == null) return 0l;
    
    try {
      long seconds = Long.valueOf(text);
      return unit.getSeconds() * seconds;
    } catch (NumberFormatException e) {
      return 0l;
    }
  }

  /**
   * Returns the RunningInterval as days quantized from seconds
   */
  public final long getDays() {
    // Whole days by integer division: 90,000 seconds gives 1, and anything under 86,400 gives 0.
    long seconds  = getSeconds();
    if (seconds >= 60 * 60 * 24) {
      return seconds / (60 * 60 * 24);
    }
    return 0l;
  }

  /**
   * Sets the intervall with an string
   * 
   * @param runningInterval as String
   */
  public void setRunningInterval(String runningInterval) {
    // Null becomes empty and surrounding blanks are dropped before the keywords are matched.
    String interval = StringTool.nullToEmpty(runningInterval).trim();
    
    switch (interval) {
      // Empty input clears the count and resets the unit to day.
      case "":
        getComboBoxUnit().setSelectedItem(unitDay);
        getTextFieldValue().setText("");
        break;
        
      case DAILY:
      case DAYLY:
        getComboBoxUnit().setSelectedItem(unitDay);
        getTextFieldValue().setText("1");
        break;

      case WEEKLY:
        getComboBoxUnit().setSelectedItem(unitWeek);
        getTextFieldValue().setText("1");
        break;

      case MONTHLY:
        getComboBoxUnit().setSelectedItem(unitMonth);
        getTextFieldValue().setText("1");
        break;

      default:
        // The last character decides the unit; the string can't be empty here because the empty
        // case is handled above.
        char unit = interval.charAt(interval.length()-1);
        setRunningInterval(interval, unit);
        break;
    }
  }

  private void setRunningInterval(String interval, char unit) {
    // "15m" selects minutes and writes 15, and "007" without a letter becomes 7 days, because the
    // number is re-printed from the parsed Integer. A letter other than s, m, h or d throws
    // IllegalArgumentException in selectUnit before the number is read; a non-numeric number part
    // throws NumberFormatException.
    if (Character.isLetter(unit)) {
      selectUnit(unit);
      Integer value = Integer.valueOf(interval.substring(0, interval.length() - 1));
      getTextFieldValue().setText(value.toString());
    } else {
      Integer value = Integer.valueOf(interval);
      getComboBoxUnit().setSelectedItem(unitDay);
      getTextFieldValue().setText(value.toString());
    }
  }

  private void selectUnit(char unit) {
    // Weeks and months have no suffix; they can only be set through "weekly" and "monthly".
    switch (unit) {
      case 's':
      case 'S':
        getComboBoxUnit().setSelectedItem(unitSecond);
        break;
      case 'm':
      case 'M':
        getComboBoxUnit().setSelectedItem(unitMinute);
        break;
      case 'h':
      case 'H':
        getComboBoxUnit().setSelectedItem(unitHour);
        break;
      case 'd':
      case 'D':
        getComboBoxUnit().setSelectedItem(unitDay);
        break;
      default:
        throw new IllegalArgumentException("Illegal unit for RunningInterval: " + unit);
    }
  }

  /**
   * Returns the RunningInterval as calculated String
   */
  public String getRunningInterval() {
    // Returns null when StringTool.isDefined rejects the text; text that isn't a number throws
    // NumberFormatException.
    String text = getTextFieldValue().getText();
    if (StringTool.isDefined(text)) {
      Integer value = Integer.valueOf(text.trim());
      TimeEntry unit = (TimeEntry) getComboBoxUnit().getSelectedItem();

      // Only a count of exactly 1 with day, week or month gives a keyword; 1 hour becomes "1h",
      // and 2 days becomes "2d".
      if (value.intValue() == 1) {
        if (unitDay == unit) {
          return DAILY;
        }
        else if (unitWeek == unit) {
          return WEEKLY;
        }
        else if (unitMonth == unit) {
          return MONTHLY;
        }
      }
      
      return getWithUnit(value, unit);
    }

    return null;
  }

  private String getWithUnit(Integer value, TimeEntry unit) {
    StringBuffer ret = new StringBuffer();

    // Week and month counts come out as days through getDays, which reads the panel again instead
    // of using value: 2 weeks gives "14d", 3 months gives "90d".
    if (unitSecond == unit) {
      ret.append(value.toString());
      ret.append("s");
    } else if (unitMinute == unit) {
      ret.append(value.toString());
      ret.append("m");
    } else if (unitHour == unit) {
      ret.append(value.toString());
      ret.append("h");
    } else if (unitDay == unit) {
      ret.append(value.toString());
      ret.append("d");
    } else {
      ret.append(getDays());
      ret.append("d");
    }

    return ret.toString();
  }
  
  /**
   * Add ActionListeners to this panel
   * @param listener to add
   */
  public void addActionListener(ActionListener listener) {
    // Unit changes arrive as the combo box's own action events and text edits through
    // DocumentActionListener, so a single setText can reach the listener as a remove followed by
    // an insert.
    this.getComboBoxUnit().addActionListener(listener);
    this.getTextFieldValue().getDocument().addDocumentListener(new DocumentActionListener(listener, this.getTextFieldValue()));
  }

}
