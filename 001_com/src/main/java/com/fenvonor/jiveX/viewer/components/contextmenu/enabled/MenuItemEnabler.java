package com.fenvonor.jiveX.viewer.components.contextmenu.enabled;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * This class offers methods which decide if an item should be enabled/disabled
 * based on information of the image viewport model
 */
public class MenuItemEnabler {
    /**
     * Static helper only; it is never instantiated.
     */
    private MenuItemEnabler() {
    }

    /**
     * Evaluates the passed Annotation against the image it belongs to
     *
     * @param imageViewportModel Model from the current ImageViewport
     * @param annotation         Annotation (type) which will be evaluated
     * @return true if the MenuItem shall be enabled, false otherwise
     */
    public static boolean isCommandEnabled(ImageViewportModel imageViewportModel, Annotation annotation) {
        // Stays false whenever a link in the chain is missing: no image state, no annotation set,
        // a set without a name, or no image stored under that name.
        boolean retVal = false;
        if (imageViewportModel.hasImageState()) {
            AnnotationSet annotationSet = imageViewportModel.getImageState().getInternalState().findAnnotation(annotation);
            if (annotationSet != null) {
                // The annotation set's name is the key into the viewing section's image map.
                String imageId = annotationSet.getName();
                if (imageId != null) {
                    DicomImage ditoitodi = imageViewportModel.getViewingSection().getViewerModel().getImageList().getImageMap().get(imageId);
                    if (ditoitodi != null) {
                        retVal = ditoitodi.isEnabled();
                    }
                }
            }
        }
        return retVal;
    }
}
