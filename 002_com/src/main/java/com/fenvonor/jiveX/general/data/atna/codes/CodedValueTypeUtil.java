/*
 * Maps an event type code string to the matching shared constant from the event type code class.
 * Each event category accepts exactly two codes.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

public class CodedValueTypeUtil {

	
	private CodedValueTypeUtil() {

	}
	
	/**
	 * Matching compares only the code string, not the code system. A null string, or one outside
	 * the pair such as "110120", fails both comparisons and ends in an IllegalArgumentException.
	 */
	public static CodedValueType getUserAuthenticationEventTypeCode(final String eventTypeCode) {
		CodedValueType etc;
		if (EventTypeCode.LOGIN.getCode().equals(eventTypeCode)) {
			etc = EventTypeCode.LOGIN;
		} else if (EventTypeCode.LOGOUT.getCode().equals(eventTypeCode)) {
			etc = EventTypeCode.LOGOUT;
		} else {
			throw new IllegalArgumentException("Illegal event type code for application activity: " + eventTypeCode);
		}

		return etc;
	}
	
	
	public static CodedValueType getApplicationActivityEventTypeCode(final String eventTypeCode) {
		CodedValueType etc ;
		if (EventTypeCode.APPLICATION_START.getCode().equals(eventTypeCode)) {
			etc = EventTypeCode.APPLICATION_START;
		} else if (EventTypeCode.APPLICATION_STOP.getCode().equals(eventTypeCode)) {
			etc = EventTypeCode.APPLICATION_STOP;
		} else {
			throw new IllegalArgumentException("Illegal event type code for application activity: " + eventTypeCode);
		}

		return etc;
	}
	

	
	/**
	 * Returns the constant instance itself, so callers can compare the result by reference with
	 * EventTypeCode.EMERGENCY_ACCESS_STARTED or EMERGENCY_ACCESS_STOPPED.
	 */
	public static CodedValueType getSecurityAlertEventTypeCode(final String eventTypeCode) {
		if (EventTypeCode.EMERGENCY_ACCESS_STARTED.getCode().equals(eventTypeCode)) {
			return EventTypeCode.EMERGENCY_ACCESS_STARTED;
		} else if (EventTypeCode.EMERGENCY_ACCESS_STOPPED.getCode().equals(eventTypeCode)) {
			return EventTypeCode.EMERGENCY_ACCESS_STOPPED;
		} else {
			throw new IllegalArgumentException("Illegal event type code for application activity: " + eventTypeCode);
		}
	}	
}
