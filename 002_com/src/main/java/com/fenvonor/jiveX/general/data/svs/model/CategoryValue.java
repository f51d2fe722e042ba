/*
 * Serializable holder for one mapped concept value: its mapping ID and expiration, a criteria
 * string with resolved UUIDs and Criterion objects, the code triple, display name, priority and
 * group. Equality and hashing follow the mapping ID alone, ordering follows priority, and
 * isExpired compares the expiration date with the current clock.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import com.fenvonor.dicomTk.criteria.Criterion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CategoryValue implements Comparable<CategoryValue>, Serializable {

	private Long mappingID;
	private Date mappingExpirationDate; 
	private String lastModified;
	
	/**
	 * Left null by both constructors. It must be set on both sides before compareTo is called.
	 */
	private Integer priority;
	private String criteria;
	private List<String> resolvedUUIDs;
	private List<Criterion> resolvedCriteria;
	
	private String code;
	private String codeSystem;
	private String codeSystemVersion;
	private String displayName;
	
	private String groupName;

	public CategoryValue(Long mappingID, Date mappingExpirationDate, String lastModified, String criteria, String code, String codeSystem, String codeSystemVersion) {
		super();
		this.mappingID = mappingID;
		this.mappingExpirationDate = mappingExpirationDate;
		this.lastModified = lastModified;
		
		this.criteria = criteria;
		this.code = code;
		this.codeSystem = codeSystem;
		this.codeSystemVersion = codeSystemVersion;
		
		// Both constructors start the resolved lists empty, so their getters return null only
		// after a setter is given null.
		this.resolvedUUIDs = new ArrayList<String>();
		this.resolvedCriteria = new ArrayList<Criterion>();
	}
	
	public CategoryValue() {
		this.resolvedUUIDs = new ArrayList<String>();
		this.resolvedCriteria = new ArrayList<Criterion>();
	}
	
	public Long getMappingID() {
		return this.mappingID;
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
		return this.resolvedCriteria;
	}

	/**
	 * Replaces the list reference itself rather than copying its contents.
	 */
	public void setResolvedCriteria(List<Criterion> newCritList) {
		this.resolvedCriteria = newCritList;
	}

	public List<String> getResolvedUUIDs() {
		return this.resolvedUUIDs;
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof CategoryValue)) {
			return false;
		}

		CategoryValue other = (CategoryValue) obj;
		// Only the mapping ID decides equality. Two values with null IDs are equal, and fields
		// such as code or priority are ignored.
		if (!Objects.equals(this.mappingID, other.mappingID)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// A null ID hashes to 0, which matches equals treating all null IDs as equal.
		return this.mappingID == null ? 0 : this.mappingID.hashCode();
	}

	/**
	 * A null expiration date means the mapping never expires. Date.after is strict, so a value
	 * whose expiration equals the current millisecond is not yet expired.
	 */
	public boolean isExpired() {
		if (this.mappingExpirationDate != null) {
			Date dateNow = new Date();
			if (dateNow.after(this.mappingExpirationDate)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int compareTo(CategoryValue other) {
		// Sorts in ascending order of priority: priority 1 against 5 gives a negative result, so
		// lower numbers sort first. A null priority on either side throws NullPointerException.
		// Equal priorities return 0 even when the mapping IDs differ.
		return this.priority.compareTo(other.getPriority());
	}

	public String getGroupName() {
		return this.groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	
}
