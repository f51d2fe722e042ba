package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

/**
 * Interface for the waveform measurement presentation data model.
 * Holds and handles the multiple waveform signal presentation models for the assigned waveform measurement
 * interface
 * 
 */
public interface IWaveformMeasurementPresentationModel {

	/**
	 * Getter for signalPresentationModelMap.
	 * 
	 * @return signalPresentationModelMap
	 */
	public abstract HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel> getSignalPresentationModelMap();

	/**
	 * Setter for signalPresentationModelMap.
	 * 
	 * @param signalPresentationModelMap signalPresentationModelMap
	 */
	public abstract void setSignalPresentationModelMap(
			HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel> signalPresentationModelMap);

	/**
	 * Declares CloneNotSupportedException, unlike IWaveformMeasurementModel.clone. The map is a
	 * HashMap keyed by signal type, so its lookups depend on that type's equals and hashCode.
	 */
	public abstract IWaveformMeasurementPresentationModel clone() throws CloneNotSupportedException;

}
