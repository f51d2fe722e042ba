/*
 * Logged check for the end of a silent run; it acts only while silent mode is still on.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class SilentRunExitCheck extends LoggedRunnable
{

    SilentRunExitCheck(SilentRunStarter starter, Logger logger ) 
    {
        super( logger );
        fSRStarter = starter;
    }


    @Override
    public void execute() 
    {
        if ( fSRStarter.fJiveXViewer.silentRun )
        {
            // Both conditions must hold. If wakeup is not done, or the main frame is hidden, the
            // application exits instead of leaving silent mode.
            if ( fSRStarter.fJiveXViewer.silentRunWakeupDone && JiveXViewer.mainFrame.isVisible() )
            {
                // silentRunner done
                fSRStarter.fJiveXViewer.silentRunNativeStarterExited = true;
                fSRStarter.fJiveXViewer.silentRun = false;
            }
            
            else
            {
                fSRStarter.fJiveXViewer.exitApplication( true );
            }
        }
    }

    final SilentRunStarter fSRStarter;
    
}
