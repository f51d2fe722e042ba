package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.overlays.waveform.CenteredIconUI;
import com.fenvonor.jiveX.viewer.model.overlay.BoxStateIcon;
import com.fenvonor.jiveX.viewer.model.overlay.BoxType;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

/**
 * Square overlay component for one BoxStateIcon. A left click toggles the state that its box type
 * stands for.
 */
public class OverlayBox extends JComponent {

    // Variables declaration
    protected transient BoxStateIcon model;

    /**
     * Set by createMouseHandler in the constructor and registered right after, so it is never null
     * once construction ends.
     */
    protected transient BoxMouseHandler mouseHandler;

    // End of variables declaration

    public OverlayBox(BoxStateIcon boxStateIcon) {
        super();
        // save new model
        this.model = boxStateIcon;
        // create ui object
        this.ui = new CenteredIconUI();
        // name component
        ComponentNames.nameComponent((Component) this, boxStateIcon.getBoxType().name());
        // set tooltip
        setToolTipText(boxStateIcon.getTooltip());
        // create mouse handler
        createMouseHandler();
        // add mouse listener
        addMouseListener(mouseHandler);
        SwingTool.reregisterToolTip(this);
    }

    /**
     * Creates the mouse handler of this box.
     */
    protected void createMouseHandler() {
        // Called from the constructor. A subclass override therefore runs before the subclass's
        // own fields are initialized.
        this.mouseHandler = new BoxMouseHandler();
    }

    /**
     * Returns the model of the <code>OverlayBox</code>.
     *
     * @return Returns the current model of the <code>OverlayBox</code>.
     */
    public BoxStateIcon getModel() {
        return model;
    }

    /**
     * Returns the minimum size of the <code>OverlayBox<code>, a square whose
     * edge length is the size of the model.
     *
     * @return Returns the minimum size of the <code>OverlayBox<code>.
     */
    @Override
    public Dimension getMinimumSize() {
        // The size is read from the model on every call, so layout follows model size changes
        // without a setter here.
        int baseSize = getModel().getLineHeight();
        return new Dimension(baseSize, baseSize);
    }

    /**
     * Returns the preferred size of the <code>OverlayBox<code>.
     *
     * @return Returns the preferred size of the <code>OverlayBox<code>.
     */
    @Override
    public Dimension getPreferredSize() {
        // Preferred equals minimum, so the box keeps its square model size instead of growing with
        // the layout.
        return getMinimumSize();
    }

    /**
     * Implements a mouse handler for all <code>OverlayBox</code> components.
     */
    protected class BoxMouseHandler extends MouseAdapter {

        /**
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent e) {
            // Only left presses act. Within them, each branch needs both a matching box type and
            // its enable flag, otherwise the press is ignored.
            if (SwingUtilities.isLeftMouseButton(e)) {
                final BoxType boxType = model.getBoxType();
                if (BoxType.KEYIMAGEBOX.equals(boxType) && model.isViewportKeyImage()) {
                    model.getDicomInformation().getImageStateModel().getDicomInformation().setKeyImage(!model.getDicomInformation().getImageStateModel().getDicomInformation().isKeyImage());
                    // The worklist is flagged for refresh when the image's origin server is null or differs
                    // from the marker string. The viewports are repainted in every case.
                    final ModelAccessor modelAccessor = model.getLinkedBoxModel().getViewerModel().getViewerContext();
                    /* refresh worklist if necessary */
                    if (null == model.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer || !model.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) {
                        /* flag worklist to refresh */
                        modelAccessor.getWorkspaceLayout().setKeyImages(true);
                    }
                    /* repaint it */
                    ToolBox2.refreshViewports(modelAccessor);
                } else if (BoxType.LINKEDBOX.equals(boxType) && model.isViewportLinked()) {
                    // The old state is captured before toggling. The event handler is refreshed
                    // only when the box switches from unlinked to linked, while refreshLinks runs
                    // in both directions.
                    boolean isLinked = model.getLinkedBoxModel().isLoading();
                    model.getLinkedBoxModel().setLoading(!isLinked);
                    ImageViewerModel imageViewerModel = model.getLinkedBoxModel().getImageViewer();
                    if (!isLinked) {
                        imageViewerModel.getEventHandler().recomputeOffsets();
                    }
                    model.getLinkedBoxModel().refreshLinks();
                } else if (BoxType.LOCKEDBOX.equals(boxType) && model.isViewportLocked()) {
                    model.getImageViewportModel().setLocked(!model.getImageViewportModel().isLocked());
                } else if (BoxType.SELECTEDBOX.equals(boxType) && model.isViewportSelected()) {
                    model.getImageViewportModel().setSelected(!model.getImageViewportModel().isSelected());
                }
            }
        }

        /**
         * Overwrite to pass the event on as a mouse move to the enclosing image
         * viewport while it shows the default cursor.
         *
         * @param e The <code>MouseEvent</code> which triggered this call.
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            // The enclosing ImageViewport is expected exactly five parents up. A different nesting
            // makes this cast fail.
            ImageViewport pnlVP = (ImageViewport) getParent().getParent().getParent().getParent().getParent();
            // The cursor is compared by identity, so forwarding happens only while the viewer
            // holds the very instance CursorFactory returns as default.
            if (null != pnlVP && pnlVP.getViewer().getImageWorkspace().getCursor() == CursorFactory.getDefaultCursor()) {
                pnlVP.getMouseHandler().mouseMoved(e);
            }
        }

    }

}
