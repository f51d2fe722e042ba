/*
 * Holds the parameters of a DICOM storage commitment SCP job (transaction ID, source, target, raw
 * DICOM info bytes and a PropertiesString of options) alongside the inherited job attributes.
 * Options go through the inherited setValue and getValue, while the other fields are read and
 * written directly in the inherited values map, where a null argument removes the entry instead of
 * storing it. Each constructor ends by installing an empty PropertiesString built with '%', and
 * getOptionProperties recreates one when the entry is missing, so that getter never returns null.
 * clone starts from a default instance, runs copyAttributes and then copies each field.
 */
package com.fenvonor.jiveX.general.data.job.storagecommitment;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.props.PropertiesString;

import java.util.Date;

public class DicomCommitmentSCPJobAttribute extends JiveXJobAttribute implements Cloneable{

    static final long serialVersionUID = 2222281913206532864L;

    public static final String DB_optionProperties  = "optionProperties";
    public static final String DB_transactionID  = "transactionID";
    public static final String DB_source = "source";
    public static final String DB_dicomInfo  = "dicomInfo";
    public static final String DB_target  = "target";

    public DicomCommitmentSCPJobAttribute() {
        constructorInit();
    }
    
    public DicomCommitmentSCPJobAttribute( String source, String target, String transactionID
    		,String username, JobProcessorDescription jobProcessorDescription,Date sceduledDate){
        // Only source is checked: a null source throws IllegalArgumentException after the
        // superclass constructor has run, while a null transactionID or target just leaves that
        // entry absent.
        super( username, jobProcessorDescription,sceduledDate);
        if (source == null ){
            throw new IllegalArgumentException("Illegal Value for  source. Value ist null or with length 0");
        }
        setTransactionID( transactionID);
        setTarget(target);
        setSource(source);
        // Runs after the setters, so the options entry is always a fresh empty PropertiesString
        // when the constructor returns.
        constructorInit();
    }

    private void constructorInit(){
        setOptionProperties(new PropertiesString('%'));
    }

    /**
     * Returns a copy of this <i>DicomCommitmentSCPJobAttribute</i> object
     * with a persistent value for each attribute.
     * 
     * @return
     *     Copy of this <i>DicomCommitmentSCPJobAttribute</i> object with a
     *     persistent value for each attribute.
     */
    public Object clone() {
        DicomCommitmentSCPJobAttribute job = new DicomCommitmentSCPJobAttribute();
        copyAttributes(job);
        job.setTransactionID( this.getTransactionID());
        job.setTarget(this.getTarget());
        job.setSource(this.getSource());
        // Hands the object returned by getOptionProperties to the copy, replacing the empty one
        // the default constructor put there.
        job.setOptionProperties( this.getOptionProperties());
        job.setDicomInfo(this.getDicomInfo());
        return job;
    }

    
    public PropertiesString getOptionProperties() {
        PropertiesString ps = (PropertiesString)getValue(DB_optionProperties);
        // When getValue yields nothing, an empty '%' PropertiesString is created and stored, so
        // callers can use the result without a null check.
        if ( ps == null){
            ps = new PropertiesString('%');
            setOptionProperties(ps);
        }
        return ps;
    }

    public void setOptionProperties(PropertiesString optionProperties) {
        setValue(DB_optionProperties,optionProperties);
    }

    ////// properties /////////////////////////////////////////////////////////////
    // A property may be set however you need them.
    // The following definition are just for the convenience of defining property get and set methods 

    public byte[] getDicomInfo() {
        return (byte[])values.get(DB_dicomInfo);
    }

    public void setDicomInfo(byte[] dicomInfo) {
        // Null removes the entry rather than putting null into the map; the String setters below
        // follow the same rule.
        if (dicomInfo != null )
            values.put(DB_dicomInfo,dicomInfo);
        else
            values.remove(DB_dicomInfo);
    }
    
    public String getTransactionID() {
        return (String)values.get(DB_transactionID);
    }

    public void setTransactionID(String transactionID) {
        if (transactionID != null )
            values.put(DB_transactionID,transactionID);
        else
            values.remove(DB_transactionID);
    }

    public String getTarget() {
        return (String)values.get(DB_target);
    }

    public void setTarget(String target) {
        if (target != null )
            values.put(DB_target,target);
        else
            values.remove(DB_target);
    }

 
    public String getSource() {
        return (String)values.get(DB_source);
    }

    public void setSource(String source) {
        if (source != null )
            values.put(DB_source,source);
        else
            values.remove(DB_source);
    }
     
    
    /**
     * Returns a String representation of theese job attributes.
     * @return
     *    a String representation of theese job attributes.
     */
    public String toString(){
        // Appends target, transactionID and source on separate lines after the inherited text; the
        // options and DICOM info bytes are not printed.
        StringBuffer returnString = new StringBuffer(super.toString());
        returnString.append("\nTarget: ").append(getTarget());
        returnString.append("\ntransactionID: ").append(getTransactionID());
        returnString.append("\nsource: ").append(getSource());
    	return returnString.toString();
    }


}
