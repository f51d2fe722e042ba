package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;
import com.fenvonor.jiveX.general.data.atna.xml.XmlCalendarConverterUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Field access: getter logic is bypassed during marshalling, so eventTypeCode stays null and
 * writes no element unless its getter was called.
 */
@SuppressWarnings("nls")
@XmlAccessorType(XmlAccessType.FIELD)
public class EventIdentificationType {

	/**
	 * Single EventID element, unlike EventTypeCode which may repeat.
	 */
	@XmlElement(name = "EventID")
	protected CodedValueType eventID;

	@XmlElement(name = "EventTypeCode")
	protected List<CodedValueType> eventTypeCode;

	@XmlAttribute(name = "EventActionCode")
	protected String eventActionCode;

	/**
	 * Kept as a Calendar; null leaves the attribute out of the XML.
	 */
	@XmlAttribute(name = "EventDateTime")
	protected Calendar eventDateTime;

	/**
	 * Primitive int: never null, so the attribute is always written, as 0 when never set.
	 */
	@XmlAttribute(name = "EventOutcomeIndicator")
	protected int eventOutcomeIndicator;

	/**
	 * Null leaves the PurposeOfUse element out.
	 */
	@XmlElement(name = "PurposeOfUse")
	protected CodedValueType purposeOfUse;
	
	/**
	 * Gets the value of the eventID property.
	 * 
	 * @return possible object is {@link CodedValueType }
	 * 
	 */
	public CodedValueType getEventID() {
		return eventID;
	}

	/**
	 * Sets the value of the eventID property.
	 * 
	 * @param value
	 *            allowed object is {@link CodedValueType }
	 * 
	 */
	public void setEventID(CodedValueType value) {
		this.eventID = value;
	}

	/**
	 * Gets the value of the eventTypeCode property.
	 * 
	 * @return possible object is {@link List <CodedValueType> }
	 * 
	 */
	public List<CodedValueType> getEventTypeCode() {
		// Created on first call; the returned list is the stored one, so type codes are added
		// through it.
		if (eventTypeCode == null) {
			eventTypeCode = new ArrayList<CodedValueType>();
		}
		return this.eventTypeCode;
	}

	/**
	 * Gets the value of the eventActionCode property.
	 * 
	 * {@link String }
	 * 
	 */
	public String getEventActionCode() {
		return eventActionCode;
	}

	/**
	 * Sets the value of the eventActionCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEventActionCode(String value) {
		this.eventActionCode = value;
	}

	/**
	 * Gets the value of the eventDateTime property.
	 * 
	 */
	public Calendar getEventDateTime() {
		return eventDateTime;
	}
	
	/**
	 * Formats through XmlCalendarConverterUtil for RFC 3881 output; toString also uses this form
	 * instead of the raw Calendar.
	 */
	public String getEventDateTimeAsRFC3881XmlDateTime() {
		return XmlCalendarConverterUtil.getXmlDateTime(eventDateTime);
	}

	/**
	 * Sets the value of the eventDateTime property.
	 */
	public void setEventDateTime(Calendar value) {
		this.eventDateTime = value;
	}

    @Override
    public String toString() {
    	StringBuilder buffer = new StringBuilder();
    	buffer.append("\nEventIdentificationType [eventActionCode=");
    	buffer.append(eventActionCode);
    	buffer.append(", eventDateTime=");
    	buffer.append(getEventDateTimeAsRFC3881XmlDateTime());
    	buffer.append(", eventID=");
    	buffer.append(eventID);
    	buffer.append(", eventOutcomeIndicator=");
    	buffer.append(eventOutcomeIndicator);
    	buffer.append(", eventTypeCode=");
    	buffer.append(eventTypeCode);
    	buffer.append(", purposeOfUse=");
    	buffer.append(purposeOfUse);
    	buffer.append("]");
    	return buffer.toString();
    }
    
	/**
	 * The EventOutcomeIndicator attribute has four possible values. Its absence
	 * means that the field is equivalent to ‘success’. Value ‘0’ indicates a
	 * normal event with a successful outcome but its presence is optional. The
	 * ‘4’ value indicates that there was a minor error such as a single
	 * transaction failing. The ‘8’ value indicates serious error such as loss
	 * of connection so not all transactions could succeed. The ‘12’ value
	 * indicates that data integrity could be an issue.
	 * 
	 * 
	 * 
	 * Can be one of four values: 0: success, 4: minor failure, 8: serious
	 * failure, 12: major failure
	 * 
	 * 
	 */
	public int getEventOutcomeIndicator() {
		return eventOutcomeIndicator;
	}

	/**
	 * Sets the value of the eventOutcomeIndicator property.
	 * 
	 * 
	 */
	public void setEventOutcomeIndicator(int value) {
		// Stored as given; the values 0, 4, 8 and 12 listed above are not checked here.
		this.eventOutcomeIndicator = value;
	}

	/**
	 * Gets the value of the purposeOfUse property.
	 * 
	 * @return possible object is {@link CodedValueType}
	 * 
	 */
	public CodedValueType getPurposeOfUse() {
		return purposeOfUse;
	}

	/**
	 * Sets the value of the purposeOfUse property.
	 * 
	 * @param value
	 *            allowed object is {@link CodedValueType }
	 * 
	 */
	public void setPurposeOfUse(CodedValueType purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}

}
