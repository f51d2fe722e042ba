package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Deletes spine labelling graphic objects that share one id across all images of the bound series,
 * then drops annotation sets left empty.
 */
public class SpineLabelRemover {
	
	private static final Logger logger = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");
	private ViewportUtilities viewer;
	
	public SpineLabelRemover(ViewportUtilities viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * Removes the text labels with the shared ID in the viewer object holding the given bindings
	 * @param sharedID shared ID of text labels to be removed
	 * @param sharedBindings list with bindings in viewer holding the text labels
	 */
	public void removeLabels(String sharedID, List<SpineLabellingBinding> sharedBindings) {
		for(SpineLabellingBinding binding : sharedBindings) { 
			removeLabelsInImage(binding, sharedID);
		}
	}
	
	/*
	 * Removes all the SpineLabellingGraphicObjects from all images in the given object which have
	 * the given sharedID as ID
	 */
	private void removeLabelsInImage(SpineLabellingBinding binding, String ID) {
		final Series series = binding.getCutlines().getSeries();
		final String seriesUID = series.getSeriesInstanceUID(); 
		// If the series is shown in viewports, only the viewports' own image states are edited.
		// Otherwise each image's own presentation state is edited.
		final Optional<List<ImageViewportModel>> allMatching = viewer.findSeriesViewports(seriesUID);
		if(allMatching.isPresent()) {
			allMatching.get().forEach(viewport -> {
				final ImageStateTable imageStates = viewport.getViewingSection().getImageStateModelManager();
				for (DicomImage img: series.asList()) {
					final PresentationState displayState = imageStates.getState(img).getInternalState();
					if(displayState.hasAnnotations()) {
						removeSharedLabels(displayState, seriesUID, ID);
					}
				}
			});
		} else {
				for (DicomImage img : series.asList()) {
					final PresentationState displayState = img.getImageState().getInternalState();
					if(displayState.hasAnnotations()) {
						removeSharedLabels(displayState, seriesUID, ID);
					}
				}
			}	
		}
	
	
	private void removeSharedLabels(PresentationState displayState, String seriesUID, String ID) {
		for (AnnotationSet annoSet: displayState.getAnnotations()) {
			ArrayList<AbstractGraphicObject> graphicObjects = new ArrayList<>();
		for (AbstractGraphicObject obj: annoSet.getGraphics()) {
			// getSharedId is dereferenced, so every SpineLabellingGraphicObject reached here must
			// have a non-null shared id.
			if (obj instanceof SpineLabellingGraphicObject && ((SpineLabellingGraphicObject) obj).getSharedCoordinatesId().equals(ID)) {
				logger.debug("Removed SpineLabellingGraphicObject with shared id: {} from series {}", ID, seriesUID);
				graphicObjects.add(obj);
			}
		}
		//remove the graphic objects from the annotationSet - after iteration is finished 
		graphicObjects.stream().forEach(annoSet::removeAnnotation);
		}
			// Runs even when nothing matched, so annotation sets that were already empty are
			// removed as well.
			removeFlaggedObjects(displayState);
		}
		
	/**
	 * Removes all AnnotationSets in a display state which have no annotation left.
	 * 
	 * @param state: presentation state containing annotation sets
	 */
	void removeFlaggedObjects(PresentationState state) {
		// Sets are collected first and removed afterwards, so the annotation list is not modified
		// while it is being iterated.
		ArrayList<AnnotationSet> flaggedForRemoval = new ArrayList<>();
		for (AnnotationSet annotationSet : state.getAnnotations()) {
            if (annotationSet.isEmpty()) {
                flaggedForRemoval.add(annotationSet);
            }
        }
		flaggedForRemoval.stream().forEach(state::removeAnnotation);
	}
}
