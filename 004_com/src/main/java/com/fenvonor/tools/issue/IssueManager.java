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
import java.util.Map;
import java.util.Properties;

import javax.swing.event.EventListenerList;

/**
 * manages reported issues and persists their states in a settings file. use {@link #reportIssue(Issue)} to report an
 * issue
 */
public class IssueManager
{
    private static final String NEWLINE = "\n";

    private static Logger logger = LoggerFactory.getInstance("jx.util.issue");

    /**
     * static self instance
     */
    private static IssueManager instance = null;

    /**
     * reported issues by id
     */
    private Map issues;

    /**
     * file containing settings properties for issue states and configuration
     */
    private File settingsFile;

    /**
     * store properties holding issue configurations
     */
    private Properties settings;

    /**
     * listener list for issue related notifications
     */
    private EventListenerList listeners = null;

    /**
     * create new manager instance
     */
    private IssueManager()
    {
        issues = new HashMap();
        settings = new Properties();

        File lSettingsFile = null;

        // The full path property wins over the file name property. A blank full path returns
        // before settingsFile is set, so it stays null and nothing is loaded or created.
        String lFullPath = System.getProperty("jx.issue.settings.path", null);
        if (lFullPath == null)
        {
            //path not set, retrive preference filename from system.property
            String lFileName = System.getProperty("jx.issue.settings.filename", null);
            if (lFileName == null)
            {
                logger.warn("property " + "jx.issue.settings.filename" + " not set.");
                lFileName = "issue_settings.properties";
            }

            //filename might be a absolute path
            lSettingsFile = new File(lFileName);
            if (lSettingsFile.isAbsolute())
            {
                settingsFile = lSettingsFile;
            }
            else
            //have a predefined hierarchy
            {
                // Relative names go under a .jivex folder in the user's home, or in the current
                // directory when user.home is missing.
                settingsFile = new File(System.getProperty("user.home", "."), ".jivex/" + lFileName);
            }
        }
        else
        {
            //full path has been set.
            if (lFullPath.trim().length() == 0)
            {
                //empty path set just return
                return;
            }
            lSettingsFile = new File(lFullPath);
            settingsFile = lSettingsFile;
        }

        //load the settings file if found
        try
        {
            // No issues are reported yet, so this only fills the properties. Failures are only
            // logged, so construction still succeeds.
            loadSettings();
        }
        catch (Exception ex)
        {
            logger.warn(ex, ex);
        }

        if (!settingsFile.exists())
        {
            try
            {
                if (settingsFile.getParentFile() != null) settingsFile.getParentFile().mkdirs();
                // Append mode creates an empty file without truncating one that may have appeared
                // meanwhile. The stream is closed right away.
                FileOutputStream lOS = new FileOutputStream(settingsFile, true); //do not truncate if existing
                lOS.close();
            }
            catch (Exception ex)
            {
                logger.info("can not write to " + settingsFile + ":" + ex, ex);
            }
        }
    }

    /**
     * access to static instance
     *
     * @return static instance
     */
    public static synchronized IssueManager getInstance()
    {
        // The instance is created lazily, once. The method is synchronized so concurrent first
        // calls get the same instance.
        if (instance == null)
            instance = new IssueManager();
        return instance;
    }

    /**
     * reports a new document issue.
     *
     * @param aIssue issue for report
     */
    public void reportIssue(Issue aIssue)
    {
        //store to internal issue map
        String lId = aIssue.getId(); //use id as map key for storage
        // Re-reporting the same id dismisses the old issue first, so listeners see REMOVED before
        // ADDED.
        if (issues.get(lId) != null)
            dismissIssue(lId);

        issues.put(lId, aIssue);
        // Applies saved showAtStart and since, then writes them into the in-memory settings only;
        // the file changes only on saveSettings.
        loadIssueState(aIssue);
        storeIssueState(aIssue);

        //log at appropriate level
        //get message from detail descriptor and details from descriptor
        String lMsg = aIssue.getDetailDescriptor().getMessage();
        // Both descriptors must be non-null. The message comes from the detail descriptor and the
        // details from the main one.
        Object[] lDetails = aIssue.getDescriptor().getDetails();
        StringBuilder lLog = new StringBuilder();

        if (lDetails != null)
        {
            for (Object lDetail : lDetails)
                lLog.append(lDetail).append(NEWLINE);
        }

        // No-Go issues log as fatal. Other issues log as a warning when shown at start, and as
        // info otherwise.
        if (aIssue.getLevel() == Issue.TYPE_NO_GO)
        {
            StringBuilder lWarning = new StringBuilder();
            lWarning.append("detected NO_GO issue:" + aIssue.getId()).append(NEWLINE);
            lWarning.append(lMsg).append(NEWLINE);
            lWarning.append(lLog).append(NEWLINE);
            logger.fatal(lWarning.toString());
        }
        else
        {
            if (aIssue.isShowAtStart())
            {
                StringBuilder lWarning = new StringBuilder();
                lWarning.append("detected issue:" + aIssue.getId()).append(NEWLINE);
                lWarning.append(lMsg).append(NEWLINE);
                lWarning.append(lLog).append(NEWLINE);
                logger.warn(lWarning.toString());
            }
            else
            {
                StringBuilder lWarning = new StringBuilder();
                lWarning.append("detected issue:" + aIssue.getId()).append(NEWLINE);
                lWarning.append(lMsg).append(NEWLINE);
                lWarning.append(lLog).append(NEWLINE);
                logger.info(lWarning.toString());
            }
        }

        //spread event to other parties depending on the newly detected issue
        fireIssueEvent(new IssueEvent(this, IssueEvent.ADDED, aIssue));
    }

    /**
     * dismiss issue
     *
     * @param aIssueId issue id to dismiss.
     */
    public void dismissIssue(String aIssueId)
    {
        Issue lIssue = findIssue(aIssueId);
        if (lIssue != null)
        {
            // State is stored before removal, so the settings keep showAtStart and since after the
            // issue is gone.
            storeIssueState(lIssue);
            issues.remove(aIssueId); //remove report from local map

            fireIssueEvent(new IssueEvent(this, IssueEvent.REMOVED, lIssue)); //spread issue removal
        }

    }

    public void dismissAll()
    {
        // Iterates over a copy of the keys because dismissIssue removes entries from the map.
        HashSet<Object> lSet = new HashSet<Object>(issues.keySet());
        for (Object lIssueId : lSet)
        {
            dismissIssue((String) lIssueId);
        }
    }

    /**
     * find a reported issue
     *
     * @param aIssueId id of the issue
     * @return reported issue, null if none is reported with this id
     */
    public Issue findIssue(String aIssueId)
    {
        return (Issue) issues.get(aIssueId);
    }

    /**
     * provides access to current issue set
     *
     * @return currently reported issues
     */
    public Issue[] getIssueArray()
    {
        // Returns a snapshot array; later changes to the map do not affect it.
        return (Issue[]) issues.values().toArray(new Issue[issues.size()]);
    }

    /**
     * get current settings
     *
     * @return stored settings information
     */
    public Properties getSettings()
    {
        return settings;
    }

    /**
     * get managed settings file
     *
     * @return settings file
     */
    public File getSettingsFile()
    {
        return settingsFile;
    }

    /**
     * load settings properties from file
     *
     * @throws java.io.IOException could not load properties
     */
    public void loadSettings() throws IOException
    {
        if (settingsFile == null || !settingsFile.exists())
            return;

        InputStream is = new FileInputStream(settingsFile);
        try
        {
            readSettings(is);
        }
        finally
        {
            is.close();
        }

    }

    /**
     * read settings from input stream
     *
     * @param anInput read as stream
     * @throws java.io.IOException problem reading
     */
    private void readSettings(InputStream anInput) throws IOException
    {
        // Loaded keys are merged into the existing settings, then the states are applied to issues
        // already reported.
        settings.load(anInput);
        Issue[] lIssueArr = getIssueArray();
        for (int i = 0; i != lIssueArr.length; i++)
        {
            loadIssueState(lIssueArr[i]);
        }

    }

    /**
     * load issue state for indexed issue
     *
     * @param anIssue issue to load state for
     */
    private void loadIssueState(Issue anIssue)
    {
        String lIssueId = anIssue.getId();

        // The flag is read from settings only while it is true, so an issue set to false in code
        // stays false.
        if (anIssue.isShowAtStart())
            anIssue.setShowAtStart(Boolean.valueOf(settings.getProperty(lIssueId + ".showAtStart", "true")).booleanValue());

        // A missing since entry defaults to now. A malformed value throws NumberFormatException.
        anIssue.setSince(Long.parseLong(settings.getProperty(lIssueId + ".since", Long.toString(System.currentTimeMillis()))));
    }

    /**
     * store issue settings
     *
     * @throws IOException problem writing preserved issue settings
     */
    public void saveSettings() throws IOException
    {
        // Only an existing, writable file is overwritten; otherwise the call logs and returns
        // without writing.
        if (settingsFile == null || !settingsFile.exists() || !settingsFile.canWrite())
        {
            logger.warn("can not write to " + settingsFile);
            return;
        }

        File lDir = settingsFile.getParentFile();
        if (lDir != null && !lDir.exists())
            lDir.mkdirs();

        // Opening without append truncates the file before the full property set is written.
        OutputStream lOS = new FileOutputStream(settingsFile);
        try
        {
            writeSettings(lOS);
        }
        finally
        {
            lOS.close();
        }
    }

    /**
     * write current settings to output
     *
     * @param anOut write to output
     * @throws java.io.IOException problem writing settings
     */
    private void writeSettings(OutputStream anOut) throws IOException
    {
        //store the state of each reported issue
        Issue[] lIssueArr = getIssueArray();
        for (int i = 0; i != lIssueArr.length; i++)
        {
            storeIssueState(lIssueArr[i]);
        }

        //remove the since entries of issues that are not reported
        for (Object lKey : new HashSet<Object>(settings.keySet()))
        {
            String lSinceId = (String) lKey;
            // Only since entries of unreported issues are pruned, and showAtStart entries stay.
            // ".since" is 6 characters long, so "abc.since" becomes "abc".
            if (lSinceId.endsWith(".since"))
            {
                //remove suffix
                String lPure = lSinceId.substring(0, lSinceId.length() - 6); //delete .since
                //if corresponding issue does not exist, remove map entry
                if (findIssue(lPure) == null)
                    settings.remove(lSinceId);
            }
        }

        String lComment = " written by " + System.getProperty("user.name", "-") + " " + new Date().toString();
        settings.store(anOut, lComment);
    }

    /**
     * store warning state to settings
     *
     * @param anIssue issue whose state is to be stored in settings.
     */
    private void storeIssueState(Issue anIssue)
    {
        String lIssueId = anIssue.getId();
        boolean bShowAtStart = anIssue.isShowAtStart();

        settings.setProperty(lIssueId + ".showAtStart", Boolean.toString(bShowAtStart));
        settings.setProperty(lIssueId + ".since", Long.toString(anIssue.getSince()));
    }

    /**
     * add listener to issue related events, i.e. issue added or removed
     *
     * @param listener listener to add
     */
    synchronized public void addIssueListener(IssueListener listener)
    {
        if (listeners == null)
        {
            listeners = new EventListenerList();
        }
        listeners.add(IssueListener.class, listener);
    }

    /**
     * remove listener to issue related events, i.e. issue added or removed
     *
     * @param listener remove issue related listener, if added before
     */
    synchronized public void removeIssueListener(IssueListener listener)
    {
        if (listeners != null)
            listeners.remove(IssueListener.class, listener);
    }

    /**
     * fire issue event to all listeners
     *
     * @param anIssueEvent issue related event
     */
    private void fireIssueEvent(IssueEvent anIssueEvent)
    {
        if (listeners == null)
            return;

        Object[] lWantedListeners = listeners.getListenerList();
        // EventListenerList stores class-listener pairs. Walking backwards by two notifies the
        // most recently added listener first.
        for (int i = lWantedListeners.length - 2; i >= 0; i -= 2)
        {
            if (lWantedListeners[i] == IssueListener.class)
            {
                ((IssueListener) lWantedListeners[i + 1]).onIssueEvent(anIssueEvent);
            }
        }
    }

    public Map getIssueMap()
    {
        // Returns the live map, so callers can change the reported issues directly.
        return issues;
    }

    /**
     * clear all issues from issue map. this does not remove all settings, but issues.
     */
    public void clearIssues()
    {
        // No events are fired, and the settings keep the stored states.
        issues.clear();
    }
}
