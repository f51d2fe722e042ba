package com.fenvonor.tools.io.filesystempoller;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.filesystempoller.queries.AbstractPollQuery;

import java.io.File;
import java.util.TimerTask;

/**
 *  PollJob is a base class for all Jobs which check the filesystem in 
 *   intervals by determining a defined query.
 * 
 * 
 */
public class PollJob extends TimerTask {

	protected static final Logger logger = LoggerFactory.getInstance("PollJob");
	
	protected File file;
	protected boolean removeAfterMatch;
	protected AbstractPollQuery query;
	/**
	 * The listener is optional. With none set, fireMatch and fireError do nothing.
	 */
	protected transient PollMatchListener listener = null;
	/**
	 * FilesystemPoller reads this once when scheduling. Changing it later does not alter the
	 * period of a job already scheduled.
	 */
	protected long intervalMS;

	/**
	 *  Creates a PollJob.
	 * 
	 * @param file
	 * @param query
	 * @param listener
	 * @param removeAfterMatch
	 * @param intervalMS
	 */
	public PollJob(File file, AbstractPollQuery query, PollMatchListener listener, boolean removeAfterMatch, long intervalMS) {

		super();
		this.file = file;
		this.query = query;
		this.listener = listener;
		this.removeAfterMatch = removeAfterMatch;
		this.intervalMS = intervalMS;
	}


	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isRemoveAfterMatch() {
		return removeAfterMatch;
	}

	public void setRemoveAfterMatch(boolean removeAfterMatch) {
		this.removeAfterMatch = removeAfterMatch;
	}

	public AbstractPollQuery getQuery() {
		return query;
	}

	public void setQuery(AbstractPollQuery query) {
		this.query = query;
	}
	
	
	/**
	 * Fire query matched.
	 * 
	 * @param event
	 */
	protected void fireMatch(PollMatchEvent event) {

		if (this.listener != null)
			this.listener.queryMatched(event);
	}

	/**
	 * Fire error.
	 * 
	 * @param event
	 */
	protected void fireError(PollMatchEvent event) {

		if (this.listener != null)
			this.listener.queryError(event);
	}

	
	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {

		try {
			// Without removeAfterMatch, a lasting match fires again on every run.
			if (this.query.query(this.file)) {
				this.fireMatch(new PollMatchEvent(file, this.query.getMatchComment()));
				
				if (removeAfterMatch) {
					// Calling cancel from within run lets this run finish and prevents any later
					// runs.
					this.cancel();	
				}
			}
		} catch (Exception e) {
			// Catching keeps one failing query from stopping the shared Timer thread and, with it,
			// every other job.
			fireError(new PollMatchEvent(file, "EXCEPTION: " + e.getMessage()));
			logger.error("Error executing PollJob.", e);
		}
	}


	/**
	 * @return Returns the intervalMS.
	 */
	public long getIntervalMS() {
		return intervalMS;
	}


	/**
	 * @param intervalMS The intervalMS to set.
	 */
	public void setIntervalMS(long intervalMS) {
		this.intervalMS = intervalMS;
	}
}
