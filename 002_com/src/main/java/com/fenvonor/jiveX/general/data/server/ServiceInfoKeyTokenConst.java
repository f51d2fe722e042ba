/*
 * Supplies fixed string keys for service status entries: socket settings, thread counts, Jetty
 * status, a placeholder for unknown values, counters for URLShare and study processing, and counts
 * of handled, imported and failed files. Most values are readable phrases with spaces, so each key
 * must be used exactly as written.
 */
package com.fenvonor.jiveX.general.data.server;

public class ServiceInfoKeyTokenConst {

	/**
	 * Private so no instance can be made; the constants are reached only through the class name.
	 */
	private ServiceInfoKeyTokenConst() {
	}
	
	public static final String PORT = "Port";
	public static final String BACKLOG = "Backlog";
	public static final String USEDBPOOL = "UseDBPool";
	public static final String CURRENT_MAX_NUMBER_THREADS = "Max number of threads";
	public static final String CURRENT_NUMBER_THREADS = "Current number of threads";
	public static final String CURRENT_NUMBER_IDLE_THREADS = "Current number of idle threads";

	public static final String SSL_CONFIGURATION = "SSL Configuration";
	// Jetty 
	public static final String JETTY_LOW_ON_THREADS = "Is low on threads?";
	/**
	 * The value ends in a space, so text appended to it reads as a separate word; trimming it
	 * would change the key.
	 */
	public static final String JETTY_HANDLER = "Handler ";

	public static final String UNKNOWN_VALUE = "<UNKNOWN>";

	public static final String URL_SHARE_CODES_PROCESSED = "URLShare Codes processed";
	public static final String URL_SHARE_CODES_PROCESSED_LAST_RUN = "URLShare Codes processed last run";
	public static final String URL_SHARE_ENTRIES_PROCESSED = "URLShare Entries processed";
	public static final String URL_SHARE_ENTRIES_PROCESSED_LAST_RUN = "URLShare Entries processed last run";
	public static final String STUDIES_PROCESSED = "Studies processed";
	public static final String STUDIES_PROCESSED_LAST_RUN = "Studies processed last run";

	/**
	 * Unlike the keys above, these three use underscores instead of spaces, and the failed-files
	 * value says erroneous.
	 */
	public static final String FIS_NUMBER_OF_HANDLED_FILES = "Number_of_handled_files";
	public static final String FIS_NUMBER_OF_IMPORTED_FILES = "Number_of_imported_files";
	public static final String FIS_NUMBER_OF_FAILED_FILES = "Number_of_erroneous_files";
	
}
