package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Implements a toggle button that triggers a popup-action on leftClick.<br>
 * 
 */
public class VisusLeftClickPopUpToggleButton extends VisusToggleButton implements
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
     * Same long-press logic as the other popup buttons: a press starts a one-shot timer, and a
     * release or exit stops it.
     */
    protected class PopUpToggleButtonMouseAdapter extends MouseAdapter{
    	private final Action action;
    	
    	PopUpToggleButtonMouseAdapter(Action aa){
    		this.action = aa;
    	}
    	
    	/**
    	 * Clears popupActivated, stops any running timer and rereads the latency property. A
    	 * non-numeric value throws NumberFormatException.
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
			listener = new VisusLeftClickPopUpListener(VisusLeftClickPopUpToggleButton.this, 
					action, 
					vpopupAction, 
					e);
			startNewTimer();
		}
    	
    	protected void startNewTimer(){
    		// A new timer for each press, firing once on the event dispatch thread after
    		// popupLatency milliseconds.
    		timer = new Timer(popupLatency, listener);
			timer.setRepeats(false);
			timer.start();
    	}

		@Override
		public void mouseReleased(MouseEvent e) {
			cancel();
			
		}//	mouseReleased
		
		@Override
		public void mouseExited(MouseEvent e) {
			cancel();
		}//	/mouseExited
		
		/**
		 * Stops the timer.
		 */
		protected void cancel() {
			if (timer != null) {
				timer.stop();
			}
		}//	/cancel
    }//	/Listener

    /**
     * The latency until the popUp is enabled.<br>
     * Defaults the value of popupLatency=800.
     */
    private int popupLatency = 800;

	/**
	 * Package-visible; VisusLeftClickPopUpListener sets it to true when a left press outlasts the
	 * latency.
	 */
	boolean popupActivated;

    /**
     * Creates a new button with mouseListeners on press like the {@link VisusLeftClickPopUpListener}.<br>
     * 
     * @param aa constructs the JButton by calling the superconstructor with this action.
     * @param popupAction - The action that will be triggered on the popUp event.
     */
	public VisusLeftClickPopUpToggleButton(Action aa, Action popupAction) {
		// The superclass already attaches the shared item listener that keeps a VisusAction's
		// selected state in step with the button.
		super(aa);
		this.vpopupAction = popupAction;

		/*
		 * This is the popUpListener
		 */
		this.addMouseListener(this.new PopUpToggleButtonMouseAdapter(aa));

	}// /Constructor
	
	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		super.actionPropertyChanged(action, propertyName);
		VisusEventUtils.updateVisibility(this, action, propertyName);
		VisusEventUtils.updateSelection(this, action, propertyName);
	}

	@Override
	public boolean isPopupActive() {
		return popupActivated;
	}

	@Override
	public void setPopupActive(boolean isActivated) {
		popupActivated = isActivated;

	}

}// /Class
