package com.fenvonor.dicomTk.waveform.data;

import java.util.HashMap;
import java.util.Map;

/**
 * These tables map the numeric codes in DraegerECGConstants to display names; for example, LEAD_V1
 * = 7 maps to "V1". Adding a code means editing both types.
 */
public class DraegerECGConstantNames
{
	/** Defines the names of all valid lead IDs and their respective numeric IDs. */
	public static final Map<Integer, String>  LEAD_DEFINITIONS;

	static
	{
		LEAD_DEFINITIONS = new HashMap<Integer, String>();
		// 0 has a name but marks an absent slot, which DraegerECG skips.
		LEAD_DEFINITIONS.put(0,  "LEAD_NOTPRESENT");
		LEAD_DEFINITIONS.put(1,  "I");
		LEAD_DEFINITIONS.put(2,  "II");
		LEAD_DEFINITIONS.put(3,  "III");
		LEAD_DEFINITIONS.put(4,  "AVR");
		LEAD_DEFINITIONS.put(5,  "AVL");
		LEAD_DEFINITIONS.put(6,  "AVF");
		LEAD_DEFINITIONS.put(7,  "V1");
		LEAD_DEFINITIONS.put(8,  "V2");
		LEAD_DEFINITIONS.put(9,  "V3");
		LEAD_DEFINITIONS.put(10, "V4");
		LEAD_DEFINITIONS.put(11, "V5");
		LEAD_DEFINITIONS.put(12, "V6");
		LEAD_DEFINITIONS.put(13, "X");
		LEAD_DEFINITIONS.put(14, "Y");
		LEAD_DEFINITIONS.put(15, "Z");
		LEAD_DEFINITIONS.put(16, "C1");
		LEAD_DEFINITIONS.put(17, "C2");
		LEAD_DEFINITIONS.put(18, "C3");
		LEAD_DEFINITIONS.put(19, "C4");
		LEAD_DEFINITIONS.put(20, "C5");
		LEAD_DEFINITIONS.put(21, "C6");
		LEAD_DEFINITIONS.put(22, "CM5");
		LEAD_DEFINITIONS.put(23, "CC5");
		LEAD_DEFINITIONS.put(24, "V1R");
		LEAD_DEFINITIONS.put(25, "V2R");
		LEAD_DEFINITIONS.put(26, "V3R");
		LEAD_DEFINITIONS.put(27, "V4R");
		LEAD_DEFINITIONS.put(28, "V7");
		LEAD_DEFINITIONS.put(29, "V8");
		LEAD_DEFINITIONS.put(30, "V9");
		LEAD_DEFINITIONS.put(31, "USER1");
		LEAD_DEFINITIONS.put(32, "USER2");
		LEAD_DEFINITIONS.put(33, "USER3");
	}

	/** Defines the names of all valid ECG formats and their respective numeric IDs. */
	public static final Map<Integer, String>  ECG_FORMATS;

	static
	{
		ECG_FORMATS = new HashMap<Integer, String>();
		ECG_FORMATS.put(0, "3X4");
		ECG_FORMATS.put(1, "3X4_1R");
		ECG_FORMATS.put(2, "3X4_3R");
		ECG_FORMATS.put(3, "6X2");
	}


	/** Defines the names of all valid age unit values and their respective numeric IDs. */
	public static final Map<Integer, String>  AGE_UNIT;

	static
	{
		AGE_UNIT = new HashMap<Integer, String>();
		// The key -1 stands for no age unit, so this table's keys start below zero.
		AGE_UNIT.put(-1, "NONE");
		AGE_UNIT.put( 0, "HOURS");
		AGE_UNIT.put( 1, "DAYS");
		AGE_UNIT.put( 2, "WEEKS");
		AGE_UNIT.put( 3, "MONTHS");
		AGE_UNIT.put( 4, "YEARS");
	}


	/** Defines the names of all valid LSB scales and their respective numeric IDs. */
	public static final Map<Integer, String>  LSB_VALUES;

	static
	{
		LSB_VALUES = new HashMap<Integer, String>();
		// The names repeat the constant names from DraegerECGConstants and are not numeric scale
		// values.
		LSB_VALUES.put(0, "LSB_1_00");
		LSB_VALUES.put(1, "LSB_2_44");
		LSB_VALUES.put(2, "LSB_2_50");
		LSB_VALUES.put(3, "LSB_4_88");
		LSB_VALUES.put(4, "LSB_5_00");
	}


	/** Defines the names of all valid sample rates and their respective numeric IDs. */
	public static final Map<Integer, String>  SAMPLE_RATES;

	static
	{
		SAMPLE_RATES = new HashMap<Integer, String>();
		// Rates are kept as decimal strings and must be parsed before any arithmetic.
		SAMPLE_RATES.put(0, "250");
		SAMPLE_RATES.put(1, "500");
	}


	/** Defines the names of all valid low-pass filters and their respective numeric IDs. */
	public static final Map<Integer, String>  LOWPASS_FILTER;

	static
	{
		LOWPASS_FILTER = new HashMap<Integer, String>();
		// Keys match the LOPASS_* codes.
		LOWPASS_FILTER.put(0, "0.05");
		LOWPASS_FILTER.put(1, "0.15");
		LOWPASS_FILTER.put(2, "0.50");
	}


	/** Defines the names of all valid hi-pass filters and their respective numeric IDs. */
	public static final Map<Integer, String>  HIGHPASS_FILTER;

	static
	{
		HIGHPASS_FILTER = new HashMap<Integer, String>();
		// Keys match the HIPASS_* codes; the cut-off falls as the code rises.
		HIGHPASS_FILTER.put(0, "150");
		HIGHPASS_FILTER.put(1, "100");
		HIGHPASS_FILTER.put(2, "40");
	}


	/** Defines the names of all valid patient sex values and their respective numeric IDs. */
	public static final Map<Integer, String>  PATIENT_SEX;

	static
	{
		PATIENT_SEX = new HashMap<Integer, String>();
		PATIENT_SEX.put(0, "MALE");
		PATIENT_SEX.put(1, "FEMALE");
	}

	/** Defines the names of all valid confirmation values and their respective numeric IDs. */
	public static final Map<Integer, String>  CONFIRMED;

	static
	{
		CONFIRMED = new HashMap<Integer, String>();
		CONFIRMED.put(0, "UNCONFIRMED");
		CONFIRMED.put(1, "CONFIRMED");
	}

	/** Defines the names of all valid unit formats and their respective numeric IDs. */
	public static final Map<Integer, String>  UNIT_FORMAT;

	static
	{
		UNIT_FORMAT = new HashMap<Integer, String>();
		UNIT_FORMAT.put(0, "Imperial");
		UNIT_FORMAT.put(1, "Metric");
	}
}
