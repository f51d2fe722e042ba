package com.fenvonor.jiveX.installer.util.backup;

import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Date;

/**
 * Determines the latest modification time of a directory and the files below it.
 *
 */
public class DirectoryDateInfo {
  /**
   * Date Formatter
   */
  private static SyncSimpleDateFormat DATEFORMAT_YYMMDD = SyncSimpleDateFormatFactory
      .getSyncSimpleDateFormat("yyyyMMdd");

  /**
   * Date Formatter
   */
  private static SyncSimpleDateFormat DATEFORMAT_YYMMDDHHMM = SyncSimpleDateFormatFactory
      .getSyncSimpleDateFormat("yyyyMMddHHmm");

  /**
   * Last Modified Time in Ticks of the Milliseconds
   */
  private long lastModifiedTime = 0L;

  /**
   * Date of the last modified Ticks
   */
  private Date lastModifiedDate = null;

  /**
   * Constructor
   * @param startDir the directory to check for a date
   * @throws IOException when the directory reading fails
   */
  public DirectoryDateInfo(File startDir) throws IOException {
    // The result is the maximum timestamp over the directory itself and every file the iterator
    // returns.
    FileIterator fit = new FileIterator(startDir);
    // The search starts from the directory's own time, so an empty directory still reports its own
    // modification time.
    this.lastModifiedTime = startDir.lastModified();
    // iterate through all files and find the latest modified file
    while (fit.hasNext()) {
      File file = fit.nextFile();
      long lastModified = file.lastModified();
      if (lastModified > this.lastModifiedTime) {
        this.lastModifiedTime = lastModified;
      }
    }
  }


  /**
   * gives the last modified date
   * @return the date of the last file that was modified in this directory
   */
  public Date getLastModifiedDate() {
    // The Date is built once on first use and reused; lastModifiedTime does not change after the
    // constructor.
    if (this.lastModifiedDate == null) {
      this.lastModifiedDate = new java.sql.Date(this.lastModifiedTime);
    }
    return this.lastModifiedDate;

  }

  /**
   * returns the last modified date as String
   * @return the last modified date formatted as yyyyMMdd
   */
  public String getLastModifiedDateString() {
    // The formatters are static and shared by all instances, so each format call holds that
    // formatter's lock.
    synchronized (DATEFORMAT_YYMMDD) {
      return DATEFORMAT_YYMMDD.format(this.getLastModifiedDate());
    }
  }

  /**
   * returns the last modified date as String
   * @return the last modified date and time formatted as yyyyMMddHHmm
   */
  public String getLastModifiedDateTimeString() {
    synchronized (DATEFORMAT_YYMMDDHHMM) {
      return DATEFORMAT_YYMMDDHHMM.format(this.getLastModifiedDate());
    }
  }


}
