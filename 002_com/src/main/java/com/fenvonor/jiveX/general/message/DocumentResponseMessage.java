/*
 * Answers a document request. It carries the request's message token, an optional document entry,
 * optional history-root-node bytes and a validity state. A new response starts valid with reason
 * 0. invalidate marks it invalid and records a reason code such as INVALID_REASON_MULTIPLE, and no
 * method sets it valid again.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.DocumentEntry;

public class DocumentResponseMessage implements JiveMessage {

	private static final long serialVersionUID = -89898577857l;
	public static final String ID = "DocumentResponseMessage";

	private DocumentEntry documentEntry;
	private String requestMessageToken;
	/**
	 * Stored and returned as the same array reference; toString concatenates it directly, so it
	 * prints the array's type-and-hash form, not its bytes.
	 */
	private byte[] historyRootNode;

	private boolean valid = true;
	private int invalidReason = 0;
	public static final int INVALID_REASON_MULTIPLE = 1;

	public DocumentResponseMessage(String requestMessageToken, byte[] historyRootNode) {
		this.requestMessageToken = requestMessageToken;
		this.historyRootNode = historyRootNode;
	}

	/**
	 * Leaves historyRootNode null and documentEntry null until their setters run.
	 */
	public DocumentResponseMessage(String requestMessageToken) {
		this.requestMessageToken = requestMessageToken;
	}

	public String getRequestMessageToken() {
		return requestMessageToken;
	}

	public void setRequestMessageToken(String requestMessageToken) {
		this.requestMessageToken = requestMessageToken;
	}

	public byte[] getHistoryRootNode() {
		return historyRootNode;
	}

	public void setHistoryRootNode(byte[] historyRootNode) {
		this.historyRootNode = historyRootNode;
	}

	public DocumentEntry getDocumentEntry() {
		return documentEntry;
	}

	public void setDocumentEntry(DocumentEntry documentEntry) {
		this.documentEntry = documentEntry;
	}

	@Override
	public String toString() {
		String entryString = "null";
		if (documentEntry != null) {
			entryString = documentEntry.toString();
		}
		return "DocumentResponseMessage [requestMessageToken=" + requestMessageToken + ", historyRootNode=" +
				historyRootNode + " \n" + entryString + " ]";
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Accepts any int as the reason, including 0, which then matches the initial value reported by
	 * getInvalidReason.
	 */
	public void invalidate(int reason) {
		this.valid = false;
		this.invalidReason = reason;
	}

	public int getInvalidReason() {
		return invalidReason;
	}

}
