package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.jiveX.general.data.server.ServerCATNames;
import com.fenvonor.tools.net.HostNameUtil;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class JobProcessorDescription implements Serializable, Cloneable, ServerCATNames{

    private static final long serialVersionUID = -630234600453133333L;
    
    public static final String TYPE_ARCHIVE = "ArchiveService";
    public static final String TYPE_ATNA = "ATNASCUJobService";
    public static final String TYPE_CONSISTENCY = "ConsistencyJobService";
    public static final String TYPE_CATEGORIZATION = "CategorizationService";
    public static final String TYPE_DICOMCOMMITMENTSCP = "DicomStorageCommitmentSCPService";
    public static final String TYPE_DICOMMOVE = "DicomMoveSCUService";
    public static final String TYPE_DICOMMPPSSCU = "DicomMPPSSCUService";
    public static final String TYPE_DICOMNOTIFICATION = "DicomNotificationSCUService";
    public static final String TYPE_DICOMPRINT = "DicomPrintSCUService";
    public static final String TYPE_DICOMSEND = "DicomStorageSCUService";
    public static final String TYPE_DOCUMENT = "DocumentJobService";
    public static final String TYPE_EXTERNAL_APPLICATION = "ExternalApplicationService";
    public static final String TYPE_GDTNOTIFICATION = "GDTNotificationSCUService";
    public static final String TYPE_HL7SEND = "HL7SCUService";
    public static final String TYPE_IMAGE_REPORT = "ImageReportService";
    public static final String TYPE_IMAGECACHE = "ImageCacheJobService";
    public static final String TYPE_IMAGECREATION = "ImageCreationService";
    public static final String TYPE_MASC_DISTRIBUTION = "MascDistributionService";
    public static final String TYPE_REMOTE_ARCHIVE = "RemoteArchiveService";
    public static final String TYPE_RELOCATION = "RelocationJobService";
    public static final String TYPE_REPLICATION = "ReplicationJobService";
    public static final String TYPE_REPORTING = "ReportWorkflowJobCreatorService";
    public static final String TYPE_REPORTING_POST = "ReportWorkflowPostProcessingJobService";
    public static final String TYPE_REQUESTRESULT = "RequestResultService";
    public static final String TYPE_RESTORE = "RestoreService";
    public static final String TYPE_RETRIEVE = "RetrieveJobService";
    public static final String TYPE_STUDY_CHECK = "StudyCheckService";
    public static final String TYPE_STUDY_UPDATE = "StudyUpdateService";
    public static final String TYPE_TEXTPRINT = "Print.TextPrintService";
    public static final String TYPE_XDS_RETRIEVE = "XDSRetrieveJobService";
    public static final String TYPE_PREFETCHING = "PrefetchingService";
    public static final String TYPE_RENDITION = "RenditionService";

   
    /**
     * All fields are null, so each acts as a wildcard in matches, and this matches any non-null
     * description.
     */
    public static final JobProcessorDescription MATCH_ALL = new JobProcessorDescription(null, null, null, null);
    
    /**
     * A new TYPE_ constant only appears in getAllTypes once it is also listed here.
     */
    private static final String[] TYPES_ARRAY = { TYPE_REQUESTRESULT,
												    TYPE_DICOMSEND,
												    TYPE_DICOMPRINT,
												    TYPE_ARCHIVE,
												    TYPE_IMAGECACHE,
												    TYPE_IMAGE_REPORT,
												    TYPE_HL7SEND,
												    TYPE_RESTORE,
												    TYPE_IMAGECREATION,
												    TYPE_DICOMNOTIFICATION,
												    TYPE_GDTNOTIFICATION,
												    TYPE_DICOMCOMMITMENTSCP,
												    TYPE_DICOMMPPSSCU,
												    TYPE_DICOMMOVE,
												    TYPE_TEXTPRINT,
												    TYPE_STUDY_UPDATE,
												    TYPE_REMOTE_ARCHIVE,
												    TYPE_MASC_DISTRIBUTION,
												    TYPE_REPORTING,
												    TYPE_STUDY_CHECK,
												    TYPE_REPORTING_POST,
												    TYPE_EXTERNAL_APPLICATION,
												    TYPE_RETRIEVE,
												    TYPE_REPLICATION,
												    TYPE_RELOCATION,
												    TYPE_CONSISTENCY,
												    TYPE_XDS_RETRIEVE,
												    TYPE_ATNA,
												    TYPE_DOCUMENT,
												    TYPE_CATEGORIZATION,
												    TYPE_PREFETCHING,
												    TYPE_RENDITION};

	public static String[] getAllTypes(){
		// Returns a copy, so callers cannot change the shared array.
		return Arrays.copyOf(TYPES_ARRAY, TYPES_ARRAY.length);
	}
	
	
	private String name;
	private String server;
	private String description;
	private String jobProcessorType;
	
	/**
	 * Integer.MIN_VALUE means "not yet computed", and every setter resets it. A string whose hash
	 * is exactly MIN_VALUE is simply recomputed on each call.
	 */
	int hashCode = Integer.MIN_VALUE;
	
	public JobProcessorDescription(String jobProcessorType, String server, String name, String description){
		setJobProcessorType(jobProcessorType);
		setName(name);
		setDescription(description);
		setServer(server);
	}
	
	public JobProcessorDescription(String jobProcessorType, String server, String name){
		this(jobProcessorType, server, name, null);
	}
	
	public JobProcessorDescription(String jobProcessorType, String server){
		this(jobProcessorType, server, null);
	}
	
	public JobProcessorDescription(String jobProcessorType){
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
	 * The description is not required; server, type and name must all be non-blank.
	 */
	public boolean isFullyQualifiedAddress(){
		return !isUndefined(getServer()) && !isUndefined(getJobProcessorType()) && !isUndefined(getName());
	}
		
	
	/**
	 * Checks whether this description matches the given one. Undefined fields on either side
	 * are treated as wildcards; differing server names are compared as hosts.
	 * 
	 * @param serviceDescription the description to compare with
	 * @return true if name, type and server match
	 * @throws UnknownHostException server names could not be resolved
	 */
	public boolean matches(JobProcessorDescription serviceDescription) throws UnknownHostException{
		if(serviceDescription == null){
			return false;
		}
		
		// A null or whitespace-only value on either side is a wildcard. Otherwise names must match
		// exactly, including case and spaces.
		boolean nameMatches = (isUndefined(name) || isUndefined(serviceDescription.name)) || areEqual(serviceDescription.name, name);
		if(!nameMatches){ return false;}
		
		boolean typeMatches = (isUndefined(jobProcessorType) || isUndefined(serviceDescription.jobProcessorType)) || 
								areEqual(serviceDescription.jobProcessorType, jobProcessorType);
		
		if(!typeMatches){ return false;}
		
		// Servers are first compared ignoring case, so the host comparison only runs when both are
		// defined and differ.
		boolean serverMatches = (isUndefined(server) || isUndefined(serviceDescription.server)) || 
								serviceDescription.server.equalsIgnoreCase(server);
		
		//If names are not equal, check to expand them if they are IP addresses
		if(!serverMatches){
			// The host comparison may throw UnknownHostException, which reaches the caller.
			serverMatches = sameServerNames(server, serviceDescription.server);
		}

		
		return serverMatches;
	}
	
	
	/**
	 * Checks whether both server names denote the same host.
	 * 
	 * @throws UnknownHostException
	 */
	boolean sameServerNames(String server1, String server2) throws UnknownHostException{
		return HostNameUtil.sameHost(server1, server2);		
	}
	/**
	 * Searching of a set of service descriptions for those which match the defined dummy service. 
	 * This dummy service should only have those fields defined which are used as a search argument.
	 * All undefined fields are considered as wildcards for search.
	 * 
	 * @param candidates	The set of candidates to be searched
	 * @param dummyService  The service used as a dummy for the search
	 * @return A set of matching service descriptions. 
	 * @throws UnknownHostException 
	 */
	public static Collection<JobProcessorDescription> getMatches(Collection<JobProcessorDescription> candidates, JobProcessorDescription dummyService) throws UnknownHostException{
		// Results are collected in a HashSet, so candidates that are equal are kept only once.
		Collection<JobProcessorDescription> results = new HashSet<JobProcessorDescription>();
		if(candidates == null){
			return results;
		}
		
		// With no search pattern, the given collection itself is returned, not a copy.
		if(dummyService == null){
			return candidates;
		}
		
		for(JobProcessorDescription candidate : candidates){
			if(candidate.matches(dummyService)){
				results.add(candidate);
			}
		}		
		return results;
	}
		
	
	/**
	 * Unlike matches, this has no wildcards: name and type must be equal as given, with null equal
	 * only to null, and the description is ignored. A server name that cannot be resolved turns
	 * into a RuntimeException.
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof JobProcessorDescription)){
			return false;
		}
		
		try{
			JobProcessorDescription serviceDescription = (JobProcessorDescription)obj;
						
			return areEqual( serviceDescription.name, name) &&
					areEqual(serviceDescription.jobProcessorType, jobProcessorType) &&
					sameServerNames(serviceDescription.server, server);
		}catch(UnknownHostException e){
			//The server names could not be resolved.
			throw new RuntimeException("Can not use JobProcessor. Please use IP addresses in your configuration.", e);
		}
	}
	
	/**
	 * Only type and name are hashed because equals compares servers as hosts, so different
	 * spellings of one host must still hash alike. Example: type "ArchiveService" with name null
	 * hashes as "ArchiveService".
	 */
	@Override
	public int hashCode() {
		if(hashCode == Integer.MIN_VALUE)
			hashCode = toHashRelevantString().hashCode();
		
		return hashCode;
	}
	
	private void invalidateHashCode(){
		hashCode = Integer.MIN_VALUE;
	}
	
	/**
	 * Example: "ArchiveService.main@host1 (nightly)". Null fields show placeholders, and a blank
	 * description is left out.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		appendSB(sb,jobProcessorType, "<undefined_JobProcessorType>");
		sb.append('.');
		appendSB(sb,name, "<undefined_name>");
		sb.append('@');
		appendSB(sb,server, "<undefined_server>");
		if(!isUndefined(description)){
			sb.append(" (");
			sb.append(description);
			sb.append(')');
		}
				
		return sb.toString();
	}
	
	
	private String toHashRelevantString(){
		StringBuffer sb = new StringBuffer();
		// The parts have no separator, so type "AB" with name "C" hashes like "A" with "BC"; this
		// only adds collisions.
		appendSB(sb, jobProcessorType, "");
		appendSB(sb, name, "");
		
		return sb.toString();
	}
	
	/**
	 * Appends s to a StringBuffer or an alternative statement alt if s is null;
	 * @param sb StringBuffer to which the String is appended
	 * @param s  String to be appended
	 * @param alt the string which is appended as an alternative if s is null.
	 */
	static void appendSB(StringBuffer sb, String s, String alt){
		// Only null is replaced; an empty or blank s is appended as it is.
		if(s==null){
			sb.append(alt);
		}else{
			sb.append(s);
		}
	}
	
	/**
	 * This is null-safe, and two nulls count as equal.
	 */
	private static boolean areEqual(Object o1, Object o2){
		if(o1 == o2) 
			return true;
		
		return o1 != null && o2 != null && o1.equals(o2);
	}
	
	private static boolean isUndefined(String s){
		return s== null || s.trim().length() == 0;
	}
	
	/**
	 * The copy is built through the constructor rather than super.clone, so it starts with no
	 * cached hash.
	 */
	@Override
	public Object clone() {
	
		return new JobProcessorDescription(jobProcessorType, server, name, description);
	}
}
