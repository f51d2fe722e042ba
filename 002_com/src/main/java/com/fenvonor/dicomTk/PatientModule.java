package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepTM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/*
 * The patient module specifies the
 * Attributes that identify and describe the patient that is the subject of
 * a Study, an Equipment, or a Results. The Patient Module contains patient demographic information.
 */
public class PatientModule extends DicomModule {

    /* 
     * Cached values, filled lazily by the getters and reset by the
     * corresponding setters.
     */
    
    private String cachedPatientBirthdate = null;
    /**
     * The string and Date forms of the birth date are cached separately. Reading one never fills
     * the other, so both setters clear both fields together.
     */
    private Date cachedPatientBirthdateDate = null;
    
    /**
     * The string and PersonName forms of the name are cached separately. Both name setters clear
     * both fields so neither getter returns a value from before the last set.
     */
    private String cachedPatientName = null;
    private PersonName cachedPatientNamePN = null;
    
    /**
     * The DICOM tags which are copied by getCopy().
     */
    private static final List<DicomTag> tagList;
    static {
        // Only these tags are named to DicomElementList.getCopy. A tag read or written by this
        // class but not listed here, such as TAG_otherPatientIDsSequence, is not named to the
        // copy.
        tagList = new ArrayList<DicomTag>();
        tagList.add(BaseDicomTagNames.TAG_patientsName);
        tagList.add(BaseDicomTagNames.TAG_patientsID);
        tagList.add(BaseDicomTagNames.TAG_patientsBirthDate);
        tagList.add(BaseDicomTagNames.TAG_patientsSex);
        tagList.add(BaseDicomTagNames.TAG_referencedPatientSequence);
        tagList.add(BaseDicomTagNames.TAG_patientsBirthTime);
        tagList.add(BaseDicomTagNames.TAG_otherPatientIDs);
        tagList.add(BaseDicomTagNames.TAG_otherPatientNames);
        tagList.add(BaseDicomTagNames.TAG_ethnicGroup);
        tagList.add(BaseDicomTagNames.TAG_patientComments);
        tagList.add(BaseDicomTagNames.TAG_issuerOfPatientID);
    }
    

    /**
     * Creates a patient module on the given element list.
     */
    public PatientModule(DicomElementList dicomContent) {
        super(dicomContent);
    }
    
    
    /**
     * Creates a patient module from the given module.
     */
    public PatientModule(DicomModule dicomModule) {
        super(dicomModule);
    }
    
    
    public PatientModule() {}

    
    /**
     * Accessor method to get access to the patient's name.
     * @return the patient name.
     */
    public PersonName getPatientName() {
        // A missing name yields null, and null is never cached, so an absent name is read from the
        // element list again on every call.
        if (cachedPatientNamePN == null) {
            cachedPatientNamePN = getPersonName(BaseDicomTagNames.TAG_patientsName);
        }
        return cachedPatientNamePN;
    }

    /**
     * Returns the patient name as a string.
     */
    public String getPatientNameAsString() {
        // Like the PersonName form, a null result is not cached and is looked up again on the next
        // call.
        if (cachedPatientName == null) {
            cachedPatientName = getPersonNameAsString(BaseDicomTagNames.TAG_patientsName);
        }
        return cachedPatientName;
    }
    
    /**
     * This method sets the patient name. If the name parameter is null 
     * then no name is set.
     * @param  name  a name for or representing the patient.
     */
    public void setPatientName(PersonName name) throws InvalidDataException {
        // The caches are cleared before the null check. A null name therefore still drops the
        // cached values, while the stored element is left as it was.
        cachedPatientName = null;
        cachedPatientNamePN = null;
        // getDICOMString always writes five components, so a name with only family and given parts
        // is stored as "FAMILY^GIVEN^^^".
        if(name != null) insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_patientsName, name.getDICOMString()));
    }
    
    /**
     * Sets the patients name as a single string. The string must be 
     * in valid DICOM person name format.
     */
    public void setPatientName(String name) throws InvalidDataException {
        cachedPatientName = null;
        cachedPatientNamePN = null;
        // The string is stored exactly as given. It is not parsed or normalised to five
        // components.
        if(name != null) insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_patientsName, name));
    }
    
    /**
     * This method returns the patient ID.
     * @return patientID        string containing the patients ID.
     */
    public String getPatientID() {
        return getString(BaseDicomTagNames.TAG_patientsID);
    }
    
    
    /**
     * This method sets the patient ID.
     */
    public void setPatientID(String value) throws InvalidDataException {
        // Unlike setPatientName, there is no null check here; a null value is handed straight to
        // ValueRepLO.
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, value));
    }
    
    /**
     * Returns the patients birthday as a string represented in DICOM date format (YYYYMMDD).
     * @return String the birthday of the patient in the DICOM DA format or null if no date available. 
     */
    public String getPatientBirthDate() {
        // A missing birth date returns null and is not cached. complementMendatoryFields relies on
        // this null to detect the missing date.
        if (cachedPatientBirthdate == null) {
            cachedPatientBirthdate = getString(BaseDicomTagNames.TAG_patientsBirthDate);
        }
        return cachedPatientBirthdate;
    }
    
    
    /**
     * Returns the patients birthday as a standard Date object.
     * @return Date The birthday of the patient or null if no date available. 
     */
    public Date getPatientBirthDateAsDate() {
        if (cachedPatientBirthdateDate == null) {
            cachedPatientBirthdateDate = getDate(BaseDicomTagNames.TAG_patientsBirthDate);
        }
        return cachedPatientBirthdateDate;
    }
    
    /**
     * Sets the patients birth date object.
     *
     */
    public void setPatientBirthDate(Date date) {
        // Both caches are cleared before the element is written, so the next read of either form
        // goes back to the element list.
        cachedPatientBirthdate = null;
        cachedPatientBirthdateDate = null;
        insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_patientsBirthDate, date));
    }
    
    /**
     * Sets the patients birth date object.
     *
     */
    public void setPatientBirthDate(String date) throws InvalidDataException {
        // If ValueRepDA rejects the string, the caches are already cleared and the previous
        // element stays. The getters then re-read that element.
        cachedPatientBirthdate = null;
        cachedPatientBirthdateDate = null;
        insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_patientsBirthDate, date));
    }
    
    /**
     * Returns the patients birth time as a String represented in DICOM time format (HHMMSS.FFFFFF).
     * @return String the birthtime of the patient in the DICOM TM format or null if no time available. 
     */
    public String getPatientBirthTime() {
        // Birth time is never cached. Every call reads the element list.
        return getString(BaseDicomTagNames.TAG_patientsBirthTime);
    }
    
    
    /**
     * Returns the patients birth time as a standard Date object.
     * @return Date The birthtime of the patient or null if no time available. 
     */
    public Date getPatientBirthTimeAsDate() {
        return getDate(BaseDicomTagNames.TAG_patientsBirthTime);
    }
    
    /**
     * Sets the patients birth time
     */
    public void setPatientBirthTime(Date date) {
        insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_patientsBirthTime, date));
    }
    
    /**
     * Sets the patients birth time
     */
    public void setPatientBirthTime(String date) throws InvalidDataException {
        insertDicomElement(new ValueRepTM(DicomTagNames.TAG_patientsBirthTime, date));
    }
    
    /**
     * This method returns the patients sex.
     * Values of this string are defined as follows:
     * <p><code>M</code> = male <br>
     * <code>F</code> = female <br>
     * <code>O</code> = other
     * @return String patient sex value
     */
    public String getPatientSex() {
        return getString(BaseDicomTagNames.TAG_patientsSex);
    }
    
    /**
     * Sets the patients sex.<BR>
     * Values of this string are defined as follows:
     * <p><code>M</code> = male <br>
     * <code>F</code> = female <br>
     * <code>O</code> = other
     */
    public void setPatientSex(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_patientsSex, value));
    }
    
    /**
     * This method returns the patient's string containing other 
     * identification numbers.
     */
    public String getOtherPatientIDs() {
        return getValueAsString(BaseDicomTagNames.TAG_otherPatientIDs);
    }
    
    /**
     * This method sets the patient's string containing other 
     * identification numbers.
     */
    public void setOtherPatientIDs(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_otherPatientIDs, value));
    }
    
    /**
     * This method returns the sequence containing other 
     * patient identification numbers.
     */
    public ValueRepSQ getOtherPatientIDsSequence() {
        return getSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence);
    }
    
    /**
     * This method sets the sequence of other 
     * patient identification numbers.
     */
    public void setOtherPatientIDsSequence(ValueRepSQ sequence) {
        // The sequence is inserted under whatever tag it carries. Nothing here checks that it is
        // TAG_otherPatientIDsSequence.
        insertDicomElement(sequence);
    }
        
    /**
     * This method returns the patient's string containing other 
     * patient names.
     */
    public String getOtherPatientNames() {
        return getValueAsString(BaseDicomTagNames.TAG_otherPatientNames);
    }
    
    /**
     * This method sets the patient's string containing other 
     * patient names.
     */
    public void setOtherPatientNames(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_otherPatientNames, value));
    }
    
    /**
     * This method returns the patient's string containing the 
     * issuer of patient ID.
     */
    public String getIssuerOfPatientID() {
        return getValueAsString(BaseDicomTagNames.TAG_issuerOfPatientID);
    }
    
    /**
     * This method sets the patient's string containing the 
     * issuer of patient ID.
     */
    public void setIssuerOfPatientID(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_issuerOfPatientID, value));
    }
    
    /**
     * Writes placeholders for exactly the four attributes isValid checks: empty name, ID and birth
     * date, and sex "O".
     */
    public void createDefaultModule() throws InvalidDataException {
        setPatientName("");
        setPatientID("");
        setPatientBirthDate("");
        setPatientSex("O");
    }
    
    /**
     * Adds the mandatory patient attributes that are missing.
     */
    public void complementMendatoryFields() throws InvalidDataException {
        // Name, ID and sex are only added when absent, through addAttribute. The birth date is
        // tested through the getter instead and gets the concrete value 19000101 (YYYYMMDD) rather
        // than an empty attribute.
        if (!contents.hasDicomElement(BaseDicomTagNames.TAG_patientsName)) {
            contents.addAttribute(BaseDicomTagNames.TAG_patientsName);
        }
        if (!contents.hasDicomElement(BaseDicomTagNames.TAG_patientsID)) {
            contents.addAttribute(BaseDicomTagNames.TAG_patientsID);
        }
        if (getPatientBirthDate() == null) {
            setPatientBirthDate("19000101");
        }
        if (!contents.hasDicomElement(BaseDicomTagNames.TAG_patientsSex)) {
            contents.addAttribute(BaseDicomTagNames.TAG_patientsSex);
        }
    }
    

    /**
     * Checks presence only, not content, so the empty placeholders from createDefaultModule pass.
     * The && chain stops testing after the first missing tag.
     */
    public boolean isValid() {
        // check for mendatory tags
        boolean returnValue = true;
        returnValue = returnValue && contents.hasDicomElement(BaseDicomTagNames.TAG_patientsName);
        returnValue = returnValue && contents.hasDicomElement(BaseDicomTagNames.TAG_patientsID);
        returnValue = returnValue && contents.hasDicomElement(BaseDicomTagNames.TAG_patientsBirthDate);
        returnValue = returnValue && contents.hasDicomElement(BaseDicomTagNames.TAG_patientsSex);
        
        return returnValue;
    }
    
    /**
     * This method returns a copy of this module. 
     */
    public PatientModule getCopy() {
        // The static tag list is wrapped in a new Vector on each call, so the shared list itself
        // is not passed on. The copy is a new module with its own empty caches.
        return new PatientModule(DicomElementList.getCopy(getDicomElementList(), new Vector(tagList)));
    }
    
    /**
     * Copies the patient data of the given module into this module by overwriting all the values.
     */
    public void replace(PatientModule patientModule) throws InvalidDataException{
        // Seven attributes are copied: each is set from the other module, or removed here when the
        // other module has none. Issuer of patient ID, ethnic group, comments and the referenced
        // patient sequence are left untouched.
        String value;
        // Set the patient name
        value = patientModule.getPatientNameAsString();
        if(value != null){
            setPatientName(value);
        }
        else{
            cachedPatientName = null;
            cachedPatientNamePN = null;
            removeDicomElement(DicomTagNames.TAG_patientsName);
        }
        // Set the patient ID
        value = patientModule.getPatientID();
        if(value != null){
            setPatientID(value);
        }
        else{
            removeDicomElement(DicomTagNames.TAG_patientsID);
        }
        // Set the patient birth date
        value = patientModule.getPatientBirthDate();
        if(value != null){
            setPatientBirthDate(value);
        }
        else{
            cachedPatientBirthdate = null;
            cachedPatientBirthdateDate = null;
            removeDicomElement(DicomTagNames.TAG_patientsBirthDate);
        }
        // Set the patient birth time
        value = patientModule.getPatientBirthTime();
        if(value != null){
            setPatientBirthTime(value);
        }
        else{
            removeDicomElement(DicomTagNames.TAG_patientsBirthTime);
        }
        // Set the patient sex
        value = patientModule.getPatientSex();
        if(value != null){
            setPatientSex(value);
        }
        else{
            removeDicomElement(DicomTagNames.TAG_patientsSex);
        }
        // Set other patient IDs
        value = patientModule.getOtherPatientIDs();
        if(value != null){
            setOtherPatientIDs(value);
        }
        else{
            removeDicomElement(DicomTagNames.TAG_otherPatientIDs);
        }
        // Set other patient names
        value = patientModule.getOtherPatientNames();
        if(value != null){
            setOtherPatientNames(value);
        }
        else{
            removeDicomElement(DicomTagNames.TAG_otherPatientNames);
        }
        
    }
    
    /**
     * Compares if the two objects are equal.
     */
    @Override
    public boolean equals(Object obj){
        
        // A null argument also fails instanceof and returns false.
        if(obj instanceof PatientModule == false){
            return false;
        }
        
        PatientModule other = (PatientModule) obj;
        
        // compare the tag values
        if(!equals(getPatientNameAsString(), other.getPatientNameAsString())) return false;
        // Compares the same seven attributes that replace copies. Each is compared as a string, so
        // two modules that hold the same date in different forms are not equal.
        if(!equals(getPatientID(), other.getPatientID())) return false;
        if(!equals(getPatientBirthDate(), other.getPatientBirthDate())) return false;
        if(!equals(getPatientBirthTime(), other.getPatientBirthTime())) return false;
        if(!equals(getPatientSex(), other.getPatientSex())) return false;
        if(!equals(getOtherPatientIDs(), other.getOtherPatientIDs())) return false;
        if(!equals(getOtherPatientNames(), other.getOtherPatientNames())) return false;
        
        return true;
    }

    @Override
    public int hashCode(){
        // Built from the same seven attributes that equals compares.
        return java.util.Objects.hash(getPatientNameAsString(), getPatientID(), getPatientBirthDate(),
                getPatientBirthTime(), getPatientSex(), getOtherPatientIDs(), getOtherPatientNames());
    }
    
    /**
     * Null-safe string equality: two nulls are equal, one null against a value is not.
     */
    private final static boolean equals(String string1, String string2){
        if(string1 == null){
            if(string2 == null) return true;
            else return false;
        }
        else{
            if(string2 == null) return false;
            return string1.equals(string2);
        }
    }
}
