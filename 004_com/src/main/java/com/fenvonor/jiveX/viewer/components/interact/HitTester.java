package com.fenvonor.jiveX.viewer.components.interact;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.awt.Palette;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * <p/>
 * Utilitaires pour le positionnement du Zoom
 */
public final class HitTester {

    private HitTester() {}

    /**
     * Retourne le viewport correspondant à la position du curseur
     *
     * @param glassPane la glass pane contenant le cursor de la souris
     * @param viewports le container viewport
     * @param pt la position de la souris exprimée dans l'espace de la glass pane
     * @return le viewport ou <b><i>null</i></b> si non trouvé
     */
    public static final ImageViewport findViewport(ToolGlassPane glassPane, Container viewports, Point pt){

        if(viewports != null) {
            Component ptr = findDeepestComponent(glassPane,  pt, viewports);
            if(ptr != null) {
                ImageViewport viewport = findViewportAncestor(ptr);
                if(viewport != null) {
                    return viewport;
                }
            }
        }

        return null;
    }

    /**
     * Tests the starting component first, then its parents. The starting component itself is
     * returned when it is a viewport.
     */
    private static ImageViewport findViewportAncestor(Component ptr){
        while(ptr != null) {
            if(ptr instanceof ImageViewport) {
                return (ImageViewport)ptr;
            }
            ptr = ptr.getParent();
        }
        return null;
    }

    /**
     * Retourne le centre de la bounding box de la glass pane dans l'espace des coordonnées image du viewport considéré.
     *
     * @param glassPane  définit la bounding box dans l'espace de la glass pane (ToolGlassPane)
     * @param viewport    le viewport utilisé pour la convertion des coordonnées
     * @return le point central de la bounding box ou <i><b>null</b></i> si la boite n'est pas positionnée
     */
    static final Point2D.Double toImageCoordinates(ToolGlassPane glassPane, final ImageViewport viewport){

        // With no frame placed there is no centre, and null is returned.
        if(glassPane.getLensPosition() == null) {
            return null;
        }

        // Frame centre in glass pane space, using integer halves. For example, location (100,50)
        // and size 225x225 give (212,162). The point is then converted to viewport space.
        Point curPt = SwingUtilities.convertPoint(glassPane, new Point(glassPane.getLensPosition().x + glassPane.getLensWidth() / 2, glassPane.getLensPosition().y + glassPane.getLensHeight() / 2), viewport);

        ImageState imageState = viewport.getModel().getImageState();
        Point2D.Double centerPoint = new Point2D.Double(curPt.x, curPt.y);

        // Without an image state the viewport-space point is returned unconverted.
        if(imageState == null) {
            return centerPoint;
        }

        return imageState.getDisplayArea().screenToImage(imageState.getPixelDataState(),  centerPoint);
    }

    private static final Component findDeepestComponent(ToolGlassPane glassPane, Point ptr, Container targetContainer){
        // getDeepestComponentAt expects coordinates relative to the container, so the point is
        // converted first.
        Point curPt = SwingUtilities.convertPoint(glassPane, ptr, targetContainer);
        return SwingUtilities.getDeepestComponentAt(targetContainer, curPt.x, curPt.y);
    }

    /**
     * Détermine si la position de la souris est à l'intérieur de la boite de délimitation
     * du ZOOM.
     *
     * @param glassPane la glass pane contenant le cursor de la souris
     * @param pt la position de la souris à tester
     * @return true si le curseur est dans la bounding box du zoom
     */
    public static final boolean contains(ToolGlassPane glassPane, Point pt){
        final Point ptr = glassPane.getLensPosition();

        if(ptr == null) {
            return false;
        }

        // Is in bounds ?
        if(pt.x >= ptr.x && pt.x <= ptr.x + glassPane.getLensWidth()) {
            if(pt.y >= ptr.y && pt.y <= ptr.y + glassPane.getLensHeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when pt lies in the HANDLE_SIZE square at the frame's bottom-right corner, edges
     * inclusive. Every such point also satisfies contains().
     */
    public static final boolean isOnResizeHandle(ToolGlassPane glassPane, Point pt){
        final Point ptr = glassPane.getLensPosition();

        if(ptr == null) {
            return false;
        }

        // Is on handle bounds?
        if(pt.x >= ptr.x + glassPane.getLensWidth() - ToolListener.HANDLE_SIZE && pt.x <= ptr.x + glassPane.getLensWidth()) {
            if(pt.y >= ptr.y + glassPane.getLensHeight() - ToolListener.HANDLE_SIZE && pt.y <= ptr.y + glassPane.getLensHeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Draws relative to the Graphics origin, not the frame location. The Graphics must already be
     * positioned at the frame's top-left corner.
     */
    static final void drawFrame(Graphics g, ToolGlassPane glassPane){

        if(glassPane.getLensPosition() == null) {
            return;
        }

        g.setColor(Palette.SELECTION_BACKGROUND);

        int wd = glassPane.getLensWidth();
        int hd = glassPane.getLensHeight();

        // Last pixel index, so the outline stays inside wd x hd.
        int wd1 = wd - 1;
        int hd1 = hd - 1;

        g.drawLine(0, 0,   wd1, 0);
        g.drawLine(wd1, 0,  wd1, hd1);
        g.drawLine(wd1, hd1, 0, hd1);
        g.drawLine(0, hd1,  0, 0);

        // Marks off the handle square in the bottom-right corner.
        g.drawLine(wd1 - ToolListener.HANDLE_SIZE, hd1, wd1 - ToolListener.HANDLE_SIZE, hd1 - ToolListener.HANDLE_SIZE );
        g.drawLine(wd1 - ToolListener.HANDLE_SIZE, hd1-ToolListener.HANDLE_SIZE, wd1, hd1 - ToolListener.HANDLE_SIZE);

        // Diagonal arrow inset by delta = 3 pixels from the handle square, with 4-pixel arrowhead
        // strokes at both ends.
        int delta = 3;
        g.drawLine(wd1 - ToolListener.HANDLE_SIZE + delta, hd1 - ToolListener.HANDLE_SIZE + delta,  wd1 - delta, hd1-delta);

        g.drawLine(wd1 - ToolListener.HANDLE_SIZE + delta, hd1 - ToolListener.HANDLE_SIZE + delta,  wd1 - ToolListener.HANDLE_SIZE + 4 +delta, hd1 - ToolListener.HANDLE_SIZE + delta);
        g.drawLine(wd1 - ToolListener.HANDLE_SIZE + delta, hd1 - ToolListener.HANDLE_SIZE + delta,  wd1 - ToolListener.HANDLE_SIZE + delta, hd1 - ToolListener.HANDLE_SIZE + 4 +delta);

        g.drawLine(wd1 - delta, hd1 - delta,  wd1 - delta - 4, hd1 - delta);
        g.drawLine(wd1 - delta, hd1 - delta,  wd1 - delta, hd1 - delta - 4);
    }

    static boolean isOutsideImage(ToolGlassPane glassPane, Point2D.Double centerPoint, double scale){
        // Converts the frame size to image pixels by dividing by the zoom scale and by the view
        // transform scale. For example, a 225-pixel frame, scale 2 and scaleX 1.5 give 75 image
        // pixels, which is 37.5 on each side of the centre.
        double scaledWidth = (glassPane.getLensWidth() / scale) / glassPane.getViewState().getTransform().getScaleX();
        double scaledHeight = (glassPane.getLensHeight() / scale) / glassPane.getViewState().getTransform().getScaleY();

        double offsetX = scaledWidth / 2.0;
        double offsetY = scaledHeight / 2.0;

        Point2D.Double topLeft = new Point2D.Double();
        topLeft.x = centerPoint.x - offsetX;
        topLeft.y = centerPoint.y - offsetY;

        Point2D.Double bottomRight = new Point2D.Double();
        bottomRight.x = centerPoint.x + offsetX;
        bottomRight.y = centerPoint.y + offsetY;

        boolean outside = false;
        int bmpWidth = glassPane.getViewState().getPixels().getImageWidth();
        int bmpHeight = glassPane.getViewState().getPixels().getImageHeight();

        // The box counts as outside only when it lies wholly past one image edge. Partial overlap,
        // or exactly touching an edge, counts as inside.
        if(topLeft.x > bmpWidth) {
            outside = true;
        }else{
            if(bottomRight.x < 0) {
                outside = true;
            }
        }

        if(topLeft.y > bmpHeight) {
            outside = true;
        }else{
            if(bottomRight.y < 0) {
                outside = true;
            }
        }

        return outside;
    }
}
