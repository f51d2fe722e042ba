package com.fenvonor.jiveX.general.data.job.reportworkflowpost;

/**
 * Abstract attributes for the postprocessor of the DicomServerAE used to finish
 * the report workflow
 * 
 * @see ReportWorkflowPostProcessingJobAttribute
 */
public interface ReportWorkflowPostProcessingJobConst
{
	/**
	 * Public constant for the service name of this interface
	 */
	public static final String SERVICENAME = "ReportWorkflowPostProcessingJobManager";

	/**
	 * Public constant for the extra delay used to start a new job after publish
	 */
	public static final int START_DELAY = 5;

	/**
	 * Public constant for the seperator used to seperate the keys in
	 * {@link ReportWorkflowPostProcessingJobAttribute#DB_postProcessingKeys}.
	 * e.g. /feld1/feld2/feld3
	 */
	public static final String KEY_SEPARATOR = "/";

	// attributes /////////////////////////////////////////////////////////////
	/**
	 * Type of the postprocessor job.
	 */
	public static final String DB_postProcessingType = "postProcessingType";

	/**
	 * Unique key for a postprocess job. The key is build up by the report
	 * number - otherwise it is
	 * not possible to distinguish different jobs, which where saved to a
	 * different studyInstanceUID (e.g., case 1: appending a document with a
	 * studyInstanceUID a to a Radiology report with an other studyInstanceUID
	 * b): studyInstanceUID a -> finalizeDicomObject
	 * studyInstanceUID b -> finalizeDicomObject
	 * studyInstanceUID b -> appandToDICOMSeries the document to a).
	 */
	public static final String DB_postProcessingKeys = "postProcessingKeys";

	/**
	 * Identifies the class that handles the creation of the postProcessing jobs
	 * for master job type
	 * {@link ReportWorkflowPostProcessingJobConst#TYPE_MASTER_JOB}
	 */
	public static final String DB_subJobDefinition = "subJobDefinition";

	/**
	 * Contains the key information for the pooling of the managed subjob.
	 */
	public static final String DB_subJobDataID = "subJobDataID";

	// Postprocessor Types ////////////////////////////////////////////////////
	/**
	 * Public constant for a master job, which does not contain any data itself.<br>
	 * <br>
	 * <b>Regarding an addendum, the
	 * job manager can not handle only one job, because of you could distribute
	 * more than one document.</b> These kind of jobs will be handled as follows
	 * <ol>
	 * <li>generate a job with that type and set the subJobDefinition to the
	 * manager, which will be used to create the jobs for that job<br>
	 * Example:reportWorkflowPostProcessingJob.setSubJobDefinition(DicomPSPostProcessingJobManagerIF.class.getName
	 * ());
	 * <li>publish the job to the proper job listener
	 * {@link ReportWorkflowPostProcessingJobConst#SERVICENAME}
	 * <li>the job listener will create for every file to publish one job
	 * </ol>
	 */
	public static final String TYPE_MASTER_JOB = "MASTER_JOB";

	/**
	 * Public constant for type <b>XML PS</b>
	 */
	public static final String TYPE_XML_PS = "XML_PS";

	/**
	 * Public constant for type <b>DICOM PS</b>
	 */
	public static final String TYPE_DICOM_PS = "DICOM_PS";

	/**
	 * Public constant for type <b>DICOM SR</b>
	 */
	public static final String TYPE_DICOM_SR = "DICOM_SR";

	/**
	 * Public constant for type <b>DOCUMENT</b>
	 */
	public static final String TYPE_DOCUMENT = "DOCUMENT";

	/**
	 * Public constant for type <b>DICOM PDF</b>
	 */
	public static final String TYPE_DICOM_PDF = "DICOM_PDF";

	/**
	 * Public constant for type <b>HL7_EXPORT</b>
	 */
	public static final String TYPE_HL7_EXPORT = "HL7_EXPORT";
}
