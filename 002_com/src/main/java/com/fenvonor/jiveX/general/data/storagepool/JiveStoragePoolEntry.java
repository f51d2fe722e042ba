/*
 * Holds the settings and runtime state of one storage pool location: host, remote and local folder
 * paths, deletion and update modes, size limits, status flags and an optional storage
 * configuration. Almost every property has a pair of setters, where the one-argument form
 * delegates with the flag false. The two-argument form returns early on a value equal to the
 * current one. Otherwise it builds a PropertyChangeEvent whose source is the boxed pool id, hands
 * it to the single registered listener, and only then stores the value; passing true applies the
 * change silently. The enabled and active flags are linked: activation requires the entry to be
 * enabled, and disabling it clears active.
 */
package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Contains all necessary information
 * for a {@link com.fenvonor.jiveX.general.data.storagepool.JiveStoragePool StoragePool} entry.
 */
public class JiveStoragePoolEntry
                          implements Comparable<JiveStoragePoolEntry>, Serializable, StoragePoolEntryInterface {

    /**
     * format of timestamp added for each comment
     */
    private final static String ERROR_COMMENT_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";


    private static final long serialVersionUID = 8754742398100772174L;


    /**
     * Pool id, -1 for a freshly built entry; setJiveStoragePoolID refuses 0. hashCode, compareTo
     * and the source of every fired event all derive from it.
     */
    private long jiveStoragePoolID;
    private String host;
    private String folder;
    /**
     * File mirror of folder, rebuilt only inside setFolder when the path really changes; the
     * one-argument constructor leaves it null because it assigns folder directly.
     */
    private File folderFile;
    /**
     * Keeps its text even after setLocalFolder(null), which clears only the flag and the File; the
     * local getters check localFolderSpecified before using it.
     */
    private String localFolder;
    private File localFolderFile;
    private boolean localFolderSpecified;
    private boolean readOnly;
    /**
     * Both modes are held as their enum toString text, and the getters and setters turn them back
     * into constants with valueOf, so the stored text must name an existing constant.
     */
    private String deleteMode;
    private String updateMode;
    private boolean full;
    /**
     * Can only become true while enabled is true, and setEnabled(false) forces it back to false.
     */
    private boolean active;
    private boolean enabled;
    private long size;
    /**
     * Bytes held back out of size; getAvailableSize subtracts it.
     */
    private long fullThreshold;
    private long maxSeries;

    /**
     * Currently locally tracked number of series currently stored
     * in this storage pool.
     */
    private long currentSeriesCount;


    private String description;
    private String comment;
    private int groupID;
    private StoragePoolEntrySubDirectoryType subDirectoryType;

    /**
     * Transient, so a deserialized entry has no listener until one is added again; only one
     * listener is held at a time.
     */
    private transient PropertyChangeListener propertyChangeListener = null;

    private StorageType storageType;

    /**
     * Optional; when null, isEncrypted and isCloudStorage report false and toString leaves it out.
     */
    private StorageConfig storageConfig;


    /**
     * Create a new Entry for a new storage pool setup.
     *
     * @param currentGroupID the id of the jiveX server to which this server is connected to.
     */
    public JiveStoragePoolEntry(int currentGroupID) {
        // -1 marks an entry not yet stored, and storageConfig stays null here.
        this.jiveStoragePoolID = -1;

        this.host       = "localhost";
        this.folder     = "";
        this.readOnly   = false;
        this.full       = false;
        this.active     = false;
        this.enabled    = true;
        this.size       = 0;
        this.fullThreshold = 0;
        this.maxSeries  = 0;
        this.description = "";
        this.comment    = "";
        this.groupID    = currentGroupID;
        this.deleteMode = StoragePoolDataDeletionMode.ALL.toString();
        this.updateMode = StoragePoolDataUpdateMode.ALL.toString();
        this.subDirectoryType = StoragePoolEntrySubDirectoryType.NONE;
        this.storageType = StorageType.LOCAL_FILESYSTEM;
    }


    /**
     * @param jiveStoragePoolID The id of your pool entry. Must not be 0.
     */
    public JiveStoragePoolEntry(long jiveStoragePoolID,
                                String host,
                                String folder,
                                boolean readOnly,
                                boolean full,
                                boolean active,
                                boolean enabled,
                                long size,
                                long fullThreshold,
                                long maxSeries,
                                String description,
                                String comment,
                                int groupID,
                                StoragePoolDataDeletionMode deleteMode,
                                StoragePoolDataUpdateMode updateMode,
                                StoragePoolEntrySubDirectoryType type,
                                StorageType storageType,
                                StorageConfig storageConfig) {
        // Runs first so that a 0 id throws before any other field is set. The fields still hold
        // their Java defaults (null, false, 0), so setHost and setFolder never match and always
        // store the given non-null values, with setFolder also building folderFile.
        setJiveStoragePoolID(jiveStoragePoolID);
        setHost(host, true);
        setFolder(folder, true);
        this.readOnly       = readOnly;
        // No listener can be registered yet, so these delegating calls only assign.
        setFull(full);
        this.active         = active;
        setEnabled(enabled);
        this.size           = size;
        this.fullThreshold  = fullThreshold; 
        this.maxSeries      = maxSeries;
        this.description    = description;
        this.comment        = comment;
        this.groupID        = groupID;
        // The modes are dereferenced with toString, so a null mode throws NullPointerException
        // here.
        this.deleteMode     = deleteMode.toString();
        this.updateMode     = updateMode.toString();
        this.subDirectoryType = type;
        this.storageType    = storageType;
        this.storageConfig  = storageConfig;
    }


    /**
     * No constructor sets the count, so every entry starts at 0 and changes only through the
     * setters and the increase/decrease methods.
     */
    @Override
    public long getCurrentSeriesCount() {
        return currentSeriesCount;
    }


    public void setCurrentSeriesCount(long currentSeriesCount) {
        setCurrentSeriesCount(currentSeriesCount, false);
    }


    public void setCurrentSeriesCount(long currentSeriesCount,
                                      boolean skipFireEvent) {
        // An equal count returns without an event; otherwise a "seriesCount" event carrying the
        // old and new counts fires before the field changes.
        if (currentSeriesCount == this.currentSeriesCount) {
            return;
        }
        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "seriesCount",
                                                              this.currentSeriesCount,
                                                              currentSeriesCount);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.currentSeriesCount = currentSeriesCount;
    }


    @Override
    public long getJiveStoragePoolID() {
        return jiveStoragePoolID;
    }

    /**
     * Set a new pool entry id. The id must not be 0.
     * 
     * @param newJiveStoragePoolID
     */
    public void setJiveStoragePoolID(long newJiveStoragePoolID) {
        // 0 is the only value refused; negative ids, such as the -1 of new entries, pass.
        if (newJiveStoragePoolID == 0) {
            throw new IllegalArgumentException("The specified value for the field \"jiveStoragePoolID\" must not be \"0\"!");
        }
        this.jiveStoragePoolID = newJiveStoragePoolID;
    }


    public String getHost() {
        return host;
    }

    public void increaseSeriesCount() {
        increaseSeriesCount(false);
    }

    public void increaseSeriesCount(boolean skipFireEvent) {
        // Unlike the setters, the counter changes before the event, and the event carries null old
        // and new values, so a listener learns only the direction from the name "incSeriesCount".
        // No bound is checked.
        this.currentSeriesCount++;
        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "incSeriesCount",
                                                              null,
                                                              null);
            firePropertyChangeListenerPropertyChange(pce);
        }
    }


    public void decreaseSeriesCount() {
        decreaseSeriesCount(false);
    }


    public void decreaseSeriesCount(boolean skipFireEvent) {
        // Same scheme as increaseSeriesCount with "decSeriesCount"; nothing stops the count from
        // dropping below zero.
        this.currentSeriesCount--;
        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "decSeriesCount",
                                                              null,
                                                              null);
            firePropertyChangeListenerPropertyChange(pce);
        }
    }



    public void setHost(String host) {
        setHost(host, false);
    }

    public void setHost(String host, boolean skipFireEvent) {
        // null is refused before the equality check, and an equal host returns without an event.
        if (host == null) {
            throw new IllegalArgumentException("The specified value for field \"host\" must not be null.");
        }
        if (host.equals(this.host)) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "host",
                                                              this.host,
                                                              host);
            // The event fires while the field still holds the old host, so a listener calling
            // getHost sees the previous value. If the listener throws, the host stays unchanged.
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.host = host;
    }


    /**
     * Path of the remote folder.
     *
     * @return the path to the folder.
     */
    @Override
    public String getFolder() {
        return folder;
    }


    /**
     * Return a {@link File} object for the remote folder. This is just
     * a mirror of the {@link #getFolder() folder} value without any additional
     * functionality.
     *
     * @return {@link File} object for {@link #getFolder() folder}
     */
    public File getFolderFile() {
        return folderFile;
    }


    /**
     * Retrieve Path of the local folder (for devices supporting separate
     * local access path). If this is not supported, the same path as for
     * the (Remote) folder is returned.
     *
     * @return the path to the local folder.
     */
    @Override
    public String getLocalFolder() {
        // Without a separate local path, the remote folder path is handed back instead.
        if (! localFolderSpecified) {
            return folder;
        }
        return localFolder;
    }


    /**
     * Retrieve mirror {@link #getLocalFolder() local folder} as {@link File} object.
     * If the local
     * folder path was not specified (i.e. no separate access path) the
     * path of the remote folder will be returned.
     *
     * @return mirror {@link File} object of the local folder path. If
     *         the local path has not been specified, the path to the
     *         remote folder (as {@link File} object) is returned. (See
     *         also {@link #getFolderFile()})
     */
    @Override
    public File getLocalFolderFile() {
        if (! localFolderSpecified) {
            return folderFile;
        }
        return localFolderFile;
    }


    /**
     * Check if a local folder path (i.e. a separate access path than the
     * physical folder path on the remote system) has been specified.
     */
    public boolean isLocalFolderSpecified() {
        return localFolderSpecified;
    }


    /**
     * Change the current local folder path. Passing <i>null</i> marks the
     * local folder as not specified.
     *
     * @param localFolder
     */
    @Override
    public void setLocalFolder(String localFolder) {
        // Fires no event, unlike the other setters.
        if (localFolder != null) {
            this.localFolder = localFolder;
            this.localFolderFile = new File(localFolder);
            this.localFolderSpecified = true;
        } else {
            // localFolder keeps its previous text; getCopy relies on this by copying the text and
            // then clearing the flag.
            this.localFolderFile = null;
            this.localFolderSpecified = false;
        }
    }


    /**
     * Set the new root folder for the storage pool.
     *
     * @param folder The pathname (relative or absolute, Windows or Linux)
     *               of the folder that is the root for the storage pool.
     */
    public void setFolder(String folder)  {
        setFolder(folder, false);
    }


    public void setFolder(String folder, boolean skipFireEvent)  {
        if (folder == null) {
            throw new IllegalArgumentException("Specified \"folder\" parameter must not be null!");
        }
        // Equal paths return early, so folderFile is built only when the path differs from the
        // stored one.
        if (folder.equals(this.folder)) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "folder",
                                                              this.folder,
                                                              folder);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.folder = folder;
        // The File is rebuilt after the event and together with folder, so the two stay in step.
        this.folderFile = new File(folder);
    }


    public boolean isReadOnly() {
        return readOnly;
    }



    public void setReadOnly(boolean readOnly) {
        setReadOnly(readOnly, false);
    }


    public void setReadOnly(boolean readOnly, boolean skipFireEvent) {
        if (readOnly == this.readOnly) {
            return;
        }

        if (! skipFireEvent) {
            // The event uses the property name "readonly", all lowercase.
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "readonly",
                                                              this.readOnly,
                                                              readOnly);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.readOnly = readOnly;
    }


    @Override
    public StoragePoolDataDeletionMode getDeleteMode() {
        // valueOf throws IllegalArgumentException if the stored text names no constant.
        return StoragePoolDataDeletionMode.valueOf(deleteMode);
    }


    public void setDeleteMode(StoragePoolDataDeletionMode deleteMode) {
        setDeleteMode(deleteMode, false);
    }


    public void setDeleteMode(StoragePoolDataDeletionMode deleteMode, boolean skipFireEvent) {
        // The stored text is turned back into its constant so that identity comparison works. The
        // event then carries each mode's getDBValue rather than the enum itself.
        StoragePoolDataDeletionMode localValue = StoragePoolDataDeletionMode.valueOf(this.deleteMode);
        if (deleteMode == localValue) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "deleteMode",
                                                              localValue.getDBValue(),
                                                              deleteMode.getDBValue());
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.deleteMode = deleteMode.toString();
    }


    @Override
    public StoragePoolDataUpdateMode getUpdateMode() {
        return StoragePoolDataUpdateMode.valueOf(updateMode);
    }


    public void setUpdateMode(StoragePoolDataUpdateMode updateMode) {
        setUpdateMode(updateMode, false);
    }


    public void setUpdateMode(StoragePoolDataUpdateMode updateMode, boolean skipFireEvent) {
        // Same scheme as setDeleteMode: identity comparison on the rebuilt constant, and DB values
        // in the event.
        StoragePoolDataUpdateMode localValue = StoragePoolDataUpdateMode.valueOf(this.updateMode);
        if (updateMode == localValue) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "updateMode",
                                                              localValue.getDBValue(),
                                                              updateMode.getDBValue());
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.updateMode = updateMode.toString();
    }


    public boolean isFull() {
        return full;
    }

    @Override
    public void setFull(boolean full) {
        setFull(full, false);
    }

    public void setFull(boolean full, boolean skipFireEvent) {
        if (full == this.full) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "full",
                                                              this.full,
                                                              full);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.full = full;
    }


    public boolean isActive() {
        return active;
    }


    public void setActive(boolean active) throws JiveStoragePoolException {
        setActive(active, false);
    }
    

    /**
     * The second flag only decides whether an event fires. An unchanged value returns before the
     * enabled check, so setActive(false) on a disabled entry does nothing. Activating a disabled
     * entry throws JiveStoragePoolException before any event.
     */
    public void setActive(boolean active, boolean remoteControlled) throws JiveStoragePoolException {
        if (active == this.active) {
            return;
        }
        if (active && ! enabled) {
            throw new JiveStoragePoolException("Entry can't be set active. It is not enabled!");
        }

        if (! remoteControlled) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "active",
                                                              this.active,
                                                              active);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.active = active;
    }


    @Override
    public boolean isEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        setEnabled(enabled, false);
    }


    public void setEnabled(boolean enabled, boolean skipFireEvent) {
        if (enabled == this.enabled) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "enabled",
                                                              this.enabled,
                                                              enabled);
            firePropertyChangeListenerPropertyChange(pce);
        }

        // Stored after the "enabled" event. The forced deactivation below writes the field
        // directly, so no separate "active" event is fired for it.
        this.enabled = enabled;
        // If a storage pool is disabled it must be set inactive.
        if (! enabled) {
            this.active = false;
        }
    }


    /**
     * The mount space available for writing into the remounted remote share.
     * This is the remaining space after subtracting the fullThreshold.
     *
     * @return the available space
     * @see #getFullThreshold()
     */
    public long getAvailableSize() {
        // Example: size 1000 and fullThreshold 200 give 800, while a threshold of 1200 gives -200,
        // which is clamped to 0.
        return Math.max(0, size - fullThreshold);
    }

    /**
     * The hard disk drive of the storage pool's share. This is the total disk size
     * including the fullThreshold.
     *
     * @return number of bytes
     * @see #getFullThreshold()
     */
    public long getDiskSize() {
        return size;
    }

    /**
     * Set the hard disk drive size of the storage pool.
     *
     * @param size disk size in bytes.
     */
    @Override
    public void setDiskSize(long size) {
        setDiskSize(size, false);
    }


    public void setDiskSize(long size, boolean skipFireEvent) {
        if (size == this.size) {
            return;
        }

        if (! skipFireEvent) {
            // The event is named "size", matching the field rather than the disk-size method
            // names.
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "size",
                                                              this.size,
                                                              size);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.size = size;
    }


    /**
     * A reserve disk size that is allways free on the storage pool server.
     *
     * @return number of bytes to reserve
     */
    @Override
    public long getFullThreshold() {
        return fullThreshold;
    }


    public void setFullThreshold(long fullThreshold) {
        setFullThreshold(fullThreshold, false);
    }


    public void setFullThreshold(long fullThreshold, boolean skipFireEvent) {
        if (fullThreshold == this.fullThreshold) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "fullThreshold",
                                                              this.fullThreshold,
                                                              fullThreshold);
            firePropertyChangeListenerPropertyChange(pce);
        }
        this.fullThreshold = fullThreshold;
    }


    public String getDescription() {
        return description;
    }



    public void setDescription(String description) {
        setDescription(description, false);
    }


    public void setDescription(String description,
                               boolean skipFireEvent) {
        // Uses description.equals, so a null argument throws NullPointerException instead of being
        // stored.
        if (description.equals(this.description)) {
            return;
        }
        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "description",
                                                              this.description,
                                                              description);
            firePropertyChangeListenerPropertyChange(pce);
        }
        this.description = description;
    }


    /**
     * Retrieve the stored comment.
     * 
     * @return the stored comment.
     */
    @Override
    public String getComment() {
        return comment;
    }


    @Override
    public void setComment(String comment) {
        String tmp = comment;
        // Text that StringTool.isDefined accepts gets the current time, formatted with
        // ERROR_COMMENT_TIMESTAMP_PATTERN, plus a space in front. Other input goes through
        // nullToEmpty, so null ends up as an empty comment.
        if (StringTool.isDefined(tmp)) {
            tmp = DateUtils.getTimestamp(ERROR_COMMENT_TIMESTAMP_PATTERN) + " " + tmp;
        }
        // Because the timestamp changes every second, setting the same text again usually yields a
        // different comment and fires an event; only calls within the same second can match.
        setComment(StringTool.nullToEmpty(tmp), false);
    }


    public void setComment(String comment,
                           boolean skipFireEvent) {
        // This overload adds no timestamp and calls equals on its argument, so it needs a non-null
        // comment.
        if (comment.equals(this.comment)) {
            return;
        }
        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "comment",
                                                              this.comment,
                                                              comment);
            firePropertyChangeListenerPropertyChange(pce);
        }
        this.comment = comment;
    }

    @Override
    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        setGroupID(groupID, false);
    }

    public void setGroupID(int groupID, boolean skipFireEvent) {
        if (groupID == this.groupID) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "groupID",
                                                              this.groupID,
                                                              groupID);
            firePropertyChangeListenerPropertyChange(pce);
        }
        this.groupID = groupID;
    }


    @Override
    public long getMaxSeries() {
        return maxSeries;
    }

    public void setMaxSeries(long maxSeries) {
        setMaxSeries(maxSeries, false);
    }

    public void setMaxSeries(long maxSeries, boolean skipFireEvent) {
        if (maxSeries == this.maxSeries) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "maxSeries",
                                                              this.maxSeries,
                                                              maxSeries);
            firePropertyChangeListenerPropertyChange(pce);
        }
        this.maxSeries = maxSeries;
    }


    @Override
    public StoragePoolEntrySubDirectoryType getSubDirectoryType() {
        return subDirectoryType;
    }


    public void setSubDirectoryType(StoragePoolEntrySubDirectoryType subDirectoryType) {
        setSubDirectoryType(subDirectoryType, false);
    }


    public void setSubDirectoryType(StoragePoolEntrySubDirectoryType subDirectoryType,
                                    boolean remoteTriggered) {

        // Enum constants are compared by identity.
        if (subDirectoryType == this.subDirectoryType) {
            return;
        }

        if (! remoteTriggered) {
            // The event carries the getCode values boxed as Long, not the constants themselves.
            Long oldValue = Long.valueOf(this.subDirectoryType.getCode());
            Long newValue = Long.valueOf(subDirectoryType.getCode());
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "subDirectoryType",
                                                              oldValue,
                                                              newValue);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.subDirectoryType = subDirectoryType;
    }


    @Override
    public String toString() {
        return toString(false);
    }


    /**
     * hideSecrets goes straight to storageConfig.serialize, and the config part is appended only
     * when a config is set. A null description prints as "empty" and a null comment as nothing.
     */
    public String toString(boolean hideSecrets) {
        StringBuilder sb = new StringBuilder(512);
        sb.append("JiveStoragePoolEntry [JiveStoragePoolID: ");
        sb.append(jiveStoragePoolID);
        sb.append(", Host: ");
        sb.append(host);
        sb.append(", Folder: '");
        sb.append(folder);
        sb.append("', LocalFolder: '");
        if (localFolderSpecified) {
            sb.append(localFolder);
        } else {
            sb.append("<not specified>");
        }
        sb.append("', SubDirectoryType: ");
        sb.append(subDirectoryType);
        sb.append("', ReadOnly: ");
        sb.append(readOnly);
        sb.append(", DeleteMode: ");
        sb.append(deleteMode);
        sb.append(", UpdateMode: ");
        sb.append(updateMode);
        sb.append(", Full: ");
        sb.append(full);
        sb.append(", Active: ");
        sb.append(active);
        sb.append(", Enabled: ");
        sb.append(enabled);
        sb.append(", Size: ");
        sb.append(size);
        sb.append(", FullThreshold: ");
        sb.append(fullThreshold);
        sb.append(", CurrentSeries: '");
        sb.append(currentSeriesCount);
        sb.append(", MaxSeries: ");
        sb.append(maxSeries);
        sb.append(", Description: '");
        sb.append(description == null ? "empty" : description);
        sb.append("', ErrorComment: '");
        sb.append(comment == null ? "" : comment);
        sb.append("', GroupID: ");
        sb.append(groupID);
        sb.append("', storageType: ");
        sb.append(storageType);
        if (storageConfig != null) {
            sb.append("', storageConfig: ");
            sb.append(storageConfig.serialize(hideSecrets));
        }
        sb.append("']");
        return sb.toString();
    }


    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
                                                    throws TooManyListenersException {
        // Only one listener fits; a second registration throws TooManyListenersException until
        // removePropertyChangeListener clears the slot.
        if (propertyChangeListener != null) {
            throw new TooManyListenersException();
        }
        propertyChangeListener = listener;
    }


    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeListener = null;
    }


    private void firePropertyChangeListenerPropertyChange(PropertyChangeEvent event) {
        // The field is read once into a local, so a removal that happens after the null check
        // cannot cause a NullPointerException. This method is not synchronized and calls the
        // listener on the caller's thread.
        PropertyChangeListener listener = propertyChangeListener;
        if (listener == null) {
            return;
        }
        listener.propertyChange(event);
    }


    @Override
    public int compareTo(JiveStoragePoolEntry o) {
        if (o == null) {
            // A null argument makes this entry sort before it.
            return -1;
        }
        // Orders by hashCode, which is the pool id cast to int. For example, ids 3 and 7 give 3 -
        // 7 = -4, so id 3 sorts first.
        return hashCode() - o.hashCode();
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id, so distinct ids can share a hash; equals
        // still compares the full long.
        return (int)jiveStoragePoolID;
    }


    public JiveStoragePoolEntry getCopy() {
        // The constructor refuses a 0 id, and the storageConfig reference is passed along as is.
        // Neither the listener nor currentSeriesCount is handed over, so the copy has no listener
        // and a count of 0.
        JiveStoragePoolEntry copy = new JiveStoragePoolEntry(jiveStoragePoolID,
                                                             host,
                                                             folder,
                                                             readOnly,
                                                             full,
                                                             active,
                                                             enabled,
                                                             size,
                                                             fullThreshold,
                                                             maxSeries,
                                                             description,
                                                             comment,
                                                             groupID,
                                                             StoragePoolDataDeletionMode.valueOf(deleteMode),
                                                             StoragePoolDataUpdateMode.valueOf(updateMode),
                                                             subDirectoryType,
                                                             storageType,
                                                             storageConfig);
        // localFolder is copied first and then unflagged when it was unspecified. The copy thus
        // keeps the same stored text, which equals compares, and the same specified state.
        copy.setLocalFolder(localFolder);
        if (! localFolderSpecified) {
            copy.setLocalFolder(null);
        }
        return copy;
    }


    @Override
    public boolean equals(Object o) {
        // instanceof also turns away null.
        if (! (o instanceof JiveStoragePoolEntry)) {
            return false;
        }

        if (o == this) {
            return true;
        }
        JiveStoragePoolEntry entry = (JiveStoragePoolEntry)o;

        if (jiveStoragePoolID != entry.jiveStoragePoolID) {
            return false;
        }
        // currentSeriesCount takes part, so two entries for the same pool stop being equal once
        // their counts differ.
        if (currentSeriesCount != entry.currentSeriesCount) {
            return false;
        }
        if (fullThreshold != entry.fullThreshold) {
            return false;
        }
        if (groupID != entry.groupID) {
            return false;
        }
        if (maxSeries != entry.maxSeries) {
            return false;
        }
        if (size != entry.size) {
            return false;
        }
        if (active != entry.active) {
            return false;
        }

        if (StringTool.areDifferent(comment, entry.comment)) {
            return false;
        }
        if (StringTool.areDifferent(description, entry.description)) {
            return false;
        }
        if (StringTool.areDifferent(updateMode, entry.updateMode)) {
            return false;
        }
        if (StringTool.areDifferent(deleteMode, entry.deleteMode)) {
            return false;
        }

        if (enabled != entry.enabled) {
            return false;
        }
        if (StringTool.areDifferent(folder, entry.folder)) {
            return false;
        }
        if (full != entry.full) {
            return false;
        }
        if (StringTool.areDifferent(host, entry.host)) {
            return false;
        }
        // The raw localFolder text is compared regardless of localFolderSpecified.
        if (StringTool.areDifferent(localFolder, entry.localFolder)) {
            return false;
        }
        if (readOnly != entry.readOnly) {
            return false;
        }
        if (subDirectoryType != entry.subDirectoryType) {
            return false;
        }

        return true;
    }


    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.general.data.storagepool.StoragePoolEntryInterface#getStorageType()
     */
    @Override
    public StorageType getStorageType() {
        return storageType;
    }


    public void setStorageType(StorageType storageType) {
        setStorageType(storageType, false);
    }


    public void setStorageType(StorageType storageType, boolean skipFireEvent) {
        // The equality test runs on the current type, so a null argument counts as a change and is
        // stored.
        if (this.storageType.equals(storageType)) {
            return;
        }

        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "storageType",
                                                              this.storageType,
                                                              storageType);
            firePropertyChangeListenerPropertyChange(pce);
        }

        this.storageType = storageType;
    }


    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.general.data.storagepool.StoragePoolEntryInterface#getStorageConfig()
     */
    @Override
    public StorageConfig getStorageConfig() {
        return storageConfig;
    }


    public void setStorageConfig(StorageConfig config) {
        setStorageConfig(config, false);
    }


    public void setStorageConfig(StorageConfig config, boolean skipFireEvent) {
        // There is no equality check, so every call fires an event unless skipped, even when the
        // same config is set again.
        if (! skipFireEvent) {
            PropertyChangeEvent pce = new PropertyChangeEvent(getJiveStoragePoolID(),
                                                              "storageConfig",
                                                              storageConfig,
                                                              config);
            firePropertyChangeListenerPropertyChange(pce);
        }

        storageConfig = config;
    }


    /**
     * Retrieve the identifier string of this storage location, i.e. the
     * {@link #getLocalFolder() local folder} path.
     *
     * @return the local folder path.
     */
    @Override
    public String getStorageIdentifierString() {
        // Delegates to getLocalFolder, so without a local path the remote folder serves as the
        // identifier.
        return getLocalFolder();
    }


    public static JiveStoragePoolEntry createEntryForFolderAccess(String localFolder) {
        // The argument is the group id, so the entry gets group 0 and keeps id -1. Only the local
        // folder is set, and no listener exists yet to be notified.
        JiveStoragePoolEntry entry = new JiveStoragePoolEntry(0);
        entry.setLocalFolder(localFolder);
        return entry;
    }


    public boolean isEncrypted() {
        // Reports false when no storage config is set; otherwise the config decides.
        StorageConfig cfg = getStorageConfig();
        if (cfg != null) {
            return cfg.isEncrypted();
        }
        return false;
    }


    public boolean isCloudStorage() {
        StorageConfig sc = getStorageConfig();
        // Follows the same rule as isEncrypted: a missing config means false.
        return (sc != null) && sc.isCloudStorage();
    }
}
