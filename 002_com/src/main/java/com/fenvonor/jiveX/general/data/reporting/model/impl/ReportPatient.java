/*
 * A serializable patient record for reports. It can be built empty, from a toolkit PatientModule,
 * or from any IReportPatient, and it converts back into a PatientModule or a PersonName. The
 * setter copies the birth date and passes it through DateUtils.setMinTime, and the getter hands
 * out a fresh copy, so callers never hold the stored Date. One static SimpleDateFormat is shared
 * by all instances, and every use of it is synchronized on the formatter. Two tests of sameness
 * exist: isSamePatient compares birth day text, names and patient ID, while equals compares the
 * exact birth date, names, patient ID, comments and sex.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.model.IReportPatient;
import com.fenvonor.tools.text.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportPatient implements IReportPatient, java.io.Serializable{
    
    private static final long serialVersionUID = -735405834087434L;
    /**
     * SimpleDateFormat is not thread-safe and this instance is static and shared, so every format
     * call below holds its lock.
     */
    private static final SimpleDateFormat birthDateFormat = 
                new SimpleDateFormat("yyyy-MM-dd");

    private JiveDataID jivePatientDataID;
    private String patientID;
    private String firstName;
    private String lastName;
    private Date birthDate;
    private String sex;
    private String otherPatientsName;
    private String otherPatientsId;
    private String patientComments;
    
    /**
     * Neither this field, issuerOfPatientID nor patientVerificationFlag is set by the
     * PatientModule constructor, and none of them is part of equals, hashCode or isSamePatient.
     */
    private long jivePatientVerificationID;
    private String issuerOfPatientID;
    private char patientVerificationFlag;
    
    public ReportPatient(){
        super();
    }
    
    /**
     * A null module leaves every field null. getPatientName() is dereferenced without a null
     * check, and other names, other IDs and comments are not copied.
     */
    public ReportPatient(PatientModule pm){
        super();
        if (pm != null) {
            setFirstName(pm.getPatientName().getGivenName());
            setLastName(pm.getPatientName().getFamilyName());
            // Goes through setBirthDate, so the module's date is copied and normalized like any
            // other input.
            setBirthDate(pm.getPatientBirthDateAsDate());
            setPatientID(pm.getPatientID());
            setSex(pm.getPatientSex());
        }
    }

    /**
     * The birth date is assigned directly from the getter instead of through setBirthDate, so
     * setMinTime is not applied here. Other names, other IDs and comments are not copied. A null
     * argument throws NullPointerException.
     */
    public ReportPatient(IReportPatient patient){
        super();
        this.birthDate=patient.getBirthDate();
        this.firstName=patient.getFirstName();
        this.jivePatientDataID=patient.getID();
        this.lastName=patient.getLastName();
        this.patientID=patient.getPatientID();
        this.sex=patient.getPatientSex();
        this.jivePatientVerificationID = patient.getJivePatientVerificationID();
        this.issuerOfPatientID = patient.getIssuerOfPatientID();
        this.patientVerificationFlag = patient.getPatientVerificationFlag();
    }

    public void setBirthDate(Date birthDate) {
        if (birthDate == null) {
            this.birthDate =null;
        }else{
        // Copying first means a later change to the caller's Date cannot alter this record; the
        // copy is then replaced by the result of DateUtils.setMinTime.
        this.birthDate = new Date(birthDate.getTime());
        this.birthDate = DateUtils.setMinTime(this.birthDate);
        }
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setID(JiveDataID id) {
        this.jivePatientDataID=id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Date getBirthDate() {
        // Returns a new Date each time, so changes a caller makes to the result do not reach the
        // stored value.
        return birthDate==null?null:new Date(birthDate.getTime());
    }

    public String getFirstName() {
        return firstName;
    }

    public JiveDataID getID() {
        return jivePatientDataID;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPatientID() {
        return patientID;
    }
    
    public String getPatientSex(){
        return this.sex;
    }

    @Override
    public String getOtherPatientsName() {
        return otherPatientsName;
    }

    public void setOtherPatientsName(String otherPatientsName){
        this.otherPatientsName=otherPatientsName;
    }

    @Override
    public String getOtherPatientsId() {
        return otherPatientsId;
    }
    
    public void setOtherPatientsId(String otherPatientsId){
        this.otherPatientsId=otherPatientsId;
    }

    @Override
    public String getPatientComments() {
        return this.patientComments;
    }
    
    public void setPatientComments(String patientComments){
        this.patientComments=patientComments;
    }

    public PatientModule getPatientModule(){
        PatientModule pm = new PatientModule();
        // Setters run in this order, and an InvalidDataException from one skips all that follow
        // it. For example, a rejected sex leaves ID, name and other IDs/names unset, yet the
        // partly filled module is still returned.
        try {
            pm.setPatientBirthDate(this.getBirthDate());
            pm.setPatientSex(this.getPatientSex());
            pm.setPatientID(this.getPatientID());
            pm.setPatientName(this.getPatientNameAsPersonName());
            pm.setOtherPatientIDs(this.getOtherPatientsId());
            pm.setOtherPatientNames(this.getOtherPatientsName());
        } catch (InvalidDataException e) {
          //ignore
        }
        return pm;
    }

    @Override
    public PersonName getPatientNameAsPersonName() {
        // Holds only the family and given names; no other name parts are set.
        PersonName pn = new PersonName();
        pn.setFamilyName(this.getLastName());
        pn.setGivenName(this.getFirstName());
     
        return pn;
    }

    @Override
    public String getIssuerOfPatientID() {
        return issuerOfPatientID;
    }
    
    public void setIssuerOfPatientID(String issuerOfPatientID){
        this.issuerOfPatientID=issuerOfPatientID;
    }

    public void setJivePatientVerificationID(long jivePatientVerificationID) {
        this.jivePatientVerificationID = jivePatientVerificationID;
    }

    @Override
    public long getJivePatientVerificationID() {
        return jivePatientVerificationID;
    }

    @Override
    public char getPatientVerificationFlag() {
        return this.patientVerificationFlag;
    }
    
    public void setPatientVerificationFlag(char patientVerificationFlag){
        this.patientVerificationFlag=patientVerificationFlag;
    }

    /**
     * Compares the birth day as yyyy-MM-dd text, so two dates on the same day with different times
     * match, while equals would say they differ. Sex, comments and verification data are ignored.
     */
    public boolean isSamePatient(ReportPatient other) {
        String birthday = null;
        // Formatting a null date throws, and the exception is caught and turned into a null text,
        // so a missing birth date takes part in the comparison as null.
        try{
            synchronized (birthDateFormat) {
                birthday = birthDateFormat.format(this.birthDate);
            }
        }catch(Exception e){
          birthday=null;  
        }
        
        String otherBDay=null;
        try{
            synchronized (birthDateFormat) {
                otherBDay=birthDateFormat.format(other.getBirthDate());
            }
        }catch(Exception e){
            otherBDay=null;
        }
        
        // Null on both sides counts as a match, but null on just one side does not.
        if (birthday == null) {
            if (otherBDay != null){
                return false;
            }
                
        } else if (!birthday.equals(otherBDay)){
            return false;
        }
        if (firstName == null) {
            if (other.firstName != null)
                return false;
        } else if (!firstName.equals(other.firstName))
            return false;
        if (lastName == null) {
            if (other.lastName != null)
                return false;
        } else if (!lastName.equals(other.lastName))
            return false;
        if (patientID == null) {
            if (other.patientID != null)
                return false;
        } else if (!patientID.equals(other.patientID))
            return false;
        
        
        return true;
    }
    
    /**
     * Uses the same six fields as equals, so records that differ only in other names/IDs, issuer
     * or verification data share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((birthDate == null) ? 0 : birthDate.hashCode());
        result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result + ((patientComments == null) ? 0 : patientComments.hashCode());
        result = prime * result + ((patientID == null) ? 0 : patientID.hashCode());
        result = prime * result + ((sex == null) ? 0 : sex.hashCode());
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ReportPatient other = (ReportPatient) obj;
        // Compares Date values to the millisecond, which is stricter than the day-level check in
        // isSamePatient.
        if (birthDate == null) {
            if (other.birthDate != null)
                return false;
        } else if (!birthDate.equals(other.birthDate))
            return false;
        if (firstName == null) {
            if (other.firstName != null)
                return false;
        } else if (!firstName.equals(other.firstName))
            return false;
        if (lastName == null) {
            if (other.lastName != null)
                return false;
        } else if (!lastName.equals(other.lastName))
            return false;
        if (patientComments == null) {
            if (other.patientComments != null)
                return false;
        } else if (!patientComments.equals(other.patientComments))
            return false;
        if (patientID == null) {
            if (other.patientID != null)
                return false;
        } else if (!patientID.equals(other.patientID))
            return false;
        if (sex == null) {
            if (other.sex != null)
                return false;
        } else if (!sex.equals(other.sex))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
     // Prints the text "null" when there is no birth date, and formats it under the shared
     // formatter's lock otherwise.
     String bdate ="null";
     if (this.getBirthDate()!=null){
         synchronized (birthDateFormat) {
             bdate = birthDateFormat.format(this.getBirthDate());
         }
     }
     return "["+this.getPatientID()+","+this.getLastName()+","+this.getFirstName()+","+bdate+"]";
    }
}
