package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.util.DicomWindow;

public class DicomWindowPreset {

	/**
	 * "*" (or null) means the preset applies to every modality.
	 */
	private String modality="*";
	private DicomWindow dicomWindow;
	private String name="Preset";
	/**
	 * Left null, which isStudyDescription treats as matching every study description.
	 */
	private String studyDescription;
	

	/**
	 * Keeps modality "*", name "Preset" and a null study description, so this preset matches every
	 * study.
	 */
	public DicomWindowPreset(DicomWindow dicomWindow) {
		super();
		this.dicomWindow = dicomWindow;
	}
	public DicomWindowPreset(DicomWindow dicomWindow,String modality, String name) {
		super();
		this.dicomWindow = dicomWindow;
		this.name = name;
		this.modality = modality;
	}
	
	public String toString() {
		// Needs a non-null dicomWindow, otherwise this throws NullPointerException.
		return this.name+" modality="+this.modality+", studyDescription="+this.studyDescription+", ["+this.dicomWindow.toString()+"]";
	}
	
	
	/**
	 * @return Returns the modality.
	 */
	public String getModality() {
		return modality;
	}
	/**
	 * @param modality The modality to set.
	 */
	public void setModality(String modality) {
		this.modality = modality;
	}
	/**
	 * @return Returns the dicomWindow.
	 */
	public DicomWindow getDicomWindow() {
		return dicomWindow;
	}
	/**
	 * @param dicomWindow The dicomWindow to set.
	 */
	public void setDicomWindow(DicomWindow dicomWindow) {
		this.dicomWindow = dicomWindow;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param modality aktuelle Modality
	 * @return Returns taue wenn modality aktuell ist
	 */
	public boolean isModality(String modality) {
		// A null argument matches only a wildcard preset; otherwise the match is exact and
		// case-sensitive.
		if (this.modality==null || this.modality.equals("*"))	
			return true;
		if (modality!=null && modality.equals(this.modality)) return true;
		return false;
	}
	/**
	 * 
	 * @param studyDescription
	 * @return Returns true wenn studyDescription zutrifft
	 */
	public boolean isStudyDescription(String studyDescription) {
		// Same rules as isModality: a null or "*" preset value matches anything, including a null
		// argument.
		if (this.studyDescription==null || this.studyDescription.equals("*"))	
			return true;
		if (studyDescription!=null && studyDescription.equals(this.studyDescription)) return true;
		return false;
	}	
	/**
	 * @return Returns the studyDescription.
	 */
	public String getStudyDescription() {
		return studyDescription;
	}
	/**
	 * @param studyDescription The studyDescription to set.
	 */
	public void setStudyDescription(String studyDescription) {
		this.studyDescription = studyDescription;
	}
}
