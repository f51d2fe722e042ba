package com.fenvonor.jiveX.tools.swing.input;

import java.awt.Color;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Common contract for form input fields: value access by index, the modified, editable and
 * required states, and listener registration. A non-editable field stays disabled even when
 * setInputEnabled(true) is called.
 */
public interface InputComponent {

  /**
   * Returns true if the value has been modified since the initial creation or the last call of {@link #reset()}.
   *
   * @return true if the value has been modified
   */
  public boolean isModified();

  /**
   * Returns true if the value may changed by the user, false if not.
   *
   * @return true if the value may changed by the user, false if not.
   */
  public boolean isEditable();

  /**
   * Resets the value to the initial value as when the field has been created. Resets the value to the default value.
   */
  public void reset();

  /**
   * Returns the JComponent. E.g. the JPanel representation of the InputFiled
   *
   * @return JComponent
   */
  public JComponent getComponent();

  /**
   * Returns the index of the InputComponent. The index is required to find the proper entry for this InputComponent. E.g. to store and find
   * the entry in a list or array.
   *
   * @return the current index of the InputComponent.
   */
  public int getIndex();

  /**
   * Returns a new entry based on the current index with the current value of field in the appropriate SQLEntry. The index is required to
   * create a new entry for this InputComponent. E.g. to store it in a list or array.
   *
   * @return a new entry based on the current index with the current value of field in the appropriate SQLEntry.
   * @throws IndexOutOfBoundsException for an illegal index.
   */
  public Object getValue(int index) throws IndexOutOfBoundsException;

  /**
   * Sets the input field to the value of the entry.
   *
   * @param entry Must be a SQLEntry.
   * @throws IllegalArgumentException for a null input.
   */
  public void setValue(int index, Object entry) throws IndexOutOfBoundsException, IllegalArgumentException;

  /**
   * Adds a key listener to this component.
   *
   * @param vka The key listener
   */
  public abstract void addKeyListener(KeyListener vka);

  /**
   * Adds a focus listener to this component.
   *
   * @param vka The focus listener
   */
  public abstract void addFocusListener(FocusListener vka);

  /**
   * Adds a listener that will be notified whenever input has changed.
   *
   * @param listener new listener
   */
  public void addChangeListener(InputChangeListener listener);

  /**
   * remove the Listener
   *
   * @param listener = The listener, which should be removed from the list of listeners
   */
  public void removeChangeListener(InputChangeListener listener);

  /**
   * Returns true if the field is required, has to be filled out.
   *
   * @return true if field is required
   */
  public boolean isRequired();

  /**
   * Sets the field to be editable. If it is not editable, it may not be enabled (setInputEnabled(true) will be ignored).
   *
   * @param state
   */
  public void setEditable(boolean state);

  /**
   * Sets the field enabled. If the field is not editable, it forces the the field to be disabled and setInputEnabled(true) will be ignored.
   *
   * @param state
   */
  public void setInputEnabled(boolean state);

  /**
   * @return true if the field has focus
   */
  public boolean hasInputFocus();

  /**
   * Controls whether the field can take keyboard focus.
   */
  public void setInputFocusable(boolean state);

  /**
   * Text shown as the field's tool tip.
   */
  public void setToolTip(String text);

  /**
   * Border drawn around the field.
   */
  public void setBorder(Border border);

  /**
   * Background colour of the field.
   */
  public void setBackground(Color color);

}
