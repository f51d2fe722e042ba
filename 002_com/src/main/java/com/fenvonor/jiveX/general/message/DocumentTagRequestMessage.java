/*
 * Describes a tag operation on one document entry: an operation type, the entry ID, and a tag key
 * and value.
 */
package com.fenvonor.jiveX.general.message;

public class DocumentTagRequestMessage extends AbstractRedirectableMessage {

	/**
	 * setType accepts any string; these three constants are only the named choices, and nothing
	 * checks the value against them.
	 */
	public static final String TYPE_CREATE = "CREATE";
	public static final String TYPE_READ = "READ";
	public static final String TYPE_DELETE = "DELETE";

	private String type;
	/**
	 * Defaults to 0 until set.
	 */
	private long jiveDocumentEntryID;
	private String tagKey;
	private String tagValue;

	public String getType() {
		return type;
	}

	public void setType(String operationType) {
		this.type = operationType;
	}

	public long getJiveDocumentEntryID() {
		return jiveDocumentEntryID;
	}

	public void setJiveDocumentEntryID(long jiveDocumentEntryID) {
		this.jiveDocumentEntryID = jiveDocumentEntryID;
	}

	public String getTagKey() {
		return tagKey;
	}

	public void setTagKey(String tagKey) {
		this.tagKey = tagKey;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}
}
