package com.fenvonor.jiveX.viewer.components.overlays;

/**
 * This listener is used to handle index changes of the TimeSeriesIndexOverlay.
 */
public interface OverlayIndexListener
{

	/**
	 * This method is called whenever the index handled by the TimeSeriesIndexOverlay has
	 * changed.
	 * @param newIndex the new index
	 */
	void onIndexChanged(int newIndex);
}
