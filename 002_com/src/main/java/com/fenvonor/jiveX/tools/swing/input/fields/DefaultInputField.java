/*
 * Holds one text value at index 1 and turns it into an SQL value for a query. Value-changed
 * listeners are kept in an EventListenerList, and each insert, remove or change callback from a
 * document this object listens to sends them a fresh event naming this field. getSQLValue prefers
 * the replacement handler and otherwise builds an SQLTextValue from the attributes, so one of the
 * two setters must be called before it returns anything but null.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.InputField;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;
import com.fenvonor.jiveX.tools.swing.input.InputFieldSQLCreator;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedEvent;
import com.fenvonor.jiveX.tools.swing.input.InputFieldValueChangedListener;
import com.fenvonor.jiveX.tools.swing.input.replacement.ReplacementHandlerInterface;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * JTextField with InputFieldValueChangedListeners which creates an SQL value
 * from the entered text.
 */
public class DefaultInputField extends JTextField implements InputField, DocumentListener,
        InputFieldSQLCreator {

	private static final long serialVersionUID = -2355831383392262396L;
	/**
	 * Stores entries as pairs of listener class and listener instance, which the loops below walk
	 * two slots at a time.
	 */
	private final EventListenerList listenrList;
	private boolean resetEnabled = true;
	private boolean autoWildcard = true;

	private ReplacementHandlerInterface replaceHandler;
	private InputFieldAttributes attributes;

	public DefaultInputField() {
		this(0);
	}

	public DefaultInputField(int lenght) {
		super(lenght);
		this.listenrList = new EventListenerList();

		// Selecting all on focus gain means the first keystroke replaces the old text instead of
		// appending to it.
		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent fe) {
				DefaultInputField.this.selectAll();
			}
		});
	}

	@Override
	public JComponent getJComponent() {
		return this;
	}

	@Override
	public boolean hasValue() {
		// An empty string counts as no value, the same state that reset produces.
		return this.getText() != null && !this.getText().equals("");
	}

	@Override
	public void reset() {
		this.setText("");
	}

	@Override
	public int getNumberOfValues() {
		return 1;
	}

	@Override
	public Object getValueAt(int index) throws IndexOutOfBoundsException {
		// Indices are one-based, and 1 is the only valid index because getNumberOfValues returns
		// 1.
		if (index == 1) {
			return this.getText();
		} else
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
	}

	@Override
	public void setValueAt(int index, Object value) throws IndexOutOfBoundsException,
	        IllegalArgumentException {
		if (index == 1) {
			// A value that is not a String fails this cast with ClassCastException; null clears
			// the text.
			this.setText((String) value);
		} else
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
	}

	@Override
	public void addInputFieldValueChangedListener(InputFieldValueChangedListener l) {
		this.listenrList.add(InputFieldValueChangedListener.class, l);
	}

	@Override
	public void removeInputFieldValueChangedListener(InputFieldValueChangedListener l) {
		this.listenrList.remove(InputFieldValueChangedListener.class, l);
	}

	public void removeAllListners() {
		Object[] listeners = this.listenrList.getListenerList();
		// Slot i holds the listener class and slot i+1 the instance, so this removes every
		// registered listener of any type, starting from the last one.
		for (int i = listeners.length - 2; i >= 0; i = i - 2) {
			this.listenrList.remove((Class<EventListener>) listeners[i],
			        (EventListener) (listeners[i + 1]));
		}
	}

	/**
	 * Fires Value changed event
	 * 
	 * @param e - event object
	 */
	protected void fireEvent(InputFieldValueChangedEvent e) {
		Object[] listeners = this.listenrList.getListenerList();
		// Walking backwards notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i = i - 2) {
			if (listeners[i] == InputFieldValueChangedListener.class) {
				((InputFieldValueChangedListener) listeners[i + 1]).valueChanged(e);
			}
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		this.fireEvent(new InputFieldValueChangedEvent(this));
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.fireEvent(new InputFieldValueChangedEvent(this));
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.fireEvent(new InputFieldValueChangedEvent(this));
	}

	@Override
	public boolean checkValue() {
		return true;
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
	public void setAutoWildcard(boolean enabled) {
		this.autoWildcard = enabled;
	}

	@Override
	public boolean isAutoWildcard() {
		return this.autoWildcard;
	}

	@Override
	public void allowUserInput(boolean enabled) {
		// Only editability changes, so the field can still take focus and have its text selected.
		setEditable(enabled);
	}

	@Override
	public void setGuiTestName(String guiTestName) {
		GuiTestID.setJTextComponentID(this, guiTestName);
	}

	public void setReplacementHandler(ReplacementHandlerInterface handler) {
		this.replaceHandler = handler;
	}

	public void setInputFieldAttributes(InputFieldAttributes attributes) {
		this.attributes = attributes;
	}

	@Override
	public SQLValueField getSQLValue() {
		// When a replacement handler is set it builds the value on its own, and the attributes are
		// only passed to it.
		if (replaceHandler != null) {
			return replaceHandler.getSQLValue(getText(), attributes, isAutoWildcard());
		} else if (attributes != null) {
			String text = getText();
			boolean quotedValue = false;
			// A leading double quote marks a literal value, and every quote character in the text
			// is then erased.
			if (text.startsWith("\"")) {
				quotedValue = true;
				text = StringTool.eraseString(text, "\"");
			}

			// For example, "abc" with auto wildcard on gives true, while "ab*" gives false because
			// '*' is at index 2, and a quoted "abc" gives false.
			final boolean isAutoWildcard = !quotedValue && isAutoWildcard() && text.indexOf('*') <= -1;
			return new SQLTextValue(attributes.getDataFieldName(), attributes.getOperator(),
			        text, isAutoWildcard);
		}
		return null;
	}

	public String getDataFieldName() {
		// Throws NullPointerException unless setInputFieldAttributes was called with a non-null
		// value.
		return attributes.getDataFieldName();
	}

	@Override
	public String getValue() {
		return getText();
	}
}
