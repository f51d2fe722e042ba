package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A Dialog for the Session-Timeout Widget.
 */
public class SessionTimeoutDialog
        extends ScalingDialog
{
    private String message;
    private JLabel messageLabel;
    private Timer countdownTimer;
    private static SessionTimeoutDialog instance;
    private JPanel messagePanel;
    private JPanel resumeButtonPanel;
    /**
     * True while the countdown view is shown after setVisible(true). False before the first show
     * and while the timeout view is shown.
     */
    private boolean timeoutShown = false;
    private JPanel timeoutPanel;
    private JPanel reconnectButtonPanel;

    private ResourceActionRegistry resources = ResourceManager.getActionRegistry(ResourceKey.VB_VESSEL);

    /**
     * Creates the SessionTimeoutDialog for later usage. (Singleton)
     *
     * @param parent The Dialog's parent JFrame.
     */
    private SessionTimeoutDialog(JFrame parent)
    {
        super(parent);
        // Stays above other windows so the countdown is not hidden behind the viewer.
        setAlwaysOnTop(true);
        setLayout(new CezanneBorderLayout());
        setPreferredSize(new Dimension(420, 120));
        setResizable(false);
        add(createMessagePanel(), "Center");
        add(createResumeButtonPanel(), "South");
        setTitle(resources.getString("MSG_VESSEL_APPLICATION_TITLE"));
        setDpiScaled(true);
    }

    /**
     * Returns the Panel with the Message.
     *
     * @return The Panel with the message.
     */
    private JPanel createMessagePanel()
    {
        if (messagePanel == null)
        {
            Icon icon = UIManager.getIcon("OptionPane.informationIcon");
            JLabel iconLabel = new JLabel(icon);
            // The message may still be null here; setMessage fills it on each timer tick.
            messageLabel = new JLabel(message);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.weighty = 1d;
            constraints.insets = new Insets(4, 2, 4, 4);
            messagePanel = new JPanel(new CezanneGridBagLayout());
            messagePanel.add(iconLabel, constraints);
            messagePanel.add(messageLabel, constraints);
        }
        return messagePanel;
    }

    /**
     * Returns the Panel with the ResumeButton.
     *
     * @return The Panel with the ResumeButton.
     */
    private JPanel createResumeButtonPanel()
    {
        if (resumeButtonPanel == null)
        {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(4, 2, 4, 2);
            resumeButtonPanel = new JPanel(new CezanneGridBagLayout());
            // Each panel gets its own disconnect button, because a Swing component can have only
            // one parent.
            resumeButtonPanel.add(resources.createButton("CMD_RESUME_SESSION"), constraints);
            resumeButtonPanel.add(resources.createButton("CMD_DISCONNECT_SESSION"), constraints);
        }
        return resumeButtonPanel;
    }

    /**
     * Returns the Panel with the Message if the Timeout occures.
     *
     * @return The Panel to show if the Timeout is reached.
     */
    private JPanel createTimeoutPanel()
    {
        if (timeoutPanel == null)
        {
            Icon icon = UIManager.getIcon("OptionPane.warningIcon");
            JLabel iconLabel = new JLabel(icon);
            String message = resources.getString("MSG_VESSEL_APPLICATION_TIMEOUT_CONFIRM");
            JLabel messageLabel = new JLabel(message);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.weighty = 1d;
            constraints.insets = new Insets(4, 2, 4, 4);
            timeoutPanel = new JPanel(new CezanneGridBagLayout());
            timeoutPanel.add(iconLabel, constraints);
            timeoutPanel.add(messageLabel, constraints);
        }
        return timeoutPanel;
    }

    /**
     * Returns the PAnel with the Reconnect-Button if the Timeout occures.
     *
     * @return The Reconnect Panel.
     */
    private JPanel createReconnectButtonPanel()
    {
        if (reconnectButtonPanel == null)
        {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.weighty = 1d;
            constraints.insets = new Insets(4, 2, 4, 2);
            reconnectButtonPanel = new JPanel(new CezanneGridBagLayout());
            reconnectButtonPanel.add(resources.createButton("CMD_RECONNECT_SESSION"), constraints);
            reconnectButtonPanel.add(resources.createButton("CMD_DISCONNECT_SESSION"), constraints);
        }
        return reconnectButtonPanel;
    }

    /**
     * Moves the Dialog to the middle of the Main-Viewer.
     */
    private void centerOverViewer()
    {
        ImageViewerPanel mainViewer = VesselAnalysisManager.getInstance().getViewerPanel().getMainAccessor().getImageView(0);

        // getLocationOnScreen needs the viewport to be showing on screen. For example, a viewport
        // at (100,50) sized 800x600 with a 420x120 dialog gives (290,290).
        Point p = mainViewer.getLocationOnScreen();
        Point center = new Point(p.x + mainViewer.getWidth()/2, p.y + mainViewer.getHeight()/2);
        center.x -= this.getWidth()/2;
        center.y -= this.getHeight()/2;
        this.setLocation(center);
    }

    /**
     * Changes between the two dialog states.
     */
    void toggleTimeoutView()
    {
        // The flag is true while the countdown view is shown, so this branch switches to the
        // timeout view.
        if (timeoutShown)
        {
            remove(createMessagePanel());
            remove(createResumeButtonPanel());
            setMinimumSize(new Dimension(320, 120));
            add(createTimeoutPanel(), "Center");
            add(createReconnectButtonPanel(), "South");
            invalidate();
            repaint();
            ScreenProperties.toFront(this);
            setTaskbarEnabled(true);
            timeoutShown = false;
        }
        else
        {
            remove(createTimeoutPanel());
            remove(createReconnectButtonPanel());
            setMinimumSize(new Dimension(420, 120));
            add(createMessagePanel(), "Center");
            add(createResumeButtonPanel(), "South");
            ScreenProperties.toFront(this);
            setTaskbarEnabled(true);
            timeoutShown = true;
        }
        // Packs after swapping panels so the size fits the new content.
        pack();
        invalidate();
    }

    /**
     * Sets the dialog invisible/visible.
     *
     * @param visible The state of the dialog
     */
    public void setVisible(boolean visible)
    {
        // reset size when hiding
        if (this.isVisible() && (!visible))
        {
            this.setPreferredSize(this.computeScaledSize());
        }

        if (visible)
        {
            // Packs before centering, because centerOverViewer uses the current width and height.
            pack();
            centerOverViewer();
            // Every show creates a fresh non-daemon timer. The first tick runs at once, then one
            // follows every second.
            cancelTimer();
            countdownTimer = new Timer("Vessel Application Timer", false);
            countdownTimer.scheduleAtFixedRate(new CountdownTask(), 0l, 1000l);
            // Makes sure the countdown view is shown, switching back from the timeout view if
            // needed.
            if (!timeoutShown)
            {
                toggleTimeoutView();
            }
            toFront();
        }
        else
        {
            if (timeoutShown)
            {
                toggleTimeoutView();
            }
            // Hiding stops the countdown; cancelTimer does the same without hiding the dialog.
            cancelTimer();
        }
        super.setVisible(visible);
    }

    /**
     * Stops the CountdownTimer
     */
    public void cancelTimer()
    {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
    }


    /**
     * Sets the message of the dialog.
     *
     * @param message The new Message.
     */
    void setMessage(final String message)
    {
        this.message = message;
        // Called from the timer thread once per second; the label is updated on the event
        // dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                messageLabel.setText(message);
                repaint();
            }
        });
    }

    /**
     * Returns the instance of the SessionTimeOutdialog
     *
     * @return The instance of the SessionTimeOutdialog
     */
    public static SessionTimeoutDialog getInstance()
    {
        if (instance == null)
        {
            // create a new instance of the SessionTimeoutDialog
            JFrame parentFrame = SwingComponentUtils.getParentFrame(VesselAnalysisManager.getInstance().getViewerPanel().getMainAccessor().getCurrentImageView());
            // The parent frame is the one holding the primary viewport.
            instance = new SessionTimeoutDialog(parentFrame);
        }
        return instance;
    }

    /**
     * The TimerTask counting down the time until the timeout.
     */
    class CountdownTask
            extends TimerTask
    {
        /**
         * Read when the task is created, so each show restarts the countdown from the full
         * timeout.
         */
        private int remainingSeconds = VesselAnalysisManager.getInstance().getMessageTimeout();

        /**
         * Updates the Message to show the time until the timeout.
         *
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            setMessage(formatRemainingTime());
            // The zero tick still shows 00:00. The task then cancels itself, and the disconnect
            // and view switch run on the event dispatch thread.
            if (remainingSeconds == 0)
            {
                cancel();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        VesselAnalysisManager.getInstance().disconnectAll();
                        toggleTimeoutView();
                    }
                });
            }
            remainingSeconds--;
        }

        /**
         * Formats the String and calculate the time from the remaining seconds
         *
         * @return A correct message with the time.
         */
        private String formatRemainingTime()
        {
            int minutes = this.remainingSeconds / 60;
            // For example, 125 seconds gives minutes 2 and seconds 5, shown as "02" and "05".
            int sec = this.remainingSeconds - (minutes * 60);

            String secString = String.valueOf(sec);
            if (sec < 10)
            {
                secString = "0" + secString;
            }
            String minString = String.valueOf(minutes);
            if (minutes < 10)
            {
                minString = "0" + minString;
            }
            String message = resources.getString("MSG_VESSEL_APPLICATION_TIMEOUT");
            // The message resource is expected to contain both placeholders; a missing one is
            // simply not filled.
            message = StringTool.replaceAllString(message, "{$timeInMinutes}", minString);
            message = StringTool.replaceAllString(message, "{$timeInSeconds}", secString);
            return message;
        }
    }
}
