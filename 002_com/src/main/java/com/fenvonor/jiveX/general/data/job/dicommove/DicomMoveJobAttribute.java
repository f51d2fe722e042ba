/*
 * Keeps the parameters of a DICOM move job as entries in the inherited values map, keyed by the
 * DB_ string constants, on top of the login name, processor description and scheduled date passed
 * to the superclass. The two full constructors differ in the level they record, "Study" or
 * "Patient", and in whether a patient ID is set. The string setters store a non-null value and
 * remove the key on null, so each getter yields null for a field never set. clone rebuilds an
 * instance field by field, and getJobSpecificKeyData joins five fields into a '|'-separated key.
 */
package com.fenvonor.jiveX.general.data.job.dicommove;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class DicomMoveJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey
{
    static final long serialVersionUID = 8285481913206522865L;

    /**
     * Keys into the values map; the getter and setter of each field must use the same constant, or
     * a stored value is no longer found.
     */
    public static final String DB_dicomLevel               = "dicomLevel";
    public static final String DB_moveSCPName              = "moveSCPName";
    public static final String DB_moveOrginator            = "moveOrginatior";
    public static final String DB_patientID                = "patientID";
    public static final String DB_studyInstanceUID         = "studyInstanceUID";
    public static final String DB_seriesInstanceUID        = "seriesInstanceUID";
    public static final String DB_sopInstanceUID           = "sopInstanceUID";
    public static final String DB_notifyJobProcessorDescription  = "notifyJobProcessorDescription";
    public static final String DB_notifyJobDataID          = "notifyJobDataID";
    public static final String DB_notifyJobStatus            = "notifyJobStatus";



	/**
	 * Leaves every field of this class unset; clone starts from an instance made here.
	 */
	public DicomMoveJobAttribute()
	{
	}

    /**
     * Study-level move: records the study UID and the level "Study" but leaves the patient ID
     * unset, so the key data of such a job begins with "null|".
     */
    public DicomMoveJobAttribute(String studyInstaceUID, String moveSCPName, String moveOrginator, String loginName, JobProcessorDescription jobProcessorDescription, Date sceduledDate)
    {
        super(loginName, jobProcessorDescription, sceduledDate);
        setStudyInstanceUID(studyInstaceUID);
        setDicomLevel("Study");
        setMoveSCPName(moveSCPName);
        setMoveOrginator(moveOrginator);
    }
    /**
     * Patient-level move: records both the patient ID and the study UID, with the level "Patient".
     */
    public DicomMoveJobAttribute(String patientsID, String studyInstanceUID, String moveSCPName, String moveOrginator, String loginName, JobProcessorDescription jobProcessorDescription, Date scheduledDate)
    {
        super(loginName, jobProcessorDescription, scheduledDate);
        setStudyInstanceUID(studyInstanceUID);
        setPatientID(patientsID);
        setDicomLevel("Patient");
        setMoveSCPName(moveSCPName);
        setMoveOrginator(moveOrginator);
    }

    /**
     * Builds a fresh instance rather than calling Object.clone, hands it to copyAttributes for the
     * inherited state, then copies each field of this class through its getter and setter.
     */
    public Object clone()
    {
        DicomMoveJobAttribute job = new DicomMoveJobAttribute();
        
        copyAttributes(job);
        
        job.setDicomLevel(this.getDicomLevel());
        job.setStudyInstanceUID(this.getStudyInstanceUID());
        job.setSeriesInstanceUID(this.getSeriesInstanceUID());
        job.setSOPInstanceUID(this.getSOPInstanceUID());
        job.setMoveSCPName(this.getMoveSCPName());
        job.setMoveOrginator(this.getMoveOrginator());
        job.setPatientID(this.getPatientID());
        job.setNotifyJobDataID(this.getNotifyJobDataID());
        // Copies the stored text as it is, so the description is not parsed and rebuilt on the
        // way.
        job.setNotifyJobProcessorDescription(this.getNotifyJobProcessorDescriptionAsString());
        job.setNotifyJobStatus(this.getNotifyJobStatus());
            
        return job;
    }
    
    /**
     * Appends this class's fields to the superclass text; any unset field appears as "null".
     */
    public String toString()
    {
        StringBuffer returnString = new StringBuffer(super.toString() +
                                                    "\nMoveSCPName: " + this.getMoveSCPName() +
                                                    ", dicomLevel: " + getDicomLevel() +
                                                    ", patientID: " + getPatientID() +
                                                    ", studyInstanceUID: " + getStudyInstanceUID() +
                                                    ", seriesInstanceUID: " + getSeriesInstanceUID() +
                                                    ", sopInstanceUID: " + getSOPInstanceUID() +
                                                    ", moveOrginator: " + getMoveOrginator() +
                                                    ", notifyJobDataID: " + getNotifyJobDataID() +
                                                    ", notifyJobProcessorDescription: " + getNotifyJobProcessorDescriptionAsString() +
                                                    ", notifyJobStatus: " + getNotifyJobStatus());
        return returnString.toString();
    }

    public String getDicomLevel()
    {
        return (String)values.get(DB_dicomLevel);
    }
    /**
     * A null argument removes the key instead of storing null; the other setters that use
     * values.put keep the same rule.
     */
    public void setDicomLevel(String dicomLevel)
    {
        if (dicomLevel != null) {
            values.put(DB_dicomLevel, dicomLevel);
        } else {
            values.remove(DB_dicomLevel);
        }
    }
    
    public String getMoveSCPName()
    {
        return (String)values.get(DB_moveSCPName);
    }
    
    public void setMoveSCPName(String moveSCPName)
    {
        if (moveSCPName != null) {
            values.put(DB_moveSCPName, moveSCPName);
        } else {
            values.remove(DB_moveSCPName);
        }
    }
    
    public String getPatientID()
    {
        return (String)values.get(DB_patientID);
    }
    
    public void setPatientID(String patientID)
    {
        if (patientID != null) {
            values.put(DB_patientID, patientID);
        } else {
            values.remove(DB_patientID);
        }
    }
    
    public String getMoveOrginator()
    {
        return (String)values.get(DB_moveOrginator);
    }
    
    public void setMoveOrginator(String moveOrginator)
    {
        if (moveOrginator != null) {
            values.put(DB_moveOrginator, moveOrginator);
        } else {
            values.remove(DB_moveOrginator);
        }
    }
    
    public String getStudyInstanceUID()
    {
        return (String)values.get(DB_studyInstanceUID);
    }
    
    public void setStudyInstanceUID(String studyInstanceUID)
    {
        if (studyInstanceUID != null) {
            values.put(DB_studyInstanceUID, studyInstanceUID);
        } else {
            values.remove(DB_studyInstanceUID);
        }
    }

    public String getSeriesInstanceUID()
    {
        return (String)values.get(DB_seriesInstanceUID);
    }
    
    public void setSeriesInstanceUID(String seriesInstanceUID)
    {
        if (seriesInstanceUID != null) {
            values.put(DB_seriesInstanceUID, seriesInstanceUID);
        } else {
            values.remove(DB_seriesInstanceUID);
        }
    }

    public String getSOPInstanceUID()
    {
        return (String)values.get(DB_sopInstanceUID);
    }
    
    public void setSOPInstanceUID(String sopInstanceUID)
    {
        if (sopInstanceUID != null) {
            values.put(DB_sopInstanceUID, sopInstanceUID);
        } else {
            values.remove(DB_sopInstanceUID);
        }
    }
    
    /**
     * Stores the text as given, with no check that getNotifyJobProcessorDescription can parse it
     * back.
     */
    public void setNotifyJobProcessorDescription(String jpd) {
        setValue(DB_notifyJobProcessorDescription, jpd);
    }

    /**
     * Keeps only the type, server and name of the given description by building a new one from
     * them and storing its toString text; a null argument is passed on to setValue as null.
     */
    public void setNotifyJobProcessorDescription(JobProcessorDescription jpd) {
        if(jpd != null) {
        JobProcessorDescription clone = new JobProcessorDescription(jpd.getJobProcessorType(), jpd.getServer(), jpd.getName());
        setValue(DB_notifyJobProcessorDescription, clone.toString());
        } else
        setValue(DB_notifyJobProcessorDescription, null);
    }

    public String getNotifyJobProcessorDescriptionAsString() {
        return (String)getValue(DB_notifyJobProcessorDescription);
    }

    /**
     * Rebuilds a description only when the stored text has the form type.name@server with all
     * three parts non-empty; otherwise, including when nothing is stored, it returns null.
     */
    public JobProcessorDescription getNotifyJobProcessorDescription() {
        JobProcessorDescription jpd = null;
        String wDesc = (String)getValue(DB_notifyJobProcessorDescription);

        String type   = null;
        String server = null;
        String name   = null;

        if((wDesc != null) && wDesc.matches("^(.+?)\\.(.+?)@(.+?)$")) {
            // The type ends at the first '.', the server starts after the first '@', and the name
            // lies between them; for "T.N.X@S" this gives type "T", name "N.X" and server "S".
            type    = wDesc.substring(0,wDesc.indexOf('.'));
            server  = wDesc.substring(wDesc.indexOf('@') + 1, wDesc.length());
            name    = wDesc.substring(wDesc.indexOf('.') + 1, wDesc.indexOf('@'));

            jpd = new JobProcessorDescription(type, server, name);
        }
        return jpd;
    }
    
    public void setNotifyJobDataID(JiveDataID id) {
        setValue(DB_notifyJobDataID, id);
    }

    public JiveDataID getNotifyJobDataID() {
        return ((JiveDataID)getValue(DB_notifyJobDataID));
    }

    public void setNotifyJobStatus(String status) {
        setValue(DB_notifyJobStatus, status);
    }

    public String getNotifyJobStatus() {
        return (String)getValue(DB_notifyJobStatus);
    }
    
    /**
     * Joins patient ID, study UID, level, SCP name and originator with '|'; StringBuilder writes
     * an unset field as "null", so a study-level job with study "1.2", SCP "A" and originator "B"
     * gives "null|1.2|Study|A|B". Series UID, SOP UID and the notify fields take no part.
     */
    public StringBuilder getJobSpecificKeyData()
    {
        StringBuilder key = new StringBuilder();
        key.append(getPatientID());
        key.append("|").append(getStudyInstanceUID());
        key.append("|").append(getDicomLevel());
        key.append("|").append(getMoveSCPName());
        key.append("|").append(getMoveOrginator());
        
        return key;
    }
}
