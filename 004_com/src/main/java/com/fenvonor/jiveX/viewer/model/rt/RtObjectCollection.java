package com.fenvonor.jiveX.viewer.model.rt;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

/*
 * RtObjectCollection bundles data from several rt objects like contour, doses and etc.
 * several objects of an RtObjectCollection are simultaneously activated and deactivated
 */
public class RtObjectCollection {
	// --------------------------------------------------------------------------------------------------
	protected static Logger logger = LoggerFactory.getInstance("RT");

	// --------------------------------------------------------------------------------------------------
	protected final RtContext series; // holds the context belonging to RTObjects
	// --------------------------------------------------------------------------------------------------
	private final Vector objects = new Vector();

	// --------------------------------------------------------------------------------------------------
	public RtObjectCollection(RtContext series) {
		this.series = series;
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * adds an RtObject to the collection
	 *
	 * @param object
	 *            real time object
	 */
	public boolean addObject(RtObject object) {
		// check for available by SOPInstanceUID
		if (getObjectByLabel(object.getSopInstanceUid()) == null) {
			// Objects are matched by SOP instance UID. A duplicate returns false and its
			// collection is left unchanged.
			object.setCollection(this);
			objects.add(object);
			return true;
		}
		return false;
	}

	// --------------------------------------------------------------------------------------------------
	/*
	 * deactivates and clears all objects of this object collection
	 */
	public void clear() {
		// Objects are deactivated while they are still members, because deactivation reaches the
		// viewport through the collection.
		deactivateAll();

		objects.clear();
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * returns the number of rt items in this object
	 *
	 * @return the number of reit time items in this object
	 */
	public int size() {
		return objects.size();
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * returns an rt object identified by the item index
	 *
	 * @param objectIndex
	 *            the index of the requested item
	 * @return the requested real time item
	 */
	public RtObject getObject(int objectIndex) {
		// Unlike the other index methods, an invalid index throws from Vector.elementAt instead of
		// being ignored.
		return (RtObject) objects.elementAt(objectIndex);
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * returns an rt object identified by its SOP instance uid
	 *
	 * @param itemLabel
	 *            the SOP instance uid of the requested item
	 * @return the requested real time item otherwise &qot;null&qot; if not found
	 */
	public RtObject getObjectByLabel(String itemLabel) {
		// check is item exists
		RtObject rtObject;

		int size = objects.size();
		for (int i = 0; i < size; i++) {
			rtObject = (RtObject) objects.elementAt(i);

			// itemLabel is compared with the SOP instance UID, not with the object's label.
			if (rtObject.getSopInstanceUid().equals(itemLabel)) {
				return rtObject;
			}
		}
		return null;
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * deativates object
	 *
	 * @param objectIndex
	 *            object
	 */
	public void deactivateObject(int objectIndex) {
		// Out-of-range indices are ignored.
		if (objectIndex < 0 || objectIndex >= objects.size()) {
			return;
		}
		RtObject object = (RtObject) objects.get(objectIndex);
		object.deactivate();
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * deativates all objects from this list
	 *
	 */
	public void deactivateAll() {

		RtObject object;
		int size = objects.size();
		for (int i = 0; i < size; i++) {
			object = (RtObject) objects.get(i);
			object.deactivate();
		}
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * holds the selection state of an object identified by the index
	 *
	 * @param objectIndex
	 *            index of the object
	 */
	public boolean isSelected(int objectIndex) {

		if (objectIndex < 0 || objectIndex >= objects.size()) {
			return false;
		}

		RtObject object = (RtObject) objects.get(objectIndex);

		return object.isSelected();
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * activates object
	 *
	 * @param objectIndex
	 *            object
	 */
	public void activateObject(int objectIndex) {
		// Out-of-range indices are ignored.
		if (objectIndex >= 0 && objectIndex < objects.size()) {
			RtObject object = (RtObject) objects.get(objectIndex);
			object.activate();
		}
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * activates all objects from this list
	 *
	 */
	public void activateAll() {
		RtObject object;
		int size = objects.size();
		for (int i = 0; i < size; i++) {
			object = (RtObject) objects.get(i);
			object.activate();
		}
	}
	// --------------------------------------------------------------------------------------------------

	// returns the selected viewport of the workspace, otherwise the first one
	protected ViewingSectionModel getViewport() {

		// The context must have an owner with a viewer and workspace.
		WorkspaceModel workspace = series.getOwner().getViewer().getWorkspace();
		ViewingSectionModel viewport;

		viewport = workspace.getActiveDisplayModel();

		if (viewport == null) {
			// Falls back to the first viewport when none is selected.
			viewport = workspace.getViewports().getViewport(0);
		}

		return viewport;
	}
	// --------------------------------------------------------------------------------------------------

	public RtContext getSeries() {
		return series;
	}

	// --------------------------------------------------------------------------------------------------
	/**
	 * return if the given SeriesInstanceUID is part of this RtObjectCollection.
	 *
	 * @param seriesUID
	 *            SeriesInstanceUID of searched object
	 * @return true, if the SeriesInstanceUID is available, otherwise false
	 */
	public boolean containsSeriesUid(String seriesUID) {

		int size = objects.size();
		for (int i = 0; i < size; i++) {
			RtObject rtObject = (RtObject) objects.elementAt(i);

			// Every object must have a series module with a SeriesInstanceUID.
			if (rtObject.getDicomObject().getSeriesModule().getSeriesInstanceUID().equals(seriesUID)) {
				return true;
			}
		}
		return false;
	}

	// --------------------------------------------------------------------------------------------------
}
