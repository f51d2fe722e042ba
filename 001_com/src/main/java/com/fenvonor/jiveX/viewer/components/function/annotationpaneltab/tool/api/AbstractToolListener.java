package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;

import java.awt.event.MouseEvent;
import java.util.Optional;

/**
 *
 * Abstract adapter class for {@link ToolListener}
 *
 */
public abstract class AbstractToolListener implements ToolListener {

    @Override
    public void onMousePressed(final MouseEvent e) {
        // do nothing per default
    }

    @Override
    public void onMouseMoved(final MouseEvent e) {
        // do nothing per default
    }

    @Override
    public void onMouseDragged(final MouseEvent e) {
        // do nothing per default
    }

    @Override
    public void onMouseReleased(final MouseEvent e) {
        // do nothing per default
    }

    @Override
    public void cancel() {
        // do nothing per default
    }

    @Override
    public void finish() {
        // do nothing per default
    }

    @Override
    public ViewMode[] getSupportedModes() {
        // An empty array means the tool is enabled in every view mode, as the ToolListener
        // contract says.
        return new ViewMode[0];
    }

    @Override
    public Optional<AnnotationGroup> getState() {
        // With no annotation group by default, callers get an empty Optional, never null.
        return Optional.empty();
    }

}
