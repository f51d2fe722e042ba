package com.fenvonor.tools.control.log;

import com.fenvonor.log.VisusRollingFileAppender;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This appender implements the <code>log4j.spi.Appender</code> 
 * interface and is a subclass of the <code>VisusRollingFileAppender</code> class.
 * This class provide the capability of rolling log files, that is outputting
 * logs to a file and once this file reaches a certain size, to rename it and
 * create a new file.
 * In addition, this appender prints only events of a predefined category.
 * The category is specified by setting the <code>category</code> property.
 * If no category is set, no messages are printed.
 */
public class RollingCategoryFileAppender extends VisusRollingFileAppender {

    /**
     * Name of the only logger whose events are appended.
     */
    private String category = "";

    public RollingCategoryFileAppender() {
        super();
        // Every constructor sets the ERROR threshold. A threshold set later through configuration
        // replaces it.
        init();
    }

    /**
     * Calls the parent constructor and uses error level or highter as current
     * threshold.
     *
     * @throws IOException When underlying output stream cannot be opened.
     */
    public RollingCategoryFileAppender(Layout layout, String filename, boolean append) throws IOException {
        super(layout, filename, append);
        init();
    }

    /**
     * Instantiate a <code>FileAppender</code> and open the file 
     * designated by <code>filename</code>. The opened filename will become
     * the ouput destination for this appender. Uses error level or highter
     * as current threshold.
     */
    public RollingCategoryFileAppender(Layout layout, String filename) throws IOException {
        super(layout, filename);
        init();
    }

    /**
     * Set threshold to error level.
     */
    private void init() {
        setThreshold(Level.ERROR);
    }

    /**
     * Overrides append method of appender superclass to append logging events only from a
     * predefined category.
     */
    public void append(LoggingEvent logEvent) {
        if (logEvent != null) {
            if (logEvent.getLoggerName() != null) {
                // Exact, case-sensitive match on the full logger name. Child loggers are not
                // included: with category "a", events from logger "a.b" are dropped. With the
                // empty default, or a null category, nothing is written.
                if (logEvent.getLoggerName().equals(category)) {
                    super.append(logEvent);
                }
            }
        }
    }

    /**
     * Overrides doAppend method of appender superclass to append logging events only from a
     * predefined category.
     */
    public void doAppend(LoggingEvent logEvent) {
        // The same filter sits on doAppend, append and subAppend. An event from another logger is
        // therefore dropped whichever entry point is used.
        if (logEvent != null) {
            if (logEvent.getLoggerName() != null) {
                if (logEvent.getLoggerName().equals(category)) {
                    super.doAppend(logEvent);
                }
            }
        }
    }

    /**
     * Overrides subAppend method of appender superclass to append logging events only from a
     * predefined category.
     */
    public void subAppend(LoggingEvent logEvent) {
        if (logEvent != null) {
            if (logEvent.getLoggerName() != null) {
                if (logEvent.getLoggerName().equals(category)) {
                    super.subAppend(logEvent);
                }
            }
        }
    }

    /**
     * Returns the logging category.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the logging category.
     */
    public void setCategory(String category) {
        // Checked on every event, so a change applies to the next event logged.
        this.category = category;
    }

}
