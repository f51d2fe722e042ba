/*
 * Holds the study data behind a report result: identifiers, study and receive dates, status,
 * modality codes and names, a series-to-SOP map, a per-series image list and a free key/value map.
 * Dates and modality arrays are copied on the way in and out, while the maps are handed out and
 * shared as they are. isStudyAvailable derives availability from the status string;
 * ReportResult.createFromRequest asks the request's study for it to decide whether a new result is
 * read-only. getStudyModule writes the identifying fields into a DICOM study module. Equality and
 * hash use only jiveStudyDataID.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.JiveXSeriesStatus;
import com.fenvonor.jiveX.general.data.reporting.model.IReportStudy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportStudy implements IReportStudy, Serializable {

	private static final long serialVersionUID = -127546798132134L;

	private JiveDataID jiveStudyDataID;

	private Date studyDate;
	private Date studyReceiveDateStart;

	private String studyInstanceUID = "";
	private String accessionNr;
	private String studyDescription = "";
	/**
	 * Starts as CACHED_UNKNOWN until setStudyStatus or the copy constructor replaces it.
	 */
	private String studyStatus = JiveXSeriesStatus.CACHED_UNKNOWN;
	private String studyID = "";
	private String studyServer = "";
	private String referringPhysician = "";
	private String[] modality = new String[]{};
	private String[] modalityNames = new String[]{};
	
	/**
	 * Free-form extra values keyed by name; the copy constructor copies the entries into this map.
	 */
	private HashMap<String ,Serializable> dynamicData = new HashMap<String, Serializable>();

	/**
	 * Raw map that stays null until it is set or copied. When set through setSeriesSOPMap,
	 * numberOfSeries follows its size.
	 */
	private HashMap seriesSOPMap = null;
	/**
	 * Maps a series UID to a list of SOP instance UIDs, filled by addImage; the copy constructor
	 * leaves it empty.
	 */
	private HashMap images = new HashMap();
	private int numberOfSeries = 0;

	public ReportStudy() {
		// do nothing
	}

	/**
	 * Cloning misses some data from IReportStudy (the modality names are not copied).
	 * @param clone
	 */
	public ReportStudy(IReportStudy clone) {
		// modalityNames and images keep their empty defaults here. seriesSOPMap is taken as the
		// same map object as the source's, and numberOfSeries is taken over directly rather than
		// counted from it.
		this.jiveStudyDataID = clone.getJiveStudyDataID();
		this.studyDate = clone.getStudyDate();
		this.studyReceiveDateStart = clone.getStudyReceiveDateStart();
		this.modality = clone.getModality();
		this.studyInstanceUID = clone.getStudyInstanceUID();
		this.accessionNr = clone.getAccessionNr();
		this.studyDescription = clone.getStudyDescription();
		this.studyStatus = clone.getStudyStatus();
		this.studyID = clone.getStudyID();
		this.studyServer = clone.getStudyServer();
		this.referringPhysician = clone.getReferringPhysician();
		this.numberOfSeries = clone.getNumberOfSeries();
		this.seriesSOPMap =  clone.getSeriesSOPMap();
		this.dynamicData.clear();
		// Fills this object's own map, so later puts on either map do not affect the other,
		// although the values stay shared. A source that returns null here throws
		// NullPointerException.
		this.dynamicData.putAll(clone.getDynamicData());
	}

	/**
	 * Adds the SOP instance UID to the image list of the given series.
	 * @param seriesUID
	 * @param sopInstanceUID
	 */
	public void addImage(String seriesUID, String sopInstanceUID) {
		// The list for a series is created on first use. The same SOP UID added twice is stored
		// twice.
		if (!this.images.containsKey(seriesUID)) {
			this.images.put(seriesUID, new ArrayList());
		}

		List imageList = (List) this.images.get(seriesUID);
		imageList.add(sopInstanceUID);
	}

	/**
	 * The live map, not a copy; changes made by callers go straight into this study.
	 */
	public HashMap getImages() {
		return this.images;
	}

	@Override
	public String getReferringPhysician() {
		return this.referringPhysician;
	}

	public void setReferringPhysician(String referringPhysician) {
		this.referringPhysician = referringPhysician;
	}

	public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {
		this.jiveStudyDataID = jiveStudyDataID;
	}

	public void setStudyDate(Date studyDate) {
		if (studyDate != null) {
			this.studyDate = new Date(studyDate.getTime());
		} else {
			this.studyDate = null;
		}
	}
	
	@Override
	public Date getStudyReceiveDateStart() {
		if( studyReceiveDateStart != null ){
			return new Date(studyReceiveDateStart.getTime() );
		}
		return null;
	}
	
	public void setStudyReceiveDateStart(Date studyReceiveDateStart) {
		if( studyReceiveDateStart != null ){
			this.studyReceiveDateStart = new Date(studyReceiveDateStart.getTime() );
		} else {
			this.studyReceiveDateStart = null;
		}
	} 

	public void setModalityNames(String[] modalityNames) {
		// Stores a copy of the array, and an empty array for null, so the array kept here is never
		// null after this call; setModality below works the same way.
		if( modalityNames != null ){
			this.modalityNames = new String[modalityNames.length];
			
			for( int i = 0; i < modalityNames.length; i++ ){
				this.modalityNames[i] = modalityNames[i];
			}
		} else {
			this.modalityNames = new String[]{};
		}
	}
	
	public void setModality(String[] modality){
		if( modality != null ){
			this.modality = new String[modality.length];
			for( int i = 0; i < modality.length; i++ ){
				this.modality[i] = modality[i];
			}
		} else {
			this.modality = new String[]{};
		}
	}
	
	
	public void setStudyInstanceUID(String studyInstanceUID){
		this.studyInstanceUID = studyInstanceUID;
	}

	public void setAccessionNr(String accessionNr){
		this.accessionNr = accessionNr;
	}

	public void setStudyDescription(String studyDescription){
		this.studyDescription = studyDescription;
	}

	public void setStudyStatus(String studyStatus){
		this.studyStatus = studyStatus;
	}

	public void setStudyID(String studyID){
		this.studyID = studyID;
	}

	public void setStudyServer(String studyServer){
		this.studyServer = studyServer;
	}

	public void setNumberOfSeries(int numberOfSeries){
		this.numberOfSeries = numberOfSeries;
	}

	@Override
	public String getAccessionNr() {
		return accessionNr;
	}

	@Override
	public JiveDataID getJiveStudyDataID() {
		return this.jiveStudyDataID;
	}

	@Override
	public int getNumberOfSeries() {
		return this.numberOfSeries;
	}

	@Override
	public Date getStudyDate() {
		if (studyDate != null) {
			return new Date(studyDate.getTime());
		}
		return null;
	}

	@Override
	public String getStudyDescription() {
		return this.studyDescription;
	}

	@Override
	public String getStudyID() {
		return this.studyID;
	}

	@Override
	public String getStudyInstanceUID() {
		return this.studyInstanceUID;
	}

	@Override
	public String getStudyServer() {
		return this.studyServer;
	}

	@Override
	public String[] getModality() {
		// The setter never stores null, but the copy constructor takes whatever the source's
		// getModality returns, which can be null; this check makes such a study return an empty
		// array instead.
		if( this.modality == null ){
			return new String[]{};
		}
		
		// we clone the string array, so callers cannot change the internal one.
		final String[] mod = new String[this.modality.length];
		for( int i = 0; i < this.modality.length; i++ ){
			mod[i] = this.modality[i];
		}
		return mod;
	}

	@Override
	public String[] getModalityNames() {
		if (modalityNames == null) {
			return new String[] {};
		}

		final String[] mod = new String[modalityNames.length];
		for (int i = 0; i < modalityNames.length; i++) {
			mod[i] = modalityNames[i];
		}
		return mod;
	}
	
	@Override
	public String getStudyStatus() {
		return this.studyStatus;
	}

	@Override
	public boolean isStudyAvailable() {
		// The study counts as available only for status CACHED_CACHED, the same value with
		// "_LOCAL" appended, or CACHED_NEARLINE_CACHED. Any other status, including null, makes it
		// unavailable.
		return (JiveXSeriesStatus.CACHED_CACHED + "_LOCAL").equals(this.studyStatus)
				|| JiveXSeriesStatus.CACHED_CACHED.equals(this.studyStatus)
				|| JiveXSeriesStatus.CACHED_NEARLINE_CACHED.equals(this.studyStatus);
	}

	@Override
	public HashMap getSeriesSOPMap(){
		return this.seriesSOPMap;
	}

	public void setSeriesSOPMap(HashMap seriesSOPMap) {
		// The series count follows the map size: a map with 3 series sets numberOfSeries to 3. A
		// null map is stored but leaves the old count in place.
		this.seriesSOPMap = seriesSOPMap;
		if (seriesSOPMap != null) {
			this.setNumberOfSeries(this.seriesSOPMap.size());
		}
	}

	@Override
	public Map<String, Serializable> getDynamicData() {
		return dynamicData;
	}

	public void setDynamicData(Map<String, Serializable> dynamicData) {
		// A HashMap argument is kept and shared as it is; any other Map is copied into a new
		// HashMap. A null argument fails with NullPointerException from the HashMap constructor.
		this.dynamicData =  dynamicData instanceof HashMap ? ((HashMap<String, Serializable>)dynamicData) :  new HashMap<String, Serializable>(dynamicData);
	}

	/**
	 * Fills a study module in the given element list (or a new one) with this study's data.
	 * @return the filled study module
	 * @throws InvalidDataException
	 */
	public StudyModule getStudyModule(DicomElementList elementList) throws InvalidDataException{
		// With no list given, the module is built on a new, empty DicomElementList.
		if(elementList == null){
			elementList = new DicomElementList();
		}
		StudyModule sm = new StudyModule(elementList);
		sm.setStudyID(this.getStudyID());
		sm.setStudyInstanceUID(this.getStudyInstanceUID());
		sm.setAccessionNumber(this.getAccessionNr());
		sm.setStudyDescription(this.getStudyDescription());
		sm.setReferringPhysiciansName(this.getReferringPhysician());		
		sm.setStudyDate(this.getStudyDate());
		// The same Date fills both the study date and the study time, so both come from one
		// timestamp; a null study date is passed on as null.
		sm.setStudyTime(this.getStudyDate());

		return sm;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the database ID, matching equals; two studies that both have no ID get the
		// same hash and count as equal.
		result = prime
				* result
				+ ((jiveStudyDataID == null) ? 0 : jiveStudyDataID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReportStudy other = (ReportStudy) obj;
		if (jiveStudyDataID == null) {
			if (other.jiveStudyDataID != null)
				return false;
		} else if (!jiveStudyDataID.equals(other.jiveStudyDataID))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[" + getStudyInstanceUID() + ","
				+ getStudyDescription() + "," + getStudyDate() + "]";
	}

}
