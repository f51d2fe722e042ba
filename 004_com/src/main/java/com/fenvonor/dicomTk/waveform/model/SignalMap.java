/*
 * Keeps a map from ParameterEntry keys to ChannelState values. Callers fill it in place through
 * the map that getEntries returns. clone copies both keys and values, so a copy can change without
 * touching this one.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class for signal map.
 */

public class SignalMap implements LayerMap, Cloneable {

	// private data member.
	private HashMap<ParameterEntry, ChannelState> map;

	/**
	 * Constructor
	 * 
	 */
	public SignalMap() {
		map = new HashMap<ParameterEntry, ChannelState>();
	}

	/**
	 * Method: <code>getEntries</code> return Signal settings.
	 */
	@Override
	public HashMap<ParameterEntry, ChannelState> getEntries() {
		// The live map is returned, not a copy, and loading code puts channel settings straight
		// into it.
		return map;
	}

	/**
	 * Method: <code>setEntries</code> Sets signal settings.
	 */
	@Override
	public void setEntries(HashMap<ParameterEntry, ChannelState> value) {
		this.map = value;
	}

	/**
	 * Method: <code>clone</code>
	 */
	@Override
	public LayerMap clone() throws CloneNotSupportedException {
		super.clone();
		LayerMap copy = new SignalMap();
		HashMap newMap = new HashMap();
		Iterator<ParameterEntry> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			ParameterEntry key = iter.next();
			ChannelState item = map.get(key);
			// Each key and value is cloned, so the copy shares no entry objects with this map.
			newMap.put((ParameterEntry) key.clone(), item.clone());
		}
		copy.setEntries(newMap);
		return copy;
	}
}
