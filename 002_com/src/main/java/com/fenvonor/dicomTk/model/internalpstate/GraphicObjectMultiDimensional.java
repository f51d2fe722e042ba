/*
 * Abstract graphic object that keeps an ordered list of additional coordinate sets. Get and set by
 * index ignore any index outside 0..size-1, and the getter returns null for such an index.
 * addCoordinate stores the given object as it is, while setCoordinates rebuilds the list from
 * copies of the entries.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphicObjectMultiDimensional extends GraphicObjectNotTransformable {

	private ArrayList<GraphicObjectCoordinatesDouble> additionalCoordinates;

	public GraphicObjectMultiDimensional() {
		init();
	}

	private void init() {
		additionalCoordinates = new ArrayList<GraphicObjectCoordinatesDouble>();
	}

	/**
	 * Appends the given reference, null included, without copying it.
	 */
	public void addCoordinate(GraphicObjectCoordinatesDouble coordinates) {
		additionalCoordinates.add(coordinates);
	}

	public GraphicObjectCoordinatesDouble getCoordinate(int index) {
		if (isValidIndex(index)) {
			return additionalCoordinates.get(index);
		}
		return null;
	}

	public void setCoordinate(GraphicObjectCoordinatesDouble coordinate, int index) {
		if (isValidIndex(index)) {
			additionalCoordinates.set(index, coordinate);
		}
	}

	public boolean isValidIndex(int index) {
		return index >= 0 && index < additionalCoordinates.size();
	}

	public int getNumberOfCoordinates() {
		return additionalCoordinates.size();
	}

	/**
	 * Returns the live list, so changes made by the caller alter this object until setCoordinates
	 * replaces the list.
	 */
	public List<GraphicObjectCoordinatesDouble> getCoordinates() {
		return additionalCoordinates;
	}

	/**
	 * init swaps in a new list, so a list obtained earlier from getCoordinates is no longer
	 * connected to this object.
	 */
	public void setCoordinates(List<GraphicObjectCoordinatesDouble> coordinates) {
		init();
		copyCoordinates(coordinates);
	}

	/**
	 * Copies coordinate components from original instance.
	 * 
	 * @param coordinates
	 */
	private void copyCoordinates(List<GraphicObjectCoordinatesDouble> coordinates) {
		additionalCoordinates.clear();

		// Each non-null entry is copied through the copy constructor and each null entry stays
		// null, so positions and size match the input.
		for (GraphicObjectCoordinatesDouble gocd : coordinates) {
			GraphicObjectCoordinatesDouble coords = null;
			if (gocd != null) {
				coords = new GraphicObjectCoordinatesDouble(gocd);
			}
			additionalCoordinates.add(coords);

		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(
				"[GraphicObjectMultiDimensional] size = " + additionalCoordinates.size() + ":");

		for (int i = 0; i < additionalCoordinates.size(); i++) {
			GraphicObjectCoordinatesDouble t = additionalCoordinates.get(i);
			String string = "null";
			if (t != null) {
				string = t.toString();
			}
			s.append("\n[" + i + "]: " + string + " ");
		}
		return s.toString();
	}

	public void removeAllAdditionalCoordinates() {
		additionalCoordinates.clear();
	}

}
