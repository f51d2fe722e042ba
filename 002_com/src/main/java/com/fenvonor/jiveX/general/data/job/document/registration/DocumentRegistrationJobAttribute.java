package com.fenvonor.jiveX.general.data.job.document.registration;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.document.DocumentJobAttribute;

import java.util.Date;

/**
 * The DocumentRegistrationJobAttribute. <br>
 * <br>
 * TODO: Implement the parameterSelectionLabel (Probably label/name for a specific parameter set of the java program). <br>
 * FIXME: Add all the fields from JiveXJob that are actually not required for this job type. <br>
 * 
 */
public class DocumentRegistrationJobAttribute extends JiveXJobAttribute {

	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = -4826273867483370935L;

	/**
	 * Default constructor for a document registration job attributes.
	 */
	public DocumentRegistrationJobAttribute() {
		super();
	}

	/**
	 * Constructor for a document registration job attributes.
	 * 
	 * @param aLoginName
	 *                           the login name
	 * @param irrelevant
	 *                           the job processor description
	 * @param aScheduledDate
	 *                           the scheduled date
	 */
	public DocumentRegistrationJobAttribute(final String aLoginName, final JobProcessorDescription irrelevant, final Date aScheduledDate) {
		// The description is forwarded to the base constructor even though the parameter is named
		// irrelevant.
		super(aLoginName, irrelevant, aScheduledDate);
	}

	/**
	 * Method to retrieve the ID in the Jive document source for the job.
	 * 
	 * @return Number
	 *                 the ID in the Jive document source
	 */
	public final Long getJiveDocumentSourceID() {
		// Uses the same property name as DocumentJobAttribute, so the stored value reads the same
		// under either class.
		return (Long) this.getProperty(DocumentJobAttribute.DB_jiveDocumentSourceID);
	}

	/**
	 * Sets the ID in the Jive document source.
	 * 
	 * @param rootDocumentSourceID
	 *                                 the ID in the Jive document source
	 */
	public final void setJiveDocumentSourceID(final long rootDocumentSourceID) {
		setValue(DocumentJobAttribute.DB_jiveDocumentSourceID, rootDocumentSourceID);
	}

	/**
	 * Method to retrieve the ID of the root document (root in this context means that it is currently not a child of another document).
	 * 
	 * @return the root document ID
	 */
	public final String getRootDocumentID() {
		return (String) this.getProperty(DocumentJobAttribute.DB_rootDocumentID);
	}

	/**
	 * Sets the root document ID.
	 * 
	 * @param rootDocumentID
	 *                           the root document ID
	 */
	public final void setRootDocumentID(final String rootDocumentID) {
		setValue(DocumentJobAttribute.DB_rootDocumentID, rootDocumentID);
	}

	/**
	 * Get the number of documents which should be registered.
	 * 
	 * @return the number of documents, 0 if not set
	 */
	public final int getNumberOfDocuments() {
		// The setter stores a boxed Integer, so this cast holds. An unset property reads as 0,
		// which means counters need no initialisation.
		final Integer count = (Integer) this.getProperty("numberOfDocuments");
		return count == null ? 0 : count.intValue();
	}

	/**
	 * Set the number of documents which should be registered.
	 * 
	 * @param numberOfDocs
	 *                         the number of documents
	 */
	public final void setNumberOfDocuments(final int numberOfDocs) {
		// The property name is a literal here. The getter must use exactly the same spelling,
		// "numberOfDocuments".
		this.setValue("numberOfDocuments", numberOfDocs);
	}

	/**
	 * Get the number of documents which are already sent.
	 * 
	 * @return the number of documents already sent, 0 if not set
	 */
	public final int getDocumentsSent() {
		// Same pattern as the document count: a stored Integer, or 0 when absent.
		final Integer count = (Integer) this.getProperty("documentsSent");
		return count == null ? 0 : count.intValue();
	}

	/**
	 * Set the number of sent documents.
	 * 
	 * @param number
	 *                   the number of sent documents
	 */
	public final void setDocumentsSent(final int number) {
		// Uses the "documentsSent" key, which getDocumentsSent and increaseSentDocuments also
		// read.
		this.setValue("documentsSent", number);
	}

	/**
	 * Gets the UUID of the last entry.
	 * 
	 * @return the UUID of the last entry
	 */
	public final String getLastDocumentEntryUUID() {
		// Returns null until a UUID has been stored.
		return (String) this.getProperty("lastDocumentEntryUUID");
	}

	/**
	 * Set the UUID of the last entry.
	 * 
	 * @param uuid
	 *                 the UUID of the last entry
	 */
	public final void setLastDocumentEntryUUID(final String uuid) {
		this.setValue("lastDocumentEntryUUID", uuid);
	}

	/**
	 * Get the target.
	 * 
	 * @return the target
	 */
	public final String getTarget() {
		return (String) this.getProperty("target");
	}

	/**
	 * Set the target.
	 * 
	 * @param target
	 *                   the target
	 */
	public final void setTarget(final String target) {
		this.setValue("target", target);
	}

	/**
	 * Increases the sent documents by one.
	 */
	public void increaseSentDocuments() {
		// Reads and writes in two separate steps. Starting from an unset value the first call
		// stores 1, and after 4 it stores 5.
		final int i = getDocumentsSent();
		setDocumentsSent(i + 1);
	}

}
