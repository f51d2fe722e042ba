package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.annotation.RTStructureSet;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * RT object backed by an RT structure set, whose contours are drawn on the images they reference.
 */
public class RtStructureSetEntry extends RtObject {
	/**
	 * @param structureSet the source RT structure set
	 */
	public RtStructureSetEntry(RTStructureSet structureSet) {
		super(structureSet);
		description = "";
		label = structureSet.getStructureSetLabel();
		title = structureSet.getStructureSetName();
		date = structureSet.getStructureSetDate();
		time = structureSet.getStructureSetTime();
	}

	/**
	 * @return the source RT structure set
	 */
	public RTStructureSet getSourceObject() {
		return (RTStructureSet) dicomObject;
	}

	/**
	 * Goes back to the initial window.
	 */
	public void reset() {
		setWindowWithInitial(getInitialCenter(), getInitialWidth(), getInitialCenter(), getInitialWidth());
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

		if (section == null) {
			return;
		}

		loaded = false;

		section.refreshViewports();
	}
}
