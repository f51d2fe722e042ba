/*
 * Describes a job processor by type, name, server and free-text description, and picks matching
 * descriptions out of a collection. Matching treats any blank field on either side as a wildcard,
 * while equality needs name and type to agree and asks NetUtilities whether the servers are the
 * same. The hash code covers only type and name and is cached until a setter changes a field.
 * MATCH_ALL, with every field null, matches any description.
 */
package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.tools.net.NetUtilities;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Comprises a JobProcessor Type, a name matcher and an address.
 * This class provides methods to select matching jobProcessors from a collection.
 */
public class JobProcessorDescription implements Serializable, Cloneable {
	private static final long serialVersionUID = -630234600453133333L;
	
	public final static String TYPE_DEMOFOLDER = "DemoFolderService";
	public final static String TYPE_RENDITION = "RenditionService";
	public final static String TYPE_DICOMCOMMITMENTSCP = "DicomStorageCommitmentSCPService";
	public final static String TYPE_DICOMNOTIFICATION = "DicomNotificationSCUService";
	public final static String TYPE_GDTNOTIFICATION = "GDTNotificationSCUService";
	public final static String TYPE_URLSHARE = "URLShareJobService";
	public final static String TYPE_CATEGORIZATION = "CategorizationService";
	public final static String TYPE_MASC_DISTRIBUTION = "MascDistributionService";
	public final static String TYPE_PREFETCHING = "PrefetchingService";
	public final static String TYPE_IMAGECREATION = "ImageCreationService";
	public final static String TYPE_REPORTING = "ReportWorkflowJobCreatorService";
	public final static String TYPE_REPORTING_POST = "ReportWorkflowPostProcessingJobService";
	public final static String TYPE_DOCUMENT = "DocumentJobService";
	public final static String TYPE_DOCUMENT_INDEX = "DocumentIndexJobService";
	public final static String TYPE_IMAGECACHE = "ImageCacheJobService";
	public final static String TYPE_DOCUMENT_REGISTRATION = "DocumentRegistrationService";
	public final static String TYPE_RESTORE = "RestoreService";
	public final static String TYPE_ARCHIVE = "ArchiveService";
	public final static String TYPE_RETRIEVE = "RetrieveJobService";
	public final static String TYPE_RELOCATION = "RelocationJobService";
	public final static String TYPE_TEXTPRINT = "Print." + "TextPrintService";
	public final static String TYPE_XDS_RETRIEVE = "XDSRetrieveJobService";
	public final static String TYPE_DICOMMOVE  = "DicomMoveSCUService";
	public final static String TYPE_REPLICATION  = "ReplicationJobService";
	public final static String TYPE_DICOMPRINT  = "DicomPrintSCUService";
	public final static String TYPE_DOCUMENT_TRANSFORMATION = "DocumentTransformationJobService";
	public final static String TYPE_IMAGE_REPORT	= "ImageReportService";
	
	public final static String TYPE_REQUESTRESULT = "RequestResultService";
	public final static String TYPE_EXTERNAL_APPLICATION = "ExternalApplicationService";
	public final static String TYPE_STUDY_CHECK = "StudyCheckService";
	public final static String TYPE_STUDY_UPDATE = "StudyUpdateService";
	public final static String TYPE_DICOMSEND  = "DicomStorageSCUService";
	public final static String TYPE_CAD_POST_PROCESSING = "CADPostProcessingJobService";
	public final static String TYPE_ENTROPY = "EntropyCalculationJobService";
	public final static String TYPE_HL7SEND = "HL7SCUService";
	public final static String TYPE_CONSISTENCY = "ConsistencyJobService";
	public final static String TYPE_DICOMMPPSSCU = "DicomMPPSSCUService";

	/**
	 * With no field defined, every clause in matches is true, so getMatches with this template
	 * keeps every element.
	 */
	public final static JobProcessorDescription MATCH_ALL = new JobProcessorDescription(null, null, null, null);
	
	private String name;
	private String server;
	private String description;

	private String jobProcessorType;

	/**
	 * Cached hash code of the object.
	 * Access via {@link #invalidateHashCode()} and {@link #hashCode()}.
	 */
	int hashCode = Integer.MIN_VALUE;
	
	public JobProcessorDescription(String jobProcessorType, String server, String name, String description) {
		setJobProcessorType(jobProcessorType);
		setName(name);
		setDescription(description);
		setServer(server);
	}

	public JobProcessorDescription(String jobProcessorType, String server, String name) {
		this(jobProcessorType, server, name, null);
	}
	
	public JobProcessorDescription(String jobProcessorType, String server) {
		this(jobProcessorType, server, null);
	}
	
	public JobProcessorDescription(String jobProcessorType) {
		this(jobProcessorType, null);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		invalidateHashCode();
	}

	public String getServer() {
		return server;
	}
	
	public void setServer(String server) {
		this.server = server;
		invalidateHashCode();
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
		invalidateHashCode();
	}

	public String getJobProcessorType() {
		return jobProcessorType;
	}
	
	public void setJobProcessorType(String jobProcessorType) {
		this.jobProcessorType = jobProcessorType;
		invalidateHashCode();
	}
	
	/**
	 * @return true if server, jobProcessorType and name are defined and not null and not empty.
	 */
	public boolean isFullyQualifiedAddress() {
		// Whitespace-only values count as undefined, so a server of "  " is not a full address.
		if(isUndefined(getServer()) || isUndefined(getJobProcessorType()) || isUndefined(getName()))
			return false;
		return true;
	}
	
	/**
	 * @param template - an example for name, jobProcessorType and server. If any of these is not set/is null, it will not be used to match
	 * 
	 * @return does this instance match {@code template}?
	 * @throws UnknownHostException 
	 */
	public boolean matches(final JobProcessorDescription template) throws UnknownHostException {
		if(template == null)
			return false;

		// this AND
		final boolean result = 
			    (isUndefined(name) || isUndefined(template.name)
						|| areEqual(template.name, name))

				&&

				(isUndefined(jobProcessorType) || isUndefined(template.jobProcessorType)
						|| areEqual(template.jobProcessorType, jobProcessorType))

				&&

				(isUndefined(server) || isUndefined(template.server)
						|| (template.server.equalsIgnoreCase(server)
								|| sameServerNames(server, template.server)));

		return result;
	}

	/**
	 * Package-private instance method that forwards to NetUtilities; equals and matches both go
	 * through it.
	 */
	boolean sameServerNames(String server, String template) throws UnknownHostException {
		return NetUtilities.sameServerNames(server, template);
	}

	public static Collection<JobProcessorDescription> getMatches(
								Collection<JobProcessorDescription> jobProcessorDescriptions,
								JobProcessorDescription example_object) throws UnknownHostException {
		// A HashSet, so matches that are equal by equals collapse to one entry and iteration order
		// is not kept.
		Collection<JobProcessorDescription> result = new HashSet<JobProcessorDescription>();
		
		if(jobProcessorDescriptions == null)
			return result;
		
		// A null template returns the given collection itself, not a filtered copy.
		if(example_object == null)
			return jobProcessorDescriptions;
		
		for (JobProcessorDescription jpd : jobProcessorDescriptions)
		{
			// An UnknownHostException from any match stops the scan and reaches the caller.
			if(jpd.matches(example_object))
				result.add(jpd);
		}
		
		return result;
	}
	
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof JobProcessorDescription))
			return false;

		try {
			JobProcessorDescription jpd = (JobProcessorDescription) object;

			// this AND
			return areEqual(jpd.name, name)
					&& areEqual(jpd.jobProcessorType,jobProcessorType)
					&& sameServerNames(jpd.server, server);
		}
		catch (UnknownHostException e) {
            // equals cannot throw a checked exception, so a failed host lookup is wrapped in an
            // unchecked one.
            throw new RuntimeException("Can not use JobProcessor. Please use IP addresses in your configuration.",e );
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		if (hashCode == Integer.MIN_VALUE) {
			// Server is left out because equals may treat differently written servers as the same,
			// which a string hash could not follow; description is left out because equals ignores
			// it.
			hashCode = toHashRelevantString().hashCode();
		}
		return hashCode;
	}

	private void invalidateHashCode() {
		hashCode = Integer.MIN_VALUE;
	}

	@Override
	public String toString() {
		// Format is type.name@server with an optional " (description)", e.g.
		// "RetrieveJobService.<undefined_name>@host1".
		StringBuffer sb = new StringBuffer();
		appendSB(sb, jobProcessorType, "<undefined_JobProcessorType>");
		sb.append('.');
		appendSB(sb, name, "<undefined_name>");
		sb.append('@');
		appendSB(sb, server, "<undefined_server>");
		
		if (!isUndefined(description)) {
			sb.append(" (");
			sb.append(description);
			sb.append(')');
		}
		return sb.toString();
	}
	
	private String toHashRelevantString() {
		StringBuffer sb = new StringBuffer();
		// No separator is used, so type "ab" with name "c" hashes like type "a" with name "bc";
		// equals still tells them apart.
		appendSB(sb, jobProcessorType, "");
		appendSB(sb, name, "");
		return sb.toString();
	}

	static void appendSB(StringBuffer sb, String s, String dflt)
	{
		if (s == null)
		{
			sb.append(dflt);
		}
		else
			sb.append(s);
	}

    /**
     * A more intuitive version of equals, which
     * handles null correctly.
     */
    private static boolean areEqual( Object o1, Object o2 )
    {
        // True when both are null or the same reference; otherwise uses o1.equals, and only when
        // neither is null.
        return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
    }

    private static boolean isUndefined(String s)
    {
    	return (s == null || s.trim().length() == 0);
    }

    /**
     * Clone the object.
     * @return Object
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
		// Builds a copy through the public constructor instead of Object.clone, so the copy starts
		// with a fresh hash cache.
		return new JobProcessorDescription(jobProcessorType, server, name, description);
    }

}
