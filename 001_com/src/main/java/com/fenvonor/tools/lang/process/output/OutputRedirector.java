package com.fenvonor.tools.lang.process.output;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Thread to redirect the process output
 */
public class OutputRedirector extends Thread
{
    InputStream input;
    OutputStream output;
    boolean polling;

    /**
     * The thread starts inside the constructor.
     */
    public OutputRedirector(String name,InputStream input, OutputStream output,boolean _polling )
    {
        super("VProcess OutputRedirector "+name);
        
        polling = _polling;
        this.input = new BufferedInputStream(input);
        this.output = output;
        this.start();
    }

    /**
     * copyPolling stops at its next check or sleep; copyBlocking sees the flag only between reads.
     */
    public void halt()
    {
        interrupt();
    }

    /**
     * Ends the copy once the process has ended: a polling copy is stopped, a blocking copy runs to
     * the end of its input (the process output is closed when the process ends). Returns when the
     * thread has ended.
     */
    public void finishThread()
    {
        if (polling)
        {
            halt();
        }
        try
        {
            join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
        
    @Override
    public void run()
    {
        try
        {
            if (polling) 
            {
                try
                {	// poll first, fall back to blocking copy on I/O errors
                    copyPolling();
                }
                catch (IOException e)
                {
                    // An I/O error while polling falls back to a blocking copy unless halted.
                    if (!isInterrupted()) copyBlocking();
                }
            }
            else
            {
                copyBlocking();
            }
        }
        catch (Exception e)
        {
            // Errors are only reported while both streams are still set.
            if ((input != null) && (output != null))
            {
                System.err.println(getName()+" failed:"+e);
                e.printStackTrace();
            }
        }
        finally
        {
            // Output is flushed on every exit but never closed here.
            try { output.flush(); } catch (Exception e) { } // ignore
            input = null;
            output = null;
        }
    }


    public void copyBlocking() throws Exception
    {
        for (;;)
        {
            if (input == null) break;
            if (output == null) break;
            if (isInterrupted()) break;

            int nCh;
            if ((nCh = input.read()) < 0) break;
            output.write(nCh);
        }
    }


    public void copyPolling() throws Exception
    {
        for (;;)
        {
            if (input == null) break;
            if (output == null) break;
            if (isInterrupted()) break;

            // Reading only when bytes are available never blocks; otherwise output may lag up to a
            // second.
            if (input.available() > 0)
            {
                int i = input.read();
                if (i < 0) break;
                output.write(i);
            }
            else
            {
                try
                {
                    sleep(1000);
                }
                catch (InterruptedException e) // stop polling
                {
                    break;
                }
            }
        }
    }
}
