package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.scaling.LogoffEvent;
import com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;

import java.beans.PropertyChangeEvent;

/**
 * Listener for the workspace that processes scaling, logoff and {@link GeneralPanelEvent}s.
 */
final class WorkspaceEventListener implements NamedPropertyListener {

    /** The workspace */
    private final SidebarSplitPanel workspace;

    /** Default (and only) constructor for the {@link WorkspaceEventListener} */
    WorkspaceEventListener(SidebarSplitPanel workspace) {
        this.workspace = workspace;
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any failure is logged rather than thrown back to whoever fired the event.
        try {
            // Catches Swing Scaling Change
            if (evt instanceof ScalingChangedEvent) {
                this.handleSwingEvent(evt);
            }
            // Catches Logoff
            else if (evt instanceof LogoffEvent logoffEvt) {
                if (logoffEvt.getType().equals(LogoffEvent.LogoffEventType.LOGOFF)) {
                    workspace.removeFunctionPanels();
                }
            }
            // Catches GeneralPanelEvent
            else if (evt instanceof GeneralPanelEvent layoutEvt) {
                // update sidebar
                if (GeneralPanelEvent.GeneralPanelEventType.UPDATE_SIDEBARS.equals(layoutEvt.getType())) {
                    this.handleSidebarUpdate();
                }
                // Editor Mode changed
                if (GeneralPanelEvent.GeneralPanelEventType.EDIT_LAYOUT_MODE_CHANGED.equals(layoutEvt.getType())) {
                    // A return value that is not a Boolean ends in the catch block and is only
                    // logged.
                    workspace.getWorkspaceModel().setModified(((Boolean) layoutEvt.getReturnValue()).booleanValue());
                    // Repaint the master panel
                    workspace.getWorkspacePanel().repaint();
                }
            }
        } catch (Exception e) {
            WorkspaceView.logger.error("propertyChange(" + evt + ") failed:" + e, e);
        }
    }

    /** Handles a change of the Swing scaling */
    private void handleSwingEvent(PropertyChangeEvent evt) {
        float lastZoomFactor = workspace.getZoomFactor();
        // Acts only when the zoom differs from the last applied one; the tolerance absorbs float
        // rounding.
        if (Math.abs(workspace.getAppliedZoomFactor() - lastZoomFactor) > 0.0001) {
            // Sidebars refresh only on SCALING_CHANGED; the zoom below is rescaled for any scaling
            // event.
            if (((ScalingChangedEvent) evt).getType() == ScalingChangedEvent.ScalingEventType.SCALING_CHANGED) {

                // a potential scrollbar of these might be visible, so we have to update them:
                if (workspace.getSidebar(1) != null) {
                    workspace.applyModel(workspace.getSidebar(1), workspace.getSidebar1Model(), 1);
                }
                if (workspace.getSidebar(2) != null) {
                    workspace.applyModel(workspace.getSidebar(2), workspace.getSidebar2Model(), 2);
                }
            }

            float appliedZoom = lastZoomFactor;
            // main panel viewport
            if (workspace.mainPanel != null && workspace.initialScale != 0f) {
                // Example: initial scale 1.0, new scale 1.5 and zoom 100 give setZoom(150).
                float scaleRatio = workspace.getScalingSettings().getScale() / workspace.initialScale;
                int newZoom = Math.round(scaleRatio * lastZoomFactor);
                appliedZoom = newZoom;
                // Runs later on the UI executor with the values captured now; the applied zoom
                // below is recorded before it runs.
                workspace.getUiExecutor().execute(() -> {
                    workspace.setZoom(newZoom);
                    workspace.mainPanel.repaint();
                });
            }
            // Recording it makes a repeat event with the same zoom a no-op.
            workspace.setAppliedZoomFactor(appliedZoom);
        }
    }

    /** Update Sidebars */
    private void handleSidebarUpdate() {
        // a potential scrollbar of these might be visible, so we have to update them:
        if (workspace.getSidebar(1) != null) {
            workspace.applyModel(workspace.getSidebar(1), workspace.getSidebar1Model(), 1);
        }
        if (workspace.getSidebar(2) != null) {
            workspace.applyModel(workspace.getSidebar(2), workspace.getSidebar2Model(), 2);
        }
    }

    @Override
    public String getName() {
        return "Workspace";
    }
}
