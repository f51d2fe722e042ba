/*
 * Holds one category value: a code with its code system and version, plus the mapping it came
 * from, its expiration date, priority, raw criteria text, and lists of resolved UUIDs and
 * criteria. equals and hashCode identify instances by mappingID alone, compareTo orders them by
 * priority, and isExpired checks them against the current time. The class is a plain mutable bean
 * with no synchronization. The list getters return the stored lists directly, so callers share and
 * can change them.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import com.fenvonor.dicomTk.criteria.Criterion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CategoryValue
		implements
			Comparable<CategoryValue>,
			Serializable
{
	private Long								mappingID;
	private Date   								mappingExpirationDate;
	private String								lastModified;
	/**
	 * Sort key for compareTo; it stays null unless setPriority is called, because neither
	 * constructor assigns it.
	 */
	private Integer								priority;
	private String								criteria;
	/**
	 * Starts empty so the getter returns a list before any setter call; setResolvedUUIDs stores
	 * the given reference in its place.
	 */
	private List<String>						resolvedUUIDs				= new ArrayList<String>();
	
	private List<Criterion>					resolvedCriteria			= new ArrayList<Criterion>();
	
	private String								code;
	private String								codeSystem;
	private String								codeSystemVersion;
	private String								displayName;
	
	private String								groupName;
	
	/**
	 * Leaves priority, displayName and groupName null and both resolved lists empty.
	 */
	public CategoryValue(Long mappingID,
						 Date mappingExpirationDate,
						 String lastModified,
						 String criteria,
						 String code,
						 String codeSystem,
						 String codeSystemVersion)
	{
		super();
		this.mappingID = mappingID;
		this.mappingExpirationDate = mappingExpirationDate;
		this.lastModified = lastModified;
		this.criteria = criteria;
		this.code = code;
		this.codeSystem = codeSystem;
		this.codeSystemVersion = codeSystemVersion;
	}
	
	public CategoryValue()
	{
	}
	
	public Long getMappingID()
	{
		return mappingID;
	}
	
	public void setMappingID(Long mappingID)
	{
		this.mappingID = mappingID;
	}
	
	
	public Date getMappingExpirationDate()
	{
		return mappingExpirationDate;
	}
	
	public void setMappingExpirationDate(Date mappingExpirationDate)
	{
		this.mappingExpirationDate = mappingExpirationDate;
	}
	
	public String getLastModified()
	{
		return lastModified;
	}
	
	public void setLastModified(String lastModified)
	{
		this.lastModified = lastModified;
	}
	
	
	public String getCriteria()
	{
		return criteria;
	}
	
	public void setCriteria(String criteria)
	{
		this.criteria = criteria;
	}
	
	public List<Criterion> getResolvedCriteria()
	{
		return resolvedCriteria;
	}
	
	public void setResolvedCriteria(List<Criterion> resolvedCriteria)
	{
		this.resolvedCriteria = resolvedCriteria;
	}

	public List<String> getResolvedUUIDs()
	{
		return resolvedUUIDs;
	}

	public void setResolvedUUIDs(List<String> resolvedUUIDs)
	{
		this.resolvedUUIDs = resolvedUUIDs;
	}


	public Integer getPriority()
	{
		return priority;
	}
	
	public void setPriority(Integer priority)
	{
		this.priority = priority;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}
	
	public String getCodeSystem()
	{
		return codeSystem;
	}
	
	public void setCodeSystem(String codeSystem)
	{
		this.codeSystem = codeSystem;
	}
	
	public String getCodeSystemVersion()
	{
		return codeSystemVersion;
	}
	
	public void setCodeSystemVersion(String codeSystemVersion)
	{
		this.codeSystemVersion = codeSystemVersion;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof CategoryValue))
			return false;
		CategoryValue other = (CategoryValue) obj;
		// Only mappingID decides equality; two instances whose mappingID is null count as equal,
		// which agrees with hashCode returning 0 for them.
		if (!Objects.equals(mappingID, other.mappingID))
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
		if (mappingID == null)
		{
			return 0;
		} 
		return mappingID.hashCode();
	}
	
	/**
	 * Currently actual date is compared to expiration date.
	 * @return true if expiration date is not null and now is greater than that date
	 */
	public boolean isExpired()
	{
		// A null expiration date means the value never expires; Date.after is strict, so a date
		// equal to now is not yet expired.
		if (mappingExpirationDate != null && new Date().after(mappingExpirationDate))
		{
			return true;
		}
		return false;
	}
		
	
	@Override
	public int compareTo(CategoryValue other)
	{
		// Sorts ascending by priority, for example 2 before 7; this instance's priority must be
		// set, because compareTo is called on it.
		return priority.compareTo(other.getPriority());
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

}
