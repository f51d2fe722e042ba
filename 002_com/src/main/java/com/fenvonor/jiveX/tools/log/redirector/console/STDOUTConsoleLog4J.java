package com.fenvonor.jiveX.tools.log.redirector.console;

import com.fenvonor.tools.control.log.redirector.SystemOutRedirectorListener;
import com.fenvonor.tools.lang.thread.ThrowableFormatter;

import java.text.DateFormat;
import java.util.Date;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

/**
 * A log4j appender that passes each event, formatted as one text block, to the console listener
 * of STDOUTConsole.
 */
class STDOUTConsoleLog4J extends AbstractAppender {

	private SystemOutRedirectorListener listener;
	private DateFormat dateFormat;

	public STDOUTConsoleLog4J(SystemOutRedirectorListener listener) {
		super("STDOUTConsoleLog4J", null, null, true, null);
		this.listener = listener;
		dateFormat = DateFormat.getDateTimeInstance();
	}

	@Override
	public void append(LogEvent event) {
		StringBuilder builder = new StringBuilder();
		builder.append(dateFormat.format(new Date(event.getTimeMillis())));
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
			builder.append(ThrowableFormatter.stackTraceToString(thrown));
		}
		listener.handleRedirected(builder.toString(), null);
	}
}
