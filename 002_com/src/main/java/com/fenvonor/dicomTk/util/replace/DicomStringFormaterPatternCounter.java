/*
 * Returns a zero-padded counter number per scope, such as a patient, study or series. The first
 * use in a scope takes a fresh number from the shared CounterManager, and later uses read it back
 * from DicomObjectStringReplacer.counterCache.
 */
package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.counter.CounterManager;

public class DicomStringFormaterPatternCounter extends DicomStringFormaterPattern {

	private final String id;

	private final String increaseLevel;

	private final int length;

	private final int initValue;

	private final String cfgValue;

	DicomStringFormaterPatternCounter(String id, String increaseLevel, int length, int initValue, String cfgValue) {
		super();
		this.id = id;
		this.increaseLevel = increaseLevel;
		this.length = length;
		this.initValue = initValue;
		this.cfgValue = cfgValue;
	}

	@Override
	String format(DicomObject dicomObject, boolean markErrors) {
		// Without a data set there is no scope key, so the raw placeholder text is returned.
		if (dicomObject == null) {
			return cfgValue;
		}
		// The key includes the id, which keeps different counters in one study apart. An unknown
		// level gives null, so every call takes a new number.
		String cacheKey = DicomObjectStringReplacer.getCacheKey(increaseLevel, dicomObject, id);
		String val = null;
		// Lookup, increment and put are one step, so callers in one scope share one number.
		synchronized (DicomObjectStringReplacer.counterCache) {
			if (cacheKey != null && DicomObjectStringReplacer.counterCache.containsKey(cacheKey)) {
				val = DicomObjectStringReplacer.counterCache.get(cacheKey);
			}
			if (val == null) {
				if (!CounterManager.getInstance().exists(id)) {
					CounterManager.getInstance()
							.create(id, 0L, (long) (Math.pow(10.0, length) - 1.0), 1L, initValue);
				}
				val = Long.toString(CounterManager.getInstance().increment(id));
				// E.g. 42 with length 5 becomes 00042.
				while (val.length() < length) {
					val = "0" + val;
				}
				if (cacheKey != null) {
					DicomObjectStringReplacer.counterCache.put(cacheKey, val);
				}
			}
		}
		
		return val;
	}

}
