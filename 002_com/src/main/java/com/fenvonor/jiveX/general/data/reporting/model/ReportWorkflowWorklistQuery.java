/*
 * Describes one named worklist: status and task values, optional patient, request and study
 * filters, and a result count. equals, hashCode and compareTo look only at the name, so sets and
 * sorted collections merge or order queries by name whatever their filters are. The status and
 * task Vectors belong to the object: setters copy elements into them and getters return clones, so
 * outside code cannot change them in place.
 */
package com.fenvonor.jiveX.general.data.reporting.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * A query describing a worklist.
 */
public class ReportWorkflowWorklistQuery implements Comparable, Serializable {

	public static final long serialVersionUID = -89874321684L;

    private String name;
    private String rangeName;
    /**
     * Created once and never reassigned; setStatus and setTasks only clear and refill it, so it is
     * never null.
     */
    private Vector	status = new Vector();
    private Vector	tasks = new Vector();
    private Date	lowerRequestDate;
    private	Date	upperRequestDate;
    private String	accessioNumber;
    private String patientsName;
    private String patientId;
    private String requestId;
    private int	count;
    private String studyInstanceUID;
    private String reportCaseNumber;
	private String modalityName;
    
    /**
     * Gets the name of the query.
     * The name _must_ be unique within the query set.
     * 
     * @return	name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name of the query.
     * The name _must_ be unique within the query set.
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the states of the query.
     * 
     * @return	gets a clone of the vectored states. 
     */
    public Vector getStatus() {
        // Vector.clone is shallow: the returned Vector is new, but its elements are the same
        // objects.
        return (Vector)status.clone();
    }
    
    /**
     * Gets the status values as string array. 
     * 
     * @return	string array representing the current states.
     */
    public String[] getStatesAsArray() {
    	if ( status != null ) {
    		// The typed toArray throws ArrayStoreException if any element is not a String, because
    		// the Vector is raw and setStatus accepts any contents.
    		return (String[]) status.toArray( new String[status.size()] );
    	}
    	return new String[]{};
    }
    
    /**
     * Sets the states of the query.
     * Null clears all states.
     * 
     * @param states
     */
    public void setStatus(Vector states) {
        // Both branches clear first, so a call replaces the contents rather than merging them;
        // null leaves an empty Vector, not a null field.
        if ( states == null ) {
			status.clear();
		} else {
			status.clear();
        	// Copies the elements, so later changes to the caller's Vector do not reach this
        	// query.
        	status.addAll( states );
		}
    }

    public Vector getTasks() {
	    return (Vector)tasks.clone();
    }

	public String[] getTasksAsArray() {
		if ( tasks != null ) {
	    	return (String[]) tasks.toArray( new String[tasks.size()] );
		}
    	return new String[]{};
	}
	
	public void setTasks(Vector tasks) {
    	 if ( tasks == null ) {
			this.tasks.clear();
		} else {
			this.tasks.clear();
			this.tasks.addAll( tasks );
		}
    }
    
	@Deprecated
	public Date getLowerRequestDate() {
		if ( lowerRequestDate == null ) {
			return null;
		} else {
			return new Date( lowerRequestDate.getTime() );
		}
	}
	
	@Deprecated
	public void setLowerRequestDate(Date lowerRequestDate) {
		if ( lowerRequestDate == null ) {
			this.lowerRequestDate = null;
		} else {
			this.lowerRequestDate = new Date( lowerRequestDate.getTime() );
		}
	}
	
	@Deprecated
	public Date getUpperRequestDate() {
		if ( upperRequestDate == null ) {
			return null;
		} else {
			return new Date( upperRequestDate.getTime() );
		}
	}

	@Deprecated
	public void setUpperRequestDate(Date upperRequestDate) {
		if ( upperRequestDate == null ) {
			this.upperRequestDate = null;
		} else {
			this.upperRequestDate = new Date( upperRequestDate.getTime() );
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Shows only the name, tasks and status, with the Vectors in Vector.toString form such as
		// [A, B]; the other filters and the count are left out.
		StringBuffer sb = new StringBuffer();
		sb.append( "Query: '" + getName() + "'" );
		sb.append( " tasks=" + getTasks() );
		sb.append( " status=" + getStatus() );
		return sb.toString();
	}
	
	/**
	 * Hashes the name only, to match equals; a null name gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * Equal when both names are null or both are the same string; filters, count and range name
	 * are ignored, and the runtime classes must match exactly.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReportWorkflowWorklistQuery other = (ReportWorkflowWorklistQuery) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o) {
		// Orders by String order of the name, so "Alpha" against "Beta" gives a negative value;
		// returns 0 when o is another type or either name is null.
		if ( o instanceof ReportWorkflowWorklistQuery ) {
			ReportWorkflowWorklistQuery other = (ReportWorkflowWorklistQuery) o;
			if ( getName() != null && other.getName() != null ) {
				return getName().compareTo( other.getName() );
			} 
		} 
		return 0;
	}

	public void setPatientsName(String value) {
		patientsName = value;
	}
	
	public String getPatientsName() {
		return patientsName;
	}

	public String getAccessioNumber() {
		return accessioNumber;
	}

	public void setAccessioNumber(String accessioNumber) {
		this.accessioNumber = accessioNumber;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String value) {
		this.requestId = value;
	}
	
	public void setCount(int value) {
		this.count = value;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public void setStudyInstanceUID( String value) {
		studyInstanceUID = value;
	}

	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	public String getRangeName() {
		return rangeName;
	}

	public void setRangeName(String rangeName) {
		this.rangeName = rangeName;
	}

	public String getReportCaseNumber() {
		return reportCaseNumber;
	}
	
	public void setReportCaseNumber(String reportCaseNumber) {
		this.reportCaseNumber = reportCaseNumber;
	}

	public String getModalityName() {
		return modalityName;
	}
	
	public void setModalityName(String modalityName) {
		this.modalityName = modalityName;
	}
}
