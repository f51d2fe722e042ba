/*
 * Placeholders are written between "${" and "}", and database ones start with "${DB#";
 * implementations supply resolve and store.
 */
package com.fenvonor.dicomTk.util.anonymization;

public interface PlaceholderPatterns {
	public final static String PLACEHOLDER_PREFIX = "${";
	public final static String DB_PLACEHOLDER_PREFIX = PLACEHOLDER_PREFIX + "DB#";
	public final static String PLACEHOLDER_SUFFIX = "}";

	public String resolve(String patientID, String accessionNumber, String studyInstanceUID, boolean keepMapping);

	public void store(String origPid, String origAcc);
}
