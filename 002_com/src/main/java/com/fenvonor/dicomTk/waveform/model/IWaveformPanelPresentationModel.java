/*
 * Declares the contract for the presentation model behind one waveform panel. It covers sheet and
 * grid geometry in pixels and millimetres, background and grid colours, and a boolean switch for
 * each drawable part. It also holds the corner points of the time interval and diagnosis boxes. It
 * references the ECG IOD, the print model, the measurement data and the measurement presentation
 * model. A panel model can also hold a list of other panel models of this same type, plus two
 * flags about them. Only signatures are declared here, so ranges, defaults and derived values live
 * in the implementing class.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface for the waveform panel presentation data model.
 * 
 */
public interface IWaveformPanelPresentationModel {
	
	/**
	 * Interface fields are implicitly public, static and final, so this string is one shared
	 * constant that every implementation and caller can use without an instance.
	 */
	String PROP_WAVEFORMPANELPRESENTATIONMODEL = "WaveformPanelPresentationModel";

	/**
	 * Getter for pixelResolution.
	 * 
	 * @return pixelResolution
	 */
	public abstract int getPixelResolution();

	/**
	 * Getter for waveformMeasurementPresentationModel.
	 *
	 * @return waveformMeasurementPresentationModel
	 */
	public abstract IWaveformMeasurementPresentationModel getWaveformMeasurementPresentationModel();
	
	/**
	 * Setter for waveformMeasurementPresentationModel.
	 * 
	 * @param waveformMeasurementPresentationModel
	 */
	public abstract void setWaveformMeasurementPresentationModel(IWaveformMeasurementPresentationModel waveformMeasurementPresentationModel);
	
	public abstract int getMmToPixel();
	
	public abstract int getMmToPixelFactor();
	
	public abstract int getSheetPixelWidth();
	
	public abstract int getSheetPixelHeight();
	
	public abstract int getGridPixelWidth();
	
	public abstract int getGridPixelHeight();
	
	public abstract int getHeaderHeight();
	
	public abstract int getMmSheetBorderX();
	
	public abstract int getMmSheetBorderY();
	
	public abstract int getMmCalPeakWidth();
	
	public abstract int getMmSignalGapWidth();
	
	/**
	 * The vertical sheet bounds are floats while the other sheet dimensions are ints, so
	 * fractional pixel positions can be kept for these two.
	 */
	public abstract float getMinSheetPixelY();
	
	public abstract float getMaxSheetPixelY();
	
	public abstract float getResamplingFactor();
	
	public abstract Color getBackgroundColor();
	
	public abstract Color getGridColorMM();
	
	public abstract Color getGridColor5MM();
	
	public abstract Color getGridColorCM();
	
	/**
	 * The time interval box and the diagnosis box are each given as a pair of Points, one per
	 * corner, with matching setters further down.
	 */
	public abstract Point getTimeIntervalBoxTL();
	
	public abstract Point getTimeIntervalBoxBR();
	
	public abstract List<String> getTimeIntervalMetaData();
	
	public abstract Point getDiagnosisBoxTLHC();
	
	public abstract Point getDiagnosisBoxBRHC();
	
	/**
	 * The grid is held as a ready image, and setGridBox replaces it as a whole.
	 */
	public abstract BufferedImage getGridBox();

	public abstract WaveformEcgIOD getWaveformIOD();
	
	public abstract WaveformPrintModel getWaveformPrintModel();

	public abstract IWaveformMeasurementModel getWaveformMeasurementData();

	public abstract boolean isDrawPaperBorder();
	
	public abstract boolean isDrawHeader();

	public abstract boolean isDrawSpikes();
	
	public abstract boolean isDrawMillimeterGrid();
	
	public abstract boolean isDraw5MillimeterGrid();
	
	public abstract boolean isDrawCentimeterGrid();
	
	public abstract boolean isDrawFooter();
	
	public abstract boolean isDrawAutomaticDiagnosis();
	
	public abstract boolean isDrawDiagnosis();

	public abstract boolean isApplyToAllWaveforms();

	public abstract void setPixelResolution(int pixelResolution);

	public abstract void setMmToPixel(int mmToPixel);
	
	/**
	 * Unlike the other setters this takes no parameter, so the value later returned by
	 * getMmToPixelFactor is computed by the implementation from state it already holds rather than
	 * supplied by the caller.
	 */
	public abstract void setMmToPixelFactor();
	
	public abstract void setMinSheetPixelY(float minSheetPixelY);
	
	public abstract void setMaxSheetPixelY(float maxSheetPixelY);
	
	public abstract void setSheetPixelWidth(int sheetPixelWidth);
	
	public abstract void setSheetPixelHeight(int sheetPixelHeight);
	
	public abstract void setGridPixelWidth(int gridPixelWidth);
	
	public abstract void setGridPixelHeight(int gridPixelHeight);
	
	public abstract void setHeaderHeight(int headerHeight);
	
	public abstract void setMmSheetBorderX(int mmSheetBorderX);

	public abstract void setMmSheetBorderY(int mmSheetBorderY);
	
	public abstract void setMmCalPeakWidth(int mmCalPeakWidth);
	
	public abstract void setMmSignalGapWidth(int mmSignalGapWidth);
	
	public abstract void setResamplingFactor(float resamplingFactor);
	
	public abstract void setBackgroundColor(Color backgroundColor);
	
	public abstract void setGridColorMM(Color gridColorMM);
	
	public abstract void setGridColor5MM(Color gridColor5MM);

	public abstract void setGridColorCM(Color gridColorCM);
	
	public abstract void setDrawPaperBorder(boolean drawPaperBorder);
	
	public abstract void setDrawHeader(boolean drawHeader);

	public abstract void setDrawSpikes(boolean drawSpikes);
	
	public abstract void setDrawMillimeterGrid(boolean drawMillimeterGrid);
	
	public abstract void setDraw5MillimeterGrid(boolean draw5MillimeterGrid);
	
	public abstract void setDrawCentimeterGrid(boolean drawCentimeterGrid);
	
	public abstract void setDrawFooter(boolean drawFooter);
	
	public abstract void setDrawAutomaticDiagnosis(boolean drawAutomaticDiagnosis);
	
	public abstract void setDrawDiagnosis(boolean drawDiagnosis);

	public abstract void setApplyToAllWaveforms(boolean applyToAllWaveforms);
	
	public abstract void setTimeIntervalBoxTL(Point timeIntervalBoxTL);
	
	public abstract void setTimeIntervalBoxBR(Point timeIntervalBoxBR);
	
	public abstract void setTimeIntervalMetaData(List<String> timeIntervalMetaData);
	
	public abstract void setDiagnosisBoxTLHC(Point diagnosisBoxTLHC);
	
	public abstract void setDiagnosisBoxBRHC(Point diagnosisBoxBRHC);
	
	public abstract void setGridBox(BufferedImage gridBox);
	
	public abstract void setWaveformIOD(WaveformEcgIOD waveformIOD);
	
	public abstract void setWaveformPrintModel(WaveformPrintModel waveformPrintModel);

	/**
	 * Counterpart of getWaveformMeasurementData, taking the same IWaveformMeasurementModel type
	 * that the getter returns.
	 */
	public abstract void setWaveformMeasurementData(
			IWaveformMeasurementModel presentedSignals);
	
	/**
	 * The two linked-waveform flags and the linked model list are declared as independent members,
	 * so nothing in this contract updates one when another changes.
	 */
	public abstract boolean hasLinkedWaveforms();

	public abstract void setHasLinkedWaveforms(boolean hasLinkedWaveforms);

	public abstract boolean hasLinkedWaveformsVisible();

	public abstract void setHasLinkedWaveformsVisible(boolean hasLinkedWaveformsVisible);
	
	/**
	 * The list elements are of this same interface type, so one panel model can refer to others,
	 * and a concrete ArrayList is exchanged rather than a List.
	 */
	public abstract ArrayList<IWaveformPanelPresentationModel> getLinkedWaveformPanelPresentationModels();
	
	public abstract void setLinkedWaveformPanelPresentationModels(ArrayList<IWaveformPanelPresentationModel> linkedWaveformPanelPresentationModels);

	/**
	 * Returns Object and declares no checked exception, so callers cast the result themselves.
	 */
	public abstract Object clone();

	/**
	 * No setter for this flag is declared in this interface.
	 */
	public abstract boolean isDrawBaseline();
}
