package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Top-level model for image fusion: A collection of LayerModel objects and a corresponding selection model.
 */
public class ImageFusionModel {
	private LayerSelection selection = null;
	private Series baseSeries = null;
	/**
	 * Keeps image order, and position i in every stack belongs to layers.get(i).
	 */
	private Map<String, LayerStack> layersByUid = new LinkedHashMap<>();
	private List<LayerModel> layers = new ArrayList<>();

	/**
	 * Needs at least one stack per image of the base series, listed in the same order.
	 */
	public ImageFusionModel(Series baseSeries, List<LayerStack> layers) {
		/*
		 * Initialize layer selection from current defaults
		 */
		this.selection = new LayerSelection();
		/*
		 * Assign the given layer stack to each image in the series
		 */
		this.baseSeries = baseSeries;
		for (int idx = 0; idx < baseSeries.size(); idx++) {
			LayerStack stack = layers.get(idx);
			layersByUid.put(baseSeries.getImage(idx).getSopInstanceUid(), stack);
		}
	}

	/**
	 * Returns the current layer selection
	 */
	public LayerSelection getSelection() {
		return selection;
	}

	/**
	 * Returns the series model for which the component layers have been loaded
	 */
	public ImageCollection getSeries() {
		return baseSeries;
	}

	/**
	 * Returns true if the component layer collection already contains the series
	 *
	 * @param imageFusionUid SeriesInstanceUID of the series to be tested
	 * @return {@code true} if the model contains the series
	 */
	public boolean hasSeries(String imageFusionUid) {
		for (LayerModel layer : layers) {
			if (layer.getConfig().getSeriesUid().equals(imageFusionUid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a list of {@code ImageLayerConfig} objects for the current active fusion layers
	 */
	public List<ImageLayerConfig> getLayerConfigs() {
		return layers.stream().map(LayerModel::getConfig).collect(Collectors.toList());
	}

	public List<LayerModel> getUnmodifiableLayers() {
		return Collections.unmodifiableList(layers);
	}

	/**
	 * Makes all layers slice-aligned and updates the layer stacks of the base images
	 */
	public void syncLayers() {

		// This is a live view of all base image UIDs.
		Set<String> uids = layersByUid.keySet();
		List<Integer> refreshIndexes = new ArrayList<>(layers.size());

		for (int i = 0; i < layers.size(); i++) {
			/*
			 * Make any individually slice-matched foreground images slice-aligned
			 */
			if (!layers.get(i).getConfig().isAlign()) {
				// Only layers that switch get new objects, so only their stack entries are
				// replaced below.
				refreshIndexes.add(i);
				layers.get(i).switchToSeriesLayers(uids);
			}
			else
				layers.get(i).refreshLayers();
		}

		/*
		 * Adjust the matched images if necessary
		 */
		if (!refreshIndexes.isEmpty()) {
			for (DicomImage baseImage : baseSeries.asList()) {
				LayerStack entry = layersByUid.get(baseImage.getSopInstanceUid());
				for (int idx : refreshIndexes) {
					// The stack position equals the layer index because addLayer appends to every
					// stack and to the list in the same order.
					entry.set(idx, layers.get(idx).getLayer(baseImage.getSopInstanceUid()));
				}
				// Clears the thumbnail so it is rebuilt with the new layers.
				baseImage.getImageStateModel().getDicomInformation().setDicomPreview(null);
			}
		}
	}

	/**
	 * Add a {@code LayerModel} from the provided configuration and set up data structures.
	 */
	public void addLayer(ImageLayerConfig config, List<FusionLayer> layerColors) {
		LayerModel model = new LayerModel(config);
		// Must run before the loop, because getLayer reads the sets it fills.
		model.initialize(baseSeries, layerColors);
		for (int idx = 0; idx < baseSeries.size(); idx++) {
			DicomImage baseImage = baseSeries.getImage(idx);
			FusionLayer matchedLayer = model.getLayer(baseImage.getSopInstanceUid());
			layersByUid.get(baseImage.getSopInstanceUid()).add(matchedLayer);
			baseImage.getImageStateModel().getDicomInformation().setDicomPreview(null); // Will be rebuilt when necessary
		}
		layers.add(model);
		// Makes the new layer the active one.
		selection.setLayerCount(layers.size());
		selection.selectLastLayer();
	}

	/**
	 * Restore image fusion model from the given configuration data
	 */
	public void restore(LayerSelection selection, List<ImageLayerConfig> configs, List<List<FusionLayer>> imageLayers) {
		// Only existing layers can be restored, and configs must list them in the same order.
		if (imageLayers.size() != layers.size())
			throw new IllegalArgumentException("Cannot restore image fusion model - unequal number of layers (" +
							layers.size() + " != " + imageLayers.size() + ")");

		for (int i = 0; i < imageLayers.size(); i++) {
			ImageLayerConfig config = configs.get(i);
			List<FusionLayer> layerColors = imageLayers.get(i);
			layers.get(i).restore(baseSeries, layerColors, config);
		}
		// Copies the index and scope, but the layer count stays as computed by addLayer.
		this.selection.copyFrom(selection);
	}

	/**
	 * Returns the configuration of the active layer in the model
	 */
	public ImageLayerConfig getActiveConfig() {
		// Throws IndexOutOfBoundsException while no layer has been added.
		return layers.get(selection.getActiveLayer()).getConfig();
	}

	/**
	 * Returns the combined image fusion layer of the current image of the displayed series.
	 * This is the layer used to visualize multiple images together.
	 */
	public FusionLayer getActiveSeriesLayer() {
		return getActiveSeriesEntry().getCombinedLayer();
	}

	/**
	 * Returns the active image fusion layer of the current image of the displayed series.
	 * This is the layer used to visualize a single image as a multi-layer fusion.
	 */
	public FusionLayer getActiveLayer() {
		return getActiveSeriesEntry().get(selection.getActiveLayer());
	}

	/**
	 * Returns the combined image fusion layer of the given image.
	 * This is the layer used to visualize multiple images together.
	 */
	public FusionLayer getSeriesLayer(String imageUid) {
		return layersByUid.get(imageUid).getCombinedLayer();
	}

	/**
	 * Returns the active image fusion layer of the given image.
	 * This is the layer used to visualize a single image as a multi-layer fusion.
	 */
	public FusionLayer getActiveLayerOf(String imageUid) {
		return layersByUid.get(imageUid).get(selection.getActiveLayer());
	}

	/**
	 * Propagate the image fusion layer. This allows applying e.g. color changes
	 * to all images of the active layer's image fusion series.
	 */
	public void propagateLayer(FusionLayer imageFusionLayer) {
		// Copies into the active-layer entry of every image's stack, so a change reaches the whole
		// series.
		layersByUid.values().forEach(stack -> stack.get(selection.getActiveLayer())
						.copyFrom(imageFusionLayer));
	}

	private LayerStack getActiveSeriesEntry() {
		// Needs the current image to be an image of the base series; otherwise no stack is found.
		return layersByUid.get(baseSeries.getImage(baseSeries.getLastViewedPosition()).getSopInstanceUid());
	}
}
