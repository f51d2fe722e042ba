package com.fenvonor.tools.number;

import java.math.BigDecimal;

/**
 * Static rounding helpers only; the private constructor blocks instances.
 */
public final class Round
{
	private static final double placesd0 = 1d;
	private static final double placesd1 = 10d;
	private static final double placesd2 = 100d;
	private static final double placesd3 = 1000d;
	private static final double placesd4 = 10000d;
	private static final double placesd5 = 100000d;
	private static final double placesd6 = 1000000d;
	
	private static final float placesf0 = 1f;
	private static final float placesf1 = 10f;
	private static final float placesf2 = 100f;
	private static final float placesf3 = 1000f;
	private static final float placesf4 = 10000f;
	
	private Round()
	{}

	/**
	 * @param Real double value to be rounded.
	 * @param decimalPlaces decimal places cut of to the given value.
	 */
	public static final double round(double Real, int decimalPlaces) 
	{
		double mult = getPlacesDouble(decimalPlaces);
		double tmp = Real * mult;
		
		// If scaling overflows to infinity or past the long range, BigDecimal rounds instead with
		// mode 4 (ROUND_HALF_UP). An infinite input throws NumberFormatException there.
		if(Double.isInfinite(tmp) || Math.abs(tmp) >= Long.MAX_VALUE)
		{
			// workaround for double infinity
			return roundLargeDouble(Real,decimalPlaces);
		}
		else
		{
			// Rounds half away from zero: 1.25 at 1 place → 12.5 + 0.5 → 13 → 1.3, and -1.25 →
			// -1.3.
			return ( (long)(Real < 0.0 ? tmp - .5 : tmp + .5) ) / mult; 
		}
	}
	
	/**
	 * @param f float value to be rounded.
	 * @param decimalPlaces decimal places cut of to the given value.
	 */
	public static final float round(float f, int decimalPlaces) 
	{
		float mult = getPlacesFloat(decimalPlaces);
		float tmp = f * mult;

		// Same overflow fallback as the double version, for floats.
		if(Float.isInfinite(tmp) || Math.abs(tmp) >= Integer.MAX_VALUE)
		{
			// workaround for float infinity
			return roundLargeFloat(f,decimalPlaces);
		}
		else
		{
			return ( (int)(f < 0.0 ? tmp - .5 : tmp + .5) ) / mult; 
		}
	}
	
	
	private static final double roundLargeDouble(double value, int decimalPlaces)
	{
		return new BigDecimal(value).setScale( decimalPlaces, 4 ).doubleValue();
	}
	
	private static final float roundLargeFloat(float value, int decimalPlaces)
	{
		return new BigDecimal(value).setScale( decimalPlaces, 4 ).floatValue();
	}
	
	/**
	 * Negative place counts throw NumberFormatException. Counts 0 to 7 come from constants, and
	 * larger counts multiply 10 repeatedly in a long.
	 */
	private static final double getPlacesDouble(final int decimalPlaces)
	{
		if (decimalPlaces < 0)
		{
			throw new NumberFormatException("Invalid number of decimal places for rounding specified: " + decimalPlaces);
		}

		// switch stmt works with short and int
		switch (decimalPlaces)
		{
			case 0 :
			        return placesd0;
			case 1 :
			        return placesd1;
			case 2 :
				return placesd2;
			case 3 :
			        return placesd3;
			case 4 :
			        return placesd4;
			case 5 :
			        return placesd5;
			case 6 :
			        return placesd6;
			case 7 :
			        return 10000000d;
                
		}
		long m = 1;

		for (int i=0; i < decimalPlaces; i++)
		{
			m *= 10;
		}
        return m;
	}
	
	/**
	 * The float table covers 0 to 4 places; larger counts are built by repeated multiplication in
	 * an int.
	 */
	private static final float getPlacesFloat(int decimalPlaces)
	{
		if (decimalPlaces < 0)
		{
			throw new NumberFormatException("Invalid number of decimal places for rounding specified: " + decimalPlaces);
		}

		// switch stmt works with short and int
		switch (decimalPlaces)
		{
			case 0 :
			        return placesf0;
			case 1 :
			        return placesf1;
			case 2 :
			        return placesf2;
			case 3 :
			        return placesf3;
			case 4 :
			        return placesf4;
		}
		int m = 1;

		for (int i=0; i < decimalPlaces; i++)
		{
			m *= 10;
		}
        return m;
	}
}
