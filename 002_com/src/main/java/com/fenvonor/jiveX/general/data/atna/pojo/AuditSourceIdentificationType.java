package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Field access: the AuditSourceTypeCode element is written only once setCode has been called.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AuditSourceIdentificationType {

	// elements
	@XmlElement(name = "AuditSourceTypeCode")
	protected AuditSourceTypeCode code;

	// attributes
	@XmlAttribute(name = "AuditEnterpriseSiteID")
	protected String auditEnterpriseSiteID;

	@XmlAttribute(name = "AuditSourceID")
	protected String auditSourceID;

    
	@Override
	public String toString() {
    	StringBuilder buffer = new StringBuilder();
    	buffer.append("\nAuditSourceIdentificationType [auditEnterpriseSiteID=");
    	buffer.append(auditEnterpriseSiteID);
    	buffer.append(", auditSourceID=");
    	buffer.append(auditSourceID);
    	buffer.append(", auditSourceTypeCode=");
    	buffer.append(code);
    	buffer.append("]");
    	return buffer.toString();
    }

	/**
	 * @return the value of the code 
	 */
	public String getCode() {
		// Requires a prior setCode call; the element is not created on demand here.
		return code.getCode();
	}

	/**
	 * sets the auditSourceTypeCode
	 * 
	 * @param code
	 *            the value
	 */
	public void setCode(final String code) {
		// Each call replaces the whole element with a fresh one holding only this code.
		this.code = new AuditSourceTypeCode();
		this.code.setCode(code);
	}
	
	
	
	/**
	 * Gets the value of the auditEnterpriseSiteID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAuditEnterpriseSiteID() {
		return auditEnterpriseSiteID;
	}

	/**
	 * Sets the value of the auditEnterpriseSiteID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAuditEnterpriseSiteID(String value) {
		this.auditEnterpriseSiteID = value;
	}

	/**
	 * It is a reference to the RFC-3881-EventSource-ID enumerated
	 * type item. this identifies the system or process initiating the event
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAuditSourceID() {
		return auditSourceID;
	}

	/**
	 * Sets the value of the auditSourceID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAuditSourceID(String value) {
		this.auditSourceID = value;
	}

	/**
	 * Declarete a special element for the audit source type code
	 * 
	 */
	@SuppressWarnings("nls")
	public static class AuditSourceTypeCode extends CodedValueType {

		/**
		 * Fixed value keeps serialized forms of this nested type compatible; the subclass gives
		 * the element its own type.
		 */
		private static final long serialVersionUID = -1275890432180768966L;
		
	}
}
