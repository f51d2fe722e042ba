package com.fenvonor.log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A file appender that starts a new log file each day: on the first event of a new day the
 * current file is renamed to "file.yyyy-MM-dd" (the day it was written) and a new file is opened.
 * Of the backups in the log directory only the newest MaxBackupIndex are kept (0 keeps all).
 */
public class DailyBackupFileAppender extends FileAppender {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private int maxBackupIndex = 4;

	/** The day (yyyy-MM-dd) the current file belongs to. */
	private String currentDay;

	public DailyBackupFileAppender() {
	}

	public void setMaxBackupIndex(final int maxBackupIndex) {
		this.maxBackupIndex = maxBackupIndex;
	}

	@Override
	public void activateOptions() {
		super.activateOptions();
		if (fileName != null) {
			final File file = new File(fileName);
			final long modified = file.exists() ? file.lastModified() : System.currentTimeMillis();
			currentDay = format(new Date(modified));
		}
	}

	@Override
	protected void subAppend(final LoggingEvent event) {
		final String today = format(new Date(event.getTimeStamp()));
		if (currentDay != null && !today.equals(currentDay)) {
			try {
				rollOver(today);
			} catch (IOException e) {
				LogLog.error("rollOver() failed.", e);
			}
		}
		super.subAppend(event);
	}

	private static String format(final Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * Renames the current file to its day's backup name, opens a new file and removes the oldest
	 * backups beyond MaxBackupIndex.
	 */
	void rollOver(final String today) throws IOException {
		final File file = new File(fileName);
		final File backup = new File(fileName + "." + currentDay);
		closeFile();
		if (backup.exists() && !backup.delete()) {
			LogLog.error("Could not delete old backup " + backup);
		}
		if (!file.renameTo(backup)) {
			LogLog.error("Could not rename " + file + " to " + backup);
		}
		currentDay = today;
		setFile(fileName, false, bufferedIO, bufferSize);
		deleteOldBackups(file);
	}

	private void deleteOldBackups(final File file) {
		if (maxBackupIndex <= 0) {
			return;
		}
		final File dir = file.getAbsoluteFile().getParentFile();
		final File[] found = dir.listFiles(new FileFilter() {

			/**
			 * Accepts only the log file's daily backups: its name followed by "." and a yyyy-MM-dd day.
			 * For example, "server.log" matches "server.log.2020-01-31" but not "oldserver.txt".
			 */
			public boolean accept(File pathname) {
				String candidateName = pathname.getName();
				String backupPrefix = new File(getFile()).getName() + ".";
				if (candidateName.startsWith(backupPrefix)
						&& candidateName.substring(backupPrefix.length()).matches("\\d{4}-\\d{2}-\\d{2}")) {
					return true;
				}
				return false;
			}
		});
		if (found == null) {
			return;
		}
		// The file just opened is no backup and is never counted.
		final File[] backups = Arrays.stream(found).filter(f -> !f.getName().equals(file.getName())).toArray(File[]::new);
		if (backups.length <= maxBackupIndex) {
			return;
		}
		// The date suffix sorts in time order, so the oldest backups come first.
		Arrays.sort(backups, Comparator.comparing(File::getName));
		for (int i = 0; i < backups.length - maxBackupIndex; i++) {
			if (!backups[i].delete()) {
				LogLog.error("Could not delete old backup " + backups[i]);
			}
		}
	}
}
