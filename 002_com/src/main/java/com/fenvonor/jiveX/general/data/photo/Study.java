/*
 * Holds the metadata sent with a study image: study, series and instance identifiers, plus device,
 * institution, patient, timing, physician and procedure details and free key/value extras. It is a
 * named XML type rather than a root element, so it travels inside requests such as saveStudyImage
 * or through ObjectFactory.createStudy. JAXB reads and writes the fields directly and emits them
 * in propOrder sequence. The accessors are plain pass-throughs with no validation, so any string,
 * including null or empty, is accepted and passed along unchanged.
 */
package com.fenvonor.jiveX.general.data.photo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Study", propOrder = {
    "studyInstanceUID",
    "seriesInstanceUID",
    "sopInstanceUID",
    "sopClassUID",
    "deviceSerialNumber",
    "deviceID",
    "deviceDescription",
    "softwareVersions",
    "institutionName",
    "institutionAddress",
    "institutionalDepartmentName",
    "stationName",
    "patientName",
    "patientId",
    "dateOfBirth",
    "gender",
    "alternativePatientId1",
    "alternativePatientId2",
    "patientNameAtBirth",
    "studyID",
    "studyDate",
    "studyTime",
    "studyDescription",
    "accessionNumber",
    "seriesNumber",
    "seriesDate",
    "seriesTime",
    "modality",
    "seriesDescription",
    "instanceNumber",
    "imageComments",
    "instanceCreationDate",
    "instanceCreationTime",
    "contentDate",
    "contentTime",
    "referringPhysicianName",
    "nameOfPhysiciansReadingStudy",
    "performingPhysicianName",
    "performedStationAETitle",
    "performedStationName",
    "performedLocation",
    "performedProcedureStepStartDate",
    "performedProcedureStepStartTime",
    "laterality",
    "admissionID",
    "issuerOfPatientId",
    "customValue"
})
public class Study {

    // Only the three instance UIDs carry required = true, which becomes minOccurs=1 in a schema
    // derived from this class. JAXB does not enforce this by itself, so a null UID is simply left
    // out of the XML when marshalling.
    @XmlElement(name = "StudyInstanceUID", required = true)
    protected String studyInstanceUID;
    @XmlElement(name = "SeriesInstanceUID", required = true)
    protected String seriesInstanceUID;
    @XmlElement(name = "SOPInstanceUID", required = true)
    protected String sopInstanceUID;
    // All the remaining elements are optional. An absent element unmarshals to null, and a null
    // field is omitted on output rather than written as an empty element.
    @XmlElement(name = "SOPClassUID")
    protected String sopClassUID;
    @XmlElement(name = "DeviceSerialNumber")
    protected String deviceSerialNumber;
    @XmlElement(name = "DeviceID")
    protected String deviceID;
    @XmlElement(name = "DeviceDescription")
    protected String deviceDescription;
    @XmlElement(name = "SoftwareVersions")
    protected String softwareVersions;
    @XmlElement(name = "InstitutionName")
    protected String institutionName;
    @XmlElement(name = "InstitutionAddress")
    protected String institutionAddress;
    @XmlElement(name = "InstitutionalDepartmentName")
    protected String institutionalDepartmentName;
    @XmlElement(name = "StationName")
    protected String stationName;
    // The patient identity fields below are separate strings with no link between them; nothing
    // here checks that patientId, the alternative ids and issuerOfPatientId agree.
    @XmlElement(name = "PatientName")
    protected String patientName;
    @XmlElement(name = "PatientId")
    protected String patientId;
    // Dates and times throughout this class are kept as raw strings with no parsing or format
    // check, so callers get back whatever text the sender supplied.
    @XmlElement(name = "DateOfBirth")
    protected String dateOfBirth;
    @XmlElement(name = "Gender")
    protected String gender;
    @XmlElement(name = "AlternativePatientId1")
    protected String alternativePatientId1;
    @XmlElement(name = "AlternativePatientId2")
    protected String alternativePatientId2;
    @XmlElement(name = "PatientNameAtBirth")
    protected String patientNameAtBirth;
    @XmlElement(name = "StudyID")
    protected String studyID;
    @XmlElement(name = "StudyDate")
    protected String studyDate;
    @XmlElement(name = "StudyTime")
    protected String studyTime;
    @XmlElement(name = "StudyDescription")
    protected String studyDescription;
    @XmlElement(name = "AccessionNumber")
    protected String accessionNumber;
    // SeriesNumber and InstanceNumber are boxed Integers, so a missing element can be told apart
    // from zero. Unboxing a null getter result into an int throws NullPointerException when the
    // element was absent.
    @XmlElement(name = "SeriesNumber")
    protected Integer seriesNumber;
    @XmlElement(name = "SeriesDate")
    protected String seriesDate;
    @XmlElement(name = "SeriesTime")
    protected String seriesTime;
    // Stored as free text; no list of allowed modality codes is checked.
    @XmlElement(name = "Modality")
    protected String modality;
    @XmlElement(name = "SeriesDescription")
    protected String seriesDescription;
    // Same nullable Integer handling as seriesNumber. The value is not range-checked, so zero or
    // negative numbers pass through.
    @XmlElement(name = "InstanceNumber")
    protected Integer instanceNumber;
    @XmlElement(name = "ImageComments")
    protected String imageComments;
    @XmlElement(name = "InstanceCreationDate")
    protected String instanceCreationDate;
    @XmlElement(name = "InstanceCreationTime")
    protected String instanceCreationTime;
    @XmlElement(name = "ContentDate")
    protected String contentDate;
    @XmlElement(name = "ContentTime")
    protected String contentTime;
    @XmlElement(name = "ReferringPhysicianName")
    protected String referringPhysicianName;
    @XmlElement(name = "NameOfPhysiciansReadingStudy")
    protected String nameOfPhysiciansReadingStudy;
    @XmlElement(name = "PerformingPhysicianName")
    protected String performingPhysicianName;
    @XmlElement(name = "PerformedStationAETitle")
    protected String performedStationAETitle;
    @XmlElement(name = "PerformedStationName")
    protected String performedStationName;
    @XmlElement(name = "PerformedLocation")
    protected String performedLocation;
    @XmlElement(name = "PerformedProcedureStepStartDate")
    protected String performedProcedureStepStartDate;
    @XmlElement(name = "PerformedProcedureStepStartTime")
    protected String performedProcedureStepStartTime;
    // Also free text: any value, including an empty string, is written out as given.
    @XmlElement(name = "Laterality")
    protected String laterality;
    @XmlElement(name = "AdmissionID")
    protected String admissionID;
    @XmlElement(name = "IssuerOfPatientId")
    protected String issuerOfPatientId;
    // Zero or more CustomValue elements, one per KeyValuePair. The field has no setter and is
    // filled through the list returned by getCustomValue().
    @XmlElement(name = "CustomValue")
    protected List<KeyValuePair> customValue;

    // The getters and setters below only read or replace a field; none of them copies, trims or
    // checks its value.
    public String getStudyInstanceUID() {
        return studyInstanceUID;
    }

    // The three UID setters are the only way to fill the required elements before marshalling.
    // There is no constructor that takes them, so a fresh Study starts with all three null.
    public void setStudyInstanceUID(String value) {
        this.studyInstanceUID = value;
    }

    public String getSeriesInstanceUID() {
        return seriesInstanceUID;
    }

    public void setSeriesInstanceUID(String value) {
        this.seriesInstanceUID = value;
    }

    // The accessor names use uppercase SOP while the field is sopInstanceUID. Because access is by
    // field, the XML binding follows the field and its @XmlElement name, not these method names.
    public String getSOPInstanceUID() {
        return sopInstanceUID;
    }

    public void setSOPInstanceUID(String value) {
        this.sopInstanceUID = value;
    }

    public String getSOPClassUID() {
        return sopClassUID;
    }

    public void setSOPClassUID(String value) {
        this.sopClassUID = value;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String value) {
        this.deviceSerialNumber = value;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String value) {
        this.deviceID = value;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String value) {
        this.deviceDescription = value;
    }

    public String getSoftwareVersions() {
        return softwareVersions;
    }

    public void setSoftwareVersions(String value) {
        this.softwareVersions = value;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String value) {
        this.institutionName = value;
    }

    public String getInstitutionAddress() {
        return institutionAddress;
    }

    public void setInstitutionAddress(String value) {
        this.institutionAddress = value;
    }

    public String getInstitutionalDepartmentName() {
        return institutionalDepartmentName;
    }

    public void setInstitutionalDepartmentName(String value) {
        this.institutionalDepartmentName = value;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String value) {
        this.stationName = value;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String value) {
        this.patientName = value;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String value) {
        this.patientId = value;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String value) {
        this.dateOfBirth = value;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String value) {
        this.gender = value;
    }

    public String getAlternativePatientId1() {
        return alternativePatientId1;
    }

    public void setAlternativePatientId1(String value) {
        this.alternativePatientId1 = value;
    }

    public String getAlternativePatientId2() {
        return alternativePatientId2;
    }

    public void setAlternativePatientId2(String value) {
        this.alternativePatientId2 = value;
    }

    public String getPatientNameAtBirth() {
        return patientNameAtBirth;
    }

    public void setPatientNameAtBirth(String value) {
        this.patientNameAtBirth = value;
    }

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String value) {
        this.studyID = value;
    }

    public String getStudyDate() {
        return studyDate;
    }

    // Nothing ties studyDate and studyTime together, so either may be set without the other.
    public void setStudyDate(String value) {
        this.studyDate = value;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String value) {
        this.studyTime = value;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public void setStudyDescription(String value) {
        this.studyDescription = value;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String value) {
        this.accessionNumber = value;
    }

    // Returns null when SeriesNumber was absent from the XML or was never set.
    public Integer getSeriesNumber() {
        return seriesNumber;
    }

    // Passing null removes the SeriesNumber element from the next marshalled output.
    public void setSeriesNumber(Integer value) {
        this.seriesNumber = value;
    }

    public String getSeriesDate() {
        return seriesDate;
    }

    public void setSeriesDate(String value) {
        this.seriesDate = value;
    }

    public String getSeriesTime() {
        return seriesTime;
    }

    public void setSeriesTime(String value) {
        this.seriesTime = value;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String value) {
        this.modality = value;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(String value) {
        this.seriesDescription = value;
    }

    public Integer getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(Integer value) {
        this.instanceNumber = value;
    }

    public String getImageComments() {
        return imageComments;
    }

    public void setImageComments(String value) {
        this.imageComments = value;
    }

    public String getInstanceCreationDate() {
        return instanceCreationDate;
    }

    public void setInstanceCreationDate(String value) {
        this.instanceCreationDate = value;
    }

    public String getInstanceCreationTime() {
        return instanceCreationTime;
    }

    public void setInstanceCreationTime(String value) {
        this.instanceCreationTime = value;
    }

    public String getContentDate() {
        return contentDate;
    }

    public void setContentDate(String value) {
        this.contentDate = value;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String value) {
        this.contentTime = value;
    }

    public String getReferringPhysicianName() {
        return referringPhysicianName;
    }

    public void setReferringPhysicianName(String value) {
        this.referringPhysicianName = value;
    }

    public String getNameOfPhysiciansReadingStudy() {
        return nameOfPhysiciansReadingStudy;
    }

    public void setNameOfPhysiciansReadingStudy(String value) {
        this.nameOfPhysiciansReadingStudy = value;
    }

    public String getPerformingPhysicianName() {
        return performingPhysicianName;
    }

    public void setPerformingPhysicianName(String value) {
        this.performingPhysicianName = value;
    }

    public String getPerformedStationAETitle() {
        return performedStationAETitle;
    }

    public void setPerformedStationAETitle(String value) {
        this.performedStationAETitle = value;
    }

    public String getPerformedStationName() {
        return performedStationName;
    }

    public void setPerformedStationName(String value) {
        this.performedStationName = value;
    }

    public String getPerformedLocation() {
        return performedLocation;
    }

    public void setPerformedLocation(String value) {
        this.performedLocation = value;
    }

    public String getPerformedProcedureStepStartDate() {
        return performedProcedureStepStartDate;
    }

    public void setPerformedProcedureStepStartDate(String value) {
        this.performedProcedureStepStartDate = value;
    }

    
    // Paired in meaning with performedProcedureStepStartDate but stored independently, so setting
    // one leaves the other untouched.
    public String getPerformedProcedureStepStartTime() {
        return performedProcedureStepStartTime;
    }

    public void setPerformedProcedureStepStartTime(String value) {
        this.performedProcedureStepStartTime = value;
    }


    public String getLaterality() {
        return laterality;
    }

    public void setLaterality(String value) {
        this.laterality = value;
    }

    public String getAdmissionID() {
        return admissionID;
    }

    public void setAdmissionID(String value) {
        this.admissionID = value;
    }

    public String getIssuerOfPatientId() {
        return issuerOfPatientId;
    }

    public void setIssuerOfPatientId(String value) {
        this.issuerOfPatientId = value;
    }
    
    // Creates the list on first access, so callers never see null and can add items directly, as
    // in study.getCustomValue().add(pair). The returned object is the live field, not a copy, so
    // additions and removals change what gets marshalled. The field stays null until this call or
    // until unmarshalling fills it, and JAXB writes no CustomValue elements for either a null or
    // an empty list.
    public List<KeyValuePair> getCustomValue() {
        if (customValue == null) {
            customValue = new ArrayList<KeyValuePair>();
        }
        // Because the field is returned after the null check, a list that JAXB filled during
        // unmarshalling is handed back as it is rather than replaced.
        return this.customValue;
    }

}
