/*
 * Holds one job's fields as entries of a Hashtable keyed by the DB_ constants. All typed getters
 * and setters are routed through getProperty and setValue, where storing null removes the entry.
 * Dates are kept as strings produced by one lazily created shared formatter, so the Date setters
 * store the same form that the String setters receive. The two-argument constructor gives a new
 * job its creation time, status NEW and zero priority and failures, and the scheduled-date
 * constructors add both scheduled dates on top of that. setStatus stamps an end date on terminal
 * statuses, and isStatusChangeAllowed gates user actions by the current status.
 */
package com.fenvonor.jiveX.general.data.job;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import javax.swing.event.EventListenerList;

/**
 * Java Bean Repräsentation eines Eintrages in der Table
 * Jobprocessing der BackEndDB
 */
public class JiveXJobAttribute implements Serializable {

	/**
	 * Created on first use by getLogger and shared by all instances.
	 */
	private static transient Logger     logger                              = null;
	static final long                   serialVersionUID                    = 2222281913206532865L;

	public static final String          DB_jiveJobDataID                    = "jiveJobDataID";
	public static final String          DB_loginName                        = "loginName";
	public static final String          DB_type                             = "type";
	public static final String          DB_server                           = "server";
	public static final String          DB_name                             = "name";
	public static final String          DB_creationDate                     = "creationDate";
	public static final String          DB_sceduledDate                     = "sceduledDate";
	public static final String          DB_startedDate                      = "startedDate";
	public static final String          DB_endDate                          = "endDate";
	public static final String          DB_status                           = "status";
	public static final String          DB_subStatus                        = "subStatus";
	public static final String          DB_priority                         = "priority";
	public static final String          DB_numOfFailures                    = "numOfFailures";
	public static final String          DB_errorMessage                     = "errorMessage";
	public static final String          JOB_PROCESSOR_DESCRIPTION           = "jobProcessorDescription";
	public static final String          DB_nextSceduledDate                 = "nextSceduledDate";
	public static final String          PROPERTY_TYPE_DB                    = "DB";
	public static final String          DB_description                      = "description";

	/**
	 * Shared by all instances and created on the first getDateFormater call; every Date setter,
	 * the constructors and createDateString format through it.
	 */
	private static transient SyncSimpleDateFormat dateFormater = null;

	/**
	 * Transient, so registered listeners are dropped on serialization; stays null until the first
	 * addJobStatusListener call.
	 */
	private transient EventListenerList listenerList                        = null;

	/**
	 * All job fields live here. Because a Hashtable rejects null values, setValue and setProperty
	 * remove the key instead of storing null.
	 */
	public Map<String, Object>          values                              = new Hashtable<String, Object>();

	private JobProcessorDescription     jobProcessorDescription;

	/**
	 * Anlegen eines neuen Jobs
	 */
	public JiveXJobAttribute() {
	}

	/**
	 * Erstellt einen JobAttribute für einen neuen Job
	 * @param loginName
	 * @param jobProcessorDescription
	 */
	public JiveXJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription) {

		// setStatus stores NEW because no status is set yet, and NEW does not stamp an end date.
		// The creation date is the formatted current time.
		setJobProcessorDescription(jobProcessorDescription);
		setLoginName(loginName);
		setCreationDate(getDateFormater().format(new Date()));
		setStatus("NEW");
		setPriority(Integer.valueOf(0));
		setNumOfFailures(Integer.valueOf(0));
	}

	/**
	 * Erstellt einen JobAttribute für einen neuen Job
	 * @param loginName
	 * @param jobProcessorDescription
	 * @param sceduledDate
	 */
	public JiveXJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, String sceduledDate) {
		this(loginName, jobProcessorDescription);
		// The given string is stored unchanged as both the next and the original scheduled date,
		// without being parsed.
		setNextSceduledDate(sceduledDate);
		setSceduledDate(sceduledDate);
	}

	/**
	 * Erstellt einen JobAttribute für einen neuen Job
	 * @param loginName
	 * @param jobProcessorDescription
	 * @param sceduledDate
	 */
	public JiveXJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
		this(loginName, jobProcessorDescription);
		setNextSceduledDate(getDateFormater().format(sceduledDate));
		// The Date is formatted once, and the original scheduled date copies that stored string,
		// so both entries are identical.
		setSceduledDate(getNextSceduledDate());
	}

	/**
	 * @return the dateFormater
	 */
	public static SyncSimpleDateFormat getDateFormater() {
		// With this pattern a formatted string carries six fraction digits after the seconds and
		// is longer than 20 characters, which is how getWaitTimeMs chooses this formatter over the
		// second-precision one.
		if (dateFormater == null) {
			dateFormater = new SyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		}
		return dateFormater;
	}

	protected static Logger getLogger() {
		if (logger == null) {
			logger = LoggerFactory.getInstance("JiveXJobs");
		}
		return logger;
	}

	public static final String createDateString(Date d) {
		return getDateFormater().format(d);
	}

	/**
	 * Returns a short string description of the Object
	 *
	 * @return the string description
	 */
	public String toShortString() {
		// A subset of toString for compact output: it leaves out the login, the creation, start
		// and end dates, the priority and the error message.
		StringBuilder returnValue = new StringBuilder();

		returnValue.append("jiveJobDataID: ").append(getJiveJobDataID())
		.append(", status: ").append(getStatus())
		.append(", subStatus: ").append(getSubStatus())
		.append(", nextSceduledDate: ").append(getNextSceduledDate())
		.append(", JobProcessorDescription: ").append(getJobProcessorDescription())
		.append(", numOfFailures: ").append(getNumOfFailures());

		return returnValue.toString();
	}
	/**
	 * Returns a string description of the Object
	 *
	 * @return the string description
	 */
	@Override
	public String toString() {
		StringBuilder returnValue = new StringBuilder();

		returnValue.append("jiveJobDataID: ").append(getJiveJobDataID())
		.append(", status: ").append(getStatus())
		.append(", subStatus: ").append(getSubStatus())
		.append(", loginName: ").append(getLoginName())
		.append(", jobProcessorDescription: ").append(getJobProcessorDescription())
		.append(", creationDate: ").append(getCreationDate())
		.append(", sceduledDate: ").append(getSceduledDate())
		.append(", nextSceduledDate: ").append(getNextSceduledDate())
		.append(", startedDate: ").append(getStartedDate())
		.append(", endDate: ").append(getEndDate())
		.append(", priority: ").append(getPriority())
		.append(", numOfFailures: ").append(getNumOfFailures())
		.append(", errorMessage: ").append(getErrorMessage())
		;

		return returnValue.toString();
	}


	/**
	 * Adds a <code>JobStatusListener</code>.
	 *
	 * @param l	a JobStatusListener
	 */
	public synchronized void addJobStatusListener( JobStatusListener l) {
		// Creates the list on first registration; synchronization with the removal methods ensures
		// it is created only once.
		if (listenerList == null )
			listenerList = new EventListenerList();

		listenerList.add( JobStatusListener.class, l);
	}

	/**
	 * Removes a <code>JobStatusListener</code>.
	 *
	 * @param l	a JobStatusListener
	 */
	public synchronized void removeJobStatusListener( JobStatusListener l) {
		// Nothing was ever registered, so there is nothing to remove.
		if (listenerList == null) return;


		listenerList.remove( JobStatusListener.class, l );
	}

	/**
	 * Removes all <code>JobStatusListener</code> from the list of registered listeners.
	 */
	public synchronized void removeAllJobStatusListener() {
		if (listenerList == null)
			return;


		Object[] listeners = listenerList.getListenerList();
		// getListenerList returns pairs of class and listener, so the loop starts at the last
		// pair's class slot and steps back by two. It keeps walking the array it fetched before
		// the first removal.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == JobStatusListener.class) {
				listenerList.remove( JobStatusListener.class, (JobStatusListener)listeners[i + 1]);
			}
		}
	}

	/**
	 * True only for the nine statuses listed, so INVALID and ACTIVEBLOCKED are not valid here; a
	 * null status throws NullPointerException.
	 */
	public static boolean isVaildStatus(String status) {
		if (
				!status.equals("NEW") 
				&& !status.equals("ABORTED") 
				&& !status.equals("ABORTING")
				&& !status.equals("ACTIVE") 
				&& !status.equals("HOLD") 
				&& !status.equals("WAIT")
				&& !status.equals("FAILED") 
				&& !status.equals("FINISHED") 
				&& !status.equals("RESTART")
				)
			return false;
		else 
			return true;
	}

	/**
	 * Milliseconds from now until the next scheduled date: positive when that date lies ahead and
	 * negative when it is past, for example 5000 when it is five seconds ahead. Any failure,
	 * including a missing next scheduled date, is logged and returns -1.
	 */
	public long getWaitTimeMs() {
		try {
			long returnLong = 0;
			long nowLong = System.currentTimeMillis();
			getDateFormater();
			String nextSchedDate = getNextSceduledDate();
			long scheduledLong = 0;

			// dates with fractional seconds use the default formatter, shorter ones are parsed without fractions
			if (nextSchedDate.length() > 20) {
				scheduledLong = getDateFormater().parse(nextSchedDate).getTime();
			} else {
				scheduledLong = new SyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(nextSchedDate).getTime();
			}
			returnLong = scheduledLong-nowLong;
			return returnLong;
		} catch (Exception e) {
			getLogger().warn("Error parsing job's wait-time.", e);
			return -1;
		}
	}


	public Object getProperty(String s) {
		return values.get(s);
	}

	/**
	 * Only string values are accepted here. Null removes the key, and the previous value, or null,
	 * is returned.
	 */
	public Object setProperty(String key, String value) {
		if (value != null) {
			return values.put(key, value);
		} else {
			return values.remove(key);
		}
	}

	public Object removeProperty(String key) {
		return values.remove(key);
	}

	public JiveDataID getJiveJobDataID() {
		return (JiveDataID) getProperty(DB_jiveJobDataID);
	}

	public void setJiveJobDataID(JiveDataID jiveJobDataID) {
		setValue(DB_jiveJobDataID, jiveJobDataID);
	}

	public String getLoginName() {
		return (String) getProperty(DB_loginName);
	}

	public void setLoginName(String loginName) {
		setValue(DB_loginName, loginName);
	}

	public String getCreationDate() {
		return (String) getProperty(DB_creationDate);
	}

	public void setCreationDate(String creationDate) {
		setValue(DB_creationDate, creationDate);
	}

	/**
	 * Formats through the shared formatter, so a date stored this way looks like one produced by
	 * createDateString.
	 */
	public void setCreationDate(Date creationDate) {
		setValue(DB_creationDate, getDateFormater().format(creationDate));
	}

	public String getSceduledDate() {
		return (String) getProperty(DB_sceduledDate);
	}

	public void setSceduledDate(String sceduledDate) {
		setValue(DB_sceduledDate, sceduledDate);
	}

	public void setSceduledDate(Date sceduledDate) {
		setValue(DB_sceduledDate, getDateFormater().format(sceduledDate));
	}

	public String getEndDate() {
		return (String) getProperty(DB_endDate);
	}

	public void setEndDate(String endDate) {
		setValue(DB_endDate, endDate);
	}

	public void setEndDate(Date endDate) {
		setValue(DB_endDate, getDateFormater().format(endDate));
	}

	public String getStartedDate() {
		return (String) getProperty(DB_startedDate);
	}

	public void setStartedDate(String startedDate) {
		setValue(DB_startedDate, startedDate);
	}

	public void setStartedDate(Date startedDate) {
		setValue(DB_startedDate, getDateFormater().format(startedDate));
	}

	public String getStatus() {
		return (String) getProperty(DB_status);
	}

	/**
	 * Synchronized, so concurrent status changes do not interleave the read, the write and the
	 * end-date stamp. Null is ignored, and setting the same status again returns before the end
	 * date can be restamped. Transitions are not checked here, so any other string is stored.
	 */
	public synchronized void setStatus(String status) {
		if (status == null) {
			return;
		}

		String currentStatus = getStatus();

		if (Objects.equals(currentStatus, status)) {
			return;
		}

		setValue(JiveXJobAttribute.DB_status, status);

		// FINISHED, ABORTED, FAILED and INVALID each overwrite the end date with the current time,
		// so moving from FAILED to INVALID restamps it.
		if (("FINISHED".equals(status)) || 
				("ABORTED".equals(status)) || 
				("FAILED".equals(status)) ||
				("INVALID".equals(status))
				) {	          
			setEndDate(new Date());
		}
	}

	public Integer getPriority() {
		return (Integer) getProperty(DB_priority);
	}


	/**
	 * Returns the priority of this job. If the priority is <code>null</code>, 0 is returned.
	 */
	public int getPriorityAsInt() {
		Integer i = getPriority();
		if (i == null) {
			return 0;
		}
		return i.intValue();
	}

	public void setPriority(int priority) {
		setValue(DB_priority, priority);
	}

	public void setPriority(Integer priority) {
		setValue(DB_priority, priority);
	}

	public Integer getNumOfFailures() {
		return (Integer) getProperty(DB_numOfFailures);
	}

	/**
	 * Returns the number of failures of this job. If the number is null, 0 is returned.
	 */
	public int getNumOfFailuresAsInt() {
		Integer i = getNumOfFailures();

		if (i == null) {
			return 0;
		}

		return i.intValue();
	}

	public void setNumOfFailures(int numOfFailures) {
		setValue(DB_numOfFailures, numOfFailures);
	}

	/**
	 * A missing count is taken as 0, so the first failure stores 1.
	 */
	public void increaseNumOfFailures() {
		Integer i = getNumOfFailures();
		if (i == null) {
			i = 0;
		}
		setNumOfFailures(i.intValue() + 1);
	}

	public void setNumOfFailures(Integer numOfFailures) {
		setValue(DB_numOfFailures, numOfFailures);
	}

	public String getErrorMessage() {
		return (String) getProperty(DB_errorMessage);
	}

	public void setErrorMessage(String errorMessage) {
		setValue(DB_errorMessage, errorMessage);;
	}

	public final String getServer() {
		return (String) values.get(DB_server);
	}

	public void setServer(String server) {
		setValue(DB_server, server);
	}

	public String getNextSceduledDate() {
		return (String) getProperty(DB_nextSceduledDate);
	}

	public void setNextSceduledDate(String nextSceduledDate) {
		setValue(DB_nextSceduledDate, nextSceduledDate);
	}

	public void setNextSceduledDate(Date nextSceduledDate) {
		setValue(DB_nextSceduledDate, getDateFormater().format(nextSceduledDate));
	}

	public String getDescription() {
		return (String) getProperty(DB_description);
	}

	public void setDescription(String description) {
		// Sollte in diesem Feld ein String mit mehr als 255 Zeichen untergebracht werden so wird dies abgeschnitten.
		if (description != null) {
			if (description.length() > 255) {	
				description = description.substring(0, 255);
			}
		}

		// A null description removes the entry instead of storing an empty one.
		setValue(DB_description, description);
	}

	/**
	 * Copies this job's fields into the given one. setStatus runs before setEndDate, so an end
	 * date the target stamps for a terminal status is then replaced by the copied one, or removed
	 * when the source has none. A null source status leaves the target's status unchanged. A sub
	 * status that is absent here arrives as an empty string, because getSubStatus never returns
	 * null.
	 */
	public void copyAttributes(JiveXJobAttribute job) {
		job.setSubStatus(getSubStatus());
		job.setStatus(getStatus());
		job.setDescription(getDescription());
		job.setNumOfFailures(getNumOfFailures());
		job.setPriority(getPriority());
		job.setJiveJobDataID(getJiveJobDataID());
		job.setCreationDate(getCreationDate());
		job.setEndDate(getEndDate());
		job.setErrorMessage(getErrorMessage());

		job.setNextSceduledDate(getNextSceduledDate());
		// The description is cloned so the two jobs do not share one object; a missing description
		// here throws NullPointerException.
		job.setJobProcessorDescription((JobProcessorDescription) this.getJobProcessorDescription().clone());
		job.setLoginName(getLoginName());
		job.setSceduledDate(getSceduledDate());
		job.setStartedDate(getStartedDate());
	}


	/**
	 * Returns the values.
	 * @return 	Map<String,Object>
	 */
	public Map<String, Object> getValues() {
		return values;
	}
	/**
	 * Sets the values.
	 * @param values The values to set
	 */
	public void setValues(Map<String, Object> values) {
		// Replaces the map reference itself; getValue and hasValue tolerate a null map, but
		// setValue and getProperty do not.
		this.values = values;
	}

	/** Returns true if there is a property with said name. Convenience. */
	protected boolean hasValue(String name) {
		return values != null && values.containsKey(name);
	}

	protected Object getValue(String name) {
		// fast test
		Map<String, Object> values = this.values;
		// The field is read once into a local, so the null check and the lookup use the same map.
		if (values == null || name == null)
			return null;

		return values.get(name);
	}

	/** Returns "dflt" if no value is stored under name. Convenience. */
	protected Object getValue(String name, Object dflt) {
		Object o = getValue(name);
		return o == null ? dflt : o;
	}

	/**
	 * A null name is ignored and returns null. Otherwise the previous value under the name is
	 * returned, and a null value removes the entry.
	 */
	protected Object setValue(String name, Object value) {
		// n/a
		if (name == null)
			return null;

		// remove if null
		if (value == null)
			return values.remove(name);

		// put
		return values.put(name, value);
	}

	public JobProcessorDescription getJobProcessorDescription() {
		return (JobProcessorDescription) getValue(JOB_PROCESSOR_DESCRIPTION);
	}

	/**
	 * Setzt die JobProcessorDescription
	 * @param jobProcessorDescription
	 */
	public void setJobProcessorDescription(JobProcessorDescription jobProcessorDescription) {
		setValue(JOB_PROCESSOR_DESCRIPTION, jobProcessorDescription);
	}

	/**
	 * Null-safe equality: two nulls or the same reference are equal, exactly one null is not, and
	 * otherwise equals decides.
	 */
	protected boolean areEqual(Object changed, Object changes) {
		// equal natively (also true if both are null)
		if (changed == changes)
			return true;

		// one null
		if (changed == null || changes == null)
			return false;

		return changed.equals(changes);
	}


	@Override
	public boolean equals(Object other) {
		// Only instanceof is checked, so instances of different subclasses count as equal when
		// their maps and jobProcessorDescription fields match.
		if (! (other instanceof JiveXJobAttribute))
			return false;

		JiveXJobAttribute ja = (JiveXJobAttribute) other;

		return areEqual(ja.values, values)
				&& areEqual(ja.jobProcessorDescription, jobProcessorDescription);
	}

	@Override
	public int hashCode() {
		// For example, a map hash of 7 with a description hash of 2 gives 7 + 32 * 2 = 71.
		return (values == null ? 0 : values.hashCode())
				+ 32 * (jobProcessorDescription == null ? 0 : jobProcessorDescription.hashCode());
	}

	public String getSubStatus() {
		String s = (String) getProperty(DB_subStatus);
		// An absent sub status reads as an empty string, never null.
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	public void setSubStatus(String subStatus) {
		setValue(DB_subStatus, subStatus);
	}



	/**
	 * Method to check if the status is allowed to change
	 * @param newStatus
	 * @return
	 */
	public boolean isStatusChangeAllowed(String newStatus) {

		boolean allowedAbort = true;
		boolean allowedDelete = true;
		boolean allowedHold = true;
		boolean allowedRestart = true;

		String status = getStatus();

		if (status.equals("ACTIVE")) {
			allowedDelete = false;
			allowedRestart = false;
			allowedHold = false;
		} else if (status.equals("ACTIVEBLOCKED")) {
			allowedDelete = false;
			allowedAbort = false;
			allowedRestart = false;
			allowedHold = false;
		} else if (status.equals("ABORTING")) {
			allowedDelete = false;
			allowedAbort = false;
			allowedHold = false;
			allowedRestart = false;
		} else if (status.equals("ABORTINGFINALIZED")) {
			allowedDelete = false;
			allowedHold = false;
			allowedRestart = false;
		} else if (status.equals("HOLD")) {
			allowedHold = false;
			allowedAbort = false;
		} else if (status.equals("WAIT")) {
			allowedDelete = false;
			allowedRestart = false;
			allowedHold = false;
		} else if (status.equals("INVALID")) {
			allowedAbort = false;
			allowedHold = false;
			allowedRestart = false;
		} else if (status.equals("NEW") || status.equals("RESTART")) {
			allowedDelete = false;
			allowedRestart = false;
			allowedAbort = false;
		} else if (status.equals("ABORTED") ||
				status.equals("FAILED")) {
			allowedAbort = false;
			allowedHold = false;
		} else if (status.equals("FINISHED")) {
			allowedAbort = false;
			allowedHold = false;
		}

		if (newStatus.equals("ABORTED") || newStatus.equals("ABORTING")) {
			return allowedAbort;
		} else if (newStatus.equals("DELETE")) {
			return allowedDelete;
		} else if (newStatus.equals("HOLD")) {
			return allowedHold;
		} else if (newStatus.equals("RESTART")) {
			return allowedRestart;
		} else {
			return true;
		}
	}
}
