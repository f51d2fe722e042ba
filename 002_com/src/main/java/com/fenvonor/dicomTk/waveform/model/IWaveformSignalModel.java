package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;

/**
 * Interface for waveform signal data objects. The major information it contains are the overall
 * signal attributes (sampling frequency, number of leads, number of samples per lead) as well as a
 * number of lead data objects.
 * 
 */
public interface IWaveformSignalModel {

	/**
	 * This setter is the only access to the signal presentation model through this interface;
	 * there is no matching getter. Watch the setLeadData overloads. The three-argument form takes
	 * leadNumber before waveformIndex, while the longer forms take waveformIndex before
	 * leadNumber. All these parameters are int, so a swapped call still compiles; check the order
	 * at each call site. For the longer forms, both indices are documented to start at 1, not 0.
	 * The multiplex group label and index must be set as a matching pair. getNumberOfSamples
	 * returns a long, but each lead's samples are held in a Java array, which is indexed by int.
	 */
	public abstract void setSignalPresentationModel(IWaveformSignalPresentationModel signalPresentationModel);

	/**
	 * Returns the label of the mulitplex group.
	 * 
	 * @return multiplexGroupLabel
	 */
	public abstract String getMultiplexGroupLabel();

	/**
	 * Returns the index of the mulitplex group.
	 * 
	 * @return multiplexGroupIndex
	 */
	public abstract int getMultiplexGroupIndex();

	/**
	 * Returns the originality of the waveform signal.
	 * 
	 * @return originality
	 */
	public abstract String getOriginality();

	/**
	 * Returns the number of leads.
	 * 
	 * @return leads
	 */
	public abstract int getNumberOfLeads();

	/**
	 * Returns the number of samples within the signal.
	 * 
	 * @return samples
	 */
	public abstract long getNumberOfSamples();

	/**
	 * Returns the sampling frequency.
	 * 
	 * @return samplingFrequency
	 */
	public abstract float getSamplingFrequency();

	/**
	 * Returns the maximal lead range.
	 * 
	 * @return maxLeadRange
	 */
	public abstract float getMaxLeadRange();

	/**
	 * Returns the type of the signal.
	 * 
	 * @return signalType
	 */
	public abstract IWaveformSignalTypesModel getSignalType();

	/**
	 * Returns the specific lead with the given index.
	 * 
	 * @param index index of the lead
	 * @return waveformSignalModel
	 */
	public abstract IWaveformLeadModel getLead(int index);

	/**
	 * Returns all leads of the signal.
	 * 
	 * @return signalModels
	 */
	public abstract IWaveformLeadModel[] getLeads();

	/**
	 * Returns the extended models.
	 * 
	 * @return waveformSignalModelExtended
	 */
	public abstract IWaveformSignalModelExtended getWaveformSignalModelExtended();

	/**
	 * Returns the number of how many leads of the signal are visible.
	 * 
	 * @return numberOfVisibleLeads
	 */
	public abstract int getNumberofVisibleLeads();

	/**
	 * Setter for multiplexGroupLabel. The multiplexGroupLabel must match a corresponding index in
	 * the given IWaveformMeasurementModel.
	 * 
	 * @param multiplexGroupLabel multiplexed group label enum that is matching the lead mulitiplex
	 *        group index
	 */
	public abstract void setMultiplexGroupLabel(String multiplexGroupLabel);

	/**
	 * Setter for multiplexGroupIndex. The multiplexGroupIndex must match a corresponding lable in
	 * the given IWaveformMeasurementModel.
	 * 
	 * @param multiplexGroupIndex
	 */
	public abstract void setMultiplexGroupIndex(int multiplexGroupIndex);

	/**
	 * Setter for originality.
	 * 
	 * @param originality
	 */
	public abstract void setOriginality(String originality);

	/**
	 * Setter for numberOfLeds.
	 * 
	 * @param numberOfLeads
	 */
	public abstract void setNumberOfLeads(int numberOfLeads);

	/**
	 * Setter for numberOfSamples.
	 * 
	 * @param numberOfSamples
	 */
	public abstract void setNumberOfSamples(long numberOfSamples);

	/**
	 * Setter for samplingFrequency.
	 * 
	 * @param samplingFrequency
	 */
	public abstract void setSamplingFrequency(float samplingFrequency);

	/**
	 * Setter for maxLeadRange.
	 * 
	 * @param maxLeadRange
	 */
	public abstract void setMaxLeadRange(float maxLeadRange);

	/**
	 * Setter for signalType.
	 * 
	 * @param signalType
	 */
	public abstract void setSignalType(IWaveformSignalTypesModel signalType);

	/**
	 * Setter for leads.
	 * 
	 * @param leadModels
	 */
	public abstract void setLeads(IWaveformLeadModel[] leadModels);

	/**
	 * Setter for leadData.
	 * 
	 * @param waveformEcgIOD
	 * @param leadNumber
	 * @param waveformIndex
	 * 
	 * @throws SopClassUidNotSupportedException
	 * @throws InvalidDataException
	 */
	public abstract void setLeadData(WaveformEcgIOD waveformEcgIOD, int leadNumber, int waveformIndex)
			throws SopClassUidNotSupportedException, InvalidDataException;

	/**
	 * Setter for leadData per lead, filling both native and calculated lead data. This method shall
	 * be used by user applications to set the waveform lead data. Calculated data automatically
	 * takes into account a baseline value.
	 * 
	 * @param waveformEcgIOD Instance of the corresponding currently existing WaveformEcgIOD
	 * @param waveformIndex Index of the multiplex waveform this signal belongs to (NOTE: Start at
	 *        index 1)
	 * @param leadNumber Index of the lead this data is valid for (NOTE: Start at index 1)
	 * @param baselineValue
	 * 
	 * @throws SopClassUidNotSupportedException
	 * @throws InvalidDataException
	 */
	public abstract void setLeadData(WaveformEcgIOD waveformEcgIOD, int waveformIndex, int leadNumber, int baselineValue)
			throws SopClassUidNotSupportedException, InvalidDataException;

	/**
	 * Setter for leadData per lead, filling both native and calculated lead data. This method shall
	 * be used by user applications to set the waveform lead data. Calculated data automatically
	 * takes into account a baseline value.
	 * 
	 * @param waveformEcgIOD Instance of the corresponding currently existing WaveformEcgIOD
	 * @param waveformIndex Index of the multiplex waveform this signal belongs to (NOTE: Start at
	 *        index 1)
	 * @param leadNumber Index of the lead this data is valid for (NOTE: Start at index 1)
	 * @param baselineValue
	 * @param extendedLeadData
	 * 
	 * @throws SopClassUidNotSupportedException
	 * @throws InvalidDataException
	 */
	public abstract void setLeadData(WaveformEcgIOD waveformEcgIOD,
			int waveformIndex, int leadNumber, int baselineValue,
			IWaveformSignalModelExtended extendedLeadData) throws SopClassUidNotSupportedException, InvalidDataException;

	/**
	 * Setter for leadData per lead, filling both native and calculated lead data. This method shall
	 * be used by user applications to set the waveform lead data. Calculated data automatically
	 * takes into account a baseline value.
	 * 
	 * @param waveformEcgIOD Instance of the corresponding currently existing WaveformEcgIOD
	 * @param waveformIndex Index of the multiplex waveform this signal belongs to (NOTE: Start at
	 *        index 1)
	 * @param leadNumber Index of the lead this data is valid for (NOTE: Start at index 1)
	 * @param baselineValue
	 * @param extendedLeadData
	 * @param pacemakerTemporalRangeStart
	 * @param pacemakerTemporalRangeEnd
	 * 
	 * @throws SopClassUidNotSupportedException
	 * @throws InvalidDataException
	 */
	public abstract void setLeadData(WaveformEcgIOD waveformEcgIOD,
			int waveformIndex, int leadNumber, int baselineValue,
			IWaveformSignalModelExtended extendedLeadData, long pacemakerTemporalRangeStart, long pacemakerTemporalRangeEnd)
			throws SopClassUidNotSupportedException, InvalidDataException;

	/**
	 * Setter for waveformSignalModelExtended.
	 * 
	 * @param waveformSignalModelExtended
	 */
	public abstract void setWaveformSignalModelExtended(
			IWaveformSignalModelExtended waveformSignalModelExtended);

	
	/**
	 * Cloning of object.
	 * 
	 * @return clone
	 */
	public Object clone();
	
	/**
	 * Only equals is redeclared here, with no hashCode, unlike the other models in this package.
	 * An implementation that overrides equals must still override hashCode to match, or signal
	 * models misbehave in hash-based sets and as map keys.
	 */
	@Override
	public abstract boolean equals(Object obj);



}
