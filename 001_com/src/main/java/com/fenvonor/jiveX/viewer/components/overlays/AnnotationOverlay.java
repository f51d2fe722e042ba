/*
 * Fills one overlay corner with text blocks for study information, patient information, image
 * number, reconstruction hint, window level, zoom, frame, slab and time series, and picks which of
 * them appear from the corner index, which every check here treats as the panel type, together
 * with model flags. build runs the superclass layout and then creates the four extra labels.
 * refresh installs new OverlayProperties in the model and rewrites each block in a fixed order.
 * propertyChange only swaps in a new configuration and toggles visibility. The flags hasMarkedTags
 * and hasRequestedStudies persist between refreshes, so the white marking border and its tooltip
 * change only when the result of the marked date/time tag checks flips.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imaging.AnnotationText;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.AbstractTextOverlay;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.rendering.overlays.components.cornercomponents.AbstractCornerComponent;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.compatibility.LineBorder;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Corner component that shows study, patient, zoom, slab and time series information.
 */
public class AnnotationOverlay extends AbstractCornerComponent
{
    /**
     * Zoom text block; like the reconstruction, slab and time series labels it is null until build
     * creates it, yet updateFonts and propertyChange dereference all four.
     */
    private OverlayTextBlock zoomLabel;

    /**
     * Reconstruction hint block, added to the layout only on panel type 1 and laid out right to
     * left.
     */
    private OverlayTextBlock reconstructionLabel;

    /**
     * Slab text block, added to the layout only on panel type 2 when its initial text is not
     * empty.
     */
    private OverlayTextBlock slabLabel;

    /**
     * Result of the last updateStudyInfo check, kept across calls so the study block's border and
     * tooltip change only when it flips.
     */
    private boolean hasMarkedTags = false;

    /**
     * Result of the last updatePatientInfo check; updateStudyInfo also reads it so it does not
     * drop a border the patient block still needs.
     */
    private boolean hasRequestedStudies = false;

    /**
     * Resource key of the tooltip text shown on whichever block is marked.
     */
    private static final String markRequestedStudiesKey = "TT_MARKREQUESTEDSTUDIES";

    /**
     * Date and time tags whose presence marks the component, compared by DicomTag equality; filled
     * by initTags.
     */
    private transient List<DicomTag> markedTags = null;

    /**
     * The same tags in their ${group;element} text form, matched against the frame tag strings in
     * hasRequestedStudy.
     */
    private transient List<String> markedTagStrings = null;
    
    /**
     * Time series index block, added to the layout only on panel type 1.
     */
    private OverlayTextBlock timeSeriesLabel;

    /**
     * Creates a new <code>AnnotationOverlay</code> instance.
     * 
     * @param overlayModel
     *            the model for managing the overlay states
     * @param cornerPosition
     *            the corner position index
     */
    public AnnotationOverlay(final OverlayText overlayModel, final int cornerPosition)
    {
        // initTags runs after the superclass constructor returns, so both tag lists are still null
        // while that constructor runs.
        super(overlayModel, cornerPosition);
        initTags();
    }

    /**
     * Initializes the tags
     */
    protected void initTags()
    {
        // Nine date and time tags; Arrays.asList gives a fixed-size list backed by the array.
        this.markedTags = Arrays.asList(new DicomTag[]{DicomTagNames.TAG_studyDate,
                DicomTagNames.TAG_studyTime, DicomTagNames.TAG_acquisitionDate, DicomTagNames.TAG_acquisitionTime,
                DicomTagNames.TAG_acquisitionDateTime, DicomTagNames.TAG_contentDate, DicomTagNames.TAG_contentTime,
                DicomTagNames.TAG_seriesDate, DicomTagNames.TAG_seriesTime});

        // Each tag becomes "${", its group number through toHex4, ";", its element number through
        // toHex4 and "}", keeping the order of markedTags.
        this.markedTagStrings = this.markedTags.stream().map(t -> "${" +
                                                                  DicomByteUtils.toHex4(t.getGroupNumber()) +
                                                                  ";" +
                                                                  DicomByteUtils.toHex4(t.getElementNumber()) +
                                                                  "}")
                .collect(Collectors.toList());
    }

    @Override
    protected void updateFonts()
    {
        // Superclass fonts come first, then the four labels this class adds receive the font held
        // in the inherited currentFont.
        super.updateFonts();
        this.getZoomLabel().setFont(this.getLabelFont());
        this.getReconstructionLabel().setFont(this.getLabelFont());
        this.getSlabLabel().setFont(this.getLabelFont());
        this.getTimeSeriesLabel().setFont(this.getLabelFont());
    }

    /**
     * Writes one study block line per AnnotationText of this corner and marks the block only when
     * this corner is the one carrying a marked tag.
     */
    protected void updateStudyInfo(final OverlayProperties oneShot)
    {
        final List<AnnotationText> anTexts = this.getModel().getImageFrames();

        // The local keeps the previous marked state for the flip test further down.
        final boolean hasRequestedStudies = this.hasMarkedTags;
        this.hasMarkedTags = this.hasMarkedTag();

        // if there are different series configured to display the AnnotationText, check which has the requested tag.
        final int targetIndex = this.findMarkedSeriesIndex();
        // findMarkedSeriesIndex returns the first of corners 0 to 3 whose annotation texts hold a
        // marked tag, so only that corner keeps the flag; with marked tags in corners 1 and 3,
        // corner 3 clears it, and with none every corner does.
        if (this.corner != targetIndex)
        {
            this.hasMarkedTags = false;
        }

        int cnt = 0;
        for (AnnotationText anText : anTexts)
        {
            final List<DicomTag> tags = anText.getTags();
            final String text = anText.getText();
            // The line key is the decimal tag numbers joined without separators: tags numbered 5
            // and 12 give "512", and a text with no tags gives an empty key.
            final StringBuilder tagContext = new StringBuilder();
            for (DicomTag tag : tags)
            {
                tagContext.append(String.valueOf(tag.getTagNumber()));
            }

            this.getStudyInfoLabel().setContext(oneShot);
            // Position cnt follows list order, so line i of the block belongs to the i-th
            // AnnotationText; the text passes through ellipsize before upsertLine writes it.
            this.getStudyInfoLabel().upsertLine(tagContext.toString(), this.ellipsize(text), cnt);
            cnt++;
        }

        // Border and tooltip change only when the flag flipped since the last call, so repeated
        // refreshes in the same state leave them untouched.
        if (hasRequestedStudies != this.hasMarkedTags)
        {
            if (this.hasMarkedTags)
            {
                setBorder(new LineBorder(Palette.applyBrightness(Color.WHITE)));
                this.getStudyInfoLabel().setToolTipText(
                        ResourceCache.getBundle(ResourcePath.VB_ANNOTATION).getResourceString(markRequestedStudiesKey));
            }
            else
            {
                // The border stays while the patient block still holds its own marking; the
                // tooltip is cleared either way.
                if (!this.hasRequestedStudies)
                {
                    setBorder(null);
                }
                this.getStudyInfoLabel().setToolTipText(null);
            }
        }

        return;
    }

    /**
     * Runs only when isEnabledInBoth; rebuilds the whole patient block under the key PATIENT_INFO
     * from the model's info lines, skipping null entries, then updates the patient marking.
     */
    protected void updatePatientInfo(final OverlayProperties oneShot)
    {
        if (this.getModel().isEnabledInBoth())
        {
            // Previous patient marking state, for the flip test below.
            final boolean hasRequestedStudies = this.hasRequestedStudies;
            this.getPatientInfoLabel().setContext(oneShot);

            final CopyOnWriteArrayList<String> lines = new CopyOnWriteArrayList<String>();
            for (String patInfoLine : this.getModel().getInfoLines())
            {
                if (patInfoLine != null)
                    lines.add(this.ellipsize(patInfoLine));
            }
            this.getPatientInfoLabel().setLines("PATIENT_INFO", lines);

            // Patient marking comes from the frame tags but is dropped whenever any corner's
            // annotation texts carry a marked tag, leaving the marking to the study block of that
            // corner.
            this.hasRequestedStudies = this.hasRequestedStudy();
            if (this.hasRequestedStudies && this.findMarkedSeriesIndex() != -1)
            {
                this.hasRequestedStudies = false;
            }

            if (hasRequestedStudies != this.hasRequestedStudies)
            {
                if (this.hasRequestedStudies)
                {
                    setBorder(new LineBorder(Palette.applyBrightness(Color.WHITE)));
                    this.getPatientInfoLabel()
                            .setToolTipText(ResourceCache.getBundle(ResourcePath.VB_ANNOTATION).getResourceString(
                                    markRequestedStudiesKey));
                }
                else
                {
                    // Unlike the study path, the border is removed here without checking the other
                    // flag.
                    setBorder(null);
                    this.getPatientInfoLabel().setToolTipText(null);
                }
            }
        }
    }

    /**
     * Checks whether one of the frame tags is one of the marked tags.
     * 
     * @return true if a marked tag is among the frame tags
     */
    protected boolean hasRequestedStudy()
    {
        // Needs a registered image viewport and panel type 0; every other panel reports false.
        if (!this.isImageViewportRegistered())
            return false;

        boolean hasTag = false;
        if (this.getPanelType() == 0)
        {
            // Frame tags come from the static DicomImage.getFrameTags and are compared as exact
            // strings with markedTagStrings.
            final String[] frameTags = this.getDicomFrameTags();
            for (int n = 0; n < frameTags.length; n++)
            {
                if (this.markedTagStrings.contains(frameTags[n]))
                {
                    return true;
                }
            }
        }

        return hasTag;
    }

    /**
     * True when the viewport is registered and any tag of any AnnotationText in this corner is in
     * markedTags; the loop keeps scanning after a match, which does not change the result.
     */
    protected boolean hasMarkedTag()
    {
        if (!this.isImageViewportRegistered())
            return false;

        final List<AnnotationText> anTexts = this.getModel().getImageFrames();
        boolean hasTag = false;

        for (final AnnotationText anText : anTexts)
        {
            final List<DicomTag> tags = anText.getTags();

            for (final DicomTag tag : tags)
            {
                if (this.markedTags.contains(tag))
                    hasTag = true;
            }
        }

        return hasTag;
    }

    /**
     * Checks corners 0, 1, 2, 3 in order, building a new OverlayText from the shared
     * OverlayProperties for each, and returns the first index whose image frames contain a marked
     * tag, or -1 when none does or the viewport is not registered. Both update methods may call it
     * in one refresh, so up to eight OverlayText objects are built per refresh.
     */
    protected int findMarkedSeriesIndex()
    {
        if (!this.isImageViewportRegistered())
            return -1;

        final OverlayProperties properties = this.getModel().getOverlayModel();
        final Integer[] indices = new Integer[]{0, 1, 2, 3};

        for (final int cornerIndex : Arrays.asList(indices))
        {
            final OverlayText overlayText = new OverlayText(properties, cornerIndex);
            final List<AnnotationText> anTexts = overlayText.getImageFrames();

            for (final AnnotationText anText : anTexts)
            {
                final List<DicomTag> tags = anText.getTags();

                for (final DicomTag tag : tags)
                {
                    if (this.markedTags.contains(tag))
                        return cornerIndex;
                }
            }
        }

        return -1;
    }

    /**
     * Written on every panel type whenever text is visible; unlike the init paths, the prefix is
     * not trimmed.
     */
    protected void updateImageNumber(final OverlayProperties oneShot)
    {
        if (this.getModel().isTextVisible())
        {
            final String text = this.getModel().getPrefix();
            this.getImageNumberLabel().setContext(oneShot);
            this.getImageNumberLabel().setLine("JIVE_IMAGE_NUMBER", text);
        }
    }

    /**
     * Only panel type 1 with the inverted flag set refreshes the hint from the footer text;
     * otherwise the label keeps its last content.
     */
    void updateReconstructionHint(final OverlayProperties oneShot)
    {
        if (this.getPanelType() == 1 && this.getModel().isInvertedInBoth())
        {
            final String text = this.getModel().getFooter();
            this.getReconstructionLabel().setContext(oneShot);
            this.getReconstructionLabel().setLine("RECONSTRUCTION_HINT", text);
        }
    }

    /**
     * Panel type 1 with the grid flag set only; the line is taken from the model tooltip.
     */
    protected void updateTimeSeries(final OverlayProperties oneShot)
    {
        if (this.getPanelType() == 1 && this.getModel().isGridShown())
        {
            this.getTimeSeriesLabel().setContext(oneShot);
            this.getTimeSeriesLabel().setLine("TIMESERIES_NUMBER", this.getModel().getTooltip());
        }
    }
    
    /**
     * Panel type 2 with the highlight flag set only. Each text line goes under key WINDOW_LEVEL_i
     * at position i, and the zoom text is trimmed, so getZoomText must not return null.
     */
    protected void updateWindowLevel(final OverlayProperties oneShot)
    {
        if (this.getPanelType() == 2 && this.getModel().isHighlightedInBoth())
        {
            final List<String> anTexts = this.getModel().getTextLines();

            // An empty list skips the whole line update, so the previous window level lines stay.
            if (!anTexts.isEmpty())
            {
                // remove old lines if list now shorter
                if (anTexts.size() < this.getSecondaryLabel().getLineCount())
                {
                    // Clearing drops trailing lines: with 3 old lines and 2 new ones the block is
                    // cleared, then WINDOW_LEVEL_0 and WINDOW_LEVEL_1 are written again.
                    this.getSecondaryLabel().clear();
                }

                for (int i = 0; i < anTexts.size(); i++)
                {
                    this.getSecondaryLabel().setContext(oneShot);
                    this.getSecondaryLabel().upsertLine("WINDOW_LEVEL_" + i, anTexts.get(i), i);
                }
            }

            final String strText = this.getModel().getZoomText();
            this.getZoomLabel().setContext(oneShot);
            this.getZoomLabel().setLine("ZOOM", strText.trim());
        }
    }

    /**
     * superLayout must come first so the inherited blocks exist before getImageNumberLabel is used
     * below; the four extra labels are then created on every panel type, even where they are not
     * added to the layout.
     */
    @Override
    public void build()
    {
        this.superLayout();

        this.initZoomLabel();
        this.initReconstructionLabel();
        this.initSlabLabel();
        this.initTimeSeriesLabel();

        // Right alignment on panels 0 and 2 switches the zoom and image number labels to right to
        // left; on panel 0 the zoom label gets the orientation but is not added.
        if ((this.getPanelType() == 0 || this.getPanelType() == 2) &&
            OverlayAlignment.RIGHT_ALIGNED.equals(this.getModel().getOverlayAlignment()))
        {
            this.getZoomLabel().setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            this.getImageNumberLabel().setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }

    /**
     * The label is created and named on every panel but added only on panel 1, where it shows the
     * trimmed footer text and is visible when the inverted flag is set, so getFooter must not
     * return null there.
     */
    protected void initReconstructionLabel()
    {
        // initially lable might not be shown, set in rendering!
        this.reconstructionLabel = this.createLabel();
        ComponentNames.nameWithSuffix(this.reconstructionLabel, "List", "ReconstructionHint");
        this.getReconstructionLabel().setBackground(Color.black);
        this.getReconstructionLabel().setForeground(Color.white);
        this.getReconstructionLabel().setOpaque(false);
        this.getReconstructionLabel().setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        if (this.getPanelType() == 1)
        {
            final String strText = this.getModel().getFooter();
            this.getReconstructionLabel().setLine("RECONSTRUCTION_HINT", strText.trim());

            if (this.getModel().isInvertedInBoth())
            {
                this.getReconstructionLabel().setVisible(true);
            }
            else
            {
                this.getReconstructionLabel().setVisible(false);
            }
            this.add(this.getReconstructionLabel());
        }
    }
    
    /**
     * Initializes the time series label.
     */
    
    protected void initTimeSeriesLabel()
    {
        // Same pattern as the reconstruction hint: added only on panel 1, filled from the trimmed
        // tooltip text and visible when the grid flag is set.
        this.timeSeriesLabel = this.createLabel();
        ComponentNames.nameWithSuffix(this.timeSeriesLabel, "List", "TimeSeriesIndex");
        this.getTimeSeriesLabel().setBackground(Color.black);
        this.getTimeSeriesLabel().setForeground(Color.white);
        this.getTimeSeriesLabel().setOpaque(false);

        if (this.getPanelType() == 1)
        {
            final String strText = this.getModel().getTooltip();
            this.getTimeSeriesLabel().setLine("TIMESERIES_NUMBER", strText.trim());

            if (this.getModel().isGridShown())
            {
                this.getTimeSeriesLabel().setVisible(true);
            }
            else
            {
                this.getTimeSeriesLabel().setVisible(false);
            }
            this.add(this.getTimeSeriesLabel());
        }
    }

    /**
     * The zoom text is read and trimmed on every panel, so getZoomText must not be null for any
     * corner; only panel 2 adds the label, at index 0, visible when the highlight flag is set.
     */
    protected void initZoomLabel()
    {
        // initially lable might not be shown, set in rendering!
        this.zoomLabel = this.createLabel();
        ComponentNames.nameWithSuffix(this.zoomLabel, "List", "Zoom");
        this.getZoomLabel().setBackground(Color.black);
        this.getZoomLabel().setForeground(Color.white);
        this.getZoomLabel().setOpaque(false);

        final String strText = this.getModel().getZoomText();
        this.getZoomLabel().setLine("ZOOM", strText.trim());

        if (this.getPanelType() == 2)
        {

            if (this.getModel().isHighlightedInBoth())
            {
                this.getZoomLabel().setVisible(true);
            }
            else
            {
                this.getZoomLabel().setVisible(false);
            }
            this.add(this.getZoomLabel(), 0);
        }
    }

    /**
     * Initializes the slab label.
     */
    protected void initSlabLabel()
    {
        // initially lable might not be shown, set in rendering
        this.slabLabel = this.createLabel();
        ComponentNames.nameWithSuffix(this.slabLabel, "List", "Slab");
        this.getSlabLabel().setBackground(Color.black);
        this.getSlabLabel().setForeground(Color.white);
        this.getSlabLabel().setOpaque(false);

        // The emptiness test below uses the untrimmed text, so text of only spaces still adds the
        // label, with a blank line.
        final String strText = this.getModel().getLabel();
        this.getSlabLabel().setLine("SLAB_TEXT", strText.trim());

        if (this.getPanelType() == 2 && !strText.isEmpty())
        {

            this.getSlabLabel().setVisible(true);
            // Inserted at index 0 after initZoomLabel put the zoom label there, so on panel 2 the
            // slab label ends up ahead of the zoom label in child order.
            this.add(this.getSlabLabel(), 0);
        }
    }

    /**
     * Reacts only to CHANGED_OVERLAYCONFIGURATION, whose new value must be an OverlayProperties.
     * No text is rewritten; each label's visibility follows one model flag: zoom and window level
     * the highlight flag, image number text visibility, reconstruction inverted, patient enabled,
     * study flipped, frame marker, slab frame, time series grid. setVisible runs only when the
     * state differs, and labels never added to the layout are toggled too.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        if ("CHANGED_OVERLAYCONFIGURATION".equals(evt.getPropertyName()))
        {
            this.getModel().setOverlayModelSilently((OverlayProperties) evt.getNewValue());
            this.updateFonts();

            if (this.getZoomLabel().isVisible() != this.getModel().isHighlightedInBoth())
            {
                this.getZoomLabel().setVisible(this.getModel().isHighlightedInBoth());
            }
            if (this.getSecondaryLabel().isVisible() != this.getModel().isHighlightedInBoth())
            {
                this.getSecondaryLabel().setVisible(this.getModel().isHighlightedInBoth());
            }
            if (this.getImageNumberLabel().isVisible() != this.getModel().isTextVisible())
            {
                this.getImageNumberLabel().setVisible(this.getModel().isTextVisible());
            }
            if (this.getReconstructionLabel().isVisible() != this.getModel().isInvertedInBoth())
            {
                this.getReconstructionLabel().setVisible(this.getModel().isInvertedInBoth());
            }
            if (this.getPatientInfoLabel().isVisible() != this.getModel().isEnabledInBoth())
            {
                this.getPatientInfoLabel().setVisible(this.getModel().isEnabledInBoth());
            }
            if (this.getStudyInfoLabel().isVisible() != this.getModel().isFlippedInBoth())
            {
                this.getStudyInfoLabel().setVisible(this.getModel().isFlippedInBoth());
            }
            if (this.getFrameLabel().isVisible() != this.getModel().isMarkerShown())
            {
                this.getFrameLabel().setVisible(this.getModel().isMarkerShown());
            }
            if (this.getSlabLabel().isVisible() != this.getModel().isFrameShown())
            {
                this.getSlabLabel().setVisible(this.getModel().isFrameShown());
            }
            
            if (this.getTimeSeriesLabel().isVisible() != this.getModel().isGridShown())
            {
                this.getTimeSeriesLabel().setVisible(this.getModel().isGridShown());
            }
        }
    }

    /**
     * Renews the content of all labels.
     * 
     * @param oneShot
     *            the currently used <code>OverlayProperties</code> which describes the set of overlays that are visible
     */
    public void refresh(final OverlayProperties oneShot)
    {
        // The properties go into the model first because every update step below reads from it.
        this.getModel().setOverlayModelSilently(oneShot);
        final List<AnnotationText> anTexts = this.getModel().getImageFrames();
        // removeMissingLines receives the current AnnotationText list before updateStudyInfo
        // upserts the lines for it.
        this.getStudyInfoLabel().removeMissingLines(anTexts);

        // Patient info runs before study info. Both may set this component's border, so when both
        // flip in one refresh, the study info state is applied last, but it keeps a border that
        // patient info still needs.
        this.updatePatientInfo(oneShot);

        // Most of the remaining steps check their own panel type as well as a model flag, so on a
        // given corner several of them do nothing.
        this.updateImageNumber(oneShot);
        this.updateReconstructionHint(oneShot);
        this.updateStudyInfo(oneShot);
        this.updateWindowLevel(oneShot);
        this.updateFrameNumber(oneShot);
        this.updateSlabText(oneShot);
        this.updateTimeSeries(oneShot);
    }

    /**
     * Panel type 1 with the marker flag: the model suffix becomes the FRAME_NUMBER line.
     */
    protected void updateFrameNumber(final OverlayProperties oneShot)
    {
        if (this.getPanelType() == 1 && this.getModel().isMarkerShown())
        {
            this.getFrameLabel().setContext(oneShot);
            this.getFrameLabel().setLine("FRAME_NUMBER", this.getModel().getSuffix());
        }
    }

    /**
     * Panel type 2 with the frame flag: the slab line is rewritten from getLabel without trimming,
     * unlike initSlabLabel.
     */
    protected void updateSlabText(final OverlayProperties oneshot)
    {
        if (this.getPanelType() == 2 && this.getModel().isFrameShown())
        {
            this.getSlabLabel().setContext(oneshot);
            this.getSlabLabel().setLine("SLAB_TEXT", this.getModel().getLabel());
        }
    }

    /**
     * Starts from the superclass font and reads the mirror setting from the viewport model stored
     * under IMAGEVIEWPORT MODEL, treating a missing model as not mirrored. With no current label
     * font the base font is returned unchanged; otherwise mirrored registered images get italic,
     * mirrored unregistered ones the base font, and non-mirrored ones plain.
     */
    @Override
    protected Font computeFont()
    {
        Font font = this.getBaseFont();
        final OverlayProperties properties = this.getModel().getOverlayModel();
        final ImageViewportModel imageViewportModel =
                (ImageViewportModel) properties.getProperty("IMAGEVIEWPORT MODEL");
        final boolean isMirrored = imageViewportModel == null
                ? false
                : imageViewportModel.getViewingSection().getRenderingSettings().isMirrored();

        if (this.getLabelFont() != null)
        {
            if (isMirrored)
            {
                if (imageViewportModel != null && imageViewportModel.getDicomInformation() != null &&
                    imageViewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isRegisteredImage())
                {
                    font = font.deriveFont(Font.ITALIC);
                }
            }
            else
            {
                font = font.deriveFont(Font.PLAIN);
            }
        }

        return font;
    }

    /**
     * Checks whether the model belongs to an image viewport and is registered.
     * 
     * @return true if bound
     */
    private boolean isImageViewportRegistered()
    {
        // The model must be an OverlayText for this cast. Both values are computed before they are
        // combined, so the DICOM information chain is read even for a model that is not a
        // viewport.
        final boolean isViewport = ((OverlayText) this.getModel()).isImageViewport();
        final boolean isRegistered = this.getModel().getDicomInformation().getImageStateModel().getDicomInformation().isRegisteredImage();

        return isViewport && isRegistered;
    }

    /**
     * Delivers the study info label.
     * 
     * @return the studyInfoLabel
     */
    protected OverlayTextBlock getStudyInfoLabel()
    {
        return this.userDefinedInfo;
    }

    protected OverlayTextBlock getSecondaryLabel()
    {
        // Window level lines live in the inherited windowLevelInfo block.
        return this.windowLevelInfo;
    }

    protected AbstractTextOverlay getModel()
    {
        return this.overlayModel;
    }

    protected OverlayTextBlock getFrameLabel()
    {
        return this.frameInfo;
    }

    protected OverlayTextBlock getZoomLabel()
    {
        return this.zoomLabel;
    }

    protected int getPanelType()
    {
        // The corner index doubles as the panel type; 0, 1 and 2 each enable different labels in
        // this class.
        return this.corner;
    }
    
    protected OverlayTextBlock getTimeSeriesLabel()
    {
        return this.timeSeriesLabel;
    }

    protected OverlayTextBlock getSlabLabel()
    {
        return this.slabLabel;
    }

    protected OverlayTextBlock getReconstructionLabel()
    {
        return this.reconstructionLabel;
    }

    /**
     * Delivers the frame tags.
     * 
     * @return the tags as String[]
     */
    protected String[] getDicomFrameTags()
    {
        // Static lookup, not tied to this corner's model.
        return DicomImage.getFrameTags();
    }

    protected OverlayTextBlock createLabel()
    {
        // Each label gets its own text settings from createTextSettings plus the superclass
        // alignment factor.
        return new OverlayTextBlock(this.getAlignmentFactor(), this.createTextSettings());
    }

    protected OverlayTextBlock getImageNumberLabel()
    {
        return this.imageNumberInfo;
    }

    protected OverlayTextBlock getPatientInfoLabel()
    {
        return this.patientInfo;
    }

    /**
     * @return the labelFont
     */
    protected Font getLabelFont()
    {
        // Inherited currentFont; while it is null, computeFont returns the base font unchanged.
        return this.currentFont;
    }

    /**
     * @return the baseFont
     */
    protected Font getBaseFont()
    {
        // Calls the superclass computeFont directly, bypassing the override above, so computeFont
        // can build on it without recursing.
        return super.computeFont();
    }

    protected void superLayout()
    {
        // Lets build run the superclass build before it adds its own labels.
        super.build();

    }

}
