/*
 * Describes a job that updates one study, identified by its StudyInstanceUID. The UID is kept in
 * the inherited values store under DB_studyInstanceUID rather than in a field of its own. The
 * constructors hand owner, processor description and schedule to the superclass and then set the
 * UID. clone and toString reuse the inherited copy and text and add the UID. isStatusChangeAllowed
 * takes the job's current status and a requested status and answers yes or no, so callers can
 * check a transition before applying it.
 */
package com.fenvonor.jiveX.general.data.job.studyupdate;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * Dieses Objekt representiert einen Auftrag, der die Daten einer Studie
 * (identifiziert ueber die StudyInstanceUID) aktualisiert.
 */
public class StudyUpdateJobAttribute extends JiveXJobAttribute implements Cloneable 
{
    static final long serialVersionUID = -5819283121337821511L;
    
    // Studien FullUpdate Felder
    public static final String DB_studyInstanceUID = "studyInstanceUID";

    // ***********
    // Konstruktoren
    // ***********

    /**
     * Parameterloser Konstruktor.
     */
    public StudyUpdateJobAttribute() 
    {
    }


    /**
     * Konstruktor f√ºr einen StudyUpdateJobAttribute mit den wichtigsten Daten.
     * Der Job wird immer dem Nutzer "System" zugeordnet.
     * 
     * @param studyInstaceUID StudyInstanceUID der zu aktualisierenden Studie
     * @param jobProcessorDescription Job Processor Desription
     * @param sceduledDate Datum des Auslaufentermins
     */
    public StudyUpdateJobAttribute(String studyInstaceUID, JobProcessorDescription jobProcessorDescription, Date sceduledDate) 
    {
        super("System", jobProcessorDescription, sceduledDate);
        // A null UID leaves the key absent rather than storing null; see setStudyInstanceUID.
        setStudyInstanceUID(studyInstaceUID);
    }
    
    // ************
    // Ueberschriebene Methoden,clone()
    // ************
    
    /* 
     * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#clone()
     */
    public Object clone() 
    {
        StudyUpdateJobAttribute job = new StudyUpdateJobAttribute();
        // Uses the no-argument constructor plus copyAttributes for the inherited state, then
        // copies the UID through the public setter.
        this.copyAttributes(job);
        
        job.setStudyInstanceUID(getStudyInstanceUID());
        
        return job;
    }
    
    // ************
    // Ueberschriebene Methoden, isStatusChangeAllowed()
    // ************
    
    /**
     * {@inheritDoc}
     *
     * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#isStatusChangeAllowed(java.lang.String)
     */
    public boolean isStatusChangeAllowed(String newStatus) 
    {
        // Checken, ob Statuschange zulaessing ist
        
        boolean deleteAllowed = true;
        boolean abortAllowed = true;
        boolean restartAllowed = true;
        boolean holdAllowed = true;

        // Each of the four flags starts true, and the current status only clears some of them. A
        // status not listed below leaves all four true. status must not be null, since equals is
        // called on it.
        String status = getStatus();
        
        // In short: ACTIVE and ABORTINGFINALIZED allow only abort, ACTIVEBLOCKED and ABORTING
        // allow nothing, HOLD, ABORTED and FAILED allow only restart, WAIT allows only abort,
        // INVALID and FINISHED allow only delete, and NEW and RESTART allow only hold.
        if (status.equals("ACTIVE")) 
        {
            deleteAllowed = false;
            restartAllowed = false;
            holdAllowed = false;
            // Abort erlauben
        } 
        else if (status.equals("ACTIVEBLOCKED")) 
        {
            deleteAllowed = false;
            abortAllowed = false;
            restartAllowed = false;
            holdAllowed = false;
        } 
        else if (status.equals("ABORTING"))
        {
            deleteAllowed = false;
            abortAllowed = false;
            restartAllowed = false;
            holdAllowed = false;
        } 
        else if (status.equals("ABORTINGFINALIZED")) 
        {
            deleteAllowed = false;
            restartAllowed = false;
            holdAllowed = false;
        } 
        else if (status.equals("HOLD")) 
        {
            deleteAllowed = false;
            holdAllowed = false;
            abortAllowed = false;
        } 
        else if (status.equals("WAIT")) 
        {
            deleteAllowed = false;
            holdAllowed = false;
            restartAllowed = false;
        } 
        else if (status.equals("INVALID")) 
        {
            abortAllowed = false;
            restartAllowed = false;
            holdAllowed = false;
        } 
        else if (status.equals("NEW") || status.equals("RESTART")) 
        {
            deleteAllowed = false;
            abortAllowed = false;
            restartAllowed = false;
        } 
        else if (status.equals("ABORTED") || status.equals("FAILED")) 
        {
            deleteAllowed = false;
            abortAllowed = false;
            holdAllowed = false;
        } 
        else if (status.equals("FINISHED")) 
        {
            restartAllowed = false;
            abortAllowed = false;
            holdAllowed = false;
        }

        // A requested status other than ABORTED, ABORTING, DELETE, HOLD or RESTART is not checked
        // and yields true. Example: current HOLD with request RESTART reads restartAllowed, still
        // true, so the result is true. Current HOLD with request ABORTED reads abortAllowed, which
        // was cleared, so the result is false. newStatus must not be null.
        boolean allow = true;
        
        // ...pruefen, ob die Status-Aenderung erlaubt ist.
        if (newStatus.equals("ABORTED") || newStatus.equals("ABORTING")) 
        {
            // Abort erlaubt ?
            allow = abortAllowed;
        } 
        else if (newStatus.equals("DELETE")) 
        {
            // Delete erlaubt ?
            allow = deleteAllowed;
        } 
        else if (newStatus.equals("HOLD")) 
        {
            // Hold erlaubt ?
            allow = holdAllowed;
        } 
        else if (newStatus.equals("RESTART")) 
        {
            // Restart erlaubt ?
            allow = restartAllowed;
        }
        return allow;
    }
    
    /* 
     * @see java.lang.Object#toString()
     */
    public String toString() 
    {
        // Starts from the superclass text and appends the UID; a missing UID is appended as the
        // text null.
        StringBuilder returnString = new StringBuilder(1024);
        returnString.append(super.toString());
        returnString.append(", studyInstanceUID: ");
        returnString.append(getStudyInstanceUID());
        return returnString.toString();
    }
        
    public String getStudyInstanceUID() 
    {
        return (String) this.values.get(DB_studyInstanceUID);
    }
    
    public void setStudyInstanceUID(String studyInstanceUID) 
    {
        // A null argument removes the key instead of storing null, so no null value is ever put
        // under DB_studyInstanceUID by this setter.
        if (studyInstanceUID != null) 
        {
            this.values.put(DB_studyInstanceUID, studyInstanceUID);
        } 
        else 
        {
            this.values.remove(DB_studyInstanceUID);
        }
    }
}
