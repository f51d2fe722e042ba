package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Request type for service operation RetrieveMultipleValueSets.
 * 
 * <p>Java class for RetrieveMultipleValueSetsRequest_._type complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveMultipleValueSetsRequest_._type"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{urn:ihe:iti:svs:2008}CommonOperations"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="IdContains" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Lang" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="DisplayNameContains" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="SourceContains" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="PurposeContains" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="DefinitionContains" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="GroupContains" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="GroupOID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="EffectiveDateBefore" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="EffectiveDateAfter" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="ExpirationDateBefore" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="ExpirationDateAfter" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="CreationDateBefore" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="CreationDateAfter" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="RevisionDateBefore" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *         &lt;element name="RevisionDateAfter" type="{http://www.w3.org/2001/XMLSchema}date" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveMultipleValueSetsRequest_._type", propOrder = {
        "id",
        "idContains",
        "lang",
        "displayNameContains",
        "sourceContains",
        "purposeContains",
        "definitionContains",
        "groupContains",
        "groupOID",
        "effectiveDateBefore",
        "effectiveDateAfter",
        "expirationDateBefore",
        "expirationDateAfter",
        "creationDateBefore",
        "creationDateAfter",
        "revisionDateBefore",
        "revisionDateAfter"
})
public class RetrieveMultipleValueSetsRequestType extends CommonOperations {

    // With field access, JAXB uses the fields, not the getters and setters. propOrder lists these
    // field names, so renaming a field without updating propOrder makes JAXB context creation
    // fail. Base class CommonOperations' elements are written before these.
    @XmlElement(name = "ID")
    protected String id;

    // Every element here is optional. A null field is left out when marshalling.
    @XmlElement(name = "IdContains")
    protected String idContains;

    // Lang is a plain string; nothing in this class checks its format.
    @XmlElement(name = "Lang")
    protected String lang;

    @XmlElement(name = "DisplayNameContains")
    protected String displayNameContains;
    @XmlElement(name = "SourceContains")
    protected String sourceContains;
    @XmlElement(name = "PurposeContains")
    protected String purposeContains;
    @XmlElement(name = "DefinitionContains")
    protected String definitionContains;
    @XmlElement(name = "GroupContains")
    protected String groupContains;
    @XmlElement(name = "GroupOID")
    protected String groupOID;
    // The date fields are written as xsd:date, year-month-day form, not as a full date-time.
    @XmlElement(name = "EffectiveDateBefore")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar effectiveDateBefore;
    // Nothing here checks that a Before bound lies after the matching After bound. Each of the
    // paired fields is set independently.
    @XmlElement(name = "EffectiveDateAfter")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar effectiveDateAfter;
    @XmlElement(name = "ExpirationDateBefore")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDateBefore;
    @XmlElement(name = "ExpirationDateAfter")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDateAfter;
    // The creation, expiration and revision ranges follow the same rule as the effective-date
    // pair. Any bound may be null on its own.
    @XmlElement(name = "CreationDateBefore")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar creationDateBefore;
    @XmlElement(name = "CreationDateAfter")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar creationDateAfter;
    @XmlElement(name = "RevisionDateBefore")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar revisionDateBefore;
    @XmlElement(name = "RevisionDateAfter")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar revisionDateAfter;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        // The accessor is named getID to match the element name ID, while the field is id.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        // Stores the reference as given. Null removes the ID element from the output.
        this.id = value;
    }

    /**
     * Gets the value of the displayNameContains property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayNameContains() {
        return displayNameContains;
    }

    /**
     * Sets the value of the displayNameContains property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayNameContains(String value) {
        this.displayNameContains = value;
    }

    /**
     * Gets the value of the sourceContains property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceContains() {
        return sourceContains;
    }

    /**
     * Sets the value of the sourceContains property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceContains(String value) {
        this.sourceContains = value;
    }

    /**
     * Gets the value of the purposeContains property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPurposeContains() {
        return purposeContains;
    }

    /**
     * Sets the value of the purposeContains property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPurposeContains(String value) {
        this.purposeContains = value;
    }

    /**
     * Gets the value of the definitionContains property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefinitionContains() {
        return definitionContains;
    }

    /**
     * Sets the value of the definitionContains property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefinitionContains(String value) {
        this.definitionContains = value;
    }

    /**
     * Gets the value of the groupContains property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupContains() {
        return groupContains;
    }

    /**
     * Sets the value of the groupContains property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupContains(String value) {
        this.groupContains = value;
    }

    /**
     * Gets the value of the groupOID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupOID() {
        return groupOID;
    }

    /**
     * Sets the value of the groupOID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupOID(String value) {
        this.groupOID = value;
    }

    /**
     * Gets the value of the effectiveDateBefore property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEffectiveDateBefore() {
        return effectiveDateBefore;
    }

    /**
     * Sets the value of the effectiveDateBefore property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEffectiveDateBefore(XMLGregorianCalendar value) {
        // XMLGregorianCalendar is mutable and the reference is stored as is, so later changes by
        // the caller alter this request.
        this.effectiveDateBefore = value;
    }

    /**
     * Gets the value of the effectiveDateAfter property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEffectiveDateAfter() {
        return effectiveDateAfter;
    }

    /**
     * Sets the value of the effectiveDateAfter property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEffectiveDateAfter(XMLGregorianCalendar value) {
        this.effectiveDateAfter = value;
    }

    /**
     * Gets the value of the expirationDateBefore property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpirationDateBefore() {
        return expirationDateBefore;
    }

    /**
     * Sets the value of the expirationDateBefore property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpirationDateBefore(XMLGregorianCalendar value) {
        this.expirationDateBefore = value;
    }

    /**
     * Gets the value of the expirationDateAfter property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpirationDateAfter() {
        return expirationDateAfter;
    }

    /**
     * Sets the value of the expirationDateAfter property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpirationDateAfter(XMLGregorianCalendar value) {
        this.expirationDateAfter = value;
    }

    /**
     * Gets the value of the creationDateBefore property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreationDateBefore() {
        return creationDateBefore;
    }

    /**
     * Sets the value of the creationDateBefore property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreationDateBefore(XMLGregorianCalendar value) {
        this.creationDateBefore = value;
    }

    /**
     * Gets the value of the creationDateAfter property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreationDateAfter() {
        return creationDateAfter;
    }

    /**
     * Sets the value of the creationDateAfter property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreationDateAfter(XMLGregorianCalendar value) {
        this.creationDateAfter = value;
    }

    /**
     * Gets the value of the revisionDateBefore property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRevisionDateBefore() {
        return revisionDateBefore;
    }

    /**
     * Sets the value of the revisionDateBefore property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRevisionDateBefore(XMLGregorianCalendar value) {
        this.revisionDateBefore = value;
    }

    /**
     * Gets the value of the revisionDateAfter property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRevisionDateAfter() {
        return revisionDateAfter;
    }

    /**
     * Sets the value of the revisionDateAfter property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRevisionDateAfter(XMLGregorianCalendar value) {
        this.revisionDateAfter = value;
    }

    // idContains and lang are declared second and third in propOrder, so their elements follow ID
    // in that order however these methods are arranged.
    public void setIdContains(String idContains) {
        this.idContains = idContains;
    }

    public String getIdContains() {
        return idContains;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
