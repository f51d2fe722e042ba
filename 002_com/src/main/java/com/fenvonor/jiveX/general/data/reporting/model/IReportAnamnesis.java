package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * Anamnesis information of a defined patient
 * </p>
 * 
 */
public interface IReportAnamnesis extends Serializable
{
	/**
	 * These answer codes are int constants; 0 equals the default of an unset int field, so such a
	 * field reads as UNKNOWN. Renumbering changes the meaning of values already held.
	 */
	public static final int UNKNOWN = 0;
	public static final int YES = 1;
	public static final int NO = 2;

	/**
	 * <p>
	 * used to define the primary key
	 * </p>
	 * 
	 * @return the primary key
	 */
	public JiveDataID getID();

	/**
	 * <p>
	 * the patient of this anamnesis
	 * </p>
	 * 
	 * @return the patient
	 */
	public IReportPatient getPatient();

	/**
	 * <p>
	 * the date of the anamnesis
	 * </p>
	 * 
	 * @return the date
	 */
	public Date getDate();

	/**
	 * <p>
	 * stream of all anamnesis information
	 * </p>
	 * 
	 * @return the anamnesis information
	 */
	public byte[] getAnamnesisData();

	/**
	 * <p>
	 * id of the jive report request corresponding with this anamnesis object
	 * </p>
	 * 
	 * @return the JiveReportRequestDataID
	 */
	public JiveDataID getJiveReportRequestDataID();

	/**
	 * <p>
	 * id of the jive study corresponding with this anamnesis object
	 * </p>
	 * 
	 * @return the JiveStudyDataID
	 */
	public JiveDataID getJiveStudyDataID();

	/**
	 * <p>
	 * returns the prior images present flag<br>
	 * </p>
	 * 
	 * @return flag, whether prior or comparison studies exists
	 */
	public boolean isPriorImagesAvailable();

}
