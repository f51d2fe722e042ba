/*
 * Tab-change handler for the reconstruction dialog. It classifies the active viewport as 3D and as
 * reconstructable, then enables the rotation commands and ortho generator buttons for the selected
 * mode. Afterwards it refreshes the series, shows oblique handles only on the second tab and
 * triggers a view update.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.jiveX.viewer.components.ViewUpdater;
import com.fenvonor.jiveX.viewer.components.display.viewport.Viewport;
import com.fenvonor.jiveX.viewer.components.oblique.ObliqueManager;
import com.fenvonor.rendering.RendererType;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final ReconstructionDialog dialog;

    TabChangeListener(ReconstructionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean is3DMode = false;
        boolean viewportValid = false;
        // Without an active viewport both flags stay false, so the mode branches below disable the
        // commands.
        if (dialog.viewerContext.getViewportManager().hasActiveViewport()) {
            Viewport viewport = dialog.viewerContext.getViewportManager().getActiveViewport();
            is3DMode = viewport.getRendererType() == RendererType.CSI_3D_RENDERER || viewport.getVolume().volumeRendering;
            viewportValid = dialog.viewerContext.getViewportManager().getActiveVolume().isMpr() || dialog.seriesHelper.isReconstructable(dialog.viewerContext.getViewportManager().getActiveViewport());
        }

        // The ortho tab disables the rotation commands and enables the generator buttons only for
        // an MPR or reconstructable viewport. The rotation tab also accepts a 3D renderer or
        // volume rendering, and it sets both groups.
        if (dialog.getMode() == ReconstructionDialog.ReconstructionMode.ORTHOGONAL) {
            ObliqueLineCheck.isAvailable(dialog.viewerContext.getViewerModel());
            dialog.orthoController.getGenerator().updateButtons(viewportValid);
            dialog.rotationController.getController().updateRotationCommands(false);
        } else if (dialog.getMode() == ReconstructionDialog.ReconstructionMode.ROTATION) {
            dialog.rotationController.getController().updateRotationCommands(is3DMode || viewportValid);
            dialog.orthoController.getGenerator().updateButtons(is3DMode || viewportValid);
        }

        dialog.refreshSeries();
        // Handles appear only on tab index 1, which is the ortho tab when ortho support is on.
        ObliqueManager.getInstance().setHandlesVisible(dialog.tabbedPane.getSelectedIndex() == 1);
        ViewUpdater.update(dialog.viewerContext.getViewerModel());
    }
}
