package com.fenvonor.dicomTk.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Meta-data information about a presentation state.
 */
public class PresentationStateInfo implements Serializable {

    /**
     * the presentation state data
     */
    private byte[] data;

    /**
     * creators name
     */
    private String creatorsName;

    /**
     * creation date
     */
    private String creationsDate;

    /**
     * instance number
     */
    private String instanceNumber;

    /**
     * Instance Number in Jive DB
     */
    private int jiveInstanceNumber;

    /**
     * pState label
     */
    private String label;

    /**
     * pState description
     */
    private String description;

    /**
     * creators time
     */
    private String creationsTime;

    /**
     * Pstate data ID in Jive DB
     */
    private long jivePresentationDataID;

    /**
     * SOPInstanceUID
     */
    private String sopInstanceUID;

    /**
     * SOPClassUID
     */
    private String sopClassUID = "1.2.840.10008.5.1.4.1.1.11.1";

    /**
     * Study DataID in Jive DB
     */
    private long jiveStudyDataID;

    /**
     * Series DataID in Jive DB
     */
    private long jiveSeriesDataID;

    /**
     * referencedStudyInstanceUID (performs link to the corresponding study)
     */
    private String referencedStudyInstanceUID;

    /**
     * state of this presentation state
     */
    private String status;

    /**
     * binary representation of pState series sequence
     */
    private byte[] referencedSeriesSequence;

    /**
     * indicates whether this pState is a DICOM pState
     */
    private boolean dicomState = false;

    /**
     * annotated series
     */
    private Set<String> annotatedSeriesSet;

    /**
     * Changing this value stops serialized instances written with the current value from being
     * read back.
     */
    private static final long serialVersionUID = 9122921748906999965L;

    /**
     * @return the data
     */
    public byte[] getData() {
        // Returns the held array itself, so changes made by the caller show up in this object.
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(byte[] data) {
        // Keeps the caller's array without copying; later changes to it are seen here.
        this.data = data;
    }

    /**
     * @return the creatorsName
     */
    public String getCreatorsName() {
        return creatorsName;
    }

    /**
     * @param creatorsName
     *            the creatorsName to set
     */
    public void setCreatorsName(String creatorsName) {
        this.creatorsName = creatorsName;
    }

    /**
     * @return the creationsDate
     */
    public String getCreationsDate() {
        return creationsDate;
    }

    /**
     * @param creationsDate
     *            the creationsDate to set
     */
    public void setCreationsDate(String creationsDate) {
        this.creationsDate = creationsDate;
    }

    /**
     * @return the instanceNumber
     */
    public String getInstanceNumber() {
        return instanceNumber;
    }

    /**
     * @param instanceNumber
     *            the instanceNumber to set
     */
    public void setInstanceNumber(String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    /**
     * @return the jiveInstanceNumber
     */
    public int getJiveInstanceNumber() {
        // Unlike the String instanceNumber, this is an int and reads as 0 until set.
        return jiveInstanceNumber;
    }

    /**
     * @param jiveInstanceNumber
     *            the jiveInstanceNumber to set
     */
    public void setJiveInstanceNumber(int jiveInstanceNumber) {
        this.jiveInstanceNumber = jiveInstanceNumber;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label
     *            the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the creationsTime
     */
    public String getCreationsTime() {
        return creationsTime;
    }

    /**
     * @param creationsTime
     *            the creationsTime to set
     */
    public void setCreationsTime(String creationsTime) {
        this.creationsTime = creationsTime;
    }

    /**
     * @return the jivePresentationDataID
     */
    public long getJivePresentationDataID() {
        // Reads as 0 until set; this is also the only field toString prints.
        return jivePresentationDataID;
    }

    /**
     * @param jivePresentationDataID
     *            the jivePresentationDataID to set
     */
    public void setJivePresentationDataID(final long jivePresentationDataID) {
        this.jivePresentationDataID = jivePresentationDataID;
    }

    /**
     * @return the sopInstanceUID
     */
    public String getSopInstanceUID() {
        return sopInstanceUID;
    }

    /**
     * @param sopInstanceUID
     *            the sopInstanceUID to set
     */
    public void setSopInstanceUID(String sopInstanceUID) {
        this.sopInstanceUID = sopInstanceUID;
    }

    /**
     * @return the sopClassUID
     */
    public String getSopClassUID() {
        return sopClassUID;
    }

    /**
     * @param sopClassUID
     *            the sopClassUID to set
     */
    public void setSopClassUID(String sopClassUID) {
        // Replaces the class UID that the field holds by default; null is stored as given.
        this.sopClassUID = sopClassUID;
    }

    /**
     * @return the jiveStudyDataID
     */
    public long getJiveStudyDataID() {
        return jiveStudyDataID;
    }

    /**
     * @param jiveStudyDataID
     *            the jiveStudyDataID to set
     */
    public void setJiveStudyDataID(long jiveStudyDataID) {
        this.jiveStudyDataID = jiveStudyDataID;
    }

    /**
     * @return the jiveSeriesDataID
     */
    public long getJiveSeriesDataID() {
        return jiveSeriesDataID;
    }

    /**
     * @param jiveSeriesDataID
     *            the jiveSeriesDataID to set
     */
    public void setJiveSeriesDataID(long jiveSeriesDataID) {
        this.jiveSeriesDataID = jiveSeriesDataID;
    }

    /**
     * @return the referencedStudyInstanceUID
     */
    public String getReferencedStudyInstanceUID() {
        return referencedStudyInstanceUID;
    }

    /**
     * @param referencedStudyInstanceUID
     *            the referencedStudyInstanceUID to set
     */
    public void setReferencedStudyInstanceUID(String referencedStudyInstanceUID) {
        this.referencedStudyInstanceUID = referencedStudyInstanceUID;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the ReferencedSeriesSequence
     */
    public byte[] getReferencedSeriesSequence() {
        // Returns the held array itself, not a copy.
        return this.referencedSeriesSequence;
    }

    /**
     * @param referencedSeriesSequence
     *            the referencedSeriesSequence to set
     */
    public void setReferencedSeriesSequence(byte[] referencedSeriesSequence) {
        // Keeps the caller's array without copying.
        this.referencedSeriesSequence = referencedSeriesSequence;
    }

    /**
     * @return the dicomState
     */
    public boolean isDicomState() {
        return dicomState;
    }

    /**
     * @param dicomState
     *            the dicomState to set
     */
    public void setDicomState(boolean dicomState) {
        this.dicomState = dicomState;
    }

    /**
     * adds another SeriesInstanceUID
     * 
     * @param seriesInstanceUID
     */
    public void addAnnotatedSeries(String seriesInstanceUID) {
        // The set is created on the first add; repeated UIDs are kept once, and null is stored
        // like any other value.
        if (annotatedSeriesSet == null) {
            annotatedSeriesSet = new HashSet<String>();
        }
        annotatedSeriesSet.add(seriesInstanceUID);
    }

    /**
     * Returns all SeriesInstanceUIDs with annotations referenced in this
     * pressentation state
     * 
     * @return annotatedSeriesSet
     */
    public Set<String> getAnnotatedSeriesSet() {
        // Null until addAnnotatedSeries is first called; otherwise the live set, so the caller's
        // changes alter this object.
        return annotatedSeriesSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints only the database ID; two different states with the same ID print alike.
        return "PresentationStateInfo [jivePresentationDataID="
                + jivePresentationDataID + "]";
    }

}
