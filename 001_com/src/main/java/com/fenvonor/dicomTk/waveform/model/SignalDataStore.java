/*
 * Wraps one map from MeasurementKey to ChannelState behind the MeasurementSet interface. The
 * signal map accessors and the channel accessors read and replace the same field, so a change
 * through either pair shows through the other. clone builds a separate store with a cloned key and
 * a cloned state for each entry, and equals and hashCode look only at that map.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

public class SignalDataStore implements MeasurementSet, Cloneable {

	private HashMap<MeasurementKey, ChannelState> signalMap = new HashMap<>();

	@Override
	public HashMap<MeasurementKey, ChannelState> getSignalMap() {
		return signalMap;
	}

	@Override
	public void setSignalMap(HashMap<MeasurementKey, ChannelState> signalMap) {
		this.signalMap = signalMap;
	}

	/**
	 * The channels of the set are its channel states by key: the signal map.
	 */
	@Override
	public HashMap<MeasurementKey, ChannelState> getChannels() {
		return getSignalMap();
	}

	@Override
	public void setChannels(HashMap<MeasurementKey, ChannelState> channels) {
		setSignalMap(channels);
	}

	@Override
	public MeasurementSet clone() throws CloneNotSupportedException {
		super.clone();
		MeasurementSet copy = new SignalDataStore();
		HashMap<MeasurementKey, ChannelState> signalsClone = new HashMap<>();

		// Needs a non-null map whose values are non-null; each key and state is cloned, so the
		// copy and this store share no entries.
		for (MeasurementKey key : signalMap.keySet()) {
			ChannelState state = signalMap.get(key);
			signalsClone.put((MeasurementKey)key.clone(), state.clone());
		}
		copy.setSignalMap(signalsClone);

		return copy;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((signalMap == null) ? 0 : signalMap.hashCode());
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
		// The classes must match exactly, so an instance of a subclass never equals a plain store
		// even when the maps match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SignalDataStore other = (SignalDataStore) obj;
		if (signalMap == null) {
			if (other.signalMap != null) {
				return false;
			}
		}
		else if (!signalMap.equals(other.signalMap)) {
			return false;
		}
		return true;
	}
}
