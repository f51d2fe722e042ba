/*
 * Sets slice synchronization on the main image viewer, and also on the single-view editor's viewer
 * when that handler is active, to the action's selected state. Events other than the update event
 * are dropped when a text field has focus, or when the viewer lacks focus and no single-view
 * editor is active. After the change, an active magnifier interaction restores its image.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

class SyncFlagAction extends ResourceAction {
    final ViewingSectionActions actions;

    SyncFlagAction(ViewingSectionActions actions, String id) {
        super(id);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ImageViewerModel iv2, imageViewer;
        // Only events other than ViewingSectionModel.UPDATEACTIONEVENT go through the FocusUtil
        // checks; that update event always gets through.
        boolean mouseButton = ev != ViewingSectionModel.UPDATEACTIONEVENT;
        imageViewer = this.actions.viewer.getImageViewer();
        iv2 = null;
        AnnotationEditor acs = this.actions.viewer.getViewerModel().getAnnotationController();
        // With a single-view editor active, the viewer-focus check is skipped and that editor's
        // viewer is updated along with the main one.
        if (acs.getActiveHandler() instanceof SingleViewEditorHandler) {
            iv2 = ((SingleViewEditorHandler) acs.getActiveHandler()).getImageView().getImageViewer();
        }
        else if (mouseButton && !FocusUtil.isViewerFocused()) {
            return;
        }
        if (mouseButton && FocusUtil.isTextFieldFocused()) {
            return;
        }
        // The variable is reused here: from this line on it holds the selection state, not whether
        // the event must pass the focus checks.
        mouseButton = isSelected();
        imageViewer.setSynchronized(mouseButton);
        if (iv2 != null) {
            iv2.setSynchronized(mouseButton);
        }
        // Runs after both viewers have been updated, so the magnifier restores its image under the
        // new synchronization setting.
        if (acs.getActiveHandler() instanceof MagniglassInteraction) {
            ((MagniglassInteraction) acs.getActiveHandler()).restoreImage();
        }
    }
}
