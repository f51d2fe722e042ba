package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.jiveX.general.data.JiveDataID;

import java.io.Serializable;
import java.util.Date;

/**
 * Interface which has to be used to connect partner reporting systems to Itisa
 */
public interface IReportPatient extends Serializable 
{


	/**
	 * 
	 * @return PersonName
	 */
	public PersonName getPatientNameAsPersonName();


	/**
	 * used to define the primary key 
	 * 
	 * @return the primary key
	 */
	public JiveDataID getID();

	/**
	 * 
	 * @return the patient id
	 */
	public String getPatientID();

	/**
	 * 
	 * @return patient firstName
	 */
	public String getFirstName();

	/**
	 * 
	 * @return patient last name
	 */
	public String getLastName();

	/**
	 * returns date when a specified person is born
	 * 
	 * @return date of the birth
	 */
	public Date getBirthDate();

	/**
	 * Returns the patient sex.
	 * 
	 * @return male = "M", female="F"
	 */
	public String getPatientSex();


	/**
	 * Returns the patient comments.
	 * 
	 * @return String patientComments
	 */
	public String getPatientComments();

	/**
	 * 
	 * @return a concatenated list of corresponding patient id's which are separated by '\'
	 */
	public String getOtherPatientsId();

	/**
	 * 
	 * @return a concatenated list of corresponding patient names which are separated by '\'
	 */
	public String getOtherPatientsName();


	/**
	 * <br>
	 * used to resolve duplicate patients
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode();

	/**
	 * <br>
	 * used to resolve duplicate patients
	 * 
	 * @param obj
	 *            the other instance to compare
	 * @return true if both are equal else not
	 */
	@Override
	public boolean equals(Object obj);

	/**
	 * Gets the Id of the entity information of the last patient verification
	 * 
	 * @return long id
	 */
	long getJivePatientVerificationID();

	/**
	 * 
	 * @return the issuer of the patient id
	 */
	String getIssuerOfPatientID();
	
	
	/**
	 * Wert des Patientenverifikationsflages. Ein Null-Wert beudetet, dass keine Patientenverifikation stattgefunden hat
	 * 
	 * @return flag
	 */
	char getPatientVerificationFlag();
	
}
