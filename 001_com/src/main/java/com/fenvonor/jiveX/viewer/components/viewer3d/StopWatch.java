/*
 * Measures wall-clock intervals in milliseconds between start and stop calls, keeping either only
 * the last interval or, after enableAccumulate, the sum of all intervals. The reporting methods
 * stop a running watch first, then log or format the elapsed time together with a
 * frames-per-second rate. A static overhead, measured once by the first watch constructed, is the
 * smallest observed clock step; it is reported as an upper bound when a measurement reads zero.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Date;

public class StopWatch {

    /**
     * Set by the constructor, so each watch logs through its own logger.
     */
    private Logger logger;

    String name;
    String label;
    Date startTime;
    boolean running;
    boolean accumulate;
    long lastElapsed;
    long totalElapsed;
    /**
     * Shared by all watches; 0 means it has not been measured yet.
     */
    public static long overhead = 0;


    public StopWatch(String name,Logger logger) {
    	this.logger = logger;
        this.name = name;
        accumulate = false;
        lastElapsed = totalElapsed = 0;
        running = false;
        // Busy-waits until the millisecond value from Date changes and records that step as
        // overhead; this runs only while overhead is still 0.
        if(0 == overhead) {
            startTime = new Date();
            for(;;) {
                Date t2 = new Date();
                if(t2.getTime() - startTime.getTime() != 0) {
                    overhead = t2.getTime() - startTime.getTime();
                    break;
                }
            }
        }
    }

    /**
     * creates a new stop watch with a given name string
     */
    public StopWatch(String name) {
    	logger = LoggerFactory.getInstance("jx.vb.viewer3d");
        this.name = name;
        accumulate = false;
        lastElapsed = totalElapsed = 0;
        running = false;
        if(0 == overhead) {
            startTime = new Date();
            for(;;) {
                Date t2 = new Date();
                if(t2.getTime() - startTime.getTime() != 0) {
                    overhead = t2.getTime() - startTime.getTime();
                    break;
                }
            }
        }
    }

    /** Sets a label for disambiguation.
     *
     * @param label text
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void enableAccumulate() {
        accumulate = true;
    }

    /**
     * Ignored while the watch is running, so a second start does not restart the interval;
     * lastElapsed is cleared but totalElapsed is kept.
     */
    public void start() {
        if(running) return;
        running = true;
        lastElapsed = 0;
        startTime = new Date();
    }

    /**
     * Does nothing unless the watch is running; otherwise it records the interval and, when
     * accumulating, adds it to the total.
     */
    public void stop() {
        if(false == running) return;
        Date end = new Date();
        lastElapsed = end.getTime() - startTime.getTime();
        running = false;
        if(accumulate) totalElapsed += lastElapsed;
    }


    public void printTime2()  {
        if(running) stop();
        if(accumulate) {
            logger.info("StopWatch::printTime() : " + getName() +
                  " (sum): " + getElapsed() + "ms");
        } else {
            logger.info("StopWatch::printTime() : " + getName() + " : " +
                  getElapsed() + "ms");
        }
    }

    /**
     * The rate is 10000/l with integer division, then divided by 10.0, so it is rounded down to
     * one decimal: l=30 gives 333/10.0 = 33.3 fps.
     */
    public void printTimeFPS2() {
        if(running) stop();
        long l = getElapsed();
        if(l > 0) {
            if(accumulate) {
                logger.info("StopWatch::printTimeFPS() : " + getName() +
                        " (sum): " + l + "ms / " +
                       10000L / l / 10.0 + " fps");
            } else {
                logger.info("StopWatch::printTimeFPS() : " + getName() +
                    " : " + l + "ms / " +
                   10000L / l / 10.0 + " fps");
            }
        } else {
            // A zero reading is below the clock step, so overhead is shown as an upper bound on
            // the time and a lower bound on the rate.
            if(accumulate) {
                logger.info("StopWatch::printTimeFPS() : " + getName() +
                        " (sum): <" + overhead + "ms / >" +
                       10000L / overhead / 10.0 + " fps");
            } else {

                logger.info("StopWatch::printTimeFPS() : " + getName() +
                    " : <" + overhead + "ms / >" +
                   10000L / overhead / 10.0 + " fps");
            }
        }
    }

    /**
     *
     * @return total or last meassurement in milliseconds.
     */
    public long getElapsed() {
        if(accumulate)
            return totalElapsed;
        return lastElapsed;

    }

    /**
     * Builds the same timing text as printTimeFPS2 but without the name or the log prefix.
     */
    public String describeFps() {
        if(running) stop();

        long l = getElapsed();
        String s;

        if(l > 0) {
            if(accumulate) {

                s = new String(" (sum): " + l + "ms / " +
                               10000L / l / 10.0 + " fps");
            } else {
              s = new String(" : " + l + "ms / " +
                   10000L / l / 10.0 + " fps");
            }

        } else {
            if(accumulate) {
                s = new String(" (sum): <" + overhead + "ms / >" +
                       10000L / overhead / 10.0 + " fps");
            } else {
                s = new String(" : <" + overhead + "ms / >" +
                       10000L / overhead / 10.0 + " fps");
            }
        }

        return s;

    }

    /**
     * Appends the label after " : " when one has been set.
     */
    public String getName() {
        String name = this.name;
        if(label != null) {
            name = new String(this.name + " : " + label);
        }
        return name;
    }
}
