package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.LabelTextArea;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A progress monitor for operations of unknown duration. Its progress bar
 * bounces from one side to the other.
 * 
 */
public class UnknownProgressMonitor {

    /**
     * The gui frame
     */
    private ScalingDialog monitorFrame;

    /**
     * the parent
     */
    private Component parentComponent;

    /**
     * the title
     */
    private String title;

    /**
     * the message to display in the bar of the progress monitor
     */
    private Object message;

    /**
     * the progress bar, which bounces from one site to the other.
     */
    private SteppedProgressBar bar;

    /**
     * the refresher for the progress bar
     */
    private ProgressThread progressThread;

    /**
     * the time in milliseconds between two steps of the progress bar
     */
    private int interval = 150;

    /**
     * the number ob steps the progress bar is determinated
     */
    private int steps = 200;

    /**
     * the start delay in milliseconds, how long the progressBar will wait until
     * it is displayed
     */
    private int startDelay = 1500;

    /**
     * the label to display the message in the panel
     */
    private LabelTextArea messageLabel;

    /**
     * is this progressbar cancelable
     */
    private boolean cancelable = false;

    /**
     * Creates a UnknownProgressMonitor with the parent a string title and an
     * OBject message
     */
    public UnknownProgressMonitor(Component parentComponent, String title, Object message) {
        // Construction shows nothing. open or start2 creates the dialog and starts the animation
        // thread.
        this.parentComponent = parentComponent;
        this.title = title;
        this.message = message;
        bar = new SteppedProgressBar();

    }

    /**
     * starts the progress monitor finally
     */

    public void start2() {
        open(false);

    }

    /**
     * The flag is passed both to the ScalingDialog constructor and to the thread as its autoClose.
     */
    public void open(boolean b) {
        monitorFrame = new ScalingDialog(
                VisusOptionPane.getFrameForComponent(this.parentComponent), this.title, b);
        ComponentNames.nameWindow(monitorFrame, "UnknownProgress");
        // The dialog's taskbar state follows the cancelable flag, here and in setCancelable.
        monitorFrame.setTaskbarEnabled(cancelable);
        JPanel panel = new JPanel(new CezanneGridBagLayout());
        messageLabel = new LabelTextArea(message.toString());

        panel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 1, 1));
        panel.add(bar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 1,
                1));

        monitorFrame.getContentPane().add(panel);

        // Interval, steps and start delay are copied now, so setter calls after open do not affect
        // the running thread.
        progressThread = new ProgressThread(bar, this.interval, this.steps, this.startDelay,
                monitorFrame, b);
        progressThread.start();
    }

    /**
     * stops and closes the progress monitor
     */
    public void stop() {
        if (monitorFrame != null) {
            // stop the progress thread and give it time to end
            progressThread.cancel();
            try {
                Thread.sleep(500);
            } catch (Exception e) {

            }
            monitorFrame.setVisible(false);
            monitorFrame.dispose();

            monitorFrame = null;
        }
    }

    /**
     * sets the start delay of the progress bar
     */
    public void setStartDelay(int startDelay) {
        // Negative values are ignored and the previous delay is kept.
        if (startDelay >= 0)
            this.startDelay = startDelay;
    }

    /**
     * gets the start delay of the progress bar
     */
    public int getStartDelay() {
        return this.startDelay;
    }

    /**
     * sets the number of steps of the progress bar
     */
    public void setSteps(int steps) {
        // Fewer than two steps are ignored. The bar's maximum is steps / 2, so one swing out and
        // back needs at least two.
        if (steps >= 2) {
            this.steps = steps;
        }
    }

    /**
     * returns the number of steps of the progress bar
     */
    public int getSteps() {
        return this.steps;
    }

    /**
     * sets the interval in which the progress bar makes one step
     */
    public void setInterval(int interval) {
        if (interval >= 0) {
            this.interval = interval;
        }
    }

    /**
     * returns the interval in which the progress bar makes one step
     */
    public int getInterval() {
        return this.interval;
    }

    /**
     * sets the title of the progress monitor
     */
    public void setTitle(String title) {
        this.title = title;
        if (monitorFrame != null) {
            monitorFrame.setTitle(title);
        }
    }

    /**
     * returns the title of the progress monitor
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * sets the message which is displayed in the progress monitor.
     * 
     * If the message text is longer than the old message, the monitor is
     * packed again.
     */
    public void setMessage(String message) {

        if (monitorFrame != null) {
            messageLabel.setText(message);
            messageLabel.repaint();
            // Repacks only when the new text is longer than the previous message. Shorter text
            // keeps the current size.
            if (message.length() > this.message.toString().length())
                monitorFrame.pack();

            monitorFrame.repaint();
        }
        this.message = message;
    }

    /**
     * returns the message which is displayed in the progress monitor.
     */
    public String getMessage() {
        return this.message.toString();
    }

    /**
     * is the progress monitor of this kind cancelable
     */
    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * sets the progress monitor of this kind cancelable or not cancelable
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (monitorFrame != null) {
            monitorFrame.setTaskbarEnabled(cancelable);
        }
    }

    /**
     * a progress bar which makes a flow motion instead of the known to the
     * right walking animation
     */
    private class SteppedProgressBar extends JProgressBar {

        private int totalSteps = 200;

        public SteppedProgressBar() {
            super();
        }

        public void setTotalSteps(int steps) {
            // Half the steps move right and the other half move back. With 200 steps the bar's
            // maximum is 100.
            super.setMaximum(steps / 2);
            this.totalSteps = steps;
        }

        /**
         * go to the selected place
         */
        public void bounceTo(int n) {
            // Positions beyond totalSteps are ignored.
            if (n > totalSteps)
                return;

            if (n <= getMaximum()) {
                if (n == 0) {
                    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                }
                super.setValue(n);
            } else {
                // The direction flips on the first step past the maximum. With a maximum of 100,
                // position 101 shows value 99 from the right and 200 shows 0.
                if (n == getMaximum() + 1) {
                    setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
                super.setValue((getMaximum() * 2) - n);
            }
        }
    }

    /**
     * this is the Thread, which makes the progress monitor work.<br>
     * 
     * after every interval it wakes up and moves the progress bar one step
     * further.
     * 
     */
    private class ProgressThread extends Thread {
        /**
         * the bar
         */
        private SteppedProgressBar bar = null;

        /**
         * is the thread finished
         */
        private boolean finished = false;

        /**
         * should the thread be cancelled
         */
        private volatile boolean cancelRequested = false;

        /**
         * the number of steps of the progress bar
         */
        private int steps;

        /**
         * the interval in which the progress bar makes one step.
         */
        private int interval;

        /**
         * the start delay for the progress monitor to wait until it displays
         * the content.
         */
        private int startDelay;

        private ScalingDialog monitorFrame;

        /**
         * has the progress monitor not been shown yet
         */
        private boolean indeterminate = true;

        /**
         * should the progress monitor close automatically
         */
        private boolean autoClose;

        /**
         * creates a progress thread which makes a flow motion of the progress
         * bar and shows the monitor.
         */
        public ProgressThread(SteppedProgressBar bar, int interval, int steps, int startDelay,
                ScalingDialog monitor, boolean autoClose) {

            super("VisusUnknownProgressMonitor.ProgressThread");
            this.steps = steps;
            bar.setTotalSteps(steps);
            bar.setMinimum(0);
            this.bar = bar;
            this.interval = interval;
            this.startDelay = startDelay;
            this.monitorFrame = monitor;
            this.autoClose = autoClose;
        }

        /**
         * cancels this progress monitor
         */
        public void cancel() {
            cancelRequested = true;
        }

        /**
         * The main threadRunner
         */
        public void run() {

            // Nothing is shown during the start delay. An interrupt here or later counts as a
            // cancel.
            try {
                Thread.sleep(startDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                cancelRequested = true;
            }

            int i = 0;
            while (true) {
                if (cancelRequested) {
                    return;
                }

                if (!finished) {
                    // The dialog is shown only once, on the first pass after the delay.
                    if (indeterminate) {
                        if (autoClose) {
                            // with auto close the monitor is shown from a
                            // separate thread
                            new Thread() {

                                public void run() {
                                    SwingUtilities.invokeLater(new Runnable() {

                                        @Override
                                        public void run() {
                                            monitorFrame.showCentered();

                                        }

                                    });

                                }

                            }.start();
                        } else {
                            // without AutoClose show the progress monitor
                            // to the user here.
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    monitorFrame.showCentered();

                                }

                            });
                        }

                        indeterminate = false;
                    }

                    i++;
                    // The counter cycles over 1..steps and then wraps to 0, which resets the
                    // orientation to left to right.
                    if (i > steps) {
                        i = 0;
                    }

                    // Copied into a final local for the event-thread task, because i keeps
                    // changing.
                    final int j = i;
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            bar.bounceTo(j);
                            monitorFrame.repaint(0L);

                        }

                    });

                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    cancelRequested = true;
                }
            }
        }
    }

}
