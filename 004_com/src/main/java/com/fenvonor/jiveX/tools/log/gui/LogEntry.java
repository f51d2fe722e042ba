/*
 * Holds one log record: priority, category, message, detail and source, with category, message and
 * detail trimmed on construction. LogFilter uses its matching methods and its text form for
 * category, source and keyword checks.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.tools.lang.StringTool;

public class LogEntry {
	private int priority;
	private String category;
	private String message;
	private String detail;
	String source;

	/**
	 * Category, message and detail must be non-null because each is trimmed; source may be null
	 * and is stored untrimmed.
	 */
	public LogEntry(int priority, String category, String message,
			String detail, String source) {
		this.priority = priority;
		this.category = category.trim();
		this.message = message.trim();
		this.detail = detail.trim();
		this.source = source;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * After the StringTool.areEqual check, a non-null argument also matches as a substring:
	 * argument "db" matches an entry source "app.db.1".
	 */
	public boolean matchesSource(String source) {
		if (StringTool.areEqual(this.source, source))
			return true;

		if (this.source == null || source == null)
			return false;

		return (this.source.indexOf(source) > -1);
	}

	public String getCategory() {
		return category;
	}

	public boolean matchesCategory(String category) {
		return this.category.equals(category);
	}

	public String getMessage() {
		return message;
	}

	public String getDetail() {
		return detail;
	}

	public String toString() {
		return appendTo(null).toString();
	}

	/**
	 * Reuses the given buffer or creates one for null; an empty detail is skipped, so message "a"
	 * with no detail yields "a\n".
	 */
	public StringBuffer appendTo(StringBuffer buffer) {
		if (buffer == null)
			buffer = new StringBuffer();
		buffer.append(message);
		buffer.append('\n');
		if (detail.length() != 0) {
			buffer.append(detail);
			buffer.append('\n');
		}
		return buffer;
	}
}
