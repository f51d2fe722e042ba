package com.fenvonor.jiveX.general.data.entropy;

import java.io.Serializable;

/**
 * This class represent entropy value that was calculated entropy for all images on server.
 */
public class EntropyResponseItem implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -8725312513592441999L;

	// Jive-Entropy-Daten Kürzel
	private String jiveEntropyDataID;

	// berechneter Entropywert
	private double entropyValue;

	// Farbflag
	private String colorFlag;

	// Bildnummer
	private int jiveImageNumber;

	// Seitennummer
	private int pageNumber;

	// UIDs für Study, Series (und Instance)
	private String studyInstanceUID;
	private String seriesInstanceUID;
	private String sopInstanceUID;

	/**
	 * Constructor.
	 * 
	 * @param jiveEntropyDataID The Jive-Entropy-Daten Kürzel
	 */
	public EntropyResponseItem(String jiveEntropyDataID) {
		// Only the data ID is set here. The numbers start at 0 and the other strings at null until
		// their setters run.
		this.jiveEntropyDataID = jiveEntropyDataID;
	}

	/**
	 * @return the jiveEntropyDataID
	 */
	public String getJiveEntropyDataID() {
		return jiveEntropyDataID;
	}
	
	/**
	 * @return the entropyValue
	 */
	public double getEntropyValue() {
		// Stays 0.0 until set, so an unset value cannot be told apart from a computed zero.
		return entropyValue;
	}

	/**
	 * @return the colorFlag
	 */
	public String getColorFlag() {
		return colorFlag;
	}

	/**
	 * @return the jiveImageNumber
	 */
	public int getJiveImageNumber() {
		// 0 until set; the same applies to pageNumber.
		return jiveImageNumber;
	}

	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @return the seriesInstanceUID
	 */
	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	/**
	 * @return the sopInstanceUID
	 */
	public String getSopInstanceUID() {
		return sopInstanceUID;
	}

	/**
	 * @return the studyInstanceUID
	 */
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	/**
	 * @param jiveEntropyDataID the jiveEntropyDataID to set
	 */
	public void setJiveEntropyDataID(String jiveEntropyDataID) {
		this.jiveEntropyDataID = jiveEntropyDataID;
	}

	/**
	 * @param entropyValue the entropyValue to set
	 */
	public void setEntropyValue(double entropyValue) {
		this.entropyValue = entropyValue;
	}

	/**
	 * @param colorFlag the colorFlag to set
	 */
	public void setColorFlag(String colorFlag) {
		this.colorFlag = colorFlag;
	}

	/**
	 * @param jiveImageNumber the jiveImageNumber to set
	 */
	public void setJiveImageNumber(int jiveImageNumber) {
		this.jiveImageNumber = jiveImageNumber;
	}

	/**
	 * @param pageNumber the pageNumber to set
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * @param seriesInstanceUID the seriesInstanceUID to set
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}

	/**
	 * @param sopInstanceUID the sopInstanceUID to set
	 */
	public void setSopInstanceUID(String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
	}

	/**
	 * @param studyInstanceUID the studyInstanceUID to set
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}
}
