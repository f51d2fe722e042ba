package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.tools.MouseClickConverter;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * Implements a toggle button that triggers a popup-action on leftClick.<br>
 * 
 */
public class VisusLeftClickPopUpRightClickToggleButton extends JToggleButton implements
		PopupContainer {

	private transient Action popupAction;
	private static final long serialVersionUID = 1L;

    /**
     * The timer to measure the time until the enabling of the popUp.
     */
    private Timer popupTimer;
    
    /**
     * The ActionListener of the button.
     * Used to expire the popup on timer.
     */
    private transient  ActionListener leftClickPopupListener;
	
    /**
     * The latency until the popUp is enabled.<br>
     * Defaults the value of popupLatency=800.
     */
    private int popupLatency = 800;

	private boolean popupIsActivated;

    /**
     * Creates a new button with mouseListeners on press like the {@link VisusLeftClickPopUpListener}.<br>
     * 
     * @param paction - constructs the JButton by calling the superconstructor with this action.
     * @param ppopupAction - The action that will be triggered on the popUp event.
     */
	public VisusLeftClickPopUpRightClickToggleButton(Action paction,
			Action ppopupAction) {
		super(paction);
		this.popupAction = ppopupAction;

		/*
		 * This is the popUpListener
		 */
		this.addMouseListener(new PopupButtonMouseListener(paction));
	}// /Constructor

	/**
	 * Overwrite the processMouseEvent(MouseEvent) of the AbstractButton
	 * in order to convert the action to a left click, whereas the 
	 * original event is passed as right click.
	 */
	@Override
    protected void processMouseEvent(MouseEvent e) {
		// Every listener, including PopupButtonMouseListener, receives the converted event, so the
		// popup listener's left-button check applies to the converted button.
		super.processMouseEvent(this.convertRightToLeftClick(e));
    }//	processMouseEvent
	
	/**
	 * Converts a right click into a left click
	 * using the {@link MouseClickConverter}.
	 * 
	 * @param e
	 * @return
	 */
	protected MouseEvent convertRightToLeftClick(MouseEvent e){
		// Override point; the returned event replaces e for everything that follows.
		return  MouseClickConverter.convertRightToLeftClick(e);
	}// /convertRightToLeftClick

	@Override
	public boolean isPopupActive() {
		return popupIsActivated;
	}

	@Override
	public void setPopupActive(boolean isActivated) {
		popupIsActivated = isActivated;

	}

	/*
	 * Sets the visibility and selection
	 * @see javax.swing.AbstractButton#actionPropertyChanged(javax.swing.Action, java.lang.String)
	 */
	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		super.actionPropertyChanged(action, propertyName);
		// Runs on the calling thread; updateSelection copies the action's selected state into the
		// button.
		VisusEventUtils.updateVisibility(this, action, propertyName);
		VisusEventUtils.updateSelection(this, action, propertyName);
	}

	/**
	 * Modify the latency (in milliseconds) which is allowed before the PopUpListener of the button enables the popup.<br>
	 * Invoke in initialisation or constructor of derived classes.
	 * Be aware of multiple invocations, that may lead to some conflicts.
	 * @param messureLatency - The time in milliseconds to measure until expiring the popUp 
	 */
	protected void setPopupLatency(int messureLatency) {
		// Used from the next press on, unless the com.fenvonor.ui.popupButtonLatency system
		// property is set, which overrides it on every press.
		this.popupLatency= messureLatency;
	}//	/setLatency

	/**
	 * Long press: a one-shot timer runs from the press; a release or exit before it fires stops
	 * it, and no popup opens.
	 */
	protected class PopupButtonMouseListener extends MouseAdapter {

        private final Action myAction;

        protected PopupButtonMouseListener(Action paction) {
            myAction = paction;
        }

        /**
         * Each press clears the popup flag, stops a running timer and rereads the latency
         * property. A non-numeric value throws NumberFormatException.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            /*
             * Reset the popup state when mouse pressed.
             */
            popupIsActivated = false;
            /*
             * Cancel eventuall other timers.
             */
            stopTimer();
            /*
             * Measure time since the mouse is pressed.
             * On expiration of the time the VisusLeftClickPopUpListener enables the popup of the button, if the mouse isn't released in between.
             */
            popupLatency = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", "" + popupLatency));
            // The listener keeps the press event to decide, on expiry, whether the popup opens.
            leftClickPopupListener = new VisusLeftClickPopUpListener(VisusLeftClickPopUpRightClickToggleButton.this, myAction, popupAction, e);
            startTimer();
        }

        protected void startTimer() {
            // A new timer for each press, fired once on the event dispatch thread after
            // popupLatency milliseconds. The previous timer was stopped above.
            popupTimer = new Timer(popupLatency, leftClickPopupListener);
            popupTimer.setRepeats(false);
            popupTimer.start();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            stopTimer();
        }//	/mouseExited

        @Override
        public void mouseReleased(MouseEvent e) {
            stopTimer();
        }//	/mouseReleased

        /**
         * Stops the timer.
         */
        protected void stopTimer() {
            // Null until the first press; also called on every release and exit.
            if (popupTimer != null) {
                popupTimer.stop();
            }
        }//	/stopTimer
    }// /Inner

}// /Class
