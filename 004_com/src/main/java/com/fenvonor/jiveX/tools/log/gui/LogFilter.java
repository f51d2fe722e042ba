/*
 * Decides which LogEntry objects a log view shows, by category, source text, minimum priority and
 * keyword, while a source in MODE_FOUR bypasses every check. The setters keep the derived
 * allCategories and searchTextEmpty flags and the normalized keyword in step with the stored
 * values, so these fields should change only through them. The all-categories label is a static
 * field shared by every filter.
 */
package com.fenvonor.jiveX.tools.log.gui;

public class LogFilter {
	/**
	 * Static, so setAllCategoriesLabel changes it for all filters, but an existing filter keeps
	 * its allCategories flag until setCategory runs again.
	 */
	public static String ALL_CATEGORIES_LABEL = "Show All Categories";

	boolean allCategories;
	private String category;
	private int priority;
	private String searchText = "";
	private boolean searchTextEmpty = true;
	private String keyword = null;


	public LogFilter(String category, int priority) {
		setCategory(category);
		setPriority(priority);
	}
	

	public String getCategory() {
		return category;
	}

	/**
	 * Category must be non-null, since equals is called on it.
	 */
	public void setCategory(String category) {
		this.category = category;
		allCategories = category.equals(ALL_CATEGORIES_LABEL);
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
		// A null or whitespace-only search text counts as empty and disables the source check.
		searchTextEmpty = searchText == null
				|| searchText.trim().length() == 0;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean matches(LogEntry logEntry) {
		return matches(logEntry, false, null);
	}

	public boolean matches(LogEntry logEntry, boolean disregardPriority,
			LogSource entrySrc) {
		if ((entrySrc != null) && (entrySrc.getMode() == LogSource.MODE_FOUR)) {
			// a source in mode four accepts every entry
			return (true);
		}

		if (!allCategories && !logEntry.matchesCategory(category))
			return false;

		if ( !searchTextEmpty
				&& !logEntry.matchesSource(this.searchText)) {
			return (false);
		}

		// Entries at or above the filter priority pass: filter 3 rejects an entry of 2 and accepts
		// 3.
		if (!disregardPriority && this.priority > logEntry.getPriority())
			return false;

		if ((keyword != null) && (keyword.length() != 0)) {
			// The keyword is already lowercased by setKeyword, so only the entry text is lowered;
			// toString covers both message and detail.
			String logString = logEntry.toString().toLowerCase();
			if (logString.indexOf(this.keyword) < 0) {
				return false;
			}
		}
		
		return true;
	}

	
	public void setKeyword(String keyword) {
		// The trim and lowercase happen only for non-null input; a blank keyword becomes null,
		// which makes matches skip the keyword check.
		if ((keyword != null) && ((keyword = keyword.trim().toLowerCase()).length() == 0)) {
			keyword = null;
		}
		this.keyword = keyword;
	}
	
	
	public String getKeyword() {
		return (keyword);
		
	}

	
	public String getAllCategoriesLabel() {
		return ALL_CATEGORIES_LABEL;
	}

	public void setAllCategoriesLabel(String allCategoriesLabel) {
		ALL_CATEGORIES_LABEL = allCategoriesLabel;
	}

}
