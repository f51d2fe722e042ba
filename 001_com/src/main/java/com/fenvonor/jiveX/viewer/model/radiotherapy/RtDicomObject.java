package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.annotation.RTPlan;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.Vector;

/**
 * RT object backed by an RT plan.
 */
public class RtDicomObject extends RtObject {
	/**
	 *
	 * @param plan the source RT plan
	 */
	public RtDicomObject(RTPlan plan) {
		// The plan is the DICOM object, so getSourceObject can cast it back.
		super(plan);
		description = plan.getPlanDescription();
		label = plan.getPlanName();
		title = plan.getPlanLabel();
		date = plan.getPlanDate();
		time = plan.getPlanTime();

		// If reading the iso-center objects fails, frames keeps the empty Vector from its
		// initializer, so it is never null.
		try {
			frames = plan.getIsoCenterObjects();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @return the source RT plan
	 */
	public RTPlan getSourceObject() {
		return (RTPlan) dicomObject;
	}

	/**
	 * @return The frames
	 */
	public Vector getFrames() {
		return frames;
	}

	/**
	 * @return true if properties are set
	 */
	public boolean hasCollection() {
		// True only when properties exist and are non-empty.
		if (properties == null || properties.size() == 0) return false;
		return true;
	}

	public void reset() {
	}

	public boolean canPrepare() {
		return true;
	}

	public void prepare()
	{
		// Each prepare call clears loaded, whether or not the object was already prepared.
		loaded = false;

		if (!prepared)
		{
			if (!canPrepare()) { return; }

			prepared = true;
		}
	}

	public void refresh() {
		// Needs a collection; the object must be added to one before it is refreshed.
		ViewingSectionModel section = getCollection().findActivePanel();

		// With no section, loaded is left unchanged and nothing is redrawn.
		if (section == null) {
			return;
		}

		loaded = false;

		section.refreshViewports();
	}

	// Data
	private Vector frames = new Vector();
}
