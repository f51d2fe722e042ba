package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.general.data.JiveDataID;

/**
 * Interface which has to be used to connect partner reporting systems to Itisa
 */
public interface IReportParenchym {

	/**
	 * gets the UUID of a parenchym
	 * 
	 * @return the UUID of the parenchym
	 */
	public JiveDataID getID();

	/**
	 * UUID of the result
	 * 
	 * @return the JiveDataID
	 */
	public JiveDataID getResultDataID();

	/**
	 * 
	 * @return the representing DicomCode
	 */
	public DicomCode getLaterality();

	/**
	 * 
	 * @return the value of a parenchym
	 */
	public RangesParameter getValue();

	/**
	 * 
	 * @param value
	 *            of a parenchym
	 */
	public void setValue(RangesParameter value);

}
