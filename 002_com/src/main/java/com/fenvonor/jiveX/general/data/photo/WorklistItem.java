package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorklistItem complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="WorklistItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TableName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PatientName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PatientId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="IssuerOfPatientId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DateOfBirth" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Gender" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AlternativePatientId1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AlternativePatientId2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PatientNameAtBirth" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AccessionNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReferringPhysicianName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="StudyDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InstitutionalDepartmentName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PerformingPhysicianName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="StudyInstanceUID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RequestingPhysicianName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Modality" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledStationAETitle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledStationName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledProcedureStepLocation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledProcedureStepStartDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledProcedureStepEndDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledProcedureStepStartTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AdmissionID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledPerformingPhysiciansName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ScheduledProcedureStepDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorklistItem", propOrder = {
    "tableName",
    "patientName",
    "patientId",
    "issuerOfPatientId",
    "dateOfBirth",
    "gender",
    "alternativePatientId1",
    "alternativePatientId2",
    "patientNameAtBirth",
    "accessionNumber",
    "referringPhysicianName",
    "studyDescription",
    "institutionalDepartmentName",
    "performingPhysicianName",
    "studyInstanceUID",
    "requestingPhysicianName",
    "modality",
    "scheduledStationAETitle",
    "scheduledStationName",
    "scheduledProcedureStepLocation",
    "scheduledProcedureStepStartDate",
    "scheduledProcedureStepEndDate",
    "scheduledProcedureStepStartTime",
    "admissionID",
    "scheduledPerformingPhysiciansName",
    "scheduledProcedureStepDescription"
})
public class WorklistItem {

    // Access is FIELD, so JAXB reads and writes these fields directly and the getters and setters
    // play no part in marshalling. Every field name must appear exactly once in propOrder, or
    // building the JAXB context fails. Output element order follows propOrder, not the order of
    // the declarations.
    @XmlElement(name = "TableName")
    protected String tableName;
    // The name attribute, not the field name, fixes the XML element, and matching is
    // case-sensitive. Every element is optional: a null field is left out on output, and a missing
    // element reads back as null.
    @XmlElement(name = "PatientName")
    protected String patientName;
    // An empty string is still written as an empty element. Only null removes the element from the
    // message, and the receiving side can tell the two apart.
    @XmlElement(name = "PatientId")
    protected String patientId;
    // IssuerOfPatientId is carried separately from PatientId. Nothing here ties the two together
    // or requires one when the other is set.
    @XmlElement(name = "IssuerOfPatientId")
    protected String issuerOfPatientId;
    // DateOfBirth is a plain string. No date format is parsed or checked here, so whatever text is
    // set is sent unchanged. The same holds for the scheduled date and time fields.
    @XmlElement(name = "DateOfBirth")
    protected String dateOfBirth;
    // Any string is accepted. No list of allowed values is enforced on this side.
    @XmlElement(name = "Gender")
    protected String gender;
    // The two alternative IDs are independent. The second may be set while the first is null, in
    // which case the first is simply absent from the XML.
    @XmlElement(name = "AlternativePatientId1")
    protected String alternativePatientId1;
    @XmlElement(name = "AlternativePatientId2")
    protected String alternativePatientId2;
    @XmlElement(name = "PatientNameAtBirth")
    protected String patientNameAtBirth;
    // Kept as text, so leading zeros and letters survive a round trip unchanged.
    @XmlElement(name = "AccessionNumber")
    protected String accessionNumber;
    @XmlElement(name = "ReferringPhysicianName")
    protected String referringPhysicianName;
    @XmlElement(name = "StudyDescription")
    protected String studyDescription;
    @XmlElement(name = "InstitutionalDepartmentName")
    protected String institutionalDepartmentName;
    @XmlElement(name = "PerformingPhysicianName")
    protected String performingPhysicianName;
    // Stored as text with no length or character check here.
    @XmlElement(name = "StudyInstanceUID")
    protected String studyInstanceUID;
    @XmlElement(name = "RequestingPhysicianName")
    protected String requestingPhysicianName;
    @XmlElement(name = "Modality")
    protected String modality;
    // The element name differs from the field only in its first letter. The rest of the
    // capitalisation must stay exactly as written.
    @XmlElement(name = "ScheduledStationAETitle")
    protected String scheduledStationAETitle;
    @XmlElement(name = "ScheduledStationName")
    protected String scheduledStationName;
    @XmlElement(name = "ScheduledProcedureStepLocation")
    protected String scheduledProcedureStepLocation;
    // Start date, end date and start time are three unrelated strings. Nothing checks that the end
    // follows the start or that the time belongs to either date.
    @XmlElement(name = "ScheduledProcedureStepStartDate")
    protected String scheduledProcedureStepStartDate;
    @XmlElement(name = "ScheduledProcedureStepEndDate")
    protected String scheduledProcedureStepEndDate;
    @XmlElement(name = "ScheduledProcedureStepStartTime")
    protected String scheduledProcedureStepStartTime;
    // The element is AdmissionID with a capital D, while PatientId uses Id. XML names are matched
    // case by case, so both spellings must be kept as they stand.
    @XmlElement(name = "AdmissionID")
    protected String admissionID;
    // This element name has the plural Physicians, unlike the other physician fields, and must
    // stay that way to match.
    @XmlElement(name = "ScheduledPerformingPhysiciansName")
    protected String scheduledPerformingPhysiciansName;
    // Last in propOrder, so when present this element is always written after all the others.
    @XmlElement(name = "ScheduledProcedureStepDescription")
    protected String scheduledProcedureStepDescription;

    /**
     * Gets the value of the tableName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTableName() {
        // Getters return null for any element absent from the received XML, so callers must allow
        // for null on every field.
        return tableName;
    }

    /**
     * Sets the value of the tableName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTableName(String value) {
        // Setters store the reference as given, with no check or trimming. Passing null clears the
        // value and drops the element from the next message.
        this.tableName = value;
    }

    /**
     * Gets the value of the patientName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPatientName() {
        return patientName;
    }

    /**
     * Sets the value of the patientName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPatientName(String value) {
        // No field access is synchronized. An instance filled in on one thread and read on another
        // needs outside synchronization.
        this.patientName = value;
    }

    /**
     * Gets the value of the patientId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPatientId() {
        return patientId;
    }

    /**
     * Sets the value of the patientId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPatientId(String value) {
        this.patientId = value;
    }

    /**
     * Gets the value of the issuerOfPatientId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIssuerOfPatientId() {
        return issuerOfPatientId;
    }

    /**
     * Sets the value of the issuerOfPatientId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIssuerOfPatientId(String value) {
        this.issuerOfPatientId = value;
    }

    /**
     * Gets the value of the dateOfBirth property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Sets the value of the dateOfBirth property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDateOfBirth(String value) {
        this.dateOfBirth = value;
    }

    /**
     * Gets the value of the gender property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGender() {
        return gender;
    }

    /**
     * Sets the value of the gender property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGender(String value) {
        this.gender = value;
    }

    /**
     * Gets the value of the alternativePatientId1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAlternativePatientId1() {
        return alternativePatientId1;
    }

    /**
     * Sets the value of the alternativePatientId1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAlternativePatientId1(String value) {
        this.alternativePatientId1 = value;
    }

    /**
     * Gets the value of the alternativePatientId2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAlternativePatientId2() {
        return alternativePatientId2;
    }

    /**
     * Sets the value of the alternativePatientId2 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAlternativePatientId2(String value) {
        this.alternativePatientId2 = value;
    }

    /**
     * Gets the value of the patientNameAtBirth property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPatientNameAtBirth() {
        return patientNameAtBirth;
    }

    /**
     * Sets the value of the patientNameAtBirth property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPatientNameAtBirth(String value) {
        this.patientNameAtBirth = value;
    }

    /**
     * Gets the value of the accessionNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAccessionNumber() {
        return accessionNumber;
    }

    /**
     * Sets the value of the accessionNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAccessionNumber(String value) {
        this.accessionNumber = value;
    }

    /**
     * Gets the value of the referringPhysicianName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getReferringPhysicianName() {
        return referringPhysicianName;
    }

    /**
     * Sets the value of the referringPhysicianName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setReferringPhysicianName(String value) {
        this.referringPhysicianName = value;
    }

    /**
     * Gets the value of the studyDescription property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStudyDescription() {
        return studyDescription;
    }

    /**
     * Sets the value of the studyDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStudyDescription(String value) {
        this.studyDescription = value;
    }

    /**
     * Gets the value of the institutionalDepartmentName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInstitutionalDepartmentName() {
        return institutionalDepartmentName;
    }

    /**
     * Sets the value of the institutionalDepartmentName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInstitutionalDepartmentName(String value) {
        this.institutionalDepartmentName = value;
    }

    /**
     * Gets the value of the performingPhysicianName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPerformingPhysicianName() {
        return performingPhysicianName;
    }

    /**
     * Sets the value of the performingPhysicianName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPerformingPhysicianName(String value) {
        this.performingPhysicianName = value;
    }

    /**
     * Gets the value of the studyInstanceUID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStudyInstanceUID() {
        return studyInstanceUID;
    }

    /**
     * Sets the value of the studyInstanceUID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStudyInstanceUID(String value) {
        this.studyInstanceUID = value;
    }

    /**
     * Gets the value of the requestingPhysicianName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRequestingPhysicianName() {
        return requestingPhysicianName;
    }

    /**
     * Sets the value of the requestingPhysicianName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRequestingPhysicianName(String value) {
        this.requestingPhysicianName = value;
    }

    /**
     * Gets the value of the modality property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModality() {
        return modality;
    }

    /**
     * Sets the value of the modality property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModality(String value) {
        this.modality = value;
    }

    /**
     * Gets the value of the scheduledStationAETitle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledStationAETitle() {
        return scheduledStationAETitle;
    }

    /**
     * Sets the value of the scheduledStationAETitle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledStationAETitle(String value) {
        this.scheduledStationAETitle = value;
    }

    /**
     * Gets the value of the scheduledStationName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledStationName() {
        return scheduledStationName;
    }

    /**
     * Sets the value of the scheduledStationName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledStationName(String value) {
        this.scheduledStationName = value;
    }

    /**
     * Gets the value of the scheduledProcedureStepLocation property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledProcedureStepLocation() {
        return scheduledProcedureStepLocation;
    }

    /**
     * Sets the value of the scheduledProcedureStepLocation property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledProcedureStepLocation(String value) {
        this.scheduledProcedureStepLocation = value;
    }

    /**
     * Gets the value of the scheduledProcedureStepStartDate property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledProcedureStepStartDate() {
        return scheduledProcedureStepStartDate;
    }

    /**
     * Sets the value of the scheduledProcedureStepStartDate property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledProcedureStepStartDate(String value) {
        this.scheduledProcedureStepStartDate = value;
    }

    /**
     * Gets the value of the scheduledProcedureStepEndDate property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledProcedureStepEndDate() {
        return scheduledProcedureStepEndDate;
    }

    /**
     * Sets the value of the scheduledProcedureStepEndDate property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledProcedureStepEndDate(String value) {
        this.scheduledProcedureStepEndDate = value;
    }

    /**
     * Gets the value of the scheduledProcedureStepStartTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledProcedureStepStartTime() {
        return scheduledProcedureStepStartTime;
    }

    /**
     * Sets the value of the scheduledProcedureStepStartTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledProcedureStepStartTime(String value) {
        this.scheduledProcedureStepStartTime = value;
    }

    /**
     * Gets the value of the admissionID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAdmissionID() {
        return admissionID;
    }

    /**
     * Sets the value of the admissionID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAdmissionID(String value) {
        this.admissionID = value;
    }

    /**
     * Gets the value of the scheduledPerformingPhysiciansName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledPerformingPhysiciansName() {
        return scheduledPerformingPhysiciansName;
    }

    /**
     * Sets the value of the scheduledPerformingPhysiciansName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledPerformingPhysiciansName(String value) {
        this.scheduledPerformingPhysiciansName = value;
    }

    /**
     * Gets the value of the scheduledProcedureStepDescription property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScheduledProcedureStepDescription() {
        return scheduledProcedureStepDescription;
    }

    /**
     * Sets the value of the scheduledProcedureStepDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScheduledProcedureStepDescription(String value) {
        this.scheduledProcedureStepDescription = value;
    }

}
