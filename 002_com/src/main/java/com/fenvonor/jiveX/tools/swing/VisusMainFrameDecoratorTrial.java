/*
 * Shows a bold trial warning strip at the bottom of a main frame when the shared exclusions
 * singleton reports the decorator as activated, and records on the frame whether it has one.
 * decorate stores the frame, sets the frame's warning-panel flag on the calling thread, and queues
 * run on the event dispatch thread, so the flag can be true before the panel exists. run creates
 * the label from CMD_TRIALWARNING, keeps the label, its original font size and its scaling
 * listener in fields, and adds the panel at BorderLayout.SOUTH.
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
 * This is a warning panel for activated trial versions of JiveX Viewer.
 * 
 */
public class VisusMainFrameDecoratorTrial implements VisusMainFrameDecorator, Runnable {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.decorator");

    public static final String CMD_TRIALWARNING = "CMD_TRIALWARNING";

    private VisusMainFrame frame;

    private JLabel warningLabel;

    private int initialFontSize;

    private VisusMainFrameDecoratorScalingListener scalingListener;

    /*
     * Interface: VisusMainFrameDecorator
     */

    @Override
    public void decorate(final VisusMainFrame frame) {
        // The frame is stored even when the decorator is deactivated, although run is then never
        // queued.
        this.frame = frame;
        if (VisusMainFrameDecoratorExclusions.getInstance().isDecoratorActivated()) {
            LOGGER.debug("Creating main frame trial warning panel...");
            SwingTool.invokeInEventDispatchThread(this);
            frame.setHasWarningPanel(true);
        } else {
            LOGGER.warn("Main frame trial warning panel has been deactivated.");
            frame.setHasWarningPanel(false);
        }
    }

    @Override
    public void run() {
        final ModelViewAccess mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.JIVEX_CLIENT);

        final JPanel trialWarningPanel = new JPanel(new CezanneMigLayout("insets 0"));
        warningLabel = mva.createLabel(CMD_TRIALWARNING);

        final Font fontLabel = warningLabel.getFont();
        // This is read before the font is enlarged below, so the listener's base is the resource
        // size, not 1.5 times it.
        initialFontSize = fontLabel.getSize();
        scalingListener = new VisusMainFrameDecoratorScalingListener(frame, warningLabel, initialFontSize);
        RVEventManagerAccess.addListener(RVEventGroup.General, scalingListener);
        warningLabel.setFont(new Font(fontLabel.getFontName(), Font.BOLD, (int) (initialFontSize * 1.5)));
        // This is taken while the panel is still empty, before the label is added below.
        warningLabel.setPreferredSize(trialWarningPanel.getPreferredSize());
        warningLabel.setHorizontalAlignment(SwingConstants.CENTER);

        warningLabel.setForeground(Color.BLACK);

        trialWarningPanel.setBackground(VisusUIConstants.WARNING_COLOR);
        trialWarningPanel.add(warningLabel, "grow, push, center");

        frame.add(trialWarningPanel, BorderLayout.SOUTH);
    }

}
