package com.fenvonor.jiveX.tools.swing.input;

import java.awt.Color;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Interface is implemented by all components which are used for input of data.
 */
public interface InputComponent
{
    /**
     * Tests on value is correct.
     * 
     * @return true if value is correct, false otherwise.
     */
    boolean isValueValid();
    
    /**
     * Tests on any data is set
     * 
     * @return true any field has content, false otherwise.
     */
    boolean hasContent();
    
    /**
     * Clears value.
     */
    void clear();
    
    /**
     * @return The components contained in this class.
     */
    JComponent getComponent();
    
    /**
     * @return The count of fields.
     */
    int getFieldCount();
    
    /**
     * @param part The part of value.
     * 
     * @return The contained value.
     */
    Object getValue(int part)
        throws IndexOutOfBoundsException;
    
    /**
     * @param part The part of value.
     * @param value The value which should be set.
     */
    void setValue(int part, Object value)
        throws IndexOutOfBoundsException, IllegalArgumentException;
    
    /**
     * @param listener Which should be added.
     */
    void addKeyListener(KeyListener listener);
    
    /**
     * @param listener The focus listener which should be added.
     */
    void addFocusListener(FocusListener listener);
    
    /**
     * @param listener The listener which should be added.
     */
    void addChangeListener(InputChangeListener listener);
    
    /**
     * @param listener The listener which should be removed.
     */
    void removeChangeListener(InputChangeListener listener);
    
    /**
     * Make editable or not editable
     */
    void setEditable3(boolean b);

	/**
	 * Reports the input enabled flag. In CompositeInputField this is only the stored flag and says
	 * nothing about the inner fields.
	 */
	boolean isInputEnabled();
	
    /**
     * Enables or disables input. CompositeInputField only records the value here and does not pass
     * it on to its parts.
     */
    void setInputEnabled(boolean value);
    
    /**
     * Reports the state last set through setEditable3. Composite fields keep their own flag and
     * also pass each new value on to both parts.
     */
    boolean isEditable();
    /**
     * @param required true if a value is required.
     */
    void setRequired(boolean required);
    
    /**
     * Sets the base from which the component names are built.
     * @param labelNameBase
     */
	void setNameBase(String labelNameBase);
	/**
	 * Sets the border of the component.
	 * @param border
	 */
	void setBorder(Border border);
	/**
	 * Sets the background of the component
	 * @param color
	 */
	void setBackground(Color color);
}
