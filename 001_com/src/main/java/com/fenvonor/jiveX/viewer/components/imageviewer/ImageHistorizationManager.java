package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewport.HistorizedImageViewportModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The history of the viewport models of an image viewer's sections, kept per section index.
 */
public class ImageHistorizationManager {

	private final Map<Integer, SectionHistory> histories = new HashMap<Integer, SectionHistory>();

	/**
	 * @return the history of the section at the given index; empty while nothing was kept for it
	 */
	public SectionHistory getHistory(int sectionIndex) {
		SectionHistory history = histories.get(sectionIndex);
		return history != null ? history : new SectionHistory();
	}

	/**
	 * The viewport models kept for one section.
	 */
	public static class SectionHistory {

		private HistorizedImageViewportModel[] viewportModels = new HistorizedImageViewportModel[0];

		public HistorizedImageViewportModel[] getViewportModels() {
			return viewportModels;
		}
	}
}
