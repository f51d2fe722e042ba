package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;

/**
 * Listener assigned to a timer.<br>
 * This used in the VisusLeftClickPopUpButton to attache the 
 * desired behaviour of a button with a popUp accessible via left clicks.<br>
 * 
 * 
 */
final class VisusLeftClickPopUpListener implements ActionListener {
	private final PopupContainer container;
	private final Action action;
	private final MouseEvent e;
	
	/**
	 * Represents the action to execute on expiration of the timer.<br>
	 * <i>e.g.: The popup action..</i>
	 */
	private Action popupAction;

	/**
	 * popUpAction must be non-null for a left press; its event has the container as source.
	 */
	VisusLeftClickPopUpListener(PopupContainer button, Action action, Action popUpAction, MouseEvent e){
		this.popupAction = popUpAction;
		this.container = button;
		this.action = action;
		this.e = e;
	}//	/Constructor
	
	
	/**
	 * Enables the popup of the button,<br>
	 * on expiration of the time latency.<br>
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

			// The action is switched off and then back to its prior value, so its final enabled
			// state is unchanged.
			boolean en = action.isEnabled();
			action.setEnabled(false);
			action.setEnabled(en);

		// Only a left press opens the popup; any other button stops after the enabled toggle
		// above.
		if (MouseEvent.BUTTON1 == e.getButton()) {
			/*
			 * Activate the popup.
			 */
			container.setPopupActive(true);
			
			
			/*
			 * Create own action event.
			 */
			ActionEvent actionEvent = new ActionEvent(container, 0, (String)action.getValue(Action.ACTION_COMMAND_KEY));
			/*
			 * Execute the action - the popup..
			 */
			popupAction.actionPerformed(actionEvent);
		}
		
	}//	/actionPerformed
	
	
}//	/Class
