package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JRadioButton;

/**
 * A radio button that keeps its selection in sync with its action.<br>
 * It will adapt its selection to the visusactions selected state.<br>
 * 
 *
 */
public class VisusRadioButton extends JRadioButton {
	private static final long serialVersionUID = 1L;

	public VisusRadioButton(Action a){
		super(a);		
		// Writes user selection changes back into a VisusAction; actionPropertyChanged carries
		// changes the other way.
		VisusEventUtils.addSelectionItemListener(this);
	}

	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		super.actionPropertyChanged(action, propertyName);
		VisusEventUtils.updateVisibility(this, action, propertyName);
		VisusEventUtils.updateSelection(this, action, propertyName);
	}


}
