/*
 * Template contract for the identifying attributes of a person observer: the name, login name and
 * organization name, plus the organization and procedure roles as codes. Every method declares
 * InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface PersonObserverIdentifyingAttributes  extends DicomSRTemplateInterface 
{
	public PersonName getObserversName() throws InvalidDataException;
	/**
	 * The name can be set from a plain string or a PersonName but is read back only as a
	 * PersonName.
	 */
	public void setObserversName(String name) throws InvalidDataException;
	public void setObserversName(PersonName pname) throws InvalidDataException;
	public String getObserversLoginName() throws InvalidDataException;
	public void setObserversLoginName(String loginName) throws InvalidDataException;
	public String getObserversOrganizationName() throws InvalidDataException;
	public void setObserversOrganizationName(String orgName) throws InvalidDataException;
	public DicomCode getObserversOrganizationRole() throws InvalidDataException;
	public void setObserversOrganizationRole(DicomCode code) throws InvalidDataException;
	public DicomCode getObserversProcedureRole() throws InvalidDataException;
	public void setObserversProcedureRole(DicomCode code) throws InvalidDataException;
	
	

}
