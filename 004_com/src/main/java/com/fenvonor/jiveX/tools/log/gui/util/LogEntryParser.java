/*
 * Splits raw log text into LogEntry objects, one per header line, and attaches the following lines
 * that do not match the header layout to that entry as extra text. parse walks the text line by
 * line and keeps the last header's priority, category, message and source until the next header,
 * or the end of the text, flushes them. A helper indents and buffers the continuation lines. The
 * distinct sources it finds are sorted and handed to the given LogSource.
 */
package com.fenvonor.jiveX.tools.log.gui.util;

import com.fenvonor.jiveX.tools.log.gui.LogEntry;
import com.fenvonor.jiveX.tools.log.gui.LogSource;
import com.fenvonor.tools.control.timer.Stopwatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that parses the logfile for structure foreground/highlighting
 */
public class LogEntryParser {

	/**
	 * A header line needs '[' then ']', a keyword token, a category token and ' - ', and any
	 * failed check sends the line to the buffer instead. Example: for 't [th] INFO cat src - msg'
	 * the keyword 'INFO' gives priority 2, and the space at index 15 comes before ' - ' at 19, so
	 * the category is 'cat' and the source is 'src'.
	 */
	public List<LogEntry> parse(String logInfo, LogSource logSource) {
		List<LogEntry> logEntries = new ArrayList<LogEntry>();
		List<String> sources = new ArrayList<String>();

		int logLen = logInfo.length();
		int pos = 0;
		int eol = 0;
		int priority = 0;
		String exceptionHeader = null;
		String currentCategory = null;
		String currentMessage = null;
		String currentSource = null;
		StringBuffer exceptionBuffer = new StringBuffer();

		Stopwatch watch = new Stopwatch("parseLogInfo");
		watch.start();

		while (pos < logLen) {
			eol = logInfo.indexOf('\n', pos);

			if (eol < 0) {
				eol = logLen;
			}
			String line = logInfo.substring(pos, eol);
			// lineLen is one less than the length, so a delimiter found only in the last character
			// still counts as a failed match.
			int lineLen = line.length() - 1;

			pos = eol + 1; // next line

			// <date> [category] <spaces> <priority> <message>
			int categoryStart = line.indexOf("[") + 1;

			if (categoryStart < 1 || categoryStart >= lineLen) {
				appendLine(exceptionBuffer, line);
				continue;
			}

			int categoryEnd = line.indexOf("]", categoryStart + 1);

			if (categoryEnd < 0 || categoryEnd >= lineLen) {
				appendLine(exceptionBuffer, line);
				continue;
			}

			int keywordStart = line.indexOf(" ", categoryEnd + 1) + 1;

			if (keywordStart < 1 || keywordStart >= lineLen) {
				appendLine(exceptionBuffer, line);
				continue;
			}

			int keywordEnd = line.indexOf(" ", keywordStart + 2);
			if (keywordEnd < 0 || keywordEnd >= lineLen) {
				appendLine(exceptionBuffer, line);
				continue;
			}

			categoryStart = keywordEnd + 1;

			if (categoryStart >= lineLen) {
				appendLine(exceptionBuffer, line);
				continue;
			}

			int newCategoryStart = -1;
			int newCategoryEnd = -1;

			categoryEnd = line.indexOf(" ", categoryStart + 1);
			int messageStart = line.indexOf(" - ", categoryStart + 1);

			// Because ' - ' starts with a space, categoryEnd is never past messageStart. Only when
			// an earlier, separate space exists is the text up to ' - ' taken as the source, and
			// the category then ends at that space.
			if (categoryEnd > -1 && categoryEnd < messageStart) {

				newCategoryStart = categoryEnd + 1;
				newCategoryEnd = messageStart;
				messageStart = categoryEnd;
			}

			if (messageStart < 0) {
				appendLine(exceptionBuffer, line);
				continue;
			}

			// A new header closes the previous entry, and the lines buffered since that entry
			// become its extra text.
			if (currentMessage != null) {
				logEntries.add(new LogEntry(priority, currentCategory, currentMessage, exceptionBuffer
						.toString(), currentSource));

				exceptionBuffer.delete(0, exceptionBuffer.length());
			} else if (exceptionBuffer.length() != 0) {
				logEntries.add(new LogEntry(2, "", exceptionBuffer.toString(), "",
						currentSource));

				exceptionBuffer.delete(0, exceptionBuffer.length());
			}

			currentMessage = line;
			currentCategory = line.substring(categoryStart, messageStart).trim();

			String keyword = line.substring(keywordStart, keywordEnd).trim();

			// Any other keyword, such as DEBUG, maps to priority 1.
			if (keyword.equals("FATAL"))
				priority = 5;
			else if (keyword.equals("ERROR"))
				priority = 4;
			else if (keyword.equals("WARN"))
				priority = 3;
			else if (keyword.equals("INFO"))
				priority = 2;
			else
				priority = 1;

			if (newCategoryStart > -1) {
				currentSource = line.substring(newCategoryStart, newCategoryEnd).trim();

				if (!sources.contains(currentSource)) {
					sources.add(currentSource);
				}
			} else {
				// A header without a source clears the source, so a source never carries over to
				// later entries.
				currentSource = null;
			}
		}

		if (currentMessage != null) {
			logEntries.add(new LogEntry(priority, currentCategory, currentMessage, exceptionBuffer.toString(),
					currentSource));
		} else if (logEntries.size() == 0 && logInfo.length() > 0) {
			logEntries.add(new LogEntry(2, "", logInfo, "", currentSource));
		}

		Collections.sort(sources);

		logSource.setEntries(sources);

		return logEntries;
	}

	/**
	 * Lines not already indented get two leading spaces, and every line ends with a newline.
	 */
	private void appendLine(StringBuffer buffer, String line) {
		if (!line.startsWith(" ") && !line.startsWith("\t")) {
			buffer.append("  ");
		}

		buffer.append(line);
		buffer.append('\n');
	}
}
