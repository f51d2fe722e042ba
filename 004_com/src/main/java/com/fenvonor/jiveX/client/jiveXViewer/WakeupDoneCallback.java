/*
 * Logged callback that shows the viewer's main frame and opens the silent-run content XML if one
 * is set.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class WakeupDoneCallback extends LoggedRunnable 
{

    WakeupDoneCallback( SilentRunStarter starter, Logger logger ) 
    {
        super( logger );
        fSRStarter = starter;
    }


    @Override
    public void execute() 
    {
        fSRStarter.fJiveXViewer.makeFrameVisible();
        if ( fSRStarter.fJiveXViewer.silentRunXMLFile != null )
            fSRStarter.fJiveXViewer.openContentXML( fSRStarter.fJiveXViewer.silentRunXMLFile );
        // Set last, so SilentRunExitCheck sees wakeup as done only after the frame and the file
        // were handled.
        fSRStarter.fJiveXViewer.silentRunWakeupDone = true;
    }

    final SilentRunStarter fSRStarter;
    
}
