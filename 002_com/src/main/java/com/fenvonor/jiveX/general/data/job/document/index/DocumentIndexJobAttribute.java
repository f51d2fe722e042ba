package com.fenvonor.jiveX.general.data.job.document.index;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.document.DocumentJobAttribute;

/**
 * The DocumentIndexJobAttribute. <br>
 * <br>
 * TODO: Implement the parameterSelectionLabel (Probably label/name for a specific parameter set of the java program). <br>
 * FIXME: Add all the fields from JiveXJob that are actually not required for this job type. <br>
 * TODO: Add a field for the path for the original document. One path is enough, since the path for the extracted document structure is generated fixed, if the key for the document is given. <br>
 * 
 */
public class DocumentIndexJobAttribute extends JiveXJobAttribute {

	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 666292523053777598L;

	/**
	 * Default constructor for a document index job attributes.
	 */
	public DocumentIndexJobAttribute() {
		super();
	}

	/**
	 * Constructor for a document index job attributes.
	 * 
	 * @param aLoginName
	 *                               the login name
	 * @param aJobProcessorData
	 *                               the job processor data
	 */
	public DocumentIndexJobAttribute(final String aLoginName, final JobProcessorDescription aJobProcessorData) {
		// Unlike DocumentJobAttribute, no scheduled date is passed to the base constructor.
		super(aLoginName, aJobProcessorData);
	}

	/**
	 * Method to retrieve the ID in the Jive document source for the job.
	 * 
	 * @return Number
	 *                 the ID in the Jive document source
	 */
	public final Long getJiveDocumentSourceID() {
		// The key name comes from DocumentJobAttribute, so both job types store the source ID
		// under the same "jiveDocumentSourceID" property.
		return (Long) this.getProperty(DocumentJobAttribute.DB_jiveDocumentSourceID);
	}

	/**
	 * Sets the ID in the Jive document source.
	 * 
	 * @param rootDocumentSourceID
	 *                                 the ID in the Jive document source
	 */
	public final void setJiveDocumentSourceID(final long rootDocumentSourceID) {
		// The long is boxed to a Long, which is the type the getter's cast relies on.
		setValue(DocumentJobAttribute.DB_jiveDocumentSourceID, rootDocumentSourceID);
	}

	/**
	 * Method to retrieve the ID of the root document (root in this context means that it is currently not a child of another document).
	 * 
	 * @return the root document ID
	 */
	public final String getRootDocumentID() {
		// Shares the "rootDocumentID" property name with DocumentJobAttribute. Returns null when
		// unset.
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

}
