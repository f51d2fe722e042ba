package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A progress dialog that shows the progress of an operation in a progress bar.
 * After calling the methods of this dialog, one can <lu> <li>use the query
 * methods to verify the state or</li> <li>provide info for the progress bar.</li>
 * </lu>
 * 
 * @see javax.swing.ProgressMonitor
 */
public class ProgressDialogModel {

    /**
     * For accessibility support.
     */
    protected AccessibleContext accessibleContext;

    /**
     * Component the dialog is created relative to.
     */
    protected Component parentComponent;

    /**
     * Message describing the operation. For instance, a pathname in a file
     * copy.
     */
    String message;

    Object messageObject;

    /**
     * Time in milliseconds to wait before deciding whether to pop up the
     * progress information.
     */
    int openDelay;

    /**
     * Number of milliseconds the operation will take based on heuristics. If
     * the estimated time exceeds this threshold, the dialog will be opened.
     */
    int openThreshold;

    /** Minimum value of the progress bar. */
    int minimum;

    /** Maximum value of the progress bar. */
    int maximum;

    /** Current progress value. */
    int value;

    /** Progress bar in the dialog, may be {@code null}. */
    JProgressBar progressBar;

    JLabel messageLabel;

    /**
     * The dialog which is displayed when the open threshold is crossed.
     */
    JDialog dialog;

    /**
     * Timer that monitors the state of progress, shows the dialog when the
     * estimated time exceeds the threshold and keeps the dialog up to date.
     */
    Timer timer;

    /** Set when the cancel button has been pressed. */
    boolean cancelled;

    /**
     * When set, no cancel button is added and closing the window does nothing.
     */
    boolean nonCancelable;

    String title;

    /**
     * When set, reaching the maximum in setValue closes the monitor.
     */
    boolean autoClose;

    /**
     * Buttons shown in the dialog; extra buttons must be added before the dialog is shown.
     */
    List<JButton> buttons;

    private JComponent extraComponent;

    /**
     * Single permit that makes close and closeSafely mutually exclusive. A dialog therefore cannot
     * be shown after close has set the closed flag.
     */
    private Semaphore semaphore;

    /**
     * Once true, closeSafely no longer shows the dialog, even if a new timer tick requests it.
     */
    private boolean closed;

    JButton cancelButton;

    public ProgressDialogModel(Component parentComponent, String title, Object message,
            String messageString, int min, int max) {
        this(parentComponent, title, message, messageString, min, max, false);
    }

    public ProgressDialogModel(Component parentComponent, String title, Object message,
            String messageString, int min, int max, boolean nonCancelable) {

        this.parentComponent = parentComponent;
        // A null or empty title falls back to "Progress...".
        if ((title != null) && (title.length() > 0))
            this.title = title;
        else
            this.title = "Progress...";
        this.messageObject = message;
        this.message = messageString;
        minimum = min;
        maximum = max;
        // Defaults: the decision to show is made after 250 ms, and only when the estimated total
        // exceeds 1000 ms.
        this.openDelay = 250;
        this.openThreshold = 1000;
        this.nonCancelable = nonCancelable;

        this.autoClose = true;
        buttons = new ArrayList<JButton>();

        // initialize one permit so the first waiting thread can access
        semaphore = new Semaphore(1);
        closed = false;
    }

    /**
     * Indicate to the progress monitor that the operation is complete. This
     * happens automatically when the value set by setValue reaches the maximum
     * and auto close is enabled.
     */
    public void close() {
        // If the wait is interrupted, close proceeds without the permit and must then not release
        // it. Otherwise the count would grow beyond one.
        boolean acq = true;
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // TODO write error message
            acq = false;
        }

        closed = true;

        try {
            if (getDialog() != null) {
                getDialog().setVisible(false);
                getDialog().dispose();
            }

            if (timer != null) {
                timer.stop();
                // Clearing the timer lets a later setValue start a new one while no dialog exists.
                // Its tick then finds closed set and shows nothing.
                timer = null;
            }
        } finally {
            if (acq)
                semaphore.release();
        }
    }

    /**
     * Specify the current state of the operation by specifying the current
     * value.
     * 
     * @param nv
     *            an int specifying the current value, between the maximum and
     *            the minimum specified for this component
     * @see javax.swing.ProgressMonitor#setProgress(int)
     */
    public void setValue(int nv) {

        value = nv;
        // The first update starts a 25 ms timer. No timer is created again once a dialog exists.
        if ((timer == null) && (dialog == null)) {
            timer = new Timer(25, null);
            timer.addActionListener(new ProgressTimerListener());
            timer.start();
        }
        // Closes as soon as the value reaches or passes the maximum, unless auto close is off.
        if ((this.value >= maximum) && autoClose) {
            close();
        }
    }

    /**
     * Specifies the minimum value.
     * 
     * @param m
     *            an int specifying the minimum value
     * @see javax.swing.ProgressMonitor#getMinimum
     */
    public void setMinimum(int m) {
        minimum = m;
    }

    /**
     * Returns the minimum value -- the lower end of the progress indicator's
     * scale.
     * 
     * @return an int representing the minimum value
     * @see javax.swing.ProgressMonitor#setMinimum
     */
    public int getMinimum() {
        return minimum;
    }

    /**
     * Specify the maximum value.
     * 
     * @param m
     *            an int specifying the maximum value
     * @see #getMaximum
     */
    public void setMaximum(int m) {
        maximum = m;
    }

    /**
     * Returns the maximum value -- the upper end of the progress indicator's
     * scale.
     * 
     * @return an int representing the maximum value
     * @see #setMaximum
     */
    public int getMaximum() {
        return maximum;
    }

    /**
     * Returns whether the cancel button has been pressed.
     * 
     * @return {@code true} if the operation has been canceled
     * @see javax.swing.ProgressMonitor#isCanceled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Set the approximate number of milliseconds to wait before deciding
     * whether the dialog pops up. The default is 250 milliseconds.
     * 
     * @param millis
     *            an int giving the number of milliseconds to delay, before
     *            popping up
     * @see #getOpenDelay
     * @see javax.swing.ProgressMonitor#getOpenDelay
     */
    public void setOpenDelay(int millis) {
        openDelay = millis;
    }

    /**
     * Get the approximate number of milliseconds to wait before popping up. A
     * value of 0 means pop up immediately.
     * 
     * @return an int giving the number of milliseconds to wait
     * @see #setOpenDelay
     * @see javax.swing.ProgressMonitor#setOpenDelay
     */
    public int getOpenDelay() {
        return openDelay;
    }

    /**
     * Sets the estimated duration above which the dialog is opened.
     * 
     * @param millis
     *            the time period in milliseconds.
     */
    public void setOpenThreshold(int millis) {
        openThreshold = millis;
    }

    public int getOpenThreshold() {
        return openThreshold;
    }

    /**
     * Set the message shown in the label of the dialog.
     * 
     * @param note
     *            the String value to set the message to
     * @see #getMessage
     * @see javax.swing.ProgressMonitor#setNote
     */
    public void setMessage(String note) {
        message = note;
    }

    /**
     * return the message label contents
     * 
     * @return the message label contents
     */
    public String getMessage() {
        return message;
    }

    /**
     * Method executed by the Timer periodically to check if it is the time to
     * show the dialog.
     */
    class ProgressTimerListener implements ActionListener {

        /* Record the start time to make estimates. */
        long startTime;
        /**
         * True until openDelay has passed. Only then is the show decision made, and only once.
         */
        boolean firstTick;

        public ProgressTimerListener() {
            this.startTime = System.currentTimeMillis();
            this.firstTick = true;
        }

        /** Called on every timer tick to check progress. */
        public void actionPerformed(ActionEvent evt) {
            if (this.firstTick) {
                maybeOpen();
            } else {
                if (dialog != null) {
                    // The bar is repainted only when the change covers at least one pixel. With
                    // width 200 and range 1000, the value must move by 5 or more.
                    int amount = value - progressBar.getValue();
                    int maxWidth = progressBar.getMaximum();

                    // Clamped so overshooting values keep the bar at its maximum.
                    int newValue = Math.min(value, maximum);
                    if (Math.abs(amount * progressBar.getWidth() / (maximum - minimum)) > 0) {
                        progressBar.setValue(newValue);
                    }

                    // Keeps the bar in step with setMaximum calls made after the dialog was
                    // created.
                    if (maxWidth != maximum)
                        progressBar.setMaximum(maximum);

                    this.syncLabel();
                    this.syncCloseButton();

                } else {// Once its dialog is gone the timer is no longer needed.
                    // Reached when the one-time decision did not show a dialog. Nothing remains
                    // for the timer to update.
                    Timer source = (Timer) evt.getSource();
                    source.stop();
                    if (timer == source)
                        timer = null;
                }
            }
        }

        private void maybeOpen() {
            long pauseTime = System.currentTimeMillis() - startTime;
            if (pauseTime > openDelay) {
                firstTick = false;
                // Compute the estimated time if value equals
                // old value.
                long estimate = (value - minimum == 0) ? pauseTime * (maximum - minimum) : pauseTime
                        * (maximum - minimum) / (value - minimum);
                if (estimate > openThreshold) {
                    closeSafely();
                }
            }
        }

        private void syncLabel() {
            if ((messageLabel != null) && (!Objects.equals(messageLabel.getText(), message)))
                messageLabel.setText(message);
        }

        private void syncCloseButton() {
            // Only without auto close: once progress is complete, the cancel button turns into a
            // close button.
            if (!autoClose && (maximum > 0) && (value >= maximum) && (cancelButton != null)) {

                String closeStr = UIManager.getString("InternalFrameTitlePane.closeButtonText");
                // The text comparison ensures the close listener is attached only once. The
                // existing cancel listener stays attached.
                if (!Objects.equals(closeStr, cancelButton.getText())) {
                    cancelButton.setText(closeStr);

                    cancelButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            close();
                        }
                    });
                }
            }
        }
    }

    /**
     * Show the dialog now if the operation is still going.
     */
    void closeSafely() {

        // Despite its name, this shows the dialog. It does so only when close has not run, checked
        // under the semaphore.
        boolean acq = true;
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // TODO write error message
            acq = false;
        }

        try {
            if (!closed) {
                showDialog();
            }
        } finally {
            if (acq)
                semaphore.release();
        }
    }

    /**
     * Create a ProgressDialog. All information is provided, the progress is not
     * yet determined
     */
    protected void showDialog() {
        // Pane content order: message object, optional message label, progress bar, optional extra
        // component.
        List<Object> options = new ArrayList<Object>(5);
        options.add(this.messageObject);
        if (message != null) {
            messageLabel = new JLabel(message);
            options.add(messageLabel);
        }
        progressBar = new JProgressBar(minimum, maximum);
        options.add(progressBar);

        if (extraComponent != null) {
            options.add(extraComponent);
        }

        JOptionPane pane = new JOptionPane(options.toArray(), JOptionPane.INFORMATION_MESSAGE);

        // --- cancel button
        if (!nonCancelable) {
            String cancelStr = UIManager.getString("OptionPane.cancelButtonText");
            cancelButton = new JButton(cancelStr);
            ComponentNames.nameButton(cancelButton, "CancelOption");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    cancelled = true;
                }
            });
            buttons.add(cancelButton);
        }

        // Custom buttons replace the pane's default buttons.
        if (!buttons.isEmpty()) {
            pane.setOptions(buttons.toArray());
        }

        // --- create dialog
        dialog = pane.createDialog(this.parentComponent, this.title);
        if (nonCancelable) {
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }

        // Non-modal, so setVisible returns immediately and the timer keeps updating the bar.
        dialog.setModal(false);
        dialog.setResizable(true);
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * For accessibility support.
     * 
     * @return The {@code AccessibleContext} associated with this model.
     */
    public AccessibleContext getAccessibleContext() {
        return accessibleContext;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void increment() {
        addProgress(1);
    }

    public void addProgress(int step) {
        this.setValue(value + step);
    }

    /**
     * Whether the dialog offers cancelling (shown with a cancel button); takes effect when the
     * dialog is built.
     */
    public void setCancelable(boolean cancelable) {
        this.nonCancelable = !cancelable;
    }

    public boolean isNonCancelable() {
        return nonCancelable;
    }

    public void addButton(JButton button) {
        buttons.add(button);
    }

    public int getValue() {
        return value;
    }

    public JDialog getDialog() {
        return dialog;
    }

    public Component getParentComponent() {
        return parentComponent;
    }

    public void setExtraComponent(JComponent c) {
        extraComponent = c;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public Timer getTimer() {
        return timer;
    }

    public Semaphore getSemaphore() {
        return semaphore;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
