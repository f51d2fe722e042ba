/*
 * Builds the text drawn over an image viewport. This covers a LUT and window block, an optional
 * waveform scaling line, an image number prefix, a frame caption, a time-series header, a
 * rendering-type note and a tomosynthesis slab suffix. updateLines rebuilds the inherited lines
 * list from the image's display state, and uses the curvilinear renderer's window instead when the
 * view is flipped vertically. The other overrides each compute one string on demand from the
 * current DICOM image, and most return an empty string when their feature does not apply. The
 * property store given to the constructor supplies the viewport model read in updateLines and
 * isVisusPreview.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.lut.LutSettings;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.rendering.overlays.annotations.TextOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageOverlayText extends TextOverlay {
    /**
     * Used only in getNote, to record a failed slab width computation.
     */
    private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.model.overlays");
    /**
     * Kept so updateLines and isVisusPreview can fetch the viewport model stored under the
     * "IMAGEVIEWPORT MODEL" key.
     */
    private PropertyStore modelRegistry;

    @Override
    protected synchronized void updateLines() {
        // Suppressed text and 3D renderers get no new lines, and this early return leaves the
        // previous lines list as it was rather than clearing it.
        if (getDicomInformation().suppressText || is3DRenderer()) {
            return;
        }

        LutSettings lutImage = getDicomImage().getDisplayState();
        // when flipped, take the window from the curvilinear renderer
        if (isFlippedVertical()) {
            // A fresh LutSettings holding only the curvilinear renderer's window replaces the
            // image's display state, so the LUT count and VOI LUT checks below run against that
            // new object. If the renderer or its window is null, the image's own state is kept.
            ImageViewportModel imageViewportModel = (ImageViewportModel) modelRegistry.getProperty("IMAGEVIEWPORT MODEL");

            if (imageViewportModel.getCurvilinearRenderer() != null && imageViewportModel.getCurvilinearRenderer().getWindow() != null) {
                lutImage = new LutSettings();

                double high = imageViewportModel.getCurvilinearRenderer().getWindow().getUpperBound();
                double low = imageViewportModel.getCurvilinearRenderer().getWindow().getLowerBound();

                lutImage.setWindow(new DicomWindow(low, high));
            }
        }

        // A new list on each call, so lines from an earlier image or state never carry over.
        lines = new CopyOnWriteArrayList<String>();
        PanelPresentation presentation = null;
        // Fetched only for waveform display; otherwise presentation stays null and no scaling line
        // is built.
        if (getDicomInformation().showWaveform) {
            presentation = getDicomImage().getImageModel().getPanelPresentation();
        }
        if (!getDicomInformation().skipImageLines) {
            if (lutImage.getLutCount() != 0) {
                lines.add(getLutFunctionText(lutImage));
            }

            // Nuclear medicine modalities show upper/lower lines in place of the VOI LUT and
            // level/width lines.
            if (ModalityType.isNucModality(getDicomInformation().modality)) {
                for (String line : getUpperLowerLines(lutImage)) {
                    lines.add(line);
                }
            } else {
                if (!getDicomInformation().showWaveform) {
                    if (lutImage.hasVoiLut()) {
                        // The label falls back to "LUT" when the VOI LUT has no name.
                        String lutString = "VOI LUT: ";

                        if (lutImage.getVoiLut().name != null) {
                            lutString += lutImage.getVoiLut().name;
                        } else {
                            lutString += "LUT";
                        }

                        lines.add(lutString);
                    }

                    // Element 1 of the level/width pair is added before element 0.
                    lines.add(getLevelWidthLines(lutImage)[1]);
                    lines.add(getLevelWidthLines(lutImage)[0]);
                }
            }
        }

        // Only waveform display goes on to the scaling line; the image lines above are already
        // complete.
        if (!getDicomInformation().showWaveform) {
            return;
        }

        if (presentation != null) {
            // The English default remains if the resource lookup throws.
            String text = "Scaling ";
            try {
                text = resources.getResourceString("scaling") + " ";
            } catch (Exception e) {
            }

            ParameterEntry entry = presentation.getInfo().getSelectedEntry();
            if (entry != null) {
                ChannelState channelState = (ChannelState) presentation.getLayers().getChannelMap().get(entry);
                SampleStatistics statistics = presentation.getInfo().getEntry(entry).getStatistics();

                // Without both channel state and statistics the line is still added, holding just
                // the scaling label. Otherwise it reads like "Scaling 25 <unit>, 10 <unit>,
                // 0.5-150.0 Hz, 12 Hz Notch filter", with the mean truncated to an int, so 12.9
                // shows as 12.
                if (statistics != null && channelState != null) {
                    String maxValue;
                    // A read-only channel shows a fixed maximum of 40 instead of the statistics
                    // maximum.
                    if (((ChannelState) presentation.getLayers().getChannelMap().get(entry)).isReadOnly()) {
                        maxValue = "40";
                    } else {
                        maxValue = "" + statistics.getMax();
                    }
                    text += channelState.getSpacing().getValue() + " " + resources.getResourceString(channelState.getSpacing().getUnit()) + ", ";
                    text += channelState.getAltSpacing().getValue() + " " + resources.getResourceString(channelState.getAltSpacing().getUnit()) + ", ";
                    text += statistics.getMin() + "-" + maxValue + " " + "Hz, " + (int) (statistics.getMean()) + " Hz "
                            + "Notch filter";
                }
            }

            lines.add(text);
        }
    }

    /**
     * @return String with the slab width and the number of images in the slab
     */
    private String buildSlabText() {
        // Empty unless the image has a slab and the licence reports tomosynthesis.
        if (!getDicomInformation().hasSlab() || !LicenseManager.getInstance().isTomo()) {
            return "";
        }

        int currentSlabNumber = getDicomInformation().getSlab().getCount();
        String slabText = "Slab ";
        try {
            slabText = resources.getResourceString("slabborder") + ": ";
        } catch (Exception e) {
        }

        // Width is image count times slice thickness. For example, 5 images of 0.5 mm give 2.5,
        // shown as "2.5 mm / 5 " followed by the plural label.
        double slabWidth = currentSlabNumber * MammographyTools.getSliceThickness(getDicomInformation());

        // When the product is not positive, the millimetre part is dropped and only the count is
        // shown.
        if (slabWidth > 0.0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            slabText += decimalFormat.format(slabWidth);
            slabText += " mm / ";
        }

        slabText += currentSlabNumber;
        slabText += " ";

        // The singular label is used only for exactly one image.
        if (currentSlabNumber == 1) {
            slabText += resources.getResourceString("slabNumImg");
        } else {
            slabText += resources.getResourceString("slabNumImgs");
        }

        return slabText;
    }

    public ImageOverlayText(PropertyStore modelRegistry, int paneType) {
        super(modelRegistry, paneType);
        this.modelRegistry = modelRegistry;
    }

    @Override
    public String getPrefix() {
        DicomImage lutImage = getDicomInformation();
        // The number is the 1-based position in the series. In mode 2 it counts from the end
        // instead, so index 2 of 10 gives 8 rather than 3.
        int imageNo = lutImage.getSeries().indexOf(lutImage) + 1;
        if (lutImage.getSeries().getMode() == 2) {
            imageNo = lutImage.getSeries().size() - lutImage.getSeries().indexOf(lutImage);
        }

        String text = "Image ";
        // The label key depends on useImageLabel, and "Image " stays if the lookup throws.
        try {
            if (lutImage.useImageLabel) {
                text = resources.getResourceString("image") + " ";
            } else {
                text = resources.getResourceString("jimage") + " ";
            }
        } catch (Exception e) {
        }

        text += imageNo;

        // Pane views get no prefix, although the number is still computed.
        if (!lutImage.paneView) {
            return text;
        } else {
            return "";
        }
    }

    @Override
    public String getCaption() {
        VisibleImageState visibleImage = getDicomImage();
        DicomImage dicomImage = getDicomInformation();

        // Images without frame information have no caption.
        if (!visibleImage.getImageInfo().hasFrameInfo()) {
            return "";
        }

        // The zero-pad width is floor(log10(count)) + 1 digits. 120 frames give "000", so frame 7
        // shows as "007"; 9 frames give a single digit.
        int maxIndex = visibleImage.getImageInfo().getFrameCount();
        String nulls = "";
        for (int x = 0; x <= Math.log10(maxIndex); x++) {
            nulls += "0";
        }
        DecimalFormat format = new DecimalFormat(nulls);
        int frameIndex = visibleImage.getImageInfo().getFrameIndex() + 1;
        // For preview data the middle frame is shown instead, as count / 2 without the +1, for
        // example 60 for 120 frames.
        if (dicomImage.host.getImageModule().hasVisusPreviewData()) {
            frameIndex = (visibleImage.getImageInfo().getFrameCount() / 2);
        }

        String frameIndexFormatted = format.format(frameIndex);
        return resources.getResourceString("jimage") + " " + frameIndexFormatted;
    }

    @Override
    public String getHeader() {
        DicomImage dicomImage = getDicomInformation();
        TimeSeriesManager timeSeriesManager = TimeSeriesManager.getInstance();

        // No header unless a time series is loaded for this image.
        if (!timeSeriesManager.isLoaded(dicomImage)) {
            return "";
        }

        int numTimePoints = timeSeriesManager.getTimePointCount(dicomImage);
        // The index is shown 1-based against the total, so the third of 12 time points reads
        // "3/12".
        int activeTimePoint = timeSeriesManager.getTimePointIndex(dicomImage) + 1;

        return resources.getResourceString("timeseriesindex") + " " + activeTimePoint + "/" + numTimePoints;
    }

    @Override
    public String getNote() {
        DicomImage dicomImage = getDicomInformation();
        String note = "";

        if (dicomImage.isVolumeRendering()) {
            double width = 0;
            MprView mprView = MPRUtilities.getVolumeRenderState(dicomImage);

            // Without a volume render state there is nothing to describe, so the note is empty.
            if (mprView == null) {
                return "";
            }

            try {
                width = mprView.getSlabWidth();
            } catch (IllegalArgumentException e) {
                logger.error("unable to compute slab width: " + e, e);
            }

            String mprType = mprView.getLabel();
            note += "MPR";
            // A label of "MPR" is not repeated; any other label gives "MPR : label".
            note += mprType.equals("MPR") ? "" : " : " + mprType + "";

            if (width > 0) {
                note += " (Slab: ";
                // Always two decimals in the default locale, so 3.5 gives "MPR (Slab: 3.50mm)".
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(2);
                formatter.setMinimumFractionDigits(2);
                note += formatter.format(width);
                note += "mm)";
            }
        } else if (dicomImage.suppressText) {
            note = "3D VRT";
        } else if (dicomImage.paneView) {
            String paneName = getSeriesPaintProperties().getPaneName();
            // Matching is by substring of the pane name, with ThreeDPane tested first; a name that
            // matches none leaves the note empty.
            if (paneName.contains("ThreeDPane")) {
                note = "3D VRT";
            } else if (paneName.contains("SagittalPane") || paneName.contains("CoronalPane") || paneName.contains("AxialPane")) {
                note += "Oblique MPR";
            } else if (paneName.contains("/VesselEditorView/CurvilinearMPRPane")) {
                note += "Curved MPR";
            } else if (paneName.contains("Straightened")) {
                note += "Straightened MPR";
            }
        } else if (dicomImage.isScMpr()) {
            note += "SC MPR : " + dicomImage.getScMprName();
        } else if (dicomImage.isScVrt()) {
            note += "SC 3D VRT";
        } else if (dicomImage instanceof CurvedMprModel) {
            CurvedMprModel cmprImage = (CurvedMprModel) dicomImage;

            // Stretched takes precedence over straightened, then cross section; a curved MPR with
            // none of these flags gets an empty note.
            if (cmprImage.isStretched()) {
                note = "STRETCHED MPR";
            } else if (cmprImage.isStraightened()) {
                note = "STRAIGHTENED MPR";
            } else if (cmprImage.isCrossSection()) {
                note = "CURVED CROSS SECTION";
            }
        }

        return note;
    }

    @Override
    public String getSuffix() {
        // The corner suffix is the slab text, empty when no slab applies.
        return buildSlabText();
    }

    public boolean isVisusPreview() {
        // Reads the viewport model from the property store and follows its viewing section's
        // series to that series' preview flag.
        return ((ImageViewportModel) modelRegistry.getProperty("IMAGEVIEWPORT MODEL")).getViewingSection().getSeries().isPreview();
    }
}
