/*
 * Decides how a silent run ends. If the wakeup has run and the main frame is visible, silent mode
 * ends and the viewer keeps running; otherwise the application exits.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.config.LoggedRunnable;

class SilentRunExitTask extends LoggedRunnable
{
    final SilentRunHandler handler;

    SilentRunExitTask(SilentRunHandler handler, Logger logger)
    {
        super(logger);
        this.handler = handler;
    }

    @Override
    public void execute()
    {
        // Outside a silent run the task does nothing.
        if (handler.viewer.silentRun)
        {
            if (handler.viewer.silentRunWakeupDone && JiveXViewer.mainFrame.isVisible())
            {
                handler.viewer.silentRunNativeStarterExited = true;
                handler.viewer.silentRun = false;
            }
            else
            {
                handler.viewer.exitApplication(true);
            }
        }
    }
}
