/*
 * Abstract date-entry text field that adds masked-text, content and validity checks to
 * InputTextField, leaving the mask, parsing and masked setter to subclasses. The field listens to
 * its own document, and setDocument moves that listener to any new document so edits keep firing
 * change events. With the editable flag off, losing focus without a complete, digit-bearing entry
 * beeps and blanks the field.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.text.Document;

public abstract class DateInputField extends InputTextField {

	public DateInputField(int length) {
		super(length);
		// connect document-listener
		this.getDocument().removeDocumentListener(this);
		this.getDocument().addDocumentListener(this);
		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent ev) {
				// A half-typed entry, such as a mask still holding '_', is discarded on focus
				// loss.
				if (!DateInputField.this.isEditableFlag() && !DateInputField.this.hasContent()) {
					Toolkit.getDefaultToolkit().beep();
					DateInputField.this.setText("");
				}
			}
		});
	}

	@Override
	public boolean hasContent() {
		if (this.getText() == null) {
			return false;
		}
		if (this.getText().equals("")) {
			return false;
		}
		// With the editable flag off, a missing mask or any '_' placeholder means no content;
		// otherwise one digit anywhere is enough, so "--" alone is empty.
		if (!this.isEditableFlag() && (this.getMaskedText() == null || this.getMaskedText().indexOf("_") != -1)) {
			return false;
		}
		String text = this.getText();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (Character.isDigit(ch)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void setDocument(Document doc) {
		Document oldDoc = this.getDocument();
		if (oldDoc != null) {
			oldDoc.removeDocumentListener(this);
		}
		super.setDocument(doc);
		this.getDocument().addDocumentListener(this);
	}

	public abstract String getMaskedText();

	public abstract void setMaskedText(String value);

	@Override
	public void setValue(int index, Object value) {
		// Index 1 is the only slot and goes through setMaskedText so the subclass can apply its
		// mask.
		if (index == 1) {
			this.setMaskedText((String) value);
		}
		else {
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
		}
	}

	/**
	 * Textual value is null or parsable.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isValueValid() {
		// Empty or partly filled entries count as valid; only a complete one is parsed, and on
		// failure the whole text is selected for retyping.
		if ((this.hasContent() == true) && (this.getMaskedText().indexOf('_') == -1)) {
			if (!this.isParsable(this.getText())) {
				Toolkit.getDefaultToolkit().beep();
				this.select(0, this.getText().length());
				return false;
			}
		}
		return true;
	}

	protected abstract boolean isParsable(String text);

	public void setFormattedDate(Date date, String pattern) {
		// A null date or null pattern clears the field instead of formatting.
		if (date == null || pattern == null) {
			this.clear();
		}
		else {
			this.setText(SyncSimpleDateFormatCache.getInstance(pattern).format(date));
		}
	}

	public abstract String getMask();

}
