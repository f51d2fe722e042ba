package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only.
 */
public class AnnotationLayerTools {

	private AnnotationLayerTools() {
		// hide constructor
	}

	/**
	 * Collect all shared annotation-layers from all dicom-informations of series this
	 * {@link ImageStateModel} belongs to.
	 *
	 * @param imageStateModel
	 *            image-state-model to process
	 * @return list of shared annotation-layers, if nothing found, it returns an empty
	 *         list
	 */
	public static List<AnnotationLayer> getSharedAnnotationLayers(final ImageStateModel imageStateModel) {
		final ArrayList<AnnotationLayer> layers = new ArrayList<>();
		// Null input yields an empty list, never null.
		if ((imageStateModel == null) || (imageStateModel.getDicomInformation() == null)) {
			return layers;
		}
		final Series series = imageStateModel.getDicomInformation().getSeries();
		if ((series != null) && series.hasImages()) {
			// One entry per shared layer per image, so a layer shared by several images appears
			// once for each.
			for (final DicomInformation dinfo : series) {
				addSharedAnnotationLayersForDicomInformation(layers, dinfo);
			}
		}
		return layers;
	}

	private static void addSharedAnnotationLayersForDicomInformation(
			final List<AnnotationLayer> layers, final DicomInformation dinfo) {
		// The layers are read from the current state model, whatever the original state holds; only
		// an image without a current model is skipped when its original has no annotation module,
		// since the current model would be copied from it.
		if ((dinfo == null) || (!dinfo.hasCurrentImageStateModel() && ((dinfo.getOriginalImageStateModel() == null)
				|| (dinfo.getOriginalImageStateModel().getAnnotationModule() == null)))) {
			return;
		}
		final ImageStateModel currentImageStateModel = dinfo.getCurrentImageStateModel();
		if ((currentImageStateModel == null) || (currentImageStateModel.getAnnotationModule() == null)) {
			return;
		}
		final AnnotationModule annotationModule = currentImageStateModel.getAnnotationModule();
		addAllGraphicLayersToAnnotationLayer(layers, annotationModule);
	}

	private static void addAllGraphicLayersToAnnotationLayer(
			final List<AnnotationLayer> layers, final AnnotationModule annotationModule) {
		for (int i = 0, numberOfGraphicLayers = annotationModule.getNumberOfGraphicLayers(); i < numberOfGraphicLayers; ++i) {
			final GraphicLayer graphicLayer = annotationModule.getGraphicLayer(i);
			if (graphicLayer.isSharedGraphicLayer()) {
				final AnnotationLayer annotationLayer = new AnnotationLayer();
				annotationLayer.setLayer(graphicLayer);
				final List<GraphicAnnotation> ga = annotationModule.getGraphicAnnotationsByLayer(graphicLayer
						.getLayerName());
				addAllGraphicAnnotationsToAnnotationLayer(annotationLayer, ga);
				layers.add(annotationLayer);
			}
		}
	}

	private static void addAllGraphicAnnotationsToAnnotationLayer(
			final AnnotationLayer annotationLayer, final List<GraphicAnnotation> ga) {
		for (final GraphicAnnotation graphicAnnotation : ga) {
			// Annotations go into the new layer's own list, so the module's list is not aliased;
			// the annotation objects themselves are shared.
			annotationLayer.getGraphicAnnotations().add(graphicAnnotation);
		}
	}

} // class AnnotationLayerTools
