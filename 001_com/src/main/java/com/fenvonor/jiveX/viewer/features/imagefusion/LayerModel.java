package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.Collection;
import java.util.List;

/**
 * Model for one foreground layer of an image fusion.
 * <p>
 * The slice-aligned representation of a foreground series as well as the individual slice-matched
 * representation is tracked by instances of {@see FusionLayerSet}.
 */

public class LayerModel {
	/**
	 * Shared with the caller and changed in place by restore() and switchToSeriesLayers().
	 */
	private ImageLayerConfig config;
	private FusionLayerSet seriesLayers = new FusionLayerSet();
	private FusionLayerSet imageLayers = new FusionLayerSet();

	public LayerModel(ImageLayerConfig config) {
		this.config = config;
	}

	/**
	 * Applies the configured index shift to an image index
	 */
	private int shiftedIndex(ImageLayerConfig config, int idx) {
		return idx + config.getIndexShift();
	}

	/**
	 * Builds one layer per background image: aligned configs match by plane distance, others match
	 * by index and keep a distance-matched layer too.
	 */
	public void initialize(ImageCollection seriesImages, List<FusionLayer> seriesLayers) {
		for (int idx = 0; idx < seriesImages.size(); idx++) {
			DicomImage image = seriesImages.getImage(idx);
			FusionLayer layer = null;
			if (config.isAlign()) {
				/*
				 * Create a slice-aligned fusion layer for the image
				 */
				layer = findNearestLayer(seriesLayers, image);
				this.seriesLayers.put(image.getSopInstanceUid(), layer);
			}
			else {
				/*
				 * Compute the image index within the series and apply the shift
				 */
				int shiftedIndex = shiftedIndex(config, idx);
				/*
				 * Create an image-matched fusion layer for the image
				 */
				if (shiftedIndex < 0)
					layer = new FusionLayer(seriesLayers.get(0));
				else if (shiftedIndex >= seriesLayers.size())
					layer = new FusionLayer(seriesLayers.get(seriesLayers.size() - 1));
				else
					layer = seriesLayers.get(shiftedIndex);
				imageLayers.put(image.getSopInstanceUid(), layer);
				/*
				 * Compute the slice-aligned fusion layer representing the image
				 */
				layer = findNearestLayer(seriesLayers, image);
				// Its colors stay invalid until the layer is refreshed.
				layer.getLut().invalidate();
				this.seriesLayers.put(image.getSopInstanceUid(), layer);
			}
		}
	}

	/**
	 * Restores a layer model from an existing configuration
	 */
	public void restore(ImageCollection images, List<FusionLayer> imageLayers, ImageLayerConfig config) {
		// The list passed in is extended in place when it holds a single layer.
		int imageCount = images.size();
		/*
		 * If only one layer is given, clone it for all images
		 */
		if (imageLayers.size() == 1) {
			for (int i = 1; i < imageCount; i++) {
				FusionLayer layer = imageLayers.get(0);
				imageLayers.add(new FusionLayer(layer));
			}
		}

		// After cloning, exactly one layer per image is required.
		if (imageLayers.size() != imageCount)
			throw new IllegalArgumentException("Cannot restore image fusion model - unequal layer size");

		this.config.copyFrom(config);
		// This is the copied alignment flag, which decides whether the aligned or the matched set
		// is filled.
		if (config.isAlign()) {
			for (int i = 0; i < imageCount; i++) {
				String uid = images.getImage(i).getSopInstanceUid();
				this.seriesLayers.update(uid, imageLayers.get(i));
			}
		}
		else {
			for (int i = 0; i < imageCount; i++) {
				String uid = images.getImage(i).getSopInstanceUid();
				this.imageLayers.update(uid, imageLayers.get(i));
			}
		}
	}

	/**
	 * Makes the series slice-aligned
	 */
	public void switchToSeriesLayers(Collection<String> uids) {
		// Does nothing once aligned, so calling it again is harmless.
		if (!config.isAlign()) {
			for (String uid : uids) {
				// Moves each image's matched layer into the aligned set, refreshes its colors, and
				// drops it from the matched set.
				this.seriesLayers.update(uid, this.imageLayers.get(uid));
				this.seriesLayers.get(uid).getLut().refresh();
				this.imageLayers.remove(uid);
			}
			config.setAlign(true);
		}
	}

	/**
	 * Refreshes all slice-aligned layers
	 */
	public void refreshLayers() {
		if (config.isAlign()) {
			seriesLayers.forEach(layer -> layer.getLut().refresh());
		}
	}

	public ImageLayerConfig getConfig() {
		return config;
	}

	public String getDescription() {
		// Needs an attached series; a config built from a UID alone has none until setSeries.
		DicomImage image = config.getSeries().getImage(config.getSeries().getLastViewedPosition());
		return image.getImageStateModel().getDicomInformation().seriesNumber + ": " + image.seriesDescription;
	}

	public FusionLayer getLayer(String uid) {
		// The alignment flag decides which of the two sets answers.
		if (config.isAlign())
			return seriesLayers.get(uid);
		else
			return imageLayers.get(uid);
	}

	public List<FusionLayer> getLayers() {
		if (config.isAlign())
			return seriesLayers.toList();
		else
			return imageLayers.toList();
	}

	/**
	 * Find the slice-aligned fusion layer closest to the background image
	 */
	private static FusionLayer findNearestLayer(List<FusionLayer> foregroundLayers, DicomImage backgroundImage) {
		// Ties keep the first layer found, because only a strictly smaller distance replaces it.
		double distance = Double.MAX_VALUE;
		FusionLayer nearestLayer = null;

		ImagePlane backgroundPlane = backgroundImage.getImagePlane();
		for (FusionLayer frontLayer : foregroundLayers) {
			ImagePlane frontPlane = frontLayer.getImageState().getSeries().getImagePlane();
			double currentDist = Math.abs(backgroundPlane.getDistance(frontPlane));
			if (currentDist < distance) {
				distance = currentDist;
				nearestLayer = frontLayer;
			}
		}
		// Returns a copy, so each background image owns its own layer.
		return new FusionLayer(nearestLayer);
	}
}
