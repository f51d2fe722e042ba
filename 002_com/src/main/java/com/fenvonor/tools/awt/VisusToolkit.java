package com.fenvonor.tools.awt;

import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Class with a lot of usefull (likely static) methods for smaller tasks.
 */
public class VisusToolkit
{
    /**
     * Internal logger.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.util.visustoolkit");

    /**
     * Standard constructor.
     */
    public VisusToolkit()
    {
        // Do nothing!
    }

    /**
     * Makes sure the given frame instance gets the foreground to bound its the lightweight toplevel
     * components to the current application.
     *
     * @param frame The frame to be foreground.
     */
    public static void bringFrameToFront(Frame frame)
    {
        final Frame f = frame;
        // Queued to the event dispatch thread. The method returns before anything happens, so
        // callers may run on any thread.
        SwingUtilities.invokeLater(new LoggerRunnable(logger)
        {
            @Override
            public void runBody()
            {
                if (f.hasFocus())
                {
                    return;
                }

                if (!f.isVisible())
                {
                    f.setVisible(true);
                }

                // Only on Windows the frame is brought to front by iconifying and restoring it.
                if (!OSVersion.isWindows())
                {
                    f.toFront();
                    return;
                }
                else if (ScreenProperties.toFront(f))
                {
                    return;
                }

                // Reached only on Windows when ScreenProperties.toFront returned false. The
                // current state is saved so it can be restored after iconifying.
                int state = f.getState();
                if (state != Frame.ICONIFIED)
                {
                    f.setState(Frame.ICONIFIED);
                }

                try
                {
                    // The sleep runs on the event dispatch thread, so no other events are handled
                    // during these 800 ms.
                    Thread.sleep(800);
                }
                catch (InterruptedException exc)
                {
                    logger.info("bringFrameToFront:" + exc);
                }

                // Restores the state saved before iconifying, or the normal state if the frame was
                // already iconified. This also happens when the sleep was interrupted.
                f.setState(state == Frame.ICONIFIED ? Frame.NORMAL : state);
            }
        });
    }

}
