package com.fenvonor.jiveX.viewer.components.annotation.template.dialog;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.util.List;

import javax.swing.JDialog;

import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;

/**
 * Class allows to position a dialog relative to other components and tries to keep it visible by adjusting its position
 *
 */
public class DialogPositionAdjuster {

    private final static String logPrefix = "TextAnnotationDialogPositionAdjuster: ";
    private ScreenHelper monitors;
    Logger logger;

    public DialogPositionAdjuster(TextAnnotationConfig config, ScreenHelper monitors) {
        this.monitors = monitors;
        String typeId = config.getTypeId();
        logger = LoggerFactory.getInstance(typeId);
    }

    /**
     * Puts the dialog's top-left at the component's bottom-right on screen; the component must be
     * showing.
     */
    public void placeAtBottomRight(JDialog dialog, Component component) {
        dialog.setLocation((int) Math.round(component.getLocationOnScreen().getX() + component.getWidth()),
                (int) Math.round(component.getLocationOnScreen().getY() + component.getHeight()));
    }

    /**
     * Adjusts a dialogs position relative to another component so that it is shown on the monitor of a reference component
     * <p>
     * The placements are tried in turn, the moving stops as soon as the dialog is on the reference component's monitor
     * 
     * <ul>
     * <li>move to top</li>
     * <li>place at the bottom right of the target and move to left</li>
     * <li>place at the bottom right of the target, move to top and move to left</li>
     * </ul>
     * Otherwise the dialog is placed at the bottom right of the reference component.
     * 
     * @param dialog
     *            the dialog to be moved
     * @param complete
     *            the component whose monitor the dialog should be on
     * @param target
     *            the component the dialog is placed relative to
     */
    public void adjustPosition(JDialog dialog, Component complete, Component target) {
        // one move to the top
        placeAbove(dialog, target);
        // Each placement moves from the dialog's current location, so later attempts first reset
        // to the target's bottom right.
        if (isOnSameMonitor(dialog, complete)) {
            // completely visible!
            return;
        }
        // back to the bottom right, then move to the left
        placeAtBottomRight(dialog, target);
        // Example: target at x=500, width 100 gives x=600; a 300-wide dialog then moves to
        // 600-100-300=200, ending at the target's left edge.
        placeLeftOf(dialog, target);

        if (isOnSameMonitor(dialog, complete)) {
            // completely visible!
            return;
        }
        // back to the bottom right, then move to the top and to the left
        placeAtBottomRight(dialog, target);
        // Example: target at y=400, height 50 gives y=450; a 200-high dialog moves to
        // 450-50-200=200, ending at the target's top.
        placeAbove(dialog, target);
        placeLeftOf(dialog, target);
        //
        if (isOnSameMonitor(dialog, complete)) {
            // completely visible!
            return;
        }
        // otherwise the perfect location will not be found
        placeAtBottomRight(dialog, complete);
        logger.debug(logPrefix + "Adjusting configuration dialog position failed." +
                "Dialog visibility might be affected.");
    }

    /**
     * True only when the dialog lies on exactly one monitor, the same one as the component.
     */
    public boolean isOnComponentMonitor(JDialog dialog, Component component) {
        return isOnSingleMonitor(dialog) && isOnSameMonitor(dialog, component);
    }

    private boolean isOnSingleMonitor(JDialog dialog) {
        return monitors.getMonitorsForComponent(dialog, 100).size() == 1;
    }

    private boolean isOnSameMonitor(JDialog dialog, Component component) {
        List<Monitor> dialogMonitors = monitors.getMonitorsForComponent(dialog, 100);
        List<Monitor> componentMonitors = monitors.getMonitorsForComponent(component, 51);
        // Both dialog and component must each map to exactly one monitor; they are queried with
        // different arguments.
        if ((dialogMonitors.size() != 1) || (componentMonitors.size() != 1)) {
            return false;
        }
        Monitor dialogMonitor = dialogMonitors.get(0);
        if (dialogMonitor == null) {
            return false;
        }
        return dialogMonitor.equals(componentMonitors.get(0));
    }

    private void placeAbove(JDialog dialog, Component target) {
        dialog.setLocation((int) Math.round(dialog.getLocationOnScreen().getX()),
                (int) Math.round(dialog.getLocationOnScreen().getY() -
                        target.getHeight() - dialog.getHeight()));
    }

    private void placeLeftOf(JDialog window, Component target) {
        window.setLocation((int) Math.round(window.getLocationOnScreen().getX() -
                target.getWidth() - window.getWidth()),
                (int) Math.round(window.getLocationOnScreen().getY()));
    }
}
