/*
 * Background thread that waits on a VCommandProcess for its configured timeout and aborts the
 * process if the wait returns false. An interrupt ends the thread quietly, ThreadDeath is
 * rethrown, and an abort exception is not logged.
 */
package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;

public class TimeoutThread extends Thread
{
    private final VCommandProcess process;
    private final Logger log;

    public TimeoutThread(VCommandProcess process,Logger log)
    {
        super("VProcess Timeout");
        this.process= process;
        this.log = log;
    }

    @Override
    public void run()
    {
        try
        {
            if (!process.waitForTimeout(process.timeout))
                process.abort();
        }
        catch (InterruptedException e)
        {
            // regular termination
        }
        catch (Throwable e)
        {
            // Rethrown so that stopping this thread with Thread.stop still ends it.
            if (e instanceof ThreadDeath)
                throw (ThreadDeath) e;
            if (!(e instanceof VProcessAbortedException))
                log.error("TimeoutThread failed:"+e,e);
        }
    }
}
