/*
 * Routes focus and repaint events to one viewport. On focus loss it clears any graphic selection
 * in the image state when an image is shown, then repaints. On focus gain it acts only when the
 * event's source model is focused and matches this viewport's index and viewing section; it then
 * refreshes action states, repaints, updates section cutlines and resets the view state. Repaint
 * events trigger a repaint only when they carry this viewport's image key.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class ViewportListener implements NamedPropertyListener {
    private final ImageViewport viewport;

    ViewportListener(ImageViewport viewport) {
        this.viewport = viewport;
    }

    @Override
    public String getName() {
        return "ImageViewport";
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event instanceof FocusChangeEvent) {
            FocusChangeEvent focus = (FocusChangeEvent) event;
            FocusChangeEvent.FocusChangeEventType type = focus.getType();
            if (type == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED) {
                onFocusGained(focus);
            } else if (type == FocusChangeEvent.FocusChangeEventType.FOCUS_LOST) {
                onFocusLost();
            }
        } else if (event instanceof RepaintViewportEvent) {
            onRepaint(event);
        }
    }

    private void onFocusLost() {
        if (viewport.hasImage()) {
            clearSelection();
        }
        viewport.repaintIfImage();
    }

    protected void clearSelection() {
        // Both arguments are null, so the casts select the selectGraphic overload that takes a
        // List and an Annotation.
        viewport.model.getImageState().getInternalState().selectGraphic((List) null, (Annotation) null, -1);
    }

    private void onFocusGained(FocusChangeEvent event) {
        Object source = event.getSource();
        if (source != null && source instanceof ImageViewportModel) {
            ImageViewportModel model = (ImageViewportModel) source;
            // Viewing sections are compared by identity, so a model at the same index in another
            // section does not match.
            if (matchesSource(model)) {
                viewport.updateActionStates();
                viewport.repaintIfImage();
                registerViewport();
                viewport.resetViewState();
            }
        }
    }

    protected void registerViewport() {
        CutlineViewportManager.getInstance().updateSectionCutlines(viewport.model);
    }

    protected boolean matchesSource(ImageViewportModel model) {
        return model.isFocused() && model.getIndex() == viewport.getModel().getIndex() && model.getViewingSection() == viewport.getModel().getViewingSection();
    }

    private void onRepaint(PropertyChangeEvent event) {
        RepaintViewportEvent repaint = (RepaintViewportEvent) event;
        if (viewport.getImage() != null) {
            // The image is known to be non-null here, and its key is compared by equals with the
            // event's key.
            boolean itMe = repaint.getViewportKey().equals(viewport.getImage().getKey());
            // Both the REPAINT_VIEWPORT type and a matching key are needed; any other repaint
            // event is ignored.
            if (repaint.getType() == RepaintViewportEvent.RepaintType.REPAINT_VIEWPORT && itMe) {
                viewport.repaintIfImage();
            }
        }
    }
}
