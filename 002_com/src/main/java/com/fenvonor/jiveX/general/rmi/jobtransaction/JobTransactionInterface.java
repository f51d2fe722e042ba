package com.fenvonor.jiveX.general.rmi.jobtransaction;

import com.fenvonor.jiveX.general.data.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobPersitentException;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Interface for jive transactions for obtaining information about JiveXJobs
 * from any JiveXJob table, getting and setting JiveXJobAttribute
 * values of a JiveXJob, getting count statistics, get job processor properties and executing
 * updates on JiveXJob attribute fields of any kind.
 *
 */
public interface JobTransactionInterface extends Remote  {

	/**
	 * Default name string for RMI registry
	 */
    public static final String RMI_REGISTRY_NAME = "JobTransactionProviderRMI";

    /**
     * Like every method here, this declares RemoteException, as required for methods of a
     * java.rmi.Remote interface.
     */
    public Collection<JobProcessorDescription> getJobProcessorDescriptions(JobProcessorDescription jobProcessorDescription) throws RemoteException;
    
    /**
     * Deprecated. The result is untyped, so callers must cast it. It must also be serializable to
     * be returned over RMI.
     */
    @Deprecated
    public Object getJobProcessorConfigObject(JobProcessorDescription jobProcessorDescription, String configurationKey) throws RemoteException;

    /**
     * Gets the job count for the given JobProcessorDescription
     * @param jobProcessorDescription
     * @return <code>int</code> job count
     */
    public int getJobCount(JobProcessorDescription jobProcessorDescription) throws RemoteException;


    /**
     * Gets the job count for the given JobProcessorDescription and job.status
     * @param jobProcessorDescription
     * @param status				jobStatus value (if empty or null then all jobs are taken for counting)
     * @return <code>int</code> job count
     */
    public int getJobCount(JobProcessorDescription jobProcessorDescription, String status) throws RemoteException;

    
    /**
     * Gets the job count statistics for the given JobProcessorDescription,
     * grouped by JobStatus.
     * @param jobProcessorDescription
     * @return <code>Map</code> key: JobStatus.ID; value: <code>Integer</code> job count
     */
    public Map<String,Integer> getJobStatusCountMap(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    
    /**
     * Gets the <code>JiveDataID</code> objects for all JiveXJob objects stored in the <code>JobProcessorDescription</code> table.
     *
     * @param jobProcessorDescription
     * @return      <code>Collection of JiveDataID</code> objects
     */
    public Collection<JiveDataID> getJobDataIDs(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * Gets the <code>JiveXJobAttribute</code> objects for all given JiveDataIDs of the <code>JobProcessorDescription</code> table.
     *
     * @param jobIDs				ID objects of the jobs of the identified jobs
     * @param jobProcessorDescription
     * @return      <code>Collection of JiveXJobAttribute</code> objects
     */
    public Collection<JiveXJobAttribute> getJobAttributes(Collection<JiveDataID> jobIDs, JobProcessorDescription jobProcessorDescription) throws RemoteException;


    /**
     * Executes query for jobs with given JiveXJobAttribute attributes in WHERE clause.
     * Jobs are limited to the given offset and number records per query (-1 for no records limit).   
     *
     * @param jobProcessorDescription
     * @param conditions			conditions for select query
     * @param orderColumnNames		order by fields (only jobAttribute fields supported)
     * @param ascOrDesc				'asc-order' (true) or 'desc-order' (false)
     * @param offsetPosition		the start position for the query (job rows count from 0)
     * @param numberOfRecords		the maximum number of job attribute records returned per query (-1 for no limit)
     * @param returnJobCount		if true then result size is set within the query result, otherwise
     * 								no expensive job count is executed
     * @return <code>JiveXJobQueryResult</code> container object with list of jobs
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public JiveXJobQueryResult queryJobAttributes (JobProcessorDescription jobProcessorDescription
    		, Vector<SQLValueField> conditions
    		, List<String> orderColumnNames
    		, boolean ascOrDesc
    		, int offsetPosition
    		, int numberOfRecords
    		, boolean returnJobCount) throws JiveXJobPersitentException, RemoteException;


    /**
     * Executes query for jobs with given JiveXJobAttribute attributes in WHERE clause.
     *
     * @param jobProcessorDescription
     * @param conditions			conditions for select query
     * @param orderColumnNames		order by fields (only jobAttribute fields supported)
     * @param ascOrDesc				'asc-order' (true) or 'desc-order' (false)
     * @return <code>List</code> value: list of jobs
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public List<JiveDataID> queryJobIDs (JobProcessorDescription jobProcessorDescription
    		, List<SQLValueField> conditions, List<String> orderColumnNames, boolean ascOrDesc) throws JiveXJobPersitentException, RemoteException;


    /**
     * Saves the <code>JiveXJobAttribute</code> attributes into the JiveDB. The due <code>JiveDataID</code> is either set
     * while storing the objects or has to be already set before storing. If a corresponding JiveXJob is not part
     * of any JobProcessorDescription table then the <code>JiveXJobAttribute</code> object cannot be stored.
     *
     * @param jobAttribute
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void update(JiveXJobAttribute jobAttribute) throws JiveXJobPersitentException, RemoteException;

    /**
     * Updates the <code>JiveXJobAttribute</code> attributes into the JiveDB. The due <code>JiveDataID</code> is either set
     * while storing the objects or has to be already set before storing. If a corresponding JiveXJob is not part
     * of any JobProcessorDescription table then the <code>JiveXJobAttribute</code> object cannot be stored.
     *
     * @param jobAttributes
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void update(Collection<JiveXJobAttribute> jobAttributes) throws JiveXJobPersitentException, RemoteException;

    /**
     * Updates the <code>JiveXJobAttribute</code> attributes into the JiveDB. The due <code>JiveDataID</code> is either set
     * while storing the objects or has to be already set before storing. If a corresponding JiveXJob is not part
     * of any JobProcessorDescription table then the <code>JiveXJobAttribute</code> object cannot be stored. The method
     * doesn't forward the updated job attributes to the Forwarding Processor. This must be done afterwards
     * by the user by calling {@link #update(Collection)}
     *
     * @param jobAttributes 
     * @throws JiveXJobPersitentException 
     * @throws RemoteException
     */
    public void updateWithoutForwarding(Collection<JiveXJobAttribute> jobAttributes) throws JiveXJobPersitentException, RemoteException;
    
    
    /**
     * Update all jobs within the identified JobProcessorDescription table with the specified name-value pairs
     * if they are holding the specified values in the specified named fields.
     * @param jobProcessorDescription	contains table name for jobs
     * @param conditions				
     * @param updateFields				Map&lt;String, Object&gt; where String is the field name and Object the 
     * 									value matching the name.
     * @param listener					an instance of <code>JobUpdateProgressListener</code> listening 
     * 									on the update progress. The listener is called remotely only, if not null
     * 
     *
     */
    public void update(JobProcessorDescription jobProcessorDescription, List<SQLValueField> conditions,
            Map<String, Object> updateFields,
            JobUpdateProgressListener listener) throws JiveXJobPersitentException, RemoteException;
    

    /**
     * Saves the new <code>JiveXJobAttribute</code> attributes into the JiveDB. The due <code>JiveDataID</code> is set while storing the objects.
     * If a corresponding JiveXJob is not part of any JobProcessorDescription table then the <code>JiveXJobAttribute</code> object cannot be stored.
     *
     * @param jobAttribute
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void insert(JiveXJobAttribute jobAttribute) throws JiveXJobPersitentException, RemoteException;

    /**
     * Updates the <code>JiveXJobAttribute</code> attribute into the JiveDB. The due <code>JiveDataID</code> is 
     * set while storing the objects. If a corresponding JiveXJob is not part of any JobProcessorDescription table 
     * then the <code>JiveXJobAttribute</code> object cannot be stored. The method doesn't forward the updated 
     * job attribute to the Forwarding Processor. This must be done afterwards by the user by calling 
     * {@link #insert(JiveXJobAttribute)}
     *
     * @param jobAttribute 
     * @throws JiveXJobPersitentException 
     * @throws RemoteException
     */
    public void updateWithoutForwarding(JiveXJobAttribute jobAttribute) throws JiveXJobPersitentException, RemoteException;
    
    /**
     * Saves the new <code>JiveXJobAttribute</code> attributes into the JiveDB. The due <code>JiveDataID</code> is set while storing the objects.
     * If a corresponding JiveXJob is not part of any JobProcessorDescription table then the <code>JiveXJobAttribute</code> object cannot be stored.
     *
     * @param jobAttributes
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void insert(Collection<JiveXJobAttribute> jobAttributes) throws JiveXJobPersitentException, RemoteException;


    /**
     * Removes a collection of <code>JiveXJobAttribute</code> attributes from the JiveDB. The due <code>JiveDataID</code> must be set.
     * But if a corresponding JiveXJob is not part of any JobProcessorDescription table then the
     * <code>JiveXJobAttribute</code> object cannot be deleted.
     *
     * @param jobIDs	ID objects of the jobs to be deleted
     * @throws JiveXJobPersitentException,
     * @throws RemoteException
     */
    public void delete(Collection<JiveDataID> jobIDs, JobProcessorDescription jobProcessorDescription) throws JiveXJobPersitentException, RemoteException;

    /**
     * Remove the <code>JiveXJobAttribute</code> document with the given job ID from the JiveDB. If a corresponding JiveXJob
     * is not part of any JobProcessorDescription table then the  <code>JiveXJobAttribute</code> object cannot be deleted.
     *
     * @param jobID	ID of the job to delete
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void delete(JiveDataID jobID, JobProcessorDescription jobProcessorDescription) throws JiveXJobPersitentException, RemoteException;

    /**
     * Removes a collection of <code>JiveXJobAttribute</code> attributes from the JiveDB. The due <code>JiveDataID</code> must be set.
     * But if a corresponding JiveXJob is not part of any JobProcessorDescription table then the
     * <code>JiveXJobAttribute</code> object cannot be deleted.
     *
     * @param jobIDs	ID objects of the jobs to be deleted
     * @throws JiveXJobPersitentException,
     * @throws RemoteException
     */
    public void delete(Collection<JiveDataID> jobIDs, JobProcessorDescription jobProcessorDescription, DeleteHistoryItem deleteHistoryItem) throws JiveXJobPersitentException, RemoteException;

    /**
     * Remove the <code>JiveXJobAttribute</code> document with the given job ID from the JiveDB. If a corresponding JiveXJob
     * is not part of any JobProcessorDescription table then the  <code>JiveXJobAttribute</code> object cannot be deleted.
     *
     * @param jobID	ID of the job to delete
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void delete(JiveDataID jobID, JobProcessorDescription jobProcessorDescription, DeleteHistoryItem deleteHistoryItem) throws JiveXJobPersitentException, RemoteException;

    /**
     * Writes bach job delete history item into JiveXSys database
     *
     * @param jobID	ID of the job to delete
     * @throws JiveXJobPersitentException
     * @throws RemoteException
     */
    public void deleteWithoutForwarding(JiveDataID jobID, JobProcessorDescription jobProcessorDescription, DeleteHistoryItem deleteHistoryItem) throws JiveXJobPersitentException, RemoteException;


    /**
     * Removes all jobs within the identified JobProcessorDescription table which are holding the specified
     * values in the specified named field.
     * @param jobProcessorDescription	defines table which contains jobs to be deleted
     * @param conditions				conditions for jobs to be deleted
     * @param deleteHistoryItem
     * @param listener					an instance of <code>JobUpdateProgressListener</code> listening 
     * 									on the delete progress. The listener is called remotely only, if not null
     * 
     *
     */
    public void delete(JobProcessorDescription jobProcessorDescription
    		, List<SQLValueField> conditions
    		, DeleteHistoryItem deleteHistoryItem
    		, JobUpdateProgressListener listener) throws JiveXJobPersitentException, RemoteException;
    

    /**
     * Gets the <code>JiveXJobAttribute</code> for a given JiveDataID from the JiveDB. The corresponding JiveXJob
     * must be stored to the JiveDB.
     *
     * @param jiveDataID
     * @param jobProcessorDescription
     * @return      This method returns the constructed <code>JiveObject</code>
     */
    public JiveXJobAttribute getJobAttribute(JobProcessorDescription jobProcessorDescription, JiveDataID jiveDataID) throws JiveXJobPersitentException, RemoteException;


}
