/*
 * Describes a job processor address by type, server, name and a free-text description, and decides
 * whether one address matches another. In matches, a null or blank field on either side acts as a
 * wildcard, and getMatches applies matches over a collection, so MATCH_ALL, with every field null,
 * matches any description. equals and hashCode key on type and name, and equals also requires
 * NetUtilities to judge the two servers the same. The hash is cached, and every setter clears it
 * so that a changed field is hashed afresh.
 */
package com.fenvonor.jiveX.database.job.job;

import com.fenvonor.jiveX.general.data.server.ServerCATNames;
import com.fenvonor.tools.lang.ChainedRuntimeException;
import com.fenvonor.tools.net.NetUtilities;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;

public class JobProcessorDescription
    implements Serializable, Cloneable,
               ServerCATNames
{	
	private static final long serialVersionUID = -630234600453133333L;
    /**
     * Service type names stored in jobProcessorType; matches and equals compare them
     * case-sensitively.
     */
    public static final String TYPE_IMAGE_REPORT = "ImageReportService";
    public static final String TYPE_ARCHIVE = "ArchiveService";
    public static final String TYPE_DICOMPRINT = "DicomPrintSCUService";
    public static final String TYPE_DICOMSEND = "DicomStorageSCUService";
    public static final String TYPE_DICOMMOVE = "DicomMoveSCUService";	
    public static final String TYPE_IMAGECACHE = "ImageCacheJobService";
    public static final String TYPE_IMAGECREATION = "ImageCreationService";	
    public static final String TYPE_DICOMNOTIFICATION = "DicomNotificationSCUService";	
    public static final String TYPE_HSM_STORE = "HSMStoreJobService";
    public static final String TYPE_HSM_RETRIEVE = "HSMRetrieveJobService";
    public static final String TYPE_DICOMCOMMITMENTSCP = "DicomStorageCommitmentSCPService";
	public static final String TYPE_DICOMMPPSSCU = "DicomMPPSSCUService";
    public static final String TYPE_HL7SEND = "HL7SCUService";
	public static final String TYPE_RESTORE = "RestoreService";
	public static final String TYPE_REQUESTRESULT = "RequestResultService";
	public static final String TYPE_TEXTPRINT = "Print.TextPrintService";
	public static final String TYPE_STUDY_UPDATE = "StudyUpdateService";
	public static final String TYPE_STUDY_CHECK = "StudyCheckService";
	public static final String TYPE_REMOTE_ARCHIVE = "RemoteArchiveService";
	public static final String TYPE_MASC_DISTRIBUTION = "MascDistributionService";
    public static final String TYPE_REPORTING = "ReportWorkflowJobCreatorServices";
    public static final String TYPE_REPORTING_POST = "ReportWorkflowPostProcessingJobServices";
    public static final String TYPE_VOLUME_REGISTRATION = "VolumeRegistrationJobService";
    public static final String TYPE_XDS_REGISTRATION = "XDSRegistrationJobService";
    public static final String TYPE_EXTERNAL_APPLICATION = "ExternalApplicationService";
	public static final String TYPE_RETRIEVE = "RetrieveJobService";
	public static final String TYPE_REPLICATION = "ReplicationJobService";
    public static final String TYPE_RELOCATION = "RelocationJobService";
    public static final String TYPE_CONSISTENCY = "ConsistencyJobService";
    public static final String TYPE_DOCUMENT = "DocumentJobService";
    
    // The MATCH_ALL JobProcessorDescription matches all other JobProcessorDescriptions
    public static final JobProcessorDescription MATCH_ALL = new JobProcessorDescription(null, null, null, null);
    
    /**
     * Holds each of the thirty TYPE_ constants exactly once, in an order unrelated to their
     * declaration.
     */
    public static final String[] TYPES_ARRAY =
        new String[] { TYPE_VOLUME_REGISTRATION, TYPE_REQUESTRESULT, TYPE_DICOMSEND,
    		TYPE_DICOMPRINT, TYPE_ARCHIVE, 
    		TYPE_IMAGECACHE, TYPE_IMAGE_REPORT, TYPE_HL7SEND, TYPE_DOCUMENT, 
    		TYPE_RESTORE, TYPE_IMAGECREATION, TYPE_DICOMNOTIFICATION,
        	    TYPE_DICOMCOMMITMENTSCP, TYPE_DICOMMPPSSCU, TYPE_HSM_STORE, TYPE_HSM_RETRIEVE,
        	    TYPE_DICOMMOVE, TYPE_TEXTPRINT, TYPE_STUDY_UPDATE,
        	    TYPE_REMOTE_ARCHIVE, TYPE_MASC_DISTRIBUTION,
        	    TYPE_REPORTING, TYPE_STUDY_CHECK, TYPE_XDS_REGISTRATION, 
                TYPE_REPORTING_POST, TYPE_EXTERNAL_APPLICATION, TYPE_RETRIEVE,
                TYPE_REPLICATION, TYPE_RELOCATION, TYPE_CONSISTENCY
        	    };

    /**
     * description is shown by toString but never affects matching, equality or hashing.
     */
    private String name, server, description, jobProcessorType;
    /**
     * Cached hash, with Integer.MIN_VALUE meaning not yet computed; a string whose hash is itself
     * MIN_VALUE is simply recomputed on each call.
     */
    int hashCode = Integer.MIN_VALUE;

    /**
     * Each setter resets the cached hash, so the order of these calls does not matter. Arguments
     * the shorter constructors leave out become null and so act as wildcards in matches.
     */
    public JobProcessorDescription(String jobProcessorType, String server, String name, String description)
    {
        setJobProcessorType(jobProcessorType);
        setName(name);
        setDescription(description);
        setServer(server);
    }
    
    public JobProcessorDescription(String jobProcessorType, String server, String name)
    {
        this(jobProcessorType, server, name, null);
    }
    
    public JobProcessorDescription(String jobProcessorType, String server)
    {
        this(jobProcessorType, server, null);
    }
    
    public JobProcessorDescription(String jobProcessorType)
    {
        this(jobProcessorType, null);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
        invalidateHashCode();
    }

    public String getServer()
    {
        return server;
    }

    public void setServer(String server)
    {
        this.server = server;
        invalidateHashCode();
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
        invalidateHashCode();
    }

    public String getJobProcessorType()
    {
        return jobProcessorType;
    }

    public void setJobProcessorType(String jobProcessorType)
    {
        this.jobProcessorType = jobProcessorType;
        invalidateHashCode();
    }
    
    /**
     * True only when server, type and name are all non-blank; the description is not considered. A
     * whitespace-only string counts as undefined just like null.
     */
    public boolean isFullyQualifiedAddress()
    {
        if (!isUndefined(getServer()) &&
            !isUndefined(getJobProcessorType()) &&
            !isUndefined(getName()))
            return true;
        return false;
    }
    
    /**
     * Name, type and server must each pass, and a field passes when either side is undefined or
     * both agree. Example: this = (ArchiveService, hostA, main) against template (ArchiveService,
     * null, null) passes name and server as wildcards and type by equality, so the result is true.
     * A null template gives false rather than acting as a wildcard.
     */
    public boolean matches(JobProcessorDescription template) throws UnknownHostException
    {
        if (template == null)
            return false;
        
        if (!(isUndefined(name) || isUndefined(template.name) || 
                areEqual(template.name, name)))
            return false;
        if (!(isUndefined(jobProcessorType) || isUndefined(template.jobProcessorType) || 
                areEqual(template.jobProcessorType, jobProcessorType)))
            return false;
        // Servers are first compared ignoring case, and NetUtilities.sameServerNames, which can
        // throw, is called only when the spellings differ.
        if (!(isUndefined(server) || isUndefined(template.server))) {
            if (!template.server.equalsIgnoreCase(server)) {
            	if (!NetUtilities.sameServerNames(server, template.server))
            		return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns a new HashSet of the descriptions that match example_object, so entries that are
     * equal under equals collapse to one. A null collection gives an empty set, while a null
     * example returns the passed collection object itself, unfiltered and not deduplicated.
     */
    public static Collection<JobProcessorDescription> getMatches(Collection<JobProcessorDescription> jobProcessorDescriptions, JobProcessorDescription example_object) throws UnknownHostException
    {
        Collection<JobProcessorDescription> result = new HashSet<JobProcessorDescription>();
        
        if (jobProcessorDescriptions == null)
            return result;
        
        if (example_object == null)
            return jobProcessorDescriptions;
        
        for (JobProcessorDescription jpd : jobProcessorDescriptions)
            if (jpd.matches(example_object))
                result.add(jpd);
        
        return result;
    }

    /**
     * Equal means the same name and type, where null equals only null, and servers judged the same
     * by NetUtilities. Unlike matches, a null field is no wildcard here, and null differs from a
     * blank string. Description is ignored.
     */
    public boolean equals(Object object)
    {
        if (object == null || !(object instanceof JobProcessorDescription))
            return false;
        
        try {
            JobProcessorDescription jpd = (JobProcessorDescription)object;
            return areEqual(jpd.name, name) && areEqual(jpd.jobProcessorType, jobProcessorType) &&
        		NetUtilities.sameServerNames(jpd.server, server);
        } catch (UnknownHostException e) {
        	// equals cannot declare the checked UnknownHostException, so it is rethrown unchecked,
        	// and any comparison, including a HashSet lookup, may surface it.
        	throw new ChainedRuntimeException("Can not use JobProcessor. Please use IP addresses in your configuration.", e);
        }
    }

    /**
     * Hashes only type and name, which equal objects always share, so the hash stays consistent
     * with equals even though server is left out.
     */
    public int hashCode()
    {
    	if (hashCode == Integer.MIN_VALUE)
    		hashCode = toHashRelevantString().hashCode();
        return hashCode;
    }
    
    private void invalidateHashCode()
    {
    	hashCode = Integer.MIN_VALUE;
    }

    public String toString()
    {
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
    
    /**
     * Joins type and name with no separator and turns null into empty, so type ArchiveService with
     * a null name hashes like a null type with name ArchiveService; this only adds collisions and
     * never makes unequal objects equal.
     */
    private String toHashRelevantString()
    {
        StringBuffer sb = new StringBuffer();
        appendSB(sb, jobProcessorType, "");
        appendSB(sb, name, "");
        return sb.toString();
    }
    
    static void appendSB(StringBuffer sb, String s, String dflt)
    {
        if (s == null)
            sb.append(dflt);
        else
            sb.append(s);
    }
    
    /**
     * Null-tolerant equality: two nulls are equal, a single null is not.
     */
    private static boolean areEqual(Object o1, Object o2)
    {
        if (o1 == o2)
            return true;
        if (o1 == null || o2 == null)
            return false;
        return o1.equals(o2);
    }
    
    /**
     * Null, empty and whitespace-only strings all count as undefined.
     */
    private static boolean isUndefined(String s)
    {
        return (s == null || s.trim().length() == 0);
    }

    /**
     * Builds a fresh instance through the constructor rather than super.clone, so the copy starts
     * with an uncomputed hash.
     */
    public Object clone()
    {
        return new JobProcessorDescription(jobProcessorType, server, name, description);
    }
}
