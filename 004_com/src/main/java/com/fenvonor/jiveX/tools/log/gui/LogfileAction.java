/*
 * A Swing action that opens one LogDialog for the log file named by the jx.log.file system
 * property, creating the dialog on first use and reusing it afterwards. Its run method, from
 * ThrowingRunnable, disposes that dialog so the next invocation builds a fresh one. System
 * properties decide at construction whether the action is enabled and visible. The dialog is
 * positioned relative to the frame that owns the event source when one is found, and any failure
 * while opening is logged rather than thrown.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.log.gui.util.LogfileLogState;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.keybindings.ThrowingRunnable;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class LogfileAction extends ActionBase implements ThrowingRunnable
{
    static Logger logger = LoggerFactory.getInstance("jx.gui.client.logfile");

    /**
     * Cached between invocations and reused until run disposes it.
     */
    Window dialog = null;

    public LogfileAction()
    {
        super(LogDialogConstants.CMD_LOG_DIALOG);

        String logfileStr = System.getProperty("jx.log.file");
        // Boolean.getBoolean reads a system property and is true only for the text "true",
        // ignoring case; with no log file, or with the disable property set, the action is both
        // disabled and hidden.
        if ((logfileStr==null)||(Boolean.getBoolean("logfileAction.disabled")))
        {
            this.setEnabled(false);
            this.setVisible(false);
        }
        else if (!Boolean.getBoolean("jx.gui.showlogfile.visible"))
        {
            // With a log file present the action stays enabled but is hidden unless
            // jx.gui.showlogfile.visible is true.
            this.setVisible(false);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            JFrame owner = SwingComponentUtils.getParentFrame((Component) event.getSource());

            Frame ownerFrame = null;

            // A JFrame is always a Frame, so this check only fails when getParentFrame returns
            // null.
            if (owner instanceof Frame)
            {
                ownerFrame = (Frame) owner;
            }

            if (dialog == null)
            {
                // The log file property is read only here, on first use, so a later change to
                // jx.log.file takes effect only after run clears the dialog.
                dialog = new LogDialog(ownerFrame, createLogState());
            }

            if (null != ownerFrame)
            {
                ((LogDialog) dialog).setLocationRelativeTo(ownerFrame);
            }
            dialog.setVisible(true);
        }
        catch (Exception exception)
        {
            // This also catches the RuntimeException thrown by createLogState when the property is
            // absent.
            logger.error(exception, exception);
        }
    }

    /**
     * Erzeugt das LoggingVorgehen
     */
    private LogStateInterface createLogState()
    {
        // The property is read again here, so this throws if it was cleared after the constructor
        // ran.
        String logfileStr = System.getProperty("jx.log.file");
        if (logfileStr != null)
        {
            return new LogfileLogState(logfileStr);
        }
        throw new RuntimeException("LogfileAction: no logfile detected'");
    }


    @Override
    public void run() throws Exception
    {
        // Does nothing when no dialog exists; after disposal the next actionPerformed creates a
        // new dialog.
        if (null != dialog)
        {
            dialog.dispose();
            dialog = null;
        }
    }
}
