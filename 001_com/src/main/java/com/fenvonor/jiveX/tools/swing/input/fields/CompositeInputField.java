/*
 * Shows two input components side by side with a separator icon between them and presents the pair
 * as one InputComponent with parts 1 and 2. Most queries, setters and listener registrations go to
 * both child fields. When both children are IsoDateField, the constructor also wires extra date
 * handling. A change listener records which child changed last. Ctrl with minus or plus shifts
 * both dates. A shared verifier copies the last-changed date into the other field whenever the
 * first date would lie after the second.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.input.InputChangeEvent;
import com.fenvonor.jiveX.tools.swing.input.InputChangeListener;
import com.fenvonor.jiveX.tools.swing.input.InputComponent;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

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
 * CompositeInputField.java: Combines two fields to one shared field, shown
 * side by side with a separator between them.
 */
@SuppressWarnings("serial")
public class CompositeInputField extends JPanel implements InputComponent {

	/** Required for serialization. */
	private static final long serialVersionUID = 1L;

	/**
	 * The first field.
	 */
	private InputComponent firstField;

	/**
	 * The second field.
	 */
	private InputComponent secondField;

	/**
	 * Enable state of two input fields
	 */
	private boolean enabled = true;

	/**
	 * Toggles the editable state of the text boxes.
	 */
	private boolean editable = true;

	/**
	 * Set only by SourceTracker from the source of the latest change event, not from focus events;
	 * it stays null until a child reports a change, and then validateDates changes nothing.
	 */
	private InputComponent lastFocused;

	/**
	 * Create new CompositePanelField
	 * 
	 * @param firstField
	 *            The first component
	 * @param secondField
	 *            The second component
	 */
	public CompositeInputField(InputComponent firstField,
			InputComponent secondField) {
		// The panel stays hidden while its three cells are added and is made visible again once
		// the layout is complete.
		setVisible(false);

		this.firstField = firstField;
		this.secondField = secondField;

		// One constraints object is reused for all three cells; each step changes only what
		// differs, so gridy 0 and the 1x1 span carry over to the separator and the second field.
		GridBagConstraints gbc = new GridBagConstraints();

		// first field

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		// Both fields get weight 1 and the separator gets 0, so any extra space is shared between
		// the two fields.
		gbc.weightx = 1;
		gbc.weighty = 1;

		setLayout(new CezanneGridBagLayout());

		add(firstField.getComponent(), gbc);

		// separator

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;

		// The separator icon comes from the shared general Swing resource bundle.
		Icon icon = ResourceCache
				.getBundle(ResourcePath.SWING_GENERAL_RESOURCES)
				.getIcon("INPUTFIELD_SEPERATOR_VERTICAL", 8, 2);

		try {
			add(new JLabel(icon), gbc);
		} catch (IndexOutOfBoundsException x2) {
			throw wrapException(x2);
		}

		// now second field

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;

		add(secondField.getComponent(), gbc);

		setVisible(true);
		
		// date handling is only wired up when both fields are date fields
		if ( !(getFirstField() instanceof IsoDateField) || !(getSecondField() instanceof IsoDateField))
				return;
		
		// These registrations go through this class's own overrides, so they reach both child
		// fields, and events arrive with the child as source.
		addChangeListener(new SourceTracker());
        addKeyListener(new KeyNavigator());
        
        // A single verifier instance serves both date fields.
        ValueVerifier verifier = new ValueVerifier();
        
        ((IsoDateField)getFirstField()).setInputVerifier(verifier);
        ((IsoDateField)getSecondField()).setInputVerifier(verifier);
	}

	

	private final class SourceTracker implements InputChangeListener {
        /** Remembers the field which last reported a change. */
        public void onInputChanged(InputChangeEvent e) {
            // The cast holds because InputChangeEvent can only be built with an InputComponent
            // source.
            lastFocused = (InputComponent) e.getSource();
        }
    }
	
	private class KeyNavigator extends KeyAdapter  {
        
        
        /** See KeyListener.keyPressed(). */
        public final void keyPressed(KeyEvent e) {
            // Only Ctrl+minus and Ctrl+plus shift the dates, but validateDates runs on every minus
            // or plus key press, with or without Ctrl.
            switch (e.getKeyCode()) {
            case KeyEvent.VK_MINUS:
                    if (e.isControlDown())
                    	adjustValue(-1); 
                    validateDates();
                 break;
            case KeyEvent.VK_PLUS:
                    if (e.isControlDown())
                    	adjustValue(+1); 
                    validateDates();
                break;
            }
        }
    }

  private class ValueVerifier extends InputVerifier {
    @Override
    public boolean verify(final JComponent input) {
      // Always returns true, so focus is never held back; the verifier only reconciles the two
      // dates.
      validateDates();
      return true;
    }
  }
	
	/**
	 * See KeyComponent.addKeyListener().
	 */
	public void addKeyListener(KeyListener listener) {
		// The listener goes to both children, so key presses in either field reach it.
		firstField.addKeyListener(listener);
		secondField.addKeyListener(listener);
	}

	/**
	 * See interface InputComponent.clear().
	 */
	public void clear() {
		firstField.clear();
		secondField.clear();
	}

	/**
	 * See interface InputComponent.setBorder().
	 */
	public void setBorder(final Border border) {
		// A missing child is skipped; wrapException returns the caught exception unchanged, so it
		// is rethrown as is.
		try {
			if (firstField != null) {
				firstField.setBorder(border);
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
		try {
			if (secondField != null) {
				secondField.setBorder(border);
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
	}

	/**
	 * See interface InputComponent.setBackground().
	 */
	public void setBackground(final Color color) {
		try {
			if (firstField != null) {
				firstField.setBackground(color);
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
		try {
			if (secondField != null) {
				secondField.setBackground(color);
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
	}

	/**
	 * @return The first field.
	 */
	public InputComponent getFirstField() {
		return firstField;
	}

	/**
	 * @return The second field.
	 */
	public InputComponent getSecondField() {
		return secondField;
	}

	private InputComponent getLastFocused() {
		return lastFocused;
	}
	

	
	
	/**
	 * See interface InputComponent.hasContent()
	 */
	public boolean hasContent() {
		try {
			// The pair counts as filled when either field has content.
			if (getFirstField().hasContent() || getSecondField().hasContent()) {
				return true;
			}
			return false;
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
	}

	/**
	 * See interface InputComponent.getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}

	/**
	 * See interface InputComponent.getFieldCount()
	 */
	public int getFieldCount() {
		// Fixed at two parts, one per child field.
		return 2;
	}

	/**
	 * See interface InputComponent.getValue().
	 */
	public Object getValue(int part) throws IndexOutOfBoundsException {
		// Part 1 maps to the first child's part 1 and part 2 to the second child's part 1;
		// getValue(2), for instance, returns secondField.getValue(1).
		try {
			if (part == 1) {
				return getFirstField().getValue(1);
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
		try {
			if (part == 2) {
				return getSecondField().getValue(1);
			}
		} catch (IndexOutOfBoundsException x1) {
			throw wrapException(x1);
		}
		// Any other part, such as 0 or 3, fails here.
		throw new IndexOutOfBoundsException("IllegalValue for index: " + part); //$NON-NLS-1$
	}

	/**
	 * See interface InputComponent.setValue()
	 */
	public void setValue(int part, Object value)
			throws IndexOutOfBoundsException, IllegalArgumentException {
		// Uses the same mapping as getValue: part 2 writes the value into the second child's part
		// 1.
		try {
			if (part == 1) {
				getFirstField().setValue(1, value);
				return;
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
		try {
			if (part == 2) {
				getSecondField().setValue(1, value);
				return;
			}
		} catch (IndexOutOfBoundsException x) {
			throw wrapException(x);
		}
		throw new IndexOutOfBoundsException("IllegalValue for index: " + part); //$NON-NLS-1$
	}

	/**
	 * See InputComponent.addChangeListener().
	 * 
	 * In the combined input field the listeners are attached to the base
	 * fields. They are triggered from there.
	 */
	public void addChangeListener(InputChangeListener listener) {

		// The composite keeps no listener list of its own, so listeners receive events whose
		// source is a child, never this panel.
		try {
			if (firstField != null) {
				firstField.addChangeListener(listener);
			}
		} catch (IndexOutOfBoundsException x1) {
			throw wrapException(x1);
		}

		try {
			if (secondField != null) {
				secondField.addChangeListener(listener);
			}
		} catch (IndexOutOfBoundsException x11) {
			throw wrapException(x11);
		}
	}

	/**
	 * See InputComponent.removeChangeListener().
	 * 
	 * The listeners are removed from the base fields.
	 */
	public void removeChangeListener(InputChangeListener listener) {

		// Removal mirrors addChangeListener and applies to both children.
		try {
			if (firstField != null) {
				firstField.removeChangeListener(listener);
			}
		} catch (IndexOutOfBoundsException x1) {
			throw wrapException(x1);
		}

		try {
			if (secondField != null) {
				secondField.removeChangeListener(listener);
			}
		} catch (IndexOutOfBoundsException x11) {
			throw wrapException(x11);
		}
	}

	/**
	 * See interface InputComponent.addFocusListener().
	 */
	public void addFocusListener(FocusListener fil) {
		// Focus listeners go to the children and never to the composite panel.
		try {
			if (firstField != null) {
				firstField.addFocusListener(fil);
			}
		} catch (IndexOutOfBoundsException x1) {
			throw wrapException(x1);
		}
		try {
			if (secondField != null) {
				secondField.addFocusListener(fil);
			}
		} catch (IndexOutOfBoundsException x11) {
			throw wrapException(x11);
		}
	}

	/**
	 * See interface InputComponent.isValueValid()
	 */
	public boolean isValueValid() {
		try {
			// Valid only when both children are valid; if the first is invalid, the second is not
			// asked.
			if (!firstField.isValueValid()) {
				return false;
			}
			if (!secondField.isValueValid()) {
				return false;
			}
			return true;
		} catch (IndexOutOfBoundsException x1) {
			throw wrapException(x1);
		}
	}

	/**
	 * See interface InputComponent.isInputEnabled()
	 */
	public boolean isInputEnabled() {
		// Returns only the stored flag, which setInputEnabled does not pass on to the children.
		return enabled;
	}

	/**
	 * See interface InputComponent.setInputEnabled()
	 */
	public void setInputEnabled(boolean value) {
		// Unlike setEditable3, this does not touch either child field.
		enabled = value;

	}

	/**
	 * See interface InputComponent.setRequired()
	 */
	public void setRequired(boolean required) {
		// The required flag is passed to each child that is present.
		try {
			if (firstField != null) {
				firstField.setRequired(required);
			}
		} catch (IndexOutOfBoundsException x1) {
			throw wrapException(x1);
		}
		try {
			if (secondField != null) {
				secondField.setRequired(required);
			}
		} catch (IndexOutOfBoundsException x11) {
			throw wrapException(x11);
		}
	}

	/**
	 * @param labelNameBase labelNameBase
	 */
	public void setNameBase(String labelNameBase) {

		// A base of "period" names the children "periodFirst" and "periodSecond".
		this.getFirstField().setNameBase(labelNameBase+"First");
		this.getSecondField().setNameBase(labelNameBase+"Second");
	}


	/**
	 * Reads each field's shown text, its ISO form and the parsed date. If the first date is after
	 * the second, the field changed last wins and the other field takes its ISO value. If the
	 * first holds the 10th and the second the 1st of the same month, and the first changed last,
	 * the second is set to the 10th.
	 */
	private final void validateDates() {
		// if the first date is after the second one, the field which was not
		// changed last takes the date of the field which was changed last
		
		String firstVisualDate = ((IsoDateField) this.getFirstField()).getText()	;	//shown value	
		String secondVisualDate = ((IsoDateField) this.getSecondField()).getText();	//shown value		
		
		
		String firstCheckedDate = ((IsoDateField) this.getFirstField()).toIsoDate();	
		String secondCheckedDate = ((IsoDateField) this.getSecondField()).toIsoDate();
			
		Date ld = ((IsoDateField) this.getFirstField()).parseIsoDate(firstCheckedDate);
		Date rd = ((IsoDateField) this.getSecondField()).parseIsoDate(secondCheckedDate);
		

		// skip when a shown date contains letters
		if ( this.containsLetters(firstVisualDate) )
			return;
		// A shown text containing letters in either field stops the check before any change is
		// made.
		if ( this.containsLetters(secondVisualDate) )
			return;
		
		// If either ISO text does not parse to a date, nothing is adjusted.
		if ( ld != null && rd != null ) {
			if ( ld.after(rd) ) {
				// If lastFocused is null or matches neither child, neither branch runs.
				if ( getFirstField().equals(this.getLastFocused()) ) {
					((IsoDateField) this.getSecondField()).setDateValue(firstCheckedDate,false);
				}  else if ( getSecondField().equals(this.getLastFocused()) ) { 
					((IsoDateField) this.getFirstField()).setDateValue(secondCheckedDate,false);
				}
			}				
		}			
	}
	
	/**
	 * Null text counts as having no letters.
	 */
	private boolean containsLetters(String date) {
		if ( date != null ) {
			// Only ASCII letters count, anywhere in the string; "ab12" matches.
			if (date.matches(".*[a-zA-Z]+.*"))		//$NON-NLS-1$
				return true;		
		}
		return false;
	}
	
	/**
	 * Both children are shifted by the same direction value, first then second.
	 */
	private final void adjustValue(int direction) {
		((IsoDateField)this.getFirstField()).shiftDate(direction);
		((IsoDateField)this.getSecondField()).shiftDate(direction);	
	
	}

	public void setEditable3(boolean value) {
		// Stores the flag for isEditable and passes it on to both children.
		this.editable = value;
		this.getFirstField().setEditable3(value);
		this.getSecondField().setEditable3(value);
	}
	
	/**
	 * Reports the stored flag, not the children's current state.
	 */
	public boolean isEditable() {
	    return editable;
	}

	/**
	 * Returns its argument unchanged, so every catch block in this class rethrows the original
	 * exception object.
	 */
	private static IndexOutOfBoundsException wrapException(IndexOutOfBoundsException e) {
		return e;
	}
}
