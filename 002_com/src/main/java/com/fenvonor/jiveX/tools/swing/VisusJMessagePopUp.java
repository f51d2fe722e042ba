package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.views.DummyActionEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * <p>
 * <b>Description</b>: Allows to pop up messages in an undecorated window for a limited time.
 * </p>
 */

public class VisusJMessagePopUp extends VisusJDialog implements ActionListener {

    /**
     * Logger.
     */
    private static final Logger logger = LoggerFactory.getInstance("VisusJMessagePopUp");

    /**
     * The parent where to pop up the window.
     */
    private Component parent;

    /**
     * The message to pop up. no isValid() check is performed, you need to take care of that when building your message JComponent.
     */
    private JComponent message;

    /**
     * The JPanel for the message.
     */
    private JPanel panel;

    /**
     * The delay in ms until the message pops up.
     */
    private int popUpDelay = 0;

    /**
     * The time, in millis, for how long to display the message.
     */
    private int popUpDuration = 1000;

    /**
     * True if the dialog is to be disposed when hidden. 
     */
    private boolean disposeAfterHide;

    /**
     * A new timer is created on each showPopUp. When it fires, actionPerformed hides the window.
     */
    private Timer timer;

    /**
     * Set by abort() and checked once, after the delay, before anything is shown.
     */
    private boolean abort = false;
    
    /**
     * Creates an empty poup Window. Use this if you don't want a parent.
     */
    public VisusJMessagePopUp() {
        super();

        GuiTestID.setWindowID(this, "VisusJMessage");

        setUndecorated(true);
        setModal(false);

        panel = new JPanel(new CezanneBorderLayout());
        setLayout(new CezanneBorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * Creates a pop up window without parent for the given message text.
     * 
     * @param messageText the message text.
     */
    public VisusJMessagePopUp(String messageText) {
        this(null, messageText);
    }

    public VisusJMessagePopUp(Component parent, String messageText) {
        // messageText must not be null, because its length is read. The delay is fixed at 1000 ms
        // and the duration is 50 ms per character with a minimum of 1000 ms. For example, 40
        // characters give 2000 ms.
        this(parent, new JLabel(messageText), 1000, Math.max(1000, messageText.length() * 50));
    }

    /**
     * 
     * @param parent the parent
     * @param message the message.
     * @param popUpDelay the time in ms to wait before pouping up the message.
     * @param popUpDuration the time in ms to show the message.
     */
    public VisusJMessagePopUp(Component parent, JComponent message, int popUpDelay, int popUpDuration) {
        this();
        this.message = message;
        this.parent = parent;
        this.popUpDelay = popUpDelay;
        this.popUpDuration = popUpDuration;
    }

    /**
     * Creates a pop up window, pops it up and disposes it. Use this when you don't need an instance of the popup for reusing.
     * 
     * @param messageText the text to display.
     */
    public static final void showPopUp(final String messageText) {
        // This throwaway instance is disposed once it is hidden.
        new VisusJMessagePopUp(messageText)
                .showPopUp(true);
    }

    /**
     * Shows the pop up window.
     */
    public void showPopUp() {
        showPopUp(false);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent e) {
        // The timer repeats by default, so it is stopped on its first fire. This is also reached
        // through abort().
        if (timer != null) {
            timer.stop();
        }
        setVisible(false);
        if (disposeAfterHide) {
            dispose();
        }
    }

    /**
     * Calling this from another thread during the delay stops the popup from showing. If the popup
     * is already visible, it is hidden at once.
     */
    public void abort() {
        abort = true;
        actionPerformed(new DummyActionEvent());
    }
    
    public void showPopUp(boolean disposeAfterHide) {
        abort = false;
        if (logger.debugIsEnabled()) {
            logger.debug("Showing message " + (popUpDelay > 0 ? "after " + popUpDelay + "ms " : "") + "for " + popUpDuration + "ms.");
        }
        this.disposeAfterHide = disposeAfterHide;
        if (popUpDelay > 0) {
            Timer delayTimer = new Timer(popUpDelay, new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    display();
                }
            });
            delayTimer.setRepeats(false);
            delayTimer.start();
        } else {
            display();
        }
    }

    private void display() {
        try {
            if(abort)
                return;
            // The message is added again on each show. A component already in the panel is moved
            // rather than duplicated.
            panel.add(message, BorderLayout.CENTER);
            pack();
            // Fixes the preferred size at the packed size.
            setPreferredSize(getSize());

            setVisible(true);

            timer = new Timer(popUpDuration, this);
            timer.setCoalesce(true);
            timer.start();
        } catch (Exception e) {
            logger.debug("Could not show message: " + e);
            if (timer != null) {
                timer.stop();
            }
        }
    }
    
    /**
     * Gets the parent where to pop up the window.
     * 
     * @return Component the parent where to pop up the window.
     */
    public Component getParentComponent() {
        return parent;
    }

    /**
     * Sets the parent where to pop up the window.
     * 
     * @param parent the parent where to pop up the window.
     */
    public void setParentComponent(final Component parent) {
        this.parent = parent;
    }

    /**
     * Gets the message to display.
     * 
     * @return message the message to display.
     */
    public JComponent getMessage() {
        return message;
    }

    /**
     * Sets the message to display.
     * 
     * @param message the message to display.
     */
    public void setMessage(final JComponent message) {
        this.message = message;
    }

    /**
     * Gets the delay time in ms to wait before popping up the message.
     * 
     * @return the delay time in ms to wait before poing up the message.
     */
    public int getPopUpDelay() {
        return popUpDelay;
    }

    /**
     * Sets the delay time in ms to wait before popping up the message.
     * 
     * @param delay the delay time in ms to wait before poing up the message.
     */
    public void setPopUpDelay(final int delay) {
        this.popUpDelay = delay;
    }

    /**
     * Gets the time in ms for how long to show the message.
     * 
     * @return the time in ms for how long to show the message.
     */
    public int getPopUpDuration() {
        return popUpDuration;
    }

    /**
     * Sets the time in ms for how long to show the message.
     * 
     * @param duration the time in ms for how long to show the message.
     */
    public void setPopUpDuration(final int duration) {
        this.popUpDuration = duration;
    }
}
