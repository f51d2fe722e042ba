/*
 * Builds ECG display data from a DICOM object and draws it into an RGB image for an image state.
 * createWaveform reads the object into a page model, normalizes the default signal type, applies
 * optional display settings from a hashtable and renders the sheet. renderEcg can render the sheet
 * again, lays out the leads and draws the grid image. It then either hands the image's int pixels
 * to the state's existing pixel data or wraps them in a new pixel state and frame. Last, it
 * attaches the waveform and an ECG annotation layer to the state.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.dicomTk.waveform.annotation.WaveformLayer;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.LeadLayout2;
import com.fenvonor.dicomTk.waveform.model.MeasureSettingImpl;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.model.WaveformData2;
import com.fenvonor.dicomTk.waveform.model.WaveformPageModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

public final class WaveformBuilder implements WaveformResourceKeys {

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * The RGB int type gives the raster a DataBufferInt, which renderEcg and wrapImage cast to
	 * when they take the pixel array; the size is the waveform's grid width and height.
	 */
	public static BufferedImage renderImage(Waveform waveform) {
		BufferedImage image = new BufferedImage(waveform.getGridWidth(), waveform.getGridHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = GridRenderer.fillBackground(image.createGraphics(), waveform);
		g2.dispose();
		return image;
	}

	/**
	 * A null key falls back to the default signal type; leads are laid out with the waveform's
	 * mm-to-pixel factor.
	 */
	public static void applyLayout(Waveform waveform, MeasurementKey key) {
		if (key == null)
			key = waveform.getProcessingSettings().getDefaultSignalType();
		WaveformLayout.computeLeads(waveform, key, waveform.getMmToPixel());
	}

	public static ImageState renderEcg(ImageState imageState, Waveform waveform, boolean setValues, boolean generate)
			throws OutOfMemoryError {
		// The start time is taken only when debug logging is on, and the elapsed time is logged
		// only then.
		long time0 = logger.debugIsEnabled() ? System.currentTimeMillis() : 0;
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		// With generate false the sheet already built on the waveform is reused and only laid out
		// again.
		if (generate) {
			try {
				WaveformRenderer2.renderSheet(waveform);
			} catch (OutOfMemoryError e1) {
				throw e1;
			}
		}
		applyLayout(waveform, key);
		BufferedImage image = renderImage(waveform);
		PixelDataState newState;
		// When values are not to be set and a state exists, the new image's int array goes to the
		// existing pixel data. Frame, display area and pixel state stay as they are, and pixel
		// data of any other type is not updated at all.
		if (!setValues && imageState != null) {
			PixelData pixelData = imageState.getPixelDataState().getPixelData();
			if (pixelData instanceof IntSingleFramePixelData) {
				final DataBufferInt dataBuffer = (DataBufferInt) image.getRaster().getDataBuffer();
				final int[] dstData = dataBuffer.getData();
				final IntSingleFramePixelData pixelDataDst = (IntSingleFramePixelData) pixelData;
				pixelDataDst.setIntData(dstData);
			}
		} else {
			// Otherwise, including when no state exists yet, a new pixel state wraps the image. A
			// new frame with range 0 to 255, and a window taken from that range, replaces the old
			// one, and the display area takes the image size.
			newState = wrapImage(image);
			ImageFrame frame = new ImageFrame();
			frame.setPixelRange(new PixelRange(0, 255));
			frame.setWindow(frame.getRangeWindow());
			if (imageState == null)
				imageState = new ImageState(frame, newState);
			// The inversion comes from the frame the image state holds before it is replaced, so a
			// user's inversion survives a new sheet; the image state must exist at this point.
			frame.setInverted(imageState.getDicomImage().isInverted());
			imageState.setDicomImage(frame);
			imageState.setPixelDataState(newState);
			imageState.getDisplayArea().setHeight(newState.getHeight());
			imageState.getDisplayArea().setWidth(newState.getWidth());
		}
		// The pixels now live on in the pixel data, so the image is only flushed.
		image.flush();
		// The state is non-null here in both branches, since the else branch creates one when
		// needed.
		imageState.setWaveform(waveform);
		if (logger.debugIsEnabled()) {
			long time1 = System.currentTimeMillis();
			logger.debug("Duration of ECG image creation: " + (time1 - time0) + " milliseconds.");
		}
		// The ECG layer is added or relinked after the new pixel view is in place, and the leads
		// are then laid out once more with the same key.
		addEcgSeries(imageState);
		applyLayout(waveform, key);
		return imageState;
	}

	/**
	 * Looks up the annotation layer named "ECG". A missing layer is created around a WaveformLayer
	 * on the state's pixel view, drawn in green, ordered at -1 and registered as a key image by
	 * its name. An existing layer is reordered to -1. The first WaveformLayer found among all
	 * annotation sets is relinked to the current pixel view, and if there is none, nothing is
	 * relinked.
	 */
	public static void addEcgSeries(ImageState imageState) {
		final PresentationState internalState = imageState.getInternalState();
		final String name = "ECG";
		PresentationState2 layer = internalState.findLayer(name);
		if (layer == null) {
			AnnotationSet annotationSet = internalState.addGraphic(new WaveformLayer(imageState.getPixelView()),
					Color.green, -1, name);
			layer = annotationSet.getPresentationState();
			layer.setOrder(-1);
			imageState.addKeyImage(layer.getName());
		} else {
			layer.setOrder(-1);
			Optional<AbstractGraphicObject> waveformLayer = internalState.annotationStream()
					.map(AnnotationSet::firstGraphic).filter(WaveformLayer.class::isInstance)
					.findFirst();
			waveformLayer.ifPresent(layer2 -> ((WaveformLayer) layer2).linkWaveform(imageState.getPixelView()));
		}
	}

	/**
	 * The pixel data shares the image's int array without copying it, and both zoom factors are
	 * 0.25 (mm per pixel: the sheet is drawn at the waveform's 4 pixels per mm). Setting the
	 * parameter to null affects only this local reference.
	 */
	public static PixelDataState wrapImage(BufferedImage image) {
		PixelDataState newState = new PixelDataState();
		newState.setHeight(image.getHeight());
		newState.setWidth(image.getWidth());
		newState.setZoomX(0.25);
		newState.setZoomY(0.25);
		DataBufferInt dataBuffer = (DataBufferInt) image.getRaster().getDataBuffer();
		int[] dstData = dataBuffer.getData();
		IntSingleFramePixelData pixelDataDst = new IntSingleFramePixelData(dstData);
		newState.setPixelData(pixelDataDst);
		image.flush();
		image = null;
		return newState;
	}

	/**
	 * Reads the DICOM object into a page model whose processing settings wrap the same document
	 * and the model's measurement set. The hashtable is optional, and each recognized key is
	 * applied only when present. Layouts and numbers are applied only when the value is among the
	 * allowed options; otherwise a warning is logged and the setting is not changed.
	 */
	public static Waveform createWaveform(DicomObject dicomObject, Hashtable<String, Object> hashtable)
			throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,
			CommonDicomException, InvalidDataException, SopClassUidNotSupportedException, NoValidValueIndexException {
		WaveformDocument document = new WaveformDocument(dicomObject);
		Waveform waveform = new WaveformPageModel(document);
		waveform.setProcessingSettings(new WaveformData2(document, waveform.getMeasurementSet()));
		ProcessingSettings settings = waveform.getProcessingSettings();
		MeasurementKey keyView = settings.getDefaultSignalType();
		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(keyView);
		LeadLayout leadLayout = waveform.getProcessingSettings().getDataBySignalType(keyView);
		// The lead count is taken before normalization, from the layout of the original default
		// type, and is what the "N x 1" layout option uses.
		int leadSumWithoutAdditional = leadLayout.getLeadCount();

		// normalizeLeads returns the signal type that becomes the default, so the key and the
		// channel state are read again for it; every later setting goes to that channel state.
		settings.setDefaultSignalType(LeadCalculator.normalizeLeads(document, waveform, keyView));
		keyView = settings.getDefaultSignalType();
		channelState = waveform.getMeasurementSet().getChannels().get(keyView);

		if (hashtable != null) {
			if (hashtable.get("leadLayout") != null) {
				// The value must be a String and must equal one of the offered layouts exactly.
				// For a recording with 8 leads before normalization and a count other than 12 or
				// 15 after it, only "8 x 1" is accepted.
				String layoutParameter = ((String) hashtable.get("leadLayout")).toString();
				List wholeLayout = new ArrayList<>();
				List layoutList = new ArrayList<>();
				leadLayout = settings.getDataBySignalType(keyView);
				// 12 and 15 lead recordings offer predefined layouts, any other count only a single column
				if (leadLayout.getLeadCount() == 12) {
					if (!keyView.isMedian()) {
						layoutList = ArrayUtils.asList(WaveformDisplayConstants.standardLayouts);
					} else {
						layoutList = ArrayUtils.asList(WaveformDisplayConstants.layouts12Leads);
					}
				} else if (leadLayout.getLeadCount() == 15) {
					if (!keyView.isMedian()) {
						layoutList = ArrayUtils.asList(WaveformDisplayConstants.layouts15Leads);
					} else {
						layoutList = ArrayUtils.asList(WaveformDisplayConstants.layouts15Short);
					}
				} else {
					wholeLayout.add(leadSumWithoutAdditional + " x 1");
				}
				for (String entry : (List<String>) layoutList) {
					wholeLayout.add(entry);
				}
				if (wholeLayout.contains(layoutParameter)) {
					LeadLayout2 layoutView = new LeadLayout2(layoutParameter);
					channelState.setSettings(layoutView);
					// Must follow setSettings, because setVisibleLeads reads the additional count
					// from the new layout.
					setVisibleLeads(channelState, leadLayout);
				} else
					logger.warn("Lead layout is misconfigured with the value '" + layoutParameter
							+ "'. Please set lead layout to an 'Integer x Integer' value. Lead layout is set to default value 6 x 2.");
			}
			// Boolean and integer options are cast directly, so each value must be a Boolean or an
			// Integer.
			if (hashtable.get("compactView") != null)
				channelState.setCompactView((boolean) hashtable.get("compactView"));
			if (hashtable.get("cabreraView") != null)
				channelState.setCabreraView((boolean) hashtable.get("cabreraView"));
			if (hashtable.get("timeScaling") != null) {
				// The value is applied only if the speed options contain it.
				int timeScale = (int) hashtable.get("timeScaling");
				List allowedTimeScaling = new ArrayList<>();
				List list = Arrays.asList(WaveformDisplayConstants.speedOptions);

				if (list.contains(timeScale)) {
					channelState.setSpeed(timeScale);
				} else
					logger.warn(
							"Time scaling is misconfigured with the value '" + timeScale + "'. "
									+ "Please set time scaling to an integer value of 10, 25 or 50. Time scaling is set to default value 25.");
			}
			if (hashtable.get("gainFactor") != null) {
				int gainFactor = (int) hashtable.get("gainFactor");
				List allowedGainFactor = new ArrayList<>();
				List list = Arrays.asList(WaveformDisplayConstants.gainOptions);
				if (list.contains(gainFactor)) {
					// An accepted gain becomes a setting with that value and the label "mV";
					// spacing below is built the same way with the label "mm".
					ItemLabel gain = new MeasureSettingImpl();
					gain.setSpacingAndLabel(gainFactor, "mV");
					channelState.setGain(gain);
				} else
					logger.warn("Gain factor is misconfigured with the value '" + gainFactor
							+ "'. Please set gain factor to an integer value of 5, 10, 20, 30, 40 or 50. Gain factor is set to default value 10.");
			}
			if (hashtable.get("spacingBetweenLeads") != null) {
				int spacingBetweenLeads = (int) hashtable.get("spacingBetweenLeads");
				List allowedSpacingBetweenLeads = new ArrayList<>();
				List list = Arrays.asList(WaveformDisplayConstants.durationOptions);
				if (list.contains(spacingBetweenLeads)) {
					ItemLabel spacing = new MeasureSettingImpl();
					spacing.setSpacingAndLabel(spacingBetweenLeads, "mm");
					channelState.setSpacing(spacing);
				} else
					logger.warn("Spacing between leads is misconfigured with the value '" + spacingBetweenLeads
							+ "'. "
							+ "Please set spacing between leads to an integer value of -1, 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 or 100. "
							+ "Spacing between leads is set to default value 20.");
			}
			// The two diagnosis flags go on the waveform itself rather than on the channel state.
			if (hashtable.get("displayAutomaticDiagnosis") != null) {
				waveform.setShowAutomaticDiagnosis((boolean) hashtable.get("displayAutomaticDiagnosis"));
			}
			if (hashtable.get("displayDiagnosis") != null) {
				waveform.setShowDiagnosis((boolean) hashtable.get("displayDiagnosis"));
			}
		}
		// Rendering runs whether or not a hashtable was given, so the sheet reflects any settings
		// applied above.
		WaveformRenderer2.renderSheet(waveform);
		return waveform;
	}

	/**
	 * Makes extra leads visible for layouts with additional rows and sets the layout's sampling
	 * count to that number. With 1 additional, segment 1 is shown; with 3, segments 1, 6 and 10
	 * are shown. Other positive counts show no extra lead but still set the count, and zero or
	 * less changes nothing. Leads are matched to channel styles by name.
	 */
	public static void setVisibleLeads(ChannelState channelState, LeadLayout layout) {
		int additional = channelState.getLayout().getAdditional();
		if (additional > 0) {
			if (additional == 1) {
				Lead lead = layout.getSegment(1);
				ChannelStyle channelStyle = channelState.getLeadsByName().get(lead.getName());
				channelStyle.setVisible(true);
			} else if (additional == 3) {
				Lead leadI = layout.getSegment(1);
				ChannelStyle channelStyleI = channelState.getLeadsByName().get(leadI.getName());
				channelStyleI.setVisible(true);
				Lead leadII = layout.getSegment(6);
				ChannelStyle channelStyleII = channelState.getLeadsByName().get(leadII.getName());
				channelStyleII.setVisible(true);
				Lead leadV1 = layout.getSegment(10);
				ChannelStyle channelStyleV1 = channelState.getLeadsByName().get(leadV1.getName());
				channelStyleV1.setVisible(true);
			}
			// For example, a layout with 3 additional rows sets the sampling count to 3.
			layout.getSampling().setCount(additional);
		}
	}
}
