/*
 * Holds a job's fields as entries in one map keyed by the DB_ name constants, with dates kept as
 * strings made by one shared formatter. The constructors fill in the login name, processor
 * description, creation time, status NEW, and zero priority and failures. The typed setters all
 * write through setValue, and the getters read the same map, so a null value removes its key
 * rather than being stored. The class also checks status values and allowed status changes,
 * computes the wait until the next scheduled run, and copies its fields into another instance. It
 * also keeps an optional list of status listeners that is not serialized.
 */
package com.fenvonor.jiveX.database.job.job;

import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class JiveXJobAttribute implements Serializable {
 
	/**
	 * Created on first use by getLogger under the name JiveXJobs and shared by every instance.
	 */
	private static transient Logger logger = null;
    static final long serialVersionUID = 2222281913206532865L;
      
	public static final String 		DB_jiveJobDataID = "jiveJobDataID";
	public static final String 		DB_loginName = "loginName";
	public static final String 		DB_type = "type";
	public static final String 		DB_server = "server";
	public static final String 		DB_name = "name";
	public static final String 		DB_creationDate = "creationDate";
	public static final String 		DB_sceduledDate = "sceduledDate";
	public static final String 		DB_startedDate = "startedDate";
	public static final String 		DB_endDate = "endDate";
	public static final String 		DB_status = "status";
	public static final String 		DB_subStatus = "subStatus";
	public static final String 		DB_priority = "priority";
	public static final String 		DB_numOfFailures = "numOfFailures";
	public static final String 		DB_errorMessage = "errorMessage";
	public static final String 		JOB_PROCESSOR_DESCRIPTION = "jobProcessorDescription";
	public static final String 		DB_nextSceduledDate = "nextSceduledDate";
	public static final String 		PROPERTY_TYPE_DB = "DB";
	public static final String 		DB_description = "description";

    /**
     * Shared by all instances and created lazily by getDateFormater; its pattern fixes the text
     * form of every date field set from a Date.
     */
    private static transient SyncSimpleDateFormat dateFormater = null;

    /**
     * Transient, so it is null after deserialization as well as before the first listener is
     * added; the listener methods create it or return early accordingly.
     */
    private transient EventListenerList listenerList = null;

	/**
	 * Backing store for every job field, keyed by the DB_ constants and JOB_PROCESSOR_DESCRIPTION.
	 * A Hashtable cannot hold null values, which is why setValue and setProperty remove the key
	 * instead.
	 */
	public Map<String,Object> values = new Hashtable<String,Object>();

    private JobProcessorDescription jobProcessorDescription;
    
    public JiveXJobAttribute() {
    }
    
    /**
     * The creation date is read from the clock at construction and stored as formatted text.
     * Status starts as NEW and both counters as 0, so increaseNumOfFailures and the AsInt getters
     * begin from a stored value.
     */
    public JiveXJobAttribute( String loginName, JobProcessorDescription jobProcessorDescription ) {
        super();
        setJobProcessorDescription( jobProcessorDescription );
        setLoginName( loginName );    
        setCreationDate( getDateFormater().format( new Date() ) );
        setStatus( JiveXJobStatus.NEW ); 
        setPriority( Integer.valueOf( 0 ) );
        setNumOfFailures( Integer.valueOf( 0 ) );    
    }

    /**
     * The same text becomes both the original and the next scheduled date, stored as given without
     * being parsed.
     */
    public JiveXJobAttribute( String loginName, JobProcessorDescription jobProcessorDescription, String scheduledTime_Str ) {
        this( loginName, jobProcessorDescription );
        setNextSceduledDate( scheduledTime_Str );
        setSceduledDate( scheduledTime_Str );        
    }

    /**
     * Formats the time once and copies the resulting string into the scheduled date, so both
     * fields hold identical text.
     */
    public JiveXJobAttribute( String loginName, JobProcessorDescription jobProcessorDescription, Date scheduledTime ) {
        this( loginName, jobProcessorDescription );
        setNextSceduledDate( getDateFormater().format( scheduledTime ) );
        setSceduledDate( getNextSceduledDate() );
    }
    
    protected static Logger getLogger() {
        if( logger == null ) {
            logger = LoggerFactory.getInstance( "JiveXJobs" );
        }
        return logger;
    }
    
    /**
     * The pattern has six fraction digits and so yields 26-character strings; getWaitTimeMs uses
     * the string length to choose between this pattern and a seconds-only one.
     */
    public static SyncSimpleDateFormat getDateFormater() 
    {
        if (dateFormater == null) {
            dateFormater = new SyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        }
        return dateFormater;
    }
        
    public static final String createDateString( Date date ) {
    	return getDateFormater().format( date );
    }

    /**
     * Compact form with id, status, sub-status, next scheduled date, processor description and
     * failure count; absent values print as null, except the sub-status, which getSubStatus
     * defaults.
     */
    public String toShortString() {
        StringBuilder sb = new StringBuilder();

        sb.append( DB_jiveJobDataID );
        sb.append( ": " );
        sb.append( getJiveJobDataID() );
        sb.append( ", " );

        sb.append( DB_status );
        sb.append( ": " );
        sb.append( getStatus() );
        sb.append( ", " );

        sb.append( DB_subStatus );
        sb.append( ": " );
        sb.append( getSubStatus() );
        sb.append( ", " );

        sb.append( DB_nextSceduledDate );
        sb.append( ": " );
        sb.append( getNextSceduledDate() );
        sb.append( ", " );

        sb.append( "JobProcessorDescription: " );
        sb.append( getJobProcessorDescription() );
        sb.append( ", " );

        sb.append( DB_numOfFailures );
        sb.append( ": " );
        sb.append( getNumOfFailures() );

        return sb.toString();
    }

    /**
     * Lists every field with a getter here except server and description, in a fixed order
     * separated by commas.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append( DB_jiveJobDataID );
        sb.append( ": " );
        sb.append( getJiveJobDataID() );
        sb.append( ", " );

        sb.append( DB_status );
        sb.append( ": " );
        sb.append( getStatus() );
        sb.append( ", " );

        sb.append( DB_subStatus );
        sb.append( ": " );
        sb.append( getSubStatus() );
        sb.append( ", " );

        sb.append( DB_loginName );
        sb.append( ": " );
        sb.append( getLoginName() );
        sb.append( ", " );

        sb.append( "jobProcessorDescription: " );
        sb.append( getJobProcessorDescription() );
        sb.append( ", " );

        sb.append( DB_creationDate );
        sb.append( ": " );
        sb.append( getCreationDate() );
        sb.append( ", " );

        sb.append( DB_sceduledDate );
        sb.append( ": " );
        sb.append( getSceduledDate() );
        sb.append( ", " );

        sb.append( DB_nextSceduledDate );
        sb.append( ": " );
        sb.append( getNextSceduledDate() );
        sb.append( ", " );

        sb.append( DB_startedDate );
        sb.append( ": " );
        sb.append( getStartedDate() );
        sb.append( ", " );

        sb.append( DB_endDate );
        sb.append( ": " );
        sb.append( getEndDate() );
        sb.append( ", " );

        sb.append( DB_priority );
        sb.append( ": " );
        sb.append( getPriority() );
        sb.append( ", " );

        sb.append( DB_numOfFailures );
        sb.append( ": " );
        sb.append( getNumOfFailures() );
        sb.append( ", " );

        sb.append( DB_errorMessage );
        sb.append( ": " );
        sb.append( getErrorMessage() );

        return sb.toString();
    }
    
    /**
     * Listeners are stored under the JobStatusListener class key, and the list is created on the
     * first add.
     */
    public synchronized void addJobStatusListener( JobStatusListener listener ) {
        if( listenerList == null ) {
            listenerList = new EventListenerList();
        }
        listenerList.add( JobStatusListener.class, listener );
    }

    /**
     * Does nothing when no listener was ever added or after deserialization, since the list is
     * then null.
     */
    public synchronized void removeJobStatusListener( JobStatusListener listener ) {
        if( listenerList == null ) {
            return;
        }
        listenerList.remove( JobStatusListener.class, listener );
    }
    
    public synchronized void removeAllJobStatusListener() {
        if( listenerList == null ) {
            return;
        }
        // EventListenerList returns a flat array of class and listener pairs: each even index
        // holds a class and the next index its listener.
        Object[] list = listenerList.getListenerList();

        // Walks the pairs from the last one back to the first and removes each JobStatusListener
        // entry.
        for( int i = list.length - 2; i >= 0; i -= 2 ) {
            if( list[i] == JobStatusListener.class ) {
                listenerList.remove( JobStatusListener.class, (JobStatusListener) list[i + 1] );
            }
        }
    }

    /**
     * Accepts NEW, ABORTED, ABORTING, ACTIVE, HOLD, WAIT, FAILED, FINISHED and RESTART. INVALID
     * and DELETE give false, and a null state throws NullPointerException.
     */
    public static boolean isVaildStatus( String state ) 
    {
        return (state.equals( JiveXJobStatus.NEW ) || state.equals( JiveXJobStatus.ABORTED ) || state.equals( JiveXJobStatus.ABORTING )
                || state.equals( JiveXJobStatus.ACTIVE ) || state.equals( JiveXJobStatus.HOLD ) || state.equals( JiveXJobStatus.WAIT ) || state
                .equals( JiveXJobStatus.FAILED ) || state.equals( JiveXJobStatus.FINISHED ) || state.equals( JiveXJobStatus.RESTART ));
    }

	/**
	 * Returns the milliseconds from now until the next scheduled date: positive when that date
	 * lies ahead, negative when it has passed. It returns -1, after logging a warning, when the
	 * date is missing or cannot be parsed.
	 */
	public long getWaitTimeMs() 
	{
	    long returnLong;
		try{
			long currentTimeMs = System.currentTimeMillis();
			getDateFormater();
            String sceduledDate_Str = getNextSceduledDate();
            long scheduledTimeMs = 0;
            // Strings longer than 20 characters are read with the shared fraction pattern. Shorter
            // ones, such as a 19-character value matching yyyy-MM-dd'T'HH:mm:ss, are read with a
            // seconds-only pattern.
            if( sceduledDate_Str.length() > 20 ){
                scheduledTimeMs = getDateFormater().parse( sceduledDate_Str ).getTime();
            }else{
                scheduledTimeMs = (new SyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse( sceduledDate_Str ).getTime();
            }
			returnLong = scheduledTimeMs - currentTimeMs;
		}catch(Exception e){
			getLogger().warn("Error parsing job's wait-time.", e);
			returnLong = -1;
		}
		return returnLong;
	}

    public Object getProperty( String key ) {
        return values.get( key );
    }

    /**
     * Only strings are accepted, and a null property removes the key. Returns the value previously
     * stored under the key, or null.
     */
    public Object setProperty( String key, String property ) {
        if( property != null ) {
            return values.put( key, property);
        } else {
            return values.remove( key );
        }
    }
    
    public Object removeProperty( String key ) {
        return values.remove( key );
    }

    public JiveDataID getJiveJobDataID() {
        return (JiveDataID) getProperty( DB_jiveJobDataID );
    }

    public void setJiveJobDataID( JiveDataID jiveJobDataID ) {
        setValue( DB_jiveJobDataID, jiveJobDataID );
    }
    
    /**
     * Wraps the number in a new JiveDataID before storing it.
     */
    public void setJiveJobDataID( double jiveJobDataID ) {
        setValue( DB_jiveJobDataID, new JiveDataID( jiveJobDataID ) );
    }

    public String getLoginName() {
        return (String) getProperty( DB_loginName );
    }

    public void setLoginName( String loginName ) {
        setValue( DB_loginName, loginName );
    }

    public String getCreationDate() {
        return (String) getProperty( DB_creationDate );
    }
    
    public void setCreationDate( String creationDate ) {
        setValue( DB_creationDate, creationDate );
    }
    
    public void setCreationDate( Date creationDate ) {
        setValue( DB_creationDate, getDateFormater().format( creationDate ) );
    }
    
    public String getSceduledDate() {
        return (String) getProperty( DB_sceduledDate );
    }
    
    public void setSceduledDate( String sceduledDate ) {
        setValue( DB_sceduledDate, sceduledDate );
    }

    public void setSceduledDate( Date sceduledDate ) {
        setValue( DB_sceduledDate, getDateFormater().format( sceduledDate ) );
    }
    
    public String getEndDate() {
        return (String) getProperty( DB_endDate );
    }
    
    public void setEndDate( String endDate ) {
        setValue( DB_endDate, endDate );
    }

    public void setEndDate( Date endDate ) {
        setValue( DB_endDate, getDateFormater().format( endDate ) );
    }
    
    public String getStartedDate() {
        return (String) getProperty( DB_startedDate );
    }
    
    public void setStartedDate( String startedDate ) {
        setValue( DB_startedDate, startedDate );
    }
    
    public void setStartedDate( Date startedDate ) {
        setValue( DB_startedDate, getDateFormater().format( startedDate ) );
    }
        
    public String getStatus() {
        return (String) getProperty( DB_status );
    }
    
    /**
     * Unlike the other setters, a null status is ignored and leaves the current status in place
     * instead of removing it.
     */
    public synchronized void setStatus( String status ) {
        if( status == null ) {
            return;
        } else {
            setValue( DB_status, status );
        }
    }
    
    public Integer getPriority() {
        return (Integer) getProperty( DB_priority );
    }
   
    /**
     * Returns 0 when no priority is stored.
     */
    public int getPriorityAsInt() {
        Integer i = getPriority();
        return( i == null ? 0 : i.intValue() );
    }

    public void setPriority( int priority ) {
        setValue( DB_priority, priority );
    }
    
    public void setPriority( Integer priority ) {
        setValue( DB_priority, priority );
    }
    
    public Integer getNumOfFailures() {
        return (Integer) getProperty( DB_numOfFailures );
    }
    
    public int getNumOfFailuresAsInt() {
        Integer i = getNumOfFailures();
        return( i == null ? 0 : i.intValue() );
    }
    
    public void setNumOfFailures( int numOfFailures ) {
        setValue( DB_numOfFailures, numOfFailures );
    }
    
    /**
     * A missing count is treated as 0, so the first call on an instance without a count stores 1.
     */
    public void increaseNumOfFailures() {
        Integer i = getNumOfFailures();
        setNumOfFailures( ( i == null ? 0 : i.intValue() ) + 1 );
    }
    
    public void setNumOfFailures( Integer numOfFailures ) {
        setValue( DB_numOfFailures, numOfFailures );
    }
    
    public String getErrorMessage() {
        return (String) getProperty( DB_errorMessage );
    }
    
    public void setErrorMessage( String errorMessage ) {
        setValue( DB_errorMessage, errorMessage );
    }

    public final String getServer() {
   		return (String) values.get( DB_server );
    }    

    public void setServer( String server ) {
        setValue( DB_server, server );
    }    

    public String getNextSceduledDate() {
        return (String) getProperty( DB_nextSceduledDate );
    }

    public void setNextSceduledDate( String nextSceduledDate ) {
        setValue( DB_nextSceduledDate, nextSceduledDate );
    }

    public void setNextSceduledDate( Date nextSceduledDate ) {
        setValue( DB_nextSceduledDate, getDateFormater().format( nextSceduledDate ) );
    }
    
    public String getDescription() {
        return (String) getProperty( DB_description );
    }

    public void setDescription( String description ) {
        // Keeps only the first 255 characters; a 300-character description is stored as characters
        // 0 to 254.
        if( description != null && description.length() > 255 ) {
            description = description.substring( 0, 255 );
        }
        setValue( DB_description, description );
    }
    
    /**
     * Copies each listed field into destJob through its setters, so nulls remove the matching keys
     * there. The exception is status: a null status leaves destJob's status unchanged. Server is
     * not among the copied fields. The processor description is passed through clone() and must be
     * non-null.
     */
    public void copyAttributes( JiveXJobAttribute destJob ) {
        destJob.setSubStatus( getSubStatus() );
        destJob.setStatus( getStatus() );
        destJob.setDescription( getDescription() );
        destJob.setNumOfFailures( getNumOfFailures() );
        destJob.setPriority( getPriority() );
        destJob.setJiveJobDataID( getJiveJobDataID() );
        destJob.setCreationDate( getCreationDate() );
        destJob.setEndDate( getEndDate() );
        destJob.setErrorMessage( getErrorMessage() );
        destJob.setNextSceduledDate( getNextSceduledDate() );
        destJob.setJobProcessorDescription( (JobProcessorDescription) getJobProcessorDescription().clone() );
        destJob.setLoginName( getLoginName() );
        destJob.setSceduledDate( getSceduledDate() );
        destJob.setStartedDate( getStartedDate() );        
    }
    
    /**
     * Returns the live map, so changes made through it act on this job directly.
     */
    public Map<String,Object> getValues() {
        return values;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show up in this job.
     */
    public void setValues( Map<String,Object> values ) {
        this.values = values;

    }
    
    protected boolean hasValue( String key ) {
        return values != null && values.containsKey( key );
    }

    protected Object getValue( String key ) {
        if( values == null || key == null ) {
            return null;
        }
        return values.get(  key );
    }
    
    /**
     * Falls back to dflt when the key is absent, or when the map or the key is null.
     */
    protected Object getValue( String key, Object dflt ) {
        Object value = getValue( key );
        return (value == null ? dflt : value);
    }
    
    /**
     * A null key is ignored and returns null, and a null value removes the key; otherwise this
     * returns whatever put replaced.
     */
    protected Object setValue( String key, Object value ) {
        if( key == null ) {
            return null;
        }
        if( value == null ) {
            return values.remove( key );
        }
        return values.put( key, value );
    }

    public JobProcessorDescription getJobProcessorDescription() {
        return (JobProcessorDescription) getValue( JOB_PROCESSOR_DESCRIPTION );
    }

    public void setJobProcessorDescription( JobProcessorDescription jobProcessorDescription ) {
        setValue( JOB_PROCESSOR_DESCRIPTION, jobProcessorDescription );
    }
    
    /**
     * Null-safe equality: two nulls are equal, while one null and one non-null are not.
     */
    protected boolean areEqual( Object a, Object b ) {
        return(     ( a == b ) 
                ||      ( a != null 
                        &&  b != null
                        &&  a.equals( b )    
                )
        );
    }
    
    /**
     * Two job attributes are equal if their value maps and job processor
     * descriptions are equal.
     */
    public boolean equals( Object obj ) {
        if( !( obj instanceof JiveXJobAttribute ) ){
            return false;
        }
        JiveXJobAttribute ja = (JiveXJobAttribute) obj;
        return(     areEqual( ja.values, values )
                &&  areEqual( ja.jobProcessorDescription, jobProcessorDescription )      
        );
    }
    
    /**
     * Adds the map's hash to 32 times the description field's hash, taking each as 0 when null.
     */
    public int hashCode() {
        return(     ( values== null ? 0 : values.hashCode() )
                +32*( jobProcessorDescription == null ? 0 : jobProcessorDescription.hashCode() )
        );
    }
    
    /**
     * Returns SUB_STATUS_NO rather than null when no sub-status is stored.
     */
    public String getSubStatus() 
    {
    	String subStatus = (String) getProperty( DB_subStatus );
    	if (subStatus == null) {
        	return JiveXJobStatus.SUB_STATUS_NO;
        }
        return subStatus;
   }

    
    public void setSubStatus( String subStatus ) {
        setValue( DB_subStatus, subStatus );
    }

    /**
     * Four permissions start as true, and the current status clears some of them. The target then
     * picks one: ABORTED or ABORTING checks abort, DELETE checks delete, HOLD checks hold, RESTART
     * checks restart. A null current status throws NullPointerException.
     */
    public boolean isStatusChangeAllowed (String newStatus)
    {
    	boolean abort = true;
    	boolean delete = true;
    	boolean hold = true;
    	boolean restart = true;
    	String currentStatus = this.getStatus();
		// A current status that matches none of the branches below leaves all four permissions
		// true.
		if (currentStatus.equals (JiveXJobStatus.ACTIVE)) 
		{
			hold = restart = delete = false;
		} 
		else if (currentStatus.equals ("ACTIVEBLOCKED")) 
		{
			hold = abort = restart = delete = false;
		} 
		else if (currentStatus.equals (JiveXJobStatus.ABORTING)) 
		{
			hold = abort = restart = delete = false;
		} 
		else if (currentStatus.equals ("ABORTINGFINALIZED")) 
		{
			hold = restart = delete = false;
		} 
		else if (currentStatus.equals (JiveXJobStatus.HOLD)) 
		{
			abort = hold = false;
		} 
		else if (currentStatus.equals (JiveXJobStatus.WAIT)) 
		{
			hold = restart = delete = false;
		} 
		else if (currentStatus.equals ("INVALID")) 
		{
			hold = abort = restart = false;
		} 
		else if (currentStatus.equals (JiveXJobStatus.NEW) || 
				 currentStatus.equals (JiveXJobStatus.RESTART)) 
		{
			delete = restart = abort = false;
		} 
		else if (currentStatus.equals (JiveXJobStatus.ABORTED) || 
				 currentStatus.equals (JiveXJobStatus.FAILED)) 
		{
			abort = hold = false;
		} 
		else if (currentStatus.equals (JiveXJobStatus.FINISHED)) 
		{
			hold = abort = false;
		}
		
		// Example: a current status of HOLD clears abort and hold, so RESTART returns true while
		// HOLD or ABORTING returns false.
		if (newStatus.equals (JiveXJobStatus.ABORTED) || 
			newStatus.equals (JiveXJobStatus.ABORTING)) 
		{
			return abort;
		} 
		else if (newStatus.equals (JiveXJobStatus.DELETE)) 
		{
			return delete;
		} 
		else if (newStatus.equals (JiveXJobStatus.HOLD)) 
		{
			return hold;
		} 
		else if (newStatus.equals (JiveXJobStatus.RESTART)) 
		{
			return restart;
		}
		// Any other target, such as NEW, WAIT or FINISHED, is never restricted here.
		return true;
    }

}
