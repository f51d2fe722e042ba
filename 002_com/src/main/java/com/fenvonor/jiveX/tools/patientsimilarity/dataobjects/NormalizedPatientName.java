package com.fenvonor.jiveX.tools.patientsimilarity.dataobjects;

import com.fenvonor.tools.lang.StringTool;

/**
 * The normalized components of a patient name (DICOM order: last, first, middle name, prefix,
 * suffix), filled by the name normalizer and compared as one complete name.
 */
public class NormalizedPatientName {

	private String lastName;
	private String firstName;
	private String middleName;
	private String prefix;
	private String suffix;

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * The defined components in DICOM order, separated by one blank; empty if none is set.
	 * Example: last "doe", first "john", suffix "jr" gives "doe john jr".
	 */
	public String getCompleteName() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { lastName, firstName, middleName, prefix, suffix }) {
			if (StringTool.isDefined(part)) {
				if (name.length() > 0) {
					name.append(' ');
				}
				name.append(part);
			}
		}
		return name.toString();
	}

}
