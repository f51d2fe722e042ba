package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * {@link java.awt.event.ComponentListener} to apply automatic scaling for several {@link java.awt.Component}s like JDialog or JFrames.<p>
 * When the scaling factor differs between present and new monitor the listener will change the local scaling factor.<p>
 * Subclasses define how the scale is calculated and applied for their kind of {@link java.awt.Component}.
 */
public abstract class UIScalingAdapter extends ComponentAdapter
{
    /**
     * Read once at class load from the system property; when true, needsScaling always returns
     * false, so no adapter in this package ever rescales.
     */
    protected static final boolean UI_SCALING_DISABLED = Boolean.getBoolean("jx.disableUIScaling");

    protected static final Logger LOG = LoggerFactory.getInstance("jx.uiscaling");

    /**
     * Tolerance for comparing scaling factors. Factors within 0.001, e.g. 1.25 and 1.2505, count
     * as equal, so float rounding alone never triggers a rescale.
     */
    protected static final float MIN_SCALE_DELTA = 0.001f;

    /**
     * Passed unchanged as the query argument of every monitor lookup in these adapters.
     */
    protected static final int MONITOR_QUERY_ID = 40;

    /**
     * JComponent of which scaling is to be changed.
     */
    protected JComponent target;

    /**
     * Monitor that represents the bounds of current monitor
     */
    protected Monitor currentMonitor;

    /**
     * Listens to {@link ScalingChangedEvent}s of type {@link com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent.ScalingEventType#LOCAL_SCALING_CHANGED}.<p>
     * Sets {@link #localMonitor} to the {@link com.fenvonor.tools.awt.screen.Monitor} that has changed its local scaling.
     */
    protected NamedPropertyListener listener = new NamedPropertyListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt != null && evt instanceof ScalingChangedEvent)
            {
                ScalingChangedEvent sce = (ScalingChangedEvent)evt;
                if (sce.getType() == ScalingChangedEvent.ScalingEventType.LOCAL_SCALING_CHANGED)
                {
                    // The event must carry a Monitor as return value, or the cast throws
                    // ClassCastException. It is stored before updateScaling runs because
                    // subclasses read localMonitor there.
                    localMonitor = (Monitor)sce.getReturnValue();
                    updateScaling();
                }
            }
        }

        @Override
        public String getName()
        {
            return "UIScalingAdapter";
        }
    };

    /**
     * Monitor that represents the bounds of element scaled via local scaling factor
     */
    protected Monitor localMonitor;

    /**
     * Creates the adapter and registers {@link #listener}
     * @param target {@link #target}
     */
    public UIScalingAdapter(JComponent target)
    {
        this.target = target;

        // The listener stays registered until unregister() is called, which removeAdapters also
        // does.
        EventRegistry.register(RVEventGroup.General, listener);
    }

    /**
     * Called by {@link #listener} if an {@link com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent} has been fired
     */
    protected abstract void updateScaling();

    /**
     * Must be called when monitor has changed, to adjust the scale
     * @param newMonitor
     */
    protected abstract void onMonitorChanged(Monitor newMonitor);

    /**
     * Unregister from {@link com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent}s by deregistering {@link #listener}
     */
    public void unregister()
    {
        EventRegistry.unregister(RVEventGroup.General, listener);
    }

    /**
     * Set new scaling factor according to showing monitor if necessary
     * @param e
     */
    @Override
    public void componentShown(ComponentEvent e)
    {
        refreshScaling();
    }

    /**
     * Set new scaling factor according to showing monitor if necessary
     * @param e
     */
    @Override
    public void componentMoved(ComponentEvent e)
    {
        refreshScaling();
    }

    /**
     * Set new scaling factor according to showing monitor if necessary
     */
    protected void refreshScaling()
    {
        // needsScaling has just checked that the list is non-empty; firstElement() throws
        // NoSuchElementException on an empty Vector.
        if (needsScaling(MONITOR_QUERY_ID))
        {
            onMonitorChanged(getMonitors(MONITOR_QUERY_ID).firstElement());
        }
    }

    /**
     * Apply given scaling factor to {@link #target} and announce the change
     * @param scale
     */
    protected void applyLocalScale(float scale)
    {
        // The scale is set before the event is fired, so receivers already see the new factor.
        VisusLafControl.get().setLocalScale(target, scale, 0, true);
        fireScalingChanged();
    }

    /**
     * Sends a {@link ScalingChangedEvent} of type SCALING_CHANGED
     */
    protected void fireScalingChanged()
    {
        ScalingChangedEvent scalingChangedEvt = new ScalingChangedEvent(ScalingChangedEvent.ScalingEventType.SCALING_CHANGED);
        // The listener above reacts only to LOCAL_SCALING_CHANGED, so this event does not lead
        // back into updateScaling.
        EventRegistry.fire(RVEventGroup.General, scalingChangedEvt);
    }

    /**
     * Find instance of {@link UIScalingAdapter} in {@link Component} bound listeners.
     * @param c
     * @return Found instance of {@link UIScalingAdapter}.<p>null if the component doesn't hold an instance of {@link UIScalingAdapter} as bound listener
     */
    public static UIScalingAdapter findAdapter(Component c)
    {
        // c must not be null here, unlike in removeAdapters. Only the first adapter found is
        // returned.
        for (ComponentListener componentListener : c.getComponentListeners())
        {
            if (componentListener != null && componentListener instanceof UIScalingAdapter)
            {
                return (UIScalingAdapter)componentListener;
            }
        }

        return null;
    }


    /**
     * Remove instances of {@link UIScalingAdapter} found in {@link Component} bound listeners.
     * @param c
     */
    public static void removeAdapters(Component c)
    {
        if (c != null)
        {
            // The loop runs over the returned listener array, so removing listeners while looping
            // does not disturb the iteration.
            for (ComponentListener componentListener : c.getComponentListeners())
            {
                if (componentListener != null && componentListener instanceof UIScalingAdapter)
                {
                    ((UIScalingAdapter) componentListener).unregister();
                    c.removeComponentListener(componentListener);
                }
            }
        }
    }

    /**
     * Checks if the given monitor differs from the stored monitor.
     * @param newmonitor
     * @return true if the monitors are not the same instance and their scaling factors differ, false otherwise.
     */
    protected boolean isMonitorChanged(Monitor newmonitor)
    {
        // Both conditions are needed. The same instance is no change, and neither is a different
        // monitor whose factor lies within MIN_SCALE_DELTA. Two null monitors count as unchanged.
        // Null against non-null counts as changed.
        if (currentMonitor != newmonitor && !hasSameScalingFactor(newmonitor))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks for scaling factor equality of stored monitor and given monitor
     * @param newmonitor
     * @return true if scaling factors don't differ within MIN_SCALE_DELTA, false otherwise.
     */
    protected boolean hasSameScalingFactor(Monitor newmonitor)
    {
        boolean hasSameFactor = false;
        // If either monitor is null, the factors count as different.
        if (newmonitor != null && currentMonitor != null)
        {
            float delta = Math.abs(newmonitor.getScalingFactor() - currentMonitor.getScalingFactor());
            if (delta <= MIN_SCALE_DELTA)
            {
                hasSameFactor = true;
            }
        }
        return hasSameFactor;
    }

    /**
     * @see #getMonitors(Component, int)
     */
    protected Vector<Monitor> getMonitors(int query)
    {
        return getMonitors(target, query);
    }

    /**
     * @param c The component of which the monitors should be retrieved
     * @param query @see ScreenProperties#getAllMonitorsShowingApplication(Component, int, boolean)
     * @return List of monitors that display the argument component
     */
    protected static Vector<Monitor> getMonitors(Component c, int query)
    {
        return ScreenProperties.getAllMonitorsShowingApplication(c, query, true);
    }

    /**
     * Checks if {@link #target} is currently shown
     * @return @see {@link java.awt.Component#isShowing()}
     */
    protected boolean isTargetShowing()
    {
        // target must be non-null; every constructor sets it.
        return target.isShowing();
    }

    /**
     * Retrieves local scale of given JComponent
     * @param c
     * @return Current local scaling factor of given JComponent
     */
    protected float getLocalScale(JComponent c)
    {
        return VisusLafControl.get().getLocalScale(c, 0, true);
    }

    /**
     * Checks if scaling is necessary
     * @param monitorQuery used by {@link #getMonitors(int)}
     * @return false if scaling is disabled globally, target is not showing or not showing on any monitor, true otherwise
     */
    protected boolean needsScaling(int monitorQuery)
    {
        boolean needsScaling = true;
        // The disabled flag is checked first, and monitors are queried only for a showing target.
        if (UI_SCALING_DISABLED || !isTargetShowing())
        {
            needsScaling = false;
        }
        else
        {
            Vector<Monitor> monitors = getMonitors(monitorQuery);
            if (monitors.isEmpty())
            {
                needsScaling = false;
            }
        }
        return needsScaling;
    }

}
