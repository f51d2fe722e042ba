/*
 * Request whose study item, accession number and study instance UID are fixed through a chain of
 * constructors, each shorter one passing null for the missing trailing values. Only the patients
 * ID and the local-only flag can change after construction, and local-only starts false. toString
 * prints every field on its own line, marking the scope as local or local+remote.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.StudyItem;

/**
 * Request for {@link com.fenvonor.jiveX.general.data.CriteriaItem}s, optionally restricted by a {@link StudyItem},
 * patients ID, accession number or study instance UID.
 * 
 * @see StudyItem
 * @see CriteriaItemResponseMessage
 * 
 */
public final class CriteriaItemRequestMessage
	implements
		JiveMessage
{
	private static final long	serialVersionUID	= 7002812348529196632L;
	private final StudyItem		studyItem;
	private String				patientsID;
	private final String		accessionNumber;
	private final String		studyInstanceUID;
	private boolean				localOnly;

	/**
	 * Is equivalent to {@link #CriteriaItemRequestMessage(StudyItem, String, String)},
	 * with all parameters <code>null</code>.
	 */
	public CriteriaItemRequestMessage()
	{
		// Delegates down the chain: null study item, then null accession number, then null UID.
		this( null );
	}

	/**
	 * @param studyItem the study item of this request, may be <code>null</code>
	 */
	public CriteriaItemRequestMessage(StudyItem studyItem)
	{
		this( studyItem, null );
	}

	public CriteriaItemRequestMessage(StudyItem studyItem, String accessionNumber)
	{
		this( studyItem, accessionNumber, null );
	}

	public CriteriaItemRequestMessage(StudyItem studyItem, String accessionNumber, String studyInstanceUID)
	{
		this.studyItem = studyItem;
		this.accessionNumber = accessionNumber;
		this.studyInstanceUID = studyInstanceUID;
		// Explicit false makes the default scope local plus remote, as toString reports.
		this.localOnly = false;
	}

	public final StudyItem getStudyItem()
	{
		return this.studyItem;
	}

	public final String getPatientsID()
	{
		return this.patientsID;
	}

	public final void setPatientsID(String patientsID)
	{
		this.patientsID = patientsID;
	}

	public final String getAccessionNumber()
	{
		return this.accessionNumber;
	}

	public final String getStudyInstanceUID()
	{
		return this.studyInstanceUID;
	}

	public boolean isLocalOnly()
	{
		return this.localOnly;
	}

	public void setLocalOnly(boolean localOnly)
	{
		this.localOnly = localOnly;
	}

	@Override
	public String toString()
	{
		// Uses the platform line separator, so the output ends lines with \r\n on some systems and
		// \n on others.
		String separator = System.getProperty( "line.separator" );
		StringBuilder builder = new StringBuilder();
		// A null study item or other null field prints as the text null because of string
		// concatenation.
		builder.append( this.getClass().getSimpleName() + " [" + ( this.localOnly ? "local" : "local+remote" ) + "]:" ).append( separator )
				.append( "Study Item " + this.studyItem ).append( separator )
				.append( "Patients ID " + this.patientsID ).append( separator )
				.append( "Accession Number " + this.accessionNumber ).append( separator )
				.append( "Study Instance UID " + this.studyInstanceUID );

		return builder.toString();
	}

}
