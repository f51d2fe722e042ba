package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Implement the special behaviour of a button that can have a popUp like a dropdown menu.
 * 
 */
public class VisusLeftClickPopUpButton extends JButton implements
		PopupContainer {

	private transient Action vpopupAction;
	private static final long serialVersionUID = 1L;

    /**
     * The timer to measure the time until the enabling of the popUp.
     */
    private Timer timer;
    
    /**
     * The ActionListener of the button.<br>
     * Used to expire the popup on timer.
     */
    private transient  ActionListener listener;
	
    /**
     * The latency until the popUp is enabled.<br>
     * Defaults the value of popupLatency=800.
     */
    private int popupLatency = 800;

	private boolean popupActivated;

    /**
     * Creates a new button with mouseListeners on press like the {@link VisusLeftClickPopUpListener}.<br>
     * 
     * @param aa constructs the JButton by calling the superconstructor with this action.
     * @param popupAction - The action that will be triggered on the popUp event.
     */
	public VisusLeftClickPopUpButton(Action aa, Action popupAction) {
		super(aa);
		this.vpopupAction = popupAction;

		/*
		 * This is the popUpListener
		 */
		this.addMouseListener(new PopUpButtonMouseAdapter(aa));

	}// /Constructor

	@Override
	public boolean isPopupActive() {
		return popupActivated;
	}

	@Override
	public void setPopupActive(boolean isActivated) {
		popupActivated = isActivated;

	}

	/*
	 * Sets the visibility of the component when the visible-property is changed
	 * @see javax.swing.AbstractButton#actionPropertyChanged(javax.swing.Action, java.lang.String)
	 */
	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		super.actionPropertyChanged(action, propertyName);
		// Runs on the calling thread, unlike VisusButton, which moves these updates onto the event
		// thread.
		VisusEventUtils.updateVisibility(this, action, propertyName);
		VisusEventUtils.updateSelection(this, action, propertyName);
	}
	
	/**
	 * Modify the latency (in milliseconds) which is allowed before the PopUpListener of the button enables the popup.<br>
	 * Invoke in initialisation or constructor of derived classes.
	 * Be aware of multiple invocations, that may lead to some conflicts.
	 * @param latency
	 */
	protected void setPopupLatency(int latency){
		// Used from the next press on, unless the system property is set, which replaces it on
		// every press.
		popupLatency = latency;
	}
	
	/**
	 * Long press: a press starts a one-shot timer, and a release or exit before it fires stops it,
	 * so no popup opens.
	 */
	protected class PopUpButtonMouseAdapter extends MouseAdapter {
		private final Action action;
		
		protected PopUpButtonMouseAdapter(Action a){
			this.action=a;
		}
		
		/**
		 * Each press clears the popup flag, stops any running timer and rereads the
		 * com.fenvonor.ui.popupButtonLatency system property, which then overwrites popupLatency. A
		 * non-numeric value throws NumberFormatException here.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			/*
			 * Reset the popup state when mouse pressed.
			 */
			popupActivated = false;
			/*
			 * Cancel eventuall other timers.
			 */
			cancel();
			/*
			 * Measure time since the mouse is pressed.
			 * On expiration of the time the VisusLeftClickPopUpListener enables the popup of the button, if the mouse isn't released in between.
			 */
			popupLatency = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", ""+ popupLatency));
			// The listener keeps this press event; on expiry the popup opens only if it was the
			// left button.
			listener = new VisusLeftClickPopUpListener(VisusLeftClickPopUpButton.this, 
					action, 
					vpopupAction, 
					e);
			startTimer();
		}
		
		protected void startTimer(){
			// A new timer for each press. Swing fires it once, on the event dispatch thread, after
			// popupLatency milliseconds.
			timer = new Timer(popupLatency, listener);
			timer.setRepeats(false);
			timer.start();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			cancel();
		}//	/mouseExited
		

		@Override
		public void mouseReleased(MouseEvent e) {
			cancel();
		}//	/mouseReleased
		
		/**
		 * Stops the timer.
		 */
		protected void cancel() {
			if (timer != null) {
				timer.stop();
			}
		}//	/cancel
	}// /Inner
}// /Class
