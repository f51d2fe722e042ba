/*
 * Holds the parameters and outcome of a study check job (study instance UID, DICOM level and key,
 * action, result, result description and flavor) as entries in the inherited values map, where
 * each setter removes the entry when given null. Both parameterised constructors fix the level to
 * "Study" and use the study instance UID as the key, so getJobSpecificKeyData then yields "Study|"
 * followed by the UID. clone copies the inherited state through copyAttributes and then each
 * entry. isNextStatusAllowed decides RESTART itself, allowing it from FAILED, HOLD, ABORTED,
 * FINISHED or WAIT, and hands every other transition to DefaultJobStatusTransactions.
 */
package com.fenvonor.jiveX.general.data.job.studycheck;

import com.fenvonor.jiveX.general.data.job.DefaultJobStatusTransactions;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeStatus;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * Job attributes for a study check.
 * 
 */
public class StudyCheckJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey, JiveXJobAttributeStatus {

    static final long serialVersionUID = -5819283121337821511L;

    public static final String ALL_DICOM_FLAVORS = "ALL_DICOM_FLAVORS";
    
    /**
     * Names of the entries in the inherited values map; note that DB_key is stored under the name
     * "dicomKey".
     */
    public static final String DB_action = "action";
    public static final String DB_flavor = "flavor";
    public static final String DB_result = "result";
    public static final String DB_resultDescription = "resultDescription";
    public static final String DB_studyInstanceUID = "studyInstanceUID";
    public static final String DB_dicomLevel = "dicomLevel";
    public static final String DB_key = "dicomKey";

    /**
     * Leaves every study-check entry unset; clone relies on this and fills the entries afterwards.
     */
    public StudyCheckJobAttribute() {
        super();
    }

    public StudyCheckJobAttribute( String studyInstanceUID, String action, String result, String reasonToDelete,
    		String username, String flavor,JobProcessorDescription jobProcessorDescription, Date sceduledDate ) {
 
        // The reasonToDelete argument becomes the result description, while level and key are
        // derived here rather than passed in.
        super(username, jobProcessorDescription, sceduledDate);
        setStudyInstanceUID(studyInstanceUID);
        setDicomLevel("Study");
        setKey(studyInstanceUID);
        setAction(action);
        setResult(result);
        setResultDescription(reasonToDelete);
        setFlavor(flavor);
    }

    
    public StudyCheckJobAttribute( String studyInstanceUID, String action, String username, String flavor,JobProcessorDescription jobProcessorDescription,Date sceduledDate) {
        // Same as the longer constructor but leaves result and result description unset.
        super(username, jobProcessorDescription, sceduledDate);
        setStudyInstanceUID(studyInstanceUID);
        setKey(studyInstanceUID);
        setDicomLevel("Study");
        setAction(action);
        setFlavor(flavor); 
    }

    /**
     * Returns a copy of this <i>StudyCheckJobAttribute</i> object
     * with a persistent value for each attribute.
     * 
     * @return
     *     Copy of this <i>StudyCheckJobAttribute</i> object with a 
     *     persistent value for each attribute.
     */
    public Object clone() {
        // Copies all seven entries; a null from a getter makes the matching setter leave that
        // entry absent in the copy.
        StudyCheckJobAttribute job = new StudyCheckJobAttribute();
        copyAttributes(job);
        job.setStudyInstanceUID(this.getStudyInstanceUID());
        job.setDicomLevel(this.getDicomLevel());
        job.setKey(this.getKey());
        job.setAction(this.getAction());
        job.setResult(this.getResult());
        job.setResultDescription(this.getResultDescription());
        job.setFlavor(getFlavor());
        return job;
    }

    
    /**
     * Returns a String representation of theese job attributes.
     * @return
     *    a String representation of theese job attributes.
     */
    public String toString(){
        StringBuffer returnString = new StringBuffer();
        returnString.append(super.toString());
        returnString.append("\nStudyInstanceUID: ").append(getStudyInstanceUID());
        returnString.append(", DicomLevel: ").append(getDicomLevel());
        returnString.append(", DicomKey: ").append(getKey());
        returnString.append(", Action: ").append(getAction());
        returnString.append(", Result: ").append(getResult());
        returnString.append(", Result description: ").append(getResultDescription());
        returnString.append(", Flavor: ").append(getFlavor());
        return returnString.toString();
    }


    
////// properties /////////////////////////////////////////////////////////////
// A property may be set however you need them.
// The following definition are just for the convenience of defining property get and set methods 

public String getDicomLevel() {
    return (String)values.get(DB_dicomLevel);
}

public void setDicomLevel(String dicomLevel) {
    // Null removes the entry rather than putting null into the map; every setter below follows the
    // same pattern.
    if (dicomLevel != null )
        values.put(DB_dicomLevel,dicomLevel);
    else
        values.remove(DB_dicomLevel);
}


public String getAction() {
    return (String)values.get(DB_action);
}

public void setAction(String action) {
    if (action != null )
        values.put(DB_action,action);
    else
        values.remove(DB_action);
}

public String getResultDescription() {
    return (String)values.get(DB_resultDescription);
}

public void setResultDescription(String resultDescription) {
    if (resultDescription != null )
        values.put(DB_resultDescription,resultDescription);
    else
        values.remove(DB_resultDescription);
}

public String getKey() {
    return (String)values.get(DB_key);
}

public void setKey(String key) {
    if (key != null)
        values.put(DB_key,key);
    else
        values.remove(DB_key);
}


public String getFlavor() {
    return (String) values.get(DB_flavor);
}

public void setFlavor(String flavor) {
    if (flavor != null)
        values.put(DB_flavor,flavor);
    else
        values.remove(DB_flavor);
}


public String getStudyInstanceUID() {
    return (String)values.get(DB_studyInstanceUID);
}

public void setStudyInstanceUID(String studyInstanceUID) {
    if (studyInstanceUID != null)
        values.put(DB_studyInstanceUID,studyInstanceUID);
    else
        values.remove(DB_studyInstanceUID);
}

public String getResult() {
    return (String)values.get(DB_result);
}

public void setResult(String result) {
    if (result != null)
        values.put(DB_result,result);
    else
        values.remove(DB_result);
}

    /**
     * Returns the job specific key data: DicomLevel and DicomKey, separated by '|'.
     */
    public final StringBuilder getJobSpecificKeyData() {
         // E.g. level "Study" and key "1.2.3" give "Study|1.2.3"; a missing entry is appended as
         // the text "null" by StringBuilder, and the builder is returned so callers can append
         // further data.
         StringBuilder builder = new StringBuilder();
         builder.append(getDicomLevel()).append("|").append(getKey());
         return builder;
    }

    /**
     * @see DefaultJobStatusTransactions#isNextStatusAllowed(String, String)
     */
    public boolean isNextStatusAllowed( String nextStatus) {
        // RESTART is allowed only when the current status is FAILED, HOLD, ABORTED, FINISHED or
        // WAIT; any other current status, including null, yields false.
        String status = getStatus();
        if ("RESTART".equals(nextStatus)){
            return ( "FAILED".equals(status)
                    || "HOLD".equals(status)
                    || "ABORTED".equals(status)
                    || "FINISHED".equals(status)
                    || "WAIT".equals(status));
        } else {
            // Every other target status follows the shared rules in DefaultJobStatusTransactions,
            // checked against the current status.
            return DefaultJobStatusTransactions.isNextStatusAllowed( status, nextStatus);
        }
    }
}
