/*
 * Records one change to DICOM data: the level and UIDs of the affected study, series and instance,
 * a description, who made the change, when it was made, and the data before and after as raw
 * bytes. The change state is kept as a string. The enum setter and getter convert it, and any
 * string that names no state reads back as UNKNOWN. createDate stamps the current time as
 * formatted text, and toString prints every field but reports the byte arrays only by length.
 */
package com.fenvonor.jiveX.changedata;

import com.fenvonor.jiveX.general.data.JiveDataObject;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.Serializable;
import java.util.Date;

public class JiveDataChange extends JiveDataObject implements Serializable
{
	private static final long serialVersionUID = 6317523066106225597L;

	public static final String LOGIN_NAME_MOVE_CORRECT = "DICOM MOVE CORRECT";

	/**
	 * Written both as raw text by setChangeStatus and from the enum by setChangeState;
	 * getChangeStatus returns the text unchanged.
	 */
	private String changeState;
	private String dicomLevel;
	private String studyInstanceUID;
	private String seriesInstanceUID;
	private String sopInstanceUID;
	private String studyDescription;
	private String changeDescription;
	private String loginName;
	/**
	 * Kept as text in the pattern written by createDate rather than as a Date.
	 */
	private String changeDate;

	/**
	 * Both arrays are stored and returned as the same references the caller passes in, without
	 * copying.
	 */
	private byte[] oldData;
	private byte[] newData;

	public String getChangeStatus()
	{
		return this.changeState;
	}

	public void setChangeStatus( final String changeStatus )
	{
		this.changeState = changeStatus;
	}

	public void setChangeState( final JiveDataChangeState eState )
	{
		// A null state throws NullPointerException here, because toString is called on it.
		this.changeState = eState.toString();
	}

	public JiveDataChangeState getChangeState()
	{
		try
		{
			// valueOf fails on null or on text that names no constant, and both failures are
			// caught, e.g. "DB_OK" gives DB_OK while "done" gives UNKNOWN.
			return JiveDataChangeState.valueOf( this.changeState );
		}
		catch ( final Exception ex )
		{
			return JiveDataChangeState.UNKNOWN;
		}
	}

	public String getDicomLevel()
	{
		return this.dicomLevel;
	}

	public void setDicomLevel( final String dicomLevel )
	{
		this.dicomLevel = dicomLevel;
	}

	public String getStudyInstanceUID()
	{
		return this.studyInstanceUID;
	}

	public void setStudyInstanceUID( final String studyInstanceUID )
	{
		this.studyInstanceUID = studyInstanceUID;
	}

	public String getSeriesInstanceUID()
	{
		return this.seriesInstanceUID;
	}

	public void setSeriesInstanceUID( final String seriesInstanceUID )
	{
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public String getSopInstanceUID()
	{
		return this.sopInstanceUID;
	}

	public void setSopInstanceUID( final String sopInstanceUID )
	{
		this.sopInstanceUID = sopInstanceUID;
	}

	public String getStudyDescription()
	{
		return this.studyDescription;
	}

	public void setStudyDescription( final String studyDescription )
	{
		this.studyDescription = studyDescription;
	}

	public String getChangeDescription()
	{
		return this.changeDescription;
	}

	public void setChangeDescription( final String changeDescription )
	{
		this.changeDescription = changeDescription;
	}

	public String getLoginName()
	{
		return this.loginName;
	}

	public void setLoginName( final String loginName )
	{
		this.loginName = loginName;
	}

	public String getChangeDate()
	{
		return this.changeDate;
	}

	public void setChangeDate( final String changeDate )
	{
		this.changeDate = changeDate;
	}

	public byte[] getOldData()
	{
		return this.oldData;
	}

	public void setOldData( final byte[] oldData )
	{
		this.oldData = oldData;
	}

	public byte[] getNewData()
	{
		return this.newData;
	}

	public void setNewData( final byte[] newData )
	{
		this.newData = newData;
	}

	public void createDate()
	{
		// Builds a new formatter on each call, and the pattern puts a literal 'T' between the date
		// and time parts.
		final SyncSimpleDateFormat dis = new SyncSimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSSSS" );
		this.setChangeDate( dis.format( new Date() ) );
	}

	@Override
	public String toString()
	{
		final StringBuilder retStr = new StringBuilder( 512 );
		retStr.append( "JiveDataChange (" );
		retStr.append( "JiveDataID=\"" ).append( this.getJiveDataID() ).append( "\"" );
		retStr.append( ", ChangeState=\"" ).append( this.changeState ).append( "\"" );
		retStr.append( ", DicomLevel=\"" ).append( this.dicomLevel ).append( "\"" );
		retStr.append( ", StudyInstanceUID=\"" ).append( this.studyInstanceUID ).append( "\"" );
		retStr.append( ", SeriesInstanceUID=\"" ).append( this.seriesInstanceUID ).append( "\"" );
		retStr.append( ", SOPInstanceUID=\"" ).append( this.sopInstanceUID ).append( "\"" );
		retStr.append( ", StudyDescription=\"" ).append( this.studyDescription ).append( "\"" );
		retStr.append( ", ChangeDescription=\"" ).append( this.changeDescription ).append( "\"" );
		retStr.append( ", LoginName=\"" ).append( this.loginName ).append( "\"" );
		retStr.append( ", ChangeDate=\"" ).append( this.changeDate ).append( "\"" );
		// Arrays appear only as their length, e.g. byte[1024], or as byte[null] when unset, which
		// keeps large payloads out of the text.
		retStr.append( ", OldData=\"byte[" ).append( this.oldData == null ? "null" : String.valueOf( this.oldData.length ) ).append( "]\"" );
		retStr.append( ", NewData=\"byte[" ).append( this.newData == null ? "null" : String.valueOf( this.newData.length ) ).append( "]\")" );

		return retStr.toString();
	}
}
