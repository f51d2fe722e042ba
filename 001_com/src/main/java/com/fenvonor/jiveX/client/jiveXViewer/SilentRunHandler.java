package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.net.socketCommand.SocketCommandConstants;
import com.fenvonor.net.socketCommand.SocketCommandEvent;
import com.fenvonor.net.socketCommand.SocketCommandReceiver;
import com.fenvonor.net.socketCommand.SocketCommandServer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Takes the commands of the native starter while the viewer runs silently and runs them on the event thread:
 * <code>open [FILE]</code> opens the content XML without showing the frame, <code>wakeup [FILE]</code> shows the
 * frame and opens it, <code>exit</code> tells that the native starter has ended. A file given after the command
 * becomes the viewer's silent-run XML file.
 */
class SilentRunHandler implements SocketCommandReceiver
{
    static final String OPEN_COMMAND = "open";
    static final String WAKEUP_COMMAND = "wakeup";
    static final String EXIT_COMMAND = "exit";

    private static final Logger logger = LoggerFactory.getInstance("jx.client.silentrun");

    final JiveXViewer viewer;

    SilentRunHandler(JiveXViewer viewer)
    {
        this.viewer = viewer;
    }

    /**
     * Binds the three commands to this handler.
     */
    void register(SocketCommandServer server)
    {
        server.addCommand(OPEN_COMMAND, this);
        server.addCommand(WAKEUP_COMMAND, this);
        server.addCommand(EXIT_COMMAND, this);
    }

    @Override
    public void receive(SocketCommandEvent event)
    {
        String command = event.getCommand();
        if (command.startsWith(EXIT_COMMAND))
        {
            SwingUtilities.invokeLater(new SilentRunExitTask(this, logger));
            return;
        }
        boolean wakeup = command.startsWith(WAKEUP_COMMAND);
        String path = command.substring(wakeup ? WAKEUP_COMMAND.length() : OPEN_COMMAND.length()).trim();
        if (path.length() > 0)
        {
            viewer.silentRunXMLFile = new File(path);
        }
        SwingUtilities.invokeLater(wakeup ? new SilentRunWakeupTask(this, logger) : new SilentRunOpenTask(this, logger));
    }

    @Override
    public int getScope()
    {
        return SocketCommandConstants.TYPE_SPECIFIC;
    }
}
