package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.views.Tristate;

import java.awt.event.ActionEvent;

/**
 * A state action that keeps its selection as a {@link Tristate} value
 * and can be marked to use the tristate extension.
 */
public class VisusTristateAction extends VisusAction {
	/** reference to the {@link Tristate} */
	final private static String SELECTION_STATE = "SelectionState";
	
	/** defines if tristate should be used. Meaning: if state is true, the additional tristate indicator is set */
	final private static String USE_TRISTATE = "UseTristate";


	public VisusTristateAction(String actionCommandKey) {
		super(actionCommandKey);
		// Tristate is on from construction. The false default in isUseTristate applies only when
		// the value is later replaced by a non-Boolean.
		putValue(USE_TRISTATE, true);
	}

	/** 
	 * Executes the standard actionPerformed via {@link #setSelected(boolean)}.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Applies the current state again. Through setSelected this turns any third Tristate value
		// into UNSELECTED.
		setSelected(isSelected());
	}

	/**
	 * This kind of action is a state, so we set this to be true.
	 */
	@Override
	public final boolean isStateAction() {
		return true;
	}

	/**
	 * Returns a {@link Tristate} object from the action map value.
	 * @return <code>Tristate</code> 
	 */
	public Tristate getSelectionState() {
		// On first read the missing value is stored as UNSELECTED, so later reads find it in the
		// action's values.
		final Tristate sel = (Tristate) getValue(SELECTION_STATE);
		if (sel != null) {
			return sel;
		} else {
			this.putValue(SELECTION_STATE, Tristate.UNSELECTED);
			return Tristate.UNSELECTED;
		}
	}
	
	/**
	 * Sets the {@link Tristate} value
	 * @param sel
	 */
	public void setSelectionState(Tristate sel) {
		// Does not update the base selected flag. A null value is turned into UNSELECTED on the
		// next getSelectionState.
		this.putValue(SELECTION_STATE, sel);
	}
	
	/**
	 * In addition to the functionality found in {@link VisusAction#setSelected(boolean)},
	 * this implementation also sets the {@link #setSelectionState(Tristate)} to the correct value.
	 * @param  newValue 
	 */
	@Override
	public void setSelected(boolean newValue) {
		// The base flag is set first and the Tristate second. isSelected reads only the Tristate,
		// so any value other than SELECTED counts as not selected.
		super.setSelected(newValue);
		setSelectionState(newValue ? Tristate.SELECTED : Tristate.UNSELECTED);
	}
	
	/**
	 * Determines if this action is selected
	 * @return boolean
	 */
	@Override
	public boolean isSelected() {
		return getSelectionState()==Tristate.SELECTED;
	}
	
	/**
	 * Defines if this action is using the {@link Tristate} extension.
	 * @return boolean
	 */
	public boolean isUseTristate() {
		Object useTristate = getValue(USE_TRISTATE);
		if (useTristate instanceof Boolean) {
			return ((Boolean)useTristate).booleanValue();
		} else {
			putValue(USE_TRISTATE, Boolean.FALSE);
			return false;
		}
	}
	
	/**
	 * Will set the {@link VisusTristateAction#isUseTristate()}
	 * @param useTristate
	 */
	public void setUseTristate(boolean useTristate) {
		putValue(USE_TRISTATE, useTristate);
	}

	/**
	 * Additional info: {@link Tristate} and use tristate
	 */
	public String toString() {
		String string = super.toString();
		// Key and value are joined with no separator, for example "SelectionState" directly
		// followed by the value.
		string = string.concat(SELECTION_STATE + getValue(SELECTION_STATE));
		string = string.concat(USE_TRISTATE + getValue(USE_TRISTATE));
		return string;
	}
	
}
