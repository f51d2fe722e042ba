package com.fenvonor.tools.control.log;

import java.awt.Toolkit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender to produce an acoustical signal in case of errors.
 * The appender prevents beeping for numerous errors in a short time
 * period due to a configurable gap-time.
 */
public class BeepAppender extends AppenderSkeleton {

    /**
     * System time stamp of the last beep action in ms.
     */
    private long lastBeepTimestamp = 0;

    /**
     * Minimum gap time between two beeps in ms.
     */
    private int minimumGapBetweenBeeps = 10000;

    /**
     * minimum warn level to beep. Only logging events of this level or
     * higher priority should produce a beep.
     */
    private String minimumBeepLevel = "WARN";

    /**
     * All valid log4j logger levels.
     */
    private final static String[] levelNames = {
        "DEFAULT", 
        "DEBUG", 
        "INFO", 
        "WARN", 
        "ERROR", 
        "FATAL", 
        "OFF"
    };

    /**
     * Beeps if the event's level reaches the minimum beep level and the
     * gap time since the last beep has passed.
     */
    protected void append(LoggingEvent event) {

        // get current system time
        long currentTime = System.currentTimeMillis();
        // Levels whose name is not in levelNames (for example TRACE or ALL) leave levelIndex at
        // -1, so they never beep.
        String level = event.getLevel().toString();
        int levelIndex = -1;
        // This default applies only if minimumBeepLevel is missing from levelNames. The setter
        // rejects such values, and the initial "WARN" is listed.
        int minimumBeepIndex = 1;
        // levelNames is ordered by severity, so comparing the two indices compares the levels.
        // Both indices are found in one pass.
        for (int i = 0; i < levelNames.length; i++) {
            if (levelNames[i].equals(level)) {
                levelIndex = i;
            }
            if (levelNames[i].equals(minimumBeepLevel)) {
                minimumBeepIndex = i;
            }
        }
        if (levelIndex >= minimumBeepIndex) {
            // The comparison is strict. With the 10000 ms default, after a beep at 20000 the next
            // one comes at 30001 at the earliest. Suppressed events do not move the timestamp.
            // Because the timestamp starts at 0, the first qualifying event always beeps.
            if ((currentTime - lastBeepTimestamp) > minimumGapBetweenBeeps) {
                lastBeepTimestamp = currentTime;
                Toolkit toolKit = Toolkit.getDefaultToolkit();
                toolKit.beep();
            }
        }
    }

    /**
     * Nothing is held open, so there is nothing to release.
     */
    public void close() {
    }

    /**
     * This appender does not need a layout to format a logging event into a signle line.
     *
     * @return false
     */
    public boolean requiresLayout() {
        return false;
    }

    /**
     * Returns the minumum gap time between two succussive beeps in ms.
     *
     * @return Gap time in ms.
     */
    public int getMinimumGapBetweenBeeps() {
        return minimumGapBetweenBeeps;
    }

    /**
     * Sets the minumum gap time between two succussive beeps in ms.
     *
     * @param minimumGapBetweenBeeps Gap time in ms.
     */
    public void setMinimumGapBetweenBeeps(int minimumGapBetweenBeeps) {
        // A gap of 0 or less lets nearly every qualifying event beep.
        this.minimumGapBetweenBeeps = minimumGapBetweenBeeps;
    }

    /**
     * Returns the minimum log4j logger level wich should produce a beep.
     *
     * @return Minimum level as a String.
     */
    public String getMinimumBeepLevel() {
        return minimumBeepLevel;
    }

    /**
     * Sets the minimum log4j logger level to 
     * produce a beep.
     *
     * @param minimumBeepLevel Minimum level as a String.
     */
    public void setMinimumBeepLevel(String minimumBeepLevel) {
        // The match is exact and case-sensitive, so "warn" is rejected.
        boolean success = false;
        for (int i = 0; i < levelNames.length; i++) {
            if (levelNames[i].equals(minimumBeepLevel)) {
                success = true;
            }
        }
        if (success) {
            this.minimumBeepLevel = minimumBeepLevel;
        } else {
            throw new IllegalArgumentException("Illegal logger level " +
                    minimumBeepLevel);
        }
    }

}
