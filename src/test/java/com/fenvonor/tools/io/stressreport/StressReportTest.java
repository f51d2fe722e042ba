/*
 * Runs StressReport.main on a temporary tree of series folders while System.out is captured, then
 * checks both the printed text and the log file. The run helper swaps standard output for a buffer
 * and restores it in finally, so a failing run cannot leave later tests printing into the buffer.
 */
package com.fenvonor.tools.io.stressreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StressReportTest
{
	@TempDir
	Path dir;

	private String run(String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			StressReport.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void readsEverySeriesOnceAndLogsTheRunToTheFile() throws Exception
	{
		// Three series hold two files each; the fourth folder below holds one.
		Path images = Files.createDirectory(dir.resolve("images"));
		for (String series : new String[] { "s1", "s2", "s3" })
		{
			Path folder = Files.createDirectory(images.resolve(series));
			Files.write(folder.resolve("1.dcm"), new byte[4096]);
			Files.write(folder.resolve("2.dcm"), new byte[4096]);
		}
		// a series with an odd number of files is skipped; each valid one is read via both paths
		Files.write(Files.createDirectory(images.resolve("odd")).resolve("1.dcm"), new byte[4096]);
		Path log = dir.resolve("stress.log");

		// The same folder is given for -dir and -unc, with two runs and verbose output.
		String out = run("-dir", images.toString(), "-unc", images.toString(), "-fileSuffix", ".dcm", "-log", log.toString(),
				"-runs", "2", "-verbose");

		// All four folders are counted as series, including the one that is skipped later.
		assertTrue(out.contains("Found 4 series directories."), out);
		assertTrue(out.contains("Test run #1 completed."), out);
		assertTrue(out.contains("All available image data read. Aborting..."), out);
		// Splitting gives one more piece than there are matches: three valid series, each read
		// along two paths, make six loads of one image each.
		assertEquals(6, out.split("Loading 1 images from folder: " + images.toAbsolutePath(), -1).length - 1, out);
		String logged = Files.readString(log);
		// The log file receives the same series count as the console plus the final completion
		// line.
		assertTrue(logged.contains("Found 4 series directories."), logged);
		assertTrue(logged.contains("All test runs completed."), logged);
	}
}
