/*
 * Opens the silent run's content XML file in the viewer, if one is set.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.config.LoggedRunnable;

class SilentRunOpenTask extends LoggedRunnable
{
    final SilentRunHandler handler;

    SilentRunOpenTask(SilentRunHandler handler, Logger logger)
    {
        super(logger);
        this.handler = handler;
    }

    @Override
    public void execute()
    {
        // With no file set the task does nothing; unlike the wakeup task it does not show the
        // frame.
        if (handler.viewer.silentRunXMLFile != null)
        {
            handler.viewer.openContentXML(handler.viewer.silentRunXMLFile);
        }
    }
}
