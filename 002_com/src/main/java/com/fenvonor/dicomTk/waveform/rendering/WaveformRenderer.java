/*
 * Builds an ECG presentation model from a DICOM object and renders it into an RGB image held by an
 * image state model. generateWaveformDataModel wraps the object in a WaveformEcgIOD and creates
 * the panel and measurement models. It then lets WaveformECGLeadCalculator settle the current
 * signal type, applies optional settings from an image definition table and computes the grid box.
 * updateWaveform recalculates the signal components, draws the sheet into a BufferedImage, and
 * either builds new pixel data or swaps the int array of the existing pixel data. It then creates
 * or refreshes the "ECG" graphic layer. All methods are static and share only the logger.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformGraphicObject;
import com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadLayoutModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.model.WaveformComboBoxModel;
import com.fenvonor.dicomTk.waveform.model.WaveformLeadLayoutModel;
import com.fenvonor.dicomTk.waveform.model.WaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.WaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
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

/**
 * <p>
 * Title: Waveform Renderer
 * </p>
 * <p>
 * Description: The WaveformRenderer is the main class for creating and
 * updating waveforms.
 * </p>
 */
public final class WaveformRenderer implements WaveformResources {
	
	/**
	 * Used for the timing output in updateWaveform and for the misconfiguration warnings in
	 * generateWaveformDataModel.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	
	/** Set of methods for creating the waveform. */

	public static BufferedImage getSheet(IWaveformPanelPresentationModel wppModel) {
		// TYPE_INT_RGB backs the raster with a DataBufferInt, which createWaveformPixelData and
		// updateWaveform rely on when they cast the data buffer.
		BufferedImage sheetBufferedImage = new BufferedImage(wppModel.getSheetPixelWidth(), wppModel.getSheetPixelHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D imageGraphics = sheetBufferedImage.createGraphics();
		// Disposing the graphics context afterwards releases it while the image keeps the drawn
		// pixels.
		imageGraphics = WaveformSheetRenderer.drawSheet(imageGraphics, wppModel);
		imageGraphics.dispose();
		return sheetBufferedImage;
	}

	// Recalculates the components of the signals.
	public static void updateSignalComponents(IWaveformPanelPresentationModel wppModel, IWaveformSignalTypesModel signalType) {
		// A null signal type means the measurement model's current signal type is used.
		if (signalType == null) {
			signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();
		}
		// The components are scaled with the model's mm-to-pixel factor.
		WaveformSignalRenderer.calculateSignalComponents(wppModel, signalType, wppModel.getMmToPixelFactor());
	}

	/**
	 * Returns the given state model after updating it, or a new one when null is passed.
	 * isNewSheet forces fresh pixel data and state, and newGrid forces the grid box to be
	 * recomputed before drawing.
	 */
	public static ImageStateModel updateWaveform(ImageStateModel imageStateModel, IWaveformPanelPresentationModel wppModel, boolean isNewSheet,
			boolean newGrid) throws OutOfMemoryError {
		long startCreation = 0;
		long endCreation = 0;
		// measure the time for creating a waveform
		if (logger.debugIsEnabled()) {
			startCreation = System.currentTimeMillis();
		}

		IWaveformSignalTypesModel currentSignalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();
		// generateWaveformDataModel already computes the grid box once, so callers only ask again
		// when the grid changes.
		if (newGrid) {
			WaveformSheetElementsRenderer.renderGridBox(wppModel);
		}

		// Components are refreshed before getSheet draws the sheet from the same model.
		updateSignalComponents(wppModel, currentSignalType);

		BufferedImage bufImg = getSheet(wppModel);
		// Fresh pixel data is built when asked for or when no state exists yet. Otherwise only the
		// int array inside an existing PixelDataInt is replaced, which keeps the window, zoom and
		// other state. If the existing data is not a PixelDataInt, the new image is not stored at
		// all.
		if(isNewSheet || imageStateModel == null) {
			PixelDataState pixelDataState = createWaveformPixelData(bufImg);
			DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
			// Pixel values are treated as the range 0 to 255, and the window is set to the
			// status's own window range.
			dicomImagePixelStatus.setPixelRange(new PixelRange(0, 255));
			dicomImagePixelStatus.setDicomWindow(dicomImagePixelStatus.getWindowRange());
			if(imageStateModel == null) {
				imageStateModel = new ImageStateModel(dicomImagePixelStatus, pixelDataState);
			}
			// For a just-created state this reads the flag from the new status itself, so it has
			// no effect; for an existing state the previous inversion carries over.
			dicomImagePixelStatus.setInverted(imageStateModel.getDicomImagePixelStatus().isInverted());
			imageStateModel.setDicomImagePixelStatus(dicomImagePixelStatus);
			imageStateModel.setPixelDataState(pixelDataState);
			// The zoom size follows the new image size, e.g. a 2000 by 1500 sheet sets width 2000
			// and height 1500.
			imageStateModel.getZoomValues().setWidth(pixelDataState.getImageWidth());
			imageStateModel.getZoomValues().setHeight(pixelDataState.getImageHeight());
			
		} else {
			PixelDataState pixelDataState = imageStateModel.getPixelDataState();
			PixelData pixelData = pixelDataState.getData();
			if (pixelData instanceof PixelDataInt) {
				// DataBufferInt.getData returns the raster's backing array, so the pixel data now
				// shares storage with this image.
				int[] data = ((DataBufferInt) (bufImg.getRaster().getDataBuffer())).getData();
				((PixelDataInt) pixelData).setData(data);
			}
		}
		// Flushing releases the image's cached resources; the int array already handed to the
		// pixel data stays referenced there.
		bufImg.flush();

		imageStateModel.setWaveformPanelPresentationModel(wppModel);

		if (logger.debugIsEnabled()) {
			endCreation = System.currentTimeMillis();
			// The logged time covers the grid, components, sheet drawing and pixel data, but not
			// the graphic layer update below.
			logger.debug("Duration of ECG image creation: " + (endCreation - startCreation) + " milliseconds.");
		}

		// create or update graphic layer
		addWaveformGraphicObjectToAnnotationLayer(imageStateModel);
		updateSignalComponents(wppModel, currentSignalType);
		return imageStateModel;
	}

	/**
	 * Looks up the layer named "ECG". If the layer is missing, it creates a green graphic
	 * annotation holding a new WaveformGraphicObject for the state's DICOM image and registers
	 * that layer for rendering. If the layer exists, only the first WaveformGraphicObject found
	 * among the annotations gets the current image. Both paths put the layer at order -1.
	 */
	public static void addWaveformGraphicObjectToAnnotationLayer(ImageStateModel imageStateModel) {
		AnnotationModule am = imageStateModel.getAnnotationModule();
		GraphicLayer ecgLayer = am.getGraphicLayer("ECG");

		if (ecgLayer == null) {
			WaveformGraphicObject wago = new WaveformGraphicObject(imageStateModel.getDicomImage());
			GraphicAnnotation graAnno = am.createGraphicAnnotation(wago, Color.green, -1, "ECG");
			graAnno.getGraphicLayer().setGraphicLayerOrder(-1);
			imageStateModel.addAnnotationLayerToRender(graAnno.getGraphicLayer().getLayerName());
		} else {
			ecgLayer.setGraphicLayerOrder(-1);
			am.getGraphicAnnotations()
					.map(GraphicAnnotation::getFirstGraphicObject)
					.filter(go -> go instanceof WaveformGraphicObject)
					.findFirst()
					.ifPresent(go -> ((WaveformGraphicObject) go).updateWaveformData(imageStateModel.getDicomImage()));
		}
	}

	/**
	 * Wraps the image's backing int array without copying it, so later drawing on the image would
	 * show in the pixel data. The image width and height become the pixel data size.
	 */
	public static PixelDataState createWaveformPixelData(BufferedImage bufImg) {
		PixelDataState pixelDataState = new PixelDataState();
		pixelDataState.setImageHeight(bufImg.getHeight());
		pixelDataState.setImageWidth(bufImg.getWidth());
		// The spacing is fixed at 0.125 in both directions, i.e. 8 pixels per spacing unit,
		// whatever the sheet size.
		pixelDataState.setPixelSpacingX(0.125);
		pixelDataState.setPixelSpacingY(0.125);
		int[] data = ((DataBufferInt) (bufImg.getRaster().getDataBuffer())).getData();
		pixelDataState.setData(new PixelDataInt(data));
		bufImg.flush();
		bufImg = null;
		return pixelDataState;
	}

	/**
	 * Parses the DICOM object into a complete presentation model and applies optional settings
	 * from imageDefinition. With a null table, only the defaults and the grid box are set. Keys
	 * read: "leadLayout" (String), "compactView", "cabreraView", "displayAutomaticDiagnosis",
	 * "displayDiagnosis" (Boolean), and "timeScaling", "gainFactor", "spacingBetweenLeads"
	 * (Integer). Values of another type fail with ClassCastException. Listed values outside the
	 * allowed set are logged and leave the setting unchanged.
	 */
	public static IWaveformPanelPresentationModel generateWaveformDataModel(DicomObject dobj, Hashtable<String,Object> imageDefinition)
			throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException,
			InvalidDataException, SopClassUidNotSupportedException, NoValidValueIndexException {

		// variables for WaveformPanelPresentationModel and its containing data models
		WaveformEcgIOD waveform;
		IWaveformPanelPresentationModel wppModel;
		IWaveformMeasurementModel wmModel;
		IWaveformSignalPresentationModel wrspModel;
		IWaveformSignalModel wsModel;
		IWaveformSignalTypesModel currentSignalType;
		int numberOfLeads;

		// for lead layout handling
		IWaveformLeadLayoutModel currentLeadLayout;

		// build new waveform data model
		waveform = new WaveformEcgIOD(dobj);

		wppModel = new WaveformPanelPresentationModel(waveform);
		wppModel.setWaveformMeasurementData(new WaveformMeasurementModel(waveform, wppModel.getWaveformMeasurementPresentationModel()));

		wmModel = wppModel.getWaveformMeasurementData();
		currentSignalType = wmModel.getCurrentSignalType();
		wrspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(currentSignalType);
		// Counted for the signal type that is current before completeMeasurementModel runs; the
		// only use is the fallback "N x 1" layout below.
		numberOfLeads = wppModel.getWaveformMeasurementData().getSignal(currentSignalType).getNumberOfLeads();

		// complete the measurement model for the current signal type
		wmModel.setCurrentSignalType(WaveformECGLeadCalculator.completeMeasurementModel(waveform, wppModel, currentSignalType));
		// The settings below are applied to the current type set by completeMeasurementModel.
		currentSignalType = wmModel.getCurrentSignalType();
		// Looked up again, so every setting below goes to the signal type chosen by
		// completeMeasurementModel.
		wrspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(currentSignalType);

		if (imageDefinition != null) {

			if (imageDefinition.get("leadLayout") != null) { // try to take lead layout parameter from image definition
				String leadLayout = ((String) imageDefinition.get("leadLayout")).toString();

				List<String> layoutList = new ArrayList<String>();
				List<String> layouts = new ArrayList<String>();

				// The allowed layouts depend on the lead count. 12 or 15 leads use the constant
				// lists, with the median variants for median signal types. Any other count allows
				// only "N x 1"; for example, 8 leads counted above allow only "8 x 1".
				wsModel = wmModel.getSignal(currentSignalType);
				if (wsModel.getNumberOfLeads() == 12) {
				  layouts = currentSignalType.isMedian() ?
				    ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_12_MEDIAN) :
				    ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_12);
				} else if (wsModel.getNumberOfLeads() == 15) {
				  layouts = currentSignalType.isMedian() ?
				    ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_15_MEDIAN) :
				    ArrayUtils.asList(WaveformConstants.LEAD_LAYOUTS_15);
				} else {
				  layoutList.add(numberOfLeads + " x 1");
				}

				// For 12 or 15 leads, this is the only source of entries; for other counts,
				// layouts is empty and the list holds just the "N x 1" entry.
				for (String layout : layouts) layoutList.add(layout);

				// Needs an exact string match; on a mismatch, the layout already on the
				// presentation model stays in place.
				if (layoutList.contains(leadLayout)) {
					currentLeadLayout = new WaveformLeadLayoutModel(leadLayout);
					wrspModel.setCurrentLeadLayout(currentLeadLayout);

					// This must follow setCurrentLeadLayout, because updateAdditionalLeads reads
					// the layout's additional lead count.
					updateAdditionalLeads(wrspModel, wsModel);
				} else {
					logger.warn("Lead layout is misconfigured with the value '" + leadLayout + "'. Please set lead layout to an 'Integer x Integer' "
							+ "value. Lead layout is set to default value 6 x 2.");
				}
			}

			if (imageDefinition.get("compactView") != null) { // try to take compact view parameter from image definition
				boolean compactView = (Boolean) imageDefinition.get("compactView");
				wrspModel.setCompactLeadViewEnabled(compactView);
			}

			if (imageDefinition.get("cabreraView") != null) { // try to take cabrera view parameter from image definition
				boolean cabreraView = (Boolean) imageDefinition.get("cabreraView");
				wrspModel.setCabrera(cabreraView);
			}

			if (imageDefinition.get("timeScaling") != null) { // try to take time scaling parameter from image definition
				int xScaling = (Integer) imageDefinition.get("timeScaling");

				List<Integer> xScalings = new ArrayList<Integer>();
				xScalings = Arrays.asList(WaveformConstants.ECG_X_SCALING_VALUES);
				// The value must occur in ECG_X_SCALING_VALUES; the boxed value is compared with
				// equals.
				if (xScalings.contains(xScaling)) {
					wrspModel.setCurrentLeadXScaling(xScaling);
				} else {
					logger.warn("Time scaling is misconfigured with the value '" + xScaling
							+ "'. Please set time scaling to an integer value of "
							+ "10, 25 or 50. Time scaling is set to default value 25.");
				}
			}

			if (imageDefinition.get("gainFactor") != null) { // try to take gain factor parameter from image definition
				int gainFactor = (Integer) imageDefinition.get("gainFactor");

				List<Integer> gainFactors = new ArrayList<Integer>();
				gainFactors = Arrays.asList(WaveformConstants.ECG_GLOBAL_GAIN_VALUES);
				// An accepted gain is stored as a combo box model with the unit "mV".
				if (gainFactors.contains(gainFactor)) {
					IWaveformComboBoxModel gainFactorModel = new WaveformComboBoxModel();
					gainFactorModel.setComboBoxModel(gainFactor, "mV");
					wrspModel.setCurrentGlobalGain(gainFactorModel);
				} else {
					logger.warn("Gain factor is misconfigured with the value '" + gainFactor
							+ "'. Please set gain factor to an integer value of " + "5, 10, 20, 30, 40 or 50. Gain factor is set to default value 10.");
				}
			}

			if (imageDefinition.get("spacingBetweenLeads") != null) { // try to take spacing between the leads from image definition
				int ySpacing = (Integer) imageDefinition.get("spacingBetweenLeads");

				List<Integer> ySpacings = new ArrayList<Integer>();
				ySpacings = Arrays.asList(WaveformConstants.ECG_Y_SPACING_VALUES);
				// An accepted spacing is stored as a combo box model with the unit "mm".
				if (ySpacings.contains(ySpacing)) {
					IWaveformComboBoxModel ySpacingModel = new WaveformComboBoxModel();
					ySpacingModel.setComboBoxModel(ySpacing, "mm");
					wrspModel.setCurrentLeadYSpacing(ySpacingModel);
				} else {
					logger.warn("Spacing between leads is misconfigured with the value '" + ySpacing
							+ "'. Please set spacing between leads to an integer value of " + "-1, 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 or 100. "
							+ "Spacing between leads is set to default value 20.");
				}
			}

			if (imageDefinition.get("displayAutomaticDiagnosis") != null) { // try to take automatic diagnosis parameter from image definition
				boolean displayAutomaticDiagnosis = (Boolean) imageDefinition.get("displayAutomaticDiagnosis");
				// The two diagnosis flags go on the panel model, not on the signal presentation
				// model.
				wppModel.setDrawAutomaticDiagnosis(displayAutomaticDiagnosis);
			}

			if (imageDefinition.get("displayDiagnosis") != null) { // try to take display diagnosis parameter from image definition
				boolean displayDiagnosis = (Boolean) imageDefinition.get("displayDiagnosis");
				wppModel.setDrawDiagnosis(displayDiagnosis);
			}
		}

		// The grid box is computed after all settings are applied, so updateWaveform can draw
		// without newGrid on the first call.
		WaveformSheetElementsRenderer.renderGridBox(wppModel);
		return wppModel;
	}
	
	/**
	 * Uses the additional lead count of the current layout, so a layout must be set first. A count
	 * of 1 marks the lead from getLead(1) as additional, and 3 marks getLead(1), getLead(6) and
	 * getLead(10). Any other positive count marks no lead but still sets the rhythm lead count;
	 * zero or less changes nothing.
	 */
	public static void updateAdditionalLeads(IWaveformSignalPresentationModel wrspModel, IWaveformSignalModel wsModel) {
		
		int additionalLeads = wrspModel.getCurrentLeadLayout().getAdditionalLeads();

		if (additionalLeads > 0) {

			if (additionalLeads == 1) {
				IWaveformLeadModel leadModel = wsModel.getLead(1);
				IWaveformLeadPresentationModel wrlpModel =
						wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
				wrlpModel.setAdditionalLead(true);
			} else if (additionalLeads == 3) {
				IWaveformLeadModel leadModel = wsModel.getLead(1);
				IWaveformLeadPresentationModel wrlpModel =
						wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
				wrlpModel.setAdditionalLead(true);
				leadModel = wsModel.getLead(6);
				wrlpModel = wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
				wrlpModel.setAdditionalLead(true);
				leadModel = wsModel.getLead(10);
				wrlpModel = wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
				wrlpModel.setAdditionalLead(true);
			}
	
			// The rhythm lead count equals the additional lead count for every positive value,
			// e.g. 2 even though no lead was marked.
			wsModel.getWaveformSignalModelExtended().setNumberOfRhythmLeads(additionalLeads);

		}
		
	}

}
