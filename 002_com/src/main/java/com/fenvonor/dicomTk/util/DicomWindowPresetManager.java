/*
 * Holds an ordered list of window presets and filters it by modality and study description. The
 * list is built from a configuration element whose children each describe one preset.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

public class DicomWindowPresetManager {

	private Vector<DicomWindowPreset> dicomPresetList = new Vector<>();

	/**
	 * Reads center, width, modality and name and marks the window as a user preset; the study
	 * description stays null, so such presets match any study description.
	 */
	public final static DicomWindowPreset readDicomWindowPreset(ConfigurationElement cfg) throws ConfigurationException {
		DicomWindow dicomWindow = new DicomWindow(cfg.getDoubleValue("center"), cfg.getDoubleValue("width"));
		dicomWindow.setUserPreset(true);
		return new DicomWindowPreset(dicomWindow, cfg.getStringValue("modality"), cfg.getStringValue("name") );
	}

	/**
	 * Create DicomWindowPresetManager from Configuration
	 */
	public final static DicomWindowPresetManager getDicomWindowPresetManger(ConfigurationElement presets) throws ConfigurationException {
		DicomWindowPresetManager dicomWindowPresetManger = new DicomWindowPresetManager();
		if (presets!=null) {
			// An enabled attribute set to false yields an empty manager; without the attribute,
			// the presets are read.
			if (presets.checkForAttribute("enabled") && !presets.getBooleanValue("enabled"))
				return dicomWindowPresetManger;
			
			@SuppressWarnings("rawtypes")
			Vector childs =  presets.getAllChildren();
			// Children are read in order with no check of their name; an exception from any child
			// stops the whole read, and no manager is returned.
			for (int i=0;i<childs.size();i++) {
				ConfigurationElement next = (ConfigurationElement) childs.elementAt(i);
				dicomWindowPresetManger.add(readDicomWindowPreset(next));
			}		
		}
		return dicomWindowPresetManger;
	}

	/**
	 * Get list of DicomWindowPresets that match given parameters.
	 */
	public Vector<DicomWindowPreset> getMatchedList(String modality, String studyDescription) {
		// A fresh vector on each call, in list order, holding the same preset objects as the
		// manager.
		Vector<DicomWindowPreset> returnValue = new Vector<DicomWindowPreset>();
		for (int i=0;i<dicomPresetList.size();i++) {
			DicomWindowPreset p = dicomPresetList.elementAt(i);
			if (p.isModality(modality) && p.isStudyDescription(studyDescription))
				returnValue.add(p);
		}
		return returnValue;
	}

	/**
	 * Returns the internal vector itself, so changes made by the caller alter the manager.
	 */
	public Vector getDicomPresetList() {
		return dicomPresetList;
	}

	public void setDicomPresetList(Vector _dicomPresetList) {
		this.dicomPresetList = _dicomPresetList;
	}

	public void add(DicomWindowPreset p) {
		dicomPresetList.add(p);
	}

	public int getSize() {
		return dicomPresetList.size();
	}

	public DicomWindowPreset get(int index) {
		return dicomPresetList.elementAt(index);
	}
	
	public String toString() {
		return "DicomWindowPresetManager: "+dicomPresetList.toString();
	}

}
