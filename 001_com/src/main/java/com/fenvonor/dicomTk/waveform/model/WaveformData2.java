/*
 * Builds a per-channel waveform model from a document. The constructor copies each equipment value
 * that is present, then loadSignals checks the SOP class, reads the channel count and annotations,
 * and sorts each channel into a lead, median, derived or unknown view key. Under that key it puts
 * a DisplaySettings into the caller's MeasurementSet and a WaveformGroup into this object's signal
 * map. The lookups search that map by key, key label or layout name and return the first match or
 * null, while the ProcessingSettings aliases delegate to the signal map, lead view and acquisition
 * date.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Holds device metadata and one LeadLayout per channel, keyed by MeasurementKey. equals, hashCode
 * and clone cover the same fields, so a new field needs adding to all three.
 */
public class WaveformData2 implements ProcessingSettings, Cloneable,
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; loadSignals and clone log their failures here instead of throwing.
	 */
	private static Logger logger = LoggerFactory
			.getInstance("jx.gui.waveform");
	private String name = "";
	private String description = "";
	private String identifier = "";
	private String label = "";
	private Date acquisitionDate = com.fenvonor.dicomTk.waveform.WaveformDisplayConstants.acquisitionDate;
	/**
	 * Starts as the constant list itself, and setLeads and clone pass the reference on, so a
	 * change to the list shows through every instance that holds it.
	 */
	private List<String> leads = com.fenvonor.dicomTk.waveform.WaveformDisplayConstants.leadNames;
	private int sampleCount = 0;
	/**
	 * Stays 2 until loadSignals stores the document's count, which then bounds the channel loop
	 * and sizes the new map.
	 */
	private int channelCount = 2;
	/**
	 * Set by loadSignals to the key of a lead channel; stays null when no channel counts as a
	 * lead.
	 */
	private MeasurementKey leadView;
	/**
	 * Null after the no-argument constructor until setSignalMap or loadSignals fills it, and the
	 * lookup methods use it without a null check.
	 */
	private HashMap<MeasurementKey, LeadLayout> signalMap;
	/**
	 * Set from the annotations by parseSequenceIndices, so it is null when the entry is missing or
	 * malformed.
	 */
	private int[] sequenceIndices;
	// Values of the processing settings that are none of the above; they start empty, 0 or null.
	private String title = "";
	private String subtitle = "";
	private String units = "";
	private String sourceId = "";
	private List<String> tags = new ArrayList<String>();
	private int version;
	private int count;
	private int[] order;

	public WaveformData2() {
	}

	public WaveformData2(WaveformDocument document, MeasurementSet measurementSet)
			throws InvalidDataException, SopClassUidNotSupportedException {
		// Each equipment value replaces its default only when non-null, so absent metadata leaves
		// the empty string or the constant date; loadSignals runs last and may throw
		// SopClassUidNotSupportedException.
		EquipmentModule equipment = new EquipmentModule(document);

		if (equipment.getManufacturer() != null) {
			setName(equipment.getManufacturer());
		}
		if (equipment.getManufacturerModelName() != null) {
			setDescription(equipment.getManufacturerModelName());
		}
		if (equipment.getDeviceSerialNumber() != null) {
			setIdentifier(equipment.getDeviceSerialNumber());
		}
		if (equipment.getSoftwareVersion() != null) {
			setLabel(equipment.getSoftwareVersion());
		}
		if (equipment
				.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime) != null) {
			setAcquisitionDate(equipment
					.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime));
		}
		loadSignals(document, measurementSet);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Date getAcquisitionDate() {

		// Returns a copy, so a caller changing the returned Date cannot change the stored one.
		if (acquisitionDate != null) {
			return new Date(acquisitionDate.getTime());
		}
		else {
			return null;
		}
	}

	@Override
	public List<String> getLeads() {
		return leads;
	}

	@Override
	public int getSampleCount() {
		return sampleCount;
	}

	@Override
	public int getChannelCount() {
		return channelCount;
	}

	@Override
	public LeadLayout getSignal(MeasurementKey key) {
		return signalMap.get(key);
	}

	@Override
	public LeadLayout findSignal(String label) {
		// Every key's label must be non-null or the equals call throws; with duplicate labels,
		// which match comes back depends on HashMap order.
		return signalMap.entrySet().stream()
				.filter(f -> f.getKey().getLabel().equals(label))
				.map(entry -> entry.getValue()).findFirst().orElse(null);
	}

	@Override
	public MeasurementKey findViewByLabel(String label) {
		// Same label rule as findSignal, but it returns the key instead of its layout.
		return signalMap.entrySet().stream().map(Map.Entry::getKey)
				.filter(f -> f.getLabel().equals(label)).findFirst().orElse(null);
	}

	@Override
	public MeasurementKey getLeadView() {
		return leadView;
	}

	@Override
	public HashMap<MeasurementKey, LeadLayout> getSignalMap() {
		return signalMap;
	}

	@Override
	public LeadLayout getLeadSignal() {
		// Matches non-median keys labelled label.LEADVIEW, which loadSignals gives to ORIGINAL or
		// rhythm channels; with several such channels any one of them may be returned.
		return signalMap.entrySet().stream()
				.filter(f -> f.getKey().isMedian() == false)
				.filter(f -> "label.LEADVIEW".equals(f.getKey().getLabel()))
				.map(entry -> entry.getValue()).findFirst().orElse(null);
	}

	@Override
	public LeadLayout getMedianSignal() {
		// Matches median keys labelled label.MEDIANVIEW, which loadSignals gives only to DERIVED
		// channels whose label contains median.
		return signalMap.entrySet().stream()
				.filter(f -> f.getKey().isMedian() == true)
				.filter(f -> "label.MEDIANVIEW".equals(f.getKey().getLabel()))
				.map(entry -> entry.getValue()).findFirst().orElse(null);
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setAcquisitionDate(Date date) {
		// Stores a copy, so later changes to the caller's Date do not reach this object.
		if (date == null) {
			acquisitionDate = null;
		}
		else {
			acquisitionDate = new Date(date.getTime());
		}
	}

	@Override
	public void setLeads(List<String> leads) {
		this.leads = leads;
	}

	@Override
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	@Override
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	@Override
	public void setLeadView(MeasurementKey leadView) {
		this.leadView = leadView;
	}

	@Override
	public int[] getSequenceIndices() {
		return sequenceIndices;
	}

	@Override
	public void setSequenceIndices(int[] sequenceIndices) {
		this.sequenceIndices = sequenceIndices;
	}

	/**
	 * Parses the indices in item[1]; only accepted if every entry of item[2]
	 * is a POINT.
	 */
	public static int[] parseSequenceIndices(String[] item) {
		int[] parsedIndices;
		// Null or a length other than 3 gives null instead of an exception, and loadSignals relies
		// on that for a missing annotation.
		if ((item == null) || (item.length != 3)) {
			return null;
		}
		if (Stream.of(item[2].split(";"))
				.anyMatch(f -> !WaveformAnnotationTemporalRangeType.POINT.toString().equals(f))) {
			return null;
		}
		parsedIndices = Stream
				.of(item[1].split(";"))
				.mapToInt(Integer::parseInt).toArray();
		return parsedIndices;
	}

	@Override
	public void setSignalMap(HashMap<MeasurementKey, LeadLayout> signalMap) {
		this.signalMap = signalMap;
	}

	/**
	 * The data of a signal type is its layout in the signal map.
	 */
	@Override
	public LeadLayout getDataBySignalType(MeasurementKey signalType) {
		return getSignal(signalType);
	}

	/**
	 * The layout whose name is the given name, or null.
	 */
	@Override
	public LeadLayout getDataByName(String layoutName) {
		// Skips layouts whose name is null, so a null layoutName never matches.
		return signalMap.values().stream().filter(f -> f.getName() != null && f.getName().equals(layoutName))
				.findFirst().orElse(null);
	}

	/**
	 * The signal type of the layout whose name is the given name, or null.
	 */
	@Override
	public MeasurementKey getSignalTypeByName(String layoutName) {
		return signalMap.entrySet().stream()
				.filter(f -> f.getValue().getName() != null && f.getValue().getName().equals(layoutName))
				.map(Map.Entry::getKey).findFirst().orElse(null);
	}

	/**
	 * The default signal type is the lead view: loadSignals marks the lead view's key as the
	 * default one.
	 */
	@Override
	public MeasurementKey getDefaultSignalType() {
		return getLeadView();
	}

	@Override
	public void setDefaultSignalType(MeasurementKey signalType) {
		// Also changes what getCurrentData and getDefaultData return, since both read leadView.
		setLeadView(signalType);
	}

	@Override
	public HashMap<MeasurementKey, LeadLayout> getDataMap() {
		return getSignalMap();
	}

	@Override
	public void setDataMap(HashMap<MeasurementKey, LeadLayout> map) {
		setSignalMap(map);
	}

	/**
	 * The layout of the default signal type.
	 */
	@Override
	public LeadLayout getDefaultData() {
		return getDataBySignalType(getDefaultSignalType());
	}

	/**
	 * The layout of the current signal type, the lead view (the one loadSignals selects).
	 */
	@Override
	public LeadLayout getCurrentData() {
		return getDataBySignalType(getLeadView());
	}

	/**
	 * The date of the data is its acquisition date.
	 */
	@Override
	public Date getDate() {
		return getAcquisitionDate();
	}

	@Override
	public void setDate(Date date) {
		setAcquisitionDate(date);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSubtitle() {
		return subtitle;
	}

	@Override
	public String getUnits() {
		return units;
	}

	@Override
	public void setUnits(String units) {
		this.units = units;
	}

	@Override
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public List<String> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public void addTag(String tag) {
		// Adds to whatever list setTags last stored, so a list passed there is changed as well.
		tags.add(tag);
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int[] getOrder() {
		return order;
	}

	@Override
	public void setOrder(int[] order) {
		this.order = order;
	}

	void loadSignals(WaveformDocument document, MeasurementSet measurementSet)
			throws SopClassUidNotSupportedException {
		// Checked before any state changes, so an unsupported document leaves this object
		// untouched and is the only failure that is thrown.
		if (!document.isSopClassSupported()) {
			throw new SopClassUidNotSupportedException(document.getSopClassUid());
		}
		try {
			// Must run before the loop and before the map is built, since both use channelCount.
			setChannelCount(document.getChannelCount());
			document.loadWaveformData();

			// A null entry makes parseSequenceIndices return null, so sequenceIndices may be null
			// after loading.
			sequenceIndices = parseSequenceIndices((String[]) new WaveformEcgIOD(document).getWaveformAnnotations().get(
					com.fenvonor.dicomTk.waveform.ImplementationVersions.releaseVersion12[1]));

			// Replaces any earlier map, so layouts from a previous load are dropped.
			signalMap = new HashMap<MeasurementKey, LeadLayout>(channelCount);
			MeasurementKey measurementKey = null;
			DisplaySettings signalData = null;

			// Order of the checks matters: ORIGINAL or a label containing rhythm is tested first,
			// so a DERIVED channel labelled Rhythm median becomes a lead view, not a median view.
			// A null channel label throws here and ends the loop through the catch below.
			for (int j = 0; j < channelCount; j++) {
				String chanLabel = document.getChannelLabel(j);
				String inputDomain = document.getInputDomain(j);
				int sampleOffset = document.getSampleOffset(j);
				measurementKey = new ViewInfo();
				if ("ORIGINAL".equalsIgnoreCase(inputDomain)
						|| chanLabel.toLowerCase().indexOf("rhythm") >= 0) {
					measurementKey
							.setLabel("label.LEADVIEW");
					measurementKey.setValue(
							inputDomain);
					measurementKey.setDefault(true);
					measurementKey.setMedian(false);
					// Each lead channel overwrites this, so when several match, the last channel
					// index wins.
					leadView = measurementKey;
				}
				else if ("DERIVED".equalsIgnoreCase(inputDomain)
						&& chanLabel.toLowerCase().indexOf("median") >= 0) {
					measurementKey
							.setLabel("label.MEDIANVIEW");
					measurementKey.setValue(
							inputDomain);
					measurementKey.setDefault(false);
					measurementKey.setMedian(true);
				}
				else if ("DERIVED".equalsIgnoreCase(inputDomain)) {
					measurementKey
							.setLabel("label.DERIVEDVIEW");
					measurementKey.setValue(
							inputDomain);
					measurementKey.setDefault(false);
					measurementKey.setMedian(false);
				}
				else {
					measurementKey
							.setLabel("label.UNKNOWNVIEW");
					measurementKey.setValue(
							inputDomain);
					measurementKey.setDefault(false);
					measurementKey.setMedian(false);
				}
				signalData = new DisplaySettings(document.isTwelveLeadMode(),
						document.getSampleOffset(j));
				// The same DisplaySettings instance and key go to the caller's set and to the
				// WaveformGroup, so both sides see one shared settings object per channel.
				measurementSet.getSignalMap().put(measurementKey, signalData);
				int multiplex = document.getMultiplexGroup(j);
				int samplesPerSec = document.getSamplingFrequency(j);
				LeadLayout signal = new WaveformGroup(chanLabel, j,
						measurementKey, inputDomain, sampleOffset, multiplex,
						samplesPerSec, document, signalData);
				signalMap.put(measurementKey, signal);
			}
		}
		catch (Exception x) {
			logger.error("Set signals failed:" + x, x);
			if (signalMap == null) {
				signalMap = new HashMap<MeasurementKey, LeadLayout>();
			}
		}
	}

	@Override
	public Object clone() {
		try {
			super.clone();
			ProcessingSettings wavedata2 = new WaveformData2();
			wavedata2.setName(name);
			wavedata2.setDescription(description);
			wavedata2.setIdentifier(identifier);
			wavedata2.setLabel(label);
			wavedata2.setAcquisitionDate(acquisitionDate);
			wavedata2.setLeads(leads);
			wavedata2.setSampleCount(sampleCount);
			wavedata2.setChannelCount(channelCount);
			wavedata2.setLeadView(leadView == null ? null : (MeasurementKey) leadView.clone());
			HashMap<MeasurementKey, LeadLayout> signalMap2 = new HashMap<MeasurementKey, LeadLayout>();
			// A null map is not set on the copy, so the copy's map also stays null.
			if (signalMap != null) {
				signalMap.entrySet().forEach(f -> signalMap2.put(
						(MeasurementKey) f.getKey().clone(),
						(LeadLayout) f.getValue().clone()));
				wavedata2.setSignalMap(signalMap2);
			}

			int[] newSequenceIndices = null;
			if (sequenceIndices != null) {
				newSequenceIndices = new int[sequenceIndices.length];
				System.arraycopy(sequenceIndices, 0, newSequenceIndices, 0,
						newSequenceIndices.length);
			}
			wavedata2.setSequenceIndices(newSequenceIndices);
			// The remaining fields are set directly on the concrete copy rather than through the
			// interface.
			WaveformData2 copy = (WaveformData2) wavedata2;
			copy.title = title;
			copy.subtitle = subtitle;
			copy.units = units;
			copy.sourceId = sourceId;
			copy.tags = new ArrayList<String>(tags);
			copy.version = version;
			copy.count = count;
			copy.order = (order == null) ? null : order.clone();
			return wavedata2;
		}
		catch (CloneNotSupportedException x) {
			logger.error("Cloning of data model class not supported.", x);
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((acquisitionDate == null) ? 0 : acquisitionDate.hashCode());
		result = prime * result
				+ ((leadView == null) ? 0 : leadView.hashCode());
		result = prime * result
				+ ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + ((leads == null) ? 0 : leads.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + channelCount;
		result = prime * result + Arrays.hashCode(sequenceIndices);
		result = prime * result
				+ ((signalMap == null) ? 0 : signalMap.hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + sampleCount;
		result = prime * result + Objects.hash(title, subtitle, units, sourceId, tags, version, count);
		result = prime * result + Arrays.hashCode(order);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so a subclass instance is never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		WaveformData2 other = (WaveformData2) obj;
		if (acquisitionDate == null) {
			if (other.acquisitionDate != null) {
				return false;
			}
		}
		else if (!acquisitionDate.equals(other.acquisitionDate)) {
			return false;
		}
		if (leadView == null) {
			if (other.leadView != null) {
				return false;
			}
		}
		else if (!leadView.equals(other.leadView)) {
			return false;
		}
		if (identifier == null) {
			if (other.identifier != null) {
				return false;
			}
		}
		else if (!identifier.equals(other.identifier)) {
			return false;
		}
		if (leads == null) {
			if (other.leads != null) {
				return false;
			}
		}
		else if (!leads.equals(other.leads)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!name.equals(other.name)) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		}
		else if (!description.equals(other.description)) {
			return false;
		}
		if (channelCount != other.channelCount) {
			return false;
		}
		if (!Arrays.equals(sequenceIndices, other.sequenceIndices)) {
			return false;
		}
		if (signalMap == null) {
			if (other.signalMap != null) {
				return false;
			}
		}
		else if (!signalMap.equals(other.signalMap)) {
			return false;
		}
		if (label == null) {
			if (other.label != null) {
				return false;
			}
		}
		else if (!label.equals(other.label)) {
			return false;
		}
		if (sampleCount != other.sampleCount) {
			return false;
		}
		// The remaining fields are compared null-safely, and order is compared by content, in step
		// with hashCode.
		if (!Objects.equals(title, other.title) || !Objects.equals(subtitle, other.subtitle)
				|| !Objects.equals(units, other.units) || !Objects.equals(sourceId, other.sourceId)
				|| !Objects.equals(tags, other.tags) || version != other.version || count != other.count
				|| !Arrays.equals(order, other.order)) {
			return false;
		}
		return true;
	}
}
