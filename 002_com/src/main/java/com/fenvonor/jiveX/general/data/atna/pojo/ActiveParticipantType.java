/*
 * Holds one audit participant's fields for JAXB, which reads and writes the fields directly
 * because of field access; all values except the role code list map to XML attributes. Accessors
 * are plain, except that the role code list is created on first read and a missing requestor flag
 * reads as true.
 */
package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@SuppressWarnings("nls")
@XmlAccessorType(XmlAccessType.FIELD)
public class ActiveParticipantType {

	@XmlElement(name = "RoleIDCode")
	protected List<CodedValueType> roleIDCode;

	@XmlAttribute(name = "UserID")
	protected String userID;

	@XmlAttribute(name = "AlternativeUserID")
	protected String alternativeUserID;

	@XmlAttribute(name = "UserName")
	protected String userName;

	// default: true
	@XmlAttribute(name = "UserIsRequestor")
	protected Boolean userIsRequestor;

	@XmlAttribute(name = "NetworkAccessPointID")
	protected String networkAccessPointID;

	/**
	 * Set by the caller alone; nothing in this class ties it to the network access point ID.
	 */
	@XmlAttribute(name = "NetworkAccessPointTypeCode")
	protected Short networkAccessPointTypeCode;
	
    /**
     * Each entry starts with a newline so that participants printed inside a list begin on their
     * own lines; null fields print as the text null.
     */
    @Override
    public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("\nActiveParticipantType [alternativeUserID=");
		buffer.append(alternativeUserID);
		buffer.append(", networkAccessPointID=");
		buffer.append(networkAccessPointID);
		buffer.append(", networkAccessPointTypeCode=");
		buffer.append(networkAccessPointTypeCode);
		buffer.append(", roleIDCode=");
		buffer.append(roleIDCode);
		buffer.append(", userID=");
		buffer.append(userID);
		buffer.append(", userIsRequestor=");
		buffer.append(userIsRequestor);
		buffer.append(", userName=");
		buffer.append(userName);
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * Creates the list on first call and returns the live list, so callers add role codes through
	 * it; there is no setter.
	 */
	public List<CodedValueType> getRoleIDCode() {
		if (roleIDCode == null) {
			roleIDCode = new ArrayList<CodedValueType>();
		}
		return this.roleIDCode;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String value) {
		this.userID = value;
	}

	public String getAlternativeUserID() {
		return alternativeUserID;
	}

	public void setAlternativeUserID(String value) {
		this.alternativeUserID = value;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String value) {
		this.userName = value;
	}

	/**
	 * A null flag, from never being set or absent in the XML, reads as true; only an explicit
	 * false gives false.
	 */
	public boolean isUserIsRequestor() {
		if (userIsRequestor == null) {
			return true;
		}
		return userIsRequestor;
	}
	public void setUserIsRequestor(Boolean value) {
		this.userIsRequestor = value;
	}
	
	public String getNetworkAccessPointID() {
		return networkAccessPointID;
	}
	public void setNetworkAccessPointID(String value) {
		this.networkAccessPointID = value;
	}
	
	public Short getNetworkAccessPointTypeCode() {
		return networkAccessPointTypeCode;
	}
	public void setNetworkAccessPointTypeCode(Short value) {
		this.networkAccessPointTypeCode = value;
	}
}
