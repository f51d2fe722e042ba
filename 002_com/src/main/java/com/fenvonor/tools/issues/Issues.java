/*
 * Keeps a process-wide registry of issues, mapped by ID, with a showAtStart and a since value per
 * issue persisted in a properties file. getIssues creates the single instance, whose constructor
 * locates the settings file and loads it. addIssue applies any stored settings to the issue, logs
 * it at a level chosen by type and showAtStart, and notifies listeners. removeIssue copies the
 * issue's values back into settings before dropping it, and saveSettings writes the settings for
 * all current issues to the file.
 */
package com.fenvonor.tools.issues;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.event.EventListenerList;

public class Issues {

  private final static String LINE_BREAK = "\n";

  private static Logger logger = LoggerFactory.getInstance("jx.util.issue");

  private static Issues instance = null;

  /**
   * Stays null when jx.issue.settings.path is set to a blank string; loadSettings and saveSettings
   * then do nothing.
   */
  private File SETTINGS_FILE;

  private Map map;

  private Properties settings;

  private EventListenerList listenerList = null;

  /**
   * The path property takes precedence. Otherwise the filename property (default
   * issue_settings.properties) is used as is when absolute and placed under user.home/.jivex/
   * otherwise, so a relative "x.properties" becomes <user.home>/.jivex/x.properties.
   */
  private Issues() {
    this.map = new HashMap();
    this.settings = new Properties();
    String issue_settings_path = System.getProperty("jx.issue.settings.path", null);
    if (issue_settings_path == null) { // not set explicitly (set to "" to suppress using settings file)
      String issue_settings_filename = System.getProperty("jx.issue.settings.filename", null);
      if (issue_settings_filename == null) {
        logger.warn("property jx.issue.settings.filename not set.");
        issue_settings_filename = "issue_settings.properties";
      }
      File testFile = new File(issue_settings_filename); // path is already set in filename (relative or absolute)
      if (testFile.isAbsolute()) {
        SETTINGS_FILE = testFile;
      } else {
        SETTINGS_FILE = new File(System.getProperty("user.home", "."), ".jivex/" + issue_settings_filename);
      }
    } else {
      if (issue_settings_path.trim().length() == 0) { // if set to "", use no settings file
        return;
      }
      SETTINGS_FILE = new File(issue_settings_path);
    }

    // A failed load is only logged; the instance is still created, with empty settings.
    try {
      loadSettings();
    } catch (Exception e) {
      logger.warn(e, e);
    }

    // An empty file is created so that saveSettings, which writes only to an existing writable
    // file, can store settings later.
    if (!SETTINGS_FILE.exists()) {
      try {
        SETTINGS_FILE.getParentFile().mkdirs();
        new FileOutputStream(SETTINGS_FILE, true).close(); // create empty file
      } catch (Exception e) {
        logger.info("can not write to " + SETTINGS_FILE + ":" + e, e);
      }
    }
  }

  /**
   * Synchronized so that concurrent first calls share one instance.
   */
  public synchronized static Issues getIssues() {
    if (instance == null) {
      instance = new Issues();
    }
    return instance;
  }

  public void addIssue(Issue issue) {
    String id = issue.getID();
    // When an issue with the same ID is replaced, removing the old one first writes its values
    // into settings, so updateIssueFromSettings gives the new issue the old showAtStart and since.
    if (map.get(id) != null) {
      removeIssue(id); // otherwise settings entry would also be removed!
    }
    map.put(id, issue);
    updateIssueFromSettings(issue);
    String issueTitleText = issue.getTitle().getText();
    Object[] msgObjects = issue.getDescription().getMsgObjects();
    StringBuilder issueDescriptionText = new StringBuilder();
    if (msgObjects != null) {
      for (Object object : msgObjects) {
        issueDescriptionText.append(String.valueOf(object)).append(LINE_BREAK);
      }
    }
    // A NO_GO issue is logged as fatal regardless of showAtStart; any other issue is logged as a
    // warning when shown at start and as info otherwise.
    if (issue.getType() == Issue.TYPE_NO_GO) {
      StringBuilder sb = new StringBuilder();
      sb.append("detected NO_GO issue:" + issue.getID()).append(LINE_BREAK);
      sb.append(issueTitleText).append(LINE_BREAK);
      sb.append(issueDescriptionText).append(LINE_BREAK);
      logger.fatal(sb.toString());
    } else if (issue.getShowAtStart()) {
      StringBuilder sb = new StringBuilder();
      sb.append("detected issue:" + issue.getID()).append(LINE_BREAK);
      sb.append(issueTitleText).append(LINE_BREAK);
      sb.append(issueDescriptionText).append(LINE_BREAK);
      logger.warn(sb.toString());
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append("detected issue:" + issue.getID()).append(LINE_BREAK);
      sb.append(issueTitleText).append(LINE_BREAK);
      sb.append(issueDescriptionText).append(LINE_BREAK);
      logger.info(sb.toString());
    }

    // Listeners are notified only after the issue is stored, updated from settings and logged.
    IssuesEvent event = new IssuesEvent(this, IssuesEvent.TYPE_ADDED, issue);
    fireIssuesListenerHandleIssuesEvent(event);
  }

  public void removeIssue(String id) {
    Issue issue = getIssue(id);
    if (issue != null) {
      updateSettingsFromIssue(issue);
      map.remove(id);
      IssuesEvent event = new IssuesEvent(this, IssuesEvent.TYPE_REMOVED, issue);
      fireIssuesListenerHandleIssuesEvent(event);
    }
  }

  /**
   * removes all issues from memory, keeping their settings.
   */
  public void removeAllIssues() {
    // Iterates over a copy of the key set because removeIssue removes entries from the map.
    Iterator keys = new HashSet(map.keySet()).iterator();
    while (keys.hasNext()) {
      removeIssue((String) keys.next());
    }
  }

  public Issue getIssue(String id) {
    return (Issue) map.get(id);
  }

  public Issue[] getIssueArray() {
    return (Issue[]) map.values().toArray(new Issue[map.size()]);
  }

  /**
   * Returns the live Properties object; changes to it affect what saveSettings writes.
   */
  public Properties getProperties() {
    return settings;
  }

  public File getSettingFile() {
    return SETTINGS_FILE;
  }

  public void loadSettings() throws IOException {
    // A missing file, or having no settings file at all, is not an error.
    if (SETTINGS_FILE == null || !SETTINGS_FILE.exists()) {
      return;
    }
    InputStream in = new FileInputStream(SETTINGS_FILE);
    try {
      loadSettings(in);
    } finally {
      in.close();
    }
  }

  private void loadSettings(InputStream in) throws IOException {
    settings.load(in);
    Issue[] issue = getIssueArray();
    // Loading after issues were added re-applies the stored values to those issues.
    for (int n = 0; n != issue.length; n++) {
      updateIssueFromSettings(issue[n]);
    }
  }

  private void updateIssueFromSettings(Issue issue) {
    String id = issue.getID();
    // Boolean.valueOf treats anything other than "true" (ignoring case) as false. Only a true
    // value can be turned off by a stored setting.
    if (issue.getShowAtStart()) { // Never override programmatically defined boolean!
      String s = settings.getProperty(id + ".showAtStart", "true");
      boolean showAtStart = Boolean.valueOf(s).booleanValue();
      issue.setShowAtStart(showAtStart);
    }
    // Without a stored value the issue gets the current time, which later saves persist as the
    // time the issue was first seen.
    String since = settings.getProperty(id + ".since", Long.toString(System.currentTimeMillis()));
    issue.setSince(Long.parseLong(since));
  }

  public void saveSettings() throws IOException {
    if (SETTINGS_FILE == null) {
      return;
    }
    // If the file is missing or not writable, nothing is written and only a warning is logged.
    if (SETTINGS_FILE.exists() && SETTINGS_FILE.canWrite()) {
      File parentFile = SETTINGS_FILE.getParentFile();
      if (!parentFile.exists()) {
        parentFile.mkdirs();
      }
      OutputStream out = new FileOutputStream(SETTINGS_FILE);
      try {
        saveSettings(out);
      } finally {
        out.close();
      }
    } else {
      logger.warn("can not write to " + SETTINGS_FILE);
    }
  }

  private void saveSettings(OutputStream out) throws IOException {
    Issue[] issue = getIssueArray();
    // The settings of every registered issue are refreshed before writing.
    for (int n = 0; n != issue.length; n++) {
      updateSettingsFromIssue(issue[n]);
    }
    // Iterates over a copy because entries are removed from settings inside the loop.
    Iterator keys = new HashSet(settings.keySet()).iterator();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      // Drops the since entries of issues that are not registered; length() - 6 strips the six
      // characters of ".since", so "abc.since" gives "abc". Their showAtStart entries are kept.
      if (key.endsWith(".since")) {
        String id = key.substring(0, key.length() - 6);
        if (getIssue(id) == null) {
          settings.remove(key);
        }
      }
    }
    String header = " written by " + System.getProperty("user.name", "-") + " " + new Date().toString();
    settings.store(out, header);
  }

  private void updateSettingsFromIssue(Issue issue) {
    String id = issue.getID();
    boolean showAtStart = issue.getShowAtStart();
    settings.setProperty(id + ".showAtStart", Boolean.toString(showAtStart));
    settings.setProperty(id + ".since", Long.toString(issue.getSince()));
  }

  // event stuff

  public synchronized void addIssuesListener(IssuesListener listener) {
    // The listener list is created lazily on the first registration.
    if (listenerList == null) {
      listenerList = new EventListenerList();
    }
    listenerList.add(IssuesListener.class, listener);
  }

  public synchronized void removeIssuesListener(IssuesListener listener) {
    listenerList.remove(IssuesListener.class, listener);
  }

  // Process the listeners last to first, notifying
  // those that are interested in this event
  private void fireIssuesListenerHandleIssuesEvent(IssuesEvent event) {
    // If no listener was ever added, there is nothing to notify.
    if (listenerList == null) {
      return;
    }
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores alternating entries, the class at i and the listener at i + 1,
    // hence the step of 2.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IssuesListener.class) {
        ((IssuesListener) listeners[i + 1]).handleIssuesEvent(event);
      }
    }
  }

  /**
   * Returns the live map, so changes through it bypass settings and events.
   */
  public Map getMap() {
    return this.map;
  }

  /**
   * Clears all issues without copying their values into settings and without firing events, unlike
   * removeAllIssues.
   */
  public void clearMap() {
    this.map.clear();
  }

}
