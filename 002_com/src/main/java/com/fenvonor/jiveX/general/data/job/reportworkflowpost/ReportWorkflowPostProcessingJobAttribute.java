package com.fenvonor.jiveX.general.data.job.reportworkflowpost;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.StringTool;

import java.util.Date;

/**
 * This class is used to store all information to run a special job:
 * <ol>
 * <li>send a DICOM Presentation State: type
 * {@link ReportWorkflowPostProcessingJobConst#TYPE_DICOM_PS} -> at first the
 * job is created with all information to find the PS, then it is processed to
 * find out, which was created and send via DICOM store the proper destination.
 * <li>send a DICOM Structured Report: type
 * {@link ReportWorkflowPostProcessingJobConst#TYPE_DICOM_SR}-> at first the job
 * is created with all information to find SR, then it is processed to find out,
 * which was created and send via DICOM store the proper destination.
 * <li>send a PDF/DICOM document: type
 * {@link ReportWorkflowPostProcessingJobConst#TYPE_DICOM_PDF} -> at first the
 * job is created with all information to find the PS, then it is processed to
 * find out, which was created and send via DICOM store the proper destination.
 * <li>send a XML document: type
 * {@link ReportWorkflowPostProcessingJobConst#TYPE_XML_PS} -> at first the job
 * is created with all information to find the report document, then it is
 * processed to find out, which was created and send it to an other system via
 * proper way (hl7, cda-http).
 * <li>send a document: type {@link ReportWorkflowPostProcessingJobConst#TYPE_DOCUMENT}
 * -> at first the job is created with all information to find the document,
 * then it is processed to find out, which was created and send it to an other
 * system via proper way (hl7, cda-http).
 * </ol>
 * 
 * @see ReportWorkflowPostProcessingJobConst
 */
public class ReportWorkflowPostProcessingJobAttribute extends JiveXJobAttribute
	implements ReportWorkflowPostProcessingJobConst, Cloneable
{
	// Attributes /////////////////////////////////////////////////////////////
	public static final long serialVersionUID = 2222281913206532864L;

	// Constructor ////////////////////////////////////////////////////////////
	/**
	 * Default constructor
	 */
	public ReportWorkflowPostProcessingJobAttribute()
	{
		super();
		this.constructorInit();
	}

	/**
	 * Constructor
	 * 
	 * @param postProcessingType
	 *            type of the job. Used to identify, which data is stored in
	 *            this class.
	 * @param postProcessingKeys
	 *            class key of the job
	 * @param subJobDefinition
	 *            class name of the job manager interface, which was used to
	 *            create the data. This definition is used to create the
	 *            manager, which handles the creation of the postProcessing jobs
	 *            for master job type
	 *            {@link ReportWorkflowPostProcessingJobConst#TYPE_MASTER_JOB}
	 * @param subJobDataID
	 *            key information of the managed subjob
	 * @param loginName
	 *            name of the login
	 * @param jobProcessorDescription
	 *            job description
	 * @param sceduledDate
	 *            date of first execution
	 * @param description
	 *            description
	 */
	public ReportWorkflowPostProcessingJobAttribute(String postProcessingType, String postProcessingKeys,
		String subJobDefinition, JiveDataID subJobDataID, String loginName,
		JobProcessorDescription jobProcessorDescription, Date sceduledDate, String description)
	{
		super(loginName, jobProcessorDescription, sceduledDate);
		// The type is the only mandatory value here. The other arguments may be null, and their
		// setters then leave the entry out.
		if (!StringTool.isDefined(postProcessingType)) { throw new IllegalArgumentException(
			"Illegal Value for postProcessingType. Value ist null or with length 0"); }
		this.setPostProcessingType(postProcessingType);
		this.setPostProcessingKeys(postProcessingKeys);
		this.setSubJobDefinition(subJobDefinition);
		this.setSubJobDataID(subJobDataID);
		this.setDescription(description);
		this.constructorInit();
	}

	/**
	 * Creates a class key for manging postprocessing jobs. The key is composed
	 * of:
	 * <ol>
	 * <li>reportNumber
	 * <li>docConfig
	 * </ol>
	 * See
	 * {@link ReportWorkflowPostProcessingJobAttribute#DB_postProcessingKeys}
	 * for more information
	 * 
	 * @param reportCaseNumber
	 *            The report case number.
	 * @param docConfig
	 *            Name of the doc config
	 * @return Concatinated string as described above
	 */
	public static String createPostProcessingKeys(String reportCaseNumber, String docConfig)
	{
		StringBuffer keys = new StringBuffer();

		// 1 reportCaseNumber
		keys.append(StringTool.isDefined(reportCaseNumber) ? reportCaseNumber : "");
		// The separator is always appended, so the report case number is always the text before
		// the first "/". For example, a missing case number with "cfg" gives "/cfg", and that
		// leading "/" is kept.
		keys.append(KEY_SEPARATOR);

		// 2 docConfig
		keys.append(StringTool.isDefined(docConfig) ? docConfig : "");

		// Example: "R100" and "cfg" give "R100/cfg".
		String result = keys.toString();

		// check formatting
		if (result.endsWith(KEY_SEPARATOR))
		{ // cut last "/"
			// Only one trailing separator is cut. A missing docConfig gives "R100" rather than
			// "R100/", and a docConfig of "cfg/" also loses its last "/".
			result = result.substring(0, result.length() - KEY_SEPARATOR.length());
		}

		// WARNING: Doc config name could include the separator ->
		// that would result in incorrect keys

		return result;
	}

	/**
	 * Constructor initializations
	 * 
	 */
	private void constructorInit()
	{}

	// Methods ///////////////////////////////////////////////////////////////
	/**
	 * clone method
	 */
	@Override
	public Object clone()
	{
		// The copy starts from the default constructor, so the non-empty type check does not run
		// for it. Type, keys, sub job definition and sub job data ID are set explicitly below.
		ReportWorkflowPostProcessingJobAttribute job = new ReportWorkflowPostProcessingJobAttribute();
		copyAttributes(job);
		job.setPostProcessingType(this.getPostProcessingType());
		job.setPostProcessingKeys(this.getPostProcessingKeys());
		job.setSubJobDefinition(this.getSubJobDefinition());
		job.setSubJobDataID(this.getSubJobDataID());
		return job;
	}

	// Methods /////////////////////////////////////////////////////////////////
	/**
	 * @return the postProcessingType
	 */
	public String getPostProcessingType()
	{
		return (String) values.get(DB_postProcessingType);
	}

	/**
	 * @param postProcessingType
	 *            the postProcessingType to set
	 */
	public void setPostProcessingType(String postProcessingType)
	{
		// A null type removes the entry, so getPostProcessingType then returns null even though
		// the full constructor requires a type.
		if (postProcessingType != null) values.put(DB_postProcessingType, postProcessingType);
		else
			values.remove(DB_postProcessingType);
	}

	/**
	 * This method returns a class key for the managed postprocessing job
	 * 
	 * @return the class key
	 */
	public String getPostProcessingKeys()
	{
		// The value is normally built by createPostProcessingKeys: the case number, then "/", then
		// the doc config name.
		return (String) values.get(DB_postProcessingKeys);
	}

	/**
	 * Set the class key for that job, which is builded as follows: <br>
	 * {@link ReportWorkflowPostProcessingJobAttribute#createPostProcessingKeys(String, String)}
	 * 
	 * @param postProcessingKeys
	 *            the value to set
	 */
	public void setPostProcessingKeys(String postProcessingKeys)
	{
		if (postProcessingKeys != null) values.put(DB_postProcessingKeys, postProcessingKeys);
		else
			values.remove(DB_postProcessingKeys);
	}

	/**
	 * @return the subJobDefinition
	 */
	public String getSubJobDefinition()
	{
		return (String) values.get(DB_subJobDefinition);
	}

	/**
	 * @param subJobDefinition
	 *            the subJobDefinition to set
	 */
	public void setSubJobDefinition(String subJobDefinition)
	{
		if (subJobDefinition != null) values.put(DB_subJobDefinition, subJobDefinition);
		else
			values.remove(DB_subJobDefinition);
	}

	/**
	 * @return the subJobDataID
	 */
	public JiveDataID getSubJobDataID()
	{
		// Within this class, only setSubJobDataID writes this key, and it accepts only a
		// JiveDataID, so the cast holds for values set here.
		return (JiveDataID) values.get(DB_subJobDataID);
	}

	/**
	 * @param subJobDataID
	 *            the subJobDataID to set
	 */
	public void setSubJobDataID(JiveDataID subJobDataID)
	{
		if (subJobDataID != null) values.put(DB_subJobDataID, subJobDataID);
		else
			values.remove(DB_subJobDataID);
	}

	/**
	 * @return String all parameters as string
	 */
	@Override
	public String toString()
	{
		// Unset values are printed as "null" by the string concatenation.
		StringBuffer rs = new StringBuffer();
		rs.append(super.toString());
		rs.append(", PostProcessingType: " + this.getPostProcessingType());
		rs.append(", PostProcessingKeys: " + this.getPostProcessingKeys());
		rs.append(", SubJobDefinition: " + this.getSubJobDefinition());
		rs.append(", SubJobDataID: " + this.getSubJobDataID());
		return rs.toString();
	}

}
