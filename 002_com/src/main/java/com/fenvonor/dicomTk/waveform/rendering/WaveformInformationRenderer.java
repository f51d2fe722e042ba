/*
 * Draws the header strip of an ECG sheet onto a Graphics2D and records the on-screen boxes of its
 * text blocks in the panel model. renderHeaderImage fills the background and then lays out up to
 * three blocks from left to right: patient demographics, acquisition time with global
 * measurements, and the diagnosis text. The blocks share the static cursor generalBlockStartX, so
 * each drawing step reads where the previous one ended and then moves it right. The lines drawn
 * are also collected in the static list timeIntervalMetaData, which the model receives together
 * with the box corners and the header height.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Only static members, so the layout cursor and collected lines are shared by every caller and are
 * reset at the start of each renderHeaderImage call.
 */
public final class WaveformInformationRenderer implements WaveformConstants,
		WaveformResources {
	private static final Logger LOGGER = LoggerFactory
			.getInstance("jx.gui.waveform");
	/**
	 * Map keys shared by the label and value maps, so a label and its value are found under the
	 * same key.
	 */
	private static final String WEIGHT = "weight";
	private static final String SIZE = "size";
	private static final String SEX = "sex";
	private static final String BIRTHDATE = "birthdate";
	private static final String ID = "id";
	private static final String NAME = "name";
	
	public static final int STARTOFFSET_X = 10;
	/**
	 * Horizontal gap in pixels between the columns of a block and between neighbouring blocks.
	 */
	private static final int SPACING_X = 30;
	/**
	 * Public and mutable; it is drawn in bold red on the last diagnosis row when the text has more
	 * lines than fit.
	 */
	public static String longDiagnosisMessage = "Complete diagnosis can be read in the diagnosis editor";
	/**
	 * Left x of the next block, set from the sheet border and then advanced by the patient and
	 * time blocks before the diagnosis block reads it.
	 */
	private static int generalBlockStartX;
	private static int timeIntervalBlockStartX;
	/**
	 * Recreated on each render; holds the patient name line, the acquisition line and each drawn
	 * measurement line in that order.
	 */
	private static List<String> timeIntervalMetaData;

	/**
	 * @param wppModel
	 *            waveform plot panel presentation model
	 * @param imageCreation
	 *            true indicates that an image is created
	 * @param g2d
	 *            graphics object to render the header information onto an image
	 * @param renderStrategy
	 *            IWaveformRenderStrategy
	 * @param isInverted
	 *            true if image is inverted
	 */
	public static void renderHeaderImage(IWaveformPanelPresentationModel wppModel,
			boolean imageCreation, Graphics2D g2d,
			IWaveformRenderStrategy renderStrategy, boolean isInverted) {
		// Localized label texts for the patient and acquisition captions are looked up from this
		// bundle.
		ResourceInterface lang = new ResourceBundleResourceImpl(
				"com.fenvonor.dicomTk.waveform.resources.lang.WaveformResources");

		WaveformEcgIOD waveformIOD = wppModel.getWaveformIOD();
		int mmSheetBorder = wppModel.getMmSheetBorderX();
		int mmToPixelFactor = wppModel.getMmToPixelFactor();
		int pixelResolution = wppModel.getPixelResolution();
		// The background fill uses this fixed pixel width, independent of the model's resolution.
		int headerWidth = 2376;
		// The height comes from the default font of a scratch image, not from the scaled font set
		// below.
		int headerHeight = calculateHeaderHeight(mmSheetBorder,	mmToPixelFactor);
		
		// The first block starts at the left sheet border in pixels plus a small fixed offset; for
		// example a border of 10 mm at 4 px/mm gives 40 + 10 = 50.
		generalBlockStartX = mmSheetBorder * mmToPixelFactor + STARTOFFSET_X;
		
		// initialize rendering hints
		RenderingHints tempRH = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHints(tempRH);
		Color bgColor = wppModel.getBackgroundColor();
		Color fontColor = Color.BLACK;
		if (isInverted) {
			// new Color(int) ignores the alpha byte, so bitwise NOT flips only the RGB values;
			// black 0xFF000000 becomes 0x00FFFFFF, which is white.
			bgColor = new Color(~bgColor.getRGB());
			fontColor = new Color(~fontColor.getRGB());
		}

		g2d.setColor(bgColor);
		g2d.fillRect(0, 0, headerWidth, headerHeight);

		g2d.setColor(fontColor);
		// Font size scales with the pixel resolution, so a resolution of 2 gives a 20 pt font.
		g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN, 10.0F * pixelResolution));
		FontMetrics fm = g2d.getFontMetrics();
		// The first text baseline sits half a border below the top edge, plus the font ascent so
		// the first row is not clipped.
		int offsetY = fm.getMaxAscent() + mmSheetBorder * mmToPixelFactor / 2;
		int fontAdjance = fm.getMaxAscent() + fm.getMaxDescent()
				+ fm.getLeading();

		// Both the time block measurement and the diagnosis drawing use this same row limit.
		int maxShowableLines = 6;
		timeIntervalMetaData = new ArrayList<String>();
		
		// When font rendering is disabled nothing is drawn, the list stays empty and
		// timeIntervalBlockStartX keeps whatever value an earlier call left.
		if (!WaveformChannelRenderer.DISABLE_FONT_RENDERING) {
			drawPatientDemographics(g2d, waveformIOD, renderStrategy,
					offsetY, fontAdjance, fm, lang);
			drawTimeIntervalValues(g2d, mmToPixelFactor, waveformIOD, renderStrategy,
					offsetY, fontAdjance, fm, lang);
			drawDiagnosis(g2d, mmToPixelFactor, pixelResolution, wppModel,
					maxShowableLines, imageCreation, renderStrategy, offsetY,
					fontAdjance, fm);
		}

		int timeIntervalLength = timeIntervalMetaData.size();
		// Beyond the limit only one row less than the limit is measured, for example 5 of 6.
		if (timeIntervalLength > maxShowableLines) {
			timeIntervalLength = maxShowableLines - 1;
		}
		int maxStringWidth = 0;
		for (int i = 0; i < timeIntervalLength; i++) {
			int newWidth = fm.stringWidth(timeIntervalMetaData.get(i));
			
			if(newWidth > maxStringWidth) {
				maxStringWidth = newWidth;
			}
			
		}
		
		// The box spans from one row above the first baseline down to below the last measured row,
		// and it is as wide as the widest collected line.
		int timeIntervalX1 = timeIntervalBlockStartX;
		int timeIntervalY1 = offsetY - fontAdjance;
		int timeIntervalX2 = timeIntervalX1 + maxStringWidth - fontAdjance/4;
		int timeIntervalY2 = offsetY + (timeIntervalLength * fontAdjance) + (fontAdjance/4);
		wppModel.setTimeIntervalBoxTL(new Point(timeIntervalX1, timeIntervalY1));
		wppModel.setTimeIntervalBoxBR(new Point(timeIntervalX2, timeIntervalY2));
		wppModel.setTimeIntervalMetaData(timeIntervalMetaData);
		wppModel.setHeaderHeight(headerHeight);
	}

	/**
	 * Derives the header height from the default font of a 1x1 scratch image. For example, a 10 mm
	 * border at 4 px/mm with ascent 10, descent 3 and leading 0 gives offsetY 50 and a row height
	 * of 13, so the height is 50 + 6*13 + 40 = 168.
	 */
	public static int calculateHeaderHeight(int mmSheetBorder, int mmToPixelFactor) {
		BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D dummyGraphics = dummyImage.createGraphics();
		FontMetrics fm = dummyGraphics.getFontMetrics();
		// Only the FontMetrics obtained before this point is used afterwards, so the scratch
		// graphics and image can be released here.
		dummyGraphics.dispose();
		dummyGraphics = null;
		dummyImage.flush();
		dummyImage = null;
		
		int offsetY = fm.getMaxAscent() + mmSheetBorder * mmToPixelFactor;
		int fontAdjance = fm.getMaxAscent() + fm.getMaxDescent() + fm.getLeading();
		
		int maxShowableLines = 6;
		int headerHeight = offsetY + fontAdjance * maxShowableLines + mmSheetBorder * mmToPixelFactor;
		return headerHeight;
	}
	
    /**
     * Draws six label rows at the current cursor with the values right-aligned in a shared column,
     * and then moves the cursor past the box plus one gap.
     */
    private static void drawPatientDemographics(Graphics2D g2d, WaveformEcgIOD waveformIOD, 
    			IWaveformRenderStrategy renderStrategy, int offsetY,
    			int fontAdjance, FontMetrics fm, ResourceInterface lang) {
    	PatientModule patientModule = waveformIOD.getPatientModule();
		PatientStudyModule patientStudyModule = waveformIOD.getPatientStudyModule();
		// Linked maps keep insertion order, so the rows appear as name, id, birth date, sex, size,
		// weight.
		HashMap<String, String> patientDemographicsLabels = new LinkedHashMap<String, String>();
		HashMap<String, String> patientDemographicsValues = new LinkedHashMap<String, String>();
		int sheetBeginPosX = generalBlockStartX;
		fillPatientDemographicsLabels(lang, patientDemographicsLabels);
		fillPatientDemographicsValues(patientModule, patientStudyModule,
				patientDemographicsValues, lang);
		String patientNameKey = patientDemographicsLabels.get(NAME);
		String patientNameValue = patientDemographicsValues.get(NAME);
		// The name line is the first entry of the collected lines; if the name is absent the value
		// part is the string "null".
		timeIntervalMetaData.add(patientNameKey + patientNameValue);
		int patientLabelMaxWidth = getLongestValue(fm, patientDemographicsLabels);
		int patientValuesMaxWidth = getLongestValue(fm, patientDemographicsValues);
		// The box is as wide as the longest label plus the longest value plus the gap, so every
		// value fits to the right of every label.
		int patientBoxWidth = patientLabelMaxWidth + patientValuesMaxWidth
				+ SPACING_X;
		int i = 0;
		for (Map.Entry<String, String> entry : patientDemographicsLabels
				.entrySet()) {
			// A key missing from the value map yields null, and then only the label is drawn.
			drawLabelValuePair(g2d, patientDemographicsLabels.get(entry
					.getKey()), patientDemographicsValues.get(entry.getKey()),
					offsetY + i * fontAdjance, sheetBeginPosX,
					patientBoxWidth, renderStrategy, fm);
			i++;
		}
		generalBlockStartX = patientBoxWidth + sheetBeginPosX + SPACING_X;
	}

	/**
	 * Each label is the localized text followed by ": ".
	 */
	private static void fillPatientDemographicsLabels(ResourceInterface lang,
			HashMap<String, String> patientDemographics) {
		final String delimiter = ": ";
		patientDemographics.put(NAME, lang.getResourceString("text.PATIENT_NAME")
				+ delimiter);
		patientDemographics.put(ID, lang.getResourceString("text.PATIENT_ID")
				+ delimiter);
		patientDemographics.put(BIRTHDATE, lang.getResourceString(
				"text.PATIENT_DATE_OF_BIRTH")
				+ delimiter);
		patientDemographics.put(SEX,
				lang.getResourceString("text.PATIENT_SEX") + delimiter);
		patientDemographics.put(SIZE, lang
				.getResourceString("text.PATIENT_SIZE")
				+ delimiter);
		patientDemographics.put(WEIGHT, lang.getResourceString(
				"text.PATIENT_WEIGHT")
				+ delimiter);
	}

	/**
	 * Each helper adds its key only when it has something to show, except size, which is stored
	 * even when null.
	 */
	private static void fillPatientDemographicsValues(PatientModule patientModule,
			PatientStudyModule patientStudyModule, HashMap<String, String> patientDemographicsValues, ResourceInterface lang) {
		if (StringTool.isDefined(patientModule.getPatientID())) {
			patientDemographicsValues
					.put(ID, patientModule.getPatientID());
		}
		fillPatientName(patientModule, patientDemographicsValues);
		fillPatientBirthDate(patientModule, patientDemographicsValues);
		fillPatientSex(patientModule, patientDemographicsValues, lang);
		fillPatientSize(patientStudyModule, patientDemographicsValues);
		fillPatientWeight(patientStudyModule, patientDemographicsValues);
	}

	private static void fillPatientWeight(PatientStudyModule patientStudyModule,
			HashMap patientDemographicsValues) {
		String patientsWeight = patientStudyModule.getPatientsWeight();
		if (StringTool.isDefined(patientsWeight)) {
			// Anything after the last '.' (or, if there is none, the last ',') is cut off, so
			// "72.5" and "72,5" both give "72 kg" and "72" gives "72 kg".
			int gramDelimiterIndex = patientsWeight.lastIndexOf('.');
			if (gramDelimiterIndex < 0) {
				gramDelimiterIndex = patientsWeight.lastIndexOf(',');
			}
			if (gramDelimiterIndex < 0) {
				patientsWeight = patientsWeight + " kg";
			} else {
				patientsWeight = patientsWeight.substring(0, gramDelimiterIndex)
						+ " kg";
			}
			patientDemographicsValues.put(WEIGHT,
					patientsWeight);
		}
	}

	private static void fillPatientSize(PatientStudyModule patientStudyModule,
			HashMap patientDemographicsValues) {
		String patientsSize = patientStudyModule.getPatientsSize();
		// Longer strings keep their first four characters, for example "1.755" gives "1.75 m";
		// strings of three characters or fewer such as "1.8" are stored without a unit.
		if (patientsSize != null && patientsSize.length() > 3) {
			patientsSize = patientsSize.substring(0, 4) + " m";
		}
		patientDemographicsValues.put(SIZE, patientsSize);
	}

	private static void fillPatientSex(PatientModule patientModule, HashMap patientDemographicsValues, ResourceInterface lang) {
		String patientSex = patientModule.getPatientSex();
		// The codes f, m and o are matched case-insensitively and replaced by localized words; any
		// other non-null code is shown as it is.
		if (patientSex != null) {
			if ("f".equalsIgnoreCase(patientSex)) {
				patientSex = lang.getResourceString("text.PATIENT_SEX_FEMALE");
			} else if ("m".equalsIgnoreCase(patientSex)) {
				patientSex = lang.getResourceString("text.PATIENT_SEX_MALE");
			} else if ("o".equalsIgnoreCase(patientSex)) {
				patientSex = lang.getResourceString("text.PATIENT_SEX_UNKNOWN");
			}
			patientDemographicsValues.put(SEX, patientSex);
		}
	}

	private static void fillPatientBirthDate(PatientModule patientModule,
			HashMap patientDemographicsValues) {
		if (patientModule.getPatientBirthDateAsDate() != null) {
			// The birth date is shown in ISO order, for example 1970-01-31.
			patientDemographicsValues.put(BIRTHDATE, DateUtils.format(patientModule
					.getPatientBirthDateAsDate(),
					"yyyy-MM-dd"));
		}
	}

	private static void fillPatientName(PatientModule patientModule, HashMap patientDemographicsValues) {
		if (patientModule.getPatientName() != null) {
			patientDemographicsValues.put(NAME,
					patientModule.getPatientName().getFullName());
		}
	}

	/**
	 * Draws the label at the left edge; the value's right end is aligned to the box's right edge
	 * by subtracting its width from the box width.
	 */
	private static void drawLabelValuePair(Graphics2D g2d, String label,
			String value, int offsetY, int sheetBeginPosX,
			int currentPatientBoxWidth, IWaveformRenderStrategy renderStrategy,
			FontMetrics fm) {
		renderStrategy.drawString(g2d, label, sheetBeginPosX, offsetY);
		if (StringTool.isDefined(value)) {
			renderStrategy.drawString(g2d, value, sheetBeginPosX
					+ currentPatientBoxWidth - fm.stringWidth(value), offsetY);
		}
	}
	
    /**
     * Draws the acquisition time and then one row per global measurement below it, with values
     * right-aligned to the width of the acquisition line. The block starts 15 mm right of the
     * cursor. Index or data errors are logged and end the block early, and then the cursor is not
     * moved.
     */
    private static void drawTimeIntervalValues(Graphics2D g2d, int mmToPixelFactor, WaveformEcgIOD waveformIOD,
    		IWaveformRenderStrategy renderStrategy, int offsetY, int fontAdjance, FontMetrics fm, ResourceInterface lang) {
    	int timeBlockLength = 0;
    	timeIntervalBlockStartX = generalBlockStartX + (mmToPixelFactor * 15);
    	try {
    		if (waveformIOD.isWaveformAnnotationSequencePresent()) {
    			HashMap times = waveformIOD.getWaveformAnnotations();
    			HashMap drawTimes = new HashMap();
    			String acquisitionText = lang.getResourceString("text.PATIENT_ACQUISITION_ON");
    			String aquisitionTime = acquisitionText + ": " + DateUtils.format(
    					waveformIOD.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime),
    					"yyyy-MM-dd HH:mm:ss");
    			// The width of the acquisition line sets the block width, which the values are
    			// right-aligned to and which is used to advance the cursor.
    			timeBlockLength = fm.stringWidth(aquisitionTime);
    			
    			timeIntervalMetaData.add(aquisitionTime);
				
				renderStrategy.drawString(g2d, aquisitionTime, timeIntervalBlockStartX, offsetY);
				// Moves every measurement row one pixel down from the acquisition baseline.
				offsetY += 1;

				// Each entry is a String array of label, value and unit, stored under the names
				// that the global measurement list returns.
				drawTimes.put("HEARTRATE", WaveformUtils.getHeartRate(times));
				drawTimes.put("RR_INTERVAL", WaveformUtils.getRRInterval(times));
				drawTimes.put("PR_INTERVAL", WaveformUtils.getPRInterval(times));
				drawTimes.put("P_DURATION", WaveformUtils.getPDuration(times));
				drawTimes.put("QRS_DURATION", WaveformUtils.getQRSDuration(times));
				drawTimes.put("QT_INTERVAL", WaveformUtils.getQTInterval(times));
				drawTimes.put("AXES", WaveformUtils.getAxes(times));

				// The list sets which measurements are drawn and their order, so row i+1 below the
				// acquisition line holds the i-th measurement.
				Vector globalMeasurements = WaveformGlobalMeasurementElements
						.getGlobalMeasurements();
				final String delimiter = ": ";
				for (int i = 0; i < globalMeasurements.size(); i++) {
					String[] timeArray = (String[]) drawTimes
							.get(globalMeasurements.get(i));
					String label = timeArray[0] + delimiter;
					String value = timeArray[1] + " " + timeArray[2];

					// A measurement without a label is skipped, but its row index is still used,
					// which leaves an empty row.
					if(timeArray[0] != null) {
						timeIntervalMetaData.add(label + value);
						renderStrategy.drawString(g2d, label,
								timeIntervalBlockStartX, offsetY + (i + 1) * fontAdjance);
						renderStrategy.drawString(g2d, value,
								timeIntervalBlockStartX + timeBlockLength
										- fm.stringWidth(value), offsetY
										+ (i + 1) * fontAdjance);
					}

				}
				// Only reached when annotations are present; otherwise the diagnosis block starts
				// relative to the demographics block.
				generalBlockStartX = timeIntervalBlockStartX + timeBlockLength
						+ SPACING_X;
			}
		} catch (NoValidValueIndexException e) {
			LOGGER.error("Wrong index usage. Used index is ", e);
		} catch (InvalidDataException e) {
			LOGGER.error("Invalid data: ", e);
		}
	}

	/**
	 * Splits on each single CR or LF, so "\r\n" produces an empty piece between them; pieces that
	 * StringTool.isDefined rejects are dropped and the rest are trimmed.
	 */
	protected static List<String> getWrappedLines(String line) {
		List<String> lineList = new ArrayList<String>();
		if (StringTool.isDefined(line)) {
			String[] multiline = line.split("[\\r\\n]");
			for (String singleline : multiline) {
				if (StringTool.isDefined(singleline)) {
					lineList.add(singleline.trim());
				}
			}
		}
		return lineList;
	}

	/**
	 * Breaks the text at the last space within the first maxLength characters, or hard at
	 * maxLength if there is none, and repeats on the trimmed rest. For example "aaa bbb ccc" with
	 * 5 gives aaa, bbb, ccc, and "abcdefgh" with 5 gives abcde, fgh; a maxLength of 0 or less
	 * returns the line unchanged.
	 */
	protected static List<String> wrapLongLine(String line, int maxLength) {
		List<String> lines = new ArrayList<String>();
		if (maxLength > 0 && line.length() > maxLength) {
			int index = line.substring(0, maxLength).lastIndexOf(" ");
			if (index == -1) {
				index = maxLength;
			}
			lines.add(line.substring(0, index).trim());
			lines.addAll(wrapLongLine(line.substring(index).trim(), maxLength));
		} else {
			lines.add(line);
		}
		return lines;
	}
    
    public static void drawDiagnosis(Graphics2D g2d, int mmToPixelFactor, int pixelResolution,
    		IWaveformPanelPresentationModel wppModel, int maxDiagnosisLines, boolean imageCreation,
    		IWaveformRenderStrategy renderStrategy, int offsetY, int fontAdjance, FontMetrics fm) {
    	WaveformEcgIOD waveformIOD = wppModel.getWaveformIOD();
    	int diagnosisBlockLength = 0;
		int diagnosisBlockStartX = generalBlockStartX + (mmToPixelFactor * 15);
    	int maxCharSizePerLine = 62;
		boolean createDiagnosis = true;
		boolean createAutomaticDiagnosis = true;
		if (imageCreation) {
			// For image export the model's switches decide; on screen the two system properties
			// decide, and both default to true.
			createDiagnosis = wppModel.isDrawDiagnosis();
			createAutomaticDiagnosis = wppModel.isDrawAutomaticDiagnosis();
		} else {
			createDiagnosis = Boolean.valueOf(System.getProperty(
					"com.fenvonor.waveform.displayDiagnosis", "true")).booleanValue();
			createAutomaticDiagnosis = Boolean.valueOf(System.getProperty(
					"com.fenvonor.waveform.displayAutomaticDiagnosis", "true"))
					.booleanValue();
		}
		try {
			if (waveformIOD.isDiagnosisPresent() && createDiagnosis) {
				String[] currentDiagnosis = new String[0];
				// Give manual interpretation precedence over
				// automatic interpretation
				if (waveformIOD.getDiagnosis() != null) {
					currentDiagnosis = waveformIOD.getDiagnosis().getManualInterpretationStatement()
							.getDiagnosisText();
					if (currentDiagnosis == null
							|| currentDiagnosis.length <= 0) {
						if (createAutomaticDiagnosis) {
							currentDiagnosis = waveformIOD.getDiagnosis().getMachineInterpretationStatement()
									.getDiagnosisText();
						}
					}
				}
				// Manual line breaks are applied first and then long lines are wrapped at 62
				// characters, so one statement can expand into many rows.
				List<String> lines = getDiagnosisLines(currentDiagnosis, maxCharSizePerLine);
				currentDiagnosis = new String[lines.size()];
				lines.toArray(currentDiagnosis);
				int diagnosisLength = currentDiagnosis.length;
				// Above the limit one row is kept free for the warning, so with 6 allowed only 5
				// text rows are drawn.
				if (diagnosisLength > maxDiagnosisLines) {
					diagnosisLength = maxDiagnosisLines - 1;
				}
				int stringWidth = 0;
				for (int i = 0; i < diagnosisLength; i++) {
					int newWidth = fm.stringWidth(currentDiagnosis[i]);
					if (newWidth > stringWidth) {
						stringWidth = newWidth;
					}
				}
				
				int diagnosisTextX1 = diagnosisBlockStartX;
				int diagnosisTextY1 = offsetY - fontAdjance;
				int diagnosisTextX2 = diagnosisTextX1 + stringWidth - fontAdjance/4;
				int diagnosisTextY2 = (offsetY + diagnosisLength * fontAdjance) + (fontAdjance/4);
				wppModel.setDiagnosisBoxTLHC(new Point(diagnosisTextX1, diagnosisTextY1));
				wppModel.setDiagnosisBoxBRHC(new Point(diagnosisTextX2, diagnosisTextY2));
				
				for (int i = 0; i < diagnosisLength; i++) {
					// The fifth row gets " ..." only when there are more than 6 lines; this count
					// is fixed and does not depend on maxDiagnosisLines.
					String longMarker = (i == 4 && currentDiagnosis.length > 6) ? " ..."
							: "";
					renderStrategy.drawString(g2d, currentDiagnosis[i]
							+ longMarker, diagnosisBlockStartX
							+ diagnosisBlockLength, offsetY + i * fontAdjance);
				}
				if (currentDiagnosis.length > maxDiagnosisLines) {
					Font oldFont = g2d.getFont();
					Font warningFont = oldFont.deriveFont(Font.BOLD,
							10.0F * pixelResolution);
					g2d.setFont(warningFont);
					g2d.setColor(Color.RED);
					// The warning uses the sixth row, just below the last drawn text row.
					renderStrategy.drawString(g2d, longDiagnosisMessage,
							diagnosisBlockStartX + diagnosisBlockLength,
							offsetY + 5 * fontAdjance);
					// Only the font is restored; the graphics colour stays red for anything drawn
					// next on g2d.
					g2d.setFont(oldFont);
				}
			}
		} catch (NoValidValueIndexException ex) {
			LOGGER.error(ex, ex);
		}
	}
    
    /**
     * Returns an empty list for a null array; otherwise it is the flattened result of line
     * splitting followed by length wrapping for each statement.
     */
    protected static List<String> getDiagnosisLines(String[] currentDiagnosis, int maxCharSizePerLine) {
    	List<String> lines = new ArrayList<String>();
    	if (currentDiagnosis != null) {
			List<String> wrappedlines = new ArrayList<String>();
			for (String line : currentDiagnosis) {
				wrappedlines.addAll(getWrappedLines(line));
			}
			for (String currentLine : wrappedlines) {
				lines.addAll(wrapLongLine(currentLine, maxCharSizePerLine));
			}
		}
    	return lines;
	}

	/**
	 * Returns the pixel width of the widest non-null value in the map, or 0 if the map is empty or
	 * holds only nulls.
	 */
	private static int getLongestValue(FontMetrics fm, HashMap<String, String> labelContainer) {
		int longestStringWidth = 0;
		
		Collection<String> values = labelContainer.values();
		for (String label : values) {
			if (label != null) {
				int currentStringWidth = fm.stringWidth(label);
				if (currentStringWidth > longestStringWidth) {
					longestStringWidth = currentStringWidth;
				}
			}
		}

		return longestStringWidth;
	}
}
