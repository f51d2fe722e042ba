/*
 * Static helpers that read a Swing TreeModel laid out as root, then patients, then studies, then
 * series, casting each child to the type expected at that level. The count, child and index
 * helpers map straight onto the model's getChildCount, getChild and getIndexOfChild. The two
 * findFirstImage methods walk the children in model order to find the first image of a visible
 * series.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail2;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;

import java.util.Objects;

import javax.swing.tree.TreeModel;

public class ThumbnailTreeUtils {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ThumbnailTreeUtils() {
	}

	public static DicomImage findFirstImage(final TreeModel model, final Study study) {
		final int numSeries = getSeriesCount(model, study);

		for (int k = 0; k < numSeries; k++) {
			final Series ser = getSeries(model, study, k);
			// Series are checked in the model's child order, and the first visible one supplies
			// its image at index 0; null means no series of the study is visible.
			if (ser.isVisible()) {
				return ser.getImage(0);
			}
		}

		return null;
	}

	public static DicomImage findFirstImage(final TreeModel model, final Patient patient) {
		final int numStudies = getStudyCount(model, patient);

		for (int k = 0; k < numStudies; k++) {
			final Study st = getStudy(model, patient, k);
			// A study with no visible series yields null, and the search moves on to the next
			// study.
			final DicomImage img = findFirstImage(model, st);

			if (Objects.nonNull(img)) {
				return img;
			}
		}

		return null;
	}

	public static int getSeriesCount(final TreeModel model, final Study study) {
		return model.getChildCount(study);
	}
	
	public static int getStudyCount(final TreeModel model, final Patient patient) {
		return model.getChildCount(patient);
	}
	
	public static int getPatientCount(final TreeModel model) {
		return model.getChildCount(model.getRoot());
	}

	public static Series getSeries(final TreeModel model, final Study study, final int idx) {
		// The cast throws ClassCastException if the model holds anything other than a Series under
		// a study.
		return (Series) model.getChild(study,idx);
	}
	public static Study getStudy(final TreeModel model, final Patient patient, final int idx) {
		return (Study) model.getChild(patient, idx);
	}

	public static Patient getPatient(final TreeModel model, final int idx) {
		return (Patient) model.getChild(model.getRoot(), idx);
	}

	public static int getSeriesIndex(final TreeModel model, final Series series) {
		// Uses the series' own study as the parent; under the TreeModel contract the result is -1
		// when the series is not a child of that node in this model.
		return model.getIndexOfChild(series.getStudy(),series);
	}
	
	public static int getStudyIndex(final TreeModel model, final Study study) {
		return model.getIndexOfChild(study.getPatient(),study);
	}

	public static int getPatientIndex(final TreeModel model, final Patient patient) {
		return model.getIndexOfChild(model.getRoot(),patient);
	}

}
