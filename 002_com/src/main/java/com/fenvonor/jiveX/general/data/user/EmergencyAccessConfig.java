/*
 * Settings for emergency access, bound by JAXB from attributes of the EmergencyAccess XML element:
 * whether authentication is required, an emergency role, an expiration time and an SQL fragment to
 * append. Each string getter returns an empty string in place of any value StringTool.isDefined
 * rejects. isSame compares two configs field by field through those getters, treating the SQL
 * fragments as equal when they differ only in whitespace.
 */
package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EmergencyAccess")
public class EmergencyAccessConfig implements Serializable
{
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "authenticationRequired", required = false)
	private boolean authenticationRequired = false;

	@XmlAttribute(name = "emergencyRole", required = false)
	private String emergencyRole;

	@XmlAttribute(name = "expirationTime", required = true)
	private String expirationTime;

	@XmlAttribute(name = "sqlAppend", required = false)
	private String sqlAppend;

	public boolean isAuthenticationRequired()
	{
		return this.authenticationRequired;
	}

	public void setAuthenticationRequired(boolean authenticationRequired)
	{
		this.authenticationRequired = authenticationRequired;
	}

	public String getEmergencyRole()
	{
		return StringTool.isDefined(this.emergencyRole) ? this.emergencyRole : "";
	}

	public void setEmergencyRole(String emergencyRole)
	{
		this.emergencyRole = emergencyRole;
	}

	public String getExpirationTime()
	{
		return StringTool.isDefined(this.expirationTime) ? this.expirationTime : "";
	}

	public void setExpirationTime(String expirationTime)
	{
		this.expirationTime = expirationTime;
	}

	public String getSqlAppend()
	{
		return StringTool.isDefined(this.sqlAppend) ? this.sqlAppend : "";
	}

	public void setSqlAppend(String sqlAppend)
	{
		this.sqlAppend = sqlAppend;
	}

	/**
	 * Returns false for null and true for the same instance. Role and expiration time must match
	 * exactly after the getters' empty-string mapping, while the SQL fragments have all whitespace
	 * stripped first, so "a = 1" and "a=1" count as the same.
	 */
	public boolean isSame(EmergencyAccessConfig tmp)
	{
		if (tmp == null)
			return false;

		if (this == tmp)
			return true;

		if (tmp.isAuthenticationRequired() != this.isAuthenticationRequired())
			return false;

		if (!tmp.getEmergencyRole().equals(this.getEmergencyRole()))
			return false;

		if (!tmp.getExpirationTime().equals(this.getExpirationTime()))
			return false;

		String sqlAppendString = StringTool.removeAllWhitespaces(StringTool.nullToEmpty(this.getSqlAppend()));
		String tmpSqlAppenString = StringTool.removeAllWhitespaces(StringTool.nullToEmpty(tmp.getSqlAppend()));
		return (sqlAppendString.equals(tmpSqlAppenString));
	}
}
