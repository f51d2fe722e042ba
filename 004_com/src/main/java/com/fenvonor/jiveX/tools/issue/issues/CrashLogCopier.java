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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * copy vm crash data to jiveX log file
 */
public class CrashLogCopier
{
   private static Logger logger = LoggerFactory.getInstance("jx.control.log");  //$NON-NLS-1$

   /**
    * convert all log files from
    * <user.dir>/hs_err_pid[..].log and <user.dir>/javacore[..].txt
    * and
    * /Library/Logs/CrashReporter/java_2[..].crash (Apple only)
    * to jiveX log file.
    * Internal:
    * The dumped crash log file will be flagged for not beeing dumped again by
    * renaming the log file to a .bak file (windows like) or by saving the last 
    * dumped file name to a file (apple)
    */
   public static void copyVMCrashToLog()
   {
      // Any failure is only logged, so a crash log that cannot be copied never stops the caller.
      try
      {
         // do not execute if disabled
         if (Boolean.getBoolean("jx.copyVMCrashToLog.disabled"))  //$NON-NLS-1$
            return;

         // Apple keeps crash reports in a system directory and remembers the last one copied;
         // elsewhere the JVM error logs in user.dir are copied and then renamed.
         if (OSVersion.isApple())
            copyAppleCrashReports();
         else
            renameJvmErrorLogs();
      }
      catch (IOException e)
      {
         logger.warn("failed to copy log:" + e, e); //$NON-NLS-1$
      }
      catch (Throwable t)
      {
         // ThreadDeath is rethrown so that stopping the thread still works.
         if (t instanceof ThreadDeath)
            throw (ThreadDeath)t;
         logger.error("failed to copy log:" + t, t); //$NON-NLS-1$
      }
   }


   /**
    * On Apple systems jvm errors will be written to
    * /Library/Logs/CrashReporter/java_2[..].crash
    * <p/>
    * The CrashLogCopier looks for the most recent .crash file in crash reporter logs
    * directory. The crash log file will be copied to the log, but only if a new
    * crash file is available. This is checked via a property-file in <user-home>/.jivex
    *
    * @throws Exception if an unexpected error occurs
    */
   private static void copyAppleCrashReports() throws Exception
   {
      File fileDir = new File("/Library/Logs/CrashReporter");
      if (!fileDir.exists())
      {
         logger.warn("file not found: " + fileDir);
         return;
      }

      // list all java crashlogs
      List selectedFiles = new ArrayList();

      // Only readable files named java_2*.crash are visited (see CrashFileFilter).
      BaseFileIterator iter = listCrashFiles(fileDir);
      while (iter.hasNext())
      {
         // select all files involving com.fenvonor classes
         File actualFile = iter.nextFile();

         // read the log line by line (does not interpret utf8 specially)
         FileReader fileReader = new FileReader(actualFile);
         try
         {
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String line;
            while( (line = bufferedReader.readLine()) != null)
            {
               // One matching line is enough to select the file, so reading stops there.
               if (line.indexOf("com/fenvonor") != -1) //$NON-NLS-1$
               {
                  selectedFiles.add(actualFile);
                  break;
               }
            }

            bufferedReader.close();
         }
         finally
         {
            fileReader.close();
         }
      }

      // error checking
      if (selectedFiles.isEmpty())
         return;

      // sort list, and find largest java crash log
      Collections.sort(selectedFiles);
      // Files compare by path name, so the last entry has the greatest name. Only this single file
      // is dumped per run.
      File toDumpFile = (File)selectedFiles.get(selectedFiles.size() - 1);

      // aux file to memorize the last dumped CrashLog filename
      // usually this is: <user.home>/.jivex/crashlog.properties
      // Windows: C:\<userHome>\.jivex\crashlog.properties
      File auxFile = new File(System.getProperty("user.home", "."), //$NON-NLS-1$
         ".jivex/crashlog.properties"); //$NON-NLS-1$

      Properties auxProps = new Properties();
      // A missing aux file means nothing was dumped yet, so the chosen crash file is always
      // dumped.
      if (auxFile.exists())
      {
         FileInputStream fis = new FileInputStream(auxFile);
         try
         {
            auxProps.load(fis);
         }
         finally
         {
            fis.close();
         }
      }
      // if java crash log was not already copied, copy log and save its path in aux file
      if (!toDumpFile.getPath().equals(auxProps.getProperty("lastCrashFile")))
      {
         dumpLogFile(toDumpFile, logger);
         auxProps.setProperty("lastCrashFile", toDumpFile.getPath());
      }

      // create missing parent dir of aux property file
      if (!auxFile.getParentFile().exists())
         auxFile.getParentFile().mkdirs();
      // The aux file is rewritten on every run, even when nothing new was dumped.
      FileOutputStream fos = new FileOutputStream(auxFile);
      try
      {
         auxProps.store(fos, "memorize last dumped CrashLog filename");
      }
      finally
      {
         fos.close();
      }
   }


   /**
    * Dumps every matching log, then renames it so the filter no longer accepts it at the next
    * start, e.g. hs_err_pid123.log becomes hs_err_pid123.log.bak.
    */
   private static void renameJvmErrorLogs() throws Exception
   {
      BaseFileIterator iter =
         listJvmErrorFiles(new File(System.getProperty("user.dir", ".")));  //$NON-NLS-1$

      while (iter.hasNext())
      {
         File f = iter.nextFile();
         dumpLogFile(f, logger);

         /*
         * to ensure that the error logfile will not dumped several times a *.bak extension
         * will be added.
         */
         File bakFile = new File(f.getPath() + ".bak"); //$NON-NLS-1$
         // An older .bak of the same name is removed first, since File.renameTo may fail when the
         // target exists.
         if (bakFile.exists())
            bakFile.delete();

         f.renameTo(bakFile);
         // Success is judged by whether the .bak file exists afterwards.
         if (bakFile.exists())
            logger.info(
               "Logfile '" + f + "' renamed to '" + bakFile + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         else
            logger.error(
               "Failed to rename '" + f.getAbsolutePath() + "' to '" + bakFile + //$NON-NLS-1$ //$NON-NLS-2$
               "'.Logfile will be dumped again at next application " + //$NON-NLS-1$
               "start. Please remove it manually."); //$NON-NLS-1$
      }
   }


   static BaseFileIterator listJvmErrorFiles(File dir)
   {
      FilenameFilter filter = new JvmErrorLogFilter();
      return new FilteredFileIterator(dir, true, true, filter, false);
   }


   static BaseFileIterator listCrashFiles(File dir)
   {
      FilenameFilter filter = new CrashFileFilter();
      return new FilteredFileIterator(dir, true, true, filter, false);
   }


   /**
    * append the content of attached <code>file</code> to logger
    * as error msg.
    *
    * @param file         the file to append
    * @param logger       a logger
    * @throws IOException if any error occurs while reading the file content
    */
   private static void dumpLogFile(File file, Logger logger)
      throws IOException
   {
      // Reads with the platform default charset; every line is appended with "\n", whatever its
      // original line ending.
      StringBuffer sb = new StringBuffer();
      FileReader fileReader = new FileReader(file);
      try
      {
         BufferedReader bufferedReader = new BufferedReader(fileReader);
         String line;
         while ((line = bufferedReader.readLine()) != null)
         {
            sb.append(line);
            sb.append("\n"); //$NON-NLS-1$
         }
         bufferedReader.close();
      }
      finally
      {
         fileReader.close();
      }


      // The date shown is the file's last modification time, in the default locale's
      // SimpleDateFormat pattern.
      String date = new SimpleDateFormat().format(new Date(file.lastModified()));

      String logMsg =
         "detected logfile of abnormal jvm termination\n" +//$NON-NLS-1$
         "\tfile='" + file.getAbsolutePath() + "' \n" +//$NON-NLS-1$ //$NON-NLS-2$
         "\tdate=" + date + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
         "\n" +//$NON-NLS-1$
         "--- start of logfile '"+file.getPath()+"' ---\n" + //$NON-NLS-1$ //$NON-NLS-2$
         sb.toString() + "\n" + //$NON-NLS-1$
         "--- end of logfile '"+file.getPath()+"' ---\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
      logger.error(logMsg);
      // Every dumped log is also scanned for known crash patterns.
      reportCrashHint(logMsg);
   }

   private static void reportCrashHint(String crash)
   {
      String hint = null;
      // indexOf > 0 is enough because the message starts with a fixed header, so a match can never
      // be at position 0.
      if(OSVersion.isWindows() && crash.indexOf("# C  [clib_jiio_sse2.dll")>0)
      {
         hint ="The SSE2.DLL within the clib.jar seems to be incompatible with the " +
               "encoded JPEG data and is therefore disabled. Please set the property " +
               "jx.clib_jiio_sse2.disabled=true to disable the SSE2 support for the " +
               "next start. (filed as bug#8487). (Because the SSE2 support will be " +
               "disabled the encoding and decoding of JPEG images will be slower.)";
         // The setting is saved at once, so the next start runs with SSE2 support disabled. Other
         // crashes produce no hint.
         IssueManager.getInstance().getSettings().setProperty("jx.clib_jiio_sse2.disabled", "true");
         try {
             IssueManager.getInstance().saveSettings();
         } catch (IOException e) {
             logger.error("Failed to save the issue settings", e);
         }
      }
      if(hint != null)
         logger.error("Possible hint for the previously listed crash: "+hint);
   }
}
