package com.fenvonor.jiveX.tools.log.stream.console;

import com.fenvonor.jiveX.tools.log.stream.LogSink;

import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log appender, passing its output to a {@link LogSink} instance.
 *
 */
class SinkAppender extends AppenderSkeleton {

    /**
     * Formats each log4j event into one string and hands it to a LogSink with no fallback stream.
     * The constructor adds this appender to the root logger, but only when the root already has at
     * least one appender.
     */
    private LogSink sink;

    /**
     * Uses the default locale's date and time style for the line prefix.
     */
    DateFormat dateFormat = DateFormat.getDateTimeInstance();

    SinkAppender(LogSink sink_) {
        sink = sink_;
        Logger rootLogger = LogManager.getRootLogger();
        // With no appenders on the root logger, this appender is never attached and receives no
        // events.
        if (rootLogger.getAllAppenders().hasMoreElements())
            rootLogger.addAppender(this);
    }

    protected void append(LoggingEvent event) {
        // Stamp each line with the event's own time.
        StringBuffer logMsg = new StringBuffer(dateFormat.format(new Date(event.timeStamp)));
        logMsg.append(" [");
        logMsg.append(event.getThreadName());
        logMsg.append("] ");
        logMsg.append(event.getLevel());
        logMsg.append(" ");
        logMsg.append(event.getLoggerName());
        logMsg.append(" - ");
        logMsg.append(event.getMessage());
        // Null when the event has no throwable; otherwise each stack trace line is added on its
        // own line.
        String[] exceptions = event.getThrowableStrRep();
        if (exceptions != null) {
            for (int i = 0; i != exceptions.length; i++) {
                logMsg.append("\n");
                logMsg.append(exceptions[i]);
            }
        }

        // Append to sink without a fallback stream.
        sink.write(logMsg.toString(), null);
    }

    public void close() {
        // Only marks the appender closed; the sink was passed in and is left as it is.
        this.closed = true;
    }

    public boolean requiresLayout() {
        return false;
    }

}
