package com.fenvonor.dicommail.dv.ui.model;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;

/**
 * Source of the value that the custom filter of {@link FilterMailStudyData} is matched against
 * 
 */
public interface StudyFilterSource {

	/**
	 * @param studyData the study data to filter
	 * @return the value of <code>studyData</code> to match the custom filter against
	 */
	String getFilterValue(DVStudyData studyData);
}
