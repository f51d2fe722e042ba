package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**Connects a studyinstanceuid with a list of extendedcodedvalue entries
 * implements some methods to be used as an identification object
 *  
 */
public class StudyTag implements Serializable
{
	private static final long serialVersionUID = 0L;
	
	
	/**
	 * The list returned by getTagEntries is this same list, so changes made through it change the
	 * tag.
	 */
	private final List<ExtendedCodedValue> entryList =
		new ArrayList<>();
	
	
	/**
	 * Starts empty rather than null.
	 */
	private String studyUID = "";
	/**
	 * Return the studyUID stored in the StudyTag.
	 * @return
	 */
	public String getStudyUID()
	{
		return this.studyUID;
	}
	
	/**
	 * Sets the StudyUID for the StudyTag.
	 * @param studyUID
	 */
	public void setStudyUID(String studyUID)
	{
		this.studyUID = studyUID;
	}
	
	/**
	 * @return true If the StudyTag contains elements.
	 *         false otherwise.
	 */
	public boolean isValid()
	{
		return !getTagEntries().isEmpty();
	}
	
	
	/**
	 * Returns the List of entries of the StudyTag.
	 * @return
	 */
	public List<ExtendedCodedValue> getTagEntries()
	{
		return this.entryList;
	}
	
	/**
	 * Adds and entry to the the StudyTag.
	 * @param value
	 */
	public void add(ExtendedCodedValue value)
	{
		this.entryList.add(value);
	}
	
	/**
	 * Equal only when both study UIDs are non-null and equal, and the entries match pairwise in
	 * the same order by code and code system. A tag is always equal to itself.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (o instanceof StudyTag)
		{
			StudyTag tag = (StudyTag) o;
			return (isEqualString(getStudyUID(), tag.getStudyUID())
				&& (getTagEntries().size() == tag.getTagEntries().size()))
			 ? IntStream.range(0, getTagEntries().size())
				.filter(i -> !isEqualCodedValue(getTagEntries().get(i), tag.getTagEntries().get(i)))
				.count() == 0L
			 : false;
		}
		
		return false;
	}
	
	/**
	 * Hashes the study UID first, then each entry in list order.
	 */
	@Override
	public int hashCode()
	{
		Object[] hashCodeObjects = new Object[1 + getTagEntries().size()];
		hashCodeObjects[0] = getStudyUID();
		
		IntStream.range(0, getTagEntries().size())
			.forEach(i -> hashCodeObjects[i + 1] = getTagEntries().get(i) == null ? null
				: Objects.hash(getTagEntries().get(i).getCode(), getTagEntries().get(i).getCodeSystem()));
		
		return Objects.hash(hashCodeObjects);
	}
	
	
	/**
	 * Example: UID "1.2" with entries A and null gives "Tag for Study 1.2: [A // null]".
	 */
	@Override
	public String toString()
	{
		String entriesString = String.join(" // ", getTagEntries().stream()
			.map(this::nullSafeString)
			.collect(Collectors.toList()));
		return "Tag for Study " + nullSafeString(getStudyUID()) + ": [" + entriesString + "]";
	}
	
	/**
	 * Creates a string for the StudyTag containing all containing codes.
	 * Can be used as a relatively concise single string identification of the entity.
	 * @return
	 */
	public String getIdentificationCode()
	{
		// Each entry becomes code|system|version, joined by "_", e.g. (A,S,1) and (B,S,2) give
		// "A|S|1_B|S|2". No entries gives "".
		return String.join("_", getTagEntries().stream()
			.map(this::toCode)
			.collect(Collectors.toList()));
	}
	
	
	/**
	 * Null never matches, not even another null.
	 */
	private boolean isEqualString(String string, String string2)
	{
		return string != null && string2 != null && string.equals(string2);
	}
	
	/**
	 * Version, value set and mapping id are ignored. Null codes or systems match each other.
	 */
	private boolean isEqualCodedValue(ExtendedCodedValue extendedCodedValue, ExtendedCodedValue extendedCodedValue2)
	{
		return extendedCodedValue != null && extendedCodedValue2 != null 
			&& Objects.equals(extendedCodedValue.getCode(), extendedCodedValue2.getCode())
			&& Objects.equals(extendedCodedValue.getCodeSystem(), extendedCodedValue2.getCodeSystem());
	}
	
	private String nullSafeString(Object stringObject)
	{
		return stringObject == null ? "null" : stringObject.toString();
	}
	
	
	private String toCode(ExtendedCodedValue code)
	{
		return code != null ? String.join("|", code.getCode(), code.getCodeSystem(), code.getCodeSystemVersion()) : "null";
	}
}
