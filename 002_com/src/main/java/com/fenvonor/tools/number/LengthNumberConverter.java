package com.fenvonor.tools.number;

/**
 * Holds one length, always stored in millimeters; every getter converts from that single value.
 */
public class LengthNumberConverter 
{
	/**
	 * Points per centimeter and per inch; the getters only use CM2POINT, after converting
	 * millimeters to centimeters.
	 */
	public static final double CM2POINT =	28.344671;
	public static final double INCH2POINT=	71.995464;
	/**
	 * CM2INCH and INCH2CM are reciprocals: 0.3937 × 2.54 ≈ 1.
	 */
	public static final double CM2INCH	=	0.39370078926083457;
	public static final double INCH2CM	=	2.5399999880047996; 
	
	private double length;
		
	/**
	 * Creates a new converter; millimeters will be set as reference unit
	 * @param aMillimeter reference length
	 */
	public LengthNumberConverter(double aMillimeter)
	{
		this.length = aMillimeter;
	}
	
	/**
	 * Creates a new converter; a string representation (meaning dimension) for a length; in relation to a length unit; e.g. 3,56cm; the reference length unit will be millimeter
	 * @param anDimension string representation for dimension
	 * @throws NumberFormatException
	 */
	public LengthNumberConverter(String anDimension) throws NumberFormatException
	{
		// Null or empty text is rejected before any parsing.
		if ((anDimension == null) || (anDimension.length() == 0))
		{
			throw new NumberFormatException("Exception in LengthNumberConverter contructor: check argument "+ anDimension);
		}
		String strValue = "";
		String strDim = "";
		
		// buffering unit-chars and digit-chars
		char c;
		boolean fraction = false;
		// Digits build the number and every other character goes to the unit text, so "3,56cm"
		// splits into "3.56" and "cm". A sign or spaces end up in the unit text.
		for (int i = 0; i < anDimension.length(); i++)
		{
			c = anDimension.charAt(i);
			if (Character.isDigit(c))
			{
				strValue += c;
			}
			else if ((c == '.')||(c == ','))
			{
				// accept comma as decimal separator as well
				strValue += ".";
				fraction = true;
			}
			else
			{
				strDim += c;
			}
		}
		// Units match case-insensitively and anywhere in the text, so "Cm" and " cm" both count as
		// centimeters.
		strDim = strDim.toUpperCase();
		
		// reference unit is millimeter
		if (fraction)
		{
			if (strDim.indexOf("MM") >= 0)
			{
				this.length = Double.parseDouble(strValue);
			}
			else if (strDim.indexOf("CM") >= 0)
			{
				this.length = Double.parseDouble(strValue) * 10.0;
			}
			else if (strDim.indexOf("IN") >= 0)
			{
				this.length = Double.parseDouble(strValue) * INCH2CM * 10.0;
			}
			else
			{
				this.length = Double.parseDouble(strValue);
			}
		}
		else
		{
			// With no separator the digits parse as a whole number, and no unit means millimeters,
			// e.g. "12" → 12 mm and "12cm" → 120 mm. Text without digits throws
			// NumberFormatException here.
			this.length = Long.parseLong(strValue);
			
			if (strDim.indexOf("CM") >= 0)
			{
				this.length *= 10.0;
			}
			else if (strDim.indexOf("IN") >= 0)
			{
				// e.g. "2in" → 2 × 2.54 × 10 ≈ 50.8 mm.
				this.length = this.length * INCH2CM * 10.0;
			}
		}
		// The minus sign was collected as unit text, so the sign is applied here. Only a leading
		// '-' counts.
		if(anDimension.charAt(0) == '-')
		{
			this.length *= -1.0;
		}
	}
	
	/**
	 * Returns length in millimeters
	 * @return length in mm
	 */
	public double getMillimeters()
	{
		return this.length;
	}
	
	/**
	 * Creates a new converter; a string representation (meaning dimension) for a length; in relation to a length unit; e.g. 3,56cm; the reference length unit will be millimeter; returns length in millimeters
	 * @param anDimension string representation for dimension
	 * @return length in mm
	 * @throws NumberFormatException
	 */
	public static double getMillimeters(String anDimension) throws NumberFormatException
	{
		// Each static helper builds a throwaway converter and follows the same parsing rules and
		// exceptions.
		return new LengthNumberConverter(anDimension).getMillimeters();
	}

	/**
	 * Returns length in centimeters
	 * @return length in cm
	 */
	public double getCentimeters()
	{
		return this.length/10.0;
	}
	
	/**
	 * Creates a new converter; a string representation (meaning dimension) for a length; in relation to a length unit; e.g. 3,56cm; the reference length unit will be millimeter; returns length in centimeters
	 * @param anDimension string representation for dimension
	 * @return length in cm
	 * @throws NumberFormatException
	 */
	public static double getCentimeters(String anDimension) throws NumberFormatException
	{
		return new LengthNumberConverter(anDimension).getCentimeters();
	}
	
	/**
	 * Returns length in inches
	 * @return length in inches
	 */
	public double getInches()
	{
		// e.g. 25.4 mm → 2.54 cm × 0.3937 ≈ 1.0 inch.
		return (this.length/10.0) * CM2INCH;
	}
	
	/**
	 * Creates a new converter; a string representation (meaning dimension) for a length; in relation to a length unit; e.g. 3,56cm; the reference length unit will be millimeter; returns length in inches
	 * @param anDimension string representation for dimension
	 * @return length in inches
	 * @throws NumberFormatException
	 */
	public static double getInches(String anDimension) throws NumberFormatException
	{
		return new LengthNumberConverter(anDimension).getInches();
	}

	/**
	 * Returns length in points
	 * @return length in points
	 */
	public double getPoints()
	{
		// e.g. 10 mm → 1 cm × 28.34 ≈ 28.34 points.
		return (this.length/10.0) * CM2POINT;
	}
	
	/**
	 * Creates a new converter; a string representation (meaning dimension) for a length; in relation to a length unit; e.g. 3,56cm; the reference length unit will be millimeter; returns length in points
	 * @param anDimension string representation for dimension
	 * @return length in points
	 * @throws NumberFormatException
	 */
	public static double getPoints(String anDimension) throws NumberFormatException
	{
		return new LengthNumberConverter(anDimension).getPoints();
	}
}
