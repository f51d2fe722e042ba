/*
 * Shows the popup menu of a curved MPR viewport. showMenu records the viewport that sent the mouse
 * event and picks the first graphic of the first annotation set in that viewport's cutline state,
 * or null. It then builds a fresh popup whose items, state, last mouse event and view all come
 * from or go to the shared CurvedMprMenu instance. This object listens to each popup it builds and
 * repaints the recorded viewport when the popup opens, closes or is cancelled. setViewer must run
 * before getPresentationState and createPopupMenu, because both read the viewport through
 * getViewer2.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The context menu of a curved MPR view.
 *
 */
public class CurvedMprContextMenu
        extends BaseContextMenu
        implements PopupMenuListener {

    /**
     * Viewport of the most recent showMenu call. It stays null until the first call, and
     * refreshViewer reads it for every repaint.
     */
    private ImageViewport viewerPanel;

    /**
     * Creates a new instance of CurvedMprContextMenu
     */
    public CurvedMprContextMenu(ContextMenuItemState itemState) {
        super(itemState);
    }

    @Override
    protected void buildMenu(MouseEvent event, ActionEntries actionEntries) {
        // Only registers this object as a listener on itself; the visible items come from
        // createPopupMenu, not from the action entries.
        addPopupMenuListener(this);
    }

    @Override
    public void showMenu(MouseEvent event, Object requestedInfo) {
        // The event source must be an ImageViewport, or the cast throws. It is stored first
        // because the next two calls read it through getViewer2.
        setViewer((ImageViewport) event.getSource());
        Annotation ps = getPresentationState(getViewer2());
        JPopupMenu popupMenu = createPopupMenu(ps, event);
        popupMenu.show(getViewer2(),
                event.getX(),
                event.getY());
    }

    /**
     * Gets the first graphic of the first annotation set of the given viewport.
     *
     * @return The first graphic, or null if there is none.
     */
    protected Annotation getPresentationState(ImageViewport imageViewport) {
        // Each check that fails falls through to null: no image, no cutline group, no first
        // annotation set, or a set without graphics.
        if (imageViewport.hasImage()) {
            AnnotationGroup annotationGroup = imageViewport.getRenderSettings().getCutlineState();
            if (annotationGroup != null && annotationGroup.getFirstAnnotation() != null) {
                AnnotationSet annotations = annotationGroup.getFirstAnnotation();
                if (annotations.hasGraphics()) {
                    return annotations.firstGraphic();
                }
            }
        }
        return null;
    }

    /**
     * Creates the popup menu for the current types of visible annotations.
     */
    protected JPopupMenu createPopupMenu(Annotation ps,
                                         MouseEvent event) {
        final VisusPopupMenu pm = new VisusPopupMenu();
        ComponentNames.nameComponent(pm, "CurvedMPR");
        // CurvedMprMenu is one shared instance, so the state, event and view set here replace
        // those of any earlier popup.
        CurvedMprMenu.getInstance().addMenuItems(pm);
        CurvedMprMenu.getInstance().setState(ps);
        CurvedMprMenu.getInstance().setLastMouseEvent(event);
        CurvedMprMenu.getInstance().setCurvedMprView(getViewer2());
        // Registering on the new popup lets its visibility changes trigger refreshViewer.
        pm.addPopupMenuListener(this);
        pm.pack();
        return pm;
    }

    //methods for PopupMenuListener
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
        refreshViewer();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
        refreshViewer();
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
        refreshViewer();
    }

    /**
     * Refreshes viewer (if necessary)
     */
    protected void refreshViewer() {
        // The guard covers listener calls that arrive before any showMenu call has set a viewport.
        if (getViewer2() != null) {
            getViewer2().repaint();
        }
    }

    protected ImageViewport getViewer2() {
        return viewerPanel;
    }

    protected void setViewer(ImageViewport viewer) {
        this.viewerPanel = viewer;
    }
}
