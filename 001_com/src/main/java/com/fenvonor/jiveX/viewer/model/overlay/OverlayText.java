/*
 * Builds the text shown in an image viewer's overlay border for one displayed image. updateContent
 * rebuilds the textLines list on each call: VOI lines, nuclear-medicine upper and lower values or
 * VOI LUT plus level and width, and an ECG scaling line when a waveform is shown. The getters
 * getPrefix, getSuffix, getTooltip, getFooter and getLabel each build one border string on demand
 * from the current image, series, viewport, time series or 3D render state. Several resource
 * lookups fall back to fixed English text when the lookup throws.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.AbstractTextOverlay;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This function builds and displays the Overlay Text borders
 *
 */
public class OverlayText extends AbstractTextOverlay {

	/**
	 * Used only by getFooter, to log a failed slab width lookup.
	 */
	private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.model.ad");

	public OverlayText(final OverlayProperties properties, final int borderWidth) {
		super(properties, borderWidth);
	}

	/**
	 * Fills up the text lines that shall be displayed in the text overlay
	 */
	@Override
	protected synchronized void updateContent() {
		final DicomImage dicomImage = getDicomInformation();
		// For VRT images this returns before textLines is replaced, so the lines from the previous
		// call stay shown.
		if (dicomImage.getImageStateModel().getDicomInformation().isVRT()) {
			return;
		}

		final ImageFrame imageFrame = getDicomImage().getConfig();

		// A new list is made on each call, so any reader still iterating the old list keeps its
		// copy-on-write snapshot.
		textLines = new CopyOnWriteArrayList();

		// An image of at most one pixel in both width and height returns here and is left with an
		// empty list.
		if (getDicomImage().getModel().getPixelDataState().getWidth() > 1
				|| getDicomImage().getModel().getPixelDataState().getHeight() > 1) {
		} else {
			return;
		}

		Waveform waveform = null;

		// The waveform is read only when ECG display is on; otherwise it stays null and the
		// scaling block below is skipped.
		if (getDicomInformation().showEcg) {
			waveform = getDicomImage().getModel().getWaveform();
		}

		// isSkipVoi suppresses all value lines but not the ECG scaling line.
		if (!getDicomInformation().isSkipVoi) {
			// Values
			if (imageFrame.getBitsStored() != 0) {
				textLines.add(describeVoiFunction(imageFrame));
			}

			// Nuclear-medicine images get the upper and lower strings, in returned order, in place
			// of the VOI LUT and level/width lines. ECG images get neither.
			if (ModalityType.isNucModality(getDicomInformation().modality)) {
				final String[] describedVoiValues = describeUpperAndLower(imageFrame);
				for (final String describedVoiValue : describedVoiValues) {
					textLines.add(describedVoiValue);
				}
			} else if (!getDicomInformation().showEcg) {

				// VOI LUT information.
				if (imageFrame.hasVoiLut()) {
					String voiLutText = "VOI LUT: ";

					// A LUT without a description is shown as "VOI LUT: LUT".
					if (imageFrame.getVoiLut().description != null) {
						voiLutText += imageFrame.getVoiLut().description;
					} else {
						voiLutText += "LUT";
					}

					textLines.add(voiLutText);
				}

				// Element 1 of the level/width pair is added before element 0.
				textLines.add(describeLevelAndWidth(imageFrame)[1]);
				textLines.add(describeLevelAndWidth(imageFrame)[0]);
			}
		}

		if (getDicomInformation().showEcg && waveform != null) {
			String waveformInfo;
			try {
				waveformInfo = resources.getResourceString("scaling") + " ";

			} catch (final Exception e2) {
				waveformInfo = "Scaling ";
			}

			final MeasurementKey measurementKey = waveform.getProcessingSettings().getDefaultSignalType();
			// With no default signal type, and likewise when the channel state or sampling setting
			// is missing, the line holds only the "Scaling " prefix.
			if (measurementKey != null) {
				final ChannelState channelState = waveform.getMeasurementSet().getChannels().get(measurementKey);
				final ChannelSettingsModel channelSetting = waveform.getProcessingSettings().getDataBySignalType(measurementKey).getSampling();
				String hfs;
				if (channelSetting != null && channelState != null) {
					// An enabled channel shows a fixed upper value of 40; otherwise the setting's
					// max value is used.
					if (waveform.getMeasurementSet().getChannels().get(measurementKey).isEnabled()) {
						hfs = "40";
					} else {
						hfs = channelSetting.getMaxValue() + "";
					}
					waveformInfo += channelState.getSpeed().getSpacing() + " "
									+ resources.getResourceString(channelState.getSpeed().getLabel()) + ", ";
					waveformInfo += channelState.getGain().getSpacing() + " "
									+ resources.getResourceString(channelState.getGain().getLabel()) + ", ";
					// The notch center is truncated by the int cast, so 59.9 becomes "59 Hz Notch
					// filter".
					waveformInfo += channelSetting.getMinValue() + "-" + hfs + " Hz, " + (int) channelSetting.getCenter() + " Hz Notch filter";
				}
			}
			textLines.add(waveformInfo);
		}

	}

	/**
	 * Build the text displaying the slab information
	 *
	 * @return the slab text, or an empty string if no slab is shown
	 */
	private String buildSlabText() {
		String slabText = "";
		// Slab text appears only when the image has a slab and the license reports tomosynthesis.
		if (getDicomInformation().hasSlab() && LicenseManager.getInstance().isTomo()) {
			final int slabCount = getDicomInformation().getImageStateModel().getTomosynthesisSlab();
			try {
				slabText = resources.getResourceString("slabborder") + ": ";
			} catch (final Exception e1) {
				slabText = "Slab ";
			}
			final double slabSize;
			final double individualSlabSize = MammographyTools.getTomosynthesisZSpacing(getDicomInformation().getImageStateModel().getDicomInformation());

			// The thickness is the slab count times the z spacing of one slice. For example, 3 ×
			// 0.7 prints "2.1 mm / 3 " before the image-count word.
			slabSize = slabCount * individualSlabSize;

			// A spacing of zero or less drops the millimetre part and leaves only the count.
			if (slabSize > 0) {
				slabText += new DecimalFormat("#.#").format(slabSize);
				slabText += " mm / ";
			}
			slabText += slabCount + " ";
			// Picks the singular resource key for exactly one image and the plural key otherwise.
			if (slabCount == 1) {
				slabText += resources.getResourceString("slabNumImg");
			} else {
				slabText += resources.getResourceString("slabNumImgs");
			}
		}
		return slabText;
	}

	/**
	 *
	 * @return The prefix which shall be displayed in the image border
	 */
	@Override
	public String getPrefix() {
		final DicomImage dicomImage = getDicomInformation();

		// getIndexOf is treated as zero-based, so 1 is added for display.
		int indexOfImageInCollection = dicomImage.getSeries().getIndexOf(dicomImage.getImageStateModel().getDicomInformation()) + 1;
		// reversed order: count from the end of the collection
		if (dicomImage.getSeries().getSortOrder() == 2) {
			// With 10 images, the image at index 0 shows as 10 and the one at index 9 shows as 1.
			indexOfImageInCollection = dicomImage.getSeries().getNumberOfDicomImages() - dicomImage.getSeries().getIndexOf(dicomImage.getImageStateModel().getDicomInformation());
		}

		String imageLabel;

		try {
			// useImageLabel chooses between the "image" and "jimage" resource labels.
			if (dicomImage.useImageLabel) {
				imageLabel = resources.getResourceString("image") + " ";
			} else {
				imageLabel = resources.getResourceString("jimage") + " ";
			}
		} catch (final Exception e) {
			imageLabel = "Image ";
		}

		return imageLabel + indexOfImageInCollection;
	}

	/**
	 *
	 * @return The suffix which shall be displayed in the image border
	 */
	@Override
	public String getSuffix() {
		final VisibleImageState configurator = getDicomImage();
		final DicomImage dicomImage = getDicomInformation();
		// Single-frame images get no suffix.
		if (!configurator.getViewport().isMultiFrame()) {
			return "";
		}

		final int imageCount = configurator.getViewport().getFrameCount();

		String zeros = "";

		// The loop runs floor(log10(n)) + 1 times, one zero per digit of the frame count. With 250
		// frames the pattern is "000", so frame 7 shows as "007".
		for (int i = 0; i <= Math.log10(imageCount); i++) {
			zeros += "0";
		}

		final DecimalFormat format = new DecimalFormat(zeros);
		// The viewport frame is zero-based, so 1 is added.
		int frameIndex = configurator.getViewport().getCurrentFrame() + 1;

		if (dicomImage.dataset.getImageModule().hasVisusPreviewData()) {
			// Preview data overrides the current frame with the middle frame (250 / 2 = 125),
			// without the +1 shift.
			frameIndex = configurator.getViewport().getFrameCount() / 2;
		}
		final String formattedIndex = format.format(frameIndex);

		return resources.getResourceString("jimage") + " " + formattedIndex;
	}

	/**
	 *
	 * @return The time series index text, or an empty string if no time series is loaded
	 */
	@Override
	public String getTooltip() {
		final DicomImage dicomImage = getDicomInformation();
		final TimeSeriesManager manager = TimeSeriesManager.getInstance();
		if (!manager.isLoaded(dicomImage)) {
			return "";
		}

		final int totalTimePointIndex = manager.getTimePointCount(dicomImage);
		// Shown as "index/total", for example 3/12, with the index shifted to count from 1.
		int currentTimePointIndex = manager.getTimePointIndex(dicomImage) + 1;

		return resources.getResourceString("timeseriesindex") + " " + currentTimePointIndex + "/" + totalTimePointIndex;
	}

	/**
	 *
	 * @return The text which can be seen in the image border
	 */
	@Override
	public String getFooter() {
		final DicomImage dicomImage = getDicomInformation();
		String imageMode = "";
		if (dicomImage.isVolume()) {
			double slabWidth = 0;

			final Volume3dRendererState mprParam = MPRUtilities.getVolumeRenderState(dicomImage);
			// A volume without render state gets an empty footer.
			if (mprParam == null) {
				return "";
			}

			try {
				slabWidth = mprParam.getSlabWidth();
			} catch (final IllegalArgumentException e) {
				log.error("unable to compute slab width: " + e, e);
			}

			final String renderFunctionName = mprParam.getKernelName();
			String additionalFunction = "";
			// Any kernel other than "MPR" is appended, giving "MPR : name".
			if (!renderFunctionName.equals("MPR")) {
				additionalFunction = " : " + renderFunctionName;
			}
			imageMode = "MPR" + additionalFunction;

			if (slabWidth > 0) {
				imageMode += " (Slab: ";
				// The format follows the default locale and always shows two decimals, so 1.5
				// becomes "1.50" or "1,50".
				final NumberFormat format = NumberFormat.getInstance();
				format.setMaximumFractionDigits(2);
				format.setMinimumFractionDigits(2);

				imageMode += format.format(slabWidth);

				imageMode += "mm)";
			}
		} else {
			// The cases are checked in order and the first match wins. A curved model with none of
			// its three flags set, or any other image, gets "".
			if (dicomImage.getImageStateModel().getDicomInformation().isVRT()) {
				imageMode = "3D VRT";
			} else if (dicomImage.getImageStateModel().getDicomInformation().isVisusMPRScreenCapture()) {
				imageMode = "SC MPR : " + dicomImage.getImageStateModel().getDicomInformation().getVisusScreenCaptureMPRReconstructionType();
			} else if (dicomImage.getImageStateModel().getDicomInformation().isVisusVRTScreenCapture()) {
				imageMode = "SC 3D VRT";
			} else if (dicomImage instanceof CurvedMprModel) {
				final CurvedMprModel curvedModel = (CurvedMprModel) dicomImage;

				if (curvedModel.isStretched()) {
					imageMode = "STRETCHED MPR";
				} else if (curvedModel.isStraightened()) {
					imageMode = "STRAIGHTENED MPR";
				} else if (curvedModel.isCrossSection()) {
					imageMode = "CURVED CROSS SECTION";
				}
			}
		}
		return imageMode;
	}

	@Override
	public String getLabel() {
		// The label is the tomosynthesis slab text, or "" when no slab is shown.
		return buildSlabText();
	}

	public boolean isImageViewport() {
		// A missing property fails the instanceof test and yields false.
		return overlayModel.getProperty("IMAGEVIEWPORT MODEL") instanceof ImageViewportModel;
	}
}
