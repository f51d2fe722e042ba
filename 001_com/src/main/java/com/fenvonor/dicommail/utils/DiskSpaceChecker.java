/*
 * Keeps the last result in its fields: checkDiskSpace refreshes exceeded and freeSpace, while
 * isLowDiskSpace and getFreeSpace only read what the last check stored.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.tools.system.FilesystemProperties;

import java.io.File;

/**
 * checks whether the free space of a directory's disk dropped to a configured minimum.
 */
public class DiskSpaceChecker
{
    private boolean  exceeded = false;
    private File directory = null;

    private long minimumFree = 0;
    private long freeSpace = 0;

    public void setDirectory ( String directory )
    {
        this.directory = new File ( directory );
    }

    public void setMinimumFree ( long minFree )
    {
        minimumFree = minFree;
    }

    public long getFreeSpace ()
    {
        return freeSpace;
    }

    public boolean isLowDiskSpace ()
    {
        return exceeded;
    }

    public boolean checkDiskSpace ()
    {
        // A minimum of 0 or less, or an unset or missing directory, leaves both fields untouched
        // and returns the previous result.
        if ( minimumFree > 0 )
        {
            if ( directory != null && directory.exists() )
            {
                freeSpace = 0;
                freeSpace = FilesystemProperties.getDiskFree ( directory );
                // A zero reading after an interrupt is not trusted, so the earlier result is kept;
                // Thread.interrupted also clears the thread's interrupt flag.
                if ( freeSpace == 0 && Thread.interrupted() )
                {
                    return exceeded;
                }

                // Equality counts as low: with a minimum of 100 and 100 free, exceeded is set.
                if ( freeSpace <= minimumFree )
                {
                    exceeded = true;
                }
                else
                {
                    exceeded = false;
                }
            }
        }

        return exceeded;
    }
}
