package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.dicomTk.PersonName;

import java.io.Serializable;

/**
 * Interface which has to be used to connect partner reporting systems to Itisa
 */
public interface IReportUser extends Serializable
{

    /**
     * Returns the userID
     * 
     * @return String
     */
    public String getUserID();

    /**
     * Sets the id of the user.
     * 
     * @param userID
     *            the id
     */
    public void setUserID(String userID);

    /**
     * Returns the userName as valid jiveX name
     * 
     * @return String
     */
    public String getJiveXName();

    /**
     * Sets the jivexName.
     * 
     * @param jiveXName
     *            the jiveX name
     */
    public void setJiveXName(String jiveXName);

    /**
     * Returns the users first name
     * 
     * @return String
     */
    public String getFirstName();

    /**
     * Sets the first name of the user.
     * 
     * @param firstName
     *            the first name
     */
    public void setFirstName(String firstName);

    /**
     * Returns the users last name
     * 
     * @return String
     */
    public String getLastName();

    /**
     * Sets the last name of the user.
     * 
     * @param lastName
     *            the last name
     */
    public void setLastName(String lastName);

    /**
     * returns the password
     * 
     * @return the password
     */
    public String getPassword();

    /**
     * returns the Nr of Preexams
     * 
     * @return the number of preexams
     */
    public int getNrOfPreexams();

    /**
     * sets the password
     * 
     * @param password
     *            the password to set
     */
    public void setPassword(String password);

    /**
     * sets the JiveX password
     * 
     * @param jiveXPassword
     *            the JiveX password to set
     */
    public void setJiveXPassword(String jiveXPassword);

    /**
     * Returns the flag if the user is a PVA
     * 
     * @return boolean
     */
    public boolean isPVA();

    /**
     * Returns if the user is enabled.
     * 
     * @return true if the user is enabled
     */
    public boolean isEnabled();

    /**
     * Returns if the user marked as deleted.
     * 
     * @return true if the user is marked as deleted
     */
    public boolean isDeleted();

    /**
     * returns if the JiveX password is in use
     * 
     * @return
     */
    public boolean isJiveXPassword();

    /**
     * returns "true" if the user is under supervision.
     * 
     * @return
     */
    public boolean isUnderSupervision();

    /**
     * Getter for the usergroup name connected with this user
     * 
     * @return the usergroup name
     */
    public String getUserGroupName();

    /**
     * returns the request ID prefix which has to be applied to all created requests for this user
     * 
     * @return the request ID prefix
     */
    public String getRequestIDPrefix();

    /**
     * Returns the user as a DICOM string.
     * 
     * @return the user as a DICOM string
     */
    public String getDICOMString();

    /**
     * Returns the user as a DICOM name.
     * 
     * @return the user as a DICOM person name
     */
    public PersonName getDICOMPersonName();

    /**
     * Returns the hash code.
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode();

    /**
     * Tests on equality.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj);

    /**
     * Returns, whether the password is empty
     * 
     * @return boolean
     */
    public boolean hasEmptyPassword();
}
