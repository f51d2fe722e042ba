package com.fenvonor.jiveX.general.data.svs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A value set as the user manager shows it: its values ({@link CategoryValue}) under the id,
 * version and display name of the value set.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 5342781193507342120L;

	private final String id;
	private final String version;
	private final String dynamicColumnName;
	private final List<CategoryValue> valueList;
	private String displayName;
	private Date expirationDate;
	private long resourceID;

	/**
	 * @param values The values of the category; null for none yet.
	 */
	public Category(String id, String version, List<CategoryValue> values, String dynamicColumnName) {
		this.id = id;
		this.version = version;
		this.dynamicColumnName = dynamicColumnName;
		this.valueList = values != null ? new ArrayList<CategoryValue>(values) : new ArrayList<CategoryValue>();
	}

	public void addCategoryValue(CategoryValue value) {
		valueList.add(value);
	}

	/**
	 * @return The live list of the values, in the order they were added.
	 */
	public List<CategoryValue> getValueList() {
		return valueList;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setResourceID(long resourceID) {
		this.resourceID = resourceID;
	}

}
