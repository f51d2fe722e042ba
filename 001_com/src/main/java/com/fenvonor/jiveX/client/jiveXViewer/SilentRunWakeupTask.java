/*
 * Brings a silent run to the front: shows the frame, opens the content XML file if one is set,
 * then marks the wakeup as done, which SilentRunExitTask checks.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.config.LoggedRunnable;

class SilentRunWakeupTask extends LoggedRunnable
{
    final SilentRunHandler handler;

    SilentRunWakeupTask(SilentRunHandler handler, Logger logger)
    {
        super(logger);
        this.handler = handler;
    }

    @Override
    public void execute()
    {
        handler.viewer.makeFrameVisible();
        if (handler.viewer.silentRunXMLFile != null)
        {
            handler.viewer.openContentXML(handler.viewer.silentRunXMLFile);
        }
        // Set last, so if the open throws, the wakeup stays marked as not done.
        handler.viewer.silentRunWakeupDone = true;
    }
}
