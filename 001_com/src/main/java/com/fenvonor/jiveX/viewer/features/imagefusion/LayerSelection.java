package com.fenvonor.jiveX.viewer.features.imagefusion;

/**
 * Tracks which layer is selected for an image stack, and how the selection is to be applied.
 */

public class LayerSelection {
	/**
	 * Stays 0 until setLayerCount is called, so every setActiveLayer call throws until then.
	 */
	private int layerCount = 0;
	private int activeLayer = 0;
	private ApplyScope scope = ApplyScope.getDefault();

	public LayerSelection() {
		this(0, ApplyScope.getDefault());
	}

	public LayerSelection(int activeLayer, ApplyScope scope) {
		this.activeLayer = activeLayer;
		this.scope = scope;
	}

	void setLayerCount(int layerCount) {
		this.layerCount = layerCount;
	}

	void selectLastLayer() {
		// With no layers this sets -1.
		activeLayer = layerCount - 1;
	}

	/**
	 * Current number of layers in the image stack
	 */
	public int getLayerCount() {
		return layerCount;
	}

	/**
	 * Zero-based index of the active layer in the current image stack
	 */
	public int getActiveLayer() {
		return activeLayer;
	}

	/**
	 * Sets the active layer in the current image stack
	 *
	 * @param activeLayer Zero-based index of active layer
	 */
	public void setActiveLayer(int activeLayer) {
		// Valid range is 0 to layerCount - 1.
		if (activeLayer < 0 || activeLayer >= layerCount)
			throw new IllegalArgumentException("Cannot set invalid active layer: " + activeLayer);
		this.activeLayer = activeLayer;
	}

	/**
	 * Helper method: Returns true if the scope is {@code APPLY_TO_IMAGE}
	 */
	public boolean isApplyToImage() {
		return ApplyScope.APPLY_TO_IMAGE.equals(scope);
	}

	/**
	 * Helper method: Returns true if the scope is {@code APPLY_TO_SERIES}
	 */
	public boolean isApplyToSeries() {
		return ApplyScope.APPLY_TO_SERIES.equals(scope);
	}

	/**
	 * Returns the current operation scope
	 */
	public ApplyScope getScope() {
		return scope;
	}

	/**
	 * Sets the operation scope for the selection
	 */
	public void setScope(ApplyScope scope) {
		this.scope = scope;
	}

	/**
	 * Copy common values from another {@code LayerSelection} object into this one
	 */
	public void copyFrom(LayerSelection source) {
		this.activeLayer = source.activeLayer;
		this.scope = source.scope;
	}
}
