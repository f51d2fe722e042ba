/*
 * Holds the state and pixel layout that TomosynthesisUI reads to paint a slice-position panel for
 * a multi-frame image: current frame, frame count, view mode, projection type (CC, MLO, ML or
 * null), orientation letters, and positions derived from the viewport size. The constructor seeds
 * these from the pixel data state, then updateOrientation sets the projection type and letters,
 * and updateLayout computes positions. The painter resets the slice values and calls updateLayout
 * on every paint. indexToPosition maps a slice index to a y between the margins, and
 * computeTickOffsets sizes the band drawn around that y.
 */
package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageGeometry;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import java.awt.Color;
import java.awt.Dimension;

public class TomosynthesisOverlay extends OverlayBase
{
    /**
     * Static and shared by all instances; loadOrientationLetters reads the letter strings from it.
     */
    private static ResourceInterface resources = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
    private Color grayColor = Palette.applyBrightness(Color.GRAY);
    private Color greenColor = Palette.applyBrightness(Color.GREEN);
    private Color whiteColor = Palette.applyBrightness(Color.WHITE);
    /**
     * An alpha of 0.4 lets the slice band fill show what lies beneath it.
     */
    private Color translucentGreen = Palette.applyBrightness(new Color(0, 1, 0, 0.4f));
    private Color darkGreen = Palette.applyBrightness(greenColor.darker());
    private int displaySize;
    private int sliceStart = 0;
    private int sliceCount = 0;
    private String projectionType = null;
    private String feetLetter;
    private String headLetter;
    /**
     * When true, loadOrientationLetters swaps head with feet and lateral with medial.
     */
    private boolean flipped = false;
    private int labelOffset;
    private int barHeight;
    private int leftMargin;
    private int rightEdge;
    private int topLine;
    private int labelHalfHeight;
    private int bottomLine;
    private String medialLetter;
    private String lateralLetter;
    private int panelHeight;
    private int markerHeight;
    /**
     * The painter passes this to computeTickOffsets as the number of slices the green band covers.
     */
    private int viewMode = 1;
    
    public TomosynthesisOverlay(PropertyStore propertyStore)
    {
        super(propertyStore);
        setViewMode(1);
        PixelDataState pixelData = getImageStateModel().getPixelDataState();
        setSliceStart(pixelData.getCurrentFrame());
        // setSliceCount stores the value plus one, so here the stored count is the frame count.
        setSliceCount(pixelData.getFrameCount() - 1);
        // updateOrientation runs before updateLayout, but neither reads anything the other sets.
        updateOrientation();
        updateLayout();
    }
    
    public void updateOrientation()
    {
        DicomImage dicomImage = getDicomInformation();
        ImageGeometry geometry = dicomImage.getGeometry();
        // Without geometry, the projection type keeps its earlier value.
        if (geometry != null)
        {
            if (geometry.isCraniocaudal())
            {
                setProjectionType("CC");
            }
            else if (geometry.isMlo())
            {
                setProjectionType("MLO");
            }
            else if (geometry.isMl())
            {
                setProjectionType("ML");
            }
            else
            {
                setProjectionType((String) null);
            }
        }
        // This local hides the field. The field ends up true only when the image is flagged
        // flipped and DicomImage.isFlipSupported() is false. When flipping is supported,
        // indexToPosition reverses the order instead and the letters stay unswapped.
        Boolean flipped = dicomImage.flipped;
        if (flipped != null)
        {
            this.flipped = flipped;
            if (isFlipped())
            {
                this.flipped = false;
            }
        }
        // When the image has no flip flag the letters are loaded from the previous flip state.
        loadOrientationLetters();
    }
    
    /**
     * Every value comes from the viewport height and the font size, so this must run again
     * whenever the viewport changes. Example: height 500 and font size 12 give panelHeight 90,
     * leftMargin 15, topLine 15, rightEdge 75, labelHalfHeight 15.
     */
    public void updateLayout()
    {
        displaySize = FontSizer.getFontSize(new Dimension(getViewportSize().width, getViewportSize().height));
        // The cast truncates, so 18% of a 333 px height gives 59, not 59.94.
        panelHeight = (int) (getViewportSize().height * 0.18);
        markerHeight = 30;
        leftMargin = displaySize + 3;
        topLine = getLeftMargin();
        // This depends on leftMargin, which is set two lines above, so the order of these
        // assignments matters.
        rightEdge = panelHeight - getLeftMargin();
        labelHalfHeight = markerHeight / 2;
        bottomLine = topLine;
        labelOffset = markerHeight / 2;
        barHeight = panelHeight;
    }
    
    /**
     * Maps index 0 to leftMargin and index sliceCount-1 to panelHeight-leftMargin. Example: 11
     * slices, panelHeight 90, margin 15, index 5 gives ratio 0.5, span 60, and y 45. With one
     * slice the double division is 0/0, which is NaN, and the int cast turns that into 0, so the
     * result is leftMargin.
     */
    public int indexToPosition(int index)
    {
        double ratio = (double) index / (sliceCount - 1);
        if (isFlipped())
        {
            ratio = 1 - ratio;
        }
        double span = panelHeight - (getLeftMargin() * 2);
        return getLeftMargin() + (int) (ratio * span);
    }
    
    /**
     * Whether flipping is supported and the image is marked as flipped.
     */
    private boolean isFlipped()
    {
        DicomImage dicomImage = getDicomInformation();
        if (DicomImage.isFlipSupported() && dicomImage.flipped != null)
        {
            if (dicomImage.flipped)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads the letters for the current value of the flipped field, so it must run after
     * updateOrientation has set that field.
     */
    private void loadOrientationLetters()
    {
        // Check image orientation flip and adjust letters if required
        if (!flipped)
        {
            headLetter = resources.getResourceString("tomosynthesis_orientation_letter_head");
            feetLetter = resources.getResourceString("tomosynthesis_orientation_letter_feet");
            lateralLetter = resources.getResourceString("tomosynthesis_orientation_letter_lateral");
            medialLetter = resources.getResourceString("tomosynthesis_orientation_letter_medial");
        }
        else
        {
            headLetter = resources.getResourceString("tomosynthesis_orientation_letter_feet");
            feetLetter = resources.getResourceString("tomosynthesis_orientation_letter_head");
            lateralLetter = resources.getResourceString("tomosynthesis_orientation_letter_medial");
            medialLetter = resources.getResourceString("tomosynthesis_orientation_letter_lateral");
        }
    }
    
    /**
     * Recomputes the whole layout before returning, so calling this also refreshes every other
     * layout field from the current viewport.
     */
    public int getMarkerHeight()
    {
        updateLayout();
        return markerHeight;
    }
    
    /**
     * Returns how far the band reaches above and below the slice position: 3 px per slice, split
     * nearly in half. maxOffset is the slice's distance from the top margin. Example: length 5
     * gives span 15 and offsets {7, 8}. Length 4 gives span 12, and because it is even half drops
     * to 5, giving {5, 7}.
     */
    public int[] computeTickOffsets(int length, int maxOffset)
    {
        int span = (int)(length * 3.0);
        int half = span / 2;
        boolean isEven = span % 2 == 0;
        if (isEven)
        {
            half--;
        }
        int firstOffset = half;
        int secondOffset = span - half;
        int endPos = maxOffset + span / 2;
        // The distance between the two margins, which is the full travel of indexToPosition.
        int limit = (int)(panelHeight - (getLeftMargin() * 2.0));
        // Stops the band from reaching above the top margin.
        if (half >= maxOffset)
        {
            firstOffset = maxOffset - 1;
        }
        // Trims the lower part at the bottom margin. Example: limit 60, maxOffset 58, span 15 give
        // endPos 65, so the second offset becomes 15-5-7-1 = 2.
        if (endPos >= limit)
        {
            secondOffset = span - (endPos - limit) - half - 1;
        }
        return new int[] {firstOffset, secondOffset};
    }
    
    public void setSliceStart(int sliceStart)
    {
        this.sliceStart = sliceStart;
    }
    
    /**
     * Stores count plus one, so callers pass frameCount-1 to store the frame count.
     */
    public void setSliceCount(int count)
    {
        sliceCount = count + 1;
    }
    
    public void setProjectionType(String projectionType)
    {
        this.projectionType = projectionType;
    }
    
    public void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
    }
    
    public Color getGrayColor()
    {
        return grayColor;
    }
    
    public Color getWhiteColor()
    {
        return whiteColor;
    }
    
    public String getFeetLetter()
    {
        return feetLetter;
    }
    
    public String getHeadLetter()
    {
        return headLetter;
    }
    
    /**
     * Equals labelHalfHeight, half the marker width. The letters are centred on this x.
     */
    public int getLabelOffset()
    {
        return labelOffset;
    }
    
    public int getBarHeight()
    {
        return barHeight;
    }
    
    public int getRightEdge()
    {
        return rightEdge;
    }
    
    public int getLabelHalfHeight()
    {
        return labelHalfHeight;
    }
    
    /**
     * Equals topLine, so the upper letter sits just above the top dashed line.
     */
    public int getBottomLine()
    {
        return bottomLine;
    }
    
    public String getMedialLetter()
    {
        return medialLetter;
    }
    
    public String getLateralLetter()
    {
        return lateralLetter;
    }
    
    public Color getTranslucentGreen()
    {
        return translucentGreen;
    }
    
    public Color getDarkGreen()
    {
        return darkGreen;
    }
    
    public int getViewMode()
    {
        return viewMode;
    }
    
    public String getProjectionType()
    {
        return projectionType;
    }
    
    public int getSliceStart()
    {
        return sliceStart;
    }
    
    public int getLeftMargin()
    {
        return leftMargin;
    }
    
    public int getDisplaySize()
    {
        return displaySize;
    }
    
    public Color getGreenColor()
    {
        return greenColor;
    }
    
    public int getTopLine()
    {
        return topLine;
    }
    
    public int getPanelHeight()
    {
        return panelHeight;
    }
}
