package com.fenvonor.dicomTk.util;

import java.util.List;

/** 
 * This interface regulates the interaction between a component that holds a list 
 * of presets and calculates DICOM Windows and a component that needs to know both. 
 */
public interface DicomWindowPresetsInterface {

	 /**
	  * Method to get the internal list depending on the preset
	  * which is calculated automatically and the presets given from the
	  * environment
	  * 
	  * @return list of presets
	  */
	 public List<DicomWindowInterface> getDicomWindowPresetList();
	 
	 /**
	  * Method to set the active Dicom window preset
	  * 
	  * @param index
	  */
	 public void setActiveDicomWindowPreset(int index);
	 
	 /**
	  * Method to get the Presetindex that is active
	  * 
	  * @return DicomPresetIndex = index as int 
	  */
	 public int getActiveDicomPresetIndex();
	 
	 
}
