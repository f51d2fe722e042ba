package com.fenvonor.jiveX.general.message;

import java.util.UUID;

/**
 * Each constructor fills one way of naming the document and leaves the others null. Every instance
 * gets its own token.
 */
public class DocumentRequestMessage extends AbstractRedirectableMessage {

	public static final long serialVersionUID = -485462682692l;
	public static final java.lang.String id = "DocumentRequestMessage";

	private String documentID;
	private String documentUUID;
	private String documentSourceUID;
	private final String messageToken;
	private String seriesInstanceUID;
	private boolean includeDocumentParts = false;

	public DocumentRequestMessage(String documentID, String documentSourceUID) {
		this.documentID = documentID;
		this.documentSourceUID = documentSourceUID;
		// A random UUID in upper case. It is final, so the token stays fixed for the life of the
		// message.
		this.messageToken = UUID.randomUUID().toString().toUpperCase();
	}

	/**
	 * The boolean's value is never read, so passing false still makes a documentUUID request.
	 */
	public DocumentRequestMessage(String documentUUID, boolean documentUUIDRequest) {
		// documentUUIDRequest is just for overloading the constructor
		this.documentUUID = documentUUID;
		this.messageToken = UUID.randomUUID().toString().toUpperCase();
	}

	/**
	 * A call with a single String lands here, so that String is taken as a series instance UID,
	 * not a document UUID.
	 */
	public DocumentRequestMessage(String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
		this.messageToken = UUID.randomUUID().toString().toUpperCase();
	}

	public String getDocumentID() {
		return documentID;
	}

	public String getDocumentSourceUID() {
		return documentSourceUID;
	}

	public String getDocumentUUID() {
		return documentUUID;
	}

	public String getMessageToken() {
		return messageToken;
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	/**
	 * For DICOM documents use seriesInstanceUID to request a full document or use
	 * the JIVE context. For other document type please use documentUUID to request
	 * a full document.
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public boolean isIncludeDocumentParts() {
		return includeDocumentParts;
	}

	/**
	 * Sets flag if the document parts should be returned in the document entry
	 * in the {@link DocumentResponseMessage}.
	 */
	public void setIncludeDocumentParts(boolean includeDocumentParts) {
		this.includeDocumentParts = includeDocumentParts;
	}

	@Override
	public String toString() {
		// Unset identifiers print as "null".
		return new String("DocumentRequestMessage: documentID=" + documentID +
						  ", documentSourceUID=" + documentSourceUID + ", documentUUID=" + documentUUID +
						  ", messageToken=" + messageToken + ", seriesInstanceUID=" + seriesInstanceUID +
						  ", includeDocumentParts=" + includeDocumentParts);
	}
}
