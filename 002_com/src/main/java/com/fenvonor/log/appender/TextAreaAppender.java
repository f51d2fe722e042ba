/*
 * Shows log events and redirected standard-output text in a Swing text area, each event formatted
 * as date, thread, level, logger and message plus any stack trace. Text is appended on the event
 * dispatch thread, and redirected text is also echoed to the original stream.
 */
package com.fenvonor.log.appender;

import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirectorListener;
import com.fenvonor.tools.core.lang.StackTraces;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

public class TextAreaAppender extends AbstractAppender implements SystemOutRedirectorListener {

	private JTextArea outputTextArea;

	public TextAreaAppender(JTextArea textArea) {
		// Every instance gets this same fixed name.
		super("CombinedAppender", null, null, false, null);
		this.outputTextArea = textArea;
	}

	@Override
	public void handleRedirected(String msg, PrintStream originalPrintStream) {
		printMessage(msg);
		if (originalPrintStream != null) {
			originalPrintStream.println(msg);
		}
	}

	@Override
	public void append(LogEvent event) {
		// A DateFormat is made per event in the default locale, so none is shared between threads.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		StringBuilder sb = new StringBuilder(dateFormat.format(new Date(event.getTimeMillis())));
		sb.append(" [" + event.getThreadName() + "] " + event.getLevel());
		sb.append(" " + event.getLoggerName() + " - " + event.getMessage().getFormattedMessage());
		Throwable t = event.getThrown();
		if (t != null) {
			sb.append("\n");
			sb.append(StackTraces.getStackTrace(t));
		}
		printMessage(sb.toString());
	}

	protected void printMessage(final String message) {
		// The update is queued onto the event dispatch thread; moving the caret to the document
		// end scrolls to the newest line.
		SwingUtilities.invokeLater(() -> {
			Document document = outputTextArea.getDocument();
			outputTextArea.append(message + "\n");
			if (document != null) {
				outputTextArea.setCaretPosition(document.getLength());
			}
		});
	}

	public void registerAppender() {
		Log4JLoggerConfiguration.registerAppender(this);
	}

	public void clearAppender() {
		Log4JLoggerConfiguration.removeAppender(this);
	}
}
