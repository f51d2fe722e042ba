/*
 * Edits a repeat interval as a count typed into a text field plus a unit chosen from a combo box,
 * and converts it to and from a compact string. setValue parses keywords such as "daily", "weekly"
 * and "monthly", or forms such as "15m" or a bare number, then selects the unit and fills the
 * field; getValue builds the string back from the two controls. getIntervalSeconds and
 * getIntervalDays compute the span from the same two controls. Both controls are created lazily by
 * their getters, which every other method goes through. Focus, enablement, tooltips and change
 * listeners are passed to the two controls rather than to the panel itself.
 */
package com.fenvonor.jiveX.tools.swing.panels;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.RangeNumberDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel to edit a RunningInterval, i.e. a whole number resembling
 * a duration and a time unit (e.g. hours or days). The combination is called RunningInterval
 */
public class RunningIntervalPanel extends DirtyAwarePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Keywords for a count of 1 in the string form; setValue accepts DAYLY as an alias of DAILY,
	 * but getValue never returns it.
	 */
	final static String DAILY = "daily";
	final static String DAYLY = "dayly";
	final static String WEEKLY = "weekly";
	final static String MONTHLY = "monthly";
	/**
	 * Must stay above the option fields, because field initializers run in textual order and each
	 * option reads its label from these resources.
	 */
	private final ResourceInterface resources = ResourceManager.getRegistry(ResourcePath.SWING_TOOL_RESOURCES);
	private IntervalOption secondOption = new IntervalOption(
			resources.getResourceString("RunningIntervalPanel.text.Second"), ChronoUnit.SECONDS.getDuration());
	private IntervalOption minuteOption = new IntervalOption(
			resources.getResourceString("RunningIntervalPanel.text.Minute"), ChronoUnit.MINUTES.getDuration());
	private IntervalOption hourOption = new IntervalOption(resources.getResourceString("RunningIntervalPanel.text.Hour"),
			ChronoUnit.HOURS.getDuration());
	private IntervalOption dayOption = new IntervalOption(resources.getResourceString("RunningIntervalPanel.text.Day"),
			ChronoUnit.DAYS.getDuration());
	private IntervalOption weekOption = new IntervalOption(resources.getResourceString("RunningIntervalPanel.text.Week"),
			ChronoUnit.WEEKS.getDuration());
	/**
	 * A month is a fixed 30 days, so 1 month gives 30 * 86400 = 2592000 seconds in
	 * getIntervalSeconds.
	 */
	private IntervalOption monthOption = new IntervalOption(
			resources.getResourceString("RunningIntervalPanel.text.Month"), Duration.ofDays(30L));

	private JTextField intervalField;

	/**
	 * Holds only the six IntervalOption instances above; the combo shows each one's label through
	 * its toString.
	 */
	private JComboBox unitComboBox;

	/**
	 * Creates a new RunningIntervalPanel.
	 */
	public RunningIntervalPanel() {
		layoutComponents();
	}

	/**
	 * The field sits in column 0 with weightx 1.0, so it takes all extra width, and the combo sits
	 * in column 1; the two 5-pixel insets leave a 10-pixel gap between them.
	 */
	private void layoutComponents() {
		GridBagConstraints labelGbc = new GridBagConstraints();
		labelGbc.insets = new Insets(0, 0, 0, 5);
		labelGbc.fill = GridBagConstraints.HORIZONTAL;
		labelGbc.weightx = 1.0;
		labelGbc.gridx = 0;
		GridBagConstraints enableGbc = new GridBagConstraints();
		enableGbc.insets = new Insets(0, 5, 0, 0);
		enableGbc.fill = GridBagConstraints.HORIZONTAL;
		enableGbc.gridx = 1;
		setLayout(new CezanneGridBagLayout());
		add(getIntervalField(), labelGbc);
		add(getUnitComboBox(), enableGbc);
	}

	/**
	 * This method initializes intervalField
	 * 
	 * @return javax.swing.JTextField
	 */
	protected JTextField getIntervalField() {
		if (intervalField == null) {
			intervalField = new JTextField();
			intervalField.setHorizontalAlignment(JTextField.RIGHT);
			// The document is replaced before the field is returned, so a listener added later by
			// addChangeListener is attached to this document.
			intervalField.setDocument(new RangeNumberDocument(9999999L, 0L));
			intervalField.setColumns(4);
			ComponentNames.nameTextComponent(intervalField, "RunningInterval");
		}
		return intervalField;
	}

	/**
	 * This method initializes unitComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	protected JComboBox getUnitComboBox() {
		if (unitComboBox == null) {
			unitComboBox = new JComboBox();
			ComponentNames.nameComboBox(unitComboBox, "RunningIntervalUnit");
			unitComboBox.addItem(secondOption);
			unitComboBox.addItem(minuteOption);
			unitComboBox.addItem(hourOption);
			unitComboBox.addItem(dayOption);
			unitComboBox.addItem(weekOption);
			unitComboBox.addItem(monthOption);
			// Days is the default unit, the same one that setValue restores for blank input.
			unitComboBox.setSelectedItem(dayOption);
		}
		return unitComboBox;
	}

	/**
	 * Wraps the setToolTipText on the core field.
	 * 
	 * @param theText The tool tip text for the core control
	 */
	@Override
	public void setToolTipText(String theText) {
		getIntervalField().setToolTipText(theText);
	}

	/**
	 * Only the child controls change; the panel's own enabled flag is never passed to super.
	 */
	@Override
	public void setEnabled(boolean s) {
		getIntervalField().setEditable(s);
		getIntervalField().setEnabled(s);
		getUnitComboBox().setEnabled(s);
	}

	/**
	 * The listener goes to both child controls and never to the panel itself, so focus moving
	 * between the field and the combo also fires events.
	 */
	@Override
	public final synchronized void addFocusListener(FocusListener listener) {
		getIntervalField().addFocusListener(listener);
		getUnitComboBox().addFocusListener(listener);
	}

	@Override
	public boolean requestFocusInWindow() {
		return getIntervalField().requestFocusInWindow();
	}

	/**
	 * The duration represented by the selected unit
	 * 
	 * @return the duration of the currently selected unit or null if no unit
	 *         is selected.
	 */
	public Duration getSelectedInterval() {
		// The cast holds because getUnitComboBox adds only IntervalOption items.
		IntervalOption selection = (IntervalOption) getUnitComboBox().getSelectedItem();
		return (selection != null ? selection.duration : null);
	}

	/**
	 * The interval and unit combination transformed to the corresponding number of
	 * seconds
	 * 
	 * @return the number of seconds the interval is long, or 0 if no valid
	 *         combination of interval and unit was initiated.
	 */
	public final long getIntervalSeconds() {
		JTextField field = getIntervalField();
		Duration duration = getSelectedInterval();
		String text = field.getText();

		// Example: text "3" with hours selected gives 3 * 3600 = 10800; empty or non-numeric text
		// throws NumberFormatException and falls through to 0.
		if (text != null && duration != null) {
			try {
				return Long.valueOf(text) * duration.getSeconds();
			} catch (NumberFormatException ex) {
				// leads to default return
			}
		}
		return 0;
	}

	public final long getIntervalDays() {
		long seconds = getIntervalSeconds();
		// Example: 36 hours is 129600 seconds, which gives 1 day; 5 hours is 18000 seconds, which
		// gives 0.
		return seconds >= 86400 ? seconds / 86400 : 0;
	}

	/**
	 * Null or blank input clears the field and selects days; a keyword sets a count of 1; anything
	 * else goes to setNumberWithUnit.
	 */
	public void setValue(String theValue) {
		String valueString = StringTool.nullToEmpty(theValue).trim();

		switch (valueString) {
		case "":
			getUnitComboBox().setSelectedItem(dayOption);
			getIntervalField().setText("");
			break;
		case DAILY:
		case DAYLY:
			getUnitComboBox().setSelectedItem(dayOption);
			getIntervalField().setText("1");
			break;
		case WEEKLY:
			getUnitComboBox().setSelectedItem(weekOption);
			getIntervalField().setText("1");
			break;
		case MONTHLY:
			getUnitComboBox().setSelectedItem(monthOption);
			getIntervalField().setText("1");
			break;
		default:
			// The last character decides the format: "15m" gives 'm', and "7" gives '7'.
			char timeUnitLetter = valueString.charAt(valueString.length() - 1);
			setNumberWithUnit(valueString, timeUnitLetter);
		}
	}

	private void setNumberWithUnit(String valueString, char timeUnitLetter) {
		// The unit is selected before the number is parsed. An unknown letter throws before either
		// control changes, but a bad number such as "xh" throws after the unit has already
		// switched.
		if (Character.isLetter(timeUnitLetter)) {
			selectUnit(timeUnitLetter);
			Integer intervalNumber = Integer.valueOf(valueString.substring(0, valueString.length() - 1));
			getIntervalField().setText(intervalNumber.toString());
		} else {
			// A bare number means days, so "7" selects days and shows 7.
			Integer intervalNumber = Integer.valueOf(valueString);
			getUnitComboBox().setSelectedItem(dayOption);
			getIntervalField().setText(intervalNumber.toString());
		}
	}

	/**
	 * Only s, m, h and d in either case are accepted, so "2w" throws IllegalArgumentException;
	 * weeks and months are reachable only through the keywords.
	 */
	private void selectUnit(char timeUnitLetter) {
		if (timeUnitLetter == 's' || timeUnitLetter == 'S') {
			getUnitComboBox().setSelectedItem(secondOption);
		} else if (timeUnitLetter == 'm' || timeUnitLetter == 'M') {
			getUnitComboBox().setSelectedItem(minuteOption);
		} else if (timeUnitLetter == 'h' || timeUnitLetter == 'H') {
			getUnitComboBox().setSelectedItem(hourOption);
		} else if (timeUnitLetter == 'd' || timeUnitLetter == 'D') {
			getUnitComboBox().setSelectedItem(dayOption);
		} else {
			throw new IllegalArgumentException("Illegal unit for RunningInterval: " + timeUnitLetter);
		}
	}

	/**
	 * Returns null when StringTool.isDefined rejects the field text; otherwise the trimmed text is
	 * parsed as an Integer.
	 */
	public String getValue() {
		String numberText = getIntervalField().getText();
		if (StringTool.isDefined(numberText)) {
			Integer intervalNumber = Integer.valueOf(numberText.trim());
			IntervalOption selectedIntervalOption = (IntervalOption) getUnitComboBox().getSelectedItem();

			if (intervalNumber == 1) {
				// The identity comparisons work because the combo holds these exact option
				// instances.
				if (dayOption == selectedIntervalOption) {
					return DAILY;
				} else if (weekOption == selectedIntervalOption) {
					return WEEKLY;
				} else if (monthOption == selectedIntervalOption) {
					return MONTHLY;
				}
			}
			return formatValue(intervalNumber, selectedIntervalOption);
		} else {
			return null;
		}
	}

	/**
	 * Seconds, minutes, hours and days keep their count and get a letter. Weeks and months have no
	 * letter, so the whole interval is converted to days: 2 weeks gives 1209600 seconds, which is
	 * "14d", and 3 months gives "90d".
	 */
	private String formatValue(Integer intervalNumber, IntervalOption selectedIntervalOption) {
		StringBuffer result = new StringBuffer();
		if (secondOption == selectedIntervalOption) {
			result.append(intervalNumber.toString());
			result.append("s");
		} else if (minuteOption == selectedIntervalOption) {
			result.append(intervalNumber.toString());
			result.append("m");
		} else if (hourOption == selectedIntervalOption) {
			result.append(intervalNumber.toString());
			result.append("h");
		} else if (dayOption == selectedIntervalOption) {
			result.append(intervalNumber.toString());
			result.append("d");
		} else {
			result.append(getIntervalDays());
			result.append("d");
		}
		return result.toString();
	}

	/**
	 * The combo fires an ActionEvent when its selection changes, and each edit to the field's
	 * document fires another, so one setValue call can notify the listener several times.
	 */
	public void addChangeListener(ActionListener listener) {
		getUnitComboBox().addActionListener(listener);
		// forward text changes of the interval field as action events
		getIntervalField().getDocument().addDocumentListener(
				new DocumentActionAdapter(listener, getIntervalField()));
	}

	/**
	 * Turns document events into ActionEvents whose source is the text field, with id 0, 1 or 2
	 * for insert, remove or change, and the event type's name as the command.
	 */
	private static class DocumentActionAdapter implements DocumentListener {
		private final ActionListener listener;
		private final JTextField textField;

		public DocumentActionAdapter(ActionListener listener, JTextField textField) {
			this.listener = listener;
			this.textField = textField;
		}

		@Override
		public void insertUpdate(DocumentEvent event) {
			listener.actionPerformed(new ActionEvent(textField, 0, event.getType().toString()));
		}

		@Override
		public void removeUpdate(DocumentEvent event) {
			listener.actionPerformed(new ActionEvent(textField, 1, event.getType().toString()));
		}

		@Override
		public void changedUpdate(DocumentEvent event) {
			listener.actionPerformed(new ActionEvent(textField, 2, event.getType().toString()));
		}
	}

	/**
	 * Pairs a display label with the duration of one unit; toString returns the label so the combo
	 * can show it.
	 */
	private static class IntervalOption {
		final String label;
		final Duration duration;

		public IntervalOption(final String label, final Duration duration) {
			this.label = label;
			this.duration = duration;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
