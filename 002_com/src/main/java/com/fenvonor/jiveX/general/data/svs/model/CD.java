package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for CD complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="CD">
 *   <complexContent>
 *     <extension base="{terminology}ANY">
 *       <sequence>
 *         <element name="originalText" type="{terminology}ED" minOccurs="0"/>
 *         <element name="qualifier" type="{terminology}CR" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="code" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="codeSystem" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="codeSystemName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="codeSystemVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </extension>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CD", propOrder = { "originalText", "qualifier", "expirationDate", "criteria", "priority",
		"language", "id", "group" })
@XmlSeeAlso({ CE.class })
public class CD extends ANY {

	protected ED originalText;

	protected List<CR> qualifier;
	// Not bound to XML, so translations live only in memory and are dropped by a marshal and
	// unmarshal round trip.
	@XmlTransient
	protected List<CD> translation;

	@XmlAttribute
	protected String code;
	@XmlAttribute
	protected String codeSystem;
	@XmlAttribute
	protected String codeSystemName;
	@XmlAttribute
	protected String codeSystemVersion;
	@XmlAttribute
	protected String displayName;

    // Held as text so the attribute can be absent (null) while getPriority still returns an int.
    // See the initializer and removePriority.
    @XmlAttribute
	protected String priority;
    @XmlElement(name = "ExpirationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar expirationDate;
    @XmlElement
    protected String criteria;
	// Bound as an element, while ED binds its own language as an attribute. CE.equals compares
	// this value.
	@XmlElement
	protected String
		language;
	
	@XmlAttribute
	protected String id;
	@XmlAttribute
	protected String group;

	{
		// Every new instance starts with priority and id set to "0", so both attributes are
		// written unless removePriority or removeId clears them. CE's copy constructor gets these
		// defaults too, because it copies neither field.
		this.priority = "0";
		this.id = "0";
	}

	/**
	 * Gets the value of the originalText property.
	 * 
	 * @return possible object is {@link ED }
	 * 
	 */
	public ED getOriginalText() {
		return originalText;
	}

	/**
	 * Sets the value of the originalText property.
	 * 
	 * @param value
	 *            allowed object is {@link ED }
	 * 
	 */
	public void setOriginalText(ED value) {
		this.originalText = value;
	}

	/**
	 * Gets the value of the qualifier property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the qualifier property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getQualifier().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link CR }
	 * 
	 * 
	 */
	public List<CR> getQualifier() {
		// Created on first access, as in BIN.getMixed, so callers can add without a null check.
		if (this.qualifier == null) {
			this.qualifier = new ArrayList<CR>();
		}
		return this.qualifier;
	}

	/**
	 * Gets the value of the translation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the translation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTranslation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link CD }
	 * 
	 * 
	 */
	public List<CD> getTranslation() {
		if (this.translation == null) {
			this.translation = new ArrayList<CD>();
		}
		return this.translation;
	}

	/**
	 * Gets the value of the code property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the value of the code property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCode(String value) {
		this.code = value;
	}

	/**
	 * Gets the value of the codeSystem property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCodeSystem() {
		return codeSystem;
	}

	/**
	 * Sets the value of the codeSystem property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCodeSystem(String value) {
		this.codeSystem = value;
	}

	/**
	 * Gets the value of the codeSystemName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCodeSystemName() {
		return codeSystemName;
	}

	/**
	 * Sets the value of the codeSystemName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCodeSystemName(String value) {
		this.codeSystemName = value;
	}

	/**
	 * Gets the value of the codeSystemVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCodeSystemVersion() {
		return codeSystemVersion;
	}

	/**
	 * Sets the value of the codeSystemVersion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCodeSystemVersion(String value) {
		this.codeSystemVersion = value;
	}

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

    /**
     * Gets the expiration date.
     *
     * @return
     *     an XMLGregorianCalendar with the expiration date in date format, null if not specified
     */
    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the expiration date.
     *
     * @param expirationDate
     *     an XMLGregorianCalendar with the expiration date in date format, can be null for no expiration date
     */
    public void setExpirationDate(XMLGregorianCalendar expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Gets criteria (condition) if mapping applies.
     * 
     * @return
     *     a String with the criteria, null if not specified
     */
	public String getCriteria() {
		return criteria;
	}

    /**
     * Sets criteria (condition) when mapping applies
     * 
     * @param criteria a String with the criteria, can be null for no criteria
     */
	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	// Null, which removePriority sets, reads as 0. Any other text must parse as an int, e.g. "12"
	// gives 12; otherwise Integer.parseInt throws NumberFormatException.
	public int getPriority() {
		return this.priority == null ? 0 : Integer.parseInt(this.priority);
	}

	// Stored as decimal text, e.g. 5 becomes "5", which is what the priority attribute carries.
	public void setPriority(int priority) {
		this.priority = String.valueOf(priority);
	}

	// Leaves the attribute out of the XML. getPriority then returns 0, the same as the default, so
	// the getter cannot tell the two cases apart.
	public void removePriority() {
		this.priority = null;
	}

	// Same scheme as getPriority. Null reads as 0L; otherwise Long.valueOf must parse the text,
	// e.g. "42" gives 42L, or it throws NumberFormatException.
	public long getId() {
		return this.id == null ? 0l : Long.valueOf(this.id);
	}

	public void setId(long id) {
		this.id = String.valueOf(id);
	}

	// Leaves the id attribute out when marshalling; getId returns 0 afterwards.
	public void removeId() {
		this.id = null;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	// Leaves the group attribute out; getGroup returns null afterwards.
	public void removeGroup() {
		this.group = null;
	}
}
