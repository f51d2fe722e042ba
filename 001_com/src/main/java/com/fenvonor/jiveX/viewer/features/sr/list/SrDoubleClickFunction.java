/*
 * Reacts to a double-click on an annotation in the active viewport by toggling the SR list.
 * handleEvent passes on only events named ANNOTATION_DOUBLE_CLICKED. handleDoubleClick then finds
 * the annotation set that holds the clicked annotation. It toggles the list only when the SR
 * viewer list knows a DICOM object under that set's name, so double-clicks on other annotations
 * are ignored.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.function.AbstractViewerFunction;
import com.fenvonor.jiveX.viewer.components.function.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.util.Optional;

/**
 * Double-click defined in the SR document to toggle to the appropriate SR list.
 */
public class SrDoubleClickFunction extends AbstractViewerFunction {

    private final ImageList imageList;

    public SrDoubleClickFunction(ImageList imageList) {
        this.imageList = imageList;
    }

    @Override
    public void handleEvent(AnnotationEvent event) {
        if ("ANNOTATION_DOUBLE_CLICKED".equals(event.getEventName())) {
            handleDoubleClick(event);
        }
    }

    private void handleDoubleClick(AnnotationEvent event) {
        Object data = event.getData();
        Optional<ImageViewportModel> ovm = getViewport();
        // All three checks must pass: an active viewport, an image state on it, and event data
        // that is an Annotation; otherwise nothing happens.
        if (ovm.isPresent() && ovm.get().hasImageState() && data instanceof Annotation) {
            Annotation annotation = (Annotation) data;
            AnnotationSet annotationSet = ovm.get().getImageState().getInternalState().findAnnotation(annotation);
            // The annotation set's name is the key into the SR viewer list; a null set or an
            // unknown name leaves the list unchanged.
            if (annotationSet != null && getSrViewerList().getDicomObject(annotationSet.getName()) != null) {
                SrToggler.toggle(getSrViewerList());
            }
        }
    }

    private Optional<ImageViewportModel> getViewport() {
        // Empty when the workspace has no active element.
        return Optional.ofNullable(imageList.getFunctionPanelManager().getViewer().getWorkspaceModel().getActiveElement());
    }

    private SrViewerList getSrViewerList() {
        return imageList.getSrViewerList();
    }

}
