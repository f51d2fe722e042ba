package com.fenvonor.tools.io.filesystempoller;

import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.io.filesystempoller.queries.AbstractPollQuery;

import java.io.File;

/**
 *  Implementation of a PollJob that checks for a certain query on a defined
 *   folder. The method to determine if the query actually matched a file (or object
 *   in general) can be overwritten to add more sophisticated behaviour.
 * 
 * 
 */
public class FolderPollJob extends PollJob {


	private boolean recurse;

	/**
	 *  Creates a FolderPollJob operating on a defined folder until the
	 *   query matches. This implementation is NOT recursive.
	 *    
	 * @param folder              The folder where files are checked to match against
	 *                             the query.
	 * @param query               The query used according to run PollJobs.
	 * @param listener            The listener listening to PollJobs' events.
	 * @param removeAfterMatch    true, when the poll job should be removed 
	 *                             after the query matched.
	 * @param intervalMS          The interval used by the scheduler.
	 */
	public FolderPollJob(File folder, AbstractPollQuery query, PollMatchListener listener, boolean removeAfterMatch, long intervalMS) {
		// Delegates with recursion switched off.
		this(folder, false, query, listener, removeAfterMatch, intervalMS);
	}

	/**
	 *  Creates a FolderPollJob operating on a defined folder until the
	 *   query matches. 
	 *    
	 * @param folder              The folder where files are checked to match against
	 *                             the query.
	 * @param recurseIntoSubfolders  <code>true</code> when sub-folders of the given folder 
	 *                                should be checked too.
	 * @param query               The query used according to run PollJobs.
	 * @param listener            The listener listening to PollJobs' events.
	 * @param removeAfterMatch    true, when the poll job should be removed 
	 *                             after the query matched.
	 * @param intervalMS          The interval used by the scheduler.
	 */
	public FolderPollJob(File folder, boolean recurseIntoSubfolders, AbstractPollQuery query, PollMatchListener listener, 
			boolean removeAfterMatch, long intervalMS) {
		
		super(folder, query, listener, removeAfterMatch, intervalMS);
		
		recurse = recurseIntoSubfolders;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		try {
			// Iterate folder and check each file.
			boolean match = false;
			// The recursion flag is passed to FileIterator inverted.
			FileIterator fit = new FileIterator(this.getFile(), true, !this.recurse);
			while (fit.hasNext()) {
				File fi = fit.nextFile();
				if (this.getQuery().query(fi)) {
					match = true;
					// Every matching file fires its own event within a single run.
					fireMatch(new PollMatchEvent(fi, this.query.getMatchComment()));
				}
			}
			// Cancelling only after the full scan lets every match of this run be reported. The
			// job then stops before its next interval.
			if (this.removeAfterMatch && match)
				this.cancel();
		} catch (Exception e) {
			// The event names the folder, not a file. getMessage may be null, which gives
			// "EXCEPTION: null".
			fireError(new PollMatchEvent(this.file, "EXCEPTION: " + e.getMessage()));
			// Catching here keeps an exception from ending the Timer thread that all jobs share.
			logger.error("Error executing FolderPollJob.", e);
		}
	}
}
