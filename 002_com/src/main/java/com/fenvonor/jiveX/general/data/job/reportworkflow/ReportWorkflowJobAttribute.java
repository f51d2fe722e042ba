package com.fenvonor.jiveX.general.data.job.reportworkflow;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;

/**
 * This class represents all parameters, which are needed during schedule a
 * report workflow-job. <br>
 */
public class ReportWorkflowJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey
{
	static final long serialVersionUID = -7169380868694038063L;

	// attributes /////////////////////////////////////////////////////////////
	/**
	 * Workflow server name
	 */
	public static final String DB_REPORT_WORKFLOW_SERVER = "reportWorkflowServer";

	/**
	 * Report number prefix.
	 */
	public static final String DB_REPORT_NUMBER_PREFIX = "reportNumberPrefix";

	/**
	 * Name of the application, which started this job. It is delivered to the
	 * workflow server.
	 */
	public static final String DB_REPORT_APPLICATION_NAME = "reportApplicationName";

	/**
	 * DB field for the priority of that report workflow job
	 */
	public static final String DB_REPORT_PRIORITY = "reportPriority";

	/**
	 * DB field for the DICOM keys of the job
	 */
	public static final String DB_keys = "dicomKeys";

	/**
	 * DB field for the root information
	 */
	public static final String DB_root = "root";

	/**
	 * DB field for the DICOM level
	 */
	public static final String DB_dicomLevel = "dicomLevel";

	/**
	 * This parameter represents the root information, which should be used to
	 * build up the report document.
	 */
	private static final String[] ROOT = {
		""
	};

	// constructors ///////////////////////////////////////////////////////////
	/**
	 * Standard constructor
	 */
	public ReportWorkflowJobAttribute()
	{
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param dicomLevel
	 *            DICOM level of the keys
	 * @param applicationName
	 *            name of the application, which started the report workflow
	 * @param numberPrefix
	 *            prefix of the unique study number, which should used by the
	 *            workflow server. This prefix has to been defined together with
	 *            the workflow server vendor.
	 * @param reportWorkflowServer
	 *            identifier of the workflow server: application entity title or
	 *            IP address with port. This information could use to select the
	 *            correct server.
	 * @param keys
	 *            {Study Instance UID + Series Instance UID + Object SOP Class
	 *            UID + Object SOP Instance UID + Instance Number (optional)}
	 * @param loginName
	 *            name of the user logged in at the process
	 * @param jobProcessorDescription
	 *            job description (colour, priority, timeout)
	 * @param scheduledDate
	 *            execution date
	 * @param reportPriority
	 *            report priority of the job; if null, the default value
	 *            "MEDIUM" is used
	 */
	public ReportWorkflowJobAttribute(String dicomLevel, String applicationName, String numberPrefix,
		String reportWorkflowServer, String keys[], String loginName,
		JobProcessorDescription jobProcessorDescription, Date scheduledDate, String reportPriority)
	{
		super(loginName, jobProcessorDescription, scheduledDate);
		// keys is the only argument checked here. setKeys would accept null and simply drop the
		// entry, so a job built this way always has at least one key.
		if (null == keys || 0 == keys.length) { throw new IllegalArgumentException(
			"Illegal Value for keys. Value ist null or with length 0"); }
		// Every job built by this constructor gets its own copy of the one-element ROOT array.
		// toShortString joins it with ",".
		this.setRoot(ROOT.clone());
		this.setDicomLevel(dicomLevel);
		this.setKeys(keys);
		this.setReportWorkflowServer(reportWorkflowServer);
		this.setNumberPrefix(numberPrefix);
		this.setApplicationName(applicationName);
		// A null priority leaves no entry, so getReportPriority later reads "MEDIUM".
		this.setReportPriority(reportPriority);
	}

	// Workflow cloneable /////////////////////////////////////////////////////
	/**
	 * clone method
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		super.clone();
		// The copy starts from the default constructor, so the non-empty keys check does not run
		// for it.
		ReportWorkflowJobAttribute job = new ReportWorkflowJobAttribute();
		copyAttributes(job);
		job.setRoot(this.getRoot());
		job.setKeys(this.getKeys());
		job.setApplicationName(this.getApplicationName());
		job.setReportWorkflowServer(this.getReportWorkflowServer());
		// getNumberPrefix returns "" when no prefix is stored, so the copy holds "" where the
		// original held no entry.
		job.setNumberPrefix(this.getNumberPrefix());
		job.setDicomLevel(this.getDicomLevel());
		// getReportPriority returns "MEDIUM" when unset, so the copy stores "MEDIUM" explicitly
		// rather than leaving the entry out.
		job.setReportPriority(this.getReportPriority());
		return job;
	}

	/**
	 * {Study Instance UID + Series Instance UID + Object SOP Class UID + Object
	 * SOP Instance UID + Instance Number }
	 * 
	 * @return the keys
	 */
	public String[] getKeys()
	{
		return (String[]) values.get(DB_keys);
	}

	/**
	 * @param keys
	 *            the keys to set
	 */
	public void setKeys(String[] keys)
	{
		// Like every setter here, a null removes the entry instead of storing it, so the getter
		// returns null for both unset and cleared values.
		if (keys != null) values.put(DB_keys, keys);
		else
			values.remove(DB_keys);
	}

	/**
	 * @param applicationName
	 *            the applicationName to set
	 */
	public void setApplicationName(String applicationName)
	{
		if (applicationName != null) values.put(DB_REPORT_APPLICATION_NAME, applicationName);
		else
			values.remove(DB_REPORT_APPLICATION_NAME);
	}

	/**
	 * @return the applicationName
	 */
	public String getApplicationName()
	{
		return (String) values.get(DB_REPORT_APPLICATION_NAME);
	}

	/**
	 * @param reportWorkflowServer
	 *            the reportWorkflowServer to set
	 */
	public void setReportWorkflowServer(String reportWorkflowServer)
	{
		if (reportWorkflowServer != null) values.put(DB_REPORT_WORKFLOW_SERVER, reportWorkflowServer);
		else
			values.remove(DB_REPORT_WORKFLOW_SERVER);
	}

	/**
	 * Returns the name of the workflow server to be contacted for this job.
	 * 
	 * @return the reportWorkflowServer
	 */
	public String getReportWorkflowServer()
	{
		return (String) values.get(DB_REPORT_WORKFLOW_SERVER);
	}

	/**
	 * @param numberPrefix
	 *            the numberPrefix to set
	 */
	public void setNumberPrefix(String numberPrefix)
	{
		if (numberPrefix != null) values.put(DB_REPORT_NUMBER_PREFIX, numberPrefix);
		else
			values.remove(DB_REPORT_NUMBER_PREFIX);
	}

	/**
	 * Returns the prefix of the report/order number
	 * 
	 * @return the numberPrefix
	 */
	public String getNumberPrefix()
	{
		String pref = (String) (values.get(DB_REPORT_NUMBER_PREFIX));
		// A missing prefix is read as "", so callers never get null from this getter.
		if (pref == null) pref = "";
		return pref;
	}

	/**
	 * @return the root
	 */
	public String[] getRoot()
	{
		return (String[]) values.get(DB_root);
	}

	/**
	 * @param root
	 *            the root to set
	 */
	public void setRoot(String[] root)
	{
		if (root != null) values.put(DB_root, root);
		else
			values.remove(DB_root);
	}

	/**
	 * @return the dicomLevel
	 */
	public String getDicomLevel()
	{
		return (String) values.get(DB_dicomLevel);
	}

	/**
	 * @param dicomLevel
	 *            the dicomLevel to set
	 */
	public void setDicomLevel(String dicomLevel)
	{
		if (dicomLevel != null) values.put(DB_dicomLevel, dicomLevel);
		else
			values.remove(DB_dicomLevel);
	}

	/**
	 * The reportPriority of this job. See also
	 * {@link ReportWorkflowJobAttribute#DB_REPORT_PRIORITY}
	 * 
	 * @return the priority of that report workflow job<br>
	 *         Default value is "MEDIUM"<br>
	 *         Never returns null
	 */
	public String getReportPriority()
	{
		String prio = (String) values.get(DB_REPORT_PRIORITY);
		// This is the default for an unset priority; the stored value is not changed by reading
		// it.
		if (prio == null) prio = "MEDIUM";
		return prio;
	}

	/**
	 * The reportPriority of this job. See also
	 * {@link ReportWorkflowJobAttribute#DB_REPORT_PRIORITY}. A null value
	 * removes the priority, so the default value is used.
	 * 
	 * @param reportPriority
	 *            the priority for that report workflow job
	 */
	public void setReportPriority(String reportPriority)
	{
		if (reportPriority != null) values.put(DB_REPORT_PRIORITY, reportPriority);
		else
			values.remove(DB_REPORT_PRIORITY);
	}

	/**
	 * @return String
	 */
	@Override
	public String toShortString()
	{
		// The number prefix shows as "" when unset, while a missing server or application name
		// shows as "null".
		StringBuffer returnString = new StringBuffer(super.toString() + "\nreportWorkflowServer: "
			+ this.getReportWorkflowServer() + ", numberPrefix: " + this.getNumberPrefix() + ", applicationName: "
			+ this.getApplicationName() + ", root: " + StringTool.concat(this.getRoot(), ",") + ", keys: "
			+ StringTool.concat(this.getKeys(), ","));
		return returnString.toString();
	}

	/**
	 * Key data of this class should contain {@link ReportWorkflowJobAttribute#getKeys()},
	 * {@link ReportWorkflowJobAttribute#getReportWorkflowServer()} and
	 * {@link ReportWorkflowJobAttribute#getApplicationName()}
	 */
	@Override
	public StringBuilder getJobSpecificKeyData()
	{
		StringBuilder key = new StringBuilder();
		// Only the keys, the server and the application name make up the key data. Priority,
		// prefix, root and DICOM level do not, so jobs that differ only in those give equal key
		// data.
		key.append(StringTool.createString(getKeys(), "|"));
		// StringBuilder appends a null server or application name as the text "null", so a missing
		// value still takes a place after the "|".
		key.append("|").append(getReportWorkflowServer());
		key.append("|").append(getApplicationName());
		return key;
	}

}
