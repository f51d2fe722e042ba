/*
 * Shows log events and redirected stream text in a Swing text area. Log4j calls append, which
 * formats each event into one line plus any stack trace, while a redirect source calls
 * handleRedirected with raw text. Both paths end in printMessage, which hands the text to the
 * Swing event thread.
 */
package com.fenvonor.log.appender;

import com.fenvonor.jiveX.tools.log.redirect.RedirectListener;
import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.tools.lang.thread.StackTraces;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

public class TextAreaAppender extends AbstractAppender implements
		RedirectListener {

	// text area to which the messages are displayed
	private JTextArea outputTextArea;

	public TextAreaAppender(JTextArea textArea) {
		// Fixed name, no filter or layout; passing false for ignoreExceptions lets append failures
		// reach the caller.
		super("CombinedAppender", null, null, false, null);
		this.outputTextArea = textArea;
	}

	@Override
	public void handleRedirected(String text, PrintStream printStream) {
		printMessage(text);
		if (printStream != null) {
			// The text is shown first, then echoed to the original stream when one is given.
			printStream.println(text);
		}
	}

	@Override
	public void append(LogEvent loggingEvent) {
		// A new formatter for each event, so no DateFormat is shared between logging threads.
		DateFormat logDate = DateFormat.getDateTimeInstance();
		StringBuilder text = new StringBuilder(logDate.format(new Date(
				loggingEvent.getTimeMillis())));
		text.append(" [" + loggingEvent.getThreadName() + "] "
				+ loggingEvent.getLevel());
		text.append(" " + loggingEvent.getLoggerName() + " - "
				+ loggingEvent.getMessage().getFormattedMessage());

		Throwable throwable = loggingEvent.getThrown();
		if (throwable != null) {
			text.append("\n");
			text.append(StackTraces.stackTraceToString(throwable));
		}

		printMessage(text.toString());
	}

	/**
	 * Swing components must be changed on the event dispatch thread, so this returns before the
	 * text actually appears.
	 */
	protected void printMessage(final String text) {
		// append the text in the text area
		SwingUtilities.invokeLater(() -> {
			Document doc = outputTextArea.getDocument();
			// Setting the caret to the document length after the append scrolls the view to the
			// newest line.
			outputTextArea.append(text + "\n");

			// scroll to the end
			if (doc != null)
				outputTextArea.setCaretPosition(doc.getLength());
		});
	}

	/**
	 * Register the appender with Log4J framework.
	 */
	public void registerAppender() {
		Log4JLoggerConfiguration.registerAppender(this);
	}

	/**
	 * Remove the appender from Log4J framework.
	 */
	public void clearAppender() {
		Log4JLoggerConfiguration.removeAppender(this);
	}
}
