/*
 * Holds one secondary mirror destination as four values: a description, a priority number, a group
 * ID and a set of database field conditions. An instance is built from a configuration element,
 * from explicit values, or empty and then filled through setters. equals and hashCode both cover
 * all four fields, so an instance used as a hash key must not be changed through its setters while
 * it is stored. toString gives only the description, while toDebugString lists every field.
 */
package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.database.DbFieldConditionSet;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;

public class MirrorSecondaryDestination implements Serializable {
	
	private static final long serialVersionUID = 97716638176549887L;
	
	private String description;
	/**
	 * Filled from the configuration key "priority". getPriority reads it and setIndex writes it;
	 * there is no getIndex.
	 */
	private int index;
	private int groupID;
	private DbFieldConditionSet conditions;
	
	/**
	 * Leaves the description and conditions null and both ints 0. equals, hashCode and
	 * toDebugString each handle the null fields.
	 */
	public MirrorSecondaryDestination()
	{
	}
	
	/**
	 * Reads the description with the fallback "No description", reads "priority" into index and
	 * "groupID", then parses the conditions from the same element. A ConfigurationException raised
	 * while reading is passed on to the caller.
	 */
	public MirrorSecondaryDestination(ConfigurationElement cfg) throws ConfigurationException
	{
		description = cfg.getStringValue("description", "No description");
		index = cfg.getIntValue("priority");
		groupID = cfg.getIntValue("groupID");
		conditions = new DbFieldConditionSet(cfg);
	}
	
	public MirrorSecondaryDestination(String description, int index, int groupID, DbFieldConditionSet conditions)
	{
		this.description = description;
		this.index = index;
		this.groupID = groupID;
		this.conditions = conditions;
	}
	
	public int getPriority() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getGroupID() {
		return groupID;
	}
	
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	
	public DbFieldConditionSet getConditions() {
		return conditions;
	}
	
	public void setConditions(DbFieldConditionSet conditions) {
		this.conditions = conditions;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((conditions == null) ? 0 : conditions.hashCode());
		result = prime * result + groupID;
		result = prime * result + index;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MirrorSecondaryDestination other = (MirrorSecondaryDestination) obj;
		if (conditions == null) {
			if (other.conditions != null)
				return false;
		} else if (!conditions.equals(other.conditions))
			return false;
		if (groupID != other.groupID)
			return false;
		if (index != other.index)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Returns only the description, which is null for an instance made with the no-argument
		// constructor and never given one.
		return description;
	}
	
	public String toDebugString() {
		StringBuffer buf = new StringBuffer();

		buf.append("JiveStorageGroupMirrorSecondaryDestination [");
		buf.append("description=");
		buf.append(description);
		buf.append(", ");
		buf.append("index=");
		buf.append(index);
		buf.append(", ");
		buf.append("groupID=");
		buf.append(groupID);
		buf.append(", ");
		buf.append("conditions=");
		if (conditions != null) {
			buf.append(conditions.toString(0));
		}
		else {
			buf.append("<none>");
		}
		buf.append("]");

		return buf.toString();
	}
	
}
