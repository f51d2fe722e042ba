/*
 * Holds the stored values of an offline import job: an entry list, an archive reference and date,
 * a remote archive reference and a server name, each kept under a string key in storage inherited
 * from the base job attribute. The byte size, the DICOM source tree, the replication flag and the
 * job key are not stored. Each call derives them again by walking the entry list to its first
 * source-tree entry and then the series or study leaves of that tree. Cloning copies the base
 * attributes and gives the copy its own clone of the entry list.
 */
package com.fenvonor.jiveX.general.data.job.offlineimport;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.jiveX.general.data.ReplicationState;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineDICOMSourceTreeEntry;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineEntryList;

import java.util.Date;
import java.util.Iterator;

/**
 * 
 * Represents the attributes of an offline import job.
 * 
 *
 */
public class OfflineImportJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {

    private static final long serialVersionUID = 1010101010L;

    /**
     * schema name
     */
    public static final String DB_TABLE_NAME = "OfflineImportJobData";

    /**
     * list of entries
     */
    public static final String DB_offlineEntryList = "offlineEntryList";

    /**
     * archive reference
     */
    public static final String DB_archiveReference = "archiveReference";

    /**
     * archive date
     */
    public static final String DB_archiveDate = "archiveDate";

    /**
     * reference to the remote archive
     */
    public static final String DB_remoteArchiveReference = "remoteArchiveReference";
    
    /**
     * replication flag
     */
    public static final String REPLICATION_FLAG = "replicationFlag";

    /**
     * attribute name for the unique jive data ID
     */
    public static final String ATTRIBUTE_JIVEDATAID = "JID";

    public OfflineImportJobAttribute() {
        super();
    }

    public OfflineImportJobAttribute(final String loginName, final JobProcessorDescription jobProcessorDescription, final java.util.Date sceduledDate) {
        super(loginName, jobProcessorDescription, sceduledDate);
    }

    /**
     * Reports the size of the job as the size of its entry list, or 0 when no list has been set.
     */
    public long getByteSize() {

        final OfflineEntryList _offlineEntryList = (OfflineEntryList) getValue(DB_offlineEntryList);

        if (_offlineEntryList != null) {
            return _offlineEntryList.getByteSize();
        } else {
            return 0;
        }
    }

    public OfflineEntryList getOfflineEntryList() {
        return (OfflineEntryList) getValue(DB_offlineEntryList);
    }

    public void setOfflineEntryList(final OfflineEntryList offlineEntryList) {
        setValue(DB_offlineEntryList, offlineEntryList);
    }

    /**
     * The setters in this class remove the key when given null rather than store null, so a getter
     * returns null both for a value never set and for one cleared.
     */
    public String getArchiveReference() {
        return (String) values.get(DB_archiveReference);
    }

    public void setArchiveReference(final String archiveReference) {
        if (archiveReference != null) {
            values.put(DB_archiveReference, archiveReference);
        } else {
            values.remove(DB_archiveReference);
        }
    }

    /**
     * Uses the literal key "server"; a null server removes the entry instead of storing null.
     */
    @Override
    public void setServer(final String server) {
        if (server != null) {
            values.put("server", server);
        } else {
            values.remove("server");
        }
    }

    public String getArchiveDate() {
        return (String) values.get(DB_archiveDate);
    }

    public void setArchiveDate(final String archiveDate) {
        if (archiveDate != null) {
            values.put(DB_archiveDate, archiveDate);
        } else {
            values.remove(DB_archiveDate);
        }
    }

    public final String getRemoteArchiveReference() {
        return (String) values.get(DB_remoteArchiveReference);
    }

    public final void setRemoteArchiveReference(final String remoteArchiveReference) {
        if (remoteArchiveReference != null) {
            values.put(DB_remoteArchiveReference, remoteArchiveReference);
        } else {
            values.remove(DB_remoteArchiveReference);
        }
    }

    /**
     * Walks every series leaf and keeps the last flag that ReplicationState.getState turns into a
     * non-null state, so later series win: flags A, unrecognised, B yield B. Returns null when
     * there is no tree, no series leaves or no recognised flag.
     */
    public ReplicationState getReplicationFlag() {
        ReplicationState returnValue = null;
        final RootNode root = getDICOMSourceTree();
        if (root != null) {
            final Iterator leafs = root.getLeafs(Level.BITMASK_SERIES);
            if (leafs != null) {
                while (leafs.hasNext()) {
                    final AbstractNode node = (AbstractNode) leafs.next();
                    final String value = (String) node.getValue(REPLICATION_FLAG);
                    final ReplicationState state = ReplicationState.getState(value);
                    if (state != null) {
                        returnValue = state;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Returns the tree of the first OfflineDICOMSourceTreeEntry in the entry list and ignores any
     * later ones; entries of other types are skipped.
     */
    public RootNode getDICOMSourceTree() {
        RootNode root = null;
        if (hasValue(DB_offlineEntryList)) {
            try {
                final Iterator list = getOfflineEntryList().getEntries();
                Object o;
                while (list != null && list.hasNext()) {
                    o = list.next();

                    if (o instanceof OfflineDICOMSourceTreeEntry) {
                        root = ((OfflineDICOMSourceTreeEntry) o).getDICOMSourceTree();
                        break;
                    }

                }

            } catch (final Exception e) {
                // The root is assigned only just before the break, so after an exception it is
                // still null and callers see the same result as for a job without a tree.
                getLogger().error("Error extracting DICOM Source Tree.", e);
            }
        }
        return root;
    }

    /**
     * Builds a fresh instance and fills the base fields with copyAttributes first. The copy then
     * receives whatever OfflineEntryList.clone returns, not the same list object, and the
     * replication flags inside its source tree come with that list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        final OfflineImportJobAttribute job = new OfflineImportJobAttribute();
        copyAttributes(job);
        if (getOfflineEntryList() != null) {
            job.setOfflineEntryList((OfflineEntryList) getOfflineEntryList().clone());
        }
        // These go through the setters, so a null value here leaves the key absent in the copy.
        job.setArchiveDate(getArchiveDate());
        job.setArchiveReference(getArchiveReference());
        job.setRemoteArchiveReference(getRemoteArchiveReference());
        return job;
    }

    /**
     * Appending the replication flag makes every call walk the source tree again.
     */
    @Override
    public String toString() {
        final StringBuffer returnString = new StringBuffer(super.toString());
        returnString.append("\narchiveReference: ");
        returnString.append(getArchiveReference());
        returnString.append("\narchiveDate: ");
        returnString.append(getArchiveDate());
        returnString.append("\nremoteArchiveReference: ");
        returnString.append(getRemoteArchiveReference());
        returnString.append("\nreplicationFlag: ");
        returnString.append(getReplicationFlag());
        return returnString.toString();
    }

    //
    // Job specific static key processing
    //

    /**
     * Returns the series UIDs of the DICOM source tree, or the study UIDs if
     * there are no series leafs, separated by " // ".
     * 
     * @return the UIDs of the job data
     */
    @Override
    public StringBuilder getJobSpecificKeyData() {
        // Example: series leaves with UIDs 1.2 and 1.3 give "1.2 // 1.3". Without a source tree
        // the builder comes back empty.
        final StringBuilder uids = new StringBuilder();

        final RootNode root = getDICOMSourceTree();
        if (root != null) {
            Iterator<AbstractNode> leafs = root.getLeafs(Level.BITMASK_SERIES);

            // Study leaves are used only when getLeafs returns null for series; an empty series
            // iterator yields an empty key with no study fallback.
            if (leafs != null) {
                while (leafs.hasNext()) {
                    // The separator goes before every UID except the first.
                    if (uids.length() > 0) {
                        uids.append(" // ");
                    }
                    uids.append(leafs.next().getUID());
                }
            } else {
                leafs = root.getLeafs(Level.BITMASK_STUDY);
                if (leafs != null) {
                    while (leafs.hasNext()) {
                        if (uids.length() > 0) {
                            uids.append(" // ");
                        }
                        uids.append(leafs.next().getUID());
                    }
                }
            }
        }
        return uids;
    }
}
