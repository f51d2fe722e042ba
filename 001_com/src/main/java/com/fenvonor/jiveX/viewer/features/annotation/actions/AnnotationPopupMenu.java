/*
 * Builds the context menu shown for an annotation in an image viewport: three verification items
 * (confirm, reject, clear), then a separator and two draw-order items (to front, to back). Items
 * are created from the viewing-section action registry by command id, so the action registered
 * under each id decides what a click does. Only the three verification items get the clicked
 * annotation as client property "SelectedAnnotation", which AnnotationAction.getSelectedAnnotation
 * reads back when the command fires; the draw-order items carry no annotation.
 */
package com.fenvonor.jiveX.viewer.features.annotation.actions;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.PresentationStateContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Extends the basic popup menus by insertion of annotation state management and draw order
 * modification operations.
 *
 */
public class AnnotationPopupMenu extends PresentationStateContextMenu {

    private static final Logger LOGGER3 = LoggerFactory.getInstance("jx.vb.editor");

    /**
     * Creates the popup menu.
     *
     * @param contextMenuItemState config object
     */
    public AnnotationPopupMenu(ContextMenuItemState contextMenuItemState) {
        super(contextMenuItemState);
    }

    @Override
    protected JPopupMenu buildAnnotationMenu(ImageViewport aComp, Annotation aSource) {
        JMenuItem confirmAnnotation = null;
        JMenuItem rejectAnnotation = null;
        JMenuItem clearAnnotation = null;
        JMenuItem toFront = null;
        JMenuItem toBack = null;

        ResourceActionRegistry bManager = ResourceManager
                .getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);


        // A failure here is logged and not rethrown, so the menu is still built; any item not yet
        // created when the exception occurred is still null when it is added below.
        try {
            confirmAnnotation = bManager.createMenuItem("CMD_CADANNOTCONFIRM");
            // The property key must match the one AnnotationAction reads, or the confirm, reject
            // and clear commands receive null.
            confirmAnnotation.putClientProperty("SelectedAnnotation", aSource);
            rejectAnnotation = bManager.createMenuItem("CMD_CADANNOTREJECT");
            rejectAnnotation.putClientProperty("SelectedAnnotation", aSource);
            clearAnnotation = bManager.createMenuItem("CMD_CADANNOTCLEAR");
            clearAnnotation.putClientProperty("SelectedAnnotation", aSource);
            toFront = bManager.createMenuItem("CMD_ANNOTTOFRONT");
            toBack = bManager.createMenuItem("CMD_ANNOTTOBACK");
        } catch (Exception exc) {
            LOGGER3.error("failed:" + exc, exc);
        }

        VisusPopupMenu popUp = new VisusPopupMenu();
        ComponentNames.namePopupMenu(popUp, "PresentationState");
        popUp.setBorderPainted(true);

        // The order of these calls is the on-screen order: verification group, separator,
        // draw-order group.
        popUp.add(confirmAnnotation);
        popUp.add(rejectAnnotation);
        popUp.add(clearAnnotation);
        popUp.addSeparator();
        popUp.add(toFront);
        popUp.add(toBack);

        return popUp;
    }
}
