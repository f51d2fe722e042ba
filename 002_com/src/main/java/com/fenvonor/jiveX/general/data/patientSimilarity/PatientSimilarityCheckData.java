/*
 * Holds one patient's name, id and birthdate as plain strings, together with a numeric record id
 * and two node UID strings that are filled in afterwards through setters. The class is
 * Serializable, and no field is checked or normalized on the way in or out.
 */
package com.fenvonor.jiveX.general.data.patientSimilarity;

import java.io.Serializable;

public class PatientSimilarityCheckData implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 81735972299871976L;

    private String patientsName;
    private String patientsId;
    private String patientsBirthdate;
    /**
     * Stays 0 until setJivePatientDataID is called, because the constructor never assigns it.
     */
    private long jivePatientDataID;
    private String nodeUID;

    /**
     * Like nodeUID, this is null until its setter runs.
     */
    private String linkedNodeUID;

    /**
     * The constructor fills only these three fields and does not check any of them for null.
     */
    public PatientSimilarityCheckData(final String patientsName, final String patientsId, final String patientsBirthdate) {
        this.patientsName = patientsName;
        this.patientsId = patientsId;
        this.patientsBirthdate = patientsBirthdate;
    }

    public String getPatientsName() {
        return patientsName;
    }

    public void setPatientsName(final String patientsName) {
        this.patientsName = patientsName;
    }

    public String getPatientsId() {
        return patientsId;
    }

    public void setPatientsId(final String patientsId) {
        this.patientsId = patientsId;
    }

    public String getPatientsBirthdate() {
        return patientsBirthdate;
    }

    public void setPatientsBirthdate(final String patientsBirthdate) {
        this.patientsBirthdate = patientsBirthdate;
    }

    public long getJivePatientDataID() {
        return jivePatientDataID;
    }

    public void setJivePatientDataID(final long jivePatientDataID) {
        this.jivePatientDataID = jivePatientDataID;
    }

    public String getNodeUID() {
        return nodeUID;
    }

    public void setNodeUID(final String nodeUID) {
        this.nodeUID = nodeUID;
    }

    public String getLinkedNodeUID() {
        return linkedNodeUID;
    }

    public void setLinkedNodeUID(final String linkedNodeUID) {
        this.linkedNodeUID = linkedNodeUID;
    }
}
