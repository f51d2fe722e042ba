/*
 * Keeps one tomosynthesis state per series UID, reached through a lazily created shared instance.
 * Adding a known series keeps the existing state. Removing a series first resets its state,
 * undoing slab changes to its frames, and then drops the entry.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.HashMap;

public class TomosynthesisRegistry {
	
	private static TomosynthesisRegistry instance = null;
	private HashMap<String, TomosynthesisState> states;
	
	public TomosynthesisRegistry() {
		this.states = new HashMap<String, TomosynthesisState>();
	}
	
	public boolean hasState(String key) {
		return this.states.containsKey(key);
	}
	
	public TomosynthesisState getState(String key) {
		return this.states.get(key);
	}
	
	public void removeState(String key) {
		resetState(key);
		this.states.remove(key);
	}
	
	public void clearStates() {
		this.states.clear();
	}
	
	public void resetState(String key) {
		if(hasState(key)) {
			TomosynthesisState state = this.states.get(key);
			// When the state is active, this copies the cached flat volume back into the frames
			// before the slab count returns to one.
			state.resetSlices();
			state.setSlabCount(1);
		}
	}
	
	public void addState(DicomImage dataObject) {
		String key = dataObject.getSeriesUid();
		if(!hasState(key)) {
			this.states.put(key, new TomosynthesisState(dataObject));
		}
	}
	
	public void updateSlabs(ImageViewportModel viewport, String seriesInstance) {
		// Throws a NullPointerException for an unregistered series. Passing false means slabs are
		// recomputed only when the slab count exceeds one.
		this.states.get(seriesInstance).updateSlabs(viewport, false);
	}
	
	/**
	 * @return The static singleton instance of TomosynthesisRegistry
	 */
	public static TomosynthesisRegistry getInstance() {
		if(instance == null) {
			instance = new TomosynthesisRegistry();
		}
		return instance;
	}

}
