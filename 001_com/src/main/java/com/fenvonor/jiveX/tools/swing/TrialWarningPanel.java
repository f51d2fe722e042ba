/*
 * Adds a yellow banner with a trial warning label along the bottom of a frame when
 * DecoratorExclusions reports the banner as active. decorate records the frame and sets the
 * frame's debug flag to match the banner state. When the banner is active, it also queues run on
 * the event dispatch thread. run builds the label, hands it to a TrialBanner registered for
 * general events, and adds the panel to the frame's south edge. run relies on decorate having set
 * the owner first.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A {@link TrialWarningPanel} will display a title with the information that
 * the system is still in trial.
 *
 */
public class TrialWarningPanel implements FrameDecorator, Runnable {

    /*
     * ************
     * attributes *
     * ************
     */

    /** logger for this class **/
    private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.decorator");
    private EventAwareFrame owner;

    /** the command of the trial warning label */
    public static final String TRIAL_WARNING_CMD = "CMD_TRIALWARNING";

    private JLabel trialLabel;
    /**
     * Size of the label's font as loaded from resources, before it is enlarged.
     */
    private int fontSize;
    private TrialBanner fontResizer;

    /*
     * **********************
     * methods from interface
     * **********************
     */

    /**
     * @see com.fenvonor.jiveX.tools.swing.FrameDecorator#decorate(EventAwareFrame)
     */
    @Override
    public void decorate(EventAwareFrame frame) {

        this.owner = frame;

        // When inactive, no banner is built and nothing is registered for events.
        if (DecoratorExclusions.getInstance().isBannerActive()) {
            LOGGER.debug("Creating main frame trial warning panel...");
            SwingTool.runLaterOnEdt(this);
            frame.setDebug(true);
        }
        else {
            LOGGER.warn("Main frame trial warning panel has been deactivated.");
            frame.setDebug(false);
        }

    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        final ResourceActionRegistry bundle = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);

        final JPanel trialPanel = new JPanel(new CezanneMigLayout("insets 0"));
        this.trialLabel = bundle.createLabel(TRIAL_WARNING_CMD);

        Font originalFont = this.trialLabel.getFont();
        // Captured before the font is enlarged, so TrialBanner receives the resource size rather
        // than the enlarged one.
        this.fontSize = originalFont.getSize();

        this.fontResizer = new TrialBanner(this.owner, this.trialLabel, this.fontSize);

        EventRegistry.register(RVEventGroup.General, this.fontResizer);

        // Bold at one and a half times the original size, truncated to int; a 12 point label
        // becomes 18 point.
        Font newFont = new Font(originalFont.getFontName(), Font.BOLD, (int) (1.5 * this.fontSize));
        this.trialLabel.setFont(newFont);
        this.trialLabel.setPreferredSize(trialPanel.getPreferredSize());
        this.trialLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.trialLabel.setForeground(Color.BLACK);
        trialPanel.setBackground(Palette.HIGHLIGHT_YELLOW);
        trialPanel.add(this.trialLabel, "grow, push, center");

        this.owner.add(trialPanel, BorderLayout.SOUTH);

    }
}
