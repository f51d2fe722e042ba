package com.fenvonor.jiveX.general.data.job.requestresult;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * This class represents all parameters, which are needed during schedule a
 * requestResult-job.
 */
public class RequestResultJobAttribute extends JiveXJobAttribute implements Cloneable
{
	static final long serialVersionUID = 6775481913206535552L;

	// attributes /////////////////////////////////////////////////////////////
	/**
	 * URL to request the query
	 */
	public static final String DB_url = "url";

	/**
	 * DB field for the studyInstanceUID
	 */
	public static final String DB_studyInstanceUID = "studyInstanceUID";

	// constructors ///////////////////////////////////////////////////////////
	/**
	 * Standard constructor
	 */
	public RequestResultJobAttribute()
	{
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param loginName
	 *            name of the user logged in at the process
	 * @param jobProcessorDescription
	 *            job description (colour, priority, timeout)
	 * @param scheduledDate
	 *            execution date
	 * 
	 */
	public RequestResultJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription,
		String scheduledDate)
	{
		// The execution date is passed on as text; reading it is left to JiveXJobAttribute.
		super(loginName, jobProcessorDescription, scheduledDate);
	}

	/**
	 * Constructor.
	 * 
	 * @param loginName
	 *            name of the user logged in at the process
	 * @param jobProcessorDescription
	 *            job description (colour, priority, timeout)
	 * @param scheduledDate
	 *            execution date
	 * 
	 */
	public RequestResultJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, Date scheduledDate)
	{
		super(loginName, jobProcessorDescription, scheduledDate);
	}

	// Methods ///////////////////////////////////////////////////////////
	/**
	 * @return String
	 */
	@Override
	public String toString()
	{
		// Unset url or studyInstanceUID values print as "null".
		return super.toString() + "\ndescription: " + getDescription() + ", url: " + this.getUrl()
			+ ", studyInstanceUID: " + this.getStudyInstanceUID();
	}

	/**
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#clone()
	 */
	@Override
	public Object clone()
	{
		// Only url and studyInstanceUID are set explicitly here; all other values reach the copy
		// through copyAttributes.
		RequestResultJobAttribute job = new RequestResultJobAttribute();
		copyAttributes(job);
		job.setUrl(this.getUrl());
		job.setStudyInstanceUID(this.getStudyInstanceUID());
		return job;
	}

	/**
	 * Returns the URL for the query
	 * 
	 * @return String
	 */
	public String getUrl()
	{
		return (String) values.get(DB_url);
	}

	/**
	 * Sets the URL for the query
	 * 
	 * @param url
	 *            URL
	 */
	public void setUrl(String url)
	{
		// A null url removes the entry, so getUrl returns null for both unset and cleared values.
		if (url != null) values.put(DB_url, url);
		else
			values.remove(DB_url);
	}

	/**
	 * Returns the studyInstanceUID used to identify the report
	 * 
	 * @return String
	 */
	public String getStudyInstanceUID()
	{
		return (String) values.get(DB_studyInstanceUID);
	}

	/**
	 * 
	 * @param studyInstanceUID
	 *            String
	 */
	public void setStudyInstanceUID(String studyInstanceUID)
	{
		if (studyInstanceUID != null) values.put(DB_studyInstanceUID, studyInstanceUID);
		else
			values.remove(DB_studyInstanceUID);
	}
}
