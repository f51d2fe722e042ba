package com.fenvonor.tools.util;

import com.fenvonor.tools.lang.NumberTool;

/**
 Easy to use stop watch.
 */
public class Clock
{
    /** start time */
    private long start = -1;

    /** passed time */
    private long zeit = 0;

    /** Constructor, the clock is not started */
    public Clock()
    {
    }

    /** create a new Clock and start it directly. */
    public Clock(boolean start)
    {
        // Passing true starts timing at construction.
        if (start)
        {
            restart();
        }
    }

    /** Start/Continue */
    public void start()
    {
        // A start call while the clock is running is ignored and the original start time is kept.
        // A start after stop resumes and keeps adding to the passed time.
        if (start == -1)
        {
            start = System.currentTimeMillis();
        }
    }

    /** Stop */
    public void stop()
    {
        if (start != -1)
        {
            // Runs accumulate, e.g. 2000 ms and then 3000 ms give 5000 ms.
            zeit = zeit + (System.currentTimeMillis() - start);
        }
        start = -1;
    }

    /** reset and start again */
    public void restart()
    {
        zeit = 0;
        start = System.currentTimeMillis();
    }

    /** reset and stop */
    public void reset()
    {
        zeit = 0;
        start = -1;
    }

    /** @return the passed time formatted in seconds */
    @Override
    public String toString()
    {
        // While running, the current span is included without stopping the clock.
        if (start != -1)
        {
            return NumberTool.formatMillisInSeconds(zeit + (System.currentTimeMillis() - start));
        }
        else
        {
            return NumberTool.formatMillisInSeconds(zeit);
        }
    }
}
