package com.fenvonor.jiveX.viewer.components.viewingsection.core;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * Puts a series, or all series of a study, into a viewing section.
 */
public class SeriesSelector {

	private final ViewingSectionModel section;

	public SeriesSelector(ViewingSectionModel section) {
		this.section = section;
	}

	/**
	 * Shows the images of the series in the section, starting at its first image.
	 */
	public void setSeries(Series series) {
		if (series == null) {
			return;
		}
		ImageCollection collection = new ImageCollection(series);
		collection.setLastViewedPosition(0);
		section.setImageCollection(collection);
	}

	/**
	 * Shows the images of all series of the study in the section.
	 */
	public void setStudy(Study study) {
		setStudy(study, false, false);
	}

	/**
	 * Shows the images of all series of the study in the section.
	 *
	 * @param append
	 *            true to add them after the images the section shows, false to replace those
	 * @param ordered
	 *            true to take the series in the study's display order, false in load order
	 */
	public void setStudy(Study study, boolean append, boolean ordered) {
		if (study == null) {
			return;
		}
		ImageCollection collection = append ? new ImageCollection(section.getImageCollection()) : new ImageCollection();
		for (int i = 0; i < study.getNumberOfSeries(); i++) {
			Series series = ordered ? study.getOrderedSeries(i) : study.getSeries(i);
			if (series != null) {
				collection.addImageCollection(series);
			}
		}
		if (!append) {
			collection.setLastViewedPosition(0);
		}
		section.setImageCollection(collection);
	}
}
