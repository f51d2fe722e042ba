/*
 * Adds a bold, centred warning strip to the bottom of a main frame when the shared exclusions
 * singleton reports the decorator as activated. decorate only records the frame and queues this
 * object on the event dispatch thread. run then builds the label from a resource key, registers a
 * scaling listener that holds the label's original font size, and adds the panel at
 * BorderLayout.SOUTH. The frame field is the state the two calls share, so run must not execute
 * before decorate has set it.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 
 * This is a warning panel for non medicine product versions of JiveX Viewer.
 * 
 */
public class VisusMainFrameDecoratorNMP implements VisusMainFrameDecorator, Runnable {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.decorator");

    private static final String CMD_NMP_WARNING = "CMD_NMP_WARNING";

    private VisusMainFrame frame;

    /*
     * Interface: VisusMainFrameDecorator
     */

    @Override
    public void decorate(final VisusMainFrame frame) {
        if (isDecoratorActivated()) {
            LOGGER.debug("Creating main frame non medicine product warning panel...");
            // Stored before scheduling because run reads it later on the event dispatch thread.
            this.frame = frame;
            invokeInEventDispatchThread(this);
        } else {
            LOGGER.warn("Main frame trial warning panel has been deactivated.");
        }
    }

    /**
     * Package-private and overridable within the package, like isDecoratorActivated; it only
     * forwards to SwingTool.
     */
    void invokeInEventDispatchThread(final VisusMainFrameDecoratorNMP runnable) {
        SwingTool.invokeInEventDispatchThread(runnable);
    }

    boolean isDecoratorActivated() {
        return VisusMainFrameDecoratorExclusions.getInstance().isDecoratorActivated();
    }

    /*
     * Interface: Runnable
     */

    @Override
    public void run() {
        final ModelViewAccess mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.JIVEX_CLIENT);

        final JPanel trialWarningPanel = new JPanel(new CezanneMigLayout("insets 0"));
        final JLabel warningLabel = mva.createLabel(CMD_NMP_WARNING);

        final Font fontLabel = warningLabel.getFont();
        final int initialFontSize = fontLabel.getSize();
        // The listener gets the unenlarged size, so rescaling starts from the resource font rather
        // than the 1.5x one. A 12 point label shows 18 here, and on a 1.25 monitor it becomes 12 *
        // 1.25 * 1.5 = 22.5, truncated to 22.
        final VisusMainFrameDecoratorScalingListener scalingListener = new VisusMainFrameDecoratorScalingListener(frame,
                warningLabel, initialFontSize);
        RVEventManagerAccess.addListener(RVEventGroup.General, scalingListener);
        warningLabel.setFont(new Font(fontLabel.getFontName(), Font.BOLD, (int) (initialFontSize * 1.5)));
        // This is read before the label is added, so it is the empty panel's preferred size under
        // insets 0.
        warningLabel.setPreferredSize(trialWarningPanel.getPreferredSize());
        warningLabel.setHorizontalAlignment(SwingConstants.CENTER);

        warningLabel.setForeground(Color.BLACK);

        trialWarningPanel.setBackground(VisusUIConstants.WARNING_COLOR);
        trialWarningPanel.add(warningLabel, "grow, push, center");

        frame.add(trialWarningPanel, BorderLayout.SOUTH);
    }

}
