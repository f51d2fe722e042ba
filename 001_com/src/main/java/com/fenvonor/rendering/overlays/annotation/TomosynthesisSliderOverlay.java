/*
 * Supplies the geometry, colors and orientation letters that a painter needs to draw the
 * tomosynthesis slice slider. The constructor reads the current frame and frame count from the
 * image state, then derives the orientation code and letters from the mammography attributes and
 * the tomo frame alignment. It then computes pixel sizes from the viewport; updateLayout must run
 * before the size getters hold values, and getSliderHeight reruns it on each call.
 * positionForIndex maps a slice index onto the slider, mirrored when inverted tomo navigation is
 * active. Letter texts come from a resource bundle shared by all instances.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.constants.TomosynthesisConstants;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;

/**
 * handles the paint of slider overlay
 *
 */
public class TomosynthesisSliderOverlay extends OverlayBase {
    /**
     * Static, so the bundle is looked up once and shared by every instance.
     */
    private static ResourceInterface resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

    private Color grayColor = Palette.applyBrightness(Color.GRAY);
    private Color greenColor = Palette.applyBrightness(Color.GREEN);
    private Color whiteColor = Palette.applyBrightness(Color.WHITE);
    private Color translucentGreenColor = Palette.applyBrightness(new Color(0.0f, 1.0f, 0.0f, 0.4f));
    /**
     * Declared after greenColor, so darker() works on the already brightness-adjusted green.
     */
    private Color darkGreenColor = Palette.applyBrightness(greenColor.darker());

    private int sliderWidth;
    private int indexOffset = 0;
    private int indexCount = 0;

    private String orientationCode = null;
    private String endLetter;
    private String startLetter;
    private boolean isFlipped = false;
    private int labelOffsetTop;
    private int labelOffsetBottom;

    private int labelSpacing;
    private int margin;
    private int labelX;
    private int labelY;
    private int indexStart;

    private String medialLetter;
    private String lateralLetter;

    private int selectedIndex;
    private int sliderHeight;
    /**
     * Starts at 1; the constructor sets it to 1 again.
     */
    private int displayStep = 1;

    /**
     * constructor
     *
     * @param overlayModel the overlay model
     */
    public TomosynthesisSliderOverlay(OverlayProperties overlayModel) {
        super(overlayModel);
        // Frame data is read before updateOrientation and updateLayout run, and the orientation is
        // set before the layout, so later getters see consistent values.
        setDisplayStep(1);
        PixelDataState pixelDataState = getImageStateModel().getPixelDataState();
        setIndexOffset(pixelDataState.getCurrentFrame());
        setIndexCount(pixelDataState.getFrameCount());
        updateOrientation();
        updateLayout();
    }

    /**
     * reads information about the image orientation to correctly flip paint of the overlay
     */
    public void updateOrientation() {
        DicomImage dicom = getDicomInformation();

        // Without mammography attributes, the orientation code keeps its previous value. With
        // attributes, the code is CC, MLO or ML, checked in that order, or null if none match.
        MammographyAttributes mAttributes = dicom.getMammographyAttributes();
        if (mAttributes != null) {
            // set orientation of the image. If its flipped the orientation of the slider will be adapted.
            if (mAttributes.isCranioCaudal()) {
                setOrientationCode("CC");
            } else if (mAttributes.isMedioLateralOblique()) {
                setOrientationCode("MLO");
            } else if (mAttributes.isMedioLateral()) {
                setOrientationCode("ML");
            } else {
                setOrientationCode(null);
            }
        }

        // A null alignment skips the whole block, so isFlipped stays as it was and the letters are
        // not loaded, leaving them null until a later call supplies an alignment.
        Boolean isFlipped = dicom.getTomoFrameAlignmentInverted();
        if (isFlipped != null) {
            this.isFlipped = isFlipped;
            // When inverted tomo navigation is active and the alignment is inverted, the flip
            // toggles back to false. Without that mode, an inverted alignment stays flipped.
            if (isInvertedOrientation()) {
                this.isFlipped = !this.isFlipped;
            }
            loadOrientationLetters();
        }
    }

    /**
     * updates values for slider layout based on view size and font metrics
     */
    public void updateLayout() {
        // The slider width is the font size FontSizer gives for the viewport, so it grows with the
        // view.
        sliderWidth = FontSizer.getFontSize(new Dimension(getViewportSize().width, getViewportSize().height));
        // The field selectedIndex holds a pixel length: 18% of the viewport height, for example
        // 180 for a height of 1000. positionForIndex and computeLabelOffsets use it as the
        // slider's extent.
        selectedIndex = (int) (getViewportSize().height * 0.18);
        sliderHeight = (int) (20.0 * TomosynthesisConstants.positionIndicatorMagnificator);
        // margin is the width plus 3 pixels. It also serves as the label spacing and index start.
        // Example: width 12 gives margin 15 and labelX 180 - 15 = 165.
        margin = (sliderWidth + 3);
        labelSpacing = getMargin();
        labelX = selectedIndex - getMargin();
        labelY = sliderHeight / 2;
        indexStart = labelSpacing;
        labelOffsetTop = sliderHeight / 2;
        labelOffsetBottom = selectedIndex;
    }

    /**
     * reads orientation letter texts from resource bundle
     */
    private void loadOrientationLetters() {
        // Unflipped: head at the start, feet at the end, and lateral and medial as named. Flipped:
        // both pairs are swapped.
        if (!isFlipped) {
            startLetter = resources.getResourceString("tomosynthesis_orientation_letter_head");
            endLetter = resources.getResourceString("tomosynthesis_orientation_letter_feet");

            lateralLetter = resources.getResourceString("tomosynthesis_orientation_letter_lateral");
            medialLetter = resources.getResourceString("tomosynthesis_orientation_letter_medial");
        } else {
            startLetter = resources.getResourceString("tomosynthesis_orientation_letter_feet");
            endLetter = resources.getResourceString("tomosynthesis_orientation_letter_head");

            lateralLetter = resources.getResourceString("tomosynthesis_orientation_letter_medial");
            medialLetter = resources.getResourceString("tomosynthesis_orientation_letter_lateral");
        }
    }

    /**
     * returns height of slider in pixels
     *
     * @return the slider height
     */
    public int getSliderHeight() {
        // Recomputes the whole layout first, so the returned value follows the current viewport
        // and constant.
        updateLayout();
        return sliderHeight;
    }

    /**
     * @param labelMetricHeight height of the label font metrics
     * @param selectedIndex index of selected slice
     * @return headOffset - the highest possible value of y, where text on top can be placed without overlapping
     * footOffset - the lowest possible y-value where text on bottom can be placed
     */
    public int[] computeLabelOffsets(int labelMetricHeight, int selectedIndex) {
        // label height scaled by the position indicator magnification
        int labelHeight = (int) (labelMetricHeight * (TomosynthesisConstants.positionIndicatorMagnificator * 2));
        // startY is half the scaled label height, reduced by one when the height is even. Example:
        // height 20 gives startY 9 and footOffset 11.
        int startY = labelHeight / 2;
        if (labelHeight % 2 == 0) {
            startY--;
        }
        int headOffset = startY;
        int footOffset = labelHeight - startY;
        int endY = selectedIndex + labelHeight / 2;
        // Uses the field this.selectedIndex, not the parameter of the same name, giving the slider
        // length less both margins.
        int paintHeight = (this.selectedIndex - getMargin() * 2);

        // The head offset is clamped below the selected position. Example: parameter 5 with startY
        // 9 gives 4.
        headOffset = startY >= selectedIndex ? selectedIndex - 1 : startY;
        // If the label would run past the paint height, the foot offset shrinks by the overrun.
        // Example: height 20, parameter 145 and paint height 150 give endY 155 and a foot offset
        // of 20 - 5 - 9 - 1 = 5.
        footOffset = endY >= paintHeight ? labelHeight - (endY - paintHeight) - startY - 1 : footOffset;
        return new int[]{headOffset, footOffset};
    }

    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    public void setIndexCount(int indexCount) {
        // Stores one more than the given count, so positionForIndex divides by the original count.
        // Example: 10 frames are stored as 11, giving a divisor of 10.
        this.indexCount = indexCount + 1;
    }

    public void setOrientationCode(String orientationCode) {
        this.orientationCode = orientationCode;
    }

    public void setDisplayStep(int displayStep) {
        this.displayStep = displayStep;
    }

    public Color getGrayColor() {
        return grayColor;
    }

    public Color getWhiteColor() {
        return whiteColor;
    }

    public String getEndLetter() {
        return endLetter;
    }

    public String getStartLetter() {
        return startLetter;
    }

    public int getLabelOffsetTop() {
        return labelOffsetTop;
    }

    public int getLabelOffsetBottom() {
        return labelOffsetBottom;
    }

    public int getLabelX() {
        return labelX;
    }

    public int getLabelY() {
        return labelY;
    }

    public int getIndexOffset() {
        return indexStart;
    }

    public String getMedialLetter() {
        return medialLetter;
    }

    public String getLateralLetter() {
        return lateralLetter;
    }

    public Color getTranslucentGreenColor() {
        return translucentGreenColor;
    }

    public Color getDarkGreenColor() {
        return darkGreenColor;
    }

    public int getDisplayStep() {
        return displayStep;
    }

    public String getOrientationCode() {
        return orientationCode;
    }

    public int getIndexCount() {
        return indexOffset;
    }

    public int getMargin() {
        return margin;
    }

    public int getSliderWidth() {
        return sliderWidth;
    }

    public Color getGreenColor() {
        return greenColor;
    }

    public int getLabelSpacing() {
        return labelSpacing;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * computes the position in pixels for given image in stack.
     *
     * @param index index of slice in stack
     * @return x/y-position of slice marker index on slider
     */
    public int positionForIndex(int index) {
        // The index is scaled to a fraction, mirrored when inverted, then mapped onto the span
        // between the margins. Example: indexCount 11, index 5, field 180 and margin 15 give 0.5 ×
        // 150, so 15 + 75 = 90.
        double max = indexCount - 1;
        double scaledPosition = index / max;
        if (isInvertedOrientation()) {
            scaledPosition = 1.0 - scaledPosition;
        }
        double step = selectedIndex - getMargin() * 2;
        return getMargin() + (int) (scaledPosition * step);
    }

    /**
     * @return true if the orientation of the slider is inverted
     */
    private boolean isInvertedOrientation() {
        DicomImage dicom = getDicomInformation();
        // Returns true only when IHE tomo navigation is active and the alignment flag is non-null
        // and true. The null check comes first so that unboxing never fails.
        if (DicomInformation.isActivateIHETomoNavigation() && dicom.getTomoFrameAlignmentInverted() != null && dicom.getTomoFrameAlignmentInverted()) {
            return true;
        } else {
            return false;
        }
    }
}
