package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.FullscreenCloseListener;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerCondition;
import com.fenvonor.jiveX.viewer.components.imageviewer.LegacyFullscreenEventListener;
import com.fenvonor.jiveX.viewer.components.imageviewer.ViewerActiveCondition;
import com.fenvonor.jiveX.viewer.components.imageviewer.ViewerCondition;
import com.fenvonor.jiveX.viewer.components.viewingsection.ComponentRepaintListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewerRepaintListener;

/**
 * Factory class for viewer components.
 */
public class ViewerFactory {

    /**
     * Holds static factory methods only.
     */
    private ViewerFactory() {
    }

    /**
     * Creates a new viewer condition.
     */
    public static ViewerCondition createViewer() {
        // The CurveContextMenu flag is read on every call, not cached. All three methods branch on it, so
        // their results match only while the flag stays unchanged.
        if (CurveContextMenu.isImageViewerEnabled()) {
            return new ViewerActiveCondition();
        } else {
            return new ImageViewerCondition();
        }
    }

    /**
     * Creates a new tool handler.
     */
    public static NamedPropertyListener createToolHandler(AnnotationEditor c) {
        if (CurveContextMenu.isImageViewerEnabled()) {
            return new LegacyFullscreenEventListener(c);
        } else {
            return new FullscreenCloseListener(c);
        }
    }

    /**
     * Creates a new refresher.
     */
    public static Refreshable createRefresher(MainAccessor w) {
        if (CurveContextMenu.isImageViewerEnabled()) {
            return new ComponentRepaintListener(w);
        } else {
            return new ViewerRepaintListener(w);
        }
    }

}
