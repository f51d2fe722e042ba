/*
 * Fills the presentation state for one frame from the state of the whole multi-frame image.
 * Annotations are kept only if they belong to the requested frame, and their frame is set to -1.
 * Window presets are added, and every other module is handed over as returned by pscImage's
 * getters. The parsed-element flags are set to match, and the graphic-annotation flag depends on
 * whether pscFrame ended up with an annotation module.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.dicomTk.model.imagestate.PresentationStateContainer;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.util.DicomWindow;

import java.util.ArrayList;
import java.util.List;

public class PresentationStateFrameExtractor {
    public void extract(PresentationStateContainer pscImage, PresentationStateContainer pscFrame, int frame){
    	
		AnnotationModule imageAnnotations = pscImage.getAnnotationModule();
		if(imageAnnotations != null) {
			// Removals are made on the result of clone(), not on pscImage's own annotation module.
			AnnotationModule imageAnnotationsClone = (AnnotationModule) imageAnnotations.clone();	
			
			AnnotationModule frameAnnotations = imageAnnotationsClone;
			// Iterates over a copy of the list, because removeGraphicAnnotation changes the
			// module's list during the loop.
			List<GraphicAnnotation> originalFrameAnnotations = new ArrayList<>(frameAnnotations.getGraphicAnnotationModule());
			
			for (GraphicAnnotation annotation : originalFrameAnnotations) {
				int annoFrame = annotation.getFrame();
				if (annoFrame != frame) {
					frameAnnotations.removeGraphicAnnotation(annotation,true);
					continue;
				} else {
					// -1 marks the kept annotations as no longer tied to a frame number in the
					// single-frame state.
					annotation.setFrame(-1);
				}
				
			}
			
			// If no annotation matches the frame, pscFrame's annotation module is left as it was.
			if(frameAnnotations.getNumberOfGraphicAnnotations() > 0) {
				pscFrame.setAnnotationModule(frameAnnotations);
			}
			
		}
    	
    	DicomWindow[] dicomWindowPresets = pscImage.getDicomWindowPresets();
    	if (dicomWindowPresets != null) {
    		// Presets are added to any that pscFrame already has rather than replacing them.
    		for (DicomWindow dicomWindow : dicomWindowPresets) {
    			pscFrame.addDicomWindow(dicomWindow);
    		}
    	}
    	
    	// The display area is copied only when both corners exist; the zoom is copied together
    	// with them.
    	if (pscImage.getDisplayAreaTLHC() != null && pscImage.getDisplayAreaBRHC() != null) {
    		pscFrame.setDisplayArea(pscImage.getDisplayAreaTLHC(), pscImage.getDisplayAreaBRHC(), pscImage.getDisplayAreaZoom());
    	}
    	
    	pscFrame.setDisplayAreaState(pscImage.getDisplayAreaState());
    	
    	pscFrame.setImageFilterModule(pscImage.getImageFilterModule());
    	
    	pscFrame.setMammoShutterModule(pscImage.getMammoShutterModule());
    	
    	pscFrame.setModalityLUT(pscImage.getModalityLUT());
    	
    	pscFrame.setOrientation(pscImage.getOrientation());
    	
    	pscFrame.setPixelDataState(pscImage.getPixelDataState());
    	
    	pscFrame.setPixelMagnificationRatio(pscImage.getPixelMagnificationRatio());
    	
    	pscFrame.setPresentationCreator(pscImage.getPresentationCreator());
    	
    	pscFrame.setPresentationDescription(pscImage.getPresentationDescription());
    	
    	pscFrame.setPresentationLabel(pscImage.getPresentationLabel());
    	
    	pscFrame.setPresentationLUT(pscImage.getPresentationLUT());
    	
    	pscFrame.setPresentationLUTShape(pscImage.getPresentationLUTShape());
    	
    	pscFrame.setPseudoColorLUT(pscImage.getPseudoColorLUT());
    	
    	pscFrame.setScoutReference(pscImage.getScoutReference());
    	
    	pscFrame.setShutterModule(pscImage.getShutterModule());
    	
    	pscFrame.setTransformation(pscImage.getTransformation());
    	
    	pscFrame.setVOILUTs(pscImage.getVOILUTs());
    	
    	// Based on pscFrame's module after the filtering above, which may be one it already had if
    	// nothing matched.
    	pscFrame.setContainsParsedGraphicAnnotationElements(pscFrame.getAnnotationModule() != null);
    	pscFrame.setContainsParsedDisplayElements(pscImage.containsParsedDisplayElements());
    	pscFrame.setContainsParsedMammoShutterElements(pscImage.containsParsedMammoShutterElements());
    	pscFrame.setContainsParsedPointElements(pscImage.containsParsedPointElements());
    	pscFrame.setContainsParsedShutterElements(pscImage.containsParsedShutterElements());
    	
    	pscFrame.setDICOMPresentationState(pscImage.isDICOMPresentationState());
    }
}
