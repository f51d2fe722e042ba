/*
 * Deletes old set records from the database at most once a day. The check runs only when a caller
 * invokes cleanupIfDue; there is no timer of its own. The retention in days is read from the
 * general settings on each run, and a value of zero or less turns deletion off.
 */
package com.fenvonor.dicommail.telemedicineset;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A daily process to remove old database entries.
 * 
 */
public class TelemedicineSetCleaner {
	
	private final DicomMailConfigurationImpl configuration;
	
	private final Logger logger;

	/**
	 * Starts at 0, so the first cleanupIfDue call always runs a cleanup.
	 */
	private long nextCleanupTime;

	public TelemedicineSetCleaner(final DicomMailConfigurationImpl configuration, final Logger logger) {
		this.configuration = configuration;
		this.logger = logger;
	}

	/**
	 * Cleanup if a cleanup is due.
	 */
	public void cleanupIfDue() {
		final long now = System.currentTimeMillis();
		if (now > this.nextCleanupTime) {
			// Next cleanup in 1 day
			this.nextCleanupTime = now + TimeUnit.DAYS.toMillis(1);
			// The next time is set before removal is tried, so a failed removal is only logged and
			// retried a day later, not on every call.
			try {
				removeOldEntries();
			} catch (final Exception e) {
				this.logger.error("Failed delete old X-TELEMEDICINE-SET database entries!", e);
			}
		}
	}

	/**
	 * Remove old entries from the database.
	 * 
	 * @throws InterruptedException
	 * @throws Exception
	 */
	private void removeOldEntries() throws InterruptedException, Exception {
		final int deleteStatisticsInterval = this.configuration.getDicomMailGeneralSettings().getDeleteStatisticsAfterDays();
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("Start removing DICOM mail message set database entries older than " + Integer.toString(deleteStatisticsInterval) + " days");
		}
		if (deleteStatisticsInterval > 0) {
			// Delete all previous entries
			final Date toDate = DateUtils.addDays(deleteStatisticsInterval * -1);
			// The session is closed in finally even when open or the delete throws; the exception
			// then reaches cleanupIfDue, which logs it.
			final ConfigurationSession session = configuration.getSession();
			try {
				session.open();
				session.getXTelemedicineSetDao().deleteOlderThan(session, toDate);
			} finally {
				session.close();
			}
		}
	}



}
