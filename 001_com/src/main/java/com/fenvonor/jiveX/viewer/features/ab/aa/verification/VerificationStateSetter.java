/*
 * Confirms, rejects or clears the verification state of the structured report list item that
 * belongs to an annotation in the active viewport. The annotation is first resolved to its
 * annotation set and presentation state in the viewport's image state. The list items of that set
 * are then searched for the one labelled with the presentation state's name, and the state is
 * written into the document map.
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.sr.list.SrToggler;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;

import java.util.function.Supplier;

public class VerificationStateSetter {

    /**
     * Read anew on each call, so the active viewport and image list are the ones current at that
     * time.
     */
    private final Supplier<ModelAccessor> viewerSupplier;

    public VerificationStateSetter(Supplier<ModelAccessor> viewerSupplier) {
        this.viewerSupplier = viewerSupplier;
    }

    public void setConfirmed(Annotation annotation) {
        applyState(annotation, VerificationState.confirmed());
    }

    public void setRejected(Annotation annotation) {
        applyState(annotation, VerificationState.rejected());
    }

    public void clearState(Annotation annotation) {
        applyState(annotation, null);
    }

    private void applyState(Annotation annotation, VerificationState state) {
        Target target = resolveTarget(annotation);
        // sopRef is set only when an active viewport with an image state holds the annotation, so
        // an annotation outside it changes nothing.
        if (target.sopRef != null) {
            // name of the annotation's presentation state
            String stateName = target.state.getName();

            // get applicable list item to apply state to
            String presentationName = target.presentation.getName();
            getVerificationModel().getPageState().getItems(presentationName)
                    .stream()
                    .filter(item -> stateName.equals(item.getLabel()))
                    .findFirst()
                    .ifPresent(item -> {
                        getVerificationModel().getDocumentMap().setState(item, state);
                        SrToggler.clearEnabled(getVerificationModel());
                    });
        }
    }

    private Target resolveTarget(Annotation annotation) {
        Target target = new Target();
        target.viewer = viewerSupplier.get().getWorkspaceModel().getActiveElement();
        if (target.viewer != null && target.viewer.hasImageState()) {
            target.presentation = target.viewer.getImageState().getInternalState().findAnnotation(annotation);
            if (target.presentation != null) {
                target.state = target.presentation.getPresentationState();
                target.sopRef = annotation;
            }
        }
        return target;
    }

    private SrViewerList getVerificationModel() {
        return viewerSupplier.get().getMainAccessor().getImageList().getSrViewerList();
    }

    /**
     * Holds the lookup results; fields left null mark where resolution stopped.
     */
    private class Target {

        private ImageViewportModel viewer = null;
        private PresentationState2 state = null;
        private AnnotationSet presentation = null;
        private Annotation sopRef = null;
    }
}
