package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Button with a popup menu. The action passed in the constructor defines the icon and the behavior for the button
 * itself; the popupAction defines the popup menu. The popup menu is actually just an action.
 * 
 */
public class ActionPopupToggleButton extends ActionToggleButton implements PopupStateful {

    private transient Action popupAction;

    private static final long serialVersionUID = 1L;

    private Timer popupTimer;
    private transient ActionListener popupListener;

    protected class PopupMouseListener extends MouseAdapter {

        private final Action action;

        PopupMouseListener(Action action) {
            this.action = action;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Cleared on every press; only DelayedPopupListener sets it back to true.
            popupActive = false;

            // Cancels the timer from a previous press so at most one popup is pending.
            stopPopupTimer();

            // the delay can be overridden by a system property
            popupDelay = Integer.parseInt(System.getProperty("com.fenvonor.ui.popupButtonLatency", "" + popupDelay));

            // A new listener per press keeps this press's event for the left-button check. A
            // latency property that is not an integer makes parseInt throw here.
            popupListener = new DelayedPopupListener(ActionPopupToggleButton.this, action, popupAction, e);

            startPopupTimer();
        }

        protected void startPopupTimer() {
            // create a timer to measure button down time
            popupTimer = new Timer(popupDelay, popupListener);
            // Fires once; the popup must not repeat while the button is held.
            popupTimer.setRepeats(false);
            popupTimer.start();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            stopPopupTimer();
        }

        /**
         * Leaving the button before the delay cancels the popup, as releasing does.
         */
        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            stopPopupTimer();
        }

        protected void stopPopupTimer() {
            if (popupTimer != null) {
                popupTimer.stop();
            }
        }
    }

    /**
     * Declared after the inner class but still set to 800 before the constructor body runs, so the
     * default applies to the first press.
     */
    private int popupDelay = 800;

    /**
     * Package-visible, and set to true by DelayedPopupListener through setPopupActive.
     */
    boolean popupActive;

    /**
     * Adds the long-press popup to ActionToggleButton's two-way selection sync.
     */
    public ActionPopupToggleButton(Action action, Action popupAction2) {
        super(action);

        this.popupAction = popupAction2;

        this.addMouseListener(new PopupMouseListener(action));
    }

    @Override
    protected void actionPropertyChanged(final Action action, final String propertyName) {
        super.actionPropertyChanged(action, propertyName);
        ActionBinder.syncVisible(this, action, propertyName);
        ActionBinder.syncSelected(this, action, propertyName);
    }

    @Override
    public boolean isPopupActive() {
        return popupActive;
    }

    @Override
    public void setPopupActive(boolean active) {
        popupActive = active;
    }
}
