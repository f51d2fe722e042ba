/*
 * Turns a parsed ECG waveform into a bitmap and into an ImageState document for display.
 * parseWaveform and parseWaveformObject build a PanelPresentation from DICOM data, apply optional
 * settings from a parameter table and run a first render. renderToDocumentWithOptions then draws
 * the panel through renderEcgImage and either builds new pixel data or swaps fresh pixels into an
 * existing document. The system property jx.gui.waveform.renderStrategyVector and the vector hint
 * decide together whether traces are drawn into the bitmap or an ECG overlay layer is attached
 * instead. The last attached overlay is kept in a static field shared by every call.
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
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.IntPixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.LeadSpacing;
import com.fenvonor.dicomTk.waveform.model.LeadSpacingModel;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PresentationInfo;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.model.WaveformDataModel;
import com.fenvonor.dicomTk.waveform.model.WaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.annotation.WaveformOverlay;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Every field and method is static, so all callers share the logger and the overlay field.
 */
public final class WaveformRenderer2 implements WaveformResourceKeys {
	/** The Logger. */
	private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * Written only by attachEcgChannel and shared across all documents; each attach replaces it,
	 * but when an existing ECG layer holds no WaveformOverlay it keeps its earlier value.
	 */
	private static WaveformOverlay ecgChannel;

	/**
	 * Draws the panel into a new bitmap of panelPres.getX() by panelPres.getY() pixels; a null
	 * entry falls back to the info's key, and only the background is filled unless the vector flag
	 * below is true.
	 */
	public static BufferedImage renderEcgImage(PanelPresentation panelPres,
			ParameterEntry entry, boolean useVectorStrategy) {
		if (entry == null) {
			entry = panelPres.getInfo().getKey();
		}

		// The panel height is passed as the layout extent to both layoutTraces and the later
		// drawTraces call.
		int x = panelPres.getHeight();

		WaveformBlock model = panelPres.getInfo().findItem(entry);
		// If the layer states hold no ChannelState for entry, channel.isActive() below throws
		// NullPointerException.
		ChannelState channel = (ChannelState) panelPres.getLayers().getStates()
				.get(entry);

		boolean showLabels = panelPres.isShowLabels();
		boolean active = channel.isActive();
		boolean changeLabels = ((ChannelState) panelPres.getLayers()
				.getStates().get(entry)).isDirty();

		boolean isSized = model.getRange().isEnabled();
		List<?> spacings = WaveformRenderer4.layoutTraces(panelPres, entry, x);

		// TYPE_INT_RGB backs the raster with a DataBufferInt holding one int per pixel, which the
		// casts in renderToDocumentWithOptions and toImagingImage rely on.
		BufferedImage image = new BufferedImage(panelPres.getX(), panelPres
				.getY(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g = GridRenderer.fillBackground(g, panelPres);

		// True when the property is anything other than "true" (ignoring case) or the hint is set;
		// with the property unset and no hint it is false, so the bitmap keeps only the background
		// and renderToDocumentWithOptions attaches the overlay instead.
		boolean vector = !Boolean.valueOf(System.getProperty(
				"jx.gui.waveform.renderStrategyVector", "true"))
				|| useVectorStrategy;

		if (vector) {
			WaveformRenderer renderer = new WaveformRenderer();

			// Each pass receives and may replace g, and later passes paint over earlier ones, so
			// the order grid, tiling, markers, traces, labels decides what stays visible.
			if (!WaveformChannel.ignoreFonts && showLabels) {
				GridPainter.paint(panelPres, false, g, renderer);
			}

			g = GridRenderer.tileImage(g, panelPres);

			// Markers are drawn only while the channel state is marked dirty.
			if (changeLabels) { // markers
				g = WaveformRenderer3.drawMarkers(panelPres, g, renderer);
			}

			if (!WaveformChannel.ignoreFonts) {
				g = WaveformRenderer3.drawTraces(panelPres, g, renderer);
			}

			g = WaveformRenderer4.drawTraces(panelPres, g, entry, spacings, x,
					isSized, renderer);

			if (active && !WaveformChannel.ignoreFonts) {
				g = WaveformRenderer3.drawLabels(panelPres, g, renderer);
			}
		}
		// Disposing the graphics context after all passes frees it; the bitmap itself stays
		// usable.
		g.dispose();

		return image;
	}

	/**
	 * Delegates with a pixel spacing of 6 and no vector hint, so the overlay is attached whenever
	 * the property keeps its default.
	 */
	public static ImageState renderToDocument(ImageState doc,
			PanelPresentation panelPres, boolean newDoc, boolean render) {
		return renderToDocumentWithOptions(doc, panelPres, newDoc, render, 6,
				false);
	}

	/**
	 * Render ecg image to ecg state.
	 * 
	 * @param doc
	 *            document
	 * @param panelPres
	 *            ecg state
	 * @return rendered state document
	 * @throws OutOfMemoryError
	 *             if rendering needs too much memory
	 */
	public static ImageState renderToDocumentWithOptions(ImageState doc,
			PanelPresentation panelPres, boolean newDoc, boolean render,
			int vectorPixelSpacing, boolean useVectorHint)
			throws OutOfMemoryError {
		// time measurement for debug purposes
		long duration = 0;
		long startTime = 0;
		long endTime = 0;
		// startTime stays 0 when debug logging is off, and duration is computed only under the
		// same check.
		if (log.debugIsEnabled()) {
			startTime = System.currentTimeMillis();
		}
		BufferedImage image = null;
		ParameterEntry entry = panelPres.getInfo().getKey();
		try {
			// When render is set, renderImage runs on the panel before drawing, as
			// parseWaveformObject also does after applying its options.
			if (render) {
				WaveformRenderer3.renderImage(panelPres);
			}

			image = renderEcgImage(panelPres, entry, useVectorHint);
			// On this path a null doc is first created around the new image and pixels, so the
			// window below comes from the new image's own range; otherwise it comes from the
			// previous document's image.
			if (newDoc || (doc == null)) {

				PixelDataState pds = toImagingImage(image);
				DicomImage dImage = new DicomImage();
				dImage.setRange(new PixelRange(0, 255));
				dImage.setRange(dImage.getDefaultRange());
				if (doc == null) {
					doc = new ImageState(dImage, pds);
				}
				dImage.setWindow(doc.getDicomImage().getRange());
				doc.setDicomImage(dImage);
				doc.setPixelData(pds);
				// The display area takes the sizes swapped by toImagingImage: a bitmap 2000 wide
				// and 1000 high gives width 1000 and height 2000.
				doc.getDisplayArea().setHeight(pds.getHeight());
				doc.getDisplayArea().setWidth(pds.getWidth());
			} else {
				// Only the int array is replaced in existing IntPixelData; the document's sizes
				// and display area stay as they were, and pixel data of any other type is left
				// unchanged.
				PixelData PD = doc.getPixelData().getPixelData();
				if (PD instanceof IntPixelData) {
					WritableRaster wr = image.getRaster();
					DataBufferInt db = (DataBufferInt) wr.getDataBuffer();
					// getData returns the raster's own backing array, not a copy.
					int[] bandData = db.getData();
					IntPixelData iPD = (IntPixelData) PD;
					iPD.setData(bandData);
				}
			}
			image.flush();
			image = null;

			// The layout is set on both the new and the reused document path.
			doc.setImageLayout(panelPres);

			if (log.debugIsEnabled()) {
				endTime = System.currentTimeMillis();
				duration = endTime - startTime;
				log.debug("Duration of ECG image creation: " + duration
						+ " milliseconds.");
			}
			boolean vector = Boolean.valueOf(System.getProperty(
					"jx.gui.waveform.renderStrategyVector", "true"));
			// Attaches the overlay exactly in the case where renderEcgImage skipped drawing traces
			// into the bitmap.
			if (vector && !useVectorHint) {
				attachEcgChannel(doc);
			}
		} catch (OutOfMemoryError e) {
			// The error propagates unchanged to the caller, as the method declares.
			throw e;
		}

		return doc;
	}

	/**
	 * Reuses a layer named "ECG" if the presentation state has one, moving it to order -1 and
	 * binding the first WaveformOverlay found to the document's image helper; otherwise it creates
	 * a green overlay in a new "ECG" group at order -1 and registers that layer name as a key
	 * image.
	 */
	public static void attachEcgChannel(ImageState doc) {
		PresentationState state = doc.getStateInfo();
		DisplayLayer newLayer = state.findLayer("ECG");
		if (newLayer != null) {
			newLayer.setOrder(-1);
			// Only overlay slot 0 of each item is checked, and the scan stops at the first
			// WaveformOverlay.
			for (int i = 0; i < doc.getStateInfo().itemCount(); i++) {
				GraphicObject2 go = doc.getStateInfo().getItem(i).getOverlay(0);
				if (go != null && go instanceof WaveformOverlay) {
					ecgChannel = (WaveformOverlay) go;
					ecgChannel.bindModel(doc.getImageHelper());
					break;
				}
			}

		} else {
			ecgChannel = new WaveformOverlay(doc.getImageHelper());
			GraphicGroup gg = state.addGraphic(ecgChannel, Color.green, -1,
					"ECG");
			gg.getLayer().setOrder(-1);

			doc.addKeyImage(gg.getLayer().getName());
		}

	}

	/**
	 * Wraps the bitmap's int buffer as IntPixelData; the image must be backed by a DataBufferInt
	 * or the cast throws ClassCastException.
	 */
	public static PixelDataState toImagingImage(BufferedImage image) {
		PixelDataState pds = new PixelDataState();
		pds.setWidth(image.getHeight()); // width and height swapped
		pds.setHeight(image.getWidth()); // width and height swapped
		pds.setWindowScaleX(0.125D);
		pds.setWindowScaleY(0.125D);
		WritableRaster wr = image.getRaster();
		DataBufferInt db = (DataBufferInt) wr.getDataBuffer();
		int[] bandData = db.getData();
		IntPixelData pData = new IntPixelData(bandData);
		pds.setPixelData(pData);
		image.flush();
		image = null;
		return pds;
	}

	public static PanelPresentation parseWaveform(byte[] data,
			Hashtable<String, Object> parameters)
			throws UnsupportedTransferSyntaxException,
			NoValidDicomObjectException, UnsupportedDicomObjectException,
			CommonDicomException, SopClassUidNotSupportedException {
		// Wraps the raw bytes in an EcgWaveformObject and applies the same parameters as
		// parseWaveformObject.
		EcgWaveformObject doc = new EcgWaveformObject(data);
		return parseWaveformObject(doc, parameters);

	}

	/**
	 * Builds the panel model, normalizes the lead key, then applies each recognised key from
	 * parameters on its own; a null table skips them all, a value of the wrong type throws
	 * ClassCastException, and a value outside its allowed list only logs a warning.
	 */
	public static PanelPresentation parseWaveformObject(DicomObject obj,
			Hashtable<String, Object> parameters)
			throws NoValidDicomObjectException,
			UnsupportedTransferSyntaxException,
			UnsupportedDicomObjectException, CommonDicomException,
			InvalidDataException, SopClassUidNotSupportedException,
			NoValidValueIndexException {

		EcgWaveformObject doc = new EcgWaveformObject(obj);
		PanelPresentation panelPres = new WaveformMeasurementModel(doc);
		panelPres.setLayers(new WaveformDataModel(doc, panelPres.getLayers()));

		PresentationInfo info = panelPres.getInfo();
		ParameterEntry entry = info.getKey();

		// leads is taken with the original key. entry and channel follow the key set by the
		// normalization below, so the options act on the displayed channel state.
		ChannelState channel = (ChannelState) panelPres.getLayers().getStates()
				.get(entry);
		int leads = panelPres.getInfo().findItem(entry).getType();

		info.setKey(LeadCalculator.normalizeLeads(doc, panelPres, entry));
		entry = info.getKey();
		channel = (ChannelState) panelPres.getLayers().getStates().get(entry);

		// The accepted layouts depend on the block's lead count and on whether the key entry is
		// enabled; otherwise the median lists are used.
		if (parameters != null && parameters.get("leadLayout") != null) {
			String layout = ((String) parameters.get("leadLayout")).toString();
			List<String> validLayouts = new ArrayList<String>();
			List<String> videoModes = new ArrayList<String>();
			WaveformBlock wfBlock = info.findItem(entry);
			if (wfBlock.getType() == 12) {
				if (entry.isEnabled()) {
					videoModes = ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_12);
				} else {
					videoModes = ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_12_MEDIAN);
				}
			} else if (wfBlock.getType() == 15) {
				if (entry.isEnabled()) {
					videoModes = ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_15);
				} else {
					videoModes = ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_15_MEDIAN);
				}
			} else {
				// Any other lead count allows only one column, built from the count read before
				// normalization: 8 leads allow just "8 x 1".
				String mode = leads + " x 1";
				videoModes.add(mode);
			}
			for (String mode : videoModes) {
				validLayouts.add(mode);
			}

			// A matching layout also runs applyLeadDisplay; an unmatched one only logs, so the
			// channel keeps its current layout.
			if (validLayouts.contains(layout)) {
				channel.setLeadLayout(new LeadLayout(layout));
				applyLeadDisplay(channel, wfBlock);
			} else {
				log
						.warn(
								"Lead layout is misconfigured with the value '"
										+ layout
										+ "'. Please set lead layout to an 'Integer x Integer' value. Lead layout is set to default value "
										+ "6 x 2"
										+ ".");
			}
		}

		// compactView sets the channel's visible flag and cabreraView its locked flag; both values
		// must be Boolean objects.
		if (parameters != null && parameters.get("compactView") != null) {
			channel.setVisible(((Boolean) parameters.get("compactView"))
					.booleanValue());
		}

		if (parameters != null && parameters.get("cabreraView") != null) {
			channel.setLocked(((Boolean) parameters.get("cabreraView"))
					.booleanValue());
		}

		if (parameters != null && parameters.get("timeScaling") != null) {
			int scale = ((Integer) parameters.get("timeScaling")).intValue();
			List<Integer> validScales = new ArrayList<Integer>();

			validScales = Arrays.asList(WaveformConstants.ECG_X_SCALING_VALUES);
			// Compared by Integer equality against WaveformConstants.ECG_X_SCALING_VALUES. An unlisted value keeps
			// the channel's current code.
			if (validScales.contains(scale)) {
				channel.setCode(scale);
			} else {
				log.warn("Time scaling is misconfigured with the value '"
						+ scale
						+ "'. Please set time scaling to an integer value of 10, 25 or 50. Time scaling is set to default value "
						+ 25
						+ ".");
			}
		}

		if (parameters != null && parameters.get("gainFactor") != null) {
			int gain = ((Integer) parameters.get("gainFactor")).intValue();
			List<Integer> validGains = new ArrayList<Integer>();

			validGains = Arrays.asList(WaveformConstants.ECG_GLOBAL_GAIN_VALUES);
			if (validGains.contains(gain)) {
				// The gain is stored as an alternate spacing in mV units, separate from the
				// default spacing set below in mm.
				LeadSpacing altSpacing = new LeadSpacingModel();
				altSpacing.setSpacingAndUnit(gain, "mV");
				channel.setAltSpacing(altSpacing);
			} else {
				log.warn("Gain factor is misconfigured with the value '" + gain
						+ "'. Please set gain factor to an integer value of "
						+ "5, 10, 20, 30, 40 or 50. Gain factor is set to default value "
						+ 10
						+ ".");
			}
		}

		if (parameters != null && parameters.get("spacingBetweenLeads") != null) {
			int spacing = ((Integer) parameters.get("spacingBetweenLeads"))
					.intValue();
			List<Integer> validSpacings = new ArrayList<Integer>();

			validSpacings = Arrays.asList(WaveformConstants.ECG_Y_SPACING_VALUES);
			if (validSpacings.contains(spacing)) {
				LeadSpacing defaultLeadSpc = new LeadSpacingModel();
				defaultLeadSpc.setSpacingAndUnit(spacing, "mm");
				channel.setDefaultSpacing(defaultLeadSpc);
			} else {
				log.warn("Spacing between leads is misconfigured with the value '"
						+ spacing
						+ "'. Please set spacing between leads to an "
						+ "integer value of -1, 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 or 100. "
						+ "Spacing between leads is set to default value "
						+ 20
						+ ".");
			}
		}

		if ((parameters != null)
				&& (parameters.get("displayAutomaticDiagnosis") != null)) {
			// displayAutomaticDiagnosis sets the panel's smooth flag and displayDiagnosis its
			// locked flag.
			panelPres.setSmooth(((Boolean) parameters
					.get("displayAutomaticDiagnosis")).booleanValue());
		}

		if ((parameters != null)
				&& (parameters.get("displayDiagnosis") != null)) {
			panelPres.setLocked(((Boolean) parameters
					.get("displayDiagnosis")).booleanValue());
		}

		// Runs after every option is applied, so the first render already uses them.
		WaveformRenderer3.renderImage(panelPres);

		return panelPres;
	}

	/**
	 * Uses the channel settings' height as the number of leads to show; zero or negative counts
	 * change nothing.
	 */
	public static void applyLeadDisplay(ChannelState channel,
			WaveformBlock wfBlock) {
		int count = channel.getSettings().getHeight();
		if (count > 0) {
			switch (count) {
			case 1:
				TraceSettings ts;
				// Series are looked up by trace title; a title missing from the options makes the
				// cast value null and setVisible throws NullPointerException.
				ts = wfBlock.getEntry(1);
				((SeriesColor) channel.getOptions().get(ts.getTitle()))
						.setVisible(true);
				break;
			case 3:
				// Three leads make entries 1, 6 and 10 visible, so the block needs at least 11
				// entries on this path.
				ts = wfBlock.getEntry(1);
				((SeriesColor) channel.getOptions().get(ts.getTitle()))
						.setVisible(true);
				ts = wfBlock.getEntry(6);
				((SeriesColor) channel.getOptions().get(ts.getTitle()))
						.setVisible(true);
				ts = wfBlock.getEntry(10);
				((SeriesColor) channel.getOptions().get(ts.getTitle()))
						.setVisible(true);
				break;
			}
			// Runs for any positive count, including counts with no case above, which change only
			// the timing count.
			wfBlock.getTiming().setCount(count);
		}
	}

}
