package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

/**
 * A waveform group holds one set of leads read from a WaveformDocument, with its timing, settings
 * and display state. Channel arrays are never shared, because getChannels and setChannels both go
 * through copyChannels.
 */
public class WaveformGroup implements LeadLayout, Cloneable {

	/** Logger. */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    private String name = "Rhythm";
    private int number;
    private String sampleType = "ORIGINAL";
    private int leadCount = 12;
    private long duration;
    private float sampleRate = 1000.0f;
    private float offset = 0.0f;
    private MeasurementKey source;
    private ChannelSettingsModel settings;
	
	private Lead[] channels; // set and get
	private ChannelState display;
	// Values of the layout that are none of the above; they start empty or 0.
	private String description = "";
	private int sampleCount;
	private long timestamp;
	private int stepCount;
	// The largest min-to-max span of the scaled leads, set by the lead reader.
	private float maxAbs;
	
	public WaveformGroup(String name, int number, MeasurementKey source,
			String sampleType, int leadCount, long duration, float sampleRate,
			WaveformDocument document, ChannelState display) throws SopClassUidNotSupportedException,
			InvalidDataException, UnavailableException {
		this.name = name;
		this.number = number;
		this.source = source;
		this.sampleType = sampleType;
		this.leadCount = leadCount;
		this.sampleRate = sampleRate;
		this.duration = duration;
		// Settings must exist before load, because load with null settings writes phase, delay and
		// width into this.settings. Their interval is taken from the duration.
		this.settings = new WaveformGroupSettings(duration);
		// Display must be assigned before load runs, since every WaveformLeadData is built with
		// this.display. Assigning it afterwards would leave the leads holding null.
		this.display = display;
		load(document, leadCount, number);
	}
	
	/**
	 * Leaves channels, settings, display and source null. Clone fills them in through the setters.
	 */
	public WaveformGroup() {
	}

	/**
	 * Returns the name of the WAVEFORM_GROUP.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the number of the WAVEFORM_GROUP.
	 */
	@Override
	public int getNumber() {
		return number;
	}

	/**
	 * Returns the 'SAMPLE_TYPE'.
	 */
	@Override
	public String getSampleType() {
		return sampleType;
	}

	/**
	 * Returns the number of channels.
	 */
	@Override
	public int getLeadCount() {
		return leadCount;
	}

	/**
	 * Returns the time interval during which the channels have been recorded
	 * or captured.
	 */
	@Override
	public float getDuration() {
		return duration;
	}

	/**
	 * Returns the number of samples per second.
	 */
	@Override
	public float getSampleRate() {
		return sampleRate;
	}

	/**
	 * Returns the offset.
	 */
	@Override
	public float getOffset() {
		return offset;
	}

	/**
	 * Returns the reference to the source of the waveform group.
	 */
	@Override
	public MeasurementKey getSource() {
		return source;
	}

	/**
	 * Returns the channel at the given index.
	 */
	@Override
	public Lead getChannel(int index) {
		// Returns the stored lead itself, not a copy, so changes made through it reach this group.
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return channels[index];
	}

	/**
	 * Returns a copy of the channels.
	 */
	@Override
	public Lead[] getChannels() {
		return copyChannels(channels);
	}

	/**
	 * Returns the channel settings 
	 */
	@Override
	public ChannelSettingsModel getSettings() {
		return settings;
	}

	/**
	 * Sets the name of the WAVEFORM_GROUP.
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the number of the WAVEFORM_GROUP.
	 */
	@Override
	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Sets the 'SAMPLE_TYPE'.
	 */
	@Override
	public void setSampleType(String sampleType) {
		this.sampleType = sampleType;
	}

	/**
	 * Sets the number of channels.
	 */
	@Override
	public void setLeadCount(int leadCount) {
		this.leadCount = leadCount;
	}

	/**
	 * Sets the time interval during which the channels have been recorded or
	 * captured.
	 */
	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Sets the number of samples per second.
	 */
	@Override
	public void setSampleRate(float sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Sets the offset.
	 */
	@Override
	public void setOffset(float offset) {
		this.offset = offset;
	}

	/**
	 * Sets the reference to the source of the waveform group.
	 */
	@Override
	public void setSource(MeasurementKey source) {
		this.source = source;
	}

	/**
	 * Sets a copy of the given channels.
	 */
	@Override
	public void setChannels(Lead[] channels) {
		this.channels = copyChannels(channels);
	}
	
	@Override
	public void load(WaveformDocument document, int leadCount, int wavegroupNo) throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
		load(document, leadCount, wavegroupNo, 0, null, 0, 0);
	}

	@Override
	public void load(WaveformDocument document, int leadCount, int wavegroupNo, int leadOffset) throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
		load(document, leadCount, wavegroupNo, leadOffset, null, 0, 0);
	}
	
	@Override
	public void load(WaveformDocument document, int leadCount, int wavegroupNo, int leadOffset, ChannelSettingsModel settings) throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
		load(document, leadCount, wavegroupNo, leadOffset, settings, 0, 0);	
	}
	
	/**
	 * Reads leadCount leads of group wavegroupNo, starting at leadOffset. The shorter overloads
	 * pass leadOffset 0, null settings and 0 for from and to.
	 */
	@Override
	public void load(WaveformDocument document, int leadCount, int wavegroupNo, int leadOffset, ChannelSettingsModel settings, long from, long to) throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
		// The SOP class check comes first, so an unsupported document throws before channels is
		// replaced.
		if (!document.isSopClassUidSupported()) {
			throw new SopClassUidNotSupportedException(document.getSopClassUid());
		}
		
		// The old channels are dropped here. If a document read throws, channels keeps this array
		// with the later slots still null.
		this.channels = new Lead[leadCount];
		
		int frequency = 0;
		
		// Read the channel info from the document
		for (int i = 0; i < leadCount; i++) {
			// Example: leadOffset 6 and leadCount 6 read document leads 6 to 11 into slots 0 to 5.
			int lead = i + leadOffset;
			
			String wContent 		  = document.getChannelContent(wavegroupNo, lead);
			String wNumber 			  = document.getChannelNumber(wavegroupNo, lead);
			float fTimeOffset 		  = document.getTimeOffset(wavegroupNo, lead);
			long lDelay	 			  = document.getDelay(wavegroupNo, lead);
			long lFrequ 			  = document.getFrequency(wavegroupNo, lead);
			int dataAbsentValue 	  = document.getDataAbsentValue(wavegroupNo, lead);
			float scaleFactor 		  = document.getScaleFactor(wavegroupNo, lead);
			int dataAbsentIndicator   = document.getDataAbsentValue(wavegroupNo, lead);
			float sensitivity 		  = document.getSensitivity(wavegroupNo, lead);
			String sensitivityCorFact = document.getSensitivityCorrectionFactor(wavegroupNo, lead);
			String sensitUnits 		  = document.getSensitivityUnits(wavegroupNo, lead);
			String sLabel 			  = document.getLabel(wavegroupNo, lead);
			
			short[] data = document.getSamples(wavegroupNo, lead, from, to);
			
			this.channels[i] = new WaveformLeadData(this.display, wContent, wNumber, fTimeOffset, lDelay, lFrequ, dataAbsentValue, scaleFactor,
					dataAbsentIndicator, sensitivity, sensitivityCorFact, sensitUnits, 
					sLabel, data, false);
		}
		
		// Replaces the array just filled with copies of its leads, so no lead object created in
		// the loop stays in this group.
		this.setChannels(this.channels);
		
		//use the given settings or read the display settings from the document
		if (settings == null) {
			// With no settings given, phase, delay and width always come from lead 0 of the group,
			// whatever leadOffset is. Given settings are stored by reference, not copied.
			if (this.settings == null) {
				this.settings = new WaveformGroupSettings(duration);
			}
			this.settings.setPhase((int) document.getFrequency(wavegroupNo, 0));
			this.settings.setDelay((int) document.getDelay(wavegroupNo, 0));
			this.settings.setWidth(document.getDataAbsentValue(wavegroupNo, 0));
		} else {
			this.settings = settings;
		}
	}

	/**
	 * Sets the channel settings.
	 */
	@Override
	public void setSettings(ChannelSettingsModel settings) {
		this.settings = settings;
	}

	public ChannelState getDisplay() {
		return display;
	}

	@Override
	public void setDisplay(ChannelState display) {
		this.display = display;
	}
	
	/**
	 * Establish a copy of all the given channels.
	 * @param channels
	 * @return A copy of the channels, but if you give me null, I give you
	 *         null.
	 */
	private Lead[] copyChannels(Lead[] channels) {
		// A null array gives null. Otherwise every lead is rebuilt with new
		// WaveformLeadData(lead).
		if (channels == null) {
			return null;
		}
		Lead[] copy = new Lead[channels.length];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = new WaveformLeadData(channels[i]);
		}
		return copy;
	}
	
	/**
	 * The channel count of the layout is the group's lead count (the number of channels).
	 */
	@Override
	public int getChannelCount() {
		return getLeadCount();
	}

	@Override
	public void setChannelCount(int channelCount) {
		setLeadCount(channelCount);
	}

	/**
	 * The layout's channel information is the group's display state.
	 */
	@Override
	public void setChannelInfo(ChannelState channel) {
		setDisplay(channel);
	}

	/**
	 * The signal type of the layout is the key the group was read for, its source.
	 */
	@Override
	public MeasurementKey getSignalType() {
		return getSource();
	}

	@Override
	public void setSignalType(MeasurementKey signalType) {
		setSource(signalType);
	}

	/**
	 * The segments of the layout are its leads, the group's channels.
	 */
	@Override
	public Lead getSegment(int seg) {
		return getChannel(seg);
	}

	@Override
	public Lead[] getSegments() {
		return getChannels();
	}

	@Override
	public void setSegments(Lead[] segments) {
		setChannels(segments);
	}

	/**
	 * The sampling of the layout is its channel settings (the settings model describes the channel
	 * sampling).
	 */
	@Override
	public ChannelSettingsModel getSampling() {
		return getSettings();
	}

	@Override
	public void setSampling(ChannelSettingsModel sampling) {
		setSettings(sampling);
	}

	@Override
	public void setDuration(float duration) {
		setDuration((long) duration);
	}

	/**
	 * Reads chanCount leads of group i.
	 */
	@Override
	public void loadFrom(WaveformDocument waveformDocument, int i, int chanCount)
			throws SopClassUidNotSupportedException, InvalidDataException {
		load(waveformDocument, chanCount, i);
	}

	/**
	 * Reads chanCount leads of group i, starting at lead chanStep.
	 */
	@Override
	public void loadFromWithStep(WaveformDocument waveformDocument, int i, int chanCount, int chanStep)
			throws SopClassUidNotSupportedException, InvalidDataException {
		load(waveformDocument, chanCount, i, chanStep);
	}

	@Override
	public void loadFromWithSampling(WaveformDocument waveformDocument, int i, int chanCount, int chanStep,
			ChannelSettingsModel csModel) throws SopClassUidNotSupportedException, InvalidDataException {
		load(waveformDocument, chanCount, i, chanStep, csModel);
	}

	@Override
	public void loadFromRange(WaveformDocument waveformDocument, int i, int chanCount, int chanStep,
			ChannelSettingsModel csModel, long startTime, long endTime)
			throws SopClassUidNotSupportedException, InvalidDataException {
		load(waveformDocument, chanCount, i, chanStep, csModel, startTime, endTime);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int getSampleCount() {
		return sampleCount;
	}

	@Override
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void setMaxAbs(float maxAbs) {
		this.maxAbs = maxAbs;
	}

	/**
	 * The leads the group holds: its channels.
	 */
	@Override
	public int getAvailableLeadCount() {
		return (channels == null) ? 0 : channels.length;
	}

	@Override
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * Returns hard-copy or also often called clone.
	 * 
	 * @return Object
	 */
	@Override
	public Object clone() {
		// Source, settings and display are copied only when non-null. If any part throws
		// CloneNotSupportedException, the error is logged and null is returned, so callers must
		// handle a null clone.
		try {
			WaveformGroup copy = new WaveformGroup();
			copy.setName(this.name);
			copy.setNumber(this.number);
			copy.setSampleType(this.sampleType);
			copy.setLeadCount(this.leadCount);
			copy.setDuration(this.duration);
			copy.setSampleRate(this.sampleRate);
			copy.setOffset(this.offset);
			if (this.source != null) {
				copy.setSource((MeasurementKey) this.source.clone());
			}

			if (this.settings != null) {
				copy.setSettings((ChannelSettingsModel) this.settings.clone());
			}

			if (this.display != null) {
				copy.setDisplay(this.display.clone());
			}

			copy.setChannels(copyChannels(this.channels));
			copy.setDescription(this.description);
			copy.setSampleCount(this.sampleCount);
			copy.setTimestamp(this.timestamp);
			copy.stepCount = this.stepCount;
			copy.maxAbs = this.maxAbs;
			return copy;
		} catch (CloneNotSupportedException exception) {
			logger.error("Cloning of data model class not supported.", exception);
			return null;
		}
	} // End of clone().
	
	@Override
	public int countActiveChannels() {
		int present = 0;
		// Counts over the first leadCount entries, not channels.length. Channels must hold at
		// least leadCount non-null leads, or this throws.
		for (int index = 0; index < leadCount; index++) {
			if (this.getChannel(index).isVisible()) {
				present++;
			}
		}
		return present;
	}
	
	@Override
	public int hashCode() {
		// Must combine the same fields that equals compares; change both together.
		final int prime = 31;
		int result = 1;

		result = prime * result + Arrays.hashCode(channels);
		// With floatToIntBits, NaN values hash alike and 0.0f and -0.0f hash apart, matching
		// equals.
		result = prime * result + Float.floatToIntBits(offset);
		result = prime * result + number;
		
		result = prime * result
				+ ((name == null) ? 0 : name.hashCode());
		result = prime * result + leadCount;
		// Folds the long into an int. For a duration of 10000 the high half is zero, so the term
		// is 10000.
		result = prime * result + (int) (duration ^ (duration >>> 32));
		result = prime * result + ((sampleType == null) ? 0 : sampleType.hashCode());
		result = prime * result + Float.floatToIntBits(sampleRate);

		// non primitive types
		result = prime * result + ((display == null) ? 0 : display.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((settings == null) ? 0 : settings.hashCode());
		
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Channels compare element by element through Lead equals, not by identity.
		final WaveformGroup other = (WaveformGroup) obj;

		// processing [channels]
		if (!Arrays.equals(channels, other.channels))
			return false;
		
		// processing [offset]
		if (Float.floatToIntBits(offset) != Float.floatToIntBits(other.offset))
			return false;
		// processing [number]
		if (number != other.number)
			return false;
		// processing [name]
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		// processing [leadCount]
		if (leadCount != other.leadCount)
			return false;
		// processing [duration]
		if (duration != other.duration)
			return false;
		// processing [sampleType]
		if (sampleType == null) {
			if (other.sampleType != null)
				return false;
		} else if (!sampleType.equals(other.sampleType))
			return false;
		// processing [sampleRate]
		if (Float.floatToIntBits(sampleRate) != Float.floatToIntBits(other.sampleRate))
			return false;

		// processing [display]
		if (display == null) {
			if (other.display != null)
				return false;
		} else if (!display.equals(other.display))
			return false;
		
		// processing [source]
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		
		// processing [settings]
		if (settings == null) {
			if (other.settings != null)
				return false;
		} else if (!settings.equals(other.settings))
			return false;

		return true;
	}

}
