/*
 * Formats each log4j2 event as one text entry and hands it to a RedirectListener instead of
 * writing to a stream.
 */
package com.fenvonor.jiveX.tools.log.redirect.console;

import com.fenvonor.jiveX.tools.log.redirect.RedirectListener;
import com.fenvonor.tools.lang.thread.StackTraces;

import java.text.DateFormat;
import java.util.Date;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

public class ConsoleAppender extends AbstractAppender {

	private RedirectListener handler;
	private DateFormat dateFormat;

	public ConsoleAppender(RedirectListener handler) {
		// Named appender with no filter or layout; exceptions from appending are ignored by log4j.
		super("STDOUTConsoleLog4J", null, null, true, null);
		this.handler = handler;
		dateFormat = DateFormat.getDateTimeInstance();
	}

	@Override
	public void append(LogEvent event) {
		StringBuilder builder = new StringBuilder();
		// DateFormat is not thread-safe and append can run on many logging threads at once.
		synchronized (dateFormat) {
			builder.append(dateFormat.format(new Date(event.getTimeMillis())));
		}
		builder.append(" [");
		builder.append(event.getThreadName());
		builder.append("] ");
		builder.append(event.getLevel());
		builder.append(" ");
		builder.append(event.getLoggerName());
		builder.append(" - ");
		builder.append(event.getMessage().getFormattedMessage());
		Throwable thrown = event.getThrown();
		if (thrown != null) {
			builder.append("\n");
			builder.append(StackTraces.stackTraceToString(thrown));
		}
		// Passes null as the original stream, so the listener must not print to it.
		handler.handleRedirected(builder.toString(), null);
	}
}
