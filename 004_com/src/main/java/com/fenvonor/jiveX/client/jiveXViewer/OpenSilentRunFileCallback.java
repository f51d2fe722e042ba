/*
 * Logged callback that opens the silent-run content XML in the viewer reached through the starter.
 * When no such file was set, it does nothing.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class OpenSilentRunFileCallback extends LoggedRunnable 
{

    OpenSilentRunFileCallback( SilentRunStarter starter, Logger logger ) 
    {
        super( logger );
        fSRStarter = starter;
    }


    @Override
    public void execute() 
    {
        if ( fSRStarter.fJiveXViewer.silentRunXMLFile != null )
            fSRStarter.fJiveXViewer.openContentXML( fSRStarter.fJiveXViewer.silentRunXMLFile );
    }

    final SilentRunStarter fSRStarter;
    
}
