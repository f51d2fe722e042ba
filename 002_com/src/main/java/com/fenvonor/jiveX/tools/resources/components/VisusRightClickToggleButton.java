package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * implements a toggle button that shows a popup-menu with a rightClick<br>
 * 
 *
 */
public class VisusRightClickToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of VisusRightClickToggleButton.
	 * 
	 * @param paction
	 *            The Action to Trigger when the button is pressed
	 * @param ppopupAction
	 *            The Action to Trigger in case that a popUp occurs
	 */
	public VisusRightClickToggleButton(final Action paction, final Action ppopupAction) {
		super(paction);

		/*
		 * This is the popUpListener
		 */
		this.addMouseListener(new MouseAdapter() {
			// Tests the release modifiers for the right button. The event source is this button,
			// and the command comes from paction's ACTION_COMMAND_KEY.
			@Override
			public void mouseReleased(MouseEvent e) {
				/*
				 * Trigger popupAction on every right mouse release - ignoring if the
				 * button was pressed and dragged out of the area before.
				 */
				if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
					ActionEvent evt = new ActionEvent(
							VisusRightClickToggleButton.this,
							0, (String) paction
									.getValue(Action.ACTION_COMMAND_KEY));
					ppopupAction.actionPerformed(evt);
				}// /if
			}// mouseReleased


		});

		// Also keeps a VisusAction's selected state in step with this button.
		VisusEventUtils.addSelectionItemListener(this);

	}// /Constructor

	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		super.actionPropertyChanged(action, propertyName);
		VisusEventUtils.updateVisibility(this, action, propertyName);
		VisusEventUtils.updateSelection(this, action, propertyName);
	}

}
