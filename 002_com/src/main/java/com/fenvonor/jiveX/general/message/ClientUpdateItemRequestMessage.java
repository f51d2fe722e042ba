package com.fenvonor.jiveX.general.message;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Carries the studies to update plus optional study fields. Every String starts as "" and the map
 * starts empty, so getters return non-null values unless a setter was given null.
 */
public class ClientUpdateItemRequestMessage
		implements
			JiveMessage
{
	private static final long	serialVersionUID	= -7310640601810002574L;
	/**
	 * Never null. The constructor replaces null with an immutable empty list; any other list is
	 * kept as given, not copied.
	 */
	private final List< String > studyInstanceUIDs;

	/**
	 * The default map is immutable, so replace it through setSeriesDynamicValues instead of
	 * putting entries into it.
	 */
	private Map< String, String > seriesDynamicValues = Collections
			.< String, String > emptyMap();
	private String	jivePatientDataID	= "";
	private String	admissionID			= "";
	private String	studyDescription	= "";
	private String	studyDate			= "";
	private String	studyTime			= "";
	private boolean	deleteSeries		= false;

	public ClientUpdateItemRequestMessage( List< String > studyInstanceUIDs )
	{
		super();
		// A null argument becomes Collections.emptyList(), so adding to the result throws
		// UnsupportedOperationException.
		this.studyInstanceUIDs = studyInstanceUIDs == null
				? Collections.< String > emptyList()
				: studyInstanceUIDs;
	}

	public String getJivePatientDataID()
	{
		return this.jivePatientDataID;
	}

	/**
	 * @param jivePatientDataID
	 *            the jivePatientDataID to set
	 */
	public void setJivePatientDataID( String jivePatientDataID )
	{
		this.jivePatientDataID = jivePatientDataID;
	}

	/**
	 * @return the seriesDynamicValues
	 */
	public Map< String, String > getSeriesDynamicValues()
	{
		return this.seriesDynamicValues;
	}

	/**
	 * @param seriesDynamicValues
	 *            the seriesDynamicValues to set
	 */
	public void setSeriesDynamicValues( Map< String, String > seriesDynamicValues )
	{
		// Stored as given; a null here replaces the non-null default.
		this.seriesDynamicValues = seriesDynamicValues;
	}

	/**
	 * @return the studyInstanceUIDs
	 */
	public List< String > getStudyInstanceUIDs()
	{
		return this.studyInstanceUIDs;
	}

	/**
	 * @return the admissionID
	 */
	public String getAdmissionID()
	{
		return this.admissionID;
	}

	/**
	 * @param admissionID
	 *            the admissionID to set
	 */
	public void setAdmissionID( String admissionID )
	{
		this.admissionID = admissionID;
	}

	/**
	 * @return the studyDescription
	 */
	public String getStudyDescription()
	{
		return this.studyDescription;
	}

	/**
	 * @param studyDescription
	 *            the studyDescription to set
	 */
	public void setStudyDescription( String studyDescription )
	{
		this.studyDescription = studyDescription;
	}

	/**
	 * @return the studyDate
	 */
	public String getStudyDate()
	{
		return this.studyDate;
	}

	/**
	 * @param studyDate
	 *            the studyDate to set
	 */
	public void setStudyDate( String studyDate )
	{
		this.studyDate = studyDate;
	}

	/**
	 * @return the studyTime
	 */
	public String getStudyTime()
	{
		return this.studyTime;
	}

	/**
	 * @param studyTime
	 *            the studyTime to set
	 */
	public void setStudyTime( String studyTime )
	{
		this.studyTime = studyTime;
	}

	/**
	 * @return the deleteSeries
	 */
	public boolean isDeleteSeries()
	{
		return this.deleteSeries;
	}

	/**
	 * @param deleteSeries
	 *            the deleteSeries to set
	 */
	public void setDeleteSeries( boolean deleteSeries )
	{
		this.deleteSeries = deleteSeries;
	}

	@Override
	public String toString()
	{
		return "ClientUpdateItemRequestMessage{" + "studyInstanceUIDs="
				+ this.studyInstanceUIDs + ", seriesDynamicValues="
				+ this.seriesDynamicValues + ", jivePatientDataID='"
				+ this.jivePatientDataID + '\'' + ", admissionID='"
				+ this.admissionID + '\'' + ", studyDescription='"
				+ this.studyDescription + '\'' + ", studyDate='" + this.studyDate
				+ '\'' + ", studyTime='" + this.studyTime + '\''
				+ ", deleteSeries=" + this.deleteSeries + '}';
	}
}
