/*
 * Holds the search criteria for report requests as a serializable bean: text identifiers, a birth
 * date, study and request date ranges, and lists of statuses, tasks, priorities and modalities.
 * Every Date is copied on the way in and on the way out, so a caller that changes its own Date
 * object cannot change a stored criterion. The array setters turn null into an empty array. The
 * deprecated single task is merged into the list returned by getRequestTasks, and toString writes
 * most criteria one per line for logging.
 */
package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Date;

public class ReportRequestQueryParameters implements Serializable {
	private static final long serialVersionUID = -798763473887434L;

	private IReportUser user = null;
	
	private String patientName;
	private String patientID;
	private String accessionNr;
	private String requestedProcID;

	private Date patientBirthDate;
	
	/**
	 * Each range is stored as two independent bounds; nothing here checks that the lower bound
	 * comes before the upper one or that both are set.
	 */
	private Date lowerStudyDate;
	private Date upperStudyDate;

	private Date lowerRequestDate;
	private Date upperRequestDate;
	
	/**
	 * Starts empty rather than null, and setRequestStatus keeps it that way by mapping null to a
	 * new empty array.
	 */
	private String[] requestStatus = new String[]{};
	/**
	 * Single-task form kept beside requestTasks; when it is non-empty, getRequestTasks puts it at
	 * the front of the list.
	 */
	private String requestTask;
	private String[] requestTasks = new String[]{} ;
	private boolean ignoreThreshold = false;
	private String studyInstanceUID;

	private String applicationName;
	
	private String reportCaseNumber;
	
	private String modalityName;

	private String[] requestPriorities = new String[0];

	private String[] modalities = new String[]{};
	
	public IReportUser getUser() {
		return user;
	}
	
	public void setUser(IReportUser user) {
		this.user = user;
	}
	
	public String getPatientName() {
		return patientName;
	}
	
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	
	public String getPatientID() {
		return patientID;
	}
	
	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}
	
	public String getAccessionNr() {
		return accessionNr;
	}
	
	public void setAccessionNr(String accessionNr) {
		this.accessionNr = accessionNr;
	}
	
	public String getRequestedProcID() {
		return requestedProcID;
	}
	
	public void setRequestedProcID(String requestedProcID) {
		this.requestedProcID = requestedProcID;
	}
	
	public Date getLowerRequestDate() {
		// Returns a new Date with the same millisecond value, so changing the result leaves the
		// stored bound untouched; null stays null.
		if (lowerRequestDate != null) {
			return new Date(lowerRequestDate.getTime());
		}
		return null;
	}
	
	public void setLowerRequestDate(Date lowerRequestDate) {
		// Stores its own Date instead of keeping the caller's instance.
		if (lowerRequestDate != null) {
			this.lowerRequestDate = new Date(lowerRequestDate.getTime());
		} else {
			this.lowerRequestDate = null;
		}
	}
	
	public Date getUpperRequestDate() {
		if (upperRequestDate != null) {
			return new Date(upperRequestDate.getTime());
		}
		return null;
	}
	
	public void setUpperRequestDate(Date upperRequestDate) {
		if (upperRequestDate != null) {
			this.upperRequestDate = new Date(upperRequestDate.getTime());
		} else {
			this.upperRequestDate = null;
		}
	}
	
	public Date getLowerStudyDate() {
		if (lowerStudyDate != null) {
			return new Date(lowerStudyDate.getTime());
		}
		return null;
	}
	
	public void setLowerStudyDate(Date lowerStudyDate) {
		if (lowerStudyDate != null) {
			this.lowerStudyDate = new Date(lowerStudyDate.getTime());
		} else {
			this.lowerStudyDate = null;
		}
	}
	
	public Date getUpperStudyDate() {
		if (upperStudyDate != null) {
			return new Date(upperStudyDate.getTime());
		}
		return null;
	}
	
	public void setUpperStudyDate(Date upperStudyDate) {
		if (upperStudyDate != null) {
			this.upperStudyDate = new Date(upperStudyDate.getTime());
		} else {
			this.upperStudyDate = null;
		}
	}
	
	public String[] getRequestStatus() {
		// Hands out the result of StringTool.cloneArray instead of the field itself.
		return StringTool.cloneArray(requestStatus);
	}

	public void setRequestStatus(String[] requestStatus) {
		if (requestStatus == null) {
			this.requestStatus = new String[]{};
		} else {
			this.requestStatus = StringTool.cloneArray(requestStatus);
		}
	}

	/**
	 * @deprecated use tasks
	 */
	@Deprecated
	public String getRequestTask() {
		return requestTask;
	}

	/**
	 * @deprecated use tasks
	 */
	@Deprecated
	public void setRequestTask(String requestTask) {
		this.requestTask = requestTask;
	}
	
	/**
	 * Builds the effective task list. With requestTask "A" and requestTasks {"B","C"}, the result
	 * is {"A","B","C"}; with requestTask null or "", only the cloneArray result of requestTasks is
	 * returned.
	 */
	public String[] getRequestTasks() {
		String[] tasks = StringTool.cloneArray(requestTasks);
		
		if (requestTask != null && requestTask.length() > 0 ) {
			// Replaces the cloned array with one that is one slot longer; index 0 holds the single
			// task, and the loop shifts each list entry up by one.
			tasks = new String[tasks.length + 1];
			tasks[0] = requestTask;
			
			for(int i=0; i < requestTasks.length;i++) {
				tasks[i + 1] = requestTasks[i];
			}
		}
		return tasks;
	}

	/**
	 * Replaces only the list; a task set through setRequestTask is left as it is and is still put
	 * at the front on read.
	 */
	public void setRequestTasks(String[] requestTask) {
		if (requestTask == null) {
			requestTasks = new String[]{};
		} else {
			requestTasks = StringTool.cloneArray(requestTask);
		}
	}
	
	public String[] getRequestPriorities() {
		return StringTool.cloneArray(requestPriorities);
	}
	
	public void setRequestPriorities(String[] requestPriorities) {
		if (requestPriorities == null) {
			this.requestPriorities = new String[0];
		} else {
			this.requestPriorities = StringTool.cloneArray(requestPriorities);
		}
	}
	
	public String[] getModalities() {
		return modalities;
	}
	
	public void setModalities(String[] modalities) {
		if (modalities == null) {
			this.modalities = new String[0];
		} else {
			this.modalities = StringTool.cloneArray(modalities);
		}
	}
	
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}
	
	public void setStudyInstanceUID(String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}
	
	public String getReportCaseNumber() {
		return reportCaseNumber;
	}
	
	public void setReportCaseNumber(String reportCaseNumber) {
		this.reportCaseNumber = reportCaseNumber;
	}
	
	/**
	 * Writes one "|key=value" line per criterion, and unset values appear as "null". The task line
	 * shows the merged list from getRequestTasks, and requestPriorities and modalities are not
	 * written.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Query Parameters:\n");
		sb.append("|patientsName=" + getPatientName() + "\n");
		sb.append("|patientsID=" + getPatientID() + "\n");
		sb.append("|applicationName=" + getApplicationName() + "\n");
		sb.append("|patientsBirthdate=" + getPatientBirthDate() + "\n");
		// getRequestStatus is called twice, once for the check and once for the join, so each call
		// goes through cloneArray.
		if (getRequestStatus() != null) {
			sb.append("|requestStatus=" + StringTool.concat(getRequestStatus(), ",") + "\n");
		} else {
			sb.append("|requestStatus=null\n");
		}
		if (getRequestTasks() != null) {
			sb.append("|requestTask=" + StringTool.concat(getRequestTasks(), ",") + "\n");
		} else {
			sb.append("|requestTask=null\n");
		}
		sb.append("|accessionNumber=" + getAccessionNr() + "\n");
		sb.append("|studyInstanceUID=" + getStudyInstanceUID() + "\n");
		sb.append("|lowerRequestDate=" + getLowerRequestDate() + "\n");
		sb.append("|upperRequestDate=" + getUpperRequestDate() + "\n");
		sb.append("|lowerStudyDate=" + getLowerStudyDate() + "\n");
		sb.append("|upperStudyDate=" + getUpperStudyDate() + "\n");
		sb.append("|requestUser=" + getUser() + "\n");
		sb.append("|requestID=" + getRequestedProcID() + "\n");
		sb.append("|reportCaseNumber=" + getReportCaseNumber() + "\n");
		sb.append("|modalityName=" + getModalityName() + "\n");
		sb.append("|ignoreThreshold=" + isIgnoreThreshold() + "\n");
		return sb.toString();
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Follows the same copy-in and copy-out rule as the date range accessors.
	 */
	public void setPatientBirthDate(Date patientBirthDate) {
		if (patientBirthDate != null) {
			this.patientBirthDate = new Date(patientBirthDate.getTime());
		} else {
			this.patientBirthDate = null;
		}
	}

	public Date getPatientBirthDate() {
		if (patientBirthDate != null) {
			return new Date(this.patientBirthDate.getTime());
		} else {
			return null;
		}
	}

	public void setIgnoreThreshold(boolean ignoreThreshold) {
		this.ignoreThreshold = ignoreThreshold;
	}

	public boolean isIgnoreThreshold() {
		return ignoreThreshold;
	}

	public String getModalityName() {
		return modalityName;
	}

	public void setModalityName(String modalityName) {
		this.modalityName = modalityName;
	}
}
