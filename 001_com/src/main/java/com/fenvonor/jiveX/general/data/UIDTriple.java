/*
 * Holds the study, series and SOP instance UIDs of a DICOM object, plus the name of the server
 * they came from, as public fields with accessors. Each isSame method compares one level and
 * treats a null UID on either side as no match. equals combines these methods and ignores the
 * origin server. getUID selects one UID by level name, and toString prints only the fields that
 * are set.
 */
package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * Class contains three UIDs for identifying DICOM objects, e.g. Study, Series or Instance
 * 
 * 
 */
public class UIDTriple implements Serializable
{
	private static final long	serialVersionUID		= 1907744953731643450L;

	/**
	 * Dicom Study Instance UID, if null the UID is left unknown
	 */
	public String				studyInstanceUID		= null;

	/**
	 * Dicom Series Instance UID, if null the UID is left unknown
	 */
	public String				seriesInstanceUID		= null;

	/**
	 * Dicom Instance UID, if null the UID is left unknown
	 */
	public String				sopInstanceUID			= null;

	/**
	 * the jiveX Server that this Dicom UIDs belong to.
	 */
	public String				originJiveXServer		= null;

	public UIDTriple() {}

	public UIDTriple(String studyInstanceUID)
	{
		this.studyInstanceUID = studyInstanceUID;
	}

	public UIDTriple(String studyInstanceUID, String seriesInstanceUID)
	{
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public UIDTriple(String studyInstanceUID, String seriesInstanceUID, String instanceUID)
	{
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = instanceUID;
	}

	/**
	 * Only this constructor sets originJiveXServer, and no accessor reads or writes it, so other
	 * code uses the public field directly.
	 */
	public UIDTriple(String studyInstanceUID, String seriesInstanceUID, String instanceUID, String originJiveXServer)
	{
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = instanceUID;
		this.originJiveXServer = originJiveXServer;
	}

	public String getStudyInstanceUID()
	{
		return studyInstanceUID;
	}

	public void setStudyInstanceUID(String studyInstanceUID)
	{
		this.studyInstanceUID = studyInstanceUID;
	}

	public String getSeriesInstanceUID()
	{
		return seriesInstanceUID;
	}

	public void setSeriesInstanceUID(String seriesInstanceUID)
	{
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public String getSopInstanceUID()
	{
		return sopInstanceUID;
	}

	public void setSopInstanceUID(String instanceUID)
	{
		this.sopInstanceUID = instanceUID;
	}

	@Override
	public boolean equals(Object o)
	{
		// The instanceof check also rejects null, so equals(null) is false.
		if (!(o instanceof UIDTriple))
			return false;
		// Returns true only when the study, series and SOP UIDs are all non-null and pairwise
		// equal, because isSameInstance also calls isSameSeries. A triple with any null UID equals
		// no triple, itself included.
		UIDTriple toCompare = (UIDTriple) o;
		// originJiveXServer is not compared
		return isSameStudy(toCompare)
				&& (isSameInstance(toCompare));

	}

	public boolean isSameStudy(UIDTriple uidTriple)
	{
		// A null on either side means the UID is unknown, so two unknown studies do not match.
		if (studyInstanceUID == null || uidTriple.getStudyInstanceUID() == null)
			return false;
		return studyInstanceUID.equals(uidTriple.getStudyInstanceUID());
	}

	public boolean isSameSeries(UIDTriple uidTriple)
	{
		if (seriesInstanceUID == null || uidTriple.getSeriesInstanceUID() == null)
			return false;
		return seriesInstanceUID.equals(uidTriple.getSeriesInstanceUID());
	}

	public boolean isSameInstance(UIDTriple uidTriple)
	{
		if (sopInstanceUID == null || uidTriple.getSopInstanceUID() == null)
			return false;
		// An instance match also needs a series match, so the same SOP UID under different series
		// UIDs returns false.
		return isSameSeries(uidTriple) && sopInstanceUID.equals(uidTriple.getSopInstanceUID());
	}

	public String getUID(String level)
	{
		// Switching on a null level throws NullPointerException, and an unknown level returns
		// null. The four instance-like levels all map to sopInstanceUID.
		switch (level)
		{
			case "Study":
				return studyInstanceUID;
			case "Series":
				return seriesInstanceUID;
			case "Instance":
			case "KeyObject":
			case "PS":
			case "SR":
				return sopInstanceUID;
			default:
				return null;
		}

	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("UIDTriple");
		if (studyInstanceUID != null)
			buf.append(" study:").append(studyInstanceUID);
		if (seriesInstanceUID != null)
			buf.append(" series:").append(seriesInstanceUID);
		if (sopInstanceUID != null)
			buf.append(" inst:").append(sopInstanceUID);
		// An empty origin server is skipped as well as a null one; with only the study "1.2" set,
		// the result is "UIDTriple study:1.2".
		if (originJiveXServer != null && originJiveXServer.length() > 0)
			buf.append(" originJiveXServer:").append(originJiveXServer);
		return buf.toString();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Mixes all three UIDs but not originJiveXServer, which keeps it consistent with equals,
		// which also ignores the server.
		result = prime * result + ((seriesInstanceUID == null) ? 0 : seriesInstanceUID.hashCode());
		result = prime * result + ((sopInstanceUID == null) ? 0 : sopInstanceUID.hashCode());
		result = prime * result + ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		return result;
	}

}
