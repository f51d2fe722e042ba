/*
 * Keeps expand and visibility flags for the thumbnail tree in four maps, keyed by modality, study
 * description, series description and series instance UID. updateFlags fills them for one image
 * from a tree configuration and an optional series configuration. applyFlags walks the images of a
 * list, series, study or patient and rewrites the per-series preview flags. getFlag reads those
 * flags back and falls back to a modality rule when none is stored. Entries last until clearFlags,
 * and series that share a description share one series flag.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail2;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.hanging.DicomDescriptions;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThumbnailDisplayModel {

	private boolean defaultVisible = true;
	/**
	 * Null until setAutoExpand is called.
	 */
	private Boolean autoExpand;

	/**
	 * Insertion-ordered maps, so toString lists the flags in the order they were first stored.
	 */
	private Map<String, Boolean> patientFlags = new LinkedHashMap<>();
	private Map<String, Boolean> studyFlags = new LinkedHashMap<>();
	private Map<String, Boolean> seriesFlags = new LinkedHashMap<>();
	private Map<String, Boolean> previewFlags = new LinkedHashMap<>();

	private boolean showThumbnails = true;

	public ThumbnailDisplayModel() {
	}

	public boolean getDefaultVisible() {
		return defaultVisible;
	}

	public void setDefaultVisible(boolean defaultVisible) {
		this.defaultVisible = defaultVisible;
	}

	public boolean hasPatientFlag(String modality) {
		return patientFlags.containsKey(modality);
	}

	public boolean getPatientFlag(String modality) {
		// The stored Boolean is unboxed, so a modality with no entry throws NullPointerException;
		// call hasPatientFlag first.
		return patientFlags.get(modality);
	}

	public boolean hasStudyFlag(String description) {
		return studyFlags.containsKey(description);
	}

	public boolean getStudyFlag(String description) {
		// Same unboxing as getPatientFlag: check hasStudyFlag first or a missing description
		// throws.
		return studyFlags.get(description);
	}

	public boolean hasSeriesFlag(String description) {
		return seriesFlags.containsKey(description);
	}

	public boolean getSeriesFlag(String description) {
		// Unlike the patient and study getters, a missing description yields true instead of
		// throwing.
		return seriesFlags.getOrDefault(description, true);
	}

	public boolean hasPreviewFlag(String seriesUid) {
		return previewFlags.containsKey(seriesUid);
	}

	public boolean getFlag(String seriesUid, DicomImage image) {

		var previewFlag = previewFlags.get(seriesUid);

		// With no stored flag, the answer comes from the image itself: true only for images that
		// are neither CT, MR nor PT and not one of the forced-visible kinds.
		if (previewFlag == null) {

			var isOtherModality = isOtherModality(image);

			return isOtherModality;

		}

		return previewFlag;

	}


	public void setSeriesFlag(String description, boolean isExpanded) {
		if (description != null)
			seriesFlags.put(description, isExpanded);
	}

	public void setPreviewFlag(String seriesUid, boolean isExpanded) {
		if (seriesUid != null)
			previewFlags.put(seriesUid, isExpanded);
	}

	public void updateFlags(DicomImage image, ThumbnailTreeConfig config, SeriesConfiguration seriesConfig,
			boolean force) {
		var modality = DicomDescriptions.getModality(image);
		var description = DicomDescriptions.getStudyDescription(image);
		var seriesDes = DicomDescriptions.getSeriesDescription(image);

		// A null tree visibility keeps the current default.
		if (config.getTreeVisibility() != null)
			defaultVisible = config.getTreeVisibility();

		// When force is set, patient and study flags are left as they are; series and preview
		// flags below are still taken from seriesConfig.
		if (modality != null && config.getPatientNode() != null && (!force)) {
			patientFlags.put(modality, config.getPatientNode());
		}

		if (description != null && config.getStudyNode() != null && (!force)) {
			studyFlags.put(description, config.getStudyNode());
		}

		// seriesConfig may be null, and then only the tree-level values above apply. Each series
		// value is copied only when it is non-null.
		if (seriesConfig != null && seriesDes != null) {
			if (seriesConfig.isSeriesNodeExpanded() != null)
				seriesFlags.put(seriesDes, seriesConfig.isSeriesNodeExpanded());
			if (seriesConfig.isPreviewIconsExpanded() != null)
				setPreviewFlag(image.getSeries().getSeriesInstanceUID(), seriesConfig.isPreviewIconsExpanded());
		}
	}

	/**
	 * @return visibility
	 */
	public boolean isForcedVisible(DicomImage image) {

		// Presentation states, scout images, secondary captures and curved MPR models count as
		// forced visible.
		return image.isPresentation() || HangingProtocolUtils.isScoutImage(image) || image.isSecondaryCapture()
				|| image instanceof CurvedMprModel;

	}

	private boolean isOtherModality(DicomImage image) {

		return !isCrossSectional(image) && !isForcedVisible(image);

	}

	private boolean isCrossSectional(DicomImage image) {

		// Compares the image's modality field, so a null modality counts as not cross-sectional.
		return "CT".equals(image.modality) || "MR".equals(image.modality)
				|| "PT".equals(image.modality);

	}

	public void clearFlags() {
		patientFlags.clear();
		studyFlags.clear();
		seriesFlags.clear();
		previewFlags.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ThumbnailTreeNodeDisplayModel: ");

		sb.append("\n\tPatients: ");
		patientFlags.forEach((k, v) -> sb.append("\n\t\t[").append(k).append("]-->[").append(v).append("]"));

		sb.append("\n\tStudies: ");
		studyFlags.forEach((k, v) -> sb.append("\n\t\t[").append(k).append("]-->[").append(v).append("]"));

		sb.append("\n\tSeries: ");
		seriesFlags.forEach((k, v) -> sb.append("\n\t\t[").append(k).append("]-->[").append(v).append("]"));

		sb.append("\n\tPreviews: ");
		previewFlags.forEach((k, v) -> sb.append("\n\t\t[").append(k).append("]-->[").append(v).append("]"));

		return sb.toString();
	}

	public void setAutoExpand(Boolean expand) {
		autoExpand = expand;
	}

	public Boolean getAutoExpand() {
		return autoExpand;
	}

	/**
	 * @return the showThumbnails
	 */
	public boolean getShowThumbnails() {
		return showThumbnails;
	}

	/**
	 * @param showThumbnails the showThumbnails to set
	 */
	public void setShowThumbnails(boolean showThumbnails) {
		this.showThumbnails = showThumbnails;
	}

	public void applyFlags(Collection<DicomImage> list, boolean forceVisible) {
		list.forEach(d -> {
			// The hide value passed down is the inverse of forceVisible.
			applyFlag(d, !forceVisible);
		});
	}

	public void applyFlags(Series series, boolean forceVisible) {
		series.asList().forEach(d -> {
			applyFlag(d, !forceVisible);
		});
	}

	public void applyFlags(Study study, boolean forceVisible) {
		study.seriesStream().flatMap(s -> s.asList().stream()).forEach(d -> {
			applyFlag(d, !forceVisible);
		});
	}

	public void applyFlags(Patient patient, boolean forceVisible) {
		// Walks every study, series and image of the patient, so all images of one series write to
		// the same preview key.
		patient.getAllStudies().stream().flatMap(Study::seriesStream).flatMap(s -> s.asList().stream()).forEach(d -> {
			applyFlag(d, !forceVisible);
		});
	}

	private void applyFlag(DicomImage image, boolean hide) {
		final String seriesUid = image.getSeries().getSeriesInstanceUID();

		// Forced-visible images always store false for their series, whatever hide is.
		if (isForcedVisible(image)) {
			setPreviewFlag(seriesUid, false);
		}

		else {
			// Writes only when the effective flag differs from hide. Example: an MR image with no
			// stored flag reads false, and with forceVisible false hide is true, so true is
			// stored. An image of a modality outside CT, MR and PT reads true, and with hide also
			// true nothing is stored, so the fallback keeps answering.
			if (getFlag(seriesUid, image) != hide) {
				setPreviewFlag(seriesUid, hide);
			}
		}
	}

}
