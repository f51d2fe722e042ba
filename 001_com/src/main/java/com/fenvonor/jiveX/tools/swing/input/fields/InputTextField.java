/*
 * Single-value Swing text field for the input-component contract: value index 1 is the text,
 * document edits become InputChangeEvents, and the text can become an SQL condition. The document
 * callbacks forward every insert, remove or attribute change to fireFieldChanged, but this class
 * never registers itself on its document; DateInputField does. Two independent flags are kept:
 * mandatory backs isInputEnabled, and editableFlag backs setEditable3 and changes wildcard
 * handling in getSqlField, while setRequired changes Swing's own editable property instead.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.AttrForComponent;
import com.fenvonor.jiveX.tools.swing.input.InputChangeEvent;
import com.fenvonor.jiveX.tools.swing.input.InputChangeListener;
import com.fenvonor.jiveX.tools.swing.input.InputComponent;
import com.fenvonor.jiveX.tools.swing.input.SQLBoundInput;
import com.fenvonor.jiveX.tools.swing.input.converter.ValueConverter;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

public class InputTextField extends JTextField implements InputComponent, DocumentListener, SQLBoundInput {
	private static final long						serialVersionUID	= -2355831383392262396L;

	/**
	 * Hides JComponent's inherited listenerList, so change listeners live apart from Swing's own
	 * listeners and removeAllListeners touches only these.
	 */
	private final EventListenerList			listenerList			= new EventListenerList();

	/**
	 * Starts true; read by isInputEnabled and written by setInputEnabled, nothing else.
	 */
	private boolean										mandatory			= true;
	/**
	 * Separate from Swing's editable property; set through setEditable3.
	 */
	private boolean										editableFlag			= true;
	private AttrForComponent							descriptor;

	/**
	 * When set, it alone decides getSqlField's result and the descriptor-based path is skipped.
	 */
	private ValueConverter							valueResolver;

	public InputTextField() {
		this(0);
	}

	public InputTextField(int colsNo) {
		super(colsNo);
		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus lets the next keystroke replace the whole value.
				InputTextField.this.selectAll();
			}
		});
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public boolean hasContent() {
		// Only null or "" count as empty, so a text of spaces is content.
		if (this.getText() == null) {
			return false;
		}
		if (this.getText().equals("")) {
			return false;
		}
		return true;
	}

	@Override
	public void clear() {
		this.setText("");
	}

	@Override
	public int getFieldCount() {
		return 1;
	}

	@Override
	public Object getValue(int index) throws java.lang.IndexOutOfBoundsException {
		if (index == 1) {
			return this.getText();
		}
		throw new java.lang.IndexOutOfBoundsException("IllegalValue for index: " + index);
	}

	@Override
	public void setValue(int index, Object value) throws java.lang.IndexOutOfBoundsException,
			java.lang.IllegalArgumentException {
		if (index == 1) {
			// A value that is not a String fails the cast with ClassCastException.
			this.setText((String) value);
		}
		else {
			throw new java.lang.IndexOutOfBoundsException("IllegalValue for index: " + index);
		}
	}

	@Override
	public void addChangeListener(InputChangeListener listener) {
		this.listenerList.add(InputChangeListener.class, listener);
	}

	@Override
	public void removeChangeListener(InputChangeListener listener) {
		this.listenerList.remove(InputChangeListener.class, listener);
	}

	public void removeAllListeners() {
		Object[] list = this.listenerList.getListenerList();
		// The array holds pairs of class and listener; stepping back by two from the end visits
		// every pair, and the snapshot is not altered by the removals.
		for (int i = list.length - 2; i >= 0; i -= 2) {
			this.listenerList.remove((Class) list[i], (EventListener) list[i + 1]);
		}
	}

	/**
	 * Fires a change event to all listeners (InputChangeListener).
	 * 
	 * @param ev
	 *            the InputChangeEvent with the changed component
	 */
	protected void fireFieldChanged(InputChangeEvent ev) {
		Object[] listeners = this.listenerList.getListenerList();
		// Walking backwards notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == InputChangeListener.class) {
				((InputChangeListener) listeners[i + 1]).onInputChanged(ev);

			}
		}
	}

	// Events Of DefDocument
	// -------------------------------------------------------------------------

	public void changedUpdate(DocumentEvent ev) {
		// Each of the three document callbacks fires the same event, carrying only the source
		// field and no detail of the edit.
		this.fireFieldChanged(new InputChangeEvent(this));
	}

	public void insertUpdate(DocumentEvent ev) {
		this.fireFieldChanged(new InputChangeEvent(this));
	}

	public void removeUpdate(DocumentEvent ev) {
		this.fireFieldChanged(new InputChangeEvent(this));
	}

	/**
	 * Gives back the currently valid state.
	 * 
	 * @return boolean if valid
	 */
	@Override
	public boolean isValueValid() {
		return true;
	}

	/**
	 * Gives back the enabled state.
	 * 
	 * @return boolean if enabled
	 */
	@Override
	public boolean isInputEnabled() {
		// Returns the mandatory flag, so "enabled" here means that flag and not Swing's enabled
		// state.
		return this.mandatory;
	}

	/**
	 * Sets the enabled state.
	 * 
	 * @param enabled
	 *            if enabled
	 */
	@Override
	public void setInputEnabled(boolean enabled) {
		this.mandatory = enabled;
	}

	@Override
	public void setEditable3(boolean val) {
		this.editableFlag = val;
	}

	public boolean isEditableFlag() {
		return this.editableFlag;
	}

	@Override
	public void setRequired(boolean val) {
		// Required maps to Swing's editability; neither flag field is touched.
		this.setEditable(val);
	}

	@Override
	public void setNameBase(String nameBase) {
		ComponentNames.nameComponent(this, nameBase);
	}

	public void setValueResolver(ValueConverter valueResolver) {
		this.valueResolver = valueResolver;
	}

	public void setDescriptor(AttrForComponent descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public SQLValueField getSqlField() {
		if (this.valueResolver != null) {
			// The resolver receives the raw text, the descriptor (possibly null) and the editable
			// flag.
			return this.valueResolver.convert(this.getText(), this.descriptor, this.isEditableFlag());
		}
		if (this.descriptor != null) {
			String textValue = this.getText();
			boolean mcmp = false;
			// A leading quote marks the value as literal: the text goes through
			// StringTool.eraseString with the quote and the final flag becomes false.
			if (textValue.startsWith("\"")) {
				textValue = StringTool.eraseString(textValue, "\"");
				mcmp = true;
			}
			// A '*' disables the flag only while the editable flag is on; "ab*" gives false with
			// the flag on and true with it off.
			if (!mcmp && textValue.indexOf('*') > -1 && this.isEditableFlag()) {
				mcmp = true;
			}
			// the flag is only set for unquoted values without an active wildcard
			return new SQLTextValue(this.descriptor.getDataFieldName(), this.descriptor.getOperator(), textValue, !mcmp);
		}
		else {
			// With neither resolver nor descriptor the field contributes no SQL condition.
			return null;
		}

	}

	public String getDescriptorName() {
		// Requires a descriptor to have been set.
		return this.descriptor.getDataFieldName();
	}

	@Override
	public String getText2() {
		return this.getText();
	}
}
