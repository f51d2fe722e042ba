/*
 * Paints the tomosynthesis slice panel for a CornerComponent from its TomosynthesisOverlay. Each
 * paint refreshes the model from the pixel data state and DICOM layout (current frame, frame
 * count, view mode, projection type) and recomputes the layout. It then draws dashed gray lines at
 * the first and last slice positions, the orientation letters for CC or MLO/ML, a translucent
 * green band when the view mode exceeds 1, a green line at the current slice and a gray frame
 * around the panel.
 */
package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageGeometry;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.overlays.annotations.TomosynthesisOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.CornerComponent;
import com.fenvonor.rendering.overlays.constants.TomosynthesisConstants;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class TomosynthesisUI extends ComponentUI
{
    private CornerComponent component;
    private TomosynthesisOverlay model;
    
    @Override
    public void paint(Graphics g, JComponent c)
    {
        component = (CornerComponent) c;
        model = component.getOverlay();
        configureAndPaint(g);
    }
    
    private void configureAndPaint(Graphics g)
    {
        int sliceStart = model.getImageStateModel().getPixelDataState().getCurrentFrame();
        int sliceCount = model.getImageStateModel().getPixelDataState().getFrameCount();
        model.setViewMode(1);
        DicomImage dicomImage = model.getDicomInformation();
        int viewMode = dicomImage.getDicomLayout().getViewMode();
        model.setSliceStart(sliceStart);
        model.setViewMode(viewMode);
        // Passes frameCount-1 because setSliceCount adds one back.
        model.setSliceCount(sliceCount - 1);
        ImageGeometry geometry = dicomImage.getGeometry();
        // Without geometry, the projection type set earlier is kept. Orientation letters are not
        // reloaded here.
        if (geometry != null)
        {
            if (geometry.isCraniocaudal())
            {
                model.setProjectionType("CC");
            }
            else if (geometry.isMlo())
            {
                model.setProjectionType("MLO");
            }
            else if (geometry.isMl())
            {
                model.setProjectionType("ML");
            }
            else
            {
                // Output text for undefined position
                model.setProjectionType((String) null);
            }
        }
        // Must run before paintSlices, since every position depends on the current viewport size.
        model.updateLayout();
        paintSlices(g);
    }
    
    /**
     * Draw this graphical overlay.
     * 
     * @param g swing graphics context
     */
    public void paintSlices(Graphics g)
    {
        int sliceStart = model.getSliceStart();
        // The view mode is used as the number of slices the band spans.
        int sliceCount = model.getViewMode();
        int leftMargin = model.getLeftMargin();
        int greenY = model.indexToPosition(sliceStart);
        // greenY - leftMargin is the current slice's distance from the top margin, which lets
        // computeTickOffsets keep the band inside the panel.
        int[] multiSliceOffset = model.computeTickOffsets(sliceCount, greenY - leftMargin);
        
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(new BasicStroke(2));
        
        final int topTickHeight = model.getTopLine();
        // Calling this recomputes the layout, and its value (30) is used as the panel width.
        final int tickLength = model.getMarkerHeight();
        // rightEdge is panelHeight - leftMargin, the y of the last slice when not flipped.
        final int bottomTickHeight = model.getRightEdge();
        
        // Paint out top tick marks
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1.0f,
                                      TomosynthesisConstants.dashPattern, 0.0f));
        g.setColor(model.getGrayColor());
        g.drawLine(0, topTickHeight, tickLength, topTickHeight);
        
        // Paint out bottom tick marks
        g.drawLine(0, bottomTickHeight, tickLength, bottomTickHeight);
        g2d.setStroke(new BasicStroke(2));
        // Paint out orientation text
        g.setColor(model.getWhiteColor());
        g2d.setFont(FontSizer.getFont(model.getDisplaySize()));
        FontMetrics fm = g.getFontMetrics();
        // A fifth of the font height raises each letter above the y it is placed on.
        int yOffset = fm.getHeight() / 5;
        
        String projectionType = model.getProjectionType();
        if (projectionType != null)
        {
            if (projectionType.equals("CC"))
            {
                // Each letter is centred on x = labelHalfHeight by subtracting half its width.
                int headOffset = fm.stringWidth(model.getHeadLetter()) / 2;
                g.drawString(model.getHeadLetter(), model.getLabelHalfHeight() - headOffset, model.getBottomLine() - yOffset);
                int feetOffset = fm.stringWidth(model.getFeetLetter()) / 2;
                g.drawString(model.getFeetLetter(), model.getLabelOffset() - feetOffset, model.getBarHeight() - yOffset);
                
            }
            else if (projectionType.equals("MLO") || projectionType.equals("ML"))
            {
                int medialOffset = fm.stringWidth(model.getMedialLetter()) / 2;
                g.drawString(model.getMedialLetter(), model.getLabelHalfHeight() - medialOffset, model.getBottomLine()
                                                                                                 - yOffset);
                int lateralOffset = fm.stringWidth(model.getLateralLetter()) / 2;
                g.drawString(model.getLateralLetter(), model.getLabelOffset() - lateralOffset, model.getBarHeight()
                                                                                               - yOffset);
            }
        }
        
        // The band is drawn only when the view mode covers more than one slice.
        if (sliceCount > 1)
        { // Only paint out slice region if we have a multislice image
            // Insets of 10 px on each side leave a 10 px wide band when the marker width is 30.
            int x = 10;
            int width = tickLength - 20;
            // Example: greenY 45 with offsets {7, 8} gives a band from y 38 that is 15 px tall.
            int y = greenY - multiSliceOffset[0];
            int height = multiSliceOffset[0] + multiSliceOffset[1];
            // Draw a rectangle surrounding the selected slices
            g.setColor(model.getDarkGreen());
            g.drawRect(x, y, width, height);
            // Fill the rectangle with translucent green
            g.setColor(model.getTranslucentGreen());
            g.fillRect(x, y, width, height);
        }
        g.setColor(model.getGreenColor());
        g.drawLine(0, greenY, tickLength, greenY);
        g.setColor(model.getGrayColor());
        // The outline is marker height wide and panelHeight tall, starting at the component
        // origin.
        g.drawRect(0, 0, tickLength, model.getPanelHeight());
    }
}
