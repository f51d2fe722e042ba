package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.errorhandling.ImageCountMap;
import com.fenvonor.jiveX.viewer.errorhandling.StringListMap;

import java.util.ArrayList;

/**
 * Carries study results as properties under fixed keys. Each setter overwrites whatever was stored
 * earlier under its key.
 */
public class MissingStudiesEvent extends ViewerEvent {

	private static final String KEY_MISSING_STUDIES = "MISSINGSTUDIES";
	private static final String KEY_INCOMPLETE_STUDIES_LIST = "INCOMPLETESTUDIESLIST";
	private static final String KEY_INCOMPLETE_SERIES_LIST = "INCOMPLETESERIESLIST";

	/**
	 * @param type the viewer event type
	 */
	public MissingStudiesEvent(ViewerEvent.ViewerEventType type) {
		super(type);
		// Flagged for immediate sending in the constructor, so every instance carries the flag
		// before any property is set.
		sendImmediately();
	}

	/**
	 * @return the list of missing studies.
	 */
	public ArrayList<String> getMissingStudies() {
		// Looked up with the raw ArrayList class, so the element type is not checked and the list
		// is returned as stored.
		return getValue(KEY_MISSING_STUDIES,ArrayList.class);
	}

	/**
	 * @param missingStudies the list of missing studies.
	 */
	public void setMissingStudies(ArrayList<String> missingStudies) {
		putProperty(KEY_MISSING_STUDIES, missingStudies);
	}

	/**
	 * @return the list of incomplete studies.
	 */
	public StringListMap getIncompleteStudiesList() {
		return getValue(KEY_INCOMPLETE_STUDIES_LIST,StringListMap.class);
	}

	/**
	 * @param list the list of incomplete studies.
	 */
	public void setIncompleteStudiesList(StringListMap list) {
		putProperty(KEY_INCOMPLETE_STUDIES_LIST, list);
	}

	/**
	 * @return the list of incomplete series.
	 */
	public ImageCountMap getIncompleteSeriesList() {
		return getValue(KEY_INCOMPLETE_SERIES_LIST,ImageCountMap.class);
	}

	/**
	 * @param list the list of incomplete series.
	 */
	public void setIncompleteSeriesList(ImageCountMap list) {
		putProperty(KEY_INCOMPLETE_SERIES_LIST, list);
	}

}
