package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JRootPane;

/**
 * Variant of {@link UIScalingAdapter} for {@link VisusJFrame}s.
 * Uses class {@link JRootPane} as target and searches its parent frame.<p>
 *
 * In comparison to {@link DialogScalingAdapter} this variant scales
 * a frame according to the scaling factor of its display monitor, without
 * considering any parent windows.
 */
public class FrameScalingAdapter extends UIScalingAdapter
{
    /**
     * The frame which provides components where this {@link UIScalingAdapter} is
     * bound to for scaling.
     */
    VisusJFrame frame;

    /**
     * Set when a logoff event has been received; forces the next monitor scaling.
     */
    boolean logoffPending;

    /**
     * Finds and stores the accordant {@link VisusJFrame} for {@link #target}
     * @param root
     */
    protected FrameScalingAdapter(JRootPane root)
    {
        super(root);
        this.target = root;
        this.frame = (VisusJFrame)root.getParent();
        // The logoffListener field initializer runs after super() returns and before this line, so
        // the listener is non-null here.
        EventRegistry.register(RVEventGroup.General, logoffListener);
    }

    /**
     * Listens to {@link com.fenvonor.jiveX.tools.swing.scaling.LogoffEvent}s of type {@link com.fenvonor.jiveX.tools.swing.scaling.LogoffEvent.LogoffEventType#LOGOFF}.<p>
     * Sets {@link #logoffPending} to true on signal.
     */
    protected NamedPropertyListener logoffListener = new NamedPropertyListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt != null && evt instanceof LogoffEvent)
            {
                LogoffEvent le = (LogoffEvent)evt;
                if (le.getType() == LogoffEvent.LogoffEventType.LOGOFF)
                {
                    // Only the flag is set here. onMonitorChanged consumes it on the next monitor
                    // change.
                    logoffPending = true;
                }
            }
        }

        @Override
        public String getName()
        {
            return "UIScalingAdapterForVisusJFrames";
        }
    };

    @Override
    public void unregister()
    {
        // Both the logoff listener and the inherited scaling listener are removed.
        EventRegistry.unregister(RVEventGroup.General, logoffListener);

        super.unregister();
    }

    @Override
    protected void updateScaling()
    {
        if (needsScaling(MONITOR_QUERY_ID))
        {
            // Monitors are synced before the forced apply, so the frame takes the factor of
            // localMonitor.
            syncLocalScaling();
            applyMonitorScale(currentMonitor, true);
        }
    }

    /**
     * Invokes the refresh method when the component is shown, forcing the scaling.
     *
     * @param e
     */
    @Override
    public void componentShown(ComponentEvent e)
    {
        // Showing always forces scaling. Moves go through refreshScaling and are forced only while
        // a logoff is pending.
        refreshFromEvent(true);
    }

    /**
     * Set new scaling factor according to showing monitor if necessary.
     * @param force apply the scaling even if the monitor has not changed
     */
    protected void refreshFromEvent(boolean force)
    {
        if (needsScaling(MONITOR_QUERY_ID))
        {
            Monitor m = getMonitors(MONITOR_QUERY_ID).firstElement();
            applyMonitorScale(m, force);
        }
    }

    /**
     * Invoked if a new {@link Monitor} for {@link #target} has been set.
     * Ensures given monitor differs from current monitor and then triggers a resizing, if necessary
     *
     * @param monitor
     */
    @Override
    protected void onMonitorChanged(Monitor monitor)
    {
        applyMonitorScale(monitor, logoffPending);
        // The flag is cleared after one use, whether or not scaling was applied.
        logoffPending = false;
    }

    /**
     * Apply new monitor scale to component
     * @param monitor
     * @param force
     */
    protected void applyMonitorScale(Monitor monitor, boolean force)
    {
        // The same monitor by equals() skips the update unless force is set.
        if (currentMonitor != null && currentMonitor.equals(monitor) && !force)
        {
            return;
        }

        Monitor previousMonitor = currentMonitor;
        currentMonitor = monitor;

        // Without force, a monitor with an equal factor changes nothing further.
        if (!isMonitorChanged(previousMonitor) && !force)
        {
            return;
        }

        // The factor is taken from a fresh query, not necessarily from the passed monitor. All
        // callers check needsScaling first, so the list is non-empty.
        currentMonitor = getMonitors(MONITOR_QUERY_ID).firstElement();
        float scaleToApply = currentMonitor.getScalingFactor();
        float localScale = getLocalScale(target);

        // For example, a monitor factor of 2.0 with local scale 1.9995 is a delta of 0.0005, so
        // nothing changes.
        if (Math.abs(scaleToApply - localScale) <= MIN_SCALE_DELTA)
        {
            return;
        }
        else if (LOG.debugIsEnabled())
        {
            LOG.debug("Previous scaling factor for " + frame + ": " + localScale);
            LOG.debug("New scaling factor for " + frame + ": " + scaleToApply);
        }

        /* Undo the frame size scaling of the previous monitor, apply the new scale, then scale the frame size again. */
        if (previousMonitor != null && frame.isCurrentlyScaled()) frame.unscaleFrameSize(previousMonitor);
        // Order matters: the size is unscaled with the old monitor, the new scale is applied, then
        // the size is rescaled with the current monitor. isCurrentlyScaled keeps either step from
        // running twice.
        applyLocalScale(scaleToApply);
        if (currentMonitor != null && !frame.isCurrentlyScaled()) frame.scaleFrameSize(currentMonitor, true);
    }

    /**
     * Sync all current monitors with the scaling factor of {@link #localMonitor} if it is one of them
     */
    private void syncLocalScaling()
    {
        Vector<Monitor> monitors = getMonitors(MONITOR_QUERY_ID);
        // A null or absent localMonitor leaves all monitors untouched.
        if (monitors.contains(localMonitor))
        {
            for (Monitor m : monitors)
            {
                if (m != localMonitor)
                {
                    // The shared Monitor objects themselves are changed, so every later reader of
                    // them sees localMonitor's factor.
                    m.setScalingFactor(localMonitor.getScalingFactor());
                }
                if (LOG.debugIsEnabled())
                {
                    LOG.debug("Local scaling factor for monitor " + m.toString() + ": " + localMonitor.getScalingFactor());
                }
            }
        }
    }

    /**
     * Install scaling adapter
     * @param frame
     */
    public static void install(VisusJFrame frame)
    {
        if (frame != null && findAdapter(frame) == null)
        {
            // At most one adapter is attached per frame.
            frame.addComponentListener(new FrameScalingAdapter(frame.getRootPane()));
        }
    }
}
