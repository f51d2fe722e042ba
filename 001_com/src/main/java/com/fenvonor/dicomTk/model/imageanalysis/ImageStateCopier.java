/*
 * Copies the display state of one PresentationNode onto another. The source's presentation state
 * is cloned and filtered down to the annotations of one index, which are renumbered to -1. Windows
 * are added to the target, and geometry is copied only when both points exist. The remaining
 * properties and flags are then copied one by one.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.DicomWindow;

import java.util.ArrayList;
import java.util.List;

/*
   Class to help copy the "state" between 2 images
 */
public class ImageStateCopier {

    /** Copy the state from one PresentationNode to another.
     Annotations which belong to resetIdsForCopyOfId get their id reset to -1
     @param from the source PresentationNode
     @param to   the target PresentationNode
     @param resetIdsForCopyOfId which ids to set to -1, all others are removed
     */
    public void copyState(PresentationNode from, PresentationNode to, int resetIdsForCopyOfId) {

        PresentationState isteProp = from.getInternalOrientation();
        if (isteProp != null) {
            // Removals are made on the clone rather than on the source's own state object.
            PresentationState ist = (PresentationState)isteProp.clone();

// remove the other ids!

            List<AnnotationSet> annos = new ArrayList<AnnotationSet>(ist.getAnnotations());
            // Iterates a copy of the list so removeAnnotation can change the clone's list during
            // the loop.
            for (AnnotationSet anno : annos) {
                if (anno.getIndex() != resetIdsForCopyOfId) {
                    ist.removeAnnotation(anno, true);
                } else {
                    // For example, with resetIdsForCopyOfId 2, annotations indexed 2 are kept as
                    // -1 and those indexed 0 or 1 are removed.
                    anno.setIndex(-1);
                }
            }

            // If no annotation is left, the target keeps whatever presentation state it already
            // had.
            if (ist.getAnnotationCount() > 0) {
                to.setInternalOrientation(ist);
            }
        }
        DicomWindow[] dws = from.getWindows();
        if (dws != null) {
            for (DicomWindow dw : dws) {
                to.addWindow(dw);
            }
        }

        // Geometry needs both points, and the angle is only copied together with them.
        if ((from.getStartPoint() != null) && (from.getEndPoint() != null)) {
            to.setGeometry(from.getStartPoint(), from.getEndPoint(), from.getAngle());
        }

        to.setImage(from.getImage());
        to.setGroup(from.getGroup());
        to.setAnnotationLayer(from.getAnnotationLayer());
        to.setVoiLut(from.getVoiLut());
        to.setOrientation(from.getOrientation());
        to.setSpacing(from.getSpacing());
        to.setZoom(from.getZoom());
        to.setTitle(from.getTitle());
        to.setNote(from.getNote());
        to.setLabel(from.getLabel());
        to.setMapping(from.getMapping());
        to.setDescription(from.getDescription());
        to.setOverlaySettings(from.getOverlaySettings());
        to.setLinkedNode(from.getLinkedNode());
        to.setShutter(from.getShutter());
        to.setPayload(from.getPayload());
        to.setOverlays(from.getOverlays());
        // Locked follows the target's presentation state after the step above, which may be one it
        // held before this call.
        to.setLocked(to.getInternalOrientation() != null);

        to.setSelected(from.isSelected());
        to.setReadOnly(from.isReadOnly());
        to.setTemporary(from.isTemporary());
        to.setHidden(from.isHidden());
        to.setDirty(from.isDirty());
    }
}
