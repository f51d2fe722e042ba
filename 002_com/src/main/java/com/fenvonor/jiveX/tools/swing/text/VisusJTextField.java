package com.fenvonor.jiveX.tools.swing.text;

import com.fenvonor.tools.swing.views.VisusTextField;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Do not use, use @link VisusTextField instead
 *
 * @deprecated
 */
@SuppressWarnings("unused")
@Deprecated
public class VisusJTextField extends VisusTextField {

	/**
	 * PropertyName for the property that indicates a text change made by user
	 * interaction (WITHOUT invoking setText(String))
	 */
	public static final String PROPERTY_TEXT_CHANGED = "PROPERTY_TEXT_CHANGED";

	/**
	 * Default constructor
	 */
	public VisusJTextField() {
		super();
		addDocumentListener();
		addKeyListener();
		addInputVerifier();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTextField#JTextField(int)
	 */
	public VisusJTextField(int columns) {
		super(columns);
		addDocumentListener();
		addKeyListener();
		addInputVerifier();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTextField#JTextField(String)
	 */
	public VisusJTextField(String text) {
		super(text);
		addDocumentListener();
		addKeyListener();
		addInputVerifier();
	}

	/**
	 * Adds a key listener that fires a PROPERTY_TEXT_CHANGED when the text
	 * changes to empty string
	 */
	private void addKeyListener() {
		this.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				// not relevant
			}

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				// not relevant
			}

			@Override
			public void keyReleased(KeyEvent keyEvent) {
				// Whitespace-only text counts as empty here, because the text is trimmed before
				// the check.
				String txt = getText().trim();
				if (txt == null || txt.equals("")) {
					firePropertyChange(PROPERTY_TEXT_CHANGED, "", getText().trim());
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTextField#JTextField(String, int)
	 */
	public VisusJTextField(String text, int columns) {
		super(text, columns);
		addDocumentListener();
		addInputVerifier();
	}

	/**
	 * Adds a javax.swing.event.DocumentListener to the Document of this
	 * VisusJTextField that fires a PROPERTY_TEXT_CHANGED
	 */
	private void addDocumentListener() {
		// Edits to this new document fire PROPERTY_TEXT_CHANGED. The listener is attached before
		// setDocument, so every later edit of the installed document reaches it.
		final Document doc = new PlainDocument();
		try {
			doc.insertString(0, getText(), null);
		} catch (BadLocationException e) {
			// offset 0 is always valid in an empty document
		}
		doc.addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent event) {
				// The old value is always "" and the new value is the trimmed text, so listeners
				// get only the current content and never the previous one.
				firePropertyChange(PROPERTY_TEXT_CHANGED, "", getText().trim());
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				firePropertyChange(PROPERTY_TEXT_CHANGED, "", getText().trim());
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				firePropertyChange(PROPERTY_TEXT_CHANGED, "", getText().trim());
			}
		});
		this.setDocument(doc);
	}

	/**
	 * Adds a javax.swing.InputVerifier to the VisusJTextField to fire a
	 * PROPERTY_TEXT_CHANGED when the text field is verified with an empty text
	 */
	private void addInputVerifier() {
		this.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				if (input instanceof VisusJTextField) {
					VisusJTextField text = (VisusJTextField) input;
					// The untrimmed length is checked, so unlike the key listener, whitespace-only
					// text does not count as empty here.
					if (text.getText().length() == 0) {
						// The verifier is installed on this field, so input and this are the same
						// component and getText() reads the verified text.
						firePropertyChange(PROPERTY_TEXT_CHANGED, "", getText().trim());
					}
				}
				return true; // verification does not cancel loss of focus
			}
		});
	}
}
