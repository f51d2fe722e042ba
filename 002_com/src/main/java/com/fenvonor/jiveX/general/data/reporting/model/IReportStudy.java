package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Interface which has to be used to connect partner reporting systems to ITiSA</p>
 *
 * 
 */

public interface IReportStudy extends Serializable 
{

	/**
	 * <p>the id of the (corresponding) jiveStudy object</p>
	 * 
	 * @return the JiveStudyDataID
	 */
	public JiveDataID getJiveStudyDataID();
	
	/**
	 * <p>the date of the study</p>
	 * 
	 * @return the study date
	 */
	public Date getStudyDate();
	
	/**
	 * <p>the date and time when the study was received</p>
	 * 
	 * @return the study received date
	 */
	public Date getStudyReceiveDateStart();
	

	
	/**
	 * <p>the name of the referring physician</p>
	 * 
	 * @return the referring physician
	 */
	public String getReferringPhysician();
	
	/**
	 * <p>a flag to indicate the study status</p>
	 * 
	 * @return the study status
	 */
	public String getStudyStatus();
	
	/**
	 * <p>the jiveX study description</p>
	 * 
	 * @return the study description
	 */
	public String getStudyDescription();
	
	/**
	 * <p>a study id to uniquely identify the study</p>
	 * 
	 * @return the study id
	 */
	public String getStudyID();
	
	/**
	 * <p>the number of series that belong to this study</p>
	 * 
	 * @return the number of series
	 */
	public int getNumberOfSeries();
	
	/**
	 * <p>the dicom study UID of the study</p>
	 * 
	 * @return the study instance uid
	 */
	public String getStudyInstanceUID();
	
	/**
	 * <p>an accession nr to identify the study</p>
	 * 
	 * @return the accession nr
	 */
	public String getAccessionNr();
	
	/**
	 * <p>the name of the study server</p>
	 * 
	 * @return the study server name
	 */
	public String getStudyServer();
	
	/**
	 * <p>the availability of the corresponding study (false: study is cleared, or could not be found in jiveX)</p>
	 * 
	 * @return true if the study is available
	 */
	public boolean isStudyAvailable();
	
	/**
	 * <p>the modality of the study&apos;s series (can be different for each series)</p>
	 * 
	 * @return the modality
	 */
	public String[] getModality();
	
	/**
	 * <p>the modality description of the study&apos;s series</p>
	 * 
	 * @return the modality description
	 */
	public String[] getModalityNames();

	/**
	 * Returns a map of all SeriesInstanceUIDs and SOPInstanceUIDs.
	 * 
	 * @return the map
	 */
	public HashMap getSeriesSOPMap();

	/**
	 * 
	 * @return a map with all dynamic information of a study
	 */
	public Map<String, Serializable> getDynamicData();

}
