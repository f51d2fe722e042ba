package com.fenvonor.tools.util;

/**
 * Simple stop watch which calculates durations and some statistics. If you start the stop watch a second time,
 * all durations are added up and min, max, avg are updated too. <br>
 * <br>
 * The statistics are reseted by calling the {@link #reset()} method.
 * 
 */
public class DurationStopWatch
{
    /** Start time. */
    private long t0;
    /** Last duration. */
    private long last;
    /** Minimum duration. */
    private long min;
    /** Maximum duration. */
    private long max;
    /** Average duration. */
    private long avg;
    /** Sum of durations. */
    private long sum;
    /** Duration counter. */
    private int counter;
    /** Flag the stopwatch is running. */
    private boolean running;

    /**
     * Constructor. Initializes the stop watch and statistics.
     */
    public DurationStopWatch()
    {
        // Sets min and max to their sentinel values before the first measurement.
        reset();
    }

    /**
     * Reinitializes the statistic values.
     */
    public void reset()
    {
        t0 = 0;
        last = 0;
        // These extremes make the first stop set both min and max. Before any stop the getters
        // return Long.MAX_VALUE and Long.MIN_VALUE.
        min = Long.MAX_VALUE;
        max = Long.MIN_VALUE;
        sum = 0;
        avg = 0;
        counter = 0;
        running = false;
    }

    /**
     * Start the stop watch.
     */
    public void start()
    {
        // Calling start again while running overwrites t0; the span so far is dropped and not
        // counted.
        t0 = System.currentTimeMillis();
        running = true;
    }

    /**
     * Check if stopwatch is running.
     * @return flag
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * Stop the stop watch and add up durations and update statistic values.
     */
    public void stop()
    {
        if (!running)
        {
            // stop without a running start throws and leaves the statistics unchanged.
            throw new IllegalArgumentException("You have to start the timer before calling stop.");
        }

        last = System.currentTimeMillis() - t0;
        running = false;
        counter++;
        sum += last;
        // Integer division rounds down: durations of 3 ms and 4 ms give an average of 3.
        avg = sum / counter;
        if (min > last)
        {
            min = last;
        }
        if (max < last)
        {
            max = last;
        }
    }

    /**
     * Update start time by current time without calculation of durations and statistics.
     */
    public void restart()
    {
        // Only allowed while running. The elapsed span is discarded, not added to the statistics.
        if (!running)
        {
            throw new IllegalArgumentException("You have to start the timer before calling stop.");
        }

        t0 = System.currentTimeMillis();
    }

    /**
     * Return intermediate duration.
     * @return duration
     */
    public long getIntermediateDuration()
    {
        // Returns 0 when stopped, not the last duration.
        if (isRunning())
        {
            return System.currentTimeMillis() - t0;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Return last start time.
     * @return start time
     */
    public long getLastStartTime()
    {
        return t0;
    }

    /**
     * Return last duration.
     * @return duration
     */
    public long getLastDuration()
    {
        return last;
    }

    /**
     * Return minimum duration.
     * @return duration
     */
    public long getMinDuration()
    {
        return min;
    }

    /**
     * Return maximum duration.
     * @return duration
     */
    public long getMaxDuration()
    {
        return max;
    }

    /**
     * Return sum of durations.
     * @return duration
     */
    public long getDurationSum()
    {
        return sum;
    }

    /**
     * Return duration counter.
     * @return counter
     */
    public int getDurationCounter()
    {
        return counter;
    }

    /**
     * Return average duration.
     * @return duration
     */
    public long getAverageDuration()
    {
        return avg;
    }
}
