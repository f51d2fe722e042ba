/*
 * Contract for an observer item that names a person, either as a PersonName or as a plain string.
 * It also carries an observer UID and a role, which can be set as text, as a code or as a meaning
 * code. Every method declared here declares InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface PersonObserverItem extends ContentItem {
    public PersonName getPersonName() throws InvalidDataException;

    public void setObserverName(String observerName) throws InvalidDataException;

    public void setPersonName(PersonName personName) throws InvalidDataException;

    public String getObserverName() throws InvalidDataException;

    public void setObserverUid(String observerUid) throws InvalidDataException;

    public String getObserverUid() throws InvalidDataException;

    public void setRoleText(String roleText) throws InvalidDataException;

    public DicomCode getRoleCode() throws InvalidDataException;

    public void setRoleCode(DicomCode roleCode) throws InvalidDataException;

    public DicomCode getRoleMeaning() throws InvalidDataException;

    public void setRoleMeaning(DicomCode roleMeaning) throws InvalidDataException;
}
