/*
 * Builds a full 12-lead set from a partial one and rewrites a presentation's block map to use it.
 * normalizeLeads visits each block of the presentation info and, for ECG objects with a rhythm
 * strip, passes blocks typed below 12 to completeLeads. completeLeads refills the static code
 * tables and picks one of the two code lists from the trace titles. It then hands off to
 * deriveMissingLeads, which places measured leads by code position and computes missing limb leads
 * with computeLead. A lead's position in the code list selects both its output slot and its
 * formula.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LayerMap;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PresentationInfo;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.model.WaveformConfig;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Calculator for lead calculations.
 */
public final class LeadCalculator implements Waveform,WaveformResourceKeys {

	/** SCP ECG lead codes. */
	private static final String[] ISO_LEAD_CODES = { "5.6.3-9-1",
			"5.6.3-9-2", "5.6.3-9-61", "5.6.3-9-62", "5.6.3-9-63",
			"5.6.3-9-64", "5.6.3-9-3", "5.6.3-9-4", "5.6.3-9-5", "5.6.3-9-6",
			"5.6.3-9-7", "5.6.3-9-8" };

	/**
	 * Same twelve leads as ISO_LEAD_CODES in the same order, as initLeadTables gives both lists
	 * the same names. Position i names one lead in either list, and computeLead's case numbers are
	 * these positions.
	 */
	private static final String[] LEAD_ID_CODES = { "2:1", "2:2", "2:61",
			"2:62", "2:63", "2:64", "2:3", "2:4", "2:5", "2:6", "2:7", "2:8" };
	/**
	 * List of SCP ECG lead codes.
	 */
	private static final List<String> isoLeadList = Collections
			.unmodifiableList(Arrays.asList(ISO_LEAD_CODES));

	/**
	 * List of lead identifier codes.
	 */
	private static final List<String> leadIdList = Collections
			.unmodifiableList(Arrays.asList(LEAD_ID_CODES));

	/**
	 * Shared by all calls; only computeLead writes to it, and only warnings.
	 */
	private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");

	/** Map of lead names. */
	private static HashMap leadNames = new HashMap();

	/** Map of derived leads. */
	private static HashMap derivedLeadPairs = new HashMap();

	/**
	 * Method for lead calculation.
	 * 
	 * @param calculableLead
	 *            index of the lead to be calculated.
	 * @param lead1
	 *            first lead.
	 * @param lead2
	 *            second lead.
	 * @return short array of lead data.
	 */
	private static short[] computeLead(int calculableLead, short[] lead1,
			short[] lead2) {

		// Stays null for each rejected input below, so callers get null, not an empty array.
		short[] leadData = null;

		// check on calculableLeads
		if (calculableLead < 0) {
			log
					.warn("Name for missing lead is empty. No lead calculation can be performed.");
			// deriveMissingLeads passes only loop indexes starting at 0, so this branch is not
			// reached from there.
			return leadData;
		}

		// check if valid lead1 data exists
		if (lead1.length == 0) {
			log
					.warn("Measured lead data of lead with lower lead number is missing. No lead calculation can be performed.");
			return leadData;
		}

		// check if valid lead2 data exists
		if (lead2.length == 0) {
			log
					.warn("Measured lead data of lead with higher lead number is missing. No lead calculation can be performed.");
			return leadData;
		}

		// compute lead
		leadData = new short[lead1.length];

		// The case is the output slot in the code list, and lead1 and lead2 are the first and
		// second codes of that slot's pair from derivedLeadPairs. Output length follows lead1, so
		// lead2 must hold at least as many samples. Arithmetic is done in int and cast back to
		// short, so results outside the short range wrap, e.g. 30000 - (-10000) = 40000 becomes
		// -25536.
		switch (calculableLead) {
		case 0: {
			for (int i = 0; i < lead1.length; i++) {
				// Slot 0, Lead I, from the pair (Lead II, Lead III): II - III.
				leadData[i] = (short) (lead1[i] - lead2[i]);
			}
			break;
		}
		case 1: {
			for (int i = 0; i < lead1.length; i++) {
				// Slot 1, Lead II, from (Lead I, Lead III): I + III.
				leadData[i] = (short) (lead1[i] + lead2[i]);
			}
			break;
		}
		case 2: {
			for (int i = 0; i < lead1.length; i++) {
				// Slot 2, Lead III, from (Lead I, Lead II): II - I, with the operands in reverse
				// order.
				leadData[i] = (short) (lead2[i] - lead1[i]);
			}
			break;
		}
		case 3: {
			for (int i = 0; i < lead1.length; i++) {
				// Slot 3, Lead aVR, from (Lead I, Lead II): -(I + II) / 2, and integer division
				// truncates toward zero, e.g. I = 3, II = 4 gives -(7 / 2) = -3.
				leadData[i] = (short) (-1 * ((lead1[i] + lead2[i]) / 2));
			}
			break;
		}
		case 4: {
			for (int i = 0; i < lead1.length; i++) {
				// Slot 4, Lead aVL, from (Lead II, Lead III): II / 2 - III, halving first so an
				// odd II loses its remainder, e.g. II = 5, III = 1 gives 2 - 1 = 1.
				leadData[i] = (short) (lead1[i] / 2 - lead2[i]);
			}
			break;
		}
		case 5: {
			for (int i = 0; i < lead1.length; i++) {
				// Slot 5, Lead aVF, from (Lead I, Lead III): I / 2 + III.
				leadData[i] = (short) (lead1[i] / 2 + lead2[i]);
			}
			break;
		}
		default: {
			// Slots 6 and up have null pairs, so deriveMissingLeads returns before calling here;
			// if reached, the zero-filled array is returned, not null.
			log.warn("Missing lead is not calcuable.");
			break;
		}
		}

		return leadData;
	}

	/**
	 * Returns leadCount traces ordered by the chosen code list, or null when some missing lead
	 * cannot be derived. leads must hold at least one trace, because its first entry supplies the
	 * display settings. Slots are written by code position up to 12, and normalizeLeads passes 12.
	 */
	public static TraceSettings[] completeLeads(ChannelState settings,TraceSettings[] leads, int leadCount) throws InvalidDataException {
		TraceSettings[] outLeads = new TraceSettings[leadCount];
		Vector<String> vecLeadTitles = new Vector();
		// Refills both static tables on every call; putting the same keys again leaves their
		// contents unchanged.
		initLeadTables();
		for (int i = 0; i < leads.length; i++) {
			vecLeadTitles.add(leads[i].getTitle());
		}
		// Sets containing LeadID and SCP leadCode. If all the leads have the
		// same code, there will be no intersection.
		boolean equalIdCodes = Collections.disjoint(vecLeadTitles, leadIdList);
		// Each flag is true when no title belongs to that list. At least one title from one list
		// and none from the other selects that list, and unknown titles are then ignored. Titles
		// from both lists, or from neither, throw.
		boolean equalIsoCodes = Collections.disjoint(vecLeadTitles, isoLeadList);

		List<String> leadCodeList;

		if (equalIdCodes && !equalIsoCodes) {
			leadCodeList = isoLeadList;
			return deriveMissingLeads(settings, leads, outLeads, vecLeadTitles,
					leadCodeList);
		} else if (!equalIdCodes && equalIsoCodes) {
			leadCodeList = leadIdList;
			return deriveMissingLeads(settings, leads, outLeads, vecLeadTitles,
					leadCodeList);
		} else {
			throw new InvalidDataException(
					"There are mixed leadcodes in the ECG Object. Calculating of missing leads is not possible.");
		}
	}

	/**
	 * Fills outLeads in two passes and returns it, or returns null as soon as one empty slot has
	 * no usable pair. Derived traces copy the display settings of leads[0], not those of their
	 * source leads.
	 */
	private static TraceSettings[] deriveMissingLeads(ChannelState settings,TraceSettings[] leads,
			TraceSettings[] outLeads, Vector vecLeadTitles, List<String> leadCodeList) {
		String[] labels = leads[0].getLabels();
		float max = leads[0].getMax();
		float min = leads[0].getMin();
		float step = leads[0].getStep();
		float scale = leads[0].getScale();
		float offset = leads[0].getOffset();
		float gain = leads[0].getGain();
		float levels = leads[0].getThreshold();
		float low = leads[0].getLevel();
		float range = leads[0].getRange();

		// insert the available lead.
		for (int i = 0; i < leadCodeList.size(); i++) {
			// Measured traces go to their code's position; if a title occurs twice, indexOf takes
			// the first such trace.
			if (vecLeadTitles.contains(leadCodeList.get(i))) {
				outLeads[i] = leads[vecLeadTitles.indexOf((leadCodeList.get(i)))];
			}
		}
		// insert the derived lead.
		for (int i = 0; i < outLeads.length; i++) {
			if (outLeads[i] == null) {
				String[] derLeadPair = (String[]) derivedLeadPairs
						.get((String) leadCodeList.get(i));
				// True for the V leads, which map to null, so any missing V lead makes the whole
				// result null.
				if (derLeadPair == null) {
					return null;
				}
				int pos1 = leadCodeList.indexOf(derLeadPair[0]);
				int pos2 = leadCodeList.indexOf(derLeadPair[1]);
				if ((pos1 < 0) || (pos2 < 0) || (outLeads[pos1] == null) || (outLeads[pos2] == null)) {
					return null;
				} else {
					short[] wave = computeLead(i,
							outLeads[pos1].getSamples(),
							outLeads[pos2].getSamples());
					String title = (String) leadNames.get(leadCodeList.get(i));
					String title1 =leadCodeList.get(i);
					// Builds the derived trace with the readable name from leadNames and the code
					// from the selected list, passing true as the final argument.
					outLeads[i] = new WaveformConfig(settings,title,title1,labels,
							max, min,
							step, scale, offset, gain, levels, low, range,
							wave, true);
				}
			}
		}
		return outLeads;
	}

	/**
	 * Returns entry, or the block range entry whose key matches it ignoring case. Each qualifying
	 * block gets its range entry as its key, 12 completed traces, type 12, and index 10 on each
	 * trace's SeriesColor. When any block changed, the info map is replaced by a map holding only
	 * the changed blocks.
	 */
	public static ParameterEntry normalizeLeads(EcgWaveformObject ecgObject, PanelPresentation presentation, ParameterEntry entry) throws NoValidValueIndexException, InvalidDataException {

		PresentationInfo info = presentation.getInfo();
		LayerMap settings = presentation.getLayers();

		HashMap<ParameterEntry, WaveformBlock> mp = info.getMap();
		Set keySet = mp.keySet();
		HashMap<ParameterEntry, WaveformBlock> clones = new HashMap<ParameterEntry, WaveformBlock>();
		boolean dirty = false;
		for (Object key : keySet) {
			WaveformBlock group = mp.get(key);
			// Blocks already typed 12 or more, and every block when the object has no rhythm
			// strip, are left as they are.
			if (ecgObject.hasRhythmStrip() && group.getType() < 12) {
				ParameterEntry group1 = group.getRange();
				if (group1.getKey().equalsIgnoreCase(entry.getKey())) {
					entry = group1;
					// Keeps the info key on the matching range entry, the key WaveformRenderer
					// uses to find its block and ChannelState.
					info.setKey(group1);
				}
				// The ChannelState is looked up under the range entry and passed on as the
				// settings of each derived trace.
				group.setEntries(completeLeads((ChannelState) presentation.getLayers().getEntries().get(group1), group.getEntries(), 12));
				group.setRange(group1);
				group.setType(12);
				for (int i = 0; i < 12; i++) {
					TraceSettings trace = group.getEntry(i);
					// That ChannelState's options map is keyed by trace title and needs a
					// SeriesColor for each of the 12 titles, derived ones included.
					SeriesColor options = (SeriesColor) ((ChannelState) settings
							.getEntries()
							.get(group1))
							.getOptions().get(trace.getTitle());
					options.setIndex(10);
				}
				// Expanded blocks are keyed by their range entry; blocks that were not expanded
				// are not put into clones.
				clones.put(group1, group);
				dirty = true;
			}
		}
		if (dirty) {
			info.setMap(clones);
		}
		return entry;
	}

	/**
	 * Cache lead tables
	 */
	private static void initLeadTables() {
		leadNames.put("5.6.3-9-1", "Lead I");
		leadNames.put("5.6.3-9-2", "Lead II");
		leadNames.put("5.6.3-9-61", "Lead III");
		leadNames.put("5.6.3-9-62", "Lead aVR");
		leadNames.put("5.6.3-9-63", "Lead aVL");
		leadNames.put("5.6.3-9-64", "Lead aVF");
		leadNames.put("5.6.3-9-3", "Lead V1");
		leadNames.put("5.6.3-9-4", "Lead V2");
		leadNames.put("5.6.3-9-5", "Lead V3");
		leadNames.put("5.6.3-9-6", "Lead V4");
		leadNames.put("5.6.3-9-7", "Lead V5");
		leadNames.put("5.6.3-9-8", "Lead V6");

		// Each pair lists its two source codes in the order computeLead takes them as lead1 and
		// lead2, e.g. the pair stored for Lead III holds Lead I, then Lead II.
		String[] II_III = { "5.6.3-9-1", "5.6.3-9-2" };
		String[] II_I = { "5.6.3-9-2", "5.6.3-9-61" };
		String[] I_III = { "5.6.3-9-1", "5.6.3-9-61" };

		derivedLeadPairs.put("5.6.3-9-1", II_I);
		derivedLeadPairs.put("5.6.3-9-2", I_III);
		derivedLeadPairs.put("5.6.3-9-61", II_III);
		derivedLeadPairs.put("5.6.3-9-62", II_III);
		derivedLeadPairs.put("5.6.3-9-63", II_I);
		derivedLeadPairs.put("5.6.3-9-64", I_III);
		// A null value makes the V leads underivable; HashMap.get returns null for them just as
		// for an absent key.
		derivedLeadPairs.put("5.6.3-9-3", null);
		derivedLeadPairs.put("5.6.3-9-4", null);
		derivedLeadPairs.put("5.6.3-9-5", null);
		derivedLeadPairs.put("5.6.3-9-6", null);
		derivedLeadPairs.put("5.6.3-9-7", null);
		derivedLeadPairs.put("5.6.3-9-8", null);
		
		// The ID scheme repeats the same names and pairs, so either list resolves through the same
		// two maps.
		leadNames.put("2:1", "Lead I");
		leadNames.put("2:2", "Lead II");
		leadNames.put("2:61", "Lead III");
		leadNames.put("2:62", "Lead aVR");
		leadNames.put("2:63", "Lead aVL");
		leadNames.put("2:64", "Lead aVF");
		leadNames.put("2:3", "Lead V1");
		leadNames.put("2:4", "Lead V2");
		leadNames.put("2:5", "Lead V3");
		leadNames.put("2:6", "Lead V4");
		leadNames.put("2:7", "Lead V5");
		leadNames.put("2:8", "Lead V6");
		
		String[] II_III1 = { "2:1", "2:2" };
		String[] II_I1 = { "2:2", "2:61" };
		String[] I_III1 = { "2:1", "2:61" };

		derivedLeadPairs.put("2:1", II_I1);
		derivedLeadPairs.put("2:2", I_III1);
		derivedLeadPairs.put("2:61", II_III1);
		derivedLeadPairs.put("2:62", II_III1);
		derivedLeadPairs.put("2:63", II_I1);
		derivedLeadPairs.put("2:64", I_III1);
		derivedLeadPairs.put("2:3", null);
		derivedLeadPairs.put("2:4", null);
		derivedLeadPairs.put("2:5", null);
		derivedLeadPairs.put("2:6", null);
		derivedLeadPairs.put("2:7", null);
		derivedLeadPairs.put("2:8", null);
	}
}
