/*
 * Maps series instance UIDs to fusion models in insertion order and tracks one active model.
 * register rejects a second model for the same UID and makes each new model active. Removing the
 * active model, or clearing, leaves no active model, so getActiveModel may return null.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of zero or more image fusion models, keyed by series UID, with one active model
 */

public class ImageFusionModelRegistry {
	private Map<String, ImageFusionModel> modelsByUid = new LinkedHashMap<>();
	private ImageFusionModel activeModel = null;

	public void register(ImageFusionModel fusionModel) {
		ImageFusionModel existing = modelsByUid.putIfAbsent(fusionModel.getSeries().getSeriesInstanceUID(), fusionModel);
		if (existing != null)
			throw new IllegalArgumentException("Model for UID " + fusionModel.getSeries().getSeriesInstanceUID() + " already present");
		this.activeModel = fusionModel;
	}

	/**
	 * Throws rather than returning null for an unknown UID, so callers check contains first.
	 */
	public ImageFusionModel getModel(String seriesUid) {
		if (modelsByUid.containsKey(seriesUid))
			return modelsByUid.get(seriesUid);
		else
			throw new IllegalArgumentException("No image fusion model for UID " + seriesUid);
	}

	public void remove(String seriesUid) {
		ImageFusionModel toBeRemoved = modelsByUid.remove(seriesUid);
		if (toBeRemoved != null && toBeRemoved == activeModel)
			activeModel = null;
	}

	public ImageFusionModel getActiveModel() {
		return activeModel;
	}

	public boolean contains(String seriesUid) {
		return modelsByUid.containsKey(seriesUid);
	}

	public void clear() {
		activeModel = null;
		modelsByUid.clear();
	}
}
