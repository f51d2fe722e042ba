package com.fenvonor.jiveX.general.data.job.document;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * The job. <br>
 * <br>
 * TODO: Implement the parameterSelectionLabel (Probably label/name for a specific parameter set of the java program). <br>
 * TODO: Implement fields that used to be part of the fileImport job: disableErrorFolder, documentType, user, originalFilepath, filename, mapping, mime,
 * sourcePath, targetPath. <br>
 * FIXME: Add all the fields from JiveXJob that are actually not required for this job type. <br>
 * 
 */
public class DocumentJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {

	/**
	 * The <code>serialVersionUID</code>.
	 */
	private static final long serialVersionUID = 6661927230537773598L;

	/**
	 * The <code>jiveDocumentSourceID</code> fieldname.
	 */
	public static final String DB_jiveDocumentSourceID = "jiveDocumentSourceID";

	/**
	 * The <code>rootDocumentID</code> fieldname.
	 */
	public static final String DB_rootDocumentID = "rootDocumentID";

	/**
	 * The constructor.
	 */
	public DocumentJobAttribute() {
		super();
	}

	/**
	 * The constructor.
	 * 
	 * @param aLoginName
	 *                               the login name
	 * @param aJobProcessorData
	 *                               the job processor data
	 * @param aScheduledDate
	 *                               the scheduled date
	 */
	public DocumentJobAttribute(final String aLoginName, final JobProcessorDescription aJobProcessorData, final Date aScheduledDate) {
		super(aLoginName, aJobProcessorData, aScheduledDate);
	}

	/**
	 * Method to retrieve the ID in the Jive document source for the job.
	 * 
	 * @return Number
	 *                 the ID in the Jive document source
	 */
	public final Long getJiveDocumentSourceID() {
		// The setter boxes its long into a Long, which matches this cast. Returns null when the
		// property was never set.
		return (Long) this.getProperty(DocumentJobAttribute.DB_jiveDocumentSourceID);
	}

	/**
	 * Sets the ID in the Jive document source.
	 * 
	 * @param rootDocumentSourceID
	 *                                 the ID in the Jive document source
	 */
	public final void setJiveDocumentSourceID(final long rootDocumentSourceID) {
		// The primitive parameter means this field cannot be set to null through this setter.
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
	 * A status outside the listed ones leaves all four flags true, so every change is allowed.
	 * Both status and newStatus must be non-null, because equals is called on them directly. The
	 * result depends only on the current status and the requested target.
	 */
	@Override
	public boolean isStatusChangeAllowed(final String newStatus) {

		// All four permissions start out allowed, and each branch below clears only the ones its
		// current status forbids.
		boolean deleteAllowed = true, abortAllowed = true, holdAllowed = true, restartAllowed = true;
		final String status = getStatus();

		// Check specific conditions for status changes
		if (status.equals("ACTIVE")) {
			deleteAllowed = false;
			restartAllowed = false;
			holdAllowed = false;
		} else if (status.equals("ACTIVEBLOCKED")) {
			deleteAllowed = false;
			abortAllowed = false;
			restartAllowed = false;
			holdAllowed = false;
		} else if (status.equals("ABORTING")) {
			deleteAllowed = false;
			abortAllowed = false;
			holdAllowed = false;
			restartAllowed = false;
		} else if (status.equals("ABORTINGFINALIZED")) {
			deleteAllowed = false;
			holdAllowed = false;
			restartAllowed = false;
		} else if (status.equals("HOLD")) {
			deleteAllowed = false;
			holdAllowed = false;
			abortAllowed = false;
		} else if (status.equals("WAIT")) {
			deleteAllowed = false;
			restartAllowed = false;
			holdAllowed = false;
		} else if (status.equals("INVALID")) {
			abortAllowed = false;
			holdAllowed = false;
			restartAllowed = false;
		} else if (status.equals("NEW") || status.equals("RESTART")) {
			deleteAllowed = false;
			restartAllowed = false;
			abortAllowed = false;
		} else if (status.equals("ABORTED") || status.equals("FAILED")) {
			deleteAllowed = false;
			abortAllowed = false;
			holdAllowed = false;
		} else if (status.equals("FINISHED")) {
			abortAllowed = false;
			holdAllowed = false;
			restartAllowed = false;
		}

		// Check the basic conditions for the status change
		if (newStatus.equals("ABORTED") || newStatus.equals("ABORTING")) {
			return abortAllowed;
		} else if (newStatus.equals("DELETE")) {
			return deleteAllowed;
		} else if (newStatus.equals("HOLD")) {
			return holdAllowed;
		} else if (newStatus.equals("RESTART")) {
			return restartAllowed;
		}

		// Targets other than abort, delete, hold and restart are never restricted here. For
		// example, ACTIVE to FINISHED returns true.
		return true;

	}

	@Override
	public final Object clone() {
		final DocumentJobAttribute attribute = new DocumentJobAttribute();
		// copyAttributes fills in the base attributes first. The two document fields are set
		// afterwards because the base copy is not shown to include them.
		copyAttributes(attribute);
		// The Long from the getter is unboxed into the long setter, so an unset source ID is left
		// unset in the clone.
		final Long jiveDocumentSourceID = getJiveDocumentSourceID();
		if (jiveDocumentSourceID != null) {
			attribute.setJiveDocumentSourceID(jiveDocumentSourceID);
		}
		attribute.setRootDocumentID(getRootDocumentID());
		return attribute;
	}

	@Override
	public final StringBuilder getJobSpecificKeyData() {
		// The key is the source ID and the root document ID joined by "|". For example, 42 and
		// "abc" give "42|abc", and an unset value appears as "null".
		final StringBuilder key = new StringBuilder();
		key.append(getJiveDocumentSourceID());
		key.append("|");
		key.append(getRootDocumentID());
		return key;
	}

	@Override
	public String toString() {
		final StringBuffer returnString = new StringBuffer(super.toString());

		// The two document fields are appended after the base text, separated by ", ".
		returnString.append(", ");
		// Add the Jive-specific properties
		returnString.append(DocumentJobAttribute.DB_jiveDocumentSourceID + ": " + getJiveDocumentSourceID());
		returnString.append(", ");
		returnString.append(DocumentJobAttribute.DB_rootDocumentID + ": " + getRootDocumentID());

		return returnString.toString();
	}

}
