package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.rt.RTDose;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * RT object backed by an RT dose: its dose grid frames and the window the dose is shown with.
 */
public class RtDoseEntry extends RtObject {
	/**
	 * @param dose the source RT dose
	 */
	public RtDoseEntry(RTDose dose) {
		super(dose);
		// A dose has no label or description of its own; it is named by its series.
		String seriesDescription = dose.getSeriesModule() != null ? dose.getSeriesModule().getSeriesDescription() : null;
		title = seriesDescription != null ? seriesDescription : "";
		label = "";
		description = "";
		date = valueOrEmpty(dose.getString(BaseDicomTagNames.TAG_contentDate));
		time = valueOrEmpty(dose.getString(BaseDicomTagNames.TAG_contentTime));
	}

	private static String valueOrEmpty(String value) {
		return value != null ? value : "";
	}

	/**
	 * @return the source RT dose
	 */
	public RTDose getSourceObject() {
		return (RTDose) dicomObject;
	}

	/**
	 * The offsets of the dose grid frames (Grid Frame Offset Vector), read from the dose once and
	 * kept; null when the dose has none.
	 */
	public double[] getFrames() {
		if (frames == null) {
			frames = getSourceObject().getGridFrameOffsetVector();
		}
		return frames;
	}

	/**
	 * Goes back to the initial window.
	 */
	public void reset() {
		setWindowWithInitial(getInitialCenter(), getInitialWidth(), getInitialCenter(), getInitialWidth());
	}

	/**
	 * A dose can be shown only when it has grid frames.
	 */
	public boolean canPrepare() {
		return getFrames() != null && getFrames().length > 0;
	}

	/**
	 * Finds the per-frame dose maxima once, which the dose display reads.
	 */
	public void prepare()
	{
		// Each prepare call clears loaded, whether or not the object was already prepared.
		loaded = false;

		if (!prepared)
		{
			if (!canPrepare()) { return; }

			getSourceObject().findMaxValuePositions();
			prepared = true;
		}
	}

	public void refresh() {
		// Needs a collection; the object must be added to one before it is refreshed.
		ViewingSectionModel section = getCollection().findActivePanel();

		if (section == null) {
			return;
		}

		loaded = false;

		section.refreshViewports();
	}

	// Data
	private double[] frames;
}
