package com.fenvonor.dicomTk.util.anonymize;

/**
 * Holds the information used to fetch values from the DB. <br>
 * <br>
 * 
 * Replace the values in the anonymization in XML with
 * <code>"${DB#TABLE#COLUMN#CASE}"</code> <br>
 * <code>TABLE</code> - Specifies the name of the table that should be queried. <br>
 * <code>COLUMN</code> - Specifies the name of the column that the value is read from. <br>
 * <code>CASE</code> - true if the column is a string field. <br>
 * 
 * <pre>
 * E.g.:
 * <code>
 * <attribute tag="(0010,0020)" type="dicom">
 * <name>PatientID</name>
 * <newName>PatientID</newName>
 * <value>${DB#pls_normal_tumor#unit_id#true}</value>
 * </attribute>
 * </code>
 * </pre>
 */
public interface DatabaseValueStringReplacerInterface
{

	/**
	 * Generic placeholder start; PREFIX_DB marks the database form ${DB#TABLE#COLUMN#CASE}.
	 */
	String PREFIX = "${";

	/**
	 * The four parts are separated by "#", e.g. ${DB#pls_normal_tumor#unit_id#true}.
	 */
	String PREFIX_DB = "${DB#";

	/**
	 * Closes both the generic and the database placeholder.
	 */
	String SUFFIX = "}";

	/**
	 * In the string expression <code>${DB#table#column#string}</code> the string field values will
	 * be replaced with values from a table in the database.
	 * 
	 * @param value
	 *            the replacement string value
	 */
	String replace(
		String value,
		String elementId,
		String replacedVR,
		boolean isStringAttributeEnabled);

	/**
	 * Add an additional sql "where" condition to the select statement.
	 * 
	 * @param dicomTagPath
	 *            the tag path that this condition applies to.
	 * @param condition
	 *            the condition. It is placed right after the "where" e.g. "where alter > 42 and ...
	 */
	public void setSQLWhereCondition(String dicomTagPath, String condition);

}
