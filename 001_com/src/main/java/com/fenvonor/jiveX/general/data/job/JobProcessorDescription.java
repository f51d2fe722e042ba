package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.tools.net.NetUtilities;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;

public class JobProcessorDescription implements Serializable, Cloneable
{

    public static final String TYPE_ARCHIVE = "ArchiveService";
    public static final String TYPE_CATEGORIZATION = "CategorizationService";
    public static final String TYPE_CONSISTENCY = "ConsistencyJobService";
    public static final String TYPE_DEMOFOLDER = "DemoFolderService";
    public static final String TYPE_DICOMCOMMITMENTSCP = "DicomStorageCommitmentSCPService";
    public static final String TYPE_DICOMMOVE = "DicomMoveSCUService";
    public static final String TYPE_DICOMMPPSSCU = "DicomMPPSSCUService";
    public static final String TYPE_DICOMNOTIFICATION = "DicomNotificationSCUService";
    public static final String TYPE_DICOMPRINT = "DicomPrintSCUService";
    public static final String TYPE_DICOMSEND = "DicomStorageSCUService";
    public static final String TYPE_GDTNOTIFICATION = "GDTNotificationSCUService";
    public static final String TYPE_HL7SEND = "HL7SCUService";
    public static final String TYPE_REPORTING = "ReportWorkflowJobCreatorService";
    public static final String TYPE_REPORTING_POST = "ReportWorkflowPostProcessingJobService";
    public static final String TYPE_STUDY_UPDATE = "StudyUpdateService";

    public static final String TYPE_STUDY_CHECK = "StudyCheckService";

    public static final String TYPE_EXTERNAL_APPLICATION = "ExternalApplicationService";
    public static final String TYPE_MASC_DISTRIBUTION = "MascDistributionService";
    public static final String TYPE_DOCUMENT_REGISTRATION = "DocumentRegistrationService";
    public static final String TYPE_RENDITION = "RenditionService";
    public static final String TYPE_TEXTPRINT = "Print.TextPrintService";
    public static final String TYPE_DOCUMENT = "DocumentJobService";
    public static final String TYPE_IMAGECACHE = "ImageCacheJobService";
    public static final String TYPE_RELOCATION = "RelocationJobService";
    public static final String TYPE_REPLICATION = "ReplicationJobService";
    public static final String TYPE_REQUESTRESULT = "RequestResultService";
    public static final String TYPE_RETRIEVE = "RetrieveJobService";
    public static final String TYPE_URLSHARE = "URLShareJobService";
    public static final String TYPE_XDS_RETRIEVE = "XDSRetrieveJobService";
    public static final String TYPE_ENTROPY = "EntropyCalculationJobService";
    public static final String TYPE_IMAGECREATION = "ImageCreationService";
    public static final String TYPE_REMOTE_ARCHIVE = "RemoteArchiveService";
    public static final String TYPE_DOCUMENT_INDEX = "DocumentIndexJobService";
    public static final String TYPE_DOCUMENT_TRANSFORMATION = "DocumentTransformationJobService";
    public static final String TYPE_IMAGE_REPORT = "ImageReportService";
    public static final String TYPE_PREFETCHING = "PrefetchingService";
    public static final String TYPE_CAD_POST_PROCESSING = "CADPostProcessingJobService";
    public static final String TYPE_RESTORE = "RestoreService";

    /**
     * Represents a JobProcessorDescription that will match for all instances. A comparison
     * with the {@code matches} method will always result in true, if this instance is given
     * as parameter.
     */
    public final static JobProcessorDescription MATCH_ALL = new JobProcessorDescription(null, null, null, null);
    private static final long    serialVersionUID    = -630234600453133333L;
    private String               name;
    private String               server;
    private String               description;

    private String               jobProcessorType;

    int                          hashCode            = Integer.MIN_VALUE;

    public JobProcessorDescription(String jobProcessorType, String server, String name, String description)
    {
        // Every setter resets the cached hash, so the order of these calls does not matter.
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

    /**
     * Each setter clears the cached hash. Changing a field while the instance sits in a hashed
     * collection can still leave it in the wrong bucket.
     */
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
     * True only when server, type and name are all non-blank. Description is not considered.
     */
    public boolean isFullyQualifiedAddress()
    {

        if (isUndefined(getServer()))
        {
            return false;
        }
        if (isUndefined(getJobProcessorType()))
        {
            return false;
        }
        if (isUndefined(getName()))
        {
            return false;
        }
        return true;
    }

    /**
     * Will check, whether this instance matches the given parameter. This method will take care of
     * undefined fields in this instance.
     * A field of this instance is called <i>undefined</i> when it is {@code null}
     * or is empty or contains only white spaces. An instance with all fields undefined will be matched
     * by all instances.
     * 
     * @param destination
     *            The other destinationDescription to be used in the
     *            matching.
     * @return Indicates, whether the given destinationDescriptionInstance
     *         matches this instance, or vice versa.
     * @throws UnknownHostException
     */
    public boolean matches(JobProcessorDescription destination) throws UnknownHostException
    {
        if (destination == null)
            return false;
        // Each field is a wildcard when it is undefined on either side, so the check is symmetric.
        // The cheaper name and type checks return early before any server lookup.
        boolean nameMatch = isUndefined(name) || isUndefined(destination.name)
                || areEqual(destination.name, name);
        if (!nameMatch)
            return false;
        boolean typeMatch = isUndefined(jobProcessorType) || isUndefined(destination.jobProcessorType)
                || areEqual(destination.jobProcessorType, jobProcessorType);
        if (!typeMatch)
            return false;
        // An undefined server on either side matches anything. A case-insensitive text match comes
        // next, and because of the short-circuit below, the host lookup runs only when both are
        // defined and differ in text.
        boolean serverMatch = isUndefined(server) || isUndefined(destination.server) || destination.server.equalsIgnoreCase(server);
        serverMatch = serverMatch || sameServerNames(server, destination.server);

        return serverMatch;
    }

    /**
     * Check if the servers with server1 and server2 are the same.
     */
    boolean sameServerNames(String server1, String server2) throws UnknownHostException
    {
        return NetUtilities.sameServerNames(server1, server2);
    }

    /**
     * Returns the collection of JobProcessorDescription objects of the given
     * collection, that match the given JobProcessorDescription.
     * This will create a new collection, leaving the given containerRoot
     * object unchanged and containing items, that are referenced in the result
     * set.
     * 
     * @param containerRoot
     *            The set of JobProcessorDescription objects to be
     *            checked for matching.
     * @param template
     *            The JobProcessorDescription to be checked against.
     * @return A collection of all items of the given containerRoot that match the
     *         given template.
     * @throws UnknownHostException
     */
    public static Collection<JobProcessorDescription> getMatches(
            Collection<JobProcessorDescription> containerRoot,
            JobProcessorDescription template) throws UnknownHostException
    {
        // Results go into a HashSet, so items that are equal under equals collapse into one, and
        // adding them can trigger host lookups.
        Collection<JobProcessorDescription> result = new HashSet<JobProcessorDescription>();
        if (containerRoot == null)
            return result;
        // A null template returns the given collection object itself, not a new set. A null
        // collection yields an empty set.
        if (template == null)
            return containerRoot;
        for (JobProcessorDescription destinationDescription : containerRoot)
        {
            if (destinationDescription.matches(template))
                result.add(destinationDescription);
        }
        return result;
    }

    /**
     * Semantic equality check. Two instances of this class are considered as
     * beeing equal when their names, types and adresses are equal.
     * 
     * @param object
     *            the object to be checked for equality.
     * @return true, if this instance and the given object are equal, otherwise
     *         false.
     */
    public boolean equals(final Object object)
    {
        if (!(object instanceof JobProcessorDescription))
            return false;
        // equals cannot declare a checked exception, so a failed host lookup during the server
        // comparison is rethrown unchecked. Any equals or hashed-collection operation can
        // therefore throw.
        try
        {
            JobProcessorDescription destinationDescription = (JobProcessorDescription) object;
            // Unlike matches, equals has no wildcard for undefined fields. A null only equals a
            // null, and a blank string only equals the same blank string.
            if (!areEqual(
                    destinationDescription.name, name))
                return false;
            if (!areEqual(
                    destinationDescription.jobProcessorType, jobProcessorType))
                return false;
            if (!sameServerNames(destinationDescription.server, server))
                return false;
                
        } catch (UnknownHostException e)
        {
            throw new RuntimeException("Can not use JobProcessor. Please use IP addresses in your configuration.", e);
        }
        return true;
    }

    /**
     * Only type and name feed the hash because equals compares servers by host resolution, so two
     * different server strings can still be equal, and equal objects must share a hash.
     * Description is left out because equals ignores it.
     */
    public int hashCode()
    {
        // Integer.MIN_VALUE marks "not computed". A string whose real hash is that value is simply
        // recomputed on every call, which gives the same result.
        if (hashCode == Integer.MIN_VALUE)
        {
            hashCode = toHashRelevantString().hashCode();
        }
        return hashCode;
    }

    /**
     * Call this, when a value relevant for the calculation of the hash code has
     * changed, forcing rebuild of hash code, when it is used next.
     */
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
        // Description is printed only when it holds non-whitespace text.
        if (!isUndefined(description))
        {
            sb.append(" (");
            sb.append(description);
            sb.append(')');
        }
        return sb.toString();
    }

    // used for hash calculation only
    private String toHashRelevantString()
    {
        // No separator is written, so type "ab" with name "c" hashes like "a" with "bc". This
        // affects only distribution, not correctness.
        StringBuffer sb = new StringBuffer();
        appendSB(sb, jobProcessorType, "");
        appendSB(sb, name, "");
        return sb.toString();
    }

    /**
     * A null is replaced by the placeholder, while empty or blank strings are appended unchanged.
     */
    static void appendSB(StringBuffer sb, String str, String nullValue)
    {
        if (str == null)
        {
            sb.append(nullValue);
        } else
        {
            sb.append(str);
        }
    }

    private static boolean areEqual(
            Object object1,
            Object object2)
    {
        if (object1 == object2)
            return true;
        if (object1 == null || object2 == null)
            return false;
        return object1.equals(object2);

    }

    /**
     * Checks whether the given string is undefined. A string is <i>undefined</i> ,if :
     * <ul>
     * <li>it is <code>null</code>, or <li>it is a string of zero length, or</li>
     * <li>it contains only whitespaces.</li>
     * </ul>
     * 
     * @param str
     *            The string to be checked.
     * @return true, if one of the conditions above match, otherwise false.
     */
    private static boolean isUndefined(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Builds a fresh instance through the constructor instead of super.clone, so the copy starts
     * with its hash marked uncomputed.
     */
    public Object clone()
    {
        return new JobProcessorDescription(jobProcessorType, server, name, description);
    }

}
