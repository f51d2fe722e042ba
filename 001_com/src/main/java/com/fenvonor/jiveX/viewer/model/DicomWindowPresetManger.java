/*
 * Keeps an ordered list of window presets, each a center/width window tied to a modality and name.
 * It returns the subset of presets that apply to a given modality and study description.
 * getDicomWindowPresetManger builds a manager from a configuration element by reading each child
 * with readDicomWindowPreset and appending it. getMatchedList then filters that list in insertion
 * order.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

public class DicomWindowPresetManger {

	private Vector dicomPresetList = new Vector();

	
	public DicomWindowPresetManger() {
		
	}
	
	/**
	 * 
	 * @param ce
	 * @return
	 * @throws ConfigurationException
	 */
	public final static DicomWindowPreset readDicomWindowPreset(
			ConfigurationElement ce) throws ConfigurationException {

	  	// Center and width come from the element's "center" and "width" values. The window is
	  	// flagged as a user preset. The study description is not read here, so it stays null and
	  	// matches any study.
	  	DicomWindow dw= new DicomWindow(
	  		ce.getDoubleValue("center"),
	  		ce.getDoubleValue("width"));
	  	dw.setUserPreset(true);
		return new DicomWindowPreset(
			dw,
			ce.getStringValue("modality"),
			ce.getStringValue("name"));
	}
	
	/**
	 * Liest welches igerendow benutzt werden soll, kommt aus der Config
	 * @param ce
	 * @return
	 * @throws ConfigurationException
	 */
	public final static DicomWindowPresetManger getDicomWindowPresetManger(
            ConfigurationElement ce) throws ConfigurationException {
		DicomWindowPresetManger dicomWindowPresetManger=new DicomWindowPresetManger();
		// A missing configuration yields an empty manager instead of an exception.
		if (ce == null)
			return dicomWindowPresetManger;
		
		// Only an explicit enabled=false disables the presets. A missing "enabled" attribute
		// counts as enabled.
		if (ce.checkForAttribute("enabled")
				&& ce.getBooleanValue("enabled") == false) {
			return dicomWindowPresetManger;
		} 
		Vector listPreset = ce.getAllChildren();
		
		// durchsuchen
		for (int nDSP = 0; nDSP < listPreset.size(); nDSP++) {
			// Each child element becomes one preset, in the order the children are returned.
			dicomWindowPresetManger.add(readDicomWindowPreset((ConfigurationElement) listPreset.elementAt(nDSP)));
		}
		return dicomWindowPresetManger;
	}
	
	/**
	 * Get a Vector of matched Elements; presets with modality or studyDescription * (or none) match any value
	 * @param modality
	 * @param studyDescription
	 * @return
	 */
	public Vector getMatchedList(String modality,String studyDescription) {
		Vector modalityWL = new Vector();

		for (int i=0;i<this.dicomPresetList.size();i++) {
			DicomWindowPreset dwp=(DicomWindowPreset)this.dicomPresetList.elementAt(i);
			// A preset whose modality or study description is null or "*" matches any value. For
			// example, a preset with modality "CT" is kept for "CT" but not for "MR".
			if (dwp.isModality(modality) && dwp.isStudyDescription(studyDescription))	
				modalityWL.add(dwp);
		}
		return modalityWL;
	}
	
	
	/**
	 * Returns the live Vector itself, so changes to it change this manager's list.
	 */
	public Vector getDicomPresetList() {
		return dicomPresetList;
	}

	public void setDicomPresetList(Vector dicomPresetList) {
		this.dicomPresetList = dicomPresetList;
	}
	public void add(DicomWindowPreset dw) {
		this.dicomPresetList.add(dw);
	}
	public int getSize() {
		return this.dicomPresetList.size();
	}
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..getSize()-1.
	 */
	public DicomWindowPreset get(int id) {
		return (DicomWindowPreset)this.dicomPresetList.elementAt(id);
	}
	public String toString() {
		return "DicomWindowPresetManager: "+this.dicomPresetList.toString();
	}
}
