/*
 * Checks the daily rollover of a log4j file appender in a JUnit temporary directory. A log file
 * last modified a day ago gets renamed with that day's date suffix when the first event arrives,
 * and dated backups beyond the configured count are deleted. Each test seeds the directory, sets
 * the appender up through its setters, calls activateOptions before appending, and closes it
 * before reading the files back.
 */
package com.fenvonor.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DailyBackupFileAppenderTest {

	@TempDir
	Path dir;

	@Test
	void firstEventOfNewDayMovesYesterdaysFileToBackupAndPrunesOldBackups() throws Exception {
		File log = dir.resolve("app.log").toFile();
		Files.write(log.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		// One day before now, so the seeded file's date differs from today's and the first append
		// finds a day change.
		long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
		// setLastModified returns false when the time could not be set, and the rollover depends
		// on this timestamp.
		assertTrue(log.setLastModified(yesterday));
		// Two old dated backups. With a limit of two, adding yesterday's backup makes three, so
		// only the earlier of these two is expected to go.
		Files.write(dir.resolve("app.log.2000-01-01"), new byte[0]);
		Files.write(dir.resolve("app.log.2000-01-02"), new byte[0]);

		DailyBackupFileAppender appender = new DailyBackupFileAppender();
		appender.setLayout(new PatternLayout("%m%n"));
		appender.setFile(log.getPath());
		appender.setAppend(true);
		appender.setMaxBackupIndex(2);
		// Must come after the setters, because log4j opens the configured file in activateOptions.
		appender.activateOptions();
		appender.append(new LoggingEvent("x", Logger.getLogger("test"), Level.INFO, "new", null));
		appender.close();

		// The backup name is the log path, a dot and yesterday's date in yyyy-MM-dd, the same
		// pattern the seeded backups use.
		File backup = new File(log.getPath() + "." + new SimpleDateFormat("yyyy-MM-dd").format(new Date(yesterday)));
		assertEquals("old\n", Files.readString(backup.toPath()));
		// PatternLayout's %n writes the platform line separator, so the expected text uses
		// System.lineSeparator rather than a fixed newline.
		assertEquals("new" + System.lineSeparator(), Files.readString(log.toPath()));
		assertFalse(dir.resolve("app.log.2000-01-01").toFile().exists());
		assertTrue(dir.resolve("app.log.2000-01-02").toFile().exists());
	}

	@Test
	void pruningKeepsOtherFilesThatShareTheLogName() throws Exception {
		File log = dir.resolve("app.log").toFile();
		Files.write(log.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(log.setLastModified(System.currentTimeMillis() - 24L * 3600 * 1000));
		// Shares the log's base name but has no dated suffix, and must survive pruning even with a
		// backup limit of one.
		Files.write(dir.resolve("app-notes.txt"), new byte[0]);

		DailyBackupFileAppender appender = new DailyBackupFileAppender();
		appender.setLayout(new PatternLayout("%m%n"));
		appender.setFile(log.getPath());
		appender.setMaxBackupIndex(1);
		appender.activateOptions();
		appender.append(new LoggingEvent("x", Logger.getLogger("test"), Level.INFO, "new", null));
		appender.close();

		assertTrue(dir.resolve("app-notes.txt").toFile().exists());
	}
}
