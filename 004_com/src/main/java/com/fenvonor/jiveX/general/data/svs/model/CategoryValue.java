package com.fenvonor.jiveX.general.data.svs.model;

import com.fenvonor.dicomTk.criteria.Criterion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Represents one value of a patient category, which can be modified by an administrator.
 */
public class CategoryValue implements Comparable<CategoryValue>, Serializable{
	
	/** ID of the mapping of this category value. */
	private Long mappingID;
	
	/** When the mapping expires, it can no more be used. */
	private Date mappingExpirationDate;
	
	/** Date when this CategoryValue has been modified the last time. */
	private String lastModified;
	
	/**
	 * Each value has a priority, which is used to order the values.
	 */
	private Integer priority;
	
	/**
	 * The criteria can contain multiple criteria represented by strings. For example 
	 * <code>[0080,0060,SCNone]-[0010,0010,TEST1]-[0008,0020,20080101]
	 * {0099,0100,Detail2}{0099,0100,Detail3}{0099,0100,Detail4}:[0008,0050,]</code>.
	 */
	private String criteria;
	
	/**
	 * List of UUIDs of studies, which match the criteria.
	 */
	private List<String> resolvedUUIDs = new ArrayList<>();
	
	/**
	 * List of resolved criteria.
	 */
	private List<Criterion> resolvedCriteria = new ArrayList<>();
	
	/** Each thesaurus category value has a corresponding code item, which has to be named. */
	private String code;
	
	/** Each thesaurus category value has a corresponding codeSystem, which has to be named. */
	private String codeSystem;
	
	/** Version of the codesystem. */
	private String codeSystemVersion;
	
	/** The display name of a thesaurus category value. */
	private String displayName;
	
	/** A category value can have a group name... but it doesn't have to, so this is just optional. */
	private String groupName;
	
	/**
	 * Constructor, which has all the needed CategoryValue attributes, except the (group)name.
	 * 
	 * @param mappingID
	 * @param mappingExpirationDate
	 * @param lastModified
	 * @param criteria
	 * @param code
	 * @param codeSystem
	 * @param codeSystemVersion
	 */
	public CategoryValue(Long mappingID, Date mappingExpirationDate,
			String lastModified, String criteria, String code, String codeSystem, String codeSystemVersion) {
		// Priority, displayName and groupName are not set here. Priority stays null until
		// setPriority is called, and compareTo needs it.
		this.mappingID = mappingID;
		this.mappingExpirationDate = mappingExpirationDate;
		this.lastModified = lastModified;
		this.criteria = criteria;
		this.code = code;
		this.codeSystem = codeSystem;
		this.codeSystemVersion = codeSystemVersion;
	}

	/**
	 * Empty constructor.
	 */
	public CategoryValue() {
	}


	// --------  Getter and Setter  --------	

	public Long getMappingID() {
		return mappingID;
	}

	public void setMappingID(Long mappingID) {
		this.mappingID = mappingID;
	}

	public Date getMappingExpirationDate() {
		return mappingExpirationDate;
	}

	public void setMappingExpirationDate(Date mappingExpirationDate) {
		this.mappingExpirationDate = mappingExpirationDate;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getCriteria() {
		return criteria;
	}

	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	public List<Criterion> getResolvedCriteria() {
		// Returns the stored list itself, so callers that change it change this object.
		return resolvedCriteria;
	}

	public void setResolvedCriteria(List<Criterion> resolvedCriteria) {
		// Replaces the list reference, so later changes to the caller's list show up here.
		this.resolvedCriteria = resolvedCriteria;
	}
	
	public List<String> getResolvedUUIDs() {
		return resolvedUUIDs;
	}

	public void setResolvedUUIDs(List<String> resolvedUUIDs) {
		this.resolvedUUIDs = resolvedUUIDs;
	}
	
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeSystem() {
		return codeSystem;
	}

	public void setCodeSystem(String codeSystem) {
		this.codeSystem = codeSystem;
	}

	public String getCodeSystemVersion() {
		return codeSystemVersion;
	}

	public void setCodeSystemVersion(String codeSystemVersion) {
		this.codeSystemVersion = codeSystemVersion;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	
	// --------  equals, hashcode, compareTo  --------
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CategoryValue)) return false;

		CategoryValue categoryValue = (CategoryValue) o;

		// Equality depends only on mappingID, so two values with null IDs are equal whatever their
		// other fields hold.
		if (!Objects.equals(mappingID, categoryValue.mappingID))
			return false;

		return true;
	}
	

	@Override
	public int hashCode() {
		// Matches equals: only mappingID is used, and a null ID hashes to 0.
		return (mappingID == null) ? 0 : mappingID.hashCode();
	}

	/**
	 * Check, if this category value is expired.
	 * 
	 * @return True, if this {@link CategoryValue} is expired, otherwise false.
	 */
	public boolean isExpired() {
		// A null expiration date means the mapping never expires.
		if (mappingExpirationDate != null) {
			Date now = new Date();
			// Date.after is strict, so at the exact expiration instant the value does not yet
			// count as expired.
			if (now.after(mappingExpirationDate)) {
				return true;
			}
		}
		return false;
	}


	@Override
	public int compareTo(CategoryValue other) {
		// Orders by priority only, and both priorities must be set. Values with equal priority
		// compare as 0 even when their mappingIDs differ and equals is false.
		return priority.compareTo(other.getPriority());
	}

	
	//---------  GroupName  ------------
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
}
