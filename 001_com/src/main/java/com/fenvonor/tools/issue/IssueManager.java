package com.fenvonor.tools.issue;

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

/**
 * This class handles all issues which are present in the system. After an
 * issue is raised the issue manager receives the issue to store it, so that
 * all issues can be shown to the user. Issues can also
 * be removed by the issue manager.<br><br>
 * Whether an issue is to be displayed at start-up or not is also
 * handled via the issue manager.<br>
 * For every issue the time when it was raised is stored by the issue manager in
 * a properties file.
 */
public class IssueManager {

  private static final String NEWLINE = "\n";

  /** Logger for logging Issue info. */
  private static Logger LOG= LoggerFactory.getInstance("jx.util.issue");

  /** Instance of the singleton IssueManager. */
  private static IssueManager instance= null;

  /** properties file when details about last occurance of issue are stored. */
  private File settingsFile;

  /** Map of all registered {@link Issue}s by name. */
  private Map issues;

  /** Settings of all issues, that were raised at any time. */
  private Properties settings;

  /** EventListener that is notified about IssueEvents. */
  private EventListenerList listeners= null;

  /**
   * create new IssueManager. This class is meant as a singleton
   */
  private IssueManager() {
    issues = new HashMap();
    settings = new Properties();

    // jx.issue.settings.path takes precedence. A blank path returns early, leaving settingsFile
    // null and skipping loading.
    String path = System.getProperty("jx.issue.settings.path", null);
    if (path == null) {
      String filename = System.getProperty("jx.issue.settings.filename", null);
      if (filename == null) {
        LOG.warn("property jx.issue.settings.filename not set.");
        filename = "issue_settings.properties";
      }

      File fname = new File(filename);
      if (fname.isAbsolute()) {
        settingsFile = fname;
      } else {
        // A relative name is resolved under user.home. For example, issue_settings.properties
        // becomes <user.home>/.jivex/issue_settings.properties.
        settingsFile =
                new File(System.getProperty("user.home", "."), ".jivex/" + filename);
      }

    } else {
      if (path.trim().length() == 0) {
        return;
      }
      settingsFile = new File(path);
    }

    // A load failure is only logged, so the manager starts with empty settings.
    try {
      loadSettings();
    } catch (Exception e) {
      LOG.warn(e, e);
    }
    // ensure that there is a file there that we can either read from or write to
    // if needed.
    if (!settingsFile.exists()) {
      try {
        if (settingsFile.getParentFile() != null) settingsFile.getParentFile().mkdirs();
        // Append mode creates an empty file without truncating an existing one. saveSettings
        // writes only if the file already exists.
        new FileOutputStream(settingsFile, true).close();
      } catch (Exception e) {
        LOG.info("can not write to " + settingsFile + ":" + e, e);
      }
    }

  }

  /**
   * get reference to the instance of the singleton. If no instance is present
   * yet, this method creates one.
   * @return IssueManager
   */
  public synchronized static IssueManager getInstance() {
    // Synchronized so that concurrent first calls create only one instance.
    if (instance == null) {
      // create new instance
      instance = new IssueManager();
    }
    return instance;
  }

  /**
   * Register an issue with the issue manager so that the issue manager will
   * handle all actions with that issue.
   * <br>
   * If an issue is already managed by the IssueManager, the issue will be
   * removed prior to adding it again. This ensures that an issue is only added
   * once.
   * @param newIssue Issue
   */
  public void register(Issue newIssue) {
    String issueName = newIssue.getName();

    // Re-registering a name first saves the old issue's state and fires REMOVED, then fires ADDED
    // for the new one.
    if (issues.get(issueName) != null) {
      this.removeIssue(issueName);
    }

    issues.put(issueName, newIssue);
    // Stored state is applied before logging, so the showAtStart choice below reflects the user's
    // saved setting.
    loadIssueState(newIssue);

    // Both summary and data details must be non-null here.
    String issueDescription =
                    newIssue.getSummaryDetails().getDescription();
    Object[] values = newIssue.getDataDetails().getValues();
    StringBuilder dataValues = new StringBuilder();
    if (values!= null) {
      for (Object oo: values) {
        dataValues.append(String.valueOf(oo)).append(NEWLINE);
      }
    }
    // NO_GO issues are logged as fatal, issues shown at start as warnings, and all others as info.
    if (newIssue.getLevel() == Issue.LEVEL_NO_GO) {
      StringBuilder sb= new StringBuilder();
      sb.append("detected NO_GO issue:"+newIssue.getName()).append(NEWLINE);
      sb.append(issueDescription).append(NEWLINE);
      sb.append(dataValues).append(NEWLINE);
      LOG.fatal(sb.toString());
    }
    else if (newIssue.isShowAtStart()) {
      StringBuilder sb= new StringBuilder();
      sb.append("detected issue:"+newIssue.getName()).append(NEWLINE);
      sb.append(issueDescription).append(NEWLINE);
      sb.append(dataValues).append(NEWLINE);
      LOG.warn(sb.toString());
    }
    else {
      StringBuilder sb= new StringBuilder();
      sb.append("detected issue:"+newIssue.getName()).append(NEWLINE);
      sb.append(issueDescription).append(NEWLINE);
      sb.append(dataValues).append(NEWLINE);
      LOG.info(sb.toString());
    }

    fireEvent(new IssueEvent(this, IssueEvent.ADDED, newIssue));
  }

  /**
   * Remove the issue with the given name (not localized).
   * @param issueName String
   */
  public void removeIssue(String issueName) {
    Issue issue = getIssue(issueName);
    if (issue != null) {
      saveIssueState(issue); //persist the time it was removed.
      issues.remove(issueName);
      fireEvent(new IssueEvent(this, IssueEvent.REMOVED, issue));
    }
  }

  public void removeAll(){
    // Iterates over a copy of the keys because removeIssue removes entries from the map.
    Iterator iterator = new HashSet(issues.keySet()).iterator();
	  while (iterator.hasNext()) {
		String name= (String)iterator.next();
		removeIssue(name);
	  }
  }

  /**
   * Returns the {@link Issue} with the given name (not localized).
   * @param issueName String
   * @return {@link Issue} or null if this manager does not contain an issue
   * with the given name.
   */
  public Issue getIssue(String issueName) {
    return (Issue)issues.get(issueName);
  }

  /**
   * Returns all registered {@link Issue} objects.
   * @return Issue[]
   */
  public Issue[] getIssues() {
    // Returns a snapshot; later registrations do not change the array.
    return (Issue[])(issues.values().toArray(new Issue[issues.size()]));
  }

  public Properties getSettings() {
		return settings;
	  }

  /**
   * get file where details about issue status is stored.
   * @return File
   */
  public File getSettingsFile() {
    return settingsFile;
  }

  public void loadSettings() throws IOException {
    if (settingsFile == null || !settingsFile.exists()) {
      return;
    }

    InputStream is = new FileInputStream(settingsFile);
    try {
      readSettings(is);
    } finally {
      is.close();
    }
  }

  /**
   * Loaded values are reapplied to every issue that is already registered.
   */
  private void readSettings(InputStream is) throws IOException {
    settings.load(is);
    Issue[] issues= getIssues();
    for (int i= 0; i!= issues.length; i++) {
      loadIssueState(issues[i]);
    }
  }


  /**
   * apply the stored settings of the given issue to the issue.<br>
   * @param issue
   */
  private void loadIssueState(Issue issue) {
    String issueName= issue.getName();
        // A stored value is applied only while the flag is true, so stored settings can turn
        // showAtStart off but never on.
        if (issue.isShowAtStart()) {
          issue.setShowAtStart( Boolean.valueOf(
              settings.getProperty(issueName + ".showAtStart",  "true")).booleanValue() );

        }
		// A missing .since entry defaults to the current time. A non-numeric entry throws
		// NumberFormatException.
		issue.setSince(Long.parseLong(settings.getProperty(issueName + ".since", Long.toString(System.currentTimeMillis()))));
  }


  /**
   * save the properties object with the status of the issues which are stored in the issue manager to a properties file.
   * @throws IOException
   */
  public void saveSettings() throws IOException {
    if (settingsFile == null) {
      return;
    }
    // Saving needs an existing, writable file, such as the one the constructor creates. Otherwise
    // it only logs a warning.
    if (!settingsFile.exists() || !settingsFile.canWrite()) {
      LOG.warn("can not write to " + settingsFile);
      return;
    }

    File p = settingsFile.getParentFile();
    if (p != null && !p.exists()) {
      p.mkdirs();
    }

    OutputStream os= new FileOutputStream(settingsFile);
    try {
      writeSettings(os);
    } finally {
      os.close();
    }
  }

  private void writeSettings(OutputStream os) throws IOException {
    Issue[] issues= getIssues();
    for (int i= 0; i!= issues.length; i++) {
      saveIssueState(issues[i]);
    }

    // remove the settings of issues that are not registered
    Iterator keys = new HashSet(settings.keySet()).iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      if (key.endsWith(".since")) {
        // 6 is the length of ".since", so "foo.since" yields "foo".
        String securityIssueName = key.substring(0,key.length()-6);
        if (getIssue(securityIssueName)== null) {
          settings.remove(key);
        }
      }
    }

    String comment = " written by "+System.getProperty("user.name", "-")+" "+new Date().toString();
    settings.store(os, comment);
  }

  private void saveIssueState(Issue issue) {

    String issueName= issue.getName();

    boolean showM= issue.isShowAtStart();
      settings.setProperty(issueName + ".showAtStart", Boolean.toString(showM));
      settings.setProperty(issueName + ".since",  Long.toString(issue.getSince()));

  }

  public synchronized void addListener(IssueListener l) {
    if (listeners==null) {
      listeners= new EventListenerList();
    }
    listeners.add(IssueListener.class, l);
  }

  public synchronized void removeListener(IssueListener l) {
    if (listeners==null) {
      return;
    }
    listeners.remove(IssueListener.class, l);
  }

  private void fireEvent(IssueEvent evt) {
    if (listeners==null) {
      return;
    }
    // EventListenerList stores pairs of listener class and listener. Walking from the end notifies
    // the most recently added listener first.
    Object[] listeners2= listeners.getListenerList();
    // process the listeners last to first, notifying
    // those that are interested in this event
    for (int i= listeners2.length-2; i>=0; i-=2) {
      if (listeners2[i]== IssueListener.class) {
        ((IssueListener) listeners2[i+1]).onIssueEvent(evt);
      }
    }
  }


	/**
	 * Returns the internal map itself. Changes made through it fire no events and save no state.
	 */
	public Map getIssueMap(){
		return issues;
	}

	/**
	 * Unlike removeAll, this neither saves issue state nor fires REMOVED events.
	 */
	public void clearIssues(){
		issues.clear();
	}

}
