/*
 * Copies Java VM crash reports into the application log when the application starts.
 * copyVMCrashToLog is the only public entry point, and a system property can turn it off. On Apple
 * systems it looks for Java crash reports in the system crash directory that mention the
 * application's packages. It logs only the one with the greatest path, and only if that path
 * differs from the one stored in a properties file in the user's home. On other systems it logs
 * every hs_err or javacore file in the working directory, then renames each to .bak so it is not
 * logged again. dumpLogfile writes the whole file as one error entry and hands that text to
 * analyzeCrashLogAndLogHints, which on Windows can log a hint and set an issue property.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.system.OSVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 Prüft, ob im Verzeichnis ein VM-Crashlog liegt und kopiert
 seinen Inhalt in den Systemlog.
 Die Datei wird anschließend umbenannt.
 */
public class VMCrashLogDetector
{
	/**
	 * Shared by all the static methods; dumpLogfile also receives it as a parameter.
	 */
	private static Logger logger =
		LoggerFactory.getInstance("jx.control.log");

	/**
	 * Throws nothing except ThreadDeath: an IOException is logged as a warning and any other
	 * Throwable as an error.
	 */
	public static void copyVMCrashToLog()
	{
		try
		{
			// Boolean.getBoolean is true only when the system property equals "true", ignoring
			// case.
			if (Boolean.getBoolean("jx.copyVMCrashToLog.disabled"))
			{
				return;
			}

			if (OSVersion.isApple())
			{
				copyVMCrashToLogApple();
			}
			else
			{
				copyVMCrashToLogLocal();
			}
		}
		catch (IOException e)
		{
			logger.warn("failed to copy log:" + e, e);
		}
		catch (Throwable t)
		{
			// ThreadDeath is rethrown so that stopping the thread still works.
			if (t instanceof ThreadDeath)
			{
				throw (ThreadDeath) t;
			}
			logger.error("failed to copy log:" + t, t);
		}
	}



	private static void copyVMCrashToLogApple()
		throws Exception
	{
		// A fixed, system-wide directory; if it is absent, the method logs a warning and does
		// nothing else.
		File crashlogDir = new File("/Library/Logs/CrashReporter");
		if (!crashlogDir.exists())
		{
			logger.warn("file not found: " + crashlogDir);
			return;
		}

		List matchingLog = new ArrayList();
		FileIterator fileIterator = createAppleFileIterator(crashlogDir);
		while (fileIterator.hasNext())
		{
			File file = fileIterator.nextFile();
			Reader reader = new FileReader(file);
			try
			{
				BufferedReader bufferedReader = new BufferedReader(reader);
				String line;
				while ((line = bufferedReader.readLine()) != null)
				{
					// Only reports mentioning "com/fenvonor" count, so crashes of other Java
					// programs in the shared directory are skipped.
					if (line.indexOf("com/fenvonor") != -1)
					{
						matchingLog.add(file);
						break;
					}
				}
				bufferedReader.close();
			}
			finally
			{
				reader.close();
			}
		}

		// Returning here means the properties file is neither read nor written.
		if (matchingLog.isEmpty())
		{
			return;
		}

		// File.compareTo orders by path name, so the last element is the lexicographically
		// greatest path.
		Collections.sort(matchingLog);

		File file = (File) matchingLog.get(matchingLog.size() - 1);
		File propFile =
			new File(System.getProperty("user.home",".") , ".jivex/crashlog.properties");
		Properties crashlogProperties  = new Properties();
		if (propFile.exists())
		{
			FileInputStream in = new FileInputStream(propFile);
			try
			{
				crashlogProperties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		// A missing lastCrashFile entry makes getProperty return null, so the report is logged;
		// the same report is skipped on the next start.
		if (!file.getPath().equals(crashlogProperties.getProperty("lastCrashFile")))
		{
			dumpLogfile(file, logger);
			crashlogProperties.setProperty("lastCrashFile", file.getPath());
		}

		// The parent directories must exist before FileOutputStream can create the file; the
		// properties are written again even when nothing changed.
		if (!propFile.getParentFile().exists())
		{
			propFile.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(propFile);
		try
		{
			crashlogProperties.store(out, "memorize last dumped CrashLog filename");
		}
		finally
		{
			out.close();
		}
	}

	private static void copyVMCrashToLogLocal()
	throws Exception
	{
		FileIterator fileIterator = createFileIterator(
				new File(System.getProperty("user.dir",".")));
		while (fileIterator.hasNext())
		{
			File file = fileIterator.nextFile();
			dumpLogfile(file, logger);

			// An old .bak is deleted first, because renameTo can fail when the target exists.
			File bakFile = new File(file.getPath() + ".bak");
			if (bakFile.exists())
			{
				bakFile.delete();
			}
			file.renameTo(bakFile);
			// The result of renameTo is ignored; success is judged by whether the .bak file
			// exists. On failure the original stays and is logged again at the next start.
			if (bakFile.exists())
			{
				logger.info("Logfile '" + file + "' renamed to '" + bakFile +"'");
			}
			else
			{
				logger.error("Failed to rename '" + file.getAbsolutePath()
						+ "' to '" + bakFile 
						+ "'.Logfile will be dumped again at next application start. Please remove it manually.");
			}
		}
	}
	
	static FileIterator createFileIterator(File directory)
	{
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// For example, "hs_err_pid1234.log" and "javacore.txt" pass the name test.
				boolean isHS_ERR = name.startsWith("hs_err_pid") && name.endsWith(".log");
				boolean isJavaCore = name.startsWith("javacore") && name.endsWith(".txt");
				File file = new File(dir,name);
				// Directories and unreadable files are rejected so that FileReader does not fail
				// on them later.
				return (isHS_ERR || isJavaCore) && file.isFile() && file.canRead();
			}
		};

		boolean sortByName		= true;
		boolean sortByNumbers	= true;
		FileIterator fileIterator = new FilteredFileIterator(
			directory, sortByName, sortByNumbers, filter, false);
		return fileIterator;
	}

	static FileIterator createAppleFileIterator(File directory)
	{
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Accepts names such as "java_2….crash"; the content is checked later for the
				// package string.
				boolean isJavaCrashLog = name.startsWith("java_2") && name.endsWith(".crash");
				File file = new File(dir,name);
				return isJavaCrashLog && file.isFile() && file.canRead();
			}
		};

		boolean sortByName		= true;
		boolean sortByNumbers	= true;
		FileIterator fileIterator = new FilteredFileIterator(
			directory, sortByName, sortByNumbers, filter, false);
		return fileIterator;
	}

	private static void dumpLogfile(File file, Logger logger)
	throws IOException
	{
		StringBuffer sb = new StringBuffer();
		Reader reader = new FileReader(file);
		try
		{
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			while ((line=bufferedReader.readLine()) != null)
			{
				sb.append(line);
				sb.append("\n");
			}
			bufferedReader.close();
		}
		finally
		{
			reader.close();
		}

		// Uses the default pattern and locale; a lastModified of 0 formats as the epoch.
		String crashDate = new SimpleDateFormat().format(new Date(file.lastModified()));
		String msg =
			"detected logfile of abnormal jvm termination\n"
				+ "\tfile='" + file.getAbsolutePath() + "' \n"
				+ "\tdate=" + crashDate + "\n"
				+ "\n--- start of logfile '" + file.getPath() + "' ---\n"
				+	sb.toString()
				+ "\n--- end of logfile '" + file.getPath() + "' ---\n\n";

		logger.error(msg);

		// The full message, header included, is searched, so the match can fall anywhere in it.
		analyzeCrashLogAndLogHints(msg);
	}

	/**
	Some crash logs can be analyzed and corresponding hints can be logged here.
	@param crashLogString The complete logged crashlog
	*/
	private static void analyzeCrashLogAndLogHints(String crashLogString)
	{
		String hint = null;
		
		// Only Windows crash patterns are checked; on other systems hint stays null.
		if (OSVersion.isWindows())
		{
			
			//
			// The SSE2.DLL seems to be incompatible with the encoded JPEG data.
			// We disable this SSE2 for future startups of jx.
			//
			if (crashLogString.indexOf("# C  [clib_jiio_sse2.dll") > 0)
			{
				hint = 
					"The SSE2.DLL within the clib.jar seems to be incompatible " +
					"with the encoded JPEG data and is therefore disabled. " +
					"Please set the property jx.clib_jiio_sse2.disabled=true " +
					"to disable the SSE2 support for the next start. " +
					"(filed as bug#8487). " +
					"(Because the SSE2 support will be disabled the encoding " +
					"and decoding of JPEG images will be slower.)";
				// The property is set before checkSSE2Disabled runs, so the check sees the new
				// value.
				Issues.getIssues().getProperties().setProperty("jx.clib_jiio_sse2.disabled" , "true");
				StartIssues.getStartIssues().checkSSE2Disabled();	
			}
			
			
			
		}	
		
		// Logged only when a known pattern matched; indexOf > 0 is enough because the message
		// always starts with header text.
		if (hint != null) 
		{
			logger.error("Possible hint for the previously listed crash: " + hint);
		}
	}
}
