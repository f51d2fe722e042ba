package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This DateRangeField displays two InputFields, separated by an icon, in one
 * GUI Component.
 */
public class DateRangeField extends JPanel implements InputField {
	/**
	 * The panel is serializable through JPanel, so the class fixes its serial version.
	 */
	private static final long serialVersionUID = 1L;

	private InputField fieldOne;
	private InputField fieldTwo;
	private boolean resetEnabled = true;
	private boolean autoWildcard = true;
	/**
	 * Field whose value changed most recently. It stays null until the first change, and while it
	 * is null correctDateRange changes nothing.
	 */
	private InputField fieldLast;

	private final class InternalValueChangedAdapter implements InputFieldValueChangedListener {
		@Override
		public void valueChanged(InputFieldValueChangedEvent event) {
			// This listener is registered only on fieldOne and fieldTwo, so the source is always
			// one of them.
			fieldLast = (InputField) event.getSource();
		}
	}

	/**
	 * InternalKeyAdapter handles key events of both fields of the {@link DateRangeField} to prevent
	 * the selection of a false date range. When ctrl is held and plus or minus pressed, both
	 * fields are shifted together.
	 */
	private class InternalKeyAdapter extends KeyAdapter {
		@Override
		public final void keyPressed(KeyEvent event) {
			int keyCode = event.getKeyCode();

			// Plus or minus without ctrl is handled by each DateTextField, which shifts only that
			// field. With ctrl, both fields are shifted here, and the range is re-checked after
			// every plus or minus.
			switch (keyCode) {
			case KeyEvent.VK_MINUS:
				if (event.isControlDown()) {
					setDateRange(-1);
				}
				correctDateRange();
				break;

			case KeyEvent.VK_PLUS:
				if (event.isControlDown()) {
					setDateRange(1);
				}
				correctDateRange();
				break;
			}
		}
	}

	/**
	 * Corrects the date range when the input of one of the fields is verified.
	 */
	private class InternalInputVerifier extends InputVerifier {
		@Override
		public boolean verify(JComponent component) {
			correctDateRange();

			//always true because this verifier is for the progression of the fields and not for testing the input
			return true;
		}
	}

	/**
	 * Construtor for DateRangeField with two predefined InputFields for range
	 * selection.
	 *
	 * @param field_one - first part of the range
	 * @param field_two - last part of the range
	 */
	public DateRangeField(InputField field_one, InputField field_two) {
		this.setVisible(false);
		this.fieldOne = field_one;
		this.fieldTwo = field_two;

		// One row of three cells: first field, separator icon, second field. Both fields have
		// weight 1, so they share any extra width equally.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.weightx = 1d;
		gbc.weighty = 1d;
		this.setLayout(new CezanneGridBagLayout());
		this.add(field_one.getJComponent(), gbc);

		// The same constraints object is reused, so every change here also applies to the later
		// cells.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;

		gbc.gridx++;

		gbc.weightx = 0d;
		gbc.weighty = 0d;

		Icon icon = BasicResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES)
		        .getIcon("INPUTFIELD_SEPERATOR_VERTICAL", 8, 2);
		this.add(new JLabel(icon), gbc);

		// Restore fill and weights for the second field, as they were for the first.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx++;

		gbc.weightx = 1d;
		gbc.weighty = 1d;
		this.add(field_two.getJComponent(), gbc);

		this.setVisible(true);

		// correctDateRange and setDateRange cast both fields to DateTextField, so they are only
		// wired up when both fields really are DateTextFields.
		if (this.getFirst() instanceof DateTextField && this.getSecond() instanceof DateTextField) {
			// use an extra ValueChangedListener which saves the last used Field
			this.addInputFieldValueChangedListener(new InternalValueChangedAdapter());
			// addKeyListener is overridden to forward to both fields, so this adapter gets keys
			// typed in either field.
			this.addKeyListener(new InternalKeyAdapter());

			// One verifier serves both fields. It always returns true, so focus is never held
			// back; it only corrects the range when a field is left.
			InputVerifier verifier = new InternalInputVerifier();
			((DateTextField) this.getFirst()).setInputVerifier(verifier);
			((DateTextField) this.getSecond()).setInputVerifier(verifier);
		}
	}

	/**
	 * Forwards the listener to the two fields instead of registering it on the panel itself.
	 */
	@Override
	public void addKeyListener(KeyListener l) {
		this.fieldOne.addKeyListener(l);
		this.fieldTwo.addKeyListener(l);
	}

	@Override
	public void reset() {
		this.fieldOne.reset();
		this.fieldTwo.reset();
	}

	/**
	 * JPanel's constructor installs the look-and-feel border and colours before fieldOne and
	 * fieldTwo are assigned, so they can still be null here.
	 */
	@Override
	public void setBorder(Border border) {
		if (fieldOne != null) {
			this.fieldOne.setBorder(border);
		}
		if (fieldTwo != null) {
			this.fieldTwo.setBorder(border);
		}
	}

	@Override
	public void setBackground(Color bg) {
		if (fieldOne != null) {
			this.fieldOne.setBackground(bg);
		}
		if (fieldTwo != null) {
			this.fieldTwo.setBackground(bg);
		}
	}

	public InputField getFirst() {
		return this.fieldOne;
	}

	public InputField getSecond() {
		return this.fieldTwo;
	}

	private InputField getLast() {
		return this.fieldLast;
	}

	@Override
	public boolean hasValue() {
		return this.getFirst().hasValue() || this.getSecond().hasValue();
	}

	@Override
	public JComponent getJComponent() {
		return this;
	}

	/**
	 * Returns the number of InputFields which are contained in a
	 * DateRangeField.
	 *
	 * @return the number of InputFields
	 */
	@Override
	public int getNumberOfValues() {
		return 2;
	}

	/**
	 * Returns the value of an specific InputFields which are contained in a
	 * DateRangeField.
	 *
	 * @param index - the index of the InputField
	 */
	@Override
	public Object getValueAt(int index) throws IndexOutOfBoundsException {
		// Indexes are 1-based: 1 is the first field and 2 the second. Each child is asked for its
		// own single value at index 1.
		if (index == 1) {
			return this.getFirst().getValueAt(1);
		} else if (index == 2) {
			return this.getSecond().getValueAt(1);
		} else
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
	}

	/**
	 * Sets a specified value to a specific InputFields which are contained in a
	 * DateRangeField.
	 *
	 * @param index - the index of the InputField
	 * @param value - the new value
	 * @throws IndexOutOfBoundsException - if the specified index is not valid
	 * @throws IllegalArgumentException  - if the obj is not valid for this InputField
	 */
	@Override
	public void setValueAt(int index, Object value)
	        throws IndexOutOfBoundsException, IllegalArgumentException {
		// Same index mapping as getValueAt.
		if (index == 1) {
			this.getFirst().setValueAt(1, value);
		} else if (index == 2) {
			this.getSecond().setValueAt(1, value);
		} else
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
	}

	/**
	 * Adds a listener to both InputFields to notify about a new value.
	 *
	 * @see InputFieldValueChangedEvent
	 * @param l - the listener which extends the {@link InputFieldValueChangedListener}
	 */
	@Override
	public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
		if (this.fieldOne != null) {
			this.fieldOne.addInputFieldValueChangedListener(l);
		}
		if (this.fieldTwo != null) {
			this.fieldTwo.addInputFieldValueChangedListener(l);
		}
	}

	@Override
	public void removeInputFieldValueChangedListener(InputFieldValueChangedListener l) {
		if (this.fieldOne != null) {
			this.fieldOne.removeInputFieldValueChangedListener(l);
		}
		if (this.fieldTwo != null) {
			this.fieldTwo.removeInputFieldValueChangedListener(l);
		}
	}

	@Override
	public void addFocusListener(FocusListener l) {
		if (this.fieldOne != null) {
			this.fieldOne.addFocusListener(l);
		}
		if (this.fieldTwo != null) {
			this.fieldTwo.addFocusListener(l);
		}
	}

	/**
	 * Both fields must pass. The second one is not checked if the first fails.
	 */
	@Override
	public boolean checkValue() {
		return this.fieldOne.checkValue() && this.fieldTwo.checkValue();
	}

	@Override
	public boolean isResetEnabled() {
		return this.resetEnabled;
	}

	@Override
	public void setResetEnabled(boolean resetEnabled) {
		this.resetEnabled = resetEnabled;
	}

	@Override
	public void allowUserInput(boolean enabled) {
		if (this.fieldOne != null) {
			this.fieldOne.allowUserInput(enabled);
		}
		if (this.fieldTwo != null) {
			this.fieldTwo.allowUserInput(enabled);
		}
	}

	@Override
	public void setGuiTestName(String guiTestName) {
		// For example "period" gives "periodFirst" and "periodSecond".
		getFirst().setGuiTestName(guiTestName + "First");
		getSecond().setGuiTestName(guiTestName + "Second");
	}

	/**
	 * If the first date lies after the second one, the field which was not modified
	 * last is set to the date of the last modified field.
	 *
	 * @see #getLast()
	 */
	private final void correctDateRange() {
		// getText is checked for letters; getISODate fills unknown positions and returns null if
		// the text is empty or cannot be parsed.
		String fromText = ((DateTextField) getFirst()).getText();
		String toText = ((DateTextField) getSecond()).getText();

		String isoDateFrom = ((DateTextField) getFirst()).getISODate();
		String isoDateTo = ((DateTextField) getSecond()).getISODate();

		Date from = ((DateTextField) getFirst()).getDate(isoDateFrom);
		Date to = ((DateTextField) getSecond()).getDate(isoDateTo);

		// A range is corrected only when neither text has a letter, both dates parse, and from
		// lies after to. The field that was not changed last takes the other field's date.
		if (!hasCharacters(fromText) && !hasCharacters(toText)) {
			if (from != null && to != null) {
				if (from.after(to)) {
					if (this.getFirst().equals(this.getLast())) {
						((DateTextField) getSecond()).setISODate(isoDateFrom, false);

					} else if (this.getSecond().equals(getLast())) {
						((DateTextField) getFirst()).setISODate(isoDateTo, false);
					}
				}
			}
		}
	}

	/**
	 * Checks if any defined text includes any letter.
	 *
	 * @param text - the text to check
	 * @return true if regex matches any letter, false either
	 */
	private boolean hasCharacters(String text) {
		if (text != null) {
			// matches needs the whole string to match, hence ".*" on both ends. Any single ASCII
			// letter counts: "T" gives true, "12.03." false.
			return text.matches(".*[a-zA-Z]+.*");
		} else
			return false;
	}

	/**
	 * Shifts the dates of both fields by the given number of days, triggered with
	 * CTRL+Plus and CTRL+Minus, using {@link DateTextField#setDay(int)}.
	 *
	 * @see DateTextField
	 *
	 * @param toDateRange - the number of days to shift
	 */
	private final void setDateRange(int toDateRange) {
		((DateTextField) getFirst()).setDay(toDateRange);
		((DateTextField) getSecond()).setDay(toDateRange);
	}

	@Override
	public void setAutoWildcard(boolean enabled) {
		// The flag is stored here and also passed on; isAutoWildcard reports the stored value, not
		// the fields' values.
		this.autoWildcard = enabled;
		this.getFirst().setAutoWildcard(enabled);
		this.getSecond().setAutoWildcard(enabled);
	}

	@Override
	public boolean isAutoWildcard() {
		return autoWildcard;
	}
}
