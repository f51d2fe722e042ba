package com.fenvonor.jiveX.tools.swing.input;

import java.awt.Color;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Values are indexed from 0 to getNumberOfValues() - 1, and some of them may be hidden from the
 * user.
 */
public interface InputField {

	/**
	 * 
	 * @return the given value was correct?
	 */
	boolean checkValue();

	/**
	 * 
	 * @return true, if the the field has a un-empty value.
	 */
	boolean hasValue();

	/**
	 * reset the field to an empty String. This may activate an listener that
	 * will redraw the field.
	 */
	void reset();

	/**
	 * @return number of values the model holds. Not all values are exposed to
	 *         the user!!!
	 */
	int getNumberOfValues();

	/**
	 * 
	 * @return the JavaComponent
	 */
	JComponent getJComponent();

	/**
	 * 
	 * @param index
	 *            of value
	 * @return object or String
	 * 
	 * @throws IndexOutOfBoundsException
	 *             if index got greater or equal to {@link
	 *             #getNumberOfValues()}.
	 */
	Object getValueAt(int index) throws IndexOutOfBoundsException;

	/**
	 * Set a value at <code>index</code> position.
	 * 
	 * @param index
	 *            position
	 * @param o
	 *            Object, normally String
	 * @throws IndexOutOfBoundsException
	 *             If index got greater or equal to {@link #getNumberOfValues()}
	 * @throws IllegalArgumentException
	 */
	void setValueAt(int index, Object o) throws IndexOutOfBoundsException,
			IllegalArgumentException;

	/**
	 * Same signature as the JComponent method, so a JComponent subclass meets it by inheritance.
	 */
	void addKeyListener(KeyListener keyListener);

	/**
	 * Same signature as the JComponent method, so a JComponent subclass meets it by inheritance.
	 */
	void addFocusListener(FocusListener focusListener);

	/**
	 * Add a value listener.
	 * 
	 * @param listener
	 *            the listener.
	 */
	void addInputFieldValueChangedListener(
			InputFieldValueChangedListener listener);

	/**
	 * Remove a value listener.
	 * 
	 * @param listener
	 *            the listener.
	 */
	void removeInputFieldValueChangedListener(
			InputFieldValueChangedListener listener);

	/**
	 * @return True if the resetting is enabled. Te induvidual logic should
	 *         depend on the parent container.
	 */
	boolean isResetEnabled();

	/**
	 * Controls what isResetEnabled returns.
	 */
	void setResetEnabled(boolean b);
	/**
	 * Sets the autoWildcard flag.
	 * @param autoWildcard
	 *            true : If a wildcard is not set, the wildcard is set
	 *            automatically when focus is lost at the right and at the left
	 *            end. false : no action
	 */
	void setAutoWildcard(boolean autoWildcard);

	/**
	 * @return True : If a wildcard is not set, the wildcard is set
	 *            automatically when focus is lost at the right and at the left
	 *            end. False : no action
	 */
	boolean isAutoWildcard();

	/**
	 * Sets the flag allowUserInput.
	 * @param allowUserInput false: The user input is not possible but
	 * a reset can be performed.
	 */
	void allowUserInput(boolean allowUserInput);

	void setGuiTestName(String testName);
	
	/**
	 * Same signature as the JComponent method, so a JComponent subclass meets it by inheritance.
	 */
	void setBorder(Border border);
	
	/**
	 * Same signature as the JComponent method, so a JComponent subclass meets it by inheritance.
	 */
	void setBackground(Color background);

}
