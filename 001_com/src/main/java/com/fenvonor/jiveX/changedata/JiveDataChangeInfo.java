/*
 * Carries the change ID, originator and save time read from the last save item of a DICOM object;
 * any field stays null when that item lacks it.
 */
package com.fenvonor.jiveX.changedata;

import com.fenvonor.jiveX.database.dbms.JiveDataID;

import java.util.Date;

public class JiveDataChangeInfo
{
	private JiveDataID jiveDataChangeID;

	private String changeOriginator;

	/**
	 * Holds the save date with the time of day merged in when a readable time is present.
	 */
	private Date changeDate;

	public JiveDataID getJiveDataChangeID()
	{
		return this.jiveDataChangeID;
	}

	public void setJiveDataChangeID( final JiveDataID jiveDataChangeID )
	{
		this.jiveDataChangeID = jiveDataChangeID;
	}

	public String getChangeOriginator()
	{
		return this.changeOriginator;
	}

	public void setChangeOriginator( final String changeOriginator )
	{
		this.changeOriginator = changeOriginator;
	}

	public Date getChangeDate()
	{
		return this.changeDate;
	}

	public void setChangeDate( final Date changeDate )
	{
		this.changeDate = changeDate;
	}
}
