package com.fenvonor.jiveX.general.data;

/**
 * 
 * Parameter class used to query lists of {@link JiveXResult} objects.
 * It is admitted to set only one (studyDataID OR resultDataID) of
 * the two IDs of this class.
 */
public class JiveXResultQueryParameters {

	/** Result data ID. */
	private JiveDataID resultDataID;
	/** study data ID. */
	private JiveDataID studyDataID;

	/** Default constructor. */
	public JiveXResultQueryParameters() {
		// Both IDs start null. Setting only one of them is the caller's duty, because the setters
		// do not check it.
		super();
	}

	/**
	 * Getter for the jiveResultDataID set.
	 * 
	 * @return the resultDataID set
	 */
	public JiveDataID getResultDataID() {
		return resultDataID;
	}

	/**
	 * Optional parameter to exactly query a specific result (incremental update).
	 * 
	 * @param pResultDataID the resultDataID to set
	 */
	public void setResultDataID(JiveDataID pResultDataID) {
		// Does not clear studyDataID. Leave that null when querying by result.
		this.resultDataID = pResultDataID;
	}

	/**
	 * Getter for the jiveStudyDataID set.
	 * 
	 * @return the studyDataID set
	 */
	public JiveDataID getStudyDataID() {
		return studyDataID;
	}

	/**
	 * Parameter to query results for a specific study. 
	 * 
	 * @param pStudyDataID the studyDataID to set
	 */
	public void setStudyDataID(JiveDataID pStudyDataID) {
		this.studyDataID = pStudyDataID;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("JiveXResultQueryParameters [");
		// IDs print as bare numbers via JiveDataID.toString, e.g. "resultDataID=42". An unset ID
		// prints "null".
		sb.append("resultDataID=").append(resultDataID).append(", ");
		sb.append("studyDataID=").append(studyDataID).append("]");

		return sb.toString();
	}

}
