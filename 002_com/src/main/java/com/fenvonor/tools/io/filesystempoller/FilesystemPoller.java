package com.fenvonor.tools.io.filesystempoller;

import com.fenvonor.tools.io.filesystempoller.queries.AbstractPollQuery;

import java.io.File;
import java.util.Timer;

/**
 *  FilesystemPoller allows to poll for files in the file system using
 *   queries. It internally uses a daemon Timer, so it does not keep
 *   the JVM alive.
 * <br><br>
 * 
 *  The FilesystemPoller is a singleton and can be fetched by calling 
 *   {@link #getInstance()} only.
 *  
 * 
 */
public class FilesystemPoller {

	/**
	 * One daemon thread runs every job in turn, so a slow query delays all the others.
	 */
	private Timer timer = new Timer(true);
	
	private static FilesystemPoller instance = null;
	
	private FilesystemPoller() {
	}	
	
	public static FilesystemPoller getInstance() {
		if (instance == null) {
			instance = new FilesystemPoller();
		}
		return instance;
	}
	
	public void addQuery(PollJob query) {
		// The first run is immediate, then runs repeat with a fixed delay. Timer rejects an
		// interval of 0 or less, and a PollJob can be scheduled only once.
		timer.schedule(query, 0, query.getIntervalMS());
	}
	
	public void addQuery(File file, AbstractPollQuery query, PollMatchListener listener, boolean removeAfterMatch, long intervalMS) {
		addQuery(new PollJob(file, query, listener, removeAfterMatch, intervalMS));
	}
}
