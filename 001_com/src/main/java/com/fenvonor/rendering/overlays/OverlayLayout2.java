package com.fenvonor.rendering.overlays;

import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

/**
 * Provides common methods used to layout overlays. Static utility class, may be used by all overlay implementations.
 * 
 */
public class OverlayLayout2 {

    /**
     * Computed once when the class is initialized; both color methods return this same instance.
     */
    private static final Color whiteColor = Palette.applyBrightness(Color.WHITE);

    // no instantiation
    private OverlayLayout2() {
    }

    /**
     * checks if left or right alignment is used
     * 
     * @param img DicomImage that is to be drawn
     * @param o orientation (rotation and flip) of the image
     * @param leftAligned true for LEFT, false for RIGHT alignment
     * @return true, if the given image matches the wanted alignment
     */
    public static boolean matchesAlignment(DicomImage img, Orientation o, boolean leftAligned) {
        // Images without laterality never match either side, so getAlignment returns DEFAULT for
        // them.
        if (img == null || img.getMammographyAttributes() == null || img.getMammographyAttributes().getLaterality() == null)
            return false;

        String alignment = img.getMammographyAttributes().getLaterality();

        // rotate orientation
        int rotation = o.getRotation();
        boolean flipped = o.isFlipped();

        String orientation = null;
        // When the image has no orientation string, orientation stays null and the alignment
        // setting decides instead.
        if (img.getPatientOrientation() != null)
            orientation = PatientOrientationUtilities.getRotatedOrFlippedOrientationString(img.getPatientOrientation(), rotation, flipped);

        boolean result1 = false;
        // Only the second character of the rotated orientation counts: 'P' matches left, 'A'
        // matches right. The string must have at least two characters.
        if (leftAligned && orientation != null && orientation.charAt(1) == 'P')
            result1 = true;
        if (!leftAligned && orientation != null && orientation.charAt(1) == 'A')
            result1 = true;

        // no orientation: use the alignment setting
        boolean result2 = false;
        if (orientation == null) {
            // The setting is mapped crosswise: a "LEFT" setting reports right alignment and
            // "RIGHT" reports left.
            if (!leftAligned && alignment.equals("LEFT"))
                result2 = true;
            if (leftAligned && alignment.equals("RIGHT"))
                result2 = true;
        }

        return result1 || result2;
    }

    /**
     * Left is tested first, so LEFT_ALIGNED wins if both sides match. DEFAULT is returned when
     * neither matches.
     */
    public static OverlayAlignment getAlignment(DicomImage img, Orientation o) {
        OverlayAlignment result = OverlayAlignment.DEFAULT;
        boolean isLeft = matchesAlignment(img, o, true);
        boolean isRight = matchesAlignment(img, o, false);
        
        if(isLeft)
            result = OverlayAlignment.LEFT_ALIGNED;
        else if(isRight)
            result = OverlayAlignment.RIGHT_ALIGNED;
        
        return result;
    }

    /**
     * Takes the orientation of the viewport, then uses the Orientation overload.
     */
    public static boolean matchesAlignment(DicomImage img, VisibleImageState state, boolean leftAligned) {
        return matchesAlignment(img, state.getViewport().getOrientation(), leftAligned);
    }

    /**
     * 
     * computes the field of the image, that is not all the time completly visible (e.g. rotation)
     * 
     * computes the FontSize for the font depending on magnified?
     * 
     * @param viewportWidth : viewport
     * @param viewportHeight : viewport
     * @param vs : paint properties telling whether the view is magnified or looping
     * @return font size
     * 
     */
    public static int computeFontSize(int viewportWidth, int viewportHeight, ViewSettings vs) {
        int result;
        boolean magnified = vs.isHighlighted();
        boolean isAnimating = vs.isLoop();

        Dimension dimension = new Dimension(viewportWidth, viewportHeight);
        // Looping takes precedence over highlighting when both are set. For example, 1000x800
        // while looping is sized as 900x720 with a cap of 80. Highlighted alone gives 650x520 with
        // a cap of 40. The minimum is 10 in both cases.
        if (magnified || isAnimating) {
            int maxFontSize = 0;
            if (isAnimating) {
                maxFontSize = 80;
                double visibleArea = 0.9;
                dimension.width = (int) (dimension.width * visibleArea);
                dimension.height = (int) (dimension.height * visibleArea);
            } else {
                maxFontSize = 40;
                double visibleArea = 0.65;
                dimension.width = (int) (dimension.width * visibleArea);
                dimension.height = (int) (dimension.height * visibleArea);
            }

            result = FontSizer.getFontSizeInRange(dimension, 10, maxFontSize);
        } else {
            result = FontSizer.getFontSize(dimension);
        }
        return result;
    }

    /**
     * The parameter order is max then min, but FontSizer receives them as min then max.
     */
    public static int computeFontSizeFor(int viewportWidth, int viewportHeight, int maxSize, int minSize) {
        Dimension windowSize = new Dimension(viewportWidth, viewportHeight);
        return FontSizer.getFontSizeInRange(windowSize, minSize, maxSize);
    }

    /**
     * Returns a new Font instance with a certain point size, computed from window size, computed from viewport
     * dimension.
     */
    public static Font getFont(int viewportWidth, int viewportHeight, ViewSettings paintProperties) {
        return FontSizer.getFont(computeFontSize(viewportWidth, viewportHeight, paintProperties));
    }

    /**
     * Returns the pixel height of a specific font depending on the parameter frc, which provides requried low level
     * rendering information
     * 
     * @param font : given font
     * @param frc : given FontRenderContext
     * @return the pixel height of this font
     */
    public static int getTextHeight(Font font, FontRenderContext frc) {
        // The sample mixes a full-height digit with descending letters, so the measured height
        // spans both ascent and descent.
        GlyphVector gv = font.createGlyphVector(frc, "0yg");
        return gv.getVisualBounds().getBounds().height;
    }

    /**
     * Returns the inverse of getBackgroundColor, so text keeps contrast when the image is locked
     * or its frame is shown inverted.
     */
    public static Color getForegroundColor(DicomImage img, VisibleImageState visibleImageState) {

        boolean locked = img.locked;
        boolean showBorder = visibleImageState.getConfig().isInverted();

        if (locked || showBorder)
            return Color.BLACK;

        return whiteColor;
    }

    public static Color getBackgroundColor(DicomImage img, VisibleImageState presentationState) {

        boolean isLocked = img.locked;
        boolean showBorder = presentationState.getConfig().isInverted();

        if (isLocked || showBorder)
            return whiteColor; // white background for an inverted frame

        return Color.BLACK;

    }

}
