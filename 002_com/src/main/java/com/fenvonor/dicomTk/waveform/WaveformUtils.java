package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.IWaveformComboBoxModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadLayoutModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.model.ItemLabel;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.LeadLayout2;
import com.fenvonor.dicomTk.waveform.model.MeasureSettingImpl;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.model.ViewInfo;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.model.WaveformComboBoxModel;
import com.fenvonor.dicomTk.waveform.model.WaveformLeadLayoutModel;
import com.fenvonor.dicomTk.waveform.model.WaveformLeadTableModelData;
import com.fenvonor.dicomTk.waveform.model.WaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class WaveformUtils implements WaveformResources, WaveformConstants {
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	public static float convertToMillivolts(String[] unit) {
		float millivolts = 1.0f;
		if (unit != null) {
			if ("uV".equals(unit[0])) {
				// 1 uV = 0.001 mV.
				millivolts = 1000.0f / 1000000.0f;
			} else if ("mV".equals(unit[0])) {
				millivolts = 1.0f;
			} else if ("V".equals(unit[0])) {
				millivolts = 1000.0f;
			}
		} else {
			logger.warn("Unit string is empty. Therefore the millivolt unit with a calculation factor of 1 is assumed.");
		}

		return millivolts;
	}

	/**
	 * Prepares the available WaveformSignalTypes to display a list of these in the waveform propeties widget
	 */
	public static IWaveformSignalTypesModel[] prepareSignalTypes(IWaveformMeasurementModel wmModel) {
		if (wmModel == null) return null;

		HashMap currentSignals = wmModel.getSignals();

		// The result has one entry per signal in the map, in HashMap iteration order, so the order
		// of the list is not fixed.
		IWaveformSignalTypesModel[] signalTypes = new IWaveformSignalTypesModel[currentSignals.size()];
		IWaveformSignalModel wsModel = null;
		Iterator it = currentSignals.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			wsModel = wmModel.getSignal((IWaveformSignalTypesModel) it.next());
			String originality = wsModel.getOriginality();
			String multiplexGroupLabel = wsModel.getMultiplexGroupLabel();
			// The ORIGINAL and rhythm check runs first, so a derived group whose label contains
			// "rhythm" is listed as the default lead view and not as a median or derived view.
			if ("ORIGINAL".equalsIgnoreCase(originality) || multiplexGroupLabel.toLowerCase().indexOf("rhythm") >= 0) {
				signalTypes[i] = new WaveformSignalTypesModel();
				signalTypes[i].setLabel("label.LEADVIEW");
				// The value is always the originality string, so median and other derived entries
				// both carry "DERIVED" and differ only in label and median flag.
				signalTypes[i].setValue(originality);
				signalTypes[i].setDefault(true);
				signalTypes[i].setMedian(false);
			} else if ("DERIVED".equalsIgnoreCase(originality) && multiplexGroupLabel.toLowerCase().indexOf("median") >= 0) {
				signalTypes[i] = new WaveformSignalTypesModel();
				signalTypes[i].setLabel("label.MEDIANVIEW");
				signalTypes[i].setValue(originality);
				signalTypes[i].setDefault(false);
				signalTypes[i].setMedian(true);
			} else if ("DERIVED".equalsIgnoreCase(originality)) {
				signalTypes[i] = new WaveformSignalTypesModel();
				signalTypes[i].setLabel("label.DERIVEDVIEW");
				signalTypes[i].setValue(originality);
				signalTypes[i].setDefault(false);
				signalTypes[i].setMedian(false);
			} else {
				signalTypes[i] = new WaveformSignalTypesModel();
				signalTypes[i].setLabel("label.UNKNOWNVIEW");
				signalTypes[i].setValue(originality);
				signalTypes[i].setDefault(false);
				signalTypes[i].setMedian(false);
			}
			i++;
		}
		return signalTypes;
	}

	/**
	 * Prepares the available LeadLayouts to display a list of these in the waveform propeties widget
	 */
	public static IWaveformLeadLayoutModel[] prepareLeadLayouts(IWaveformPanelPresentationModel wppModel) {
		IWaveformSignalTypesModel signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();
		int numberOfLeads = wppModel.getWaveformMeasurementData().getSignal(signalType).getNumberOfLeads();
		int numberOfLayouts = 0;
		String[] leadLayoutValues = null;
		boolean isMedian = signalType.isMedian();
		// More than 12 leads selects the 15-lead layout tables, and a median signal selects the
		// median variants.
		if (numberOfLeads > 12 && !isMedian) {
			numberOfLayouts = LEAD_LAYOUTS_15.length;
			leadLayoutValues = LEAD_LAYOUTS_15;
		} else if (numberOfLeads > 12 && isMedian) {
			numberOfLayouts = LEAD_LAYOUTS_15_MEDIAN.length;
			leadLayoutValues = LEAD_LAYOUTS_15_MEDIAN;
		} else if (isMedian) {
			numberOfLayouts = LEAD_LAYOUTS_12_MEDIAN.length;
			leadLayoutValues = LEAD_LAYOUTS_12_MEDIAN;
		} else {
			numberOfLayouts = LEAD_LAYOUTS_12.length;
			leadLayoutValues = LEAD_LAYOUTS_12;
		}
		IWaveformLeadLayoutModel[] leadLayouts = new IWaveformLeadLayoutModel[numberOfLayouts];
		String[] layoutRowsColumns = null;
		String[] layoutColumnsRhythm = null;
		for (int i = 0; i < numberOfLayouts; i++) {
			leadLayouts[i] = new WaveformLeadLayoutModel();
			// Layout strings need spaces around the separators, e.g. "4 x 3 + 1" gives 4 rows, 3
			// columns and 1 additional lead. A part that is not a number makes Integer.valueOf
			// throw NumberFormatException.
			layoutRowsColumns = leadLayoutValues[i].split(" x ");
			leadLayouts[i].setLabel(leadLayoutValues[i]);
			leadLayouts[i].setValue(leadLayoutValues[i]);
			leadLayouts[i].setRows(Integer.valueOf(layoutRowsColumns[0]));
			layoutColumnsRhythm = layoutRowsColumns[1].split(" \\+ ");
			if (layoutColumnsRhythm.length < 2) {
				leadLayouts[i].setColumns(Integer.valueOf(layoutRowsColumns[1]));
			} else {
				leadLayouts[i].setColumns(Integer.valueOf(layoutColumnsRhythm[0]));
				leadLayouts[i].setAdditionalLeads(Integer.valueOf(layoutColumnsRhythm[1]));
			}
		}
		return leadLayouts;
	}

	/**
	 * Prepares a comboxbox
	 */
	public static IWaveformComboBoxModel[] prepareComboBox(Integer[] values, String suffix) {
		int numberOfValues = values.length;
		IWaveformComboBoxModel[] comboBoxData = new IWaveformComboBoxModel[numberOfValues];
		for (int i = 0; i < numberOfValues; i++) {
			comboBoxData[i] = new WaveformComboBoxModel();
			// The label is the decimal text of the value, and each entry gets the same suffix.
			comboBoxData[i].setLabel(String.valueOf(values[i]));
			comboBoxData[i].setValue(values[i]);
			comboBoxData[i].setSuffix(suffix);
		}
		return comboBoxData;
	}

	/**
	 * Prepares the TableModel data for the waveform propeties widget to display a list of the available leads and its additional data
	 */
	public static ArrayList<WaveformLeadTableModelData> prepareLeadTable(IWaveformPanelPresentationModel wppModel) {
		if (wppModel == null) return null;

		IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
		IWaveformSignalTypesModel currentSignalType = wmModel.getCurrentSignalType();
		IWaveformSignalModel wsModel = wmModel.getSignal(currentSignalType);
		IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel()
													 .getSignalPresentationModelMap().get(currentSignalType);
		IWaveformLeadLayoutModel currentLeadLayout = wrspModel.getCurrentLeadLayout();

		int numberOfLeads = wsModel.getNumberOfLeads();
		Integer[] leadOrder = new Integer[numberOfLeads];

		// Handle the setup of the labels in the first column of the leads table
		// This handling setup can differ depending on whether the viewing area is in cabrera or
		//  any other lead view setup
		if (wrspModel.isCabrera()) {
			// First set them chronogically from 0 to desired maximum number of leads
			for (int j = 0; j < numberOfLeads; j++)
				leadOrder[j] = j;
			// Then change the ordering of the first n elements according to the CABRERA_LABEL_SETUP_MODIFIER array
			// Please note that all elements which are not part of this modifying array are out of this scope
			// and this means that these remaining elements keep their chronogically setup
			for (int j = 0; j < (CABRERA_LABEL_SETUP_MODIFIER.length); j++) {
				// Same Cabrera reordering as in sortLeads. This order is built fresh on every call
				// and is never stored in the layout, and numberOfLeads must be at least the
				// modifier length.
				leadOrder[j] = CABRERA_LABEL_SETUP_MODIFIER[j];
			}
		} else {
			// If non-Cabrera mode is enabled then use the lead order stored in the current lead layout,
			//  or a chronological one if none has been stored yet
			leadOrder = currentLeadLayout.getLeadOrder();
			if (leadOrder == null) {
				leadOrder = new Integer[numberOfLeads];
				for (int i = 0; i < numberOfLeads; i++) {
					leadOrder[i] = i;
				}
				// The default order is stored so that later calls, including sortLeads, see the
				// same order.
				wrspModel.getCurrentLeadLayout().setLeadOrder(leadOrder);
			}
		}
		
		// Fill up the WaveformLeadTableModelData objects in the determined lead order
		ArrayList<WaveformLeadTableModelData> tableDataList = new ArrayList<WaveformLeadTableModelData>();
		IWaveformLeadModel leadModel = null;
		IWaveformLeadPresentationModel wrlpModel = null;
		WaveformLeadTableModelData tableModelData = null;
		for (int i = 0; i < numberOfLeads; i++) {
			leadModel = wsModel.getLead(leadOrder[i]);
			wrlpModel = wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
			tableModelData = new WaveformLeadTableModelData(leadModel.getLeadLabel(), leadModel.getLeadLabelCode(),
							 wrlpModel.getGainFactor(), wrlpModel.isAdditionalLead(), wrlpModel.getLeadColor(),
							 leadOrder[i], leadModel.isVisible(), wrlpModel);
			tableDataList.add(tableModelData);
		}
		return tableDataList;
	}

	/**
	 * Checks whether the redraw or pan event for the current waveform presentation panel can only be executed if the pointer
	 * is not located over the text field which shows the diagnostics data on the waveform panel
	 */
	public static boolean cursorInDiagnosis(Point diagnosisBoxTLHC, Point diagnosisBoxBRHC, int cursorX, int cursorY) {
		boolean isCursorInDiagnosis = false;
		if (diagnosisBoxTLHC != null && diagnosisBoxBRHC != null) {
			// Both corners are inclusive, and a missing corner counts as outside.
			if (cursorX >= diagnosisBoxTLHC.x && cursorX <= diagnosisBoxBRHC.x && cursorY >= diagnosisBoxTLHC.y &&
					cursorY <= diagnosisBoxBRHC.y)
				isCursorInDiagnosis = true;
		}
		return isCursorInDiagnosis;
	}


	/**
	 * Needs a layout String with separation describing <Number of rows>x<Number of columns>[+<Number of additional leads>]
	 * e.g. 4x3 or 5x2+1 and so on. The returned hashMap provides the values for rows, columns and additional leads
	 */
	public static HashMap prepareLayoutMap(String value, int numberOfLeads) {
		// Spaces and the "unit.LAYOUT_" prefix are removed and the text is lowercased before
		// splitting, e.g. "unit.LAYOUT_5 x 2 + 1" becomes "5x2+1" with rows 5, columns 2 and
		// additional 1. Lowercasing lets an upper-case "X" work as the separator too.
		value = StringTool.replaceAllString(value, " ", "");
		value = StringTool.eraseString(value, "unit.LAYOUT_");
		value = value.toLowerCase();

		HashMap layoutValues = new HashMap();
		if (!"leadorder".equalsIgnoreCase(value)) {
			String[] layoutRowsColumns = value.split("x");
			String[] layoutColumnsRhythm = layoutRowsColumns[1].split("\\+");
			layoutValues.put("rows", Integer.valueOf(layoutRowsColumns[0]));
			layoutValues.put("columns", Integer.valueOf(layoutColumnsRhythm[0]));
			if (layoutColumnsRhythm.length > 1)
				layoutValues.put("additional", Integer.valueOf(layoutColumnsRhythm[1]));
		} else {
			// "leadorder" means one column with one row per lead. The "additional" key is absent
			// here and whenever no "+" part is given.
			layoutValues.put("rows", numberOfLeads);
			layoutValues.put("columns", 1);
		}
		return layoutValues;
	}


	/**
	 * Returns a sorted int array of leads depending on current chosen lead layout
	 */
	public static int[] sortLeads(IWaveformPanelPresentationModel wppModel, boolean isCabreraLeadLayout, int numberOfDisplayedLeads) {
		int[] leadOrderIndices = null;
		// Returns null when no leads are displayed.
		if (numberOfDisplayedLeads > 0) {
			IWaveformSignalTypesModel currentSignalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();
			IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel()
														 .getSignalPresentationModelMap().get(currentSignalType);
			IWaveformLeadLayoutModel currentLeadLayout = wrspModel.getCurrentLeadLayout();
			if (isCabreraLeadLayout) {
				// First set them chronogically from 0 to desired maximum number of leads
				leadOrderIndices = new int[numberOfDisplayedLeads];
				for (int j = 0; j < leadOrderIndices.length; j++)
					leadOrderIndices[j] = j;
				Integer[] leadOrder = new Integer[leadOrderIndices.length];
				for (int j = 0; j < leadOrderIndices.length; j++)
					leadOrder[j] = leadOrderIndices[j];
				// The plain order 0..n-1 is stored in the layout before the Cabrera reordering, so
				// the stored order stays chronological while only the returned indices are
				// permuted.
				currentLeadLayout.setLeadOrder(leadOrder);
				// Then change the ordering of the first n elements according to the CABRERA_LABEL_SETUP_MODIFIER array
				for (int j = 0; j < (CABRERA_LABEL_SETUP_MODIFIER.length); j++) {
					// Only the first CABRERA_LABEL_SETUP_MODIFIER.length positions are replaced,
					// so numberOfDisplayedLeads must be at least that long; the remaining
					// positions keep their plain index.
					leadOrderIndices[j] = CABRERA_LABEL_SETUP_MODIFIER[j];
				}
			} else {
				Integer[] leadOrder = currentLeadLayout.getLeadOrder();
				if (leadOrder == null) {
					leadOrder = new Integer[numberOfDisplayedLeads];
					for (int i = 0; i < numberOfDisplayedLeads; i++) {
						leadOrder[i] = i;
					}
					currentLeadLayout.setLeadOrder(leadOrder);
				}
				// The returned length follows the stored order, which can differ from
				// numberOfDisplayedLeads when the order was stored earlier.
				leadOrderIndices = new int[leadOrder.length];
				for (int j = 0; j < leadOrder.length; j++)
					leadOrderIndices[j] = leadOrder[j];
			}
		}
		return leadOrderIndices;
	}



	/**
	 * Walks through the waveform model and finds the first x-pixel and the last x-pixel postion of all lead to find the smallest and the biggest
	 * x position and set this as the visible desired x zoom area
	 */
	public static void zoomLeadFitToViewport(ImageStateModel ism) {
		IWaveformPanelPresentationModel wppModel = ism.getWaveformPanelPresentationModel();
		if (wppModel == null) return;

		IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
		IWaveformSignalTypesModel currentSignalType = wmModel.getCurrentSignalType();
		IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel()
													 .getSignalPresentationModelMap().get(currentSignalType);

		int calPeakWidth = wppModel.getMmCalPeakWidth() * wppModel.getMmToPixelFactor();
		// Search for the boundary of the start and the end x position per lead to find
		// the smallest and the biggest x position for all leads
		int smallestX = Integer.MAX_VALUE;
		int biggestX = Integer.MIN_VALUE;
		int currentXPixelPosition = Integer.MAX_VALUE;

		IWaveformSignalModel wsModel = wmModel.getSignal(currentSignalType);
		IWaveformLeadModelExtended wlpModel = null;
		IWaveformLeadModel[] leads = wsModel.getLeads();
		for (int i = 0; i < leads.length; i++) {
			wlpModel = leads[i].getWaveformLeadModelExtended();
			currentXPixelPosition = wlpModel.getLeadStartPixelPosition().x;
			// Each lead start is moved left by the calibration peak width so that the peak falls
			// inside the fitted area.
			smallestX = calculateSmallestX(calPeakWidth, smallestX, currentXPixelPosition);
			// Every lead gets the same computed width, so the right edge is the rightmost lead
			// start plus that width.
			biggestX = calculateBiggestX(wppModel, wrspModel, wsModel, biggestX, currentXPixelPosition);
		}
		ism.getZoomValues().setImageAlignment(3);
		ism.getZoomValues().setDesiredZoomValue(-1.0);
		ism.getZoomValues().setDesiredDisplay(new Point2D.Double(smallestX, 0.0), new Point2D.Double(biggestX, 0.0));
		// The default display is set to the same area as the desired display.
		ism.getZoomValues().setDefaultDisplay(new Point2D.Double(smallestX, 0.0), new Point2D.Double(biggestX, 0.0));
	}

	protected static int calculateSmallestX(int calPeakWidth, int smallestX, int currentXPixelPosition) {
		int startPixelPositionIncludingCalPeak = currentXPixelPosition - calPeakWidth;
		smallestX = (startPixelPositionIncludingCalPeak < smallestX) ? startPixelPositionIncludingCalPeak:
				smallestX;
		return smallestX;
	}

	private static int calculateBiggestX(IWaveformPanelPresentationModel wppModel, IWaveformSignalPresentationModel wrspModel,
										 IWaveformSignalModel wsModel, int biggestX, int currentXPixelPosition) {
		float calcWidth;
		calcWidth = calculateLeadWidth(wrspModel, wppModel, wsModel);
		return calculateBiggestX(biggestX, currentXPixelPosition, calcWidth);
	}

	protected static int calculateBiggestX(int biggestX, int currentXPixelPosition, float calcWidth) {
		// The width is truncated to whole pixels.
		int currentPixelEndx = currentXPixelPosition + (int) calcWidth;
		biggestX = (currentPixelEndx > biggestX) ? currentPixelEndx: biggestX;
		return biggestX;
	}

	/**
	 * Walks through the leads and finds the lead within this according to the parameter leadName to set the x and y position to
	 * where the desired align zoom has to be set
	 */
	public static void zoomAlignByLead(ImageStateModel ism, String anchorLead) {
		IWaveformPanelPresentationModel wppModel = ism.getWaveformPanelPresentationModel();
		IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
		IWaveformSignalTypesModel currentSignalType = wmModel.getCurrentSignalType();
		IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel()
													 .getSignalPresentationModelMap().get(currentSignalType);

		// Search for the anchor lead and take its start position and width as the desired display area
		IWaveformLeadModel wlModel = null;
		IWaveformLeadModelExtended wlpModel = null;
		IWaveformLeadPresentationModel wrlpModel = null;
		int currentXPixelPosition = Integer.MAX_VALUE;
		int currentYPixelPosition = Integer.MIN_VALUE;
		int currentWidth = Integer.MIN_VALUE;
		int yOffset = 0;
		float calcWidth = 0;
		IWaveformSignalModel wsModel = wmModel.getSignal(currentSignalType);
		IWaveformLeadModel[] leads = wsModel.getLeads();
		for (int i = 0; i < leads.length; i++) {
			wlModel = leads[i];
			wlpModel = leads[i].getWaveformLeadModelExtended();
			wrlpModel = wrspModel.getWaveformLeadPresentationModelMap().get(wlModel.getLeadLabelCode());

			// Leads are matched by label, not by label code. Only the first match is used, and if
			// none matches the zoom values are left unchanged.
			if (!anchorLead.equals(wlModel.getLeadLabel()))
				continue;

			currentXPixelPosition = wlpModel.getLeadStartPixelPosition().x;
			currentYPixelPosition = wlpModel.getLeadStartPixelPosition().y;
			currentWidth = wlpModel.getScaledLeadPixelDataXLength();

			calcWidth = calculateLeadWidth(wrspModel, wppModel, wsModel);
			//if no width is stored, use the calculated width
			currentWidth = (currentWidth > 0) ? currentWidth:
						   (int) calcWidth;

			// Calibration peak width in pixels, e.g. 5 mm * 4 px/mm = 20 px. The display area
			// starts that far left of the lead start so that the peak stays visible.
			int calPeakWidth =  wppModel.getMmCalPeakWidth() * wppModel.getMmToPixelFactor();
			//take into account the 2 mm offset from the baseline
			yOffset = (2 * wppModel.getMmToPixelFactor() * wrlpModel.getGainFactor());

			ism.getZoomValues().setImageAlignment(0);
			ism.getZoomValues().setWaveformLeadAlignment(true);
			ism.getZoomValues().setDesiredZoomValue(-1.0);
			ism.getZoomValues().setDesiredDisplay(new Point2D.Double(currentXPixelPosition - calPeakWidth, currentYPixelPosition -
												  yOffset),
												  new Point2D.Double(currentXPixelPosition + currentWidth, 0.0));
			break;
		}
	}

	private static float calculateLeadWidth(IWaveformSignalPresentationModel wrspModel, IWaveformPanelPresentationModel wppModel,
										   IWaveformSignalModel wsModel) {
		float leadXScaling = wrspModel.getCurrentLeadXScaling().getValue();
		int mmToPixelFactor = wppModel.getMmToPixelFactor();
		float samplingFrequency = wsModel.getSamplingFrequency();
		// xScale is samples per pixel. Example: 500 Hz sampling, lead x scaling 25 and 4 pixels
		// per mm give 500 / (25 * 4) = 5, so 5000 samples span 1000 pixels.
		float xScale = (samplingFrequency / (leadXScaling * mmToPixelFactor));
		boolean isMedian = wsModel.getSignalType().isMedian();
		int leadLayoutColumns = wrspModel.getCurrentLeadLayout().getColumns();
		//compact view only applies to non-median signals in layouts with more than one column
		boolean compactViewEnabled = !isMedian && (leadLayoutColumns != 1) ?
									 wrspModel.isCompactLeadViewEnabled():
									 false;
		int signalLength =  (int)wsModel.getNumberOfSamples();
		// In compact view each column shows only its share of the samples. Example: 5000 samples
		// in 4 columns give 1250 samples, which is 250 pixels at xScale 5. Integer division drops
		// any remainder.
		int currentSignalLength = compactViewEnabled ?
								  signalLength / leadLayoutColumns:
								  signalLength;
		//prevent divide by zero exception
		if (xScale == 0) {
			xScale = 1;
		}
		return currentSignalLength / xScale;
	}

	/**
	 * Checks whether the currently displayed leads are matching as to their types with the requesting wppModel for syncronized zooming
	 */
	public static boolean leadsAreMatching(IWaveformPanelPresentationModel wppModelSelf,
										   IWaveformPanelPresentationModel wppModelOther) {
		IWaveformSignalTypesModel signalType = wppModelSelf.getWaveformMeasurementData().getCurrentSignalType();
		IWaveformSignalPresentationModel spModelSelf = wppModelSelf.getWaveformMeasurementPresentationModel()
														.getSignalPresentationModelMap().get(signalType);
		IWaveformSignalPresentationModel spModelOther = wppModelOther.getWaveformMeasurementPresentationModel()
														.getSignalPresentationModelMap().get(signalType);

		// A signal type with no presentation model on either panel counts as not matching.
		if (spModelSelf != null && spModelOther != null) {
			// Only lead codes of the current signal type of the first panel are compared, and the
			// comparison ignores order.
			Set<String> leadCodesSelf = spModelSelf.getWaveformLeadPresentationModelMap().keySet();
			Set<String> leadCodesOther = spModelOther.getWaveformLeadPresentationModelMap().keySet();
			if (leadCodesSelf.equals(leadCodesOther))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the currently displayed multiplex groups are matching as to their types with the requesting wppModel for syncronized zooming
	 */
	public static boolean multiPlexGroupsAreMatching(IWaveformPanelPresentationModel wppModelSelf,
													 IWaveformPanelPresentationModel wppModelOther) {
		Set<IWaveformSignalTypesModel> signalTypesSelf = wppModelSelf.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap()
														 .keySet();
		Set<IWaveformSignalTypesModel> signalTypesOther = wppModelOther.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap()
														  .keySet();

		// Matches only when both panels hold exactly the same set of signal types.
		if (signalTypesSelf.equals(signalTypesOther))
			return true;
		else
			return false;
	}


	/**
	 * The parameter vector consists of the founded annotations of the current measurement. The atrial heart rate, the ventricular heart rate and the RR interval
	 * considered to place them into the diagnosis box as a horizontal vector with the legend, the value and the unit
	 */
	public static String[] getHeartRate(HashMap waveformAnnotations) {
		// Each annotation array holds the value at index 1 and the unit at index 2. Every getter
		// here returns three nulls when its measurements are absent.
		String[] vhr = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.VENTRICULAR_HEART_RATE);
		String[] ahr = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.ATRIAL_HEART_RATE);
		String[] rr = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.RR_INTERVAL);

		String[] heartRate = new String[3];
		// Both the atrial and the ventricular rate are needed. Otherwise the rate is derived from
		// the RR interval.
		if (vhr != null && vhr.length > 0 && ahr != null && ahr.length > 0) {
			heartRate[0] = "AHR / VHR";
			heartRate[1] = ahr[1] + " / " + vhr[1];
			heartRate[2] = "BPM";
		} else if (rr != null && rr.length > 0) {
			heartRate[0] = "HR";
			int rrInt = 0;
			if (!rr[1].isEmpty()) {
				// The decimal part is dropped before dividing, e.g. 857.9 becomes 857.
				Double rrAsDouble = Double.parseDouble(rr[1]);
				rrInt = rrAsDouble.intValue();
			}
			// An empty or zero RR value gives an array of three nulls, the same result as when no
			// annotations match.
			if (rrInt == 0) {
				return new String[3];
			}
			// The RR value is taken as milliseconds: 60000 / 800 = 75 BPM. Integer division
			// truncates.
			heartRate[1] = String.valueOf(60000 / rrInt);
			heartRate[2] = "BPM";
		}

		return heartRate;
	}


	public static String[] getRRInterval(HashMap waveformAnnotations) {
		String[] rr = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.RR_INTERVAL);

		String[] rrInterval = new String[3];
		if (rr != null && rr.length > 0) {
			rrInterval[0] = "RR";
			rrInterval[1] = rr[1];
			rrInterval[2] = rr[2];
		}

		return rrInterval;
	}


	public static String[] getPRInterval(HashMap waveformAnnotations) {
		String[] p = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.P_DURATION);
		String[] pr = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.PR_INTERVAL);

		String[] prInterval = new String[3];
		// Falls back to P alone or PR alone when only one of them is present.
		if (p != null && p.length > 0 && pr != null && pr.length > 0) {
			prInterval[0] = "P/PR";
			prInterval[1] = p[1] + " / " + pr[1];
			prInterval[2] = pr[2];
		} else if (p != null && p.length > 0) {
			prInterval[0] = "P";
			prInterval[1] = p[1];
			prInterval[2] = p[2];
		} else if (pr != null && pr.length > 0) {
			prInterval[0] = "PR";
			prInterval[1] = pr[1];
			prInterval[2] = pr[2];
		}

		return prInterval;
	}


	public static String[] getPDuration(HashMap waveformAnnotations) {
		String[] p = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.P_DURATION);

		String[] prDuration = new String[3];
		if (p != null && p.length > 0) {
			prDuration[0] = "P";
			prDuration[1] = p[1];
			prDuration[2] = p[2];
		}

		return prDuration;
	}


	public static String[] getQRSDuration(HashMap waveformAnnotations) {
		String[] qrs = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.QRS_DURATION);

		String[] qrsDuration = new String[3];
		if (qrs != null && qrs.length > 0) {
			qrsDuration[0] = "QRS duration";
			qrsDuration[1] = qrs[1];
			qrsDuration[2] = qrs[2];
		}

		return qrsDuration;
	}


	public static String[] getQTInterval(HashMap waveformAnnotations) {
		String[] qt = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.QT_INTERVAL);
		String[] qtc = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.QTC_INTERVAL);

		String[] qt_qtc = new String[3];
		// QT and QTc are shown only as a pair, and the unit is taken from QT.
		if (qt != null && qtc != null && qt.length > 0 && qtc.length > 0) {
			qt_qtc[0] = "QT/QTc";
			qt_qtc[1] = qt[1] + " / " + qtc[1];
			qt_qtc[2] = qt[2];
		}

		return qt_qtc;
	}


	public static String[] getAxes(HashMap waveformAnnotations) {
		String[] pAxis = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.P_AXIS);
		String[] qrsAxis = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.QRS_AXIS);
		String[] tAxis = (String[]) getMeasurement(waveformAnnotations, WaveformMeasurementCodes.T_AXIS);

		String[] pqrstAxis = new String[3];
		// All three axes are required, otherwise nothing is shown.
		if (pAxis != null && qrsAxis != null && tAxis != null && pAxis.length > 0 && qrsAxis.length > 0 && tAxis.length > 0) {
			pqrstAxis[0] = "P-QRS-T axes";
			pqrstAxis[1] = pAxis[1] + " / " + qrsAxis[1] + " / " + tAxis[1];
			pqrstAxis[2] = "°";
		}

		return pqrstAxis;
	}


	/**
	 * Codes are tried in array order and the first one present wins, so the order of the code list
	 * sets the priority. Returns null when allCodes is null or no code is found.
	 */
	private static Object getMeasurement(HashMap waveformAnnotations, String[] allCodes) {
		if (allCodes != null) {
			for (String code : allCodes) {
				Object value = waveformAnnotations.get(code);
				if (value != null) {
					return value;
				}
			}
		}

		return null;
	}

	/**
	 * Creates the scaling items: the text and the value of each item is the given value, the unit
	 * is the given unit key.
	 *
	 * @param values the values
	 * @param units the unit header for the corresponding values
	 *
	 * @return the scale items
	 */
	public static ItemLabel[] createScaleItems(Integer[] values, String units) {
		int n = values.length;
		ItemLabel[] item = new ItemLabel[n];

		for (int i = 0; i < n; i++) {
			item[i] = new MeasureSettingImpl();
			item[i].setText(String.valueOf(values[i]));
			item[i].setSpacing(values[i].intValue());
			item[i].setLabel(units);
		}

		return item;
	}

	/**
	 * Creates one view (signal type) per layout of the given settings, as the other part's copy of
	 * this class does: a layout of type ORIGINAL or whose description names a rhythm is the lead
	 * view (the default one), a DERIVED layout naming a median is the median view, any other
	 * DERIVED layout a derived view, the rest unknown views. A view's value is the layout's type.
	 *
	 * @param settings the settings
	 *
	 * @return the views, in the order of the layout map; null without settings
	 */
	public static MeasurementKey[] createViewModels(ProcessingSettings settings) {
		if (settings == null) {
			return null;
		}
		HashMap<MeasurementKey, LeadLayout> map = settings.getSignalMap();
		MeasurementKey[] m = new MeasurementKey[map.size()];
		int i = 0;
		for (MeasurementKey key : map.keySet()) {
			LeadLayout l = settings.getSignal(key);
			String type = l.getSampleType();
			String description = l.getDescription();
			m[i] = new ViewInfo();
			m[i].setValue(type);
			if ("ORIGINAL".equalsIgnoreCase(type) || description.toLowerCase().indexOf("rhythm") >= 0) {
				m[i].setLabel("label.LEADVIEW");
				m[i].setDefault(true);
				m[i].setMedian(false);
			} else if ("DERIVED".equalsIgnoreCase(type) && description.toLowerCase().indexOf("median") >= 0) {
				m[i].setLabel("label.MEDIANVIEW");
				m[i].setDefault(false);
				m[i].setMedian(true);
			} else if ("DERIVED".equalsIgnoreCase(type)) {
				m[i].setLabel("label.DERIVEDVIEW");
				m[i].setDefault(false);
				m[i].setMedian(false);
			} else {
				m[i].setLabel("label.UNKNOWNVIEW");
				m[i].setDefault(false);
				m[i].setMedian(false);
			}
			i++;
		}
		return m;
	}

	/**
	 * Creates the standard lead layouts for the waveform's current view: the 15-lead tables when
	 * the view has more than 12 leads (the short one for the lead view), otherwise the 12-lead
	 * table for the lead view and the standard table for the others. Each entry reads "rows x
	 * columns" or "rows x columns + additional".
	 *
	 * @param waveform the waveform
	 *
	 * @return the layouts
	 */
	public static GridLayout2[] createLayoutSpecs(Waveform waveform) {
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		int n = waveform.getProcessingSettings().getSignal(key).getLeadCount();
		boolean leadView = key.isDefault();
		String[] s;
		if ((n > 12) && (!leadView)) {
			s = WaveformDisplayConstants.layouts15Leads;
		} else if (n > 12) {
			s = WaveformDisplayConstants.layouts15Short;
		} else if (leadView) {
			s = WaveformDisplayConstants.layouts12Leads;
		} else {
			s = WaveformDisplayConstants.standardLayouts;
		}
		GridLayout2[] g = new GridLayout2[s.length];
		for (int i = 0; i < s.length; i++) {
			g[i] = new LeadLayout2();
			String[] v = s[i].split(" x ");
			g[i].setName(s[i]);
			g[i].setLabel(s[i]);
			g[i].setRows(Integer.valueOf(v[0]));
			String[] w = v[1].split(" \\+ ");
			if (w.length < 2) {
				g[i].setColumns(Integer.valueOf(v[1]));
			} else {
				g[i].setColumns(Integer.valueOf(w[0]));
				g[i].setAdditional(Integer.valueOf(w[1]));
			}
		}
		return g;
	}

	/**
	 * Creates the trace descriptors of the leads of the waveform's current view, in the lead order
	 * of its channel state: the fixed lead order when the state asks for the default order, else
	 * the stored order (the identity order is stored when none is).
	 *
	 * @param w the waveform
	 *
	 * @return the trace descriptors; null without a waveform
	 */
	public static ArrayList<TraceDescriptor> getChannelList(Waveform w) {
		if (w == null) {
			return null;
		}
		ProcessingSettings settings = w.getProcessingSettings();
		MeasurementKey key = settings.getDefaultSignalType();
		LeadLayout layout = settings.getSignal(key);
		ChannelState state = w.getMeasurementSet().getChannels().get(key);
		GridLayout2 gridLayout = state.getLayout();
		int leadCount = layout.getLeadCount();
		Integer[] indices = new Integer[leadCount];
		if (state.isDefaultOrder()) {
			for (int i = 0; i < leadCount; i++) {
				indices[i] = i;
			}
			for (int i = 0; leadCount >= WaveformDisplayConstants.leadOrderMap.length && i < WaveformDisplayConstants.leadOrderMap.length; i++) {
				indices[i] = WaveformDisplayConstants.leadOrderMap[i];
			}
		} else {
			indices = gridLayout.getLeadIndices();
			if (indices == null) {
				indices = new Integer[leadCount];
				for (int i = 0; i < leadCount; i++) {
					indices[i] = i;
				}
				gridLayout.setLeadIndices(indices);
			}
		}
		ArrayList<TraceDescriptor> list = new ArrayList<TraceDescriptor>();
		for (int i = 0; i < leadCount; i++) {
			Lead l = layout.getChannel(indices[i]);
			ChannelStyle channelStyle = state.getLeadsByName().get(l.getName());
			list.add(new TraceDescriptor(l.getName(), l.getLabel(), channelStyle.getWidth(), channelStyle.isVisible(),
					channelStyle.getColor(), indices[i], l.isLocked(), channelStyle));
		}
		return list;
	}

	/**
	 * Returns whether both waveforms hold the same leads in the channel state of the first
	 * waveform's current signal type. Only the lead keys of the styles are compared.
	 *
	 * @param w1 first waveform instance
	 * @param w2 second waveform instance
	 *
	 * @return true or false
	 */
	public static boolean hasSameLeads(Waveform w1, Waveform w2) {
		MeasurementKey key = w1.getProcessingSettings().getDefaultSignalType();
		ChannelState state1 = w1.getMeasurementSet().getChannels().get(key);
		ChannelState state2 = w2.getMeasurementSet().getChannels().get(key);

		if ((state1 != null) && (state2 != null)) {
			return state1.getLeadsByName().keySet().equals(state2.getLeadsByName().keySet());
		}

		return false;
	}

	/**
	 * Returns whether both waveforms hold channel states for the same keys.
	 *
	 * @param w1 first waveform instance
	 * @param w2 second waveform instance
	 *
	 * @return true or false
	 */
	public static boolean hasSameChannels(Waveform w1, Waveform w2) {
		return w1.getMeasurementSet().getChannels().keySet().equals(w2.getMeasurementSet().getChannels().keySet());
	}

	/**
	 * Fits all leads horizontally into the display area.
	 *
	 *
	 * @param state the image state
	 */
	public static void fitAllLeads(ImageState state) {

		Waveform waveform = state.getWaveform();

		if (waveform == null) {

			return;
		}

		ProcessingSettings settings = waveform.getProcessingSettings();
		MeasurementKey key = settings.getDefaultSignalType();

		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(key);

		int widthPadding = waveform.getSampleCount() * waveform.getChannelCount();

		// With no leads, these start values stay and become the bounds as they are.
		int x1 = Integer.MAX_VALUE;
		int x2 = Integer.MIN_VALUE;

		Lead[] leadOrder;

		LeadLayout layout = settings.getDataBySignalType(key);

		leadOrder = layout.getSegments();

		for (int i = 0; i < leadOrder.length; i++) {

			int ox = leadOrder[i].getGeometry().getStartPoint().x;

			x1 = calculateSmallestX(widthPadding, x1, ox);
			// Every lead uses the same pixels-per-unit extent, so x2 ends up as the largest origin
			// plus that extent.
			x2 = calculateBiggestX(x2, ox, getPixelsPerUnit(channelState, waveform, layout));
		}

		state.getDisplayArea().setAlignment(3);
		state.getDisplayArea().setDesiredZoom(-1.0d);

		// Bounds and limits get the same horizontal span, and both y coordinates are 0.
		state.getDisplayArea().setDesiredBounds(new Point2D.Double(x1, 0), new Point2D.Double(x2, 0));
		state.getDisplayArea().setDefaultBounds(new Point2D.Double(x1, 0), new Point2D.Double(x2, 0));
	}

	private static float getPixelsPerUnit(ChannelState channelState, Waveform waveform, LeadLayout layout) {

		float factor = channelState.getSpeed().getSpacing();
		float denominator = layout.getSampleRate() / (factor * waveform.getChannelCount());
		boolean derived = layout.getSignalType().isMedian();

		boolean dup = false;
		int layoutLength = channelState.getLayout().getColumns();

		// The width is divided by the column count only when sampling is not derived, there is
		// more than one column and the state is multiplexed. Otherwise the divisor stays 1.
		if (!derived && (layoutLength != 1)) {

			dup = channelState.isEnabled();
		}

		int divisor = 1;

		if (dup) {

			divisor = layoutLength;
		}

		// The cast applies to the width before the division, so this is integer division. For
		// example, 2501 / 4 gives 625.
		int repetitionsPerLine = (int) layout.getTimestamp() / divisor;

		// A zero amplitude would make the denominator zero, so 1 is used and the result becomes
		// the plain width per divisor.
		if (denominator == 0.0) {

			denominator = 1.0f;
		}

		return repetitionsPerLine / denominator;
	}

	/**
	 * Returns the lead order of the current waveform. The stored order is
	 * reset when requested or created when none is stored yet.
	 *
	 *
	 * @param w the w
	 * @param init whether the default lead order is set up
	 * @param leadCount the lead count
	 *
	 * @return the lead order
	 */
	public static int[] getLeadOrder(Waveform w, boolean init, int leadCount) {

		int[] ret = null;

		if (leadCount <= 0) {

			return ret;
		}

		MeasurementKey key = w.getProcessingSettings().getDefaultSignalType();
		ChannelState state = w.getMeasurementSet().getChannels().get(key);
		GridLayout2 gridLayout = state.getLayout();

		if (init) {

			ret = new int[leadCount];

			for (int i = 0; i < leadCount; i++) {

				ret[i] = i;
			}

			Integer[] co = new Integer[ret.length];

			for (int i = 0; i < ret.length; i++) {

				co[i] = ret[i];
			}

			// The stored indices are the identity order. The returned array is then reordered by
			// CABRERA_LABEL_SETUP_MODIFIER, so the stored and returned orders can differ.
			gridLayout.setLeadIndices(co);

			for (int i = 0; i < CABRERA_LABEL_SETUP_MODIFIER.length; i++) {

				ret[i] = CABRERA_LABEL_SETUP_MODIFIER[i];
			}
		} else {

			Integer[] co = gridLayout.getLeadIndices();

			if (co == null) {

				co = new Integer[leadCount];

				for (int i = 0; i < leadCount; i++) {

					co[i] = i;
				}

				// The new identity order is stored so the next call without init reads it back.
				gridLayout.setLeadIndices(co);
			}

			ret = new int[co.length];

			for (int i = 0; i < co.length; i++) {
				ret[i] = co[i].intValue();
			}
		}

		return ret;
	}
}
