/*
 * Lazily created singleton that registers the curved MPR delete-point and delete-all-points
 * actions in the MPR registry when it is constructed and adds their items to popup menus. Callers
 * store the viewport panel, the graphic object under the cursor and the last mouse event before an
 * action fires. Both deletions, and the cancel step of createMprView, act on the viewer's active
 * annotation handler, and only when that handler is a curved MPR editor handler. After editing,
 * panels of four views are repainted through their parent components.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class CurvedMprMenu {

    protected static final String deleteCurvePointCmd = "CMD_ACTION_CURVED_MPR_DELETE_CURVE_POINT";
    protected static final String deleteAllCurvePointsCmd = "CMD_ACTION_CURVED_MPR_DELETE_ALL_CURVE_POINTS";

    //members
    private static CurvedMprMenu instance;
    private ImageViewport viewerPanel;
    private GraphicObject imageState;
    private MouseEvent lastMouseEvent;
    private ResourceActionRegistry resources = null;

    private CurvedMprMenu() {
        initActions();
    }

    protected void initActions() {
        // An already assigned registry is kept; otherwise the MPR registry is used.
        if (getResources() == null)
            setResources(ResourceManager.getRegistry(ResourceKey.VB_MPR));
        DeleteCurvePointAction deleteCurvePointAction = new DeleteCurvePointAction(this, deleteCurvePointCmd);
        getResources().register(deleteCurvePointAction);

        DeleteAllCurvePointsAction deleteAllCurvePointsAction = new DeleteAllCurvePointsAction(this, deleteAllCurvePointsCmd);
        getResources().register(deleteAllCurvePointsAction);
    }

    public static CurvedMprMenu getInstance() {
        if (instance == null)
            instance = new CurvedMprMenu();
        return instance;
    }


    //proxy methods
    public void addActionsTo(JPopupMenu menu) {
        // A null menu is ignored. The items are built from the two commands registered in
        // initActions, which the constructor runs before any instance is handed out.
        if (menu != null) {
            menu.add(getResources().createMenuItem(deleteCurvePointCmd));
            menu.add(getResources().createMenuItem(deleteAllCurvePointsCmd));
        }
    }

    public ResourceKey getResourceKey() {
        return ResourceKey.VB_MPR;
    }

    public void deleteCurvePointAtMouse() {
        // Nothing happens unless the stored object is a curved MPR line and both the mouse event
        // and the panel are set.
        if (imageState != null && imageState instanceof CurvedMPRLineGraphicObject) {
            if (lastMouseEvent != null && viewerPanel != null) {
                int index = imageState.findPointIndex(lastMouseEvent.getX(), lastMouseEvent.getY());
                // -1 means no point was hit at the mouse position; otherwise the found index is
                // halved, so index 6 removes point 3, and the active curve is updated afterwards.
                if (index != -1) {
                    CurvedMPREditorHandler component = getCurveComponent();
                    if (component != null) {
                        component.removePoint(index / 2);
                        component.updateActiveCurve();
                    }
                }
            }
        }
    }

    public void createMprView() {
        // With a panel set, editing is cancelled and the views repainted only when a curve handler
        // is active, but CMD_CREATE_CMPR is triggered either way, with a null event.
        if (viewerPanel != null) {
            CurvedMPREditorHandler component = getCurveComponent();
            if (component != null) {
                component.cancelEditing();
                repaintViewers();
            }
            ResourceActionRegistry resources1 = getResources();
            resources1.getAction("CMD_CREATE_CMPR").actionPerformed(null);
        }
    }

    protected void repaintViewers() {
        MainAccessor viewer = getViewer();
        // Covers views 0 to 3 of the current image view and skips empty panel slots.
        for (int i = 0; i < 4; i++) {
            ImageViewport[] panels = getPanelsOfView(viewer, i);
            for (int j = 0; j < panels.length; j++) {
                if (panels[j] != null)
                    repaintComponent(panels, j);
            }
        }
    }

    protected void repaintComponent(ImageViewport[] panels, int j) {
        panels[j].getParent().repaint();
    }

    public void deleteAllCurvePoints() {
        // Clears all points through the handler when one is active; the views are repainted
        // whenever a panel is set.
        if (viewerPanel != null) {
            CurvedMPREditorHandler component = getCurveComponent();
            if (component != null) {
                component.reset();
                component.updateActiveCurve();
            }
            repaintViewers();
        }
    }

    /**
     * Returns null when no panel is set, the function context is missing, or the active handler is
     * of another type.
     */
    protected CurvedMPREditorHandler getCurveComponent() {
        CurvedMPREditorHandler component = null;
        if (viewerPanel != null) {
            AnnotationEditor fController = viewerPanel.getViewer().getFunctionContext();
            if (fController != null && fController.getActiveHandler() != null)
                if (fController.getActiveHandler() instanceof CurvedMPREditorHandler)
                    component = (CurvedMPREditorHandler) fController.getActiveHandler();
        }
        return component;
    }

    protected ImageViewport[] getPanelsOfView(MainAccessor viewer, int i) {
        return viewer.getCurrentImageView().getView(i).getPanels();
    }

    /**
     * Requires a panel; its callers reach this only after checking viewerPanel.
     */
    protected MainAccessor getViewer() {
        return viewerPanel.getModel().getViewingSection().getViewportIndex();
    }

    //accessors
    protected GraphicObject getImageState() {
        return imageState;
    }

    protected void setImageState(GraphicObject state) {
        imageState = state;
    }

    protected MouseEvent getMouseEvent() {
        return lastMouseEvent;
    }

    public void setMouseEvent(MouseEvent mouseEvent) {
        lastMouseEvent = mouseEvent;
    }

    protected ImageViewport getPanel() {
        return viewerPanel;
    }

    public void setPanel(ImageViewport viewerPanel) {
        this.viewerPanel = viewerPanel;
    }

    protected ResourceActionRegistry getResources() {
        return resources;
    }

    protected void setResources(ResourceActionRegistry actions) {
        resources = actions;
    }
}
