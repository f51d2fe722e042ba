/*
 * Holds the presentation model for each signal type, keyed by the same objects that
 * WaveformMeasurementModel.setSignals puts into its signal map. clone deep-copies both keys and
 * values.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the signal presentation models per signal type.
 */
public class WaveformMeasurementPresentationModel implements IWaveformMeasurementPresentationModel, Cloneable {

	/**
	 * Starts empty, so setSignals can add to it through the getter without a prior setter call.
	 */
	private HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel> signalPresentationModelMap = new HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel>();
	
	public HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel> getSignalPresentationModelMap() {
		return signalPresentationModelMap;
	}
	
	public void setSignalPresentationModelMap(HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel> signalModelMap) {
		this.signalPresentationModelMap = signalModelMap;
	}

	@Override
	public IWaveformMeasurementPresentationModel clone() throws CloneNotSupportedException {

		super.clone();
		
		IWaveformMeasurementPresentationModel clone = new WaveformMeasurementPresentationModel();
		HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel> cloneSignals = new HashMap<IWaveformSignalTypesModel, IWaveformSignalPresentationModel>();
		Set keySet = signalPresentationModelMap.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
		
			IWaveformSignalTypesModel signalType = (IWaveformSignalTypesModel)it.next();
			IWaveformSignalPresentationModel cloneSignalModel = signalPresentationModelMap.get(signalType);		
			cloneSignals.put((IWaveformSignalTypesModel)signalType.clone(), cloneSignalModel.clone());
		}
		clone.setSignalPresentationModelMap(cloneSignals);
		
		return clone;

	}//END

	/**
	 * Equality and hash depend only on the map's contents.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((signalPresentationModelMap == null) ? 0 : signalPresentationModelMap.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WaveformMeasurementPresentationModel other = (WaveformMeasurementPresentationModel) obj;
		if (signalPresentationModelMap == null) {
			if (other.signalPresentationModelMap != null)
				return false;
		} else if (!signalPresentationModelMap.equals(other.signalPresentationModelMap))
			return false;
		return true;
	}

}//END class
