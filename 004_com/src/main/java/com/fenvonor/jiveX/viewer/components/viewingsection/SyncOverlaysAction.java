/*
 * Switches an image viewer's overlay flags off and back on while remembering them. When the action
 * is deselected, the eight flags are copied into overlaySettings and then all cleared on the
 * viewer. When it is selected, the remembered flags are written back, with a default set used if
 * all eight were false. The target is the single-view editor's viewer if that handler is active,
 * otherwise the main viewer, which must have focus; nothing happens while a text field has focus.
 * Afterwards every section refreshes its viewports, and active sections first invalidate the
 * cached overlay of each image.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.event.ActionEvent;

class SyncOverlaysAction extends ResourceAction {
    final ViewingSectionActions actions;
    /**
     * One saved set per action, shared by whichever viewer it targets, so a select restores the
     * flags saved at the last deselect even if that was on a different viewer.
     */
    private ViewSettings        overlaySettings = new DefaultViewSettings();

    SyncOverlaysAction(ViewingSectionActions actions, String id) {
        super(id);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ImageViewerModel imageViewer = this.actions.viewer.getImageViewer();
        AnnotationEditor annotationController = this.actions.viewer.getViewerModel().getAnnotationController();
        // From here on imageViewer may be the editor's viewer instead of the main one; every later
        // read and write uses this choice.
        if (annotationController.getActiveHandler() instanceof SingleViewEditorHandler) {
            imageViewer = ((SingleViewEditorHandler) annotationController.getActiveHandler()).getImageView().getImageViewer();
        }
        else if (!FocusUtil.isViewerFocused()) {
            return;
        }
        if (FocusUtil.isTextFieldFocused()) {
            return;
        }
        // The selected state restores the saved flags, and the deselected state saves the current
        // flags and clears them.
        if (isSelected()) {
            // nothing remembered: fall back to a default overlay set
            if (!this.overlaySettings.isReversed() && !this.overlaySettings.isLocked() && !this.overlaySettings.isFlipped() && !this.overlaySettings.isInteractive() && !this.overlaySettings.isVisible() && !this.overlaySettings.isInverted() && !this.overlaySettings.isGhosted() && !this.overlaySettings.isHovered()) {
                // The check above covers every flag, so only an all-false remembered set is
                // replaced by these defaults.
                this.overlaySettings.setReversed(true);
                this.overlaySettings.setLocked(false);
                this.overlaySettings.setFlipped(true);
                this.overlaySettings.setInteractive(true);
                this.overlaySettings.setVisible(true);
                this.overlaySettings.setInverted(true);
                this.overlaySettings.setGhosted(false);
                this.overlaySettings.setHovered(false);
            }
            // The saved visible flag is written to the viewer's overlay-visible property; the
            // other seven map to setters of the same name.
            imageViewer.setReversed(this.overlaySettings.isReversed());
            imageViewer.setLocked(this.overlaySettings.isLocked());
            imageViewer.setFlipped(this.overlaySettings.isFlipped());
            imageViewer.setInteractive(this.overlaySettings.isInteractive());
            imageViewer.setOverlayVisible(this.overlaySettings.isVisible());
            imageViewer.setInverted(this.overlaySettings.isInverted());
            imageViewer.setGhosted(this.overlaySettings.isGhosted());
            imageViewer.setHovered(this.overlaySettings.isHovered());
            // Called once, after all eight setters, so it sees the complete new combination of
            // flags.
            this.actions.updateAllAnnotationsState();
        }
        else {
            // Saving must come before the clearing below; in the other order the saved set would
            // be all false and the next select would fall back to the defaults.
            this.overlaySettings.setReversed(imageViewer.isReversed());
            this.overlaySettings.setLocked(imageViewer.isLocked());
            this.overlaySettings.setFlipped(imageViewer.isFlipped());
            this.overlaySettings.setInteractive(imageViewer.isInteractive());
            this.overlaySettings.setVisible(imageViewer.isOverlayVisible());
            this.overlaySettings.setInverted(imageViewer.isInverted());
            this.overlaySettings.setGhosted(imageViewer.isGhosted());
            this.overlaySettings.setHovered(imageViewer.isHovered());
            imageViewer.setReversed(false);
            imageViewer.setLocked(false);
            imageViewer.setFlipped(false);
            imageViewer.setInteractive(false);
            imageViewer.setOverlayVisible(false);
            imageViewer.setInverted(false);
            imageViewer.setGhosted(false);
            imageViewer.setHovered(false);
            this.actions.updateAllAnnotationsState();
        }
        // Every section refreshes its viewports, but only active sections invalidate the overlays
        // cached for each image of their collection.
        for (int section = 0; section < imageViewer.getSectionCount(); ++section) {
            ViewingSectionModel vsModel = imageViewer.getSection(section);
            if (vsModel.isActive()) {
                ImageCollection ic = vsModel.getImageCollection();
                for (int i = 0; i < ic.size(); ++i) {
                    DicomImage di = ic.getImage(i);
                    vsModel.getOverlayCache().getEntry(di).getOverlay().invalidate();
                }
            }
            vsModel.refreshViewports();
        }
    }
}
