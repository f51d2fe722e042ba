package com.fenvonor.jiveX.viewer.components.tree.preview;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Popup panel that displays collapsed tree data. This manager allows hiding
 * and displaying after a delay.
 */
public class HoverPopup
{
    /**
     * Keeps its own running flag so isRunning is true from the start call until stop, or until the
     * action has been delivered. This lets isShowPending and isHidePending cover the whole wait.
     */
    private final class HoverTimer
        extends Timer
    {
        private HoverTimer(final int delay, final ActionListener listener)
        {
            super(delay, listener);
        }

        private boolean running = false;

        @Override
        public void start()
        {
            running = true;
            super.start();
        }

        @Override
        public void stop()
        {
            super.stop();
            running = false;
        }

        @Override
        public boolean isRunning()
        {
            return running || super.isRunning();
        }

        @Override
        protected void fireActionPerformed(final ActionEvent event)
        {
            super.fireActionPerformed(event);
            // Cleared only after the listener has run, so the timer still counts as pending during
            // showNow or hideNow. This fits the non-repeating use in showPopup and hideAfter.
            running = false;
        }
    }

    /** Shared popup panel instance. */
    private static HoverPopup sharedInstance = null;
    /** Alternative instance for use in different circumstances. */
    private static HoverPopup altInstance = null;

    /**
     * Get a reference to a shared static popup panel instance.
     * @return A shared popup instance.
     */
    public static HoverPopup getSharedInstance()
    {
        if (sharedInstance == null)
            sharedInstance = new HoverPopup();
        return sharedInstance;
    }

    /**
     * Get a reference to an alternative popup panel instance.
     * @return An alternative popup instance.
     */
    public static HoverPopup getAltInstance()
    {
        if (altInstance == null)
            altInstance = new HoverPopup();
        return altInstance;
    }

    /**
     * Allow shared instances to be changed from defaults.
     * @param shared A new shared instance.
     * @param alt A new alternative instance.
     */
    public static void setInstances(
        final HoverPopup shared, final HoverPopup alt)
    {
        // Passing null makes the next getter create a fresh instance. Replaced instances are not
        // reset, so their timers and popups stay as they are.
        sharedInstance = shared;
        altInstance = alt;
    }

    /** Root anchor component, relative to which the popup is positioned. */
    private Component anchorComponent = null;
    /** Root component to display in the popup. */
    private Component targetComponent = null;
    /** Relative position of the popped-up root component. */
    private Point anchorPoint = null;
    /** Generic popup instance, managed from this class by delegation. */
    private Popup popup = null;
    /** Timer that controls showing of the popup. */
    private Timer showTimer = null;
    /** Timer that controls hiding of the popup. */
    private Timer hideTimer = null;

    /**
     * Constructor.
     */
    private HoverPopup()
    {
        createTimers();
    }

    /**
     * Instantiate all necessary {@link Timer} instances.
     */
    void createTimers()
    {
        // The zero delay is a placeholder; every request sets its own initial delay before
        // starting.
        showTimer =
            new HoverTimer(0, (final ActionEvent event) -> showNow());
        hideTimer =
            new HoverTimer(0, (final ActionEvent event) -> hideNow());
    }

    /**
     * Check whether this popup panel is currently showing.
     * @return True if the popup is currently showing, false otherwise.
     */
    public boolean isPopupShowing()
    {
        return popup != null;
    }

    /**
     * Check whether this popup panel is currently hidden.
     * @return True if currently hidden.
     */
    public boolean isPopupHidden()
    {
        return popup == null;
    }

    /**
     * Test if a request to show the popup panel is currently actively pending.
     * @return True if a show request is pending, false otherwise.
     */
    public boolean isShowPending()
    {
        return showTimer != null && showTimer.isRunning();
    }

    /**
     * Test if a request to hide the popup panel is currently actively pending.
     * @return True if a hide request is pending, false otherwise.
     */
    public boolean isHidePending()
    {
        return hideTimer != null && hideTimer.isRunning();
    }

    /**
     * Display the popup after a specified amount of delay.
     * @param anchor Anchor component relative to which positions are derived.
     * @param target Root component to display in the popup.
     * @param x Relative horizontal position of the popup.
     * @param y Relative vertical position of the popup.
     * @param millis Time delay until the popup actually appears, in milliseconds.
     */
    public void showPopup(
        final Component anchor, final Component target,
        final int x, final int y, final int millis)
    {
        // A pending hide is cancelled first, so a popup that is already up stays visible. While it
        // shows, the new anchor, target and position are ignored.
        stopHideTimer();
        if (isPopupShowing())
            return;
        // Restarting drops any earlier pending show together with its target.
        stopShowTimer();
        anchorComponent = anchor;
        targetComponent = target;
        anchorPoint = new Point(x, y);
        showTimer.setInitialDelay(millis);
        showTimer.setRepeats(false);
        showTimer.start();
    }

    /**
     * Hide the popup, if it is currently showing, after a specified amount of delay.
     * @param millis Time to wait, in milliseconds, before hiding the popup.
     */
    public void hideAfter(final int millis)
    {
        // A pending show is cancelled even when nothing is showing.
        stopShowTimer();
        if (isPopupHidden())
            return;
        stopHideTimer();
        // A delay of zero or less hides at once rather than through the timer.
        if (millis <= 0)
            hideNow();
        else
        {
            hideTimer.setInitialDelay(millis);
            hideTimer.setRepeats(false);
            hideTimer.start();
        }
    }

    /**
     * Utility method that repaints the target component hierarchy, if the
     * popup is currently being shown.
     */
    public void repaintTarget()
    {
        // targetComponent is non-null whenever popup is, because showNow needs it and hideNow and
        // reset clear both.
        if (isPopupShowing())
            targetComponent.repaint();
    }

    /**
     * Display immediately.
     */
    private void showNow()
    {
        // A no-op once hideNow or reset has cleared the state, or when a popup already exists.
        if (popup == null &&
            anchorComponent != null &&
            targetComponent != null &&
            anchorPoint != null)
        {
            // PopupFactory takes x and y as screen coordinates.
            popup = PopupFactory.getSharedInstance().getPopup(
                anchorComponent, targetComponent, anchorPoint.x, anchorPoint.y);
            popup.show();
        }
    }

    /**
     * Hide immediately and free resources.
     */
    private void hideNow()
    {
        if (popup != null)
        {
            popup.hide();
            popup = null;
        }
        if (targetComponent != null)
        {
            // anchorPoint is kept, but showNow will not run again without a new anchor from
            // showPopup.
            targetComponent.setVisible(false);
            targetComponent = null;
        }
        if (anchorComponent != null)
            anchorComponent = null;
    }

    /**
     * Safely stop the show timer. I.e. only stop the timer if it is currently
     * running.
     */
    public void stopShowTimer()
    {
        if (isShowPending())
            showTimer.stop();
    }

    /**
     * Safely stop the hide timer. I.e. only stop the timer if it is currently
     * running.
     */
    public void stopHideTimer()
    {
        if (isHidePending())
            hideTimer.stop();
    }

    /**
     * Safely stop all timers. I.e. only stop each timer if it is currently
     * running.
     */
    public void stopTimers()
    {
        stopShowTimer();
        stopHideTimer();
    }

    /**
     * Reset completely in order to free resources and become ready to rock
     * and roll again.
     */
    public void reset()
    {
        // Stops both timers without checking, unlike stopTimers.
        showTimer.stop();
        hideTimer.stop();
        if (popup != null)
        {
            popup.hide();
            popup = null;
        }
        if (anchorComponent != null)
            anchorComponent = null;
        if (targetComponent != null)
        {
            targetComponent.setVisible(false);
            targetComponent = null;
        }
        anchorPoint = null;
        // The preview caches are static, so resetting either popup instance clears them for every
        // preview.
        SeriesPreview.clearCache();
        StudyPreview.clearCache();
    }
}
