/*
 * Pairs a DicomWindow with a name, a modality and a study description that decide where the preset
 * applies. Both matchers treat null or '*' as a wildcard that accepts any input. Equality and
 * hashing rest on the window, the modality and the name only.
 */
package com.fenvonor.dicomTk.util;

import java.util.Objects;

/**
 * A DICOM Window Preset that is associated with some modality
 * and study description.
 *
 */
public class DicomWindowPreset {
	
	/**
	 * Defaults to '*', so a preset built with the one-argument constructor matches every modality.
	 */
	private String modality = "*";
	private DicomWindow dicomWindow;
	private String name = "Preset";
	private String studyDescription;
	/**
	 * Stays empty with the one-argument constructor; the three-argument constructor sets it to the
	 * name.
	 */
	private String actionCommandKey = "";
	
	public DicomWindowPreset(DicomWindow dicomWindow) {
		this.dicomWindow=dicomWindow;
	} 
	
	public DicomWindowPreset(DicomWindow dicomWindow, String modality, String name) {
		this.dicomWindow=dicomWindow;
		this.name = name;
		this.modality=modality;
		this.actionCommandKey = name;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DicomWindowPreset other = (DicomWindowPreset) obj;

		// Uses DicomWindow.equals, so the explanation and the window flags must also agree, not
		// just center and width.
		if (!other.getDicomWindow().equals(this.dicomWindow))
			return false;
		if (!Objects.equals(other.getModality(), this.modality))
			return false;
		if (!other.getName().equals(this.name))
			return false;
		
		return true;	
	}

	public int hashCode() {
		
		return Objects.hash(dicomWindow, name, modality);
	}

	public String toString() {
		
		return name + " modality="+this.modality+", studyDescription="+this.studyDescription+", ["+dicomWindow.toString()+"]";
	}

	public String getModality() {
		return modality;
	}

	public void setModality(String modality) {
		this.modality = modality;
	}

	public DicomWindow getDicomWindow() {
		return dicomWindow;
	}

	public void setDicomWindow(DicomWindow dicomWindow) {
		this.dicomWindow = dicomWindow;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Otherwise the match is exact and case-sensitive: with modality 'CT', 'CT' gives true, while
	 * 'ct', 'MR' and null give false.
	 */
	public boolean isModality(String checkModality) {
		if (modality==null || modality.equals("*"))
			return true;
		
		return (checkModality!=null && checkModality.equals(modality));
	}
	
	public boolean isStudyDescription(String checkStudyDescription) {
		if (studyDescription==null || studyDescription.equals("*"))
			return true;
		
		return (checkStudyDescription!=null && checkStudyDescription.equals(studyDescription));
	}

	public String getStudyDescription() {
		return studyDescription;
	}

	public void setStudyDescription(String studyDescription) {
		this.studyDescription = studyDescription;
	}

	public String getActionCommandKey() {
		return actionCommandKey;
	}

	public void setActionCommandKey(String actionCommandKey) {
		this.actionCommandKey = actionCommandKey;
	}
	
	
}
