/*
 * Wraps one JiveStoragePoolMirroring row with a condition set, a list of secondary destinations
 * and a list of excluded flavors, forwarding most getters and setters straight to the row. Items
 * created from a source group and sequence ID start disabled with destination -1, a one-day series
 * idle time, and replication mode 1 for sequence 1 or 0 otherwise. setSequenceID forces mode 1
 * again whenever the sequence becomes 1. Static helpers check disk-space strings and test modes
 * and targets null-safely. Items order by source group then sequence, and compare equal when the
 * rows show no modification and the three extra parts match.
 */
package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.jiveX.general.data.database.DbFieldConditionSet;
import com.fenvonor.jiveX.general.data.pojo.JiveStoragePoolMirroring;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.bytesize.ByteSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JiveStorageGroupMirrorConfigItem implements Serializable, Comparable<JiveStorageGroupMirrorConfigItem> {
	private static final long serialVersionUID = 1646383665023548542L;
	
	/**
	 * Every forwarding accessor dereferences this without a check, so it must be non-null; the
	 * two-group constructor always supplies one.
	 */
	private JiveStoragePoolMirroring dbData;
	private DbFieldConditionSet conditions;
	private List<MirrorSecondaryDestination> secondaryDestinationList;
	private List<String> excludeFlavors;
	
	public static boolean isSpaceCheckDefined(String minimumDiskSpace, String requiredDiskSpace) {
		// Both values must be present and positive; one defined and one empty gives false.
		return JiveStorageGroupMirrorConfigItem.hasSizeValue(minimumDiskSpace) && JiveStorageGroupMirrorConfigItem.hasSizeValue(requiredDiskSpace);
	}
	
	/**
	 * For example "10%" gives true, "0%" and "abc%" give false, and a value without % counts only
	 * when ByteSize.parseBytes returns more than zero.
	 */
	public static boolean hasSizeValue(String spaceValue) {
		if (!StringTool.isDefined(spaceValue))
		{
			return false;
		}
		
		String value = spaceValue.trim();

		// percentage ?
		if (value.endsWith("%"))
		{
			try 
			{
				// Strips only the trailing percent sign; the inner trim allows a form such as "15
				// %".
				String percentage = value.substring(0, value.length() - 1);
				float parseFloat = Float.parseFloat(percentage.trim());
				return parseFloat > 0;
			} 
			catch (Exception e) 
			{
				// A malformed percentage reports no value instead of throwing.
				return false;
			}
		} 
		else 
		{
			return ByteSize.parseBytes(value) > 0;
		}
	}

	// -------------------------------------------------------------------
	/**
	 * Constructor with a given source group ID and sequence ID.
	 */
	public JiveStorageGroupMirrorConfigItem(int sourceGroupID, int sequenceID) {
		// No conditions and empty, mutable secondary and exclude lists, so the list getters return
		// non-null for items built this way.
		this(newJiveStoragePoolMirroring(sourceGroupID, sequenceID), null, new ArrayList<MirrorSecondaryDestination>(0), new ArrayList<String>(0));
	}

	private static JiveStoragePoolMirroring newJiveStoragePoolMirroring(int sourceGroupID, int sequenceID) {
		JiveStoragePoolMirroring item = new JiveStoragePoolMirroring();
		item.setSourceGroupID(sourceGroupID);
		item.setSequenceID(sequenceID);
		// One day, that is 86,400,000 milliseconds.
		item.setSeriesIdleTime(TimeUnit.DAYS.toMillis(1));
		// -1 leaves the item disabled until a destination is set.
		item.setDestinationGroupID(-1);

		// sequence 1 defaults to move mode, all others to replication mode
		if (sequenceID == 1) {
			item.setReplicationMode(1);
		} else {
			item.setReplicationMode(0);
		}
		return item;
	}

	/**
	 * Constructor.
	 * 
	 * @param dbData the database data
	 * @param conditions an optional condition setting list
	 * @param secondaryDestinationList an optional secondary destination list
	 */
	public JiveStorageGroupMirrorConfigItem(JiveStoragePoolMirroring dbData, DbFieldConditionSet conditions, List<MirrorSecondaryDestination> secondaryDestinationList,
			List<String> excludeFlavors) {
		this.dbData = dbData;
		this.conditions = conditions;
		// The lists are stored as given, not copied, so later changes by the caller show in this
		// item.
		this.secondaryDestinationList = secondaryDestinationList;
		this.excludeFlavors = excludeFlavors;
	}

	// -------------------------------------------------------------------

	public JiveStoragePoolMirroring getDBData() {
		return dbData;
	}

	public int getSourceGroup() {
		return dbData.getSourceGroupID();
	}

	public void setSourceGroup(int sourceGroup) {
		dbData.setSourceGroupID(sourceGroup);
	}

	public void setSequenceID(int sequenceID) {
		dbData.setSequenceID(sequenceID);

		// Only sequence 1 changes the mode; moving to any other sequence keeps the current mode
		// instead of resetting it to 0.
		if (sequenceID == 1) {
			dbData.setReplicationMode(1);
		}
	}

	public int getSequenceID() {
		return dbData.getSequenceID();
	}

	/**
	 * @return destination group is the primary copy or move destination!
	 */
	public int getDestinationGroup() {
		return dbData.getDestinationGroupID();
	}

	public void setDestinationGroup(int destinationGroup) {
		dbData.setDestinationGroupID(destinationGroup);
	}

	public long getSeriesIdleTime() {
		return dbData.getSeriesIdleTime();
	}

	public void setSeriesIdleTime(long seriesIdleTime) {
		dbData.setSeriesIdleTime(seriesIdleTime);
	}

	public int getReplicationMode() {
		return dbData.getReplicationMode();
	}

	public void setReplicationMode(int replicationMode) {
		dbData.setReplicationMode(replicationMode);
	}

	public boolean isOverwrite() {
		return dbData.isOverwrite();
	}

	public void setOverwrite(boolean overwrite) {
		dbData.setOverwrite(overwrite);
	}

	public boolean isSortAscending() {
		return dbData.isSortAscending();
	}

	public void setSortAscending(boolean sortAscending) {
		dbData.setSortAscending(sortAscending);
	}

	public boolean isSetArchived() {
		return dbData.isSetArchived();
	}

	public void setSetArchived(boolean setArchived) {
		dbData.setSetArchived(setArchived);
	}

	public boolean isAllowArchiveLossy() {
		return dbData.isAllowArchiveLossy();
	}

	public void setAllowArchiveLossy(boolean setAllowArchiveLossy) {
		dbData.setAllowArchiveLossy(setAllowArchiveLossy);
	}

	public boolean isMove() {
		return dbData.isMove();
	}

	public void setMove(boolean move) {
		dbData.setMove(move);
	}

	public boolean isSetReadOnlyFlag() {
		return dbData.isSetReadOnly();
	}

	public void setReadOnlyFlag(boolean setReadOnlyFlag) {
		dbData.setSetReadOnly(setReadOnlyFlag);
	}

	public String getProcessorSystemID() {
		return dbData.getProcessingSystemID();
	}

	public void setProcessorSystemID(String processingSystemID) {
		dbData.setProcessingSystemID(processingSystemID);
	}

	// -------------------------------------------------------------------

	public DbFieldConditionSet getConditions() {
		return conditions;
	}

	public void setConditions(DbFieldConditionSet conditions) {
		this.conditions = conditions;
	}

	public boolean hasConditions() {
		// A condition set without rules counts as no conditions.
		return (conditions != null && conditions.containsRules());
	}
	
	public void setExcludeFlavors(List<String> excludeFlavors)
	{
		this.excludeFlavors = excludeFlavors;
	}
	
	public List<String> getExcludeFlavors()
	{
		return excludeFlavors;
	}
	
	// -------------------------------------------------------------------

	/**
	 * @return the secondary destination list, may be null
	 */
	public List<MirrorSecondaryDestination> getSecondaryDestinationList() {
		return secondaryDestinationList;
	}


	/**
	 * @param groupID A group ID
	 * @return true, if given groupID resembles a secondary target group
	 */
	public boolean isSecondaryTargetGroup(int groupID) {
		// Null and empty lists both give false.
		if (secondaryDestinationList != null && !secondaryDestinationList.isEmpty()) {
			for (MirrorSecondaryDestination destination : secondaryDestinationList) {
				if (destination.getGroupID() == groupID) {
					return true;
				}
			}
		}

		return false;
	}

    public void setSecondaryDestinationList(List<MirrorSecondaryDestination> list)
    {
        secondaryDestinationList = list;
    }

	public boolean hasSecondaryDestination() {
		return secondaryDestinationList != null && !secondaryDestinationList.isEmpty();
	}

	/**
	 * @param imageType DICOM Code Value representing the flavor
	 * @return true if exclude list contains given flavor
	 */
	public boolean isFlavorExcluded(String imageType) 
	{
		// Exact, case-sensitive match through List.contains; a null list excludes nothing.
		return excludeFlavors != null && excludeFlavors.contains(imageType);
	}
	
	public boolean hasExcludeFlavors()
	{
		return excludeFlavors != null && !excludeFlavors.isEmpty();
	}

	// -------------------------------------------------------------------

	/**
	 * Compare to another item using source group, then sequence ID
	 */
	public int compareTo(JiveStorageGroupMirrorConfigItem other) {
		if (this.getSourceGroup() == other.getSourceGroup()) {
			// The raw difference serves as the result: source 4 sequence 0 against source 4
			// sequence 1 gives -1, and source 3 against source 5 gives -2.
			return this.getSequenceID() - other.getSequenceID();
		}
		return this.getSourceGroup() - other.getSourceGroup();
	}

	// -------------------------------------------------------------------

	/**
	 * @return true, if mirror mode is replication only
	 */
	public boolean isModeReplication() {
		// Mode 0 is replication and 1 is move; any other value makes both isModeReplication and
		// isModeMove false.
		return getReplicationMode() == 0;
	}

	/**
	 * @return true, if mirror mode is move only
	 */
	public boolean isModeMove() {
		return getReplicationMode() == 1;
	}

	// -------------------------------------------------------------------

	/**
	 * 
	 * @param mirrorItem A mirror configuration item
	 * @param groupID A group ID
	 * @return true, if the given groupID resembles the primary target group as defined in mirrorItem
	 */
	public static boolean isPrimaryMirrorTarget(JiveStorageGroupMirrorConfigItem mirrorItem, int groupID) {
		// A null item is never a primary target, even for groupID -1.
		return mirrorItem != null && mirrorItem.getDestinationGroup() == groupID;
	}

	/**
	 * Determine, if the given mirror item is of pure type 'replication'
	 * 
	 * @param mirrorItem A mirror configuration item
	 * @return true, if mirrorItem is of type 'replication', only.
	 */
	public static boolean isTypeReplication(JiveStorageGroupMirrorConfigItem mirrorItem) {
		return mirrorItem != null && mirrorItem.isModeReplication();
	}

	/**
	 * Determine, if the given mirror item is of pure type 'move'
	 * 
	 * @param mirrorItem A mirror configuration item
	 * @return true, if mirrorItem is of type 'move', only.
	 */
	public static boolean isTypeMove(JiveStorageGroupMirrorConfigItem mirrorItem) {
		return mirrorItem != null && mirrorItem.isModeMove();
	}

	public String getMinimumDiskSpace() {
		return dbData.getMinimumDiskSpace();
	}

	public String getRequiredDiskSpace() {
		return dbData.getRequiredDiskSpace();
	}

	/**
	 * @param minimumDiskSpace a size string with % or byte value
	 */
	public void setMinimumDiskSpace(String minimumDiskSpace) {
		dbData.setMinimumDiskSpace(minimumDiskSpace);
	}

	/**
	 * @param requiredDiskSpace a size string with % or byte value
	 */
	public void setRequiredDiskSpace(String requiredDiskSpace) {
		dbData.setRequiredDiskSpace(requiredDiskSpace);
	}

	// -------------------------------------------------------------------

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(dbData.toString());
		sb.append("\n");

		// Prints the row's source and primary destination IDs, with -1 for a disabled item.
		sb.append(Integer.toString(dbData.getSourceGroupID()));
		sb.append(" --> ");
		sb.append(Integer.toString(dbData.getDestinationGroupID()));
		sb.append("\n");

		if (secondaryDestinationList != null && !secondaryDestinationList.isEmpty()) {
			// One arrow line per secondary destination, in list order.
			for (int i = 0; i < secondaryDestinationList.size(); i++) {
				sb.append("----> ");
				sb.append(Integer.toString(secondaryDestinationList.get(i).getGroupID()));
				sb.append("\n");
			}
		}
		sb.append("\nExcludeFlavors: ");
		if (excludeFlavors != null && !excludeFlavors.isEmpty())
		{
			sb.append(StringTool.createString(excludeFlavors, ", "));
		}
		else
		{
			sb.append("none");
		}
		
		sb.append("\nConditions: ");
		if (conditions != null)
		{
			sb.append(conditions.toString(0));
		}
		else
		{
			sb.append("none");
		}

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) 
	{
		if (o == null || (o instanceof JiveStorageGroupMirrorConfigItem == false)) 
		{
			return false;
		}

		JiveStorageGroupMirrorConfigItem i = (JiveStorageGroupMirrorConfigItem)o;
		
		// The rows count as equal when isModified reports no difference between this row and the
		// other.
		if (dbData.isModified(i.dbData))
		{
			return false;
		}
		
		// Null-safe comparison: both null are equal, exactly one null is unequal, and two non-null
		// sets are compared with equals.
		if (i.getConditions() != null && conditions != null ? !i.getConditions().equals(conditions) : (i.getConditions() != null || conditions != null))
		{
			return false;
		}

		if (i.getSecondaryDestinationList() != null && secondaryDestinationList != null ? !i.getSecondaryDestinationList().equals(secondaryDestinationList) : (i.getSecondaryDestinationList() != null || secondaryDestinationList != null))
		{
			return false;
		}

		if (i.getExcludeFlavors() != null && excludeFlavors != null ? !i.getExcludeFlavors().equals(excludeFlavors) : (i.getExcludeFlavors() != null || excludeFlavors != null))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		
		// Mixes the same four parts that equals looks at, using the common 31-based scheme with 0
		// for a null part.
		result = prime * result + dbData.hashCode();
		result = prime * result + ((conditions == null) ? 0 : conditions.hashCode());
		result = prime * result + ((secondaryDestinationList == null) ? 0 : secondaryDestinationList.hashCode());
		result = prime * result + ((excludeFlavors == null) ? 0 : excludeFlavors.hashCode());
		
		return result;
	}
	

}
