package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomTagConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The report workflow dicom tag config
 * <br>
 * This class should only be used in combination with the {@link ReportWorkflowApplicationConfig}, so the configuration
 * can be easily managed.
 * <br>
 * The class is not thread safe.
 * <br>
 *
 */
public class ReportWorkflowDicomTagConfig implements Serializable, IReportWorkflowDicomTagConfig{

	private static final long serialVersionUID = -16543216857L;
	
	/**
	 * Holds the dicom tags as map, the key is used as identifier.
	 */ 
	private final Map<DicomTag, String> tagMap = new HashMap<DicomTag, String>();
	
	private final List<DicomTag> tagList = new ArrayList<DicomTag>();
	
	@Override
	public boolean existsDicomTag(final DicomTag tag){
		return tagMap.containsKey(tag);
	}
	
	@Override
	public String getDicomTagValue(final DicomTag tag){
		return tagMap.get(tag);
	}
	
	@Override
	public void addDicomTag(final DicomTag tag, final String tagValue){
		// Adding a tag that already exists overwrites its value in the map and keeps its single
		// entry in the list.
		if (!tagMap.containsKey(tag)) {
			tagList.add(tag);
		}
		tagMap.put(tag, tagValue);
	}
	
	@Override
	public String removeDicomTag(final DicomTag tag){
		// Only the first occurrence is removed from the list. The map returns the old value, or
		// null if the tag was absent.
		tagList.remove(tag);
		return tagMap.remove(tag);
	}
	
	@Override
	public Map<DicomTag, String> getDICOMTagMap(){
		// Returns the live map, so direct changes made through it bypass tagList.
		return tagMap;
	}
	
	@Override
	public List<DicomTag> getTagList(){
		return tagList;
	}
}
