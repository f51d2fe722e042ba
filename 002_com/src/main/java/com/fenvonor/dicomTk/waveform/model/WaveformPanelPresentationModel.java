/*
 * Holds the page geometry, grid colours, drawing switches and model references that describe how
 * one waveform panel is laid out and drawn, with a getter and setter for each setting. The
 * millimetre-to-pixel factor is derived from pixel resolution and millimetres-per-pixel, and the
 * setters for those two keep it equal to their product. The sheet-size setters cap width and
 * height. The constructor that takes an IOD builds the measurement presentation model first and
 * then a measurement model from both, falling back to an empty model on the two checked data
 * errors. clone builds a fresh instance through the setters, copying the measurement models and
 * linked panel models rather than sharing them. equals and hashCode compare settings by value but
 * leave out the IOD, the grid image and the logger.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serializable with a transient grid image, so a deserialized instance has a null gridBox until
 * setGridBox is called again. Cloneable is implemented, but clone below builds its copy through
 * the public constructor and setters.
 */
public class WaveformPanelPresentationModel implements IWaveformPanelPresentationModel, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	// Logger
	private final Logger logger; 

	// Resolution
	private int pixelResolution = 2;		
	private int mmToPixel = 4;
	/**
	 * Derived value, 2 × 4 = 8 by default. Field initializers run in declaration order, so both
	 * operands are already set here. Only setPixelResolution, setMmToPixel and setMmToPixelFactor
	 * keep it in step; any other write to the two operands would leave it stale.
	 */
	private int mmToPixelFactor = pixelResolution * mmToPixel;

	// Size information in Pixel
	private int sheetPixelWidth = 297 * 8;
	/**
	 * Defaults are 297 mm by 210 mm at the default 8 pixels per millimetre, giving 2376 by 1680
	 * pixels.
	 */
	private int sheetPixelHeight = 210 * 8;

	/**
	 * Both grid sizes stay 0 until a caller sets them; nothing in this class computes them.
	 */
	private int gridPixelWidth = 0;
	private int gridPixelHeight = 0;

	/**
	 * Stays 0 until setHeaderHeight is called; this class never derives it from drawHeader.
	 */
	private int headerHeight = 0;	

	// Size information in millimeter
	private int mmSheetBorderX = 4;
	private int mmSheetBorderY = 5;

	private int mmCalPeakWidth = 7;
	private int mmSignalGapWidth = 5;

	// Upper / lower bound for all signals
	private float minSheetPixelY = 0;
	/**
	 * The default 1680 equals the default sheet height (210 × 8), but the field is independent:
	 * setSheetPixelHeight does not update it, and neither bound is checked against the other.
	 */
	private float maxSheetPixelY = 1680;

	// Resampling factor
	private float resamplingFactor = 1.0f;

	// Color information
	private Color backgroundColor = WaveformConstants.BACKGROUND_COLOR;
	/**
	 * Initial colours come from WaveformConstants. clone copies gridColorMM into a new Color and
	 * passes the other colours on as they are.
	 */
	private Color gridColorMM = WaveformConstants.GRID_COLOR_MM;
	private Color gridColor5MM = WaveformConstants.GRID_COLOR_5MM;
	private Color gridColorCM = WaveformConstants.GRID_COLOR_CM;	

	// LOCATION INFORMATION
	private Point timeIntervalBoxTL; // top left 
	/**
	 * Both corners stay null until set. clone copies each non-null corner into a new Point, so
	 * moving a corner on one model does not move it on the other.
	 */
	private Point timeIntervalBoxBR; // bottom right

	/**
	 * Stored by reference by the setter; clone gives the copy its own list of the same strings.
	 */
	private List<String> timeIntervalMetaData;

	// Location information
	private Point diagnosisBoxTLHC; // top left header/footer
	/**
	 * Null until set. Unlike the time-interval corners, clone passes these Point objects on
	 * unchanged, so both models share them.
	 */
	private Point diagnosisBoxBRHC; // bottom right header/footer

	// Grid box
	private transient BufferedImage gridBox;

	// Draw elements
	private boolean drawPaperBorder = true;
	private boolean drawHeader = true;
	private boolean drawMillimeterGrid = true;
	private boolean draw5MillimeterGrid = true;
	private boolean drawCentimeterGrid = true;
	/**
	 * Footer drawing is the only drawing switch that starts off false; every other flag defaults
	 * to true.
	 */
	private boolean drawFooter = false;
	private boolean drawAutomaticDiagnosis = true;
	private boolean drawDiagnosis = true;
	private boolean drawSpikes = true;

	// applyToAllWaveforms
	private boolean applyToAllWaveforms = true;

	// Linked Waveforms
	private boolean hasLinkedWaveforms = false;
	/**
	 * Plain flags. They are not derived from the linked model list, so callers must keep them
	 * consistent with it.
	 */
	private boolean hasLinkedWaveformsVisible = false;

	// EcgIOD
	private WaveformEcgIOD waveformIOD;

	// Print model
	private WaveformPrintModel waveformPrintModel;

	// Waveform Measurement Model
	private IWaveformMeasurementModel waveformMeasurementModel;

	// Waveform Measurement Presentation Model
	private IWaveformMeasurementPresentationModel waveformMeasurementPresentationModel;

	// Linked PresentationModels for Multiwaveform
	private ArrayList<IWaveformPanelPresentationModel> linkedWaveformPanelPresentationModels = new ArrayList<IWaveformPanelPresentationModel>();


	/**
	 * Builds a model without an IOD and with empty measurement and measurement presentation
	 * models. clone uses this constructor and then overwrites those models.
	 */
	public WaveformPanelPresentationModel() {
		logger = LoggerFactory.getInstance("jx.gui.waveform");
		waveformMeasurementPresentationModel = new WaveformMeasurementPresentationModel();
		waveformMeasurementModel = new WaveformMeasurementModel();
	}


	/**
	 * The presentation model is built first so it can be passed to the measurement model. If that
	 * constructor throws, the error is logged and an empty measurement model is used instead.
	 */
	public WaveformPanelPresentationModel(WaveformEcgIOD waveformIOD) {
		logger = LoggerFactory.getInstance("jx.gui.waveform");
		// Stored before the try block, so the IOD is kept even when building the measurement model
		// fails.
		this.waveformIOD = waveformIOD;		

		try {
			waveformMeasurementPresentationModel = new WaveformMeasurementPresentationModel();
			waveformMeasurementModel = new WaveformMeasurementModel(waveformIOD, waveformMeasurementPresentationModel);
		} catch (InvalidDataException e) {
			logger.error("Invalid dicom data when creating waveform measurement model: " + e, e);
		} catch (SopClassUidNotSupportedException e) {
			logger.error("SOP class UID not supported when creating waveform measurement model: " + e, e);
		}
		// Only InvalidDataException and SopClassUidNotSupportedException reach this fallback. Any
		// other exception from either constructor propagates to the caller.
		if (waveformMeasurementModel == null) {
			waveformMeasurementModel = new WaveformMeasurementModel();
		}
	}

	@Override
	public int getPixelResolution() {
		return pixelResolution;
	}

	@Override
	public int getMmToPixel() {
		return mmToPixel;
	}

	@Override
	public int getMmToPixelFactor() {
		// Returns the cached product. It is kept current by the two setters below, not computed on
		// each call.
		return mmToPixelFactor;
	}

	@Override
	public int getSheetPixelWidth() {
		return sheetPixelWidth;
	}

	@Override
	public int getSheetPixelHeight() {
		return sheetPixelHeight;
	}

	@Override
	public int getGridPixelWidth() {
		return gridPixelWidth;
	}

	@Override
	public int getGridPixelHeight() {
		return gridPixelHeight;
	}

	@Override
	public int getHeaderHeight() {
		return headerHeight;
	}

	@Override
	public int getMmSheetBorderX() {
		return mmSheetBorderX;
	}

	@Override
	public int getMmSheetBorderY() {
		return mmSheetBorderY;
	}

	@Override
	public int getMmCalPeakWidth() {
		return mmCalPeakWidth;
	}

	@Override
	public int getMmSignalGapWidth() {
		return mmSignalGapWidth;
	}

	@Override
	public float getMinSheetPixelY() {
		return minSheetPixelY;
	}

	@Override
	public float getMaxSheetPixelY() {
		return maxSheetPixelY;
	}

	@Override
	public float getResamplingFactor() {
		return resamplingFactor;
	}

	@Override
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public Color getGridColorMM() {
		return gridColorMM;
	}

	@Override
	public Color getGridColor5MM() {
		return gridColor5MM;
	}

	@Override
	public Color getGridColorCM() {
		return gridColorCM;
	}

	@Override
	public Point getTimeIntervalBoxTL() {
		return timeIntervalBoxTL;
	}

	@Override
	public Point getTimeIntervalBoxBR() {
		return timeIntervalBoxBR;
	}

	@Override
	public List<String> getTimeIntervalMetaData() {
		return timeIntervalMetaData;
	}

	@Override
	public Point getDiagnosisBoxTLHC() {
		return diagnosisBoxTLHC;
	}

	@Override
	public Point getDiagnosisBoxBRHC() {
		return diagnosisBoxBRHC;
	}

	@Override
	public BufferedImage getGridBox() {
		return gridBox;
	}

	@Override
	public WaveformEcgIOD getWaveformIOD() {
		return waveformIOD;
	}

	@Override
	public WaveformPrintModel getWaveformPrintModel() {
		return waveformPrintModel;
	}

	@Override
	public IWaveformMeasurementModel getWaveformMeasurementData() {
		return waveformMeasurementModel;
	}

	@Override
	public boolean isDrawPaperBorder() {
		return drawPaperBorder;
	}

	@Override
	public boolean isDrawHeader() {
		return drawHeader;
	}

	@Override
	public boolean isDrawSpikes() {
		return drawSpikes;
	}

	@Override
	public boolean isDrawMillimeterGrid() {
		return drawMillimeterGrid;
	}

	@Override
	public boolean isDraw5MillimeterGrid() {
		return draw5MillimeterGrid;
	}

	@Override
	public boolean isDrawCentimeterGrid() {
		return drawCentimeterGrid;
	}

	@Override
	public boolean isDrawFooter() {
		return drawFooter;
	}

	@Override
	public boolean isDrawAutomaticDiagnosis() {
		return drawAutomaticDiagnosis;
	}

	@Override
	public boolean isDrawDiagnosis() {
		return drawDiagnosis;
	}

	@Override
	public boolean isApplyToAllWaveforms() {
		return applyToAllWaveforms;
	}

	@Override
	public boolean hasLinkedWaveforms() {
		return hasLinkedWaveforms;
	}

	@Override
	public void setHasLinkedWaveforms(boolean hasLinkedWaveforms) {
		this.hasLinkedWaveforms = hasLinkedWaveforms;
	}

	@Override
	public boolean hasLinkedWaveformsVisible() {
		return hasLinkedWaveformsVisible;
	}

	@Override
	public void setHasLinkedWaveformsVisible(boolean hasLinkedWaveformsVisible) {
		this.hasLinkedWaveformsVisible = hasLinkedWaveformsVisible;
	}

	/**
	 * Recomputes the factor after storing the value; for example, resolution 3 with the default
	 * mmToPixel 4 gives 12.
	 */
	@Override
	public void setPixelResolution(int pixelResolution) {
		this.pixelResolution = pixelResolution;
		setMmToPixelFactor();
	}

	/**
	 * Also refreshes the factor; for example, 5 with the default resolution 2 gives 10.
	 */
	@Override
	public void setMmToPixel(int mmToPixel) {
		this.mmToPixel = mmToPixel;
		setMmToPixelFactor();
	}

	/**
	 * Public and takes no argument. It recomputes the factor from the current fields, so calling
	 * it again without changing them gives the same value.
	 */
	@Override
	public void setMmToPixelFactor() {
		this.mmToPixelFactor = mmToPixel * pixelResolution;
	}

	/**
	 * Neither vertical bound is validated, and nothing stops the minimum from exceeding the
	 * maximum.
	 */
	@Override
	public void setMinSheetPixelY(float minSheetPixelY) {
		this.minSheetPixelY = minSheetPixelY;
	}

	@Override
	public void setMaxSheetPixelY(float maxSheetPixelY) {
		this.maxSheetPixelY = maxSheetPixelY;
	}

	/**
	 * Caps the width at 20000 only; zero and negative values are stored unchanged. For example,
	 * 25000 becomes 20000 and 2376 stays 2376.
	 */
	@Override
	public void setSheetPixelWidth(int sheetPixelWidth) {
		if (sheetPixelWidth > 20000) {
			this.sheetPixelWidth = 20000;
		} else {
			this.sheetPixelWidth = sheetPixelWidth;
		}		
	}

	/**
	 * Caps the height at 10000 only; for example, 12000 becomes 10000 and 1680 is kept. Zero and
	 * negative values pass through.
	 */
	@Override
	public void setSheetPixelHeight(int sheetPixelHeight) {
		if (sheetPixelHeight > 10000) {
			this.sheetPixelHeight = 10000;
		} else {
			this.sheetPixelHeight = sheetPixelHeight;
		}
	}

	@Override
	public void setGridPixelWidth(int gridPixelWidth) {
		this.gridPixelWidth = gridPixelWidth;
	}

	@Override
	public void setGridPixelHeight(int gridPixelHeight) {
		this.gridPixelHeight = gridPixelHeight;	
	}

	@Override
	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;	
	}

	@Override
	public void setMmSheetBorderX(int mmSheetBorderX) {
		this.mmSheetBorderX = mmSheetBorderX;
	}

	@Override
	public void setMmSheetBorderY(int mmSheetBorderY) {
		this.mmSheetBorderY = mmSheetBorderY;
	}

	@Override
	public void setMmCalPeakWidth(int mmCalPeakWidth) {
		this.mmCalPeakWidth = mmCalPeakWidth;
	}

	@Override
	public void setMmSignalGapWidth(int mmSignalGapWidth) {
		this.mmSignalGapWidth = mmSignalGapWidth;
	}

	@Override
	public void setResamplingFactor(float resamplingFactor) {
		this.resamplingFactor = resamplingFactor;		
	}

	@Override
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void setGridColorMM(Color gridColorMM) {
		this.gridColorMM = gridColorMM;
	}

	@Override
	public void setGridColor5MM(Color gridColor5MM) {
		this.gridColor5MM = gridColor5MM;
	}

	@Override
	public void setGridColorCM(Color gridColorCM) {
		this.gridColorCM = gridColorCM;
	}

	@Override
	public void setDrawPaperBorder(boolean drawPaperBorder) {
		this.drawPaperBorder = drawPaperBorder;
	}

	@Override
	public void setDrawHeader(boolean drawHeader) {
		this.drawHeader = drawHeader;
	}

	@Override
	public void setDrawSpikes(boolean drawSpikes) {
		this.drawSpikes = drawSpikes;
	}

	@Override
	public void setDrawMillimeterGrid(boolean drawMillimeterGrid) {
		this.drawMillimeterGrid = drawMillimeterGrid;
	}

	@Override
	public void setDraw5MillimeterGrid(boolean draw5MillimeterGrid) {
		this.draw5MillimeterGrid = draw5MillimeterGrid;
	}

	@Override
	public void setDrawCentimeterGrid(boolean drawCentimeterGrid) {
		this.drawCentimeterGrid = drawCentimeterGrid;
	}

	@Override
	public void setDrawFooter(boolean drawFooter) {
		this.drawFooter = drawFooter;
	}

	@Override
	public void setDrawAutomaticDiagnosis(boolean drawAutomaticDiagnosis) {
		this.drawAutomaticDiagnosis = drawAutomaticDiagnosis;
	}

	@Override
	public void setDrawDiagnosis(boolean drawDiagnosis) {
		this.drawDiagnosis = drawDiagnosis;
	}

	@Override
	public void setApplyToAllWaveforms(boolean applyToAllWaveforms) {
		this.applyToAllWaveforms = applyToAllWaveforms;
	}

	@Override
	public void setTimeIntervalBoxTL(Point timeIntervalBoxTL) {
		this.timeIntervalBoxTL = timeIntervalBoxTL;
	}

	@Override
	public void setTimeIntervalBoxBR(Point timeIntervalBoxBR) {
		this.timeIntervalBoxBR = timeIntervalBoxBR;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up in this model and in
	 * its hashCode and equals.
	 */
	@Override
	public void setTimeIntervalMetaData(List<String> timeIntervalMetaData) {
		this.timeIntervalMetaData = timeIntervalMetaData;
	}

	@Override
	public void setDiagnosisBoxTLHC(Point diagnosisBoxTLHC) {
		this.diagnosisBoxTLHC = diagnosisBoxTLHC;
	}

	@Override
	public void setDiagnosisBoxBRHC(Point diagnosisBoxBRHC) {
		this.diagnosisBoxBRHC = diagnosisBoxBRHC;
	}

	/**
	 * The image is kept by reference, and clone hands the same image to the copy.
	 */
	@Override
	public void setGridBox(BufferedImage gridBox) {
		this.gridBox = gridBox;
	}

	@Override
	public void setWaveformIOD(WaveformEcgIOD waveformIOD) {		
		this.waveformIOD = waveformIOD;		
	}

	@Override
	public void setWaveformPrintModel(WaveformPrintModel waveformPrintModel) {
		this.waveformPrintModel = waveformPrintModel;
	}

	/**
	 * Replaces the model returned by getWaveformMeasurementData. A null model makes isDrawBaseline
	 * return false and makes clone fail with a NullPointerException when it calls clone on the
	 * model.
	 */
	@Override
	public void setWaveformMeasurementData(IWaveformMeasurementModel wmModel) {
		this.waveformMeasurementModel = wmModel;		
	}

	@Override
	public IWaveformMeasurementPresentationModel getWaveformMeasurementPresentationModel() {
		return waveformMeasurementPresentationModel;
	}

	@Override
	public void setWaveformMeasurementPresentationModel(
			IWaveformMeasurementPresentationModel model) {
		this.waveformMeasurementPresentationModel = model;		
	}

	/**
	 * Returns the live list, so adding or removing entries through it changes this model directly,
	 * without cloning.
	 */
	@Override
	public ArrayList<IWaveformPanelPresentationModel> getLinkedWaveformPanelPresentationModels() {
		return linkedWaveformPanelPresentationModels;
	}

	@Override
	public void setLinkedWaveformPanelPresentationModels(
			ArrayList<IWaveformPanelPresentationModel> linkedModels) {
		// Stores clones of the given models, not the models themselves, so later changes to the
		// caller's objects do not reach this list. The given list is copied first, so passing back
		// the list from the getter also works. A null argument throws before the list is cleared.
		ArrayList<IWaveformPanelPresentationModel> source = new ArrayList<IWaveformPanelPresentationModel>(linkedModels);
		linkedWaveformPanelPresentationModels.clear();
		for (IWaveformPanelPresentationModel model : source) { 
			// Each element's own clone is stored. A null element throws a NullPointerException
			// after the list has been cleared, leaving only the clones added before it.
			linkedWaveformPanelPresentationModels.add((IWaveformPanelPresentationModel) model.clone());
		}
	}

	/**
	 * Looks up the current signal type in the presentation model's signal map and asks that signal
	 * whether baseline drawing is enabled. Any exception gives false, including the
	 * NullPointerException raised when the map has no entry for the type or either model is null.
	 */
	@Override
	public boolean isDrawBaseline() {
		try {
			IWaveformSignalTypesModel signalType = waveformMeasurementModel.getCurrentSignalType();
			IWaveformSignalPresentationModel signal = 
					waveformMeasurementPresentationModel.getSignalPresentationModelMap().get(signalType);
			return signal.isDrawBaselineEnabled();		
		} catch (Exception e) {
			return false;
		}
	}	

	@Override
	public Object clone() {
		try {
			super.clone();

			// The copy starts from the no-arg constructor, so it gets its own logger and fresh
			// measurement models, which are replaced further down.
			IWaveformPanelPresentationModel clone = new WaveformPanelPresentationModel();

			clone.setPixelResolution(pixelResolution);	
			clone.setMmToPixel(mmToPixel);
			// The factor is recomputed from the two copied values rather than copied. This gives
			// the same number, because every setter keeps it equal to their product.
			clone.setMmToPixelFactor();				

			// The caps in these setters cannot change the copied values, since the source values
			// already passed the same caps or are defaults below them.
			clone.setSheetPixelWidth(sheetPixelWidth);
			clone.setSheetPixelHeight(sheetPixelHeight);

			clone.setGridPixelWidth(gridPixelWidth);
			clone.setGridPixelHeight(gridPixelHeight);	

			clone.setHeaderHeight(headerHeight);

			clone.setMmSheetBorderX(mmSheetBorderX);
			clone.setMmSheetBorderY(mmSheetBorderY);
			clone.setMmCalPeakWidth(mmCalPeakWidth);
			clone.setMmSignalGapWidth(mmSignalGapWidth);	

			clone.setMinSheetPixelY(minSheetPixelY);
			clone.setMaxSheetPixelY(maxSheetPixelY);

			clone.setResamplingFactor(resamplingFactor);

			clone.setBackgroundColor(backgroundColor);
			// gridColorMM is copied with its alpha. The other colours are shared, which is
			// harmless because Color is immutable.
			clone.setGridColorMM(new Color(gridColorMM.getRGB(), true));
			clone.setGridColor5MM(gridColor5MM);
			clone.setGridColorCM(gridColorCM);

			// The diagnosis corner points are shared with the copy, not duplicated.
			clone.setDiagnosisBoxTLHC(diagnosisBoxTLHC);
			clone.setDiagnosisBoxBRHC(diagnosisBoxBRHC);			

			// The grid image is shared, so drawing into it affects both models.
			clone.setGridBox(gridBox);

			clone.setDrawPaperBorder(drawPaperBorder);
			clone.setDrawHeader(drawHeader);
			clone.setDrawMillimeterGrid(drawMillimeterGrid);
			clone.setDraw5MillimeterGrid(draw5MillimeterGrid);
			clone.setDrawCentimeterGrid(drawCentimeterGrid);
			clone.setDrawFooter(drawFooter);		
			clone.setDrawAutomaticDiagnosis(drawAutomaticDiagnosis);
			clone.setDrawDiagnosis(drawDiagnosis);
			clone.setDrawSpikes(drawSpikes);

			clone.setApplyToAllWaveforms(applyToAllWaveforms);

			// The IOD and the print model are shared.
			clone.setWaveformIOD(waveformIOD);
			clone.setWaveformPrintModel(waveformPrintModel);

			// Both measurement models are cloned, so changes to the copy's measurements do not
			// reach the original. A null model here throws a NullPointerException, which the catch
			// below does not handle.
			clone.setWaveformMeasurementData((IWaveformMeasurementModel) waveformMeasurementModel.clone());
			clone.setWaveformMeasurementPresentationModel(waveformMeasurementPresentationModel.clone());
			// ArrayList.clone copies the list shallowly, and the setter then clones every element
			// into the copy's own list. The result is that the copy holds fresh clones of each
			// linked model.
			clone.setLinkedWaveformPanelPresentationModels((ArrayList<IWaveformPanelPresentationModel>) linkedWaveformPanelPresentationModels.clone());
			clone.setHasLinkedWaveforms(hasLinkedWaveforms);
			clone.setHasLinkedWaveformsVisible(hasLinkedWaveformsVisible);

			// A null corner is left unset, so the copy keeps its default of null.
			if (timeIntervalBoxBR != null) {
				clone.setTimeIntervalBoxBR(new Point(timeIntervalBoxBR.x, timeIntervalBoxBR.y));
			}
			if (timeIntervalBoxTL != null) {
				clone.setTimeIntervalBoxTL(new Point(timeIntervalBoxTL.x, timeIntervalBoxTL.y));
			}

			if (timeIntervalMetaData != null) {
				// Collecting the stream gives the copy a new list of the same strings, so adding
				// or removing entries on one model does not affect the other.
				clone.setTimeIntervalMetaData(timeIntervalMetaData.stream().collect(Collectors.toList()));
			}

			return clone;
		} catch (CloneNotSupportedException e) {
			logger.error("Cloning of data model class not supported.", e);
			return null;
		}
	}


	/**
	 * Combines the same fields that equals compares, each step computing 31 × result + field hash.
	 * Booleans contribute 1231 or 1237 and floats contribute their bit patterns. The linked-model
	 * list contributes its elements' hashes, and every field is mutable, so the hash changes
	 * whenever a setting changes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (applyToAllWaveforms ? 1231 : 1237);
		result = prime * result
				+ ((backgroundColor == null) ? 0 : backgroundColor.hashCode());
		result = prime
				* result
				+ ((diagnosisBoxBRHC == null) ? 0 : diagnosisBoxBRHC.hashCode());
		result = prime
				* result
				+ ((diagnosisBoxTLHC == null) ? 0 : diagnosisBoxTLHC.hashCode());
		result = prime * result + (draw5MillimeterGrid ? 1231 : 1237);
		result = prime * result + (drawAutomaticDiagnosis ? 1231 : 1237);
		result = prime * result + (drawCentimeterGrid ? 1231 : 1237);
		result = prime * result + (drawDiagnosis ? 1231 : 1237);
		result = prime * result + (drawFooter ? 1231 : 1237);
		result = prime * result + (drawHeader ? 1231 : 1237);
		result = prime * result + (drawMillimeterGrid ? 1231 : 1237);
		result = prime * result + (drawPaperBorder ? 1231 : 1237);
		result = prime * result + (drawSpikes ? 1231 : 1237);
		result = prime * result
				+ ((gridColor5MM == null) ? 0 : gridColor5MM.hashCode());
		result = prime * result
				+ ((gridColorCM == null) ? 0 : gridColorCM.hashCode());
		result = prime * result
				+ ((gridColorMM == null) ? 0 : gridColorMM.hashCode());
		result = prime * result + gridPixelHeight;
		result = prime * result + gridPixelWidth;
		result = prime * result + (hasLinkedWaveforms ? 1231 : 1237);
		result = prime * result + (hasLinkedWaveformsVisible ? 1231 : 1237);
		result = prime * result + headerHeight;
		result = prime
				* result
				+ ((linkedWaveformPanelPresentationModels == null) ? 0
						: linkedWaveformPanelPresentationModels.hashCode());
		result = prime * result + Float.floatToIntBits(maxSheetPixelY);
		result = prime * result + Float.floatToIntBits(minSheetPixelY);
		result = prime * result + mmCalPeakWidth;
		result = prime * result + mmSheetBorderX;
		result = prime * result + mmSheetBorderY;
		result = prime * result + mmSignalGapWidth;
		result = prime * result + mmToPixel;
		result = prime * result + mmToPixelFactor;
		result = prime * result + pixelResolution;
		result = prime * result + Float.floatToIntBits(resamplingFactor);
		result = prime * result + sheetPixelHeight;
		result = prime * result + sheetPixelWidth;
		result = prime * result
				+ ((timeIntervalBoxBR == null) ? 0 : timeIntervalBoxBR.hashCode());
		result = prime * result
				+ ((timeIntervalBoxTL == null) ? 0 : timeIntervalBoxTL.hashCode());
		result = prime
				* result
				+ ((timeIntervalMetaData == null) ? 0 : timeIntervalMetaData
						.hashCode());
		result = prime
				* result
				+ ((waveformMeasurementModel == null) ? 0 : waveformMeasurementModel
						.hashCode());
		result = prime
				* result
				+ ((waveformMeasurementPresentationModel == null) ? 0
						: waveformMeasurementPresentationModel.hashCode());
		result = prime * result
				+ ((waveformPrintModel == null) ? 0 : waveformPrintModel.hashCode());
		return result;
	}



	/**
	 * Requires exactly the same runtime class, so an instance of a subclass is never equal to an
	 * instance of this class. The IOD, the grid image and the logger are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WaveformPanelPresentationModel other = (WaveformPanelPresentationModel) obj;
		if (applyToAllWaveforms != other.applyToAllWaveforms)
			return false;
		if (backgroundColor == null) {
			if (other.backgroundColor != null)
				return false;
		} else if (!backgroundColor.equals(other.backgroundColor))
			return false;
		if (diagnosisBoxBRHC == null) {
			if (other.diagnosisBoxBRHC != null)
				return false;
		} else if (!diagnosisBoxBRHC.equals(other.diagnosisBoxBRHC))
			return false;
		if (diagnosisBoxTLHC == null) {
			if (other.diagnosisBoxTLHC != null)
				return false;
		} else if (!diagnosisBoxTLHC.equals(other.diagnosisBoxTLHC))
			return false;
		if (draw5MillimeterGrid != other.draw5MillimeterGrid)
			return false;
		if (drawAutomaticDiagnosis != other.drawAutomaticDiagnosis)
			return false;
		if (drawCentimeterGrid != other.drawCentimeterGrid)
			return false;
		if (drawDiagnosis != other.drawDiagnosis)
			return false;
		if (drawFooter != other.drawFooter)
			return false;
		if (drawHeader != other.drawHeader)
			return false;
		if (drawMillimeterGrid != other.drawMillimeterGrid)
			return false;
		if (drawPaperBorder != other.drawPaperBorder)
			return false;
		if (drawSpikes != other.drawSpikes)
			return false;
		if (gridColor5MM == null) {
			if (other.gridColor5MM != null)
				return false;
		} else if (!gridColor5MM.equals(other.gridColor5MM))
			return false;
		if (gridColorCM == null) {
			if (other.gridColorCM != null)
				return false;
		} else if (!gridColorCM.equals(other.gridColorCM))
			return false;
		if (gridColorMM == null) {
			if (other.gridColorMM != null)
				return false;
		} else if (!gridColorMM.equals(other.gridColorMM))
			return false;
		if (gridPixelHeight != other.gridPixelHeight)
			return false;
		if (gridPixelWidth != other.gridPixelWidth)
			return false;
		if (hasLinkedWaveforms != other.hasLinkedWaveforms)
			return false;
		if (hasLinkedWaveformsVisible != other.hasLinkedWaveformsVisible)
			return false;
		if (headerHeight != other.headerHeight)
			return false;
		if (linkedWaveformPanelPresentationModels == null) {
			if (other.linkedWaveformPanelPresentationModels != null)
				return false;
		} else if (!linkedWaveformPanelPresentationModels
				.equals(other.linkedWaveformPanelPresentationModels))
			return false;
		// Float comparison uses bit patterns, so two NaN bounds count as equal while 0.0f and
		// -0.0f do not, consistent with hashCode.
		if (Float.floatToIntBits(maxSheetPixelY) != Float
				.floatToIntBits(other.maxSheetPixelY))
			return false;
		if (Float.floatToIntBits(minSheetPixelY) != Float
				.floatToIntBits(other.minSheetPixelY))
			return false;
		if (mmCalPeakWidth != other.mmCalPeakWidth)
			return false;
		if (mmSheetBorderX != other.mmSheetBorderX)
			return false;
		if (mmSheetBorderY != other.mmSheetBorderY)
			return false;
		if (mmSignalGapWidth != other.mmSignalGapWidth)
			return false;
		if (mmToPixel != other.mmToPixel)
			return false;
		if (mmToPixelFactor != other.mmToPixelFactor)
			return false;
		if (pixelResolution != other.pixelResolution)
			return false;
		if (Float.floatToIntBits(resamplingFactor) != Float
				.floatToIntBits(other.resamplingFactor))
			return false;
		if (sheetPixelHeight != other.sheetPixelHeight)
			return false;
		if (sheetPixelWidth != other.sheetPixelWidth)
			return false;
		if (timeIntervalBoxBR == null) {
			if (other.timeIntervalBoxBR != null)
				return false;
		} else if (!timeIntervalBoxBR.equals(other.timeIntervalBoxBR))
			return false;
		if (timeIntervalBoxTL == null) {
			if (other.timeIntervalBoxTL != null)
				return false;
		} else if (!timeIntervalBoxTL.equals(other.timeIntervalBoxTL))
			return false;
		if (timeIntervalMetaData == null) {
			if (other.timeIntervalMetaData != null)
				return false;
		} else if (!timeIntervalMetaData.equals(other.timeIntervalMetaData))
			return false;
		// The measurement models, the presentation model and the linked models count as equal only
		// when their own equals methods say so; with reference equality, a clone would differ from
		// its original here.
		if (waveformMeasurementModel == null) {
			if (other.waveformMeasurementModel != null)
				return false;
		} else if (!waveformMeasurementModel.equals(other.waveformMeasurementModel))
			return false;
		if (waveformMeasurementPresentationModel == null) {
			if (other.waveformMeasurementPresentationModel != null)
				return false;
		} else if (!waveformMeasurementPresentationModel
				.equals(other.waveformMeasurementPresentationModel))
			return false;
		if (waveformPrintModel == null) {
			if (other.waveformPrintModel != null)
				return false;
		} else if (!waveformPrintModel.equals(other.waveformPrintModel))
			return false;
		return true;
	}	
}
