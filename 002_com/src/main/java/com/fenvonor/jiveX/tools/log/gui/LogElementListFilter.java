/*
 * Decides which log entries are shown. accept checks an element against a category, an NDC
 * substring, a minimum priority and a lower-cased search word, in that order, and returns false at
 * the first failed check. The setters keep the derived flags show_all_categories and ignoreNDC,
 * and the normalised match word, in step with the raw values.
 */
package com.fenvonor.jiveX.tools.log.gui;

public class LogElementListFilter {
	/**
	 * Shared static label. Changing it through set_SHOW_ALL_CATEGORIES_String affects every
	 * filter, but only at that filter's next setCategory call.
	 */
	public static String SHOW_ALL_CATEGORIES = "Show All Categories";
	boolean show_all_categories;
	
	private String category;
	private int priority;
	private String ndc = "";
	private boolean ignoreNDC = true;
	private String matchWord = null;

	
	public LogElementListFilter(String category, int priority) {
		super();
		setCategory(category);
		setPriority(priority);
	}
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
		show_all_categories = category.equals(SHOW_ALL_CATEGORIES);
	}
	
	public String getNDC() {
		return ndc;
	}
	
	public void setNDC(String ndcFilter) {
		this.ndc = ndcFilter;

		ignoreNDC = ndc == null || ndc.trim().length() == 0;
	}
	
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public boolean accept(LogElement log_element) {
		return accept(log_element, false, null);
	}

	/**
	 * Entries of a plain-text log file bypass every check. The priority check keeps elements at or
	 * above the threshold: with priority 3, an element of priority 2 is dropped.
	 */
	public boolean accept(LogElement log_element, boolean ignore_prio, LogFileListEntry logFileListEntry) {
		

		if (logFileListEntry != null && logFileListEntry.getLogType() == LogFileListEntry.LOGTYPE_PLAINTEXT) {
			return true;
		}
		
		if (!show_all_categories) {
			if (!log_element.isCategory(category)) {
				return false;
			}
		}

		if (!ignoreNDC) {
			if (!log_element.matchesNDC(ndc)) {
				return false;
			}
		}
		
		if (!ignore_prio) {
			if (priority > log_element.getPriority()) {
				return false;
			}
		}
		

		// matchWord is already lower case, so lowering the element text makes the match
		// case-insensitive.
		if (matchWord != null && matchWord.length() != 0) {			
			String logText = log_element.toString().toLowerCase();
			if (logText.indexOf(matchWord) < 0) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Trims and lower-cases the word; an empty or blank word becomes null, which turns the word
	 * check off.
	 */
	public void setMatchWord(String newMatchWord) {
		if (newMatchWord != null) {
			newMatchWord = newMatchWord.trim();
			newMatchWord = newMatchWord.toLowerCase();
			
			if (newMatchWord.length() == 0) {
				newMatchWord = null;
			}
		}
		
		this.matchWord = newMatchWord;
	}
	
	public String getMatchWord() {
		return matchWord;
	}

	public String get_SHOW_ALL_CATEGORIES_String() {
		return SHOW_ALL_CATEGORIES;
	}

	public void set_SHOW_ALL_CATEGORIES_String(String show_all_categories) {
		SHOW_ALL_CATEGORIES = show_all_categories;
	}
	
}
