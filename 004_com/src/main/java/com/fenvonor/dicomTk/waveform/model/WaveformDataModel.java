package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.resources.ResourceConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class for data model.
 */

public class WaveformDataModel implements PresentationInfo, WaveformConstants, ResourceConstants,
		Cloneable, Serializable {

	// private serial version UID
	private static final long serialVersionUID = 1;

	// private static logger
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	// private data member
	private String title = "";

	// private data member
	private String subtitle = "";

	// private data member
	private String operator = "";

	// private data member
	private String manufacturer = "";

	// private data member
	private Date acquisitionTime = DEFAULT_DATE;

	// private data member
	private Vector channels = DEFAULT_ITEMS;

	// private data member
	private int sampleOffset = 0;

	// private data member
	private int channelCount = 2;

	// private data member
	private ParameterEntry leadView;

	// private data member
	private HashMap signalMap;

	/**
	 * Equipment values are read first and each is stored only when the getter returns non-null, so
	 * a missing attribute keeps the field default ("" or DEFAULT_DATE). An InvalidDataException
	 * from any getter stops construction before signals are loaded.
	 */
	public WaveformDataModel(EcgWaveformObject waveformData, LayerMap signalMap)
			throws InvalidDataException, SopClassUidNotSupportedException {
			EquipmentModule dcmEqmt = new EquipmentModule(waveformData);
			try {
				if (dcmEqmt.getManufacturer() != null)
					this.setFormat(dcmEqmt.getManufacturer());
			} catch (InvalidDataException e1) {
				throw e1;
			}
			try {
				if (dcmEqmt.getStationName() != null)
					this.setUnit(dcmEqmt.getStationName());
			} catch (InvalidDataException e2) {
				throw e2;
			}
			try {
				if (dcmEqmt.getDateText() != null)
					this.setDateText(dcmEqmt.getDateText());
			} catch (InvalidDataException e3) {
				throw e3;
			}
			try {
				if (dcmEqmt.getInstitutionName() != null)
					this.setName(dcmEqmt.getInstitutionName());
			} catch (InvalidDataException e4) {
				throw e4;
			}
			try {
				// setDate stores a copy, so later changes to the Date returned here do not reach
				// the model.
				if (dcmEqmt.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime) != null)
					this.setDate(dcmEqmt.getDate(DicomTagNames.TAG_waveformAcquisitionDateTime));
			} catch (InvalidDataException e5) {
				throw e5;
			}
			// Runs last. It throws SopClassUidNotSupportedException for non-ECG data; any later
			// failure is only logged, leaving signalMap with the groups added so far.
			this.loadSignals(waveformData, signalMap);
	}

	/**
	 * Constructor
	 */
	public WaveformDataModel() {
	}

	/**
	 * Method: <code>getName</code> return Name value
	 */
	@Override
	public String getName() {
		return title;
	}

	/**
	 * Method: <code>getDescription</code> return Description value
	 */
	@Override
	public String getDescription() {
		return subtitle;
	}

	/**
	 * Method: <code>getFormat</code> return Format value
	 */
	@Override
	public String getFormat() {
		return operator;
	}

	/**
	 * Method: <code>getUnit</code> return Unit value
	 */
	@Override
	public String getUnit() {
		return manufacturer;
	}

	/**
	 * Method: <code>getDate</code> return Date value
	 */
	@Override
	public Date getDate() {
		// Returns a copy, so callers cannot change the stored time; a null time stays null.
		if (acquisitionTime != null) {
			return new Date(acquisitionTime.getTime());
		} else {
			return null;
		}
	}

	/**
	 * Method: <code>getItems</code> return Items value
	 */
	@Override
	public Vector getItems() {
		return channels;
	}

	/**
	 * Method: <code>getCount</code> return Count value
	 */
	@Override
	public int getCount() {
		return sampleOffset;
	}

	/**
	 * Method: <code>getIndex</code> return Index value
	 */
	@Override
	public int getIndex() {
		return channelCount;
	}


	/**
	 * Method: <code>findItem</code>
	 */
	@Override
	public WaveformBlock findItem(ParameterEntry key) {
		// signalMap is set only by the loading constructor or setMap; the no-argument constructor
		// leaves it null.
		return (WaveformBlock) signalMap.get(key);
	}

	/**
	 * Method: <code>findItemByName</code>
	 */
	@Override
	public WaveformBlock findItemByName(String lbl) {
		WaveformBlock result = null;
		ParameterEntry sourceKey = null;
		ParameterEntry key1;
		// The scan has no break, so when several keys share the label the last one in HashMap
		// order wins. With no match sourceKey stays null, and get(null) returns null unless a null
		// key was stored.
		Iterator iter = getMap().keySet().iterator();
		while (iter.hasNext()) {
			key1 = (ParameterEntry) iter.next();
			if (key1.getKey().equals(lbl)) {
				sourceKey = key1;
			}
		}
		result = (WaveformBlock) signalMap.get(sourceKey);
		return result;
	}

	/**
	 * Method: <code>findKey</code>
	 */
	@Override
	public ParameterEntry findKey(String lbl) {
		ParameterEntry result = null;
		ParameterEntry key1;
		// Same rule as findItemByName: last match in HashMap iteration order, or null when no key
		// matches.
		Iterator iter = getMap().keySet().iterator();
		while (iter.hasNext()) {
			key1 = (ParameterEntry) iter.next();
			if (key1.getKey().equals(lbl)) {
				result = key1;
			}
		}
		return result;
	}

	/**
	 * Method: <code>getKey</code> return Key value
	 */
	@Override
	public ParameterEntry getKey() {
		return leadView;
	}

	/**
	 * Method: <code>getMap</code> return Map value
	 */
	@Override
	public HashMap getMap() {
		return signalMap;
	}

	/**
	 * Method: <code>getFirstItem</code> return first wave value
	 */
	@Override
	public WaveformBlock getFirstItem() {
		WaveformBlock result = null;
		for (Iterator it = signalMap.keySet().iterator(); it.hasNext();) {
			ParameterEntry key = (ParameterEntry) it.next();
			// loadSignals marks lead-view keys disabled; if several groups qualify, HashMap order
			// decides which one is returned.
			if ("label.LEADVIEW".equals(key.getKey()) && !key.isEnabled()) {
				result = (WaveformBlock) signalMap.get(key);
			}
		}
		return result;
	}

	/**
	 * Method: <code>getLastItem</code> return last wave value
	 */
	@Override
	public WaveformBlock getLastItem() {
		WaveformBlock result = null;
		for (Iterator it = signalMap.keySet().iterator(); it.hasNext();) {
			ParameterEntry key = (ParameterEntry) it.next();
			// loadSignals marks the median-view key enabled, so this matches only that kind.
			if ("label.MEDIANVIEW".equals(key.getKey()) && key.isEnabled()) {
				result = (WaveformBlock) signalMap.get(key);
			}
		}
		return result;
	}

	/**
	 * Method: <code>setFormat</code> Sets Name value
	 */
	@Override
	public void setFormat(String value) {
		// Each setter writes the field its matching getter reads: setFormat feeds getName, setUnit
		// feeds getDescription, setDateText feeds getFormat, setName feeds getUnit. The
		// constructor and clone rely on these pairs.
		this.title = value;
	}

	/**
	 * Method: <code>setUnit</code> Sets Description value
	 */
	@Override
	public void setUnit(String value) {
		this.subtitle = value;
	}

	/**
	 * Method: <code>setDateText</code> Sets Format value
	 */
	@Override
	public void setDateText(String value) {
		this.operator = value;
	}

	/**
	 * Method: <code>setName</code> Sets Unit value
	 */
	@Override
	public void setName(String value) {
		this.manufacturer = value;
	}

	/**
	 * Method: <code>setDate</code> Sets Date value
	 */
	@Override
	public void setDate(Date value) {
		// Stores a copy, so the caller can change its Date without affecting the model.
		if (value == null) {
			this.acquisitionTime = null;
		} else {
			this.acquisitionTime = new Date(value.getTime());
		}
	}

	/**
	 * Method: <code>setItems</code> Sets Items value
	 */
	@Override
	public void setItems(Vector value) {
		// The Vector is kept by reference, and clone passes the same Vector to the copy.
		this.channels = value;
	}

	/**
	 * Method: <code>setCount</code> Sets Count value
	 */
	@Override
	public void setCount(int value) {
		this.sampleOffset = value;
	}

	/**
	 * Method: <code>setIndex</code> Sets Index value
	 */
	@Override
	public void setIndex(int value) {
		this.channelCount = value;
	}

	/**
	 * Method: <code>setKey</code> Sets Key value
	 */
	@Override
	public void setKey(ParameterEntry value) {
		this.leadView = value;
	}

	/**
	 * Method: <code>setMap</code> Sets Map value
	 */
	@Override
	public void setMap(HashMap value) {
		this.signalMap = value;
	}


	/**
	 * Method: <code>loadSignals</code> initialize signal data model
	 */
	private void loadSignals(EcgWaveformObject waveformData, LayerMap signalMap)
			throws SopClassUidNotSupportedException {
		try {
			// Non-ECG objects are rejected before any map is built, and this exception reaches the
			// caller.
			if (!waveformData.isEcg())
				throw new SopClassUidNotSupportedException(waveformData
						.getSopClassUid());
		} catch (Exception e1) {
			throw e1;
		}
		try {
			// The multiplex group count becomes channelCount, which sizes the new map and bounds
			// the loop.
			this.setIndex(waveformData.getWaveformCount());
			this.signalMap = new HashMap(channelCount);
			ParameterEntry key = null;
			for (int i = 0; i < channelCount; i++) {
				String label = waveformData.getMultiplexGroupLabel(i);
				String originality = waveformData.getOriginality(i);
				int channels = waveformData.getNumberOfChannels(i);
				key = new SourceInfo();
				try {
					// Order matters. An ORIGINAL group, or any group whose label contains
					// "rhythm", becomes the lead view even when DERIVED. Only a DERIVED group with
					// "median" in its label becomes the median view. A null label throws here; the
					// outer handler logs it and the remaining groups are skipped.
					if ("ORIGINAL".equalsIgnoreCase(originality)
							|| label.toLowerCase().indexOf("rhythm") >= 0) {
						key.setKey("label.LEADVIEW");
						key.setValue(originality);
						key.setFlag(true);
						key.setEnabled(false);
						// When several groups qualify, leadView keeps the last one.
						leadView = key;
					} else if ("DERIVED".equalsIgnoreCase(originality)
							&& label.toLowerCase().indexOf("median") >= 0) {
						key.setKey("label.MEDIANVIEW");
						key.setValue(originality);
						key.setFlag(false);
						key.setEnabled(true);
					} else if ("DERIVED".equalsIgnoreCase(originality)) {
						key.setKey("label.DERIVEDVIEW");
						key.setValue(originality);
						key.setFlag(false);
						key.setEnabled(false);
					} else {
						key.setKey("label.UNKNOWNVIEW");
						key.setValue(originality);
						key.setFlag(false);
						key.setEnabled(false);
					}
				} catch (Exception e) {
					throw e;
				}
				WaveformSettings signalSettings = new WaveformSettings(
						waveformData.hasRhythmStrip(), waveformData
								.getNumberOfChannels(i));
				// The same key object indexes both the caller's LayerMap settings and this model's
				// waveform, so one key finds both entries.
				signalMap.getEntries().put(key, signalSettings);
				Waveform abstractSignal = new Waveform(label, i, key, originality,
						channels, waveformData.getNumberOfSamples(i),
						waveformData.getSamplingFrequency(i), waveformData,
						signalSettings);
				this.signalMap.put(key, abstractSignal);
			}
		} catch (Exception e) {
			// Only the ECG check propagates. Every other failure is logged, and entries already
			// added to both maps stay.
			logger.error("Set signals failed:" + e, e);
		}
	}

	/**
	 * Method: <code>clone</code>
	 */
	@Override
	public Object clone() {
		try {
			super.clone();
			// The copy is built through setters. The strings and the channels Vector are shared,
			// the date is copied by setDate, and the keys and waveforms are cloned. A null leadView
			// stays null; signalMap must be non-null, as it is after loading or after setMap.
			PresentationInfo cloned = new WaveformDataModel();
			cloned.setFormat(title);
			cloned.setUnit(subtitle);
			cloned.setDateText(operator);
			cloned.setName(manufacturer);
			cloned.setDate(acquisitionTime);
			cloned.setItems(channels);
			cloned.setCount(sampleOffset);
			cloned.setIndex(channelCount);
			cloned.setKey(leadView != null ? (ParameterEntry) leadView.clone() : null);
			HashMap sigMap = new HashMap();
			for (Iterator it = signalMap.keySet().iterator(); it.hasNext();) {
				ParameterEntry key = (ParameterEntry) it.next();
				WaveformBlock abstractSignal = (WaveformBlock) signalMap.get(key);
				sigMap.put(key.clone(), abstractSignal.clone());
			}
			cloned.setMap(sigMap);
			return cloned;
		} catch (CloneNotSupportedException ex) {
			logger.error("Cloning of data model class not supported.", ex);
			return null;
		}

	}
}
