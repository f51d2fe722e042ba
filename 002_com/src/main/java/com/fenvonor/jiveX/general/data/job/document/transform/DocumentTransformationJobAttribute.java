package com.fenvonor.jiveX.general.data.job.document.transform;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

/**
 * The DocumentTransformationJobAttribute. <br>
 */
public class DocumentTransformationJobAttribute extends JiveXJobAttribute {

	/**
	 * Private key, so this class is the only one here that reads or writes the entry UUID.
	 */
	private static final String DB_DOCUMENT_ENTRY_UUID = "documentEntryUUID";

	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = -43243483370935L;

	/**
	 * Default constructor for a document transformation job attributes.
	 */
	public DocumentTransformationJobAttribute() {
		super();
	}

	/**
	 * Constructor for a document transformation job attributes.
	 * 
	 * @param aLoginName
	 *                       the login name
	 * @param jpd
	 *                       the job processor description
	 */
	public DocumentTransformationJobAttribute(final String aLoginName, final JobProcessorDescription jpd) {
		super(aLoginName, jpd);
	}

	/**
	 * Method to retrieve the UUID for the entry document.
	 * 
	 * @return the UUID for the entry document
	 */
	public final String getDocumentEntryUUID() {
		return (String) this.getProperty(DocumentTransformationJobAttribute.DB_DOCUMENT_ENTRY_UUID);
	}

	/**
	 * Sets the UUID for the entry document.
	 * 
	 * @param rootDocumentID
	 *                           the UUID for the entry document
	 */
	public final void setDocumentEntryUUID(final String rootDocumentID) {
		// The parameter is named rootDocumentID, but its value is stored under
		// "documentEntryUUID".
		setValue(DocumentTransformationJobAttribute.DB_DOCUMENT_ENTRY_UUID, rootDocumentID);
	}

}
