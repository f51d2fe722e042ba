package com.fenvonor.tools.control.log;

import com.fenvonor.log.DailyBackupFileAppender;
import com.fenvonor.log.VisusTTCCLayout;
import com.fenvonor.log.net.VisusSocketAppender;

import org.apache.log4j.RollingFileAppender;

/**
 * The central location for all settings for logging purposes.
 */
public interface LogSettings
{
    /**
     * The appender and layout classes used for logging.
     */
    public static final Class[] appenderClasses = {
        VisusSocketAppender.class,
        DailyBackupFileAppender.class, 
        RollingFileAppender.class,
        VisusTTCCLayout.class,
        BeepAppender.class
    };

    /**
     * The key for the configuration of the priority.
     */
    static final String  priorityProperty = "PROP_PRIORITY";

    /**
     * The priority default.
     */
    static final String defaultValue="DEFAULT";

    /**
     * The priority key.
     */
    public static final String priorityKey="Priority";
}
