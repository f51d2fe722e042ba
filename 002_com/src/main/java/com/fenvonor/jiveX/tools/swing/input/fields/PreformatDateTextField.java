/*
 * Text field whose document is a preformatted date document, so the typed date is read and written
 * as an ISO date string. Values are exchanged only at index 1, and reset is passed to the
 * document.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.text.PreformatDateDocument;

import javax.swing.JComponent;

public class PreformatDateTextField extends DefaultInputField {

	private static final long serialVersionUID = 547907665601356255L;

	protected PreformatDateDocument dateDocument;

	public PreformatDateTextField() {
		this(null);
	}

	public PreformatDateTextField(String format) {
		super();
		// A null or blank format falls back to the document's own default format.
		if (format == null || "".equals(format.trim())) {
			dateDocument = new PreformatDateDocument(this);
		} else {
			dateDocument = new PreformatDateDocument(this, format);
		}
		setDocument(dateDocument);
		// The field listens to its own date document, so document edits reach the listener methods
		// of this field.
		dateDocument.addDocumentListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.tools.swing.InputField#reset()
	 */
	public void reset() {
		dateDocument.reset();

	}

	public PreformatDateDocument getDateDocument() {
		return dateDocument;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.jiveX.tools.swing.InputField#hasValue()
	 */
	@Override
	public boolean hasValue() {
		// A value exists when the document can produce an ISO date; otherwise the document returns
		// null.
		return dateDocument.getISOFormat() != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.jiveX.tools.swing.InputField#getJComponent()
	 */
	public JComponent getJComponent() {
		return this;
	}

	/**
	 * Returns the date in iso format
	 * 
	 * @return String of the iso date
	 */
	public String getISODate() {
		return dateDocument.getISOFormat();
	}

	/**
	 * Set the date in iso format
	 * 
	 * @param isoDate
	 *            Date in iso format
	 */
	public void setISODate(String isoDate) {
		dateDocument.setISODate(isoDate);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.tools.swing.InputField#getValueAt(int)
	 */
	public Object getValueAt(int index) throws IndexOutOfBoundsException {
		// Only index 1 is accepted; any other index, including 0, throws.
		if (index != 1) {
			throw new IndexOutOfBoundsException("IllegalValue for index: "
					+ index);
		}
		return getISODate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.tools.swing.InputField#setValueAt(int,
	 * java.lang.Object)
	 */
	public void setValueAt(int index, Object value)
			throws IndexOutOfBoundsException, IllegalArgumentException {
		if (index != 1) {
			throw new IndexOutOfBoundsException("IllegalValue for index: "
					+ index);
		}
		// The value is cast to String, so passing any other type throws a ClassCastException.
		setISODate((String) value);
	}
}
