/*
 * A toggle button that runs popupAction when the left button is held for popupDelay milliseconds.
 * Each mouse event first passes through MouseEvents.rightToLeftClick, and only the returned event
 * reaches Swing and the listeners. A press clears popupActive, cancels any earlier timer, rereads
 * the delay and starts a one-shot timer with a DelayedPopupListener. A release or exit before it
 * fires cancels it, so a short click acts as a normal toggle. Visibility and selection are copied
 * from the action.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import com.fenvonor.jiveX.tools.MouseEvents;

/**
 * Button with a popup menu. The action passed in the constructor defines the icon and the behavior for the button
 * itself; the popupAction defines the popup menu. The popup menu is actually just an action.
 * 
 */
public class PopupToggleButton extends JToggleButton implements PopupStateful {

    private transient Action popupAction;

    private static final long serialVersionUID = 1L;

    private Timer popupTimer;
    private transient ActionListener popupListener;
    /**
     * The delay is in milliseconds. When com.fenvonor.ui.popupButtonLatency is set, its value
     * replaces this field on every press. Otherwise the current value, including one from
     * setPopupDelay, is kept.
     */
    private int popupDelay = 800;

    private boolean popupActive;

    public PopupToggleButton(Action action, Action popupAction2) {
        super(action);

        this.popupAction = popupAction2;

        this.addMouseListener(new PopupMouseListener(action));
    }

    /**
     * Translates mouse events before processing them.
     * 
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Translation happens before super, so the button model and every mouse listener,
        // including PopupMouseListener, see only the translated event.
        super.processMouseEvent(translateMouseEvent(e));
    }

    protected MouseEvent translateMouseEvent(MouseEvent e) {
        return MouseEvents.rightToLeftClick(e);
    }

    @Override
    public boolean isPopupActive() {
        return popupActive;
    }

    @Override
    public void setPopupActive(boolean active) {
        popupActive = active;
    }

    @Override
    protected void actionPropertyChanged(final Action action, final String propertyName) {
        super.actionPropertyChanged(action, propertyName);
        ActionBinder.syncVisible(this, action, propertyName);
        ActionBinder.syncSelected(this, action, propertyName);
    }

    protected void setPopupDelay(int delay) {
        this.popupDelay = delay;
    }

    protected class PopupMouseListener extends MouseAdapter {

        private final Action action;

        protected PopupMouseListener(Action action) {
            this.action = action;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // This is cleared on each press so that an earlier hold does not leave the flag set.
            popupActive = false;

            // Any timer from an earlier press is stopped before the field is replaced.
            stopPopupTimer();

            // the delay can be overridden by a system property
            popupDelay = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", "" + popupDelay));

            // The press event is kept so the listener can check which mouse button started the
            // hold.
            popupListener = new DelayedPopupListener(PopupToggleButton.this, action, popupAction, e);

            startPopupTimer();
        }

        protected void startPopupTimer() {
            // create a timer to measure button down time
            popupTimer = new Timer(popupDelay, popupListener);
            // With repeats off, the popup fires at most once per press.
            popupTimer.setRepeats(false);
            popupTimer.start();
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            // Leaving the button cancels a pending popup.
            stopPopupTimer();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Releasing before the delay cancels the popup, so only the normal toggle happens.
            stopPopupTimer();
        }

        protected void stopPopupTimer() {
            // The timer is null until the first press.
            if (popupTimer != null) {
                popupTimer.stop();
            }
        }
    }
}
