package com.fenvonor.log.gui;

/**
 * Base interface for objects providing a log viewer space for the
 * {@link LogDialog}. Each new log viewer component must implement this
 * interface.
 * 
 * 
 */
public interface LogViewer
{
  /**
   * Sets a minimum log level.
   * 
   * @param level
   *          int with log level
   */
  public void setMinimumLevel(int level);

  /**
   * Loads a log file given by parameter.
   * 
   * @param fileName
   *          File locator for log file
   * @param forceLoading
   *          indicates if loading should be forced
   * @throws Exception
   *          if loading fails
   */
  public void loadLogFile(String fileName, boolean forceLoading) throws Exception;

  /**
   * Refreshs the current log viewer.
   */
  public void refresh();

  /**
   * Selects and displays given {@link LogFileListEntry} in log dialog.
   * 
   * @param entry
   *          {@link LogFileListEntry} to select.
   */
  public void selectEntry(LogFileListEntry entry);

  /**
   * Clears the display area for all actual entries.
   */
  public void clearDisplay();

  /**
   * Hides the actual dialog.
   */
  public void hideDialog();

  /**
   * Returns selected text of log.
   * 
   * @return selected text of log.
   */
  public String getSelectedText();

  /**
   * Returns the currently selected log file entry.
   * 
   * @return the currently selected entry
   */
  public LogFileListEntry getSelectedEntry();

}
