/*
 * Deletes X-TELEMEDICINE-SET database entries older than the configured statistics retention, and
 * runs at most once per day through runIfDue. The next run time starts at zero, so the first call
 * runs at once, and a failure is logged, not thrown.
 */
package com.fenvonor.dicommail.telemedicine;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class OldEntryCleaner {

	private final DicomMailConfigurationManager config;
	private final Logger logger;
	private long nextCleanupTime;
	
	public OldEntryCleaner(DicomMailConfigurationManager config, Logger logger) {
		this.config = config;
		this.logger = logger;
		
	}

	/** Deletes the old entries, at most once a day. */
	public void runIfDue() {
		final long now = System.currentTimeMillis();
		if( now > nextCleanupTime ) {
			// The next run is set before the attempt, so a failed cleanup waits a full day instead
			// of retrying on every call.
			this.nextCleanupTime = now + TimeUnit.DAYS.toMillis(1);
			try {
				deleteOldEntries();
			} catch( Exception error ) {
				logger.error( "Failed delete old X-TELEMEDICINE-SET database entries!", error );
			}
		}
	}

	private void deleteOldEntries() throws Exception {
		int delStatsAfterDays = config.getDicomMailGeneralSettings().getDeleteStatisticsAfterDays();
			
		if( logger.debugIsEnabled() ) {
			logger.debug("Start removing DICOM mail message set database entries older than " + Integer.toString(delStatsAfterDays) + " days");
		}

		// Zero or a negative setting turns deletion off; otherwise the negated day count is passed
		// to DateUtils.addDays to get the cutoff.
		if( delStatsAfterDays > 0 ) {
			deleteEntriesBefore( DateUtils.addDays(delStatsAfterDays * -1) );
		}
	}

	private void deleteEntriesBefore(Date earlierThanTime) throws Exception {
		DicomMailDaoSession session = config.openSession();
		
		try {
			session.open();
			session.getDicomMailXTelemedicineSet().deleteUpdatedBefore(session, earlierThanTime);
		} finally {
			// Closing in finally releases the session even when the delete throws.
			session.close();
		}
	}
	
}
