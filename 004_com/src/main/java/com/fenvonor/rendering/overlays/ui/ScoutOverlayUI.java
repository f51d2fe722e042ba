package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Paints the scout image in the component's bottom-left corner with an orange rectangle marking
 * the displayed area.
 */
public class ScoutOverlayUI extends ComponentUI
{
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.scout");
    /**
     * Reassigned on every paint, so the helper methods are only valid inside paint.
     */
    private OverlayCornerComponent overlay;
    // Strokes cached by line width
    static Stroke[] scoutLineStrokes = new Stroke[10];
    
    @Override
    public void paint(Graphics g, JComponent c)
    {
        overlay = (OverlayCornerComponent)c;
        refreshAndPaint(g);
    }
    
    private void paintScout(Graphics g)
    {
        // Get the origin of the scout image on the component
        int x = 0;
        // The scout square has side imageSize and sits flush with the component's bottom edge.
        int y = overlay.getHeight() - overlay.getOverlay().getImageSize();
        // Calculate the start and end points of the scout line
        ImageState imageState = overlay.getOverlay().getImageStateModel();
        DisplayAreaState zoom = imageState.getDisplayArea();
        if (logger.debugIsEnabled())
        {
            logger.debug("Zoom values=" + zoom);
        }
        // Cloned so that scaling below leaves the display area's own points unchanged.
        Point2D.Double start = (Point2D.Double) zoom.getStartPoint().clone();
        Point2D.Double end = (Point2D.Double) zoom.getEndPoint().clone();
        
        // scale the points if needed
        if (imageState.getPixelDataState().hasWindowScale())
        {
            double pixelScaleX = imageState.getPixelDataState().getWindowScaleX(); // get the scale of the main image
            double pixelScaleY = imageState.getPixelDataState().getWindowScaleY(); // get the scale of the main image
            if (logger.debugIsEnabled())
            {
                logger.debug("PixelSpacing X,Y=" + pixelScaleX + "," + pixelScaleY);
            }
            start.x = start.x * pixelScaleX; // scale the point by the pixel spacing value
            end.x = end.x * pixelScaleX;
            start.y = start.y * pixelScaleY; // scale the point by the pixel spacing value
            end.y = end.y * pixelScaleY;
        }
        
        // Apply offset components to points AFTER scaling has been accounted for
        double offsetX = overlay.getOverlay().getOffsetX();
        double offsetY = overlay.getOverlay().getOffsetY();
        double scaleX = overlay.getOverlay().getScaleX();
        double scaleY = overlay.getOverlay().getScaleY();
        
        // Convert clip rectangle measurements back to logical image cords
        int offX = (int)(offsetX * scaleX);
        int offY = (int)(offsetY * scaleY);
        
        // Reduce the height and width of the scout image by width and height of clip rectangle
        int imageX = (x - offX);
        int imageY = (y + offY);
        int imageSize = overlay.getOverlay().getImageSize();
        // Adjust the dimensions of the image to fit in the clip rectangle
        int scoutWidth = imageSize - (2 * offX);
        int scoutHeight = imageSize - (2 * offY);
        
        Graphics2D g2d = (Graphics2D) g;
        Rectangle oldClip = g2d.getClipBounds();
        Rectangle2D.Double clipRect = new Rectangle2D.Double(imageX + offX, imageY + offY, scoutWidth, scoutHeight);
        if (logger.debugIsEnabled())
        {
            logger.debug(" Clip rectangle=" + clipRect);
        }
        
        // paint the scout image in the overlay
        g2d.setClip(clipRect);
        g.drawImage(overlay.getOverlay().getScoutImage().image, imageX, imageY, imageSize, imageSize, null);
        drawScoutLine(g2d, start, end, imageX, imageY);
        g2d.setClip(oldClip);
    }
    
    private void drawScoutLine(Graphics g, Point2D start, Point2D end, int imageX, int imageY)
    {
        Graphics2D g2d = (Graphics2D) g;
        
        float mdWidth = StepCalculator.getLineWidth();
        // Widths with the same integer part share one stroke, built from whichever width came
        // first: 1.5 and then 1.2 both draw at 1.5.
        int strokesIndex = (int) mdWidth;
        if (scoutLineStrokes[strokesIndex] == null)
        {
            if (logger.debugIsEnabled())
            {
                logger.debug("Create new scoutLineStrokes[" + strokesIndex + "] ");
            }
            scoutLineStrokes[strokesIndex] = new BasicStroke(mdWidth);
        }
        Stroke old = g2d.getStroke();
        g2d.setStroke(scoutLineStrokes[strokesIndex]);
        double offsetX = overlay.getOverlay().getOffsetX();
        double offsetY = overlay.getOverlay().getOffsetY();
        double scaleX = overlay.getOverlay().getScaleX();
        double scaleY = overlay.getOverlay().getScaleY();
        
        // Points are shifted by the overlay offset first and then scaled into component pixels;
        // the same order is used for the clip above.
        int sx = (int) ((offsetX + start.getX()) * scaleX);
        int sy = (int) ((offsetY + start.getY()) * scaleY);
        int ex = (int) ((offsetX + end.getX()) * scaleX);
        int ey = (int) ((offsetY + end.getY()) * scaleY);
        
        Color oldColor = g.getColor();
        g2d.setColor(Color.orange);
        
        if (logger.debugIsEnabled())
        {
            logger.debug("Drawing Rectangle x=" + (imageX + sx - 2) + ", y=" + (imageY + sy - 2) + ", width="
                         + (ex - sx + 2) + ", height=" + (ey - sy + 1));
        }
        // The rectangle is padded two pixels up and left and widened by two, so it lies just
        // outside the marked area.
        g2d.drawRect(imageX + sx - 2, imageY + sy - 2, ex - sx + 2, ey - sy + 1);
        // Stroke and colour are restored so later painting on the shared Graphics is unaffected.
        g2d.setStroke(old);
        g.setColor(oldColor);
    }
    
    private void refreshAndPaint(Graphics g)
    {
        // The scout is refreshed before painting so the image, offsets and scale match the current
        // image.
        overlay.getOverlay().updateScout(overlay.getOverlay().getDicomInformation(),
                                         overlay.getOverlay().getImageStateModel().getDicomImage());
        paintScout(g);
    }
}
