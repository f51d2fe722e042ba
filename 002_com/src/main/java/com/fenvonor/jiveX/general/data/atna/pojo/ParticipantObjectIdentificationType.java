package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;
import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCode;
import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCodeRole;
import com.fenvonor.jiveX.general.data.pojo.JivePatientData;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.PersonNameParser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Identification of a participant object of an audit message.
 */
@SuppressWarnings("nls")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParticipantObjectIdentificationType {

	/**
	 * Field access: only non-null fields are written, and the transient fields below are never
	 * written.
	 */
	@XmlElement(name = "ParticipantObjectIDTypeCode")
	protected ParticipantObjectIDTypeCode participantObjectIDTypeCode;

	@XmlElement(name = "ParticipantObjectName")
	protected String participantObjectName;

	@XmlElement(name = "ParticipantObjectQuery")
	protected byte[] participantObjectQuery;

	/**
	 * Repeated ParticipantObjectDetail elements; DocumentObjectIdentificationType appends its
	 * type/value pairs here.
	 */
	@XmlElement(name = "ParticipantObjectDetail")
	protected List<TypeValuePairType> participantObjectDetail;
	
	@XmlElement(name = "ParticipantObjectDescription")
	protected List<ParticipantObjectDescriptionType> participantObjectDescription;

	/**
	 * Declare the SOPClass 
	 * see DICOM Standard, Data Dictionary 
	 */
	@XmlAttribute(name = "SOPClass")
	protected List<String> sopClassUID;
	
	@XmlAttribute(name = "ParticipantObjectID")
	protected String participantObjectID;

	@XmlAttribute(name = "ParticipantObjectTypeCode")
	protected Short participantObjectTypeCode;

	@XmlAttribute(name = "ParticipantObjectTypeCodeRole")
	protected Short participantObjectTypeCodeRole;
	
	/**
	 * Starts null, so the attribute is omitted until setParticipantObjectDataLifeCycle is called.
	 */
	@XmlAttribute(name = "ParticipantObjectDataLifeCycle")
	protected Short participantObjectDataLifeCycle = null;
	
	/**
	 * Kept in memory only; excluded from XML but shown by toString.
	 */
	@XmlTransient
	protected String participantObjectSensitivity;

	/**
	 * Excluded from XML and from toString; reachable only through its own getter and setter.
	 */
	@XmlTransient
	private String visusConfigObjectType;
	
    @Override
    public String toString() {
    	StringBuilder buffer = new StringBuilder();
    	buffer.append("\nParticipantObjectIdentificationType [participantObjectDataLifeCycle=");
    	buffer.append(participantObjectDataLifeCycle);
    	buffer.append(", participantObjectDescription=");
    	buffer.append(participantObjectDescription);
    	buffer.append(", participantObjectDetail=");
    	buffer.append(participantObjectDetail);
    	buffer.append(", participantObjectID=");
    	buffer.append(participantObjectID);
    	buffer.append(", participantObjectIDTypeCode=");
    	buffer.append(participantObjectIDTypeCode);
    	buffer.append(", participantObjectName=");
    	buffer.append(participantObjectName);
    	buffer.append(", participantObjectQuery=");
    	// Bytes print as signed decimals: the bytes of "ab" give [97, 98]; a null query prints
    	// null.
    	buffer.append(participantObjectQuery != null ? arrayToString(participantObjectQuery, participantObjectQuery.length) : null);
    	buffer.append(", participantObjectSensitivity=");
    	buffer.append(participantObjectSensitivity);
    	buffer.append(", participantObjectTypeCode=");
    	buffer.append(participantObjectTypeCode);
    	buffer.append(", participantObjectTypeCodeRole=");
    	buffer.append(participantObjectTypeCodeRole);
    	buffer.append("]");
    	return buffer.toString();
    }

    /**
     * Renders only byte arrays; len must not exceed the array length, and the caller passes the
     * full length.
     */
    private String arrayToString(Object array, int len) {
    	StringBuilder buffer = new StringBuilder();
    	
		buffer.append("[");
		for (int i=0; i<len; i++) {
			if (i>0) {
				buffer.append(", ");
			}
			if (array instanceof byte[]) {
				buffer.append(((byte[])array)[i]);
			}
		}
		buffer.append("]");
    	return buffer.toString();
	}
    
	/**
	 * 
	 * 
	 * @return possible object is {@link ParticipantObjectIDTypeCode }
	 * 
	 */
	public ParticipantObjectIDTypeCode getParticipantObjectIDTypeCode() {
		// Returns the nested ParticipantObjectIDTypeCode type declared at the end of this class,
		// not the one in the codes package.
		return participantObjectIDTypeCode;
	}

	/**
	 * Sets the value of the participantObjectIDTypeCode property.
	 * 
	 * @param value
	 *            allowed object is {@link ParticipantObjectIDTypeCode }
	 * 
	 */
	public void setParticipantObjectIDTypeCode(
			ParticipantObjectIDTypeCode value) {
		this.participantObjectIDTypeCode = value;
	}

	/**
	 * Actual description of the participant object, when appropriate
	 * 
	 * {@link String }
	 * 
	 */
	public String getParticipantObjectName() {
		return participantObjectName;
	}

	/**
	 * Sets the value of the participantObjectName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParticipantObjectName(String value) {
		this.participantObjectName = value;
	}

	/**
	 * Actual query for query-type operations
	 * 
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getParticipantObjectQuery() {
		return participantObjectQuery;
	}

	/**
	 * Sets the value of the participantObjectQuery property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 * 
	 */
	public void setParticipantObjectQuery(byte[] value) {
		this.participantObjectQuery = value;
	}

	/**
	 * Gets the value of the participantObjectDetail property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the participantObjectDetail property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParticipantObjectDetail().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TypeValuePairType }
	 */
	public List<TypeValuePairType> getParticipantObjectDetail() {
		if (participantObjectDetail == null) {
			participantObjectDetail = new ArrayList<TypeValuePairType>();
		}
		return this.participantObjectDetail;
	}
	
    /**
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSOPClass().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     */
	public List<String> getSOPClass() {
		// Created on first call; SOP Class UIDs are added through the returned list.
		if (sopClassUID == null) {
			sopClassUID = new ArrayList<String>();
		}
		return this.sopClassUID;        
	}

	/**
	 * Stores the given list itself, so later changes by the caller show through; null resets it,
	 * and the getter then creates a new empty list.
	 */
	public void setSOPClass(List<String> sopClassUID) {
		this.sopClassUID = sopClassUID;
	}
	
	/**
	 * Gets the value of the participantObjectDescription property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the participantObjectDescription property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParticipantObjectDescription().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ParticipantObjectDescriptionType }
	 */
	public List<ParticipantObjectDescriptionType> getParticipantObjectDescription() {
		if (participantObjectDescription == null) {
			participantObjectDescription = new ArrayList<ParticipantObjectDescriptionType>();
		}
		return this.participantObjectDescription;
	}

	/**
	 * Gets the value of the participantObjectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParticipantObjectID() {
		return participantObjectID;
	}

	/**
	 * Sets the value of the participantObjectID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParticipantObjectID(String value) {
		this.participantObjectID = value;
	}

	/**
	 * Object type being audited. Values: 1 person, 2: system object, 3
	 * organization, 4 other.
	 * <p>
	 * Note: If the ParticipantObjectTypeCodeRole attribute is 1, then this
	 * attribute should always be set to 1. Similarly, if the
	 * ParticipantObjectTypeCodeRole attribute is 2, then this attribute should
	 * always be set to 2 for consistency.
	 * </p>
	 * 
	 * {@link Short }
	 * 
	 */
	public Short getParticipantObjectTypeCode() {
		return participantObjectTypeCode;
	}

	/**
	 * Sets the value of the participantObjectTypeCode property.
	 * 
	 * @param value
	 *            allowed object is {@link Short }
	 * 
	 */
	public void setParticipantObjectTypeCode(Short value) {
		this.participantObjectTypeCode = value;
	}

	/**
	 * What was object's role in the event. Values: 1 Patient, 2 Location, 3
	 * Report, 4 Resource, 5 Master File, 6 User, 7 List, 8 Doctor, 9 Subscriber
	 * Contract, 10 Guarantor Contract, 11 Job, 12 Job Stream, 13 Tray, 14
	 * Instrument, 15 Material Lot, 16 Material Sublot, 17 Material Container,
	 * 18 Physical Endpoint, 19 Logical Endpoint
	 * 
	 * 
	 * @return possible object is {@link Short }
	 * 
	 */
	public Short getParticipantObjectTypeCodeRole() {
		return participantObjectTypeCodeRole;
	}

	/**
	 * Sets the value of the participantObjectTypeCodeRole property.
	 * 
	 * @param value
	 *            allowed object is {@link Short }
	 * 
	 */
	public void setParticipantObjectTypeCodeRole(Short value) {
		// Not checked against the role values listed above.
		this.participantObjectTypeCodeRole = value;
	}

	/**
	 * Gets the value of the participantObjectDataLifeCycle property.
	 * 
	 * 
	 */
	public short getParticipantObjectDataLifeCycle() {
		return participantObjectDataLifeCycle;
	}

	/**
	 * Sets the value of the participantObjectDataLifeCycle property.
	 * 
	 */
	public void setParticipantObjectDataLifeCycle(short value) {
		// Boxes the value, after which the attribute is written.
		this.participantObjectDataLifeCycle = value;
	}

	/**
	 * Gets the value of the participantObjectSensitivity property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public java.lang.String getParticipantObjectSensitivity() {
		return participantObjectSensitivity;
	}

	/**
	 * Sets the value of the participantObjectSensitivity property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParticipantObjectSensitivity(String value) {
		this.participantObjectSensitivity = value;
	}

	/*
	 * Allow configuration with object type
	 */
	public void setVisusConfigObjectType(String visusConfigObjectType) {
		this.visusConfigObjectType = visusConfigObjectType;
	}

	public String getVisusConfigObjectType() {
		return visusConfigObjectType;
	}

	/**
	 * Returns null for null patient data. Type PERSON with role PATIENT keeps the pairing required
	 * in the type code note above.
	 */
	public static ParticipantObjectIdentificationType of(JivePatientData patientData) {
		ParticipantObjectIdentificationType result = null;
		
		if (patientData != null) {
			result = new ParticipantObjectIdentificationType();
			result.setParticipantObjectTypeCode(ParticipantObjectTypeCode.PERSON);
			result.setParticipantObjectTypeCodeRole(ParticipantObjectTypeCodeRole.PATIENT);
			// Fully qualified because the simple name here refers to the nested class.
			result.setParticipantObjectIDTypeCode(com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectIDTypeCode.PATIENT_NUMBER);
			// The patient ID becomes the object ID, typed as a patient number.
			result.setParticipantObjectID(patientData.getPatientsID());
			
			// name as "family, given"
			PersonNameParser.PersonNameData pn = PersonNameParser.parse(patientData.getPatientsName());
			String lastName = pn.familyName();
			String firstName = pn.givenName();
			
			// Family F and given G give "F, G"; only one part gives that part alone; neither gives
			// an empty string, not null.
			StringBuilder nameBuilder = new StringBuilder();
			if (StringTool.isDefined(lastName)) {
				nameBuilder.append(lastName);
			}
			if (StringTool.isDefined(firstName)) {
				if (StringTool.isDefined(lastName)) {
					nameBuilder.append(", ");
				}
				nameBuilder.append(firstName);
			}
			result.setParticipantObjectName(nameBuilder.toString());
		}
		
		return result;
	}

	/**
	 * Special ParticipantObjectIDTypeCode
	 */
	@SuppressWarnings("nls")
	public static class ParticipantObjectIDTypeCode extends CodedValueType {

		/**
		 * Fixed value keeps serialized forms of this nested type compatible.
		 */
		private static final long serialVersionUID = 1788178484591835215L;
		
	}
}
