/*
 * Keeps one slab volume per series UID in a lazily created shared instance, so slab state persists
 * while a series is viewed. addSlab creates a volume only for an unseen series, so repeated calls
 * keep the first volume. resetSlab and removeSlab put back the unprojected slices and thickness 1
 * before any removal.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.HashMap;

public class TomoSlabCache {

	private static TomoSlabCache instance = null;

	private HashMap<String, TomoSlabVolume> slabsBySeries = new HashMap<String, TomoSlabVolume>();

	public boolean containsSeries(String seriesUid) {
		return slabsBySeries.containsKey(seriesUid);
	}

	public TomoSlabVolume getSlab(String seriesUid) {
		return slabsBySeries.get(seriesUid);
	}

	public void removeSlab(String seriesUid) {
		resetSlab(seriesUid);
		slabsBySeries.remove(seriesUid);
	}

	public void clear() {
		slabsBySeries.clear();
	}

	/**
	 * Does nothing for an unknown series; restoring first copies the unprojected pixels from the
	 * flat array back into the slice arrays.
	 */
	public void resetSlab(String seriesUid) {
		if (containsSeries(seriesUid)) {
			TomoSlabVolume slab = slabsBySeries.get(seriesUid);
			slab.restoreSlices();
			slab.setThickness(1);
		}
	}

	public void addSlab(DicomImage dicomImage) {
		String seriesUid = dicomImage.getSeriesUid();
		if (!containsSeries(seriesUid)) {
			slabsBySeries.put(seriesUid, new TomoSlabVolume(dicomImage));
		}
	}

	public void refreshSlab(ImageViewportModel vp, String seriesUid) {
		TomoSlabVolume slab = slabsBySeries.get(seriesUid);
		slab.refresh(vp, false);
	}

	public static TomoSlabCache getInstance() {
		if (instance == null) {
			instance = new TomoSlabCache();
		}
		return instance;
	}

}
