package com.fenvonor.log;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extends apache RollingFileAppender by
 * <ul>
 * 	<li>'category' filter: e.g. twainsrv|receiver</li>
 * 	<li>'ignoreCategory' filter</li>
 * 	<li>use for dir creation</li>
 * </ul>  
 *
 */
public class VisusRollingFileAppender extends RollingFileAppender {

    /**
     * Initilaize new instance.
     */
    public VisusRollingFileAppender() {
        super();
    }

    /**
     * Initilaize new instance.
     * 
     * @param layout The logging layout
     * @param fileName The logging fileName
     * @param append The 'append' flag
     * @exception IOException
     */
    public VisusRollingFileAppender(Layout layout, String fileName,
            boolean append) throws IOException {
        super(layout, fileName, append);
    }

    /**
     * Initilaize new instance.
     * 
     * @param layout The logging layout
     * @param fileName The logging fileName
     * @exception IOException
     */
    public VisusRollingFileAppender(Layout layout, String fileName)
            throws IOException {
        super(layout, fileName);
    }

    /**
     * Creates the parent dir of the logging file if it does not exist yet.
     *
     * @param fileName The logging fileName
     * @param append The 'append' flag
     * @param bufferedIO The 'bufferedIO' flag
     * @param bufferSize The user defined buffer size
     * @exception IOException
     */
    public synchronized void setFile(String fileName, boolean append,
            boolean bufferedIO, int bufferSize) throws IOException {

        // The path is made absolute first, so a bare name such as "app.log" gives the working
        // directory as parent instead of null.
        File dirFile = new File(fileName).getAbsoluteFile().getParentFile();
        if (dirFile != null && ! dirFile.exists()) {
        	// A failed mkdirs is only logged. Opening the file in super.setFile then fails with an
        	// IOException.
        	if (dirFile.mkdirs()) {
        		LogLog.debug("setFile '" + fileName + "' created dir '" + dirFile + "'");
        	} else {
        		LogLog.warn("setFile '" + fileName + "': faied to create dir '" + dirFile + "'");
        	}
        }
        super.setFile(fileName, append, bufferedIO, bufferSize);
    }
    
    /**
     * @see RollingFileAppender#append(LoggingEvent)
     */
    public void append(LoggingEvent event) {
        // Events whose logger name fails the category filter are dropped before any rollover or
        // write happens.
        if (matchesCategory(event)) {
        	super.append(event);
        }
    }

    /**
     * A category pattern takes precedence, and ignoreCategory is consulted only when no category
     * is set. Matching uses the whole logger name: "twainsrv|receiver" accepts "receiver" but not
     * "receiver.sub".
     */
    private boolean matchesCategory(LoggingEvent event) {
        if ((category == null) && (ignoreCategory == null)) {
        	return true;
        }
        String name = event.getLoggerName();
        if (category != null) {
        	return category.matcher(name).matches();
        } else {
        	return ! ignoreCategory.matcher(name).matches();
        }
    }

    public String getCategory() {
    	return category == null ? null : category.pattern();
    }
    
    /**
     * Passing null removes the filter. An invalid regular expression throws a
     * PatternSyntaxException here, at configuration time.
     */
    public void setCategory(String s) {
        if (s == null) {
        	category = null;
        	return;
        }
        category = Pattern.compile(s);
    }
    
    public String getIgnoreCategory() {
    	return ignoreCategory == null ? null : ignoreCategory.pattern();
    }

    public void setIgnoreCategory(String s) {
        if (s == null) {
        	ignoreCategory = null;
        	return;
        }
        ignoreCategory = Pattern.compile(s);
    }
    
    private Pattern category;
    private Pattern ignoreCategory;
}
