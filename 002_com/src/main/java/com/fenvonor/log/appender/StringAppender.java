/*
 * Keeps the latest formatted log events as text in one static buffer shared by every instance,
 * plus a queue of each event's text length so the oldest can be cut from the front once the count
 * passes maxEntries. Per-level counters grow on every accepted event and are read or zeroed
 * through static methods, apart from the buffer. append and stop change the buffer under one
 * static write lock, and the layout header, if any, is written at the start whenever the buffer is
 * empty.
 */
package com.fenvonor.log.appender;

import com.fenvonor.tools.core.lang.StackTraces;

import java.io.Serializable;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.util.OptionConverter;
import org.apache.logging.log4j.status.StatusLogger;

@Plugin(name = "StringAppender", category = "Core", elementType = "appender")
/**
 * A log4j2 appender that keeps the most recent log entries in a shared in-memory buffer and counts the events per level.
 */
public class StringAppender extends AbstractAppender {

	private static final String FALSE = Boolean.FALSE.toString();
	private static final ReadWriteLock RWLOCK = new ReentrantReadWriteLock();
	private static final Lock LOCK = RWLOCK.writeLock();
	private static StringBuffer logSB;
	private static Deque<Integer> logEventsList = new LinkedList<>();
	private static Map<Level, AtomicInteger> counter = new ConcurrentHashMap<>();
	private static int maxEntries = 1000;
	/**
	 * Set by appendHeader; the offset where the oldest event starts when trimming.
	 */
	private int headerLength = 0;

	static {
		logSB = new StringBuffer(72000);
	}

	private StringAppender(String name, Layout<? extends Serializable> layout) {
		//@formatter:off
		super(
				name, 	// name
				null, 	// filter
				layout, // layout
				false, 	// ignoreExceptions
				null	// Property[]
				);
		//@formatter:on
	}

	protected static void increment(Level level) {
		if (level == null) {
			return;
		}
		// computeIfAbsent creates each level's counter once even under concurrent first events;
		// counts survive reset().
		AtomicInteger conter = counter.computeIfAbsent(level, key -> new AtomicInteger(0));
		conter.incrementAndGet();
	}

	protected static int getCount(Level level) {
		if (level != null) {
			AtomicInteger conter = counter.get(level);
			if (conter != null) {
				return conter.get();
			}
		}
		return 0;
	}

	/**
	 * Actual writing occurs here.
	 * 
	 * @param event The LoggingEvent.
	 */
	@Override
	public void append(LogEvent event) {
		if (!checkEntryConditions(event)) {
			return;
		}
		LOCK.lock();
		try {
			Level level = event.getLevel();
			increment(level);
			// At most maxEntries lengths remain after trimming, so the buffer holds up to
			// maxEntries + 1 events; with a 20-char header and a 50-char oldest event, characters
			// 20 to 70 are deleted.
			while (logEventsList.size() > maxEntries) {
				try {
					Integer firstLength = logEventsList.removeFirst();
					logSB.delete(headerLength, firstLength.intValue() + headerLength);
				} catch (Exception exception) {
					reset();
				}
			}
			if (logSB.length() == 0) {
				appendHeader(logSB);
			}
			int lengthBefore = logSB.length();
			appendEventToSB(event, logSB);
			int lengthAfter = logSB.length();
			// The length is measured around the append, so it covers any extra stack trace too.
			logEventsList.addLast(lengthAfter - lengthBefore);
		} finally {
			LOCK.unlock();
		}
	}

	protected boolean checkEntryConditions(LogEvent event) {
		if (isStopping() || isStopped()) {
			StatusLogger.getLogger().warn("Not allowed to write to a closed appender.");
			return false;
		}
		if (logSB == null) {
			this.getHandler().error("No Log-String set for appender named [" + this.getName() + "].");
			return false;
		}

		return !isFiltered(event);
	}

	@Override
	public void stop() {

		if (isStopping() || isStopped()) {
			return;
		}
		LOCK.lock();
		try {
			// reset empties the static buffer, so stopping any instance clears the text for all.
			this.setStopped();
			reset();
		} finally {
			LOCK.unlock();
		}
	}

	public static void setMaximumBufferSize(int maxBufferSize) {
		maxEntries = maxBufferSize;
	}

	public static void setMaxBufferSize(String value) {
		// Unparsable text keeps the current maximum; trimming to a new value happens on the next
		// append.
		setMaximumBufferSize(OptionConverter.toInt(value, maxEntries));
	}

	private void appendEventToSB(LogEvent event, StringBuffer sb) {
		// A layout is required; its bytes are decoded with the platform default charset.
		Layout<? extends Serializable> layout = getLayout();
		Map<String, String> contentFormat = layout.getContentFormat();
		byte[] byteArray = layout.toByteArray(event);
		sb.append(new String(byteArray));

		String string = contentFormat.get("alwaysWriteExceptions");
		// If the layout reports it does not write exceptions, the stack trace is added here.
		if (FALSE.equals(string)) {
			Throwable t = event.getThrown();
			if (t != null) {
				sb.append(StackTraces.getStackTrace(t));
			}
		}
	}

	public static void reset() {
		int len = logSB.length();
		if (len > 0) {
			logSB.delete(0, len);
		}
		logEventsList.clear();
	}

	protected void appendHeader(StringBuffer logString) {
		Layout<? extends Serializable> layout = getLayout();
		headerLength = 0;
		if (layout != null) {
			byte[] h = layout.getHeader();
			if (h != null) {
				headerLength = h.length;
				logString.append(new String(h));
			}
		}
	}

	public static String getLogString(int begin) {
		// begin counts from the start of the buffer, header included.
		return logSB.substring(begin);
	}

	public static int getRecentEventCount(int level) {
		// level is a log4j int value such as 400 for INFO; no match gives 0.
		for (Level l : Level.values()) {
			if (l.intLevel() == level) {
				return getCount(l);
			}
		}

		return 0;
	}

	/**
	 * Reset current counter - means to set each counter to 0
	 */
	public static void resetRecentEventCount() {
		Object[] keys = counter.keySet().toArray();
		for (Object key : keys) {
			AtomicInteger value = counter.get(key);
			if (value != null) {
				value.set(0);
			}
		}
	}

	@PluginFactory
	public static StringAppender createAppender(@PluginAttribute("name") String name, //
			@PluginElement("Layout") Layout<? extends Serializable> layout) {
		return new StringAppender(name, layout);
	}
}
