/*
 * Reacts to edits of annotation sets by copying the window values of an edited aligned text onto
 * one RT object, then refreshing and preparing it. handleEvent filters for ANNOTATION_EDITED
 * events that carry an annotation set with exactly one text, updates the curve context menu
 * selection when that text is the menu's current annotation, and then calls applyDataset. The RT
 * object is fixed at construction.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.AlignedTextGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationTool;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.function.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.function.ViewerFunction;

public class RtAnnotationListener implements ViewerFunction {
    private RtObject rtObject;
    private boolean enabled;

    /**
     * Creates the listener for the given RT object.
     *
     * @param rtObject the RT object whose window is updated.
     */
    public RtAnnotationListener(final RtObject rtObject) {
        this.rtObject = rtObject;
    }

	@Override
    public void handleEvent(final AnnotationEvent event) {

        CurveContextMenu cmiTool;
        Annotation graphicObject = null;
        cmiTool = null;

        // The curve context menu and its current annotation are captured before the event name is
        // checked; for any other tool both stay null, which refreshSelection tolerates.
        final AnnotationTool relatedTool = event.getContext().getTool();
        if (relatedTool instanceof CurveContextMenu) {
            cmiTool = (CurveContextMenu) relatedTool;
            graphicObject = cmiTool.getCurrentAnnotation();
        }

        if (event.getEventName().equals("ANNOTATION_EDITED")) {
            Object eventData = event.getData();
            if ((eventData != null)
                    && (eventData instanceof AnnotationSet)) {
                final AnnotationSet set = (AnnotationSet) eventData;
                // Sets holding no text or several texts are ignored, so getText below is only read
                // when there is a single text.
                if (set.getTexts().size() != 1) {
                    return;
                }
                TextLabel textObject = set.getText();
                if ((textObject != null)
                        && (textObject instanceof AlignedTextGraphicObject)) {
                    AlignedTextGraphicObject alignedTextObject =
                            (AlignedTextGraphicObject) textObject;

                    refreshSelection(graphicObject, cmiTool, alignedTextObject);
                    applyDataset(alignedTextObject);
                }
            }
        }
    }

    private void refreshSelection(final Annotation graphicObject, final CurveContextMenu cmiTool, final AlignedTextGraphicObject alignedTextObject) {
        // Reference comparison: the selection is updated only when the edited text is the very
        // annotation the menu currently holds, and only if a menu was found.
        if (alignedTextObject == graphicObject) {
            if (cmiTool != null) {
                cmiTool.updateSelection();
            }
        }
    }

    /**
     * Applies the window of the edited text object to the matching RT object.
     */
    protected void applyDataset(final AlignedTextGraphicObject textObject) {
        if (rtObject == null) {
            return;
        }
        // The object's type and the text label must agree, RTDOSE for a dose entry or
        // RTSTRUCTURESET for a structure set entry; any other pairing leaves the object untouched.
        // Both the current and initial windows are copied before refresh and then prepare are
        // called.
        if (rtObject instanceof RtDoseEntry
                && textObject.getLabel().equals("RTDOSE")) {
            rtObject.setWindowWithInitial(textObject.getWindowCenter(), textObject.getWindowWidth(),
                    textObject.getInitialCenter(), textObject.getInitialWidth());
            rtObject.refresh();
            rtObject.prepare();
        } else if (rtObject instanceof RtStructureSetEntry
                && textObject.getLabel().equals("RTSTRUCTURESET")) {
            rtObject.setWindowWithInitial(textObject.getWindowCenter(), textObject.getWindowWidth(),
                    textObject.getInitialCenter(), textObject.getInitialWidth());
            rtObject.refresh();
            rtObject.prepare();
        }
    }

    @Override
    public void setEnabled(final boolean value) {
        // Only stores the flag; handleEvent does not read it.
        enabled = value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
