/*
 * Fills one corner of the image overlay with text blocks: annotation lines built from tag
 * patterns, patient info, image number, window level and zoom, frame, slab, reconstruction hint
 * and time series index. layoutComponents runs the base layout and then creates the zoom,
 * reconstruction, slab and timeseries labels, adding each one only at the corner position that
 * shows it (1 or 2). refresh pushes a new PropertyStore into the model and runs every update
 * method, and each update writes its label only when the position and the matching paint flag
 * agree. Two marking flags share one border, and each flag is recomputed on every refresh.
 * propertyChange reapplies fonts and syncs label visibility with the paint flags, which needs the
 * labels made by layoutComponents.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imaging.ConcreteTagDrawingInfo;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.overlay.ImageOverlayText;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.annotations.TextOverlay;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.rendering.overlays.components.cornercomponents.TextCornerComponent;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import de.centigrade.cezanne.lib.compatibility.LineBorder;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders an annotation component.
 */
public class AnnotationCornerComponent extends TextCornerComponent {

    /** The zoom label */
    private OverlayTextBlock zoomLabel;
    /**
     * Label for the reconstruction hint (the model note); created on every layout but added to the
     * component only at position 1.
     */
    private OverlayTextBlock reconstructionLabel;
    /**
     * Label for the slab text (the model suffix); added only at position 2, and only when the
     * suffix is non-empty at layout time.
     */
    private OverlayTextBlock slabLabel;
    /**
     * Label for the time series index (the model header); added only at position 1.
     */
    private OverlayTextBlock timeseriesLabel;

    /**
     * True while an annotation line contains the study date tag and studies are to be marked
     */
    private boolean markedBySeries = false;
    /**
     * True while a patient info pattern contains tag (0008,0020) and studies are to be marked
     */
    private boolean markedByPatient = false;

    /**
     * Resource key of the tooltip shown on whichever label is marked, looked up in the annotation
     * resource bundle.
     */
    private static final String MARK_REQUESTED_STUDIES_KEY = "TT_MARKREQUESTEDSTUDIES";

    /**
     * Constructs an AnnotationCornerComponent on the given position.
     *
     * @param model the ImageOverlayText model
     * @param position the position of this annotation
     */
    public AnnotationCornerComponent(ImageOverlayText model, int position) {
        super(model, position);
    }

    /**
     * Sets the related fonts
     */
    @Override
    protected void applyFonts() {
        // The base fonts are applied first; the four extra labels then get the same base font, so
        // this dereferences labels that only exist once layoutComponents has run.
        super.applyFonts();
        getZoomLabel().setFont(getBaseFont());
        getReconstructionLabel().setFont(getBaseFont());
        getSlabLabel().setFont(getBaseFont());
        getTimeseriesLabel().setFont(getBaseFont());
    }

    /**
     * Updates the annotation lines and marks the label if the study date is shown
     *
     * @param overlayProperties current overlay information
     */
    protected void updateAnnotations(PropertyStore overlayProperties) {
        // Each drawing info becomes one annotation line, keyed by its tag numbers and placed at
        // its index in the item list.
        List<ConcreteTagDrawingInfo> taginfos = getModel().getItems();
        // The previous flag is kept so the border and tooltip are touched only when marking turns
        // on or off, not on every refresh.
        boolean tempMarkedBySeries = markedBySeries;
        markedBySeries = false;
        int icounter = 0;
        for (ConcreteTagDrawingInfo tagInfo : taginfos) {
            List<DicomTag> tags = tagInfo.getTags();
            String pattern = tagInfo.getText();
            StringBuilder concatenatedTags = new StringBuilder();
            for (DicomTag tag : tags){
                // One study date tag in any line is enough to mark; the flag is not reset inside
                // the loop, so later lines cannot clear it.
                if(shouldMarkStudies() && DicomTagNames.TAG_studyDate.equals(tag)) {
                    markedBySeries = true;
                }
                // The line key is the text of each tag number appended with no separator, e.g. tag
                // numbers 16 and 32 give the key "1632".
                concatenatedTags.append(String.valueOf(tag.getTagNumber()));
            }
            // The context is set on the label before the pattern is resolved into the display
            // text.
            getAnnotationLabel().setContext(overlayProperties);
            String text = resolveText(pattern);
            // The running counter places each line at the same index as its item in getItems.
            getAnnotationLabel().upsertLine(concatenatedTags.toString(), text, icounter);
            ++icounter;
        }

        // The border is shared with the patient marking in updatePatientInfo; it is kept here while
        // the patient info is marked.
        if(tempMarkedBySeries != markedBySeries) {
            // Marking on: a white line border with palette brightness and the requested-studies
            // tooltip on the annotation label.
            if(markedBySeries) {
                setBorder(new LineBorder(Palette.applyBrightness(Color.WHITE)));
                getAnnotationLabel().setToolTipText(ResourceRegistry.getBundle(ResourceKey.VB_ANNOTATION).getResourceString(MARK_REQUESTED_STUDIES_KEY));
            }
            else {
                // The border stays while patient marking holds it; only the annotation tooltip is
                // removed.
                if(!markedByPatient) {
                    setBorder(null);
                }
                getAnnotationLabel().setToolTipText(null);
            }
        }
    }

    /**
     * Updates the patient info lines
     *
     * @param overlayProperties current overlay information
     */
    protected void updatePatientInfo(PropertyStore overlayProperties) {
        // With paint flag E off nothing runs, so markedByPatient keeps its last value.
        if (getModel().isPaintFlagE()) {
            boolean tempMarkedByPatient = markedByPatient;
            markedByPatient = false;

            getPatientInfoLabel().setContext(overlayProperties);
            List<String> patientLines = new CopyOnWriteArrayList<String>();
            for (String pattern : getModel().getRows()) {
                // Null patterns are skipped, so there can be fewer patient lines than rows.
                if (pattern == null) {
                    continue;
                }
                String text = resolveText(pattern);
                patientLines.add(text);
            }
            // All resolved lines are handed to the label at once under the key PATIENT_INFO.
            getPatientInfoLabel().setLines("PATIENT_INFO", patientLines);

            // On the first position, mark if an annotation pattern refers to tag (0008,0020)
            if(getPosition() == 0 && shouldMarkStudies()) {
                // The search matches the literal text "${0008;0020}" inside each pattern and stops
                // at the first hit.
                String[] annotationTags = getAnnotationTags();
                for(int i=0; i<annotationTags.length; i++) {
                    if(annotationTags[i].contains("${0008;0020}")) {
                        markedByPatient = true;
                        break;
                    }
                }
            }
            
            // Border and tooltip change only when the flag flips, so repeated refreshes with the
            // same result leave them alone.
            if(tempMarkedByPatient != markedByPatient) {
                if(markedByPatient) {
                    setBorder(new LineBorder(Palette.applyBrightness(Color.WHITE)));
                    getPatientInfoLabel().setToolTipText(ResourceRegistry.getBundle(ResourceKey.VB_ANNOTATION).getResourceString(MARK_REQUESTED_STUDIES_KEY));
                }
                else {
                    setBorder(null);
                    getPatientInfoLabel().setToolTipText(null);
                }
            }
        }
    }

    /**
     * Updates the image number text
     *
     * @param overlayProperties current overlay information
     */
    protected void updateImageNumber(PropertyStore overlayProperties) {
        // Runs only with paint flag B; the image number text is the model's prefix.
        if (getModel().isPaintFlagB()) {
            String numberStr = getModel().getPrefix();
            getImageNumberLabel().setContext(overlayProperties);
            getImageNumberLabel().setLine("JIVE_IMAGE_NUMBER", numberStr);
        }
    }

    /**
     * Updates the reconstruction hint
     *
     * @param overlayProperties {@link PropertyStore} with current global overlay information
     */
    void updateReconstructionHint(PropertyStore overlayProperties) {
        // Only corner position 1 with paint flag N updates the hint, whose text is the model note.
        if (getPosition() == 1 && getModel().isPaintFlagN()) {
            String header = getModel().getNote();
            getReconstructionLabel().setContext(overlayProperties);
            getReconstructionLabel().setLine("RECONSTRUCTION_HINT", header);
        }
    }

    /**
     * Updates the text box holding timeseries index information
     *
     * @param overlayProperties {@link PropertyStore} with current overlay information
     */
    protected void updateTimeseriesNumber(PropertyStore overlayProperties) {
        // Only corner position 1 with paint flag V updates the time series index, taken from the
        // model header.
        if (getPosition() == 1 && getModel().isPaintFlagV()) {
            getTimeseriesLabel().setContext(overlayProperties);
            getTimeseriesLabel().setLine("TIMESERIES_NUMBER", getModel().getHeader());
        }
    }


    /**
     * Updates the window level lines and the zoom text
     *
     * @param overlayProperties current overlay information
     */
    protected void updateWindowLevel(PropertyStore overlayProperties) {
        // Window level and zoom belong to corner position 2 and paint flag M.
        if (getPosition() == 2 && getModel().isPaintFlagM()) {
            List<String> lines = getModel().getLines();
            // An empty line list leaves the earlier window level lines in place; only the zoom
            // text below is refreshed.
            if (!lines.isEmpty()) {
                // When there are fewer lines than the label holds, it is cleared first so lines at
                // higher indices go away, e.g. going from 3 lines to 2 drops WINDOW_LEVEL_2.
                if (lines.size() < getWindowLevelLabel().size())
                {
                    getWindowLevelLabel().clear();
                }
                for (int i=0; i < lines.size(); ++i) {
                    getWindowLevelLabel().setContext(overlayProperties);
                    // The keys WINDOW_LEVEL_0, WINDOW_LEVEL_1 and so on tie each line to its
                    // index.
                    getWindowLevelLabel().upsertLine("WINDOW_LEVEL_" + i, lines.get(i), i);
                }
            }
            String zoom = getModel().getText();
            getZoomLabel().setContext(overlayProperties);
            // The zoom text is trimmed before it is shown.
            getZoomLabel().setLine("ZOOM", zoom.trim());
        }
    }

    @Override
    public void layoutComponents() {
        // The base layout must come first; the init methods then create the extra labels and add
        // them at their positions.
        layoutBase();

        initZoomLabel();
        initReconstructionLabel();
        initSlabLabel();
        initTimeseriesLabel();

        // At corners 0 and 2, a right-aligned overlay lays out the zoom and image number labels
        // right to left.
        if(getPosition() == 0 || getPosition() == 2) {
            if(Alignment.RIGHT_ALIGNED.equals(getModel().getOverlayAlignment())) {
                getZoomLabel().setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                getImageNumberLabel().setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            }
        }
    }

    /**
     * Creates the reconstruction hint label and adds it on position 1
     */
    protected void initReconstructionLabel() {
        reconstructionLabel = createLabel();
        getReconstructionLabel().setBackground(Color.black);
        getReconstructionLabel().setForeground(Color.white);
        getReconstructionLabel().setOpaque(false);
        // The reconstruction label is right to left regardless of overlay alignment.
        getReconstructionLabel().setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        // Elsewhere the label exists but is never added, so getReconstructionLabel stays non-null
        // for applyFonts and propertyChange.
        if (getPosition() == 1) {
            String header = getModel().getNote();
            getReconstructionLabel().setLine("RECONSTRUCTION_HINT", header.trim());
            // Visibility follows paint flag N; the label is added either way so propertyChange can
            // show it later.
            if (getModel().isPaintFlagN()) {
                getReconstructionLabel().setVisible(true);
            } else {
                getReconstructionLabel().setVisible(false);
            }
            add(getReconstructionLabel());
        }
    }

    /**
     * Creates the timeseries index label and adds it on position 1
     */
    protected void initTimeseriesLabel() {
        timeseriesLabel = createLabel();
        getTimeseriesLabel().setBackground(Color.black);
        getTimeseriesLabel().setForeground(Color.white);
        getTimeseriesLabel().setOpaque(false);
        // Only corner 1 fills and adds the label; its visibility follows paint flag V, and it is
        // added even when hidden.
        if (getPosition() == 1) {
            String header = getModel().getHeader();
            getTimeseriesLabel().setLine("TIMESERIES_NUMBER", header.trim());
            if (getModel().isPaintFlagV()) {
                getTimeseriesLabel().setVisible(true);
            } else {
                getTimeseriesLabel().setVisible(false);
            }
            add(getTimeseriesLabel());
        }
    }

    /**
     * Initiates the zoom label if available for this overlay position
     */
    protected void initZoomLabel() {
        zoomLabel = createLabel();
        getZoomLabel().setBackground(Color.black);
        getZoomLabel().setForeground(Color.white);
        getZoomLabel().setOpaque(false);

        // The zoom text is set at every position, but the label is added only at corner 2.
        String zoom = getModel().getText();
        getZoomLabel().setLine("ZOOM", zoom.trim());

        if (getPosition() == 2) {

            if (getModel().isPaintFlagM()) {
                getZoomLabel().setVisible(true);
            } else {
                getZoomLabel().setVisible(false);
            }
            // Inserted at child index 0, ahead of the children added by the base layout.
            add(getZoomLabel(), 0);
        }
    }

    /**
     * Initiates the slab label and adds it on position 2 if there is slab text
     */
    protected void initSlabLabel() {
        slabLabel = createLabel();
        getSlabLabel().setBackground(Color.black);
        getSlabLabel().setForeground(Color.white);
        getSlabLabel().setOpaque(false);

        String suffix = getModel().getSuffix();
        getSlabLabel().setLine("SLAB_TEXT", suffix.trim());

        // A blank suffix at layout time keeps the slab label out of the component, although
        // propertyChange may still toggle its visibility.
        if (getPosition() == 2 && !suffix.isEmpty()) {
            getSlabLabel().setVisible(true);
            // Also inserted at index 0 and added after the zoom label, so at corner 2 the child
            // order is slab, zoom, then the base children.
            add(getSlabLabel(), 0);
        }
    }


    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent changeEvent) {
        // Only the overlay configuration change is handled, and its new value must be a
        // PropertyStore.
        if ("CHANGED_OVERLAYCONFIGURATION".equals(changeEvent.getPropertyName())) {
            getModel().setOverlayModel((PropertyStore)changeEvent.getNewValue());
            // Fonts are reapplied after the new model is in place; each check below calls
            // setVisible only when the label differs from its paint flag.
            applyFonts();

            if (getZoomLabel().isVisible() != getModel().isPaintFlagM()) {
                getZoomLabel().setVisible(getModel().isPaintFlagM());
            }
            if (getWindowLevelLabel().isVisible() != getModel().isPaintFlagM()) {
                getWindowLevelLabel().setVisible(getModel().isPaintFlagM());
            }
            if (getImageNumberLabel().isVisible() != getModel().isPaintFlagB()) {
                getImageNumberLabel().setVisible(getModel().isPaintFlagB());
            }
            if (getReconstructionLabel().isVisible() != getModel().isPaintFlagN()) {
                getReconstructionLabel().setVisible(getModel().isPaintFlagN());
            }
            if (getPatientInfoLabel().isVisible() != getModel().isPaintFlagE()) {
                getPatientInfoLabel().setVisible(getModel().isPaintFlagE());
            }
            if (getAnnotationLabel().isVisible() != getModel().isPaintFlagD()) {
                getAnnotationLabel().setVisible(getModel().isPaintFlagD());
            }
            if (getFrameLabel().isVisible() != getModel().isPaintFlagZ()) {
                getFrameLabel().setVisible(getModel().isPaintFlagZ());
            }
            // Here the slab label follows paint flag U, while at layout time its visibility
            // depended on the suffix.
            if (getSlabLabel().isVisible() != getModel().isPaintFlagU()) {
                getSlabLabel().setVisible(getModel().isPaintFlagU());
            }
            if(getTimeseriesLabel().isVisible() != getModel().isPaintFlagV()) {
                getTimeseriesLabel().setVisible(getModel().isPaintFlagV());
            }

        }
    }

    /**
     * Refreshes all texts of this component
     *
     * @param overlayProperties current overlay information
     */
    public void refresh(PropertyStore overlayProperties) {
        // The model is updated before any update method reads from it.
        getModel().setOverlayModel(overlayProperties);
        List<ConcreteTagDrawingInfo> taginfos = getModel().getItems();
        // Annotation lines for items that are gone are removed before updateAnnotations writes the
        // current ones.
        getAnnotationLabel().removeStaleLines(taginfos);
        // updatePatientInfo runs before updateAnnotations, and both can change the shared border.
        updatePatientInfo(overlayProperties);
        updateImageNumber(overlayProperties);
        updateReconstructionHint(overlayProperties);
        updateAnnotations(overlayProperties);
        updateWindowLevel(overlayProperties);
        updateFrameNumber(overlayProperties);
        updateSlabText(overlayProperties);
        updateTimeseriesNumber(overlayProperties);
    }

    /**
     * Updates the frame number text
     *
     * @param overlayProperties current overlay information
     */
    protected void updateFrameNumber(PropertyStore overlayProperties) {
        if (getPosition() == 1 && getModel().isPaintFlagZ()) {
            getFrameLabel().setContext(overlayProperties);
            getFrameLabel().setLine("FRAME_NUMBER", getModel().getCaption());
        }
    }

    /**
     * Updates the slab thickness text
     *
     * @param overlayProperties overlay information
     */
    protected void updateSlabText(PropertyStore overlayProperties) {
        if (getPosition() == 2 && getModel().isPaintFlagU()) {
            getSlabLabel().setContext(overlayProperties);
            getSlabLabel().setLine("SLAB_TEXT", getModel().getSuffix());
        }
    }

    @Override
    protected Font getAnnotationFont() {
        // Starts from the inherited annotation font; without a base font it is returned unchanged.
        Font res = getDefaultFont();
        // The viewport model is read from the overlay properties under "IMAGEVIEWPORT MODEL"; when
        // it is absent the study counts as non-mammographic and the font becomes plain.
        ImageViewportModel imageViewportModel = (ImageViewportModel)getModel().getOverlayModel().getProperty("IMAGEVIEWPORT MODEL");
        boolean isMammographicStudy = imageViewportModel == null ? false : imageViewportModel.getViewingSection().getViewingSection().isMammoStudy();
        if (getBaseFont() != null) {
            if (isMammographicStudy) {
                // A mammography study gets an italic font only when slice information is
                // available; otherwise the default font stays as it is.
                if (imageViewportModel != null && imageViewportModel.getDicomInformation() != null && imageViewportModel.getDicomInformation().isSliceAvailable()) {
                    res = res.deriveFont(Font.ITALIC);
                }
            } else {
                res = res.deriveFont(Font.PLAIN);
            }
        }
        return res;
    }

    /**
     * Returns true if current model indicates that the patient's other studies should be marked
     * @return true if the studies of the patient should be marked, otherwise false
     */
    private boolean shouldMarkStudies() {
        // Marking needs both the overlay's marking switch and the markStudies flag of the DICOM
        // information; the cast requires an ImageOverlayText model.
        boolean markingEnabled = ((ImageOverlayText)getModel()).isMarkingEnabled();
        boolean markStudies = getModel().getDicomInformation().markStudies;
        return markingEnabled && markStudies;
    }

    protected OverlayTextBlock getAnnotationLabel() { return annotationLabel; }

    protected OverlayTextBlock getWindowLevelLabel() { return windowLevelLabel; }

    protected TextOverlay getModel() { return model; }

    protected OverlayTextBlock getFrameLabel() { return frameLabel; }

    protected OverlayTextBlock getZoomLabel() { return zoomLabel; }

    protected int getPosition() { return position; }

    protected OverlayTextBlock getSlabLabel() { return slabLabel; }

    protected OverlayTextBlock getTimeseriesLabel() { return timeseriesLabel; }

    protected OverlayTextBlock getReconstructionLabel() { return reconstructionLabel; }

    /**
     * Every label shares this component's alignment and spacing.
     */
    protected OverlayTextBlock createLabel() { return new OverlayTextBlock(getAlignment(), getSpacing()); }

    protected OverlayTextBlock getImageNumberLabel() { return imageNumberLabel; }

    /**
     * The patterns come from DicomImage, not from this component's model.
     */
    protected String[] getAnnotationTags() { return DicomImage.getTagPatterns(); }

    protected OverlayTextBlock getPatientInfoLabel() { return patientInfoLabel; }

    /**
     * Returns the inherited annotation font, so getAnnotationFont can build on it without calling
     * its own override.
     */
    protected Font getDefaultFont() { return super.getAnnotationFont(); }

    protected Font getBaseFont() { return baseFont; }

    /**
     * Calls the inherited layout directly, because layoutComponents is overridden here.
     */
    protected void layoutBase() { super.layoutComponents(); }
}
