/*
 * Mapping item for a sequence: it carries the sequence tag and the list of mapping items that
 * apply inside it, which readMappingList fills by recursion.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class DicomTagMappingSequenceItem extends DicomTagMappingDefinitionItem {

	List<DicomTagMappingDefinitionItem> itemList = new ArrayList<DicomTagMappingDefinitionItem>();
	private final DicomTag sequenceTag;
	
	
	public DicomTagMappingSequenceItem(DicomTag sequenceTag) {
		super(null, sequenceTag);
		this.sequenceTag = ObjectUtils.requireNonNull(sequenceTag);
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through
	 * getItemList.
	 */
	public void setItemList(List<DicomTagMappingDefinitionItem> itemList) {
		this.itemList = itemList;
	}

	public DicomTag getSequenceTag() {
		return sequenceTag;
	}

	public List<DicomTagMappingDefinitionItem> getItemList() {
		return itemList;
	}

}
