package com.fenvonor.dicomTk.waveform.model;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Interface for the waveform measurement data model.
 * 
 */
public interface IWaveformMeasurementModel {
	
	/**
	 * Returns the manufacturers name of the waveform measurement.
	 * 
	 * @return manufacturer
	 */
	public abstract String getManufacturer();
	
	/**
	 * Returns the manufacturers model name of the waveform measurement.
	 * 
	 * @return manufacturersModelName
	 */
	public abstract String getManufacturersModelName();
	
	/**
	 * Returns the device serial number of the waveform measurement.
	 * 
	 * @return deviceSerialNumber
	 */
	public abstract String getDeviceSerialNumber();
	
	/**
	 * Returns the software version of the waveform measurement.
	 * 
	 * @return softwareVersions
	 */
	public abstract String getSoftwareVersions();
	
	/**
	 * Returns the acquisition datetime of the waveform measurement.
	 * 
	 * @return acquisitionDateTime
	 */
	public abstract Date getAcquisitionDateTime();
	
	/**
	 * Returns the electrode placement.
	 * e. g.,
	 * 10 lead with orthogonal leads
	 * 12 lead
	 * Mason-Likar 12 lead
	 * EASI 12 lead
	 * Bedside Monitoring
	 * 
	 * @return electrodePlacement
	 */
	public abstract List<String> getElectrodePlacement();
	
	/**
	 * Returns the type of the waveform.
	 * 
	 * @return waveformType
	 */
	public abstract int getWaveformType();

	/**
	 * Returns the number of different waveforms.
	 * 
	 * @return numberOfWaveforms
	 */
	public abstract int getNumberOfWaveforms();
	
	/**
	 * Returns the current signal type.
	 * 
	 * @return currentSignalType
	 */
	public abstract IWaveformSignalTypesModel getCurrentSignalType();
	
	/**
	 * Returns the selected signal type.
	 * 
	 * @return waveformSignalTypesModel
	 */
	public abstract IWaveformSignalTypesModel getSignalType(String type);
	
	/**
	 * Returns the current signal.
	 * 
	 * @return waveformSignalModel
	 */
	public abstract IWaveformSignalModel getSignal(IWaveformSignalTypesModel type);
	
	/**
	 * Returns the current signal.
	 * 
	 * @return waveformSignalModel
	 */
	public abstract IWaveformSignalModel getSignal(String type);
	
	/**
	 * Returns the waveform signals.
	 * 
	 * @return signals
	 */
	public abstract HashMap<IWaveformSignalTypesModel, IWaveformSignalModel> getSignals();
	
	/**
	 * Returns the rhythm signal.
	 * 
	 * @return rhythmSignal
	 */
	public abstract IWaveformSignalModel getRhythmSignal();
	
	/**
	 * Returns the median signal.
	 * 
	 * @return medianSignal
	 */
	public abstract IWaveformSignalModel getMedianSignal();
	
	/**
	 * Returns the pacemaker spikes within the waveform.
	 * 
	 * @return pacemakerSpikes
	 */
	public abstract int[] getPacemakerSpikes();

	/**
	 * Setter for manufacturer
	 * 
	 * @param manufacturer
	 */
	public abstract void setManufacturer(String manufacturer);

	/**
	 * Setter for manufacturersModelName
	 * 
	 * @param manufacturersModelName
	 */
	public abstract void setManufacturersModelName(String manufacturersModelName);

	/**
	 * Setter for deviceSerialNumber
	 * 
	 * @param deviceSerialNumber
	 */
	public abstract void setDeviceSerialNumber(String deviceSerialNumber);

	/**
	 * Setter for softwareVersions
	 * 
	 * @param softwareVersions
	 */
	public abstract void setSoftwareVersions(String softwareVersions);

	/**
	 * Setter for acquisitionDateTime
	 * 
	 * @param acquisitionDateTime
	 */
	public abstract void setAcquisitionDateTime(Date acquisitionDateTime);

	/**
	 * Setter for electrodePlacement
	 * 
	 * @param electrodePlacement
	 */
	public abstract void setElectrodePlacement(List<String> electrodePlacement);

	/**
	 * Setter for waveformType
	 * 
	 * @param waveformType
	 */
	public abstract void setWaveformType(int waveformType);

	/**
	 * Setter for numberOfWaveforms
	 * 
	 * @param numberOfWaveforms
	 */
	public abstract void setNumberOfWaveforms(int numberOfWaveforms);

	/**
	 * Setter for currentSignalType
	 * 
	 * @param currentSignalType
	 */
	public abstract void setCurrentSignalType(IWaveformSignalTypesModel currentSignalType);

	/**
	 * Setter for signals
	 * 
	 * @param signals
	 */
	public abstract void setSignals(HashMap<IWaveformSignalTypesModel, IWaveformSignalModel> signals);

	/**
	 * Setter for pacemakerSpikes
	 * 
	 * @param pacemakerSpikes
	 */
	public abstract void setPacemakerSpikes(int[] pacemakerSpikes);

	/**
	 * Returns Object and declares no checked exception, unlike the presentation model clones, so
	 * callers must cast the result. The model holds several mutable parts: the signals map, the
	 * electrode placement list, the pacemaker spike array and the acquisition Date. Whether a copy
	 * shares them is up to the implementation, so check before changing any of them in place. The
	 * signals map is keyed by IWaveformSignalTypesModel, so lookups depend on the key's equals and
	 * hashCode staying stable while it sits in the map.
	 */
	public abstract Object clone();

}
