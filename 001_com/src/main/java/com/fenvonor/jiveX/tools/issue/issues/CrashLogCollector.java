/*
 * Finds logs left by an earlier abnormal JVM exit and writes their full text to the control log.
 * copyVmCrashToLog picks a path by platform. On Apple it scans the system crash-report folder for
 * reports mentioning com/fenvonor and dumps only the newest, recording its path in a properties
 * file under the user's home so it is not dumped twice. Elsewhere it dumps each hs_err_pid*.log or
 * javacore*.txt found from the working directory and renames it to .bak. Each dumped text is then
 * checked for a known crash signature.
 */
package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileIterator.BaseFileIterator;
import com.fenvonor.tools.io.FileIterator.FilteredFileIterator;
import com.fenvonor.tools.issue.IssueManager;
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

public class CrashLogCollector {

    static private Logger logger = LoggerFactory.getInstance("jx.control.log");

    /**
     * Never lets an exception out except ThreadDeath: I/O failures are logged as warnings,
     * anything else as errors.
     */
    public static void copyVmCrashToLog() {
        try {
            // Setting the system property jx.copyVMCrashToLog.disabled to true skips all work on
            // every platform.
            if (Boolean.getBoolean("jx.copyVMCrashToLog.disabled")) {
                return;
            }

            if (OSVersion.isApple()) {
                copyAppleCrashReports();
            } else {
                renameOldLogFiles();
            }
        } catch (IOException e) {
            logger.warn("failed to copy log:" + e, e);
        } catch (Throwable e) {
            // thread termination must not be swallowed
            if (e instanceof ThreadDeath) {
                throw (ThreadDeath) e;
            }
            logger.error("failed to copy log:" + e, e);
        }
    }

    private static void copyAppleCrashReports() throws Exception {
        File appleCrashDir = new File("/Library/Logs/CrashReporter");

        if (!appleCrashDir.exists()) {
            logger.warn("file not found: " + appleCrashDir);
            return;
        }

        List crashFiles = new ArrayList();

        // A crash report is kept only if some line contains com/fenvonor.
        for (BaseFileIterator crashFileIterator = findJavaCrashFiles(appleCrashDir); crashFileIterator.hasNext();) {
            File crashFile = crashFileIterator.nextFile();

            // The reader is closed in the finally even when reading fails, and the first matching
            // line ends the scan of that file.
            Reader reader = new FileReader(crashFile);

            try {
                BufferedReader br = new BufferedReader(reader);

                String line;

                while ((line = br.readLine()) != null) {
                    if (line.indexOf("com/fenvonor") != -1) {
                        crashFiles.add(crashFile);
                        break;
                    }

                }

                br.close();
            } finally {
                reader.close();
            }
        }

        if (crashFiles.isEmpty()) {
            return;
        }

        // Files sort lexicographically by path, so the last element is the greatest path, and that
        // one is treated as the newest report.
        Collections.sort(crashFiles);

        File lastCrashFile = (File) crashFiles.get(crashFiles.size() - 1);

        // Settings are stored under user.home, or under the current directory when that property
        // is missing.
        File crashLogPropertyFile = new File(System.getProperty("user.home", "."), ".jivex/crashlog.properties");

        Properties crashLogSettings = new Properties();

        if (crashLogPropertyFile.exists()) {
            FileInputStream inputStream = new FileInputStream(crashLogPropertyFile);

            try {
                crashLogSettings.load(inputStream);
            } finally {
                inputStream.close();
            }
        }

        // Dumps only when the newest report differs from the one recorded last time; a missing
        // property compares unequal, so the first run always dumps.
        if (!lastCrashFile.getPath().equals(crashLogSettings.getProperty("lastCrashFile"))) {
            dumpLogFile(lastCrashFile, logger);

            crashLogSettings.setProperty("lastCrashFile", lastCrashFile.getPath());
        }

        // The settings file is rewritten on every run, even when nothing changed, so its folder
        // has to exist first.
        if (!crashLogPropertyFile.getParentFile().exists()) {
            crashLogPropertyFile.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = new FileOutputStream(crashLogPropertyFile);

        try {
            crashLogSettings.store(outputStream, "memorize last dumped CrashLog filename");
        } finally {
            outputStream.close();
        }
    }

    private static void renameOldLogFiles() throws Exception {
        // Renaming each dumped file to .bak moves it outside the filter's name patterns, so it is
        // not dumped again at the next start.
        BaseFileIterator fileIterator = findHsErrLogs(new File(System.getProperty("user.dir", ".")));

        while (fileIterator.hasNext()) {
            File logFile = fileIterator.nextFile();

            dumpLogFile(logFile, logger);

            File fileToRename = new File(logFile.getPath() + ".bak");

            // An existing .bak from an earlier run is removed first so that the rename can take
            // its name.
            if (fileToRename.exists()) {
                fileToRename.delete();
            }

            logFile.renameTo(fileToRename);

            // The result of renameTo is ignored; success is judged only by whether the .bak file
            // now exists.
            if (fileToRename.exists()) {
                logger.info("Logfile '" + logFile + "' renamed to '" + fileToRename + "'");
            } else {
                logger.error("Failed to rename '" + logFile.getAbsolutePath() + "' to '" + fileToRename
                        + "'." + "Logfile will be dumped again at next application start. Please remove it manually.");
            }
        }
    }

    /**
     * Accepts readable regular files named hs_err_pid*.log or javacore*.txt; e.g.
     * hs_err_pid4711.log matches, while hs_err_pid4711.log.bak does not.
     */
    static BaseFileIterator findHsErrLogs(File f) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean isOracleJvmFile = name.startsWith("hs_err_pid") && name.endsWith(".log");
                boolean isIbmJvmFile = name.startsWith("javacore") && name.endsWith(".txt");
                File file = new File(dir, name);

                return (isOracleJvmFile || isIbmJvmFile) && file.isFile() && file.canRead();
            }
        };

        return new FilteredFileIterator(f, true, true, filter, false);
    }

    /**
     * Accepts readable regular files whose names start with java_2 and end with .crash.
     */
    static BaseFileIterator findJavaCrashFiles(File f) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean isCrashFile = name.startsWith("java_2") && name.endsWith(".crash");
                File file = new File(dir, name);

                return isCrashFile && file.isFile() && file.canRead();
            }
        };

        return new FilteredFileIterator(f, true, true, filter, false);
    }

    /**
     * Reads the whole file line by line with line endings normalised to \n, and logs it as one
     * error entry. The entry holds the absolute path, the last-modified time in the default locale
     * format, and the text between start and end markers. The combined message is then passed on
     * for signature matching.
     */
    private static void dumpLogFile(File logFile, Logger logger) throws IOException {
        StringBuffer logFileContent = new StringBuffer();

        Reader reader = new FileReader(logFile);

        try {
            BufferedReader br = new BufferedReader(reader);

            String line;
            while ((line = br.readLine()) != null) {

                logFileContent.append(line).append("\n");
            }

            br.close();
        } finally {
            reader.close();
        }

        String timestamp = new SimpleDateFormat().format(new Date(logFile.lastModified()));

        String message = "detected logfile of abnormal jvm termination"
                + "\n\tfile='" + logFile.getAbsolutePath() + "' \n\tdate=" + timestamp
                + "\n\n--- start of logfile '" + logFile.getPath() + "' ---\n"
                + logFileContent.toString() + "\n--- end of logfile '" + logFile.getPath() + "' ---\n\n";

        logger.error(message);

        checkKnownCrashHints(message);
    }

    /**
     * Only on Windows, a crash frame in clib_jiio_sse2.dll sets jx.clib_jiio_sse2.disabled=true in
     * the issue settings and saves them so the setting applies at the next start; a failed save is
     * logged and the hint is still printed.
     */
    private static void checkKnownCrashHints(String crashLogMessage) {
        String hint = null;

        if (OSVersion.isWindows()) {
            // indexOf > 0 excludes a match at position 0, but the message always begins with fixed
            // text, so any occurrence in the log body counts.
            if (crashLogMessage.indexOf("# C  [clib_jiio_sse2.dll") > 0) {
                hint = "The SSE2.DLL within the clib.jar seems to be incompatible with the encoded JPEG data and is therefore disabled. " +
                        "Please set the property jx.clib_jiio_sse2.disabled=true to disable the SSE2 support for the next start. " +
                        "(filed as bug#8487). (Because the SSE2 support will be disabled the encoding and decoding of JPEG images will be slower.)";
                IssueManager.getInstance().getSettings().setProperty("jx.clib_jiio_sse2.disabled", "true");
                try {
                    IssueManager.getInstance().saveSettings();
                } catch (IOException e) {
                    logger.error("Failed to save the issue settings", e);
                }
            }
        }

        // At most one hint is logged, and it comes after the crash text itself.
        if (hint != null) {
            logger.error("Possible hint for the previously listed crash: " + hint);
        }
    }
}
