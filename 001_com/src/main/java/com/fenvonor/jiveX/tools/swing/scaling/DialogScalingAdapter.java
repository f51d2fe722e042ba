package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;

/**
 * Variant of {@link UIScalingAdapter} for {@link ScalingDialog}s.
 * Uses class {@link JRootPane} as target and searches its parent dialog.<p>
 *
 * The scale is determined as follows:
 * <ol>
 * <li>If the parent of the dialog is not showing on any monitor, set directly the
 * scaling provided by the monitor of this dialog.
 * <li>Otherwise set the ratio between the scaling of the monitor of this dialog and
 * the scaling of the monitor of its parent.
 * </ol>
 *
 * In both cases the size of the dialog is then adjusted within the {@link ScalingDialog}.
 */
public class DialogScalingAdapter extends UIScalingAdapter
{
    private ScalingDialog dialog;

    /**
     * Searches and stores the accordant {@link ScalingDialog} for {@link #target}
     * @param root
     */
    protected DialogScalingAdapter(JRootPane root)
    {
        // The root pane's parent must be a ScalingDialog, or the cast throws ClassCastException.
        super(root);
        this.target = root;
        this.dialog = (ScalingDialog)root.getParent();
    }

    @Override
    protected void updateScaling()
    {
        // Only dialogs with a parent are repacked.
        if (needsScaling(MONITOR_QUERY_ID) && dialog.getParent() != null)
        {
            target.updateUI();
            // Resizability is switched on only for the pack and then restored, so the dialog keeps
            // its original setting.
            boolean resizable = dialog.isResizable();
            if (!resizable)
            {
                dialog.setResizable(true);
            }
            dialog.pack();

            if (!resizable)
            {
                dialog.setResizable(false);
            }
        }
    }

    /**
     * Ensures given monitor differs from current monitor and then triggers a resizing, if necessary
     *
     * @param newMonitor
     */
    @Override
    protected void onMonitorChanged(Monitor newMonitor)
    {
        if (needsScaling(MONITOR_QUERY_ID))
        {
            // The same monitor by equals() means there is nothing to do.
            if (currentMonitor != null && currentMonitor.equals(newMonitor))
            {
                return;
            }

            Monitor previousMonitor = currentMonitor;
            // The new monitor is recorded before the scale check, so a move to a monitor with an
            // equal factor still updates currentMonitor.
            currentMonitor = newMonitor;

            // The previous monitor is compared with the new current one. A null previous monitor
            // counts as changed, so the first placement always proceeds.
            if (!isMonitorChanged(previousMonitor))
            {
                return;
            }

            /* Step 1.) if the dialog is the root of a hierarchy of jiveX dialogs
            *    a)   set directly the scaling provided by the monitor.
            * Step 2.) if the dialog is a child dialog in relation to other jiveX dialogs
            *    a.)   determine the parent scaling
            *    b.)   determine the local scaling
            *    c.)   calculate ratio between b.) and a.), apply this ratio
            *    d.)   apply the new local scaling factor to the dialog
            */
            float scale;

            // find the monitor of the direct parent of this dialog
            Monitor parent = findParentMonitor(dialog);

            // check for step 1.)
            if (parent == null)
            {
                // this is the root dialog and therefore the directly assigned monitor holds our scale
                scale = currentMonitor.getScalingFactor();
            }
            else
            {
                // this is a sub dialog; we rely on the parent being already scaled
                float localScale = getLocalScale(target);
                // Ratio of dialog monitor to parent monitor. For example, 1.5 / 1.0 = 1.5, and 1.0
                // / 2.0 = 0.5.
                scale =  scaleRatio(currentMonitor, parent);
                // If the ratio already equals the present local scale, neither size nor scale is
                // touched.
                if (Math.abs(scale - localScale) <= MIN_SCALE_DELTA)
                {
                    return;
                }
                else if (LOG.debugIsEnabled())
                {
                    LOG.debug("Previous scaling factor for " + dialog + ": " + localScale);
                    LOG.debug("New scaling factor for " + dialog + ": " + scale);
                }
                // handled as in step 2.)
            }

            boolean wasResizable = dialog.isResizable();
            // temporarily make the dialog resizable while its size is adjusted
            if (!wasResizable)
            {
                dialog.setResizable(true);
            }
            // step 1.)a.) or step 2.)c.)d.)
            if (previousMonitor == null) { previousMonitor = currentMonitor; }
            // On the first change there is no previous monitor, so the new one serves as the
            // reference. Order matters: the size comes from the old monitor, then the scale is
            // set, then the new monitor's scaling is applied.
            dialog.applyPreferredSize(previousMonitor);

            applyLocalScale(scale);

            dialog.applyScaling(newMonitor, true);
            if (!wasResizable) { dialog.setResizable(false); }
        }
    }

    /**
     * Retrieves the first monitor showing the parent of the given component.
     * @param c
     * @return the first Monitor showing the parent, or null if there is no showing parent.
     */
    protected Monitor findParentMonitor(Component c)
    {
        Monitor firstParentMonitor = null;
        Vector<Monitor> monitors = null;
        // A dialog whose parent is missing or not showing gets null and is treated as a root
        // dialog.
        if (c.getParent() != null && c.getParent().isShowing())
        {
            monitors = getMonitors(c.getParent(), MONITOR_QUERY_ID);
        }
        if (monitors != null && !monitors.isEmpty())
        {
            firstParentMonitor = monitors.firstElement();
        }
        return firstParentMonitor;
    }

    /**
     * Get scale ratio for current dialog
     * @param m1 current monitor
     * @param m2 parent monitor
     * @return ratio of the scaling factor of m1 to the scaling factor of m2
     */
    protected static float scaleRatio(Monitor m1, Monitor m2)
    {
        // A zero factor in m2 gives Infinity or NaN, following float division.
        return m1.getScalingFactor() / m2.getScalingFactor();
    }

    /**
     * Retrieve accordant dialog for targeted {@link JComponent}
     * @param c
     * @return {@link JDialog} that contains the argument {@link JComponent}
     */
    protected JDialog getDialog(JComponent c)
    {
        return (JDialog)c.getParent();
    }

    public static void install(ScalingDialog dialog)
    {
        if (dialog != null && findAdapter(dialog) == null)
        {
            // At most one adapter is attached per dialog.
            dialog.addComponentListener(new DialogScalingAdapter(dialog.getRootPane()));
        }
    }
}
