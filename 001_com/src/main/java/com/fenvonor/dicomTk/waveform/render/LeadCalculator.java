/*
 * Builds a full twelve-lead set from a partial one by deriving missing limb leads from two leads
 * that are present, and pads waveform layouts to twelve leads for display. normalizeLeads walks
 * each layout and hands its segments to completeLeads. completeLeads refills the shared code
 * tables, checks that the lead names use exactly one of two coding schemes, and passes on to
 * fillDerivedLeads. That method places each lead present at its position in the chosen code list,
 * then computes the gaps in order through deriveLead, so a lead derived early can serve as a
 * source for a later one. Chest-lead positions can only be filled from the document.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.model.MeasurementSet;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.WaveformLeadData;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class LeadCalculator implements WaveformDisplayConstants, WaveformResourceKeys {

	private final static String isoLeadCodes[] = new String[] { "5.6.3-9-1", "5.6.3-9-2", "5.6.3-9-61", "5.6.3-9-62",
			"5.6.3-9-63", "5.6.3-9-64", "5.6.3-9-3", "5.6.3-9-4", "5.6.3-9-5", "5.6.3-9-6", "5.6.3-9-7", "5.6.3-9-8" };
	private final static String altLeadCodes[] = new String[] { "2:1", "2:2", "2:61", "2:62", "2:63", "2:64", "2:3", "2:4", "2:5",
			"2:6", "2:7", "2:8" };

	private final static List isoLeadCodeList = Collections.unmodifiableList(Arrays.asList(isoLeadCodes));
	private final static List altLeadCodeList = Collections.unmodifiableList(Arrays.asList(altLeadCodes));

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * Both maps are keyed by codes from either list and are refilled by initLeadTables on every
	 * completeLeads call; a null source entry marks a lead that cannot be derived.
	 */
	private static HashMap leadNames2 = new HashMap();
	private static HashMap derivedLeadSources = new HashMap();

	/**
	 * Applies the limb-lead formula for the given position sample by sample, with operand order
	 * set by derivedLeadSources (for position 0, lower is II and higher is III). The result length
	 * follows lowerSamples, and sums outside the short range wrap on the cast, e.g. 30000 + 10000
	 * becomes -25536. Returns null on a negative index or an empty source.
	 */
	private static short[] deriveLead(int missingLeadIndex, short[] lowerSamples, short[] higherSamples) {
		short[] result = null;

		if (missingLeadIndex < 0) {
			logger.warn("Name for missing lead is empty. No lead calculation can be performed.");
			return result;
		}
		if (lowerSamples.length == 0) {
			logger.warn("Measured lead data of lead with lower lead number is missing. No lead calculation can be performed.");
			return result;
		}
		if (higherSamples.length == 0) {
			logger.warn("Measured lead data of lead with higher lead number is missing. No lead calculation can be performed.");
			return result;
		}

		result = new short[lowerSamples.length];
		switch (missingLeadIndex) {
			case 0: // I denotes Lead I
				// formula: I = II - III
				for (int i = 0; i < lowerSamples.length; i++)
					result[i] = (short) (lowerSamples[i] - higherSamples[i]);
				break;
			case 1: // II denotes Lead II
				// formula: II = I + III
				for (int i = 0; i < lowerSamples.length; i++)
					result[i] = (short) (lowerSamples[i] + higherSamples[i]);
				break;
			case 2: // III denotes Lead III
				// formula: III = II - I
				for (int i = 0; i < lowerSamples.length; i++)
					result[i] = (short) (higherSamples[i] - lowerSamples[i]);
				break;
			// Integer division truncates toward zero before the negation, e.g. I = 3 and II = 4
			// give -(7 / 2) = -3.
			case 3: // aVR denotes Lead aVR
				// formula: aVR = -(I + II) / 2
				for (int i = 0; i < lowerSamples.length; i++)
					result[i] = (short) (-1 * ((lowerSamples[i] + higherSamples[i]) / 2));
				break;
			case 4: // aVL denotes Lead aVL
				// formula: aVL = I - II/2 = II/2 - III
				for (int i = 0; i < lowerSamples.length; i++)
					result[i] = (short) (lowerSamples[i] / 2 - higherSamples[i]);
				break;
			case 5: // aVF denotes Lead aVF
				// formula: aVF = II - I/2 = I/2 + III
				for (int i = 0; i < lowerSamples.length; i++)
					result[i] = (short) (lowerSamples[i] / 2 + higherSamples[i]);
				break;
			default:
				logger.warn("Missing lead is not calcuable.");
		}

		return result;
	}

	/**
	 * leadNumber must be 12, the length of each code list, because fillDerivedLeads indexes the
	 * code list and the result array by the same position.
	 */
	public static Lead[] completeLeads(ChannelState cs, Lead[] leads, int leadNumber) throws InvalidDataException {
		Lead[] completeLeadSet = new Lead[leadNumber];
		Vector leadCodeVector = new Vector();

		// Refills the shared tables before they are read; repeated puts leave the same contents.
		initLeadTables();

		// get codes of all leads in the document
		for (int i = 0; i < leads.length; i++)
			leadCodeVector.add(leads[i].getName());

		// determine coding type and fill the completeLeadSet with leads from the document
		boolean notAlternativeCoding = Collections.disjoint(leadCodeVector, altLeadCodeList);
		// disjoint is true when no lead name appears in that list. Only one false value selects a
		// scheme; both true (no known codes, including an empty lead array) or both false (mixed
		// codes) reach the exception below.
		boolean notIsoCoding = Collections.disjoint(leadCodeVector, isoLeadCodeList);

		// check whether mixed codes or no known codes exist in the document
		if (notAlternativeCoding == notIsoCoding) {
			throw new InvalidDataException("There are mixed leadcodes in the ECG Object. Calculating of missing leads"
					+ " is not possible.");
		}

		List codeList = null;
		// The check above guarantees exactly one of these branches applies, so codeList is not
		// null afterwards.
		if (notAlternativeCoding)
			codeList = isoLeadCodeList;
		else if (notIsoCoding)
			codeList = altLeadCodeList;

		return fillDerivedLeads(cs, leads, completeLeadSet, leadCodeVector, codeList);
	}

	/**
	 * Returns null when any gap cannot be filled, that is when a chest lead is absent or a source
	 * is neither present nor already derived. Every derived lead takes its aliases, scales,
	 * offsets, ranges and sample rate from leads[0], which exists because completeLeads rejects an
	 * empty array.
	 */
	private static Lead[] fillDerivedLeads(ChannelState cs, Lead[] leads, Lead[] completeLeadSet, Vector leadCodeVector,
			List codeList) {
		Lead newLead;
		String[] tempAliases;
		float tempXScale;
		float tempYScale;
		float tempMinX;
		float tempMaxX;
		float tempXOffset;
		float tempMinY;
		float tempMaxY;
		float tempSampleRate;
		float tempYOffset;
		short[] newSamples;
		String newLeadName;

		tempAliases = leads[0].getAliases();
		tempXScale = leads[0].getXScale();
		tempYScale = leads[0].getYScale();
		tempXOffset = leads[0].getXOffset();
		tempMinX = leads[0].getMinX();
		tempMaxX = leads[0].getMaxX();
		tempMinY = leads[0].getMinY();
		tempMaxY = leads[0].getMaxY();
		tempSampleRate = leads[0].getSampleRate();
		tempYOffset = leads[0].getYOffset();

		// Places leads from the document by code position; if a code occurs twice, indexOf picks
		// the first lead carrying it.
		for (int i = 0; i < codeList.size(); i++) {
			if (leadCodeVector.contains(codeList.get(i)))
				completeLeadSet[i] = leads[leadCodeVector.indexOf(codeList.get(i))];
		}
		for (int i = 0; i < completeLeadSet.length; i++) {
			if (completeLeadSet[i] == null) {
				String[] tempIndeces = (String[]) derivedLeadSources.get(codeList.get(i));
				if (tempIndeces == null)
					return null;
				// Source codes are looked up in the same code list, so their positions match slots
				// in completeLeadSet.
				int lowerSampleSourceIndex = codeList.indexOf(tempIndeces[0]);
				int higherSampleSourceIndex = codeList.indexOf(tempIndeces[1]);

				// source leads are not available
				if (lowerSampleSourceIndex < 0 || higherSampleSourceIndex < 0
						|| completeLeadSet[lowerSampleSourceIndex] == null || completeLeadSet[higherSampleSourceIndex] == null)
					return null;

				// calculate missing lines
				newSamples = deriveLead(i, completeLeadSet[lowerSampleSourceIndex].getSamples(),
						completeLeadSet[higherSampleSourceIndex].getSamples());

				// set lead name
				newLeadName = (String) leadNames2.get(codeList.get(i));

				// create new lead
				newLead = new WaveformLeadData(cs, newLeadName, (String) codeList.get(i), tempAliases, tempXScale, tempYScale,
						tempXOffset, tempMinX, tempMaxX, tempMinY, tempMaxY, tempSampleRate, tempYOffset, newSamples, true);
				completeLeadSet[i] = newLead;
			}
		}

		return completeLeadSet;
	}

	/**
	 * In twelve-lead mode, completes every layout with fewer than 12 leads. The returned key
	 * becomes the signal type of a completed layout whose label equals it ignoring case, and that
	 * signal type is also made the default; otherwise the passed key comes back unchanged.
	 */
	public static MeasurementKey normalizeLeads(WaveformDocument waveformDoc, Waveform selectedWaveform,
			MeasurementKey layoutKey) throws NoValidValueIndexException, InvalidDataException {

		ChannelStyle style = null;
		ProcessingSettings processingSettings = selectedWaveform.getProcessingSettings();
		MeasurementSet measurementSettings = selectedWaveform.getMeasurementSet();

		HashMap layouts = processingSettings.getDataMap();
		HashMap filteredLayouts = new HashMap();
		MeasurementKey currentKey;
		boolean updateLeadLayouts = false;

		for (Iterator layoutIt = layouts.keySet().iterator(); layoutIt.hasNext();) {
			LeadLayout subLayout = (LeadLayout) layouts.get(layoutIt.next());
			if (waveformDoc.isTwelveLeadMode() && subLayout.getLeadCount() < 12) {
				currentKey = subLayout.getSignalType();
				MeasurementKey newKey = currentKey;
				if (currentKey.getLabel().equalsIgnoreCase(layoutKey.getLabel())) {
					newKey = currentKey;
					layoutKey = newKey;
					processingSettings.setDefaultSignalType(newKey);
				}
				Lead[] allLeads = completeLeads(
						selectedWaveform.getMeasurementSet().getChannels().get(newKey),
						subLayout.getSegments(), 12);
				subLayout.setSegments(allLeads);
				subLayout.setSignalType(newKey);
				subLayout.setLeadCount(12);

				// set line width of all channels
				for (int k = 0; k < 12; k++) {
					// Each of the 12 segments, whether present or derived, gets line width 10
					// through the style looked up by lead name in the channel of that signal type.
					Lead lead = subLayout.getSegment(k);
					style = measurementSettings.getChannels().get(newKey)
							.getLeadsByName().get(lead.getName());
					style.setLineWidth(10);
				}

				filteredLayouts.put(newKey, subLayout);
				updateLeadLayouts = true;
			}
		}
		// When any layout was completed, the data map is replaced by one holding only the
		// completed layouts, keyed by signal type; otherwise the original map stays.
		if (updateLeadLayouts)
			processingSettings.setDataMap(filteredLayouts);
		return layoutKey;
	}

	private static void initLeadTables() {
		leadNames2.put("5.6.3-9-1", "Lead I");
		leadNames2.put("5.6.3-9-2", "Lead II");
		leadNames2.put("5.6.3-9-61", "Lead III");
		leadNames2.put("5.6.3-9-62", "Lead aVR");
		leadNames2.put("5.6.3-9-63", "Lead aVL");
		leadNames2.put("5.6.3-9-64", "Lead aVF");
		leadNames2.put("5.6.3-9-3", "Lead V1");
		leadNames2.put("5.6.3-9-4", "Lead V2");
		leadNames2.put("5.6.3-9-5", "Lead V3");
		leadNames2.put("5.6.3-9-6", "Lead V4");
		leadNames2.put("5.6.3-9-7", "Lead V5");
		leadNames2.put("5.6.3-9-8", "Lead V6");

		String tempSourceCodesDrv1[] = new String[] { "5.6.3-9-1", "5.6.3-9-2" }; // source leads I and II
		String tempSourceCodesDrv2[] = new String[] { "5.6.3-9-2", "5.6.3-9-61" }; // source leads II and III
		String tempSourceCodesDrv3[] = new String[] { "5.6.3-9-1", "5.6.3-9-61" }; // source leads I and III
		derivedLeadSources.put("5.6.3-9-1", tempSourceCodesDrv2);
		derivedLeadSources.put("5.6.3-9-2", tempSourceCodesDrv3);
		derivedLeadSources.put("5.6.3-9-61", tempSourceCodesDrv1);
		derivedLeadSources.put("5.6.3-9-62", tempSourceCodesDrv1);
		derivedLeadSources.put("5.6.3-9-63", tempSourceCodesDrv2);
		derivedLeadSources.put("5.6.3-9-64", tempSourceCodesDrv3);
		derivedLeadSources.put("5.6.3-9-3", null);
		derivedLeadSources.put("5.6.3-9-4", null);
		derivedLeadSources.put("5.6.3-9-5", null);
		derivedLeadSources.put("5.6.3-9-6", null);
		derivedLeadSources.put("5.6.3-9-7", null);
		derivedLeadSources.put("5.6.3-9-8", null);

		leadNames2.put("2:1", "Lead I");
		leadNames2.put("2:2", "Lead II");
		leadNames2.put("2:61", "Lead III");
		leadNames2.put("2:62", "Lead aVR");
		leadNames2.put("2:63", "Lead aVL");
		leadNames2.put("2:64", "Lead aVF");
		leadNames2.put("2:3", "Lead V1");
		leadNames2.put("2:4", "Lead V2");
		leadNames2.put("2:5", "Lead V3");
		leadNames2.put("2:6", "Lead V4");
		leadNames2.put("2:7", "Lead V5");
		leadNames2.put("2:8", "Lead V6");

		tempSourceCodesDrv1 = new String[] { "2:1", "2:2" }; // source leads I and II
		tempSourceCodesDrv2 = new String[] { "2:2", "2:61" }; // source leads II and III
		tempSourceCodesDrv3 = new String[] { "2:1", "2:61" }; // source leads I and III
		derivedLeadSources.put("2:1", tempSourceCodesDrv2);
		derivedLeadSources.put("2:2", tempSourceCodesDrv3);
		derivedLeadSources.put("2:61", tempSourceCodesDrv1);
		derivedLeadSources.put("2:62", tempSourceCodesDrv1);
		derivedLeadSources.put("2:63", tempSourceCodesDrv2);
		derivedLeadSources.put("2:64", tempSourceCodesDrv3);
		derivedLeadSources.put("2:3", null);
		derivedLeadSources.put("2:4", null);
		derivedLeadSources.put("2:5", null);
		derivedLeadSources.put("2:6", null);
		derivedLeadSources.put("2:7", null);
		derivedLeadSources.put("2:8", null);
	}
}
