package com.fenvonor.tools.bytesize;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class ByteSize
{
	
	private long bytes;
	
	private final static double KILO = 1024;
	private final static double MEGA = 1024 * 1024;
	private final static double GIGA = 1024 * 1024 * 1024;
	/**
	 * The double literals are needed because 1024 to the fourth power overflows int; GIGA still
	 * fits.
	 */
	private final static double TERA = 1024d * 1024d * 1024d * 1024d;
	
	private static final DecimalFormat formatter
            = new DecimalFormat("#,##0.#", new DecimalFormatSymbols());
	
	
	public ByteSize(long byteSize)
	{
	    this.bytes = byteSize;
	}
	
	public ByteSize(String byteSize)
	throws NumberFormatException
	{
	    this(byteSize, false);
	}
	
	public ByteSize(String byteSize, boolean grouping)
	throws NumberFormatException
	{
	    if (byteSize == null || byteSize.length() == 0)
	    {
	        throw new NumberFormatException("Exception in ByteNumberConverter contructor: check argument " + byteSize);
	    }
	    else
	    {
		    String number = "";
		    String units = "";
		    DecimalFormatSymbols decSep = new DecimalFormatSymbols();
		    // Digits and separators build the number, and every other character goes to units.
		    // Example: "1.5 MB" gives number "1.5" and units " MB".
		    for (int i = 0; i < byteSize.length(); i++) {
		        char c = byteSize.charAt(i);
		        if (Character.isDigit(c)) {
		        	number += c;
		        } else if (c == decSep.getDecimalSeparator()) {
		        	if(grouping) {
			        	number += c;
		        	} else {
			            // Without grouping, the locale decimal separator becomes '.', and a plain
			            // '.' is also read as the decimal point.
			            number += ".";
		        	}
		        } else if (c == decSep.getGroupingSeparator() && grouping) {
		        	number += c;
		        } else if (c == '.' && !grouping){
		        	number += c;
		        } else {
		        	units += c;
		        }
		    }
		    units = units.toUpperCase();
		    double d = 0;
		    
	        if (grouping) {
		        try {
					d = formatter.parse(number).doubleValue();
				} catch (ParseException e) {
				    throw new NumberFormatException(e.toString());
				}
	        } else {
	        	// A string without digits, such as "KB", leaves number empty and throws
	        	// NumberFormatException here.
	        	d = (Double.parseDouble(number));
	        }
	        
	        // The word "BYTE" is removed first because it contains 'T' and would otherwise be read as
	        // terabytes. Only the first of K, M, G, T found applies. Anything else, including "B",
	        // means plain bytes.
	        units = units.replace("BYTE", "");
	        if (units.indexOf("BYTES") >= 0) {
	        	this.bytes = (long) d;
	        } else if (units.indexOf("K") >= 0) {
		    	// Example: "1.5 MB" gives 1.5 * 1048576 = 1572864. The cast to long truncates, so
		    	// "1.5" gives 1.
		    	this.bytes = (long) (d * KILO);
		    } else if (units.indexOf("M") >= 0) {
		    	this.bytes = (long) (d * MEGA);
		    } else if (units.indexOf("G") >= 0) {
		    	this.bytes = (long) (d * GIGA);
		    } else if (units.indexOf("T") >= 0) {
		    	this.bytes = (long) (d * TERA);
		    } else {
		    	this.bytes = (long) d;
		    }
	        
	        // negative numbers
	        if (byteSize.charAt(0) == '-') {
	        	this.bytes *= -1;
	        }
	    }
	}
	
	
	public long getBytes()
	{
	    return this.bytes;
	}
	
	public static long parseBytes(String byteSize)
	throws NumberFormatException
	{
		return new ByteSize(byteSize).getBytes();
	}
	
	
	public long getKilobytes()
	{
	    return toKilobytes(this.bytes);
	}
	
	public static long parseKilobytes(String byteSize)
	throws NumberFormatException
	{
	   return new ByteSize(byteSize).getKilobytes();
	}
	
	public static long toKilobytes(long byteSize)
	throws NumberFormatException
	{
		// The arithmetic shift rounds toward negative infinity. 1536 gives 1, but -1 gives -1, not
		// 0.
		return byteSize >> 10;
	}
	
	
	public long getMegabytes()
	{
	    return toMegabytes(this.bytes);
	}
	
	public static long parseMegabytes(String byteSize)
	throws NumberFormatException
	{
	   return new ByteSize(byteSize).getMegabytes();
	}
	
	public static long toMegabytes(long byteSize)
	throws NumberFormatException
	{
		return byteSize >> 20;
	}
	
	
	public long getGigabytes()
	{
	    return toGigabytes(this.bytes);
	}
	
	public static long parseGigabytes(String byteSize)
	throws NumberFormatException
	{
	   return new ByteSize(byteSize).getGigabytes();
	}
	
	public static long toGigabytes(long byteSize)
	throws NumberFormatException
	{
		return byteSize >> 30;
	}
	
	
	public long getTerabytes()
	{
	    return toTerabytes(this.bytes);
	}
	
	public static long parseTerabytes(String byteSize)
	throws NumberFormatException
	{
		return new ByteSize(byteSize).getTerabytes();
	}
	
	public static long toTerabytes(long byteSize)
	throws NumberFormatException
	{
		return byteSize >> 40;
	}
	
	
	
	public double getKilobytesExact()
	{
	    return toKilobytesExact(this.bytes);
	}
	
	public static double parseKilobytesExact(String byteSize)
    throws NumberFormatException
    {
       return new ByteSize(byteSize).getKilobytesExact();
    }
	
	public static double toKilobytesExact(long byteSize)
	throws NumberFormatException
	{
		return (double) byteSize / KILO;
	}
	
	
	public double getMegabytesExact()
	{
	    return toMegabytesExact(this.bytes);
	}
	
	public static double parseMegabytesExact(String byteSize)
    throws NumberFormatException
    {
       return new ByteSize(byteSize).getMegabytesExact();
    }
	
	public static double toMegabytesExact(long byteSize)
	throws NumberFormatException
	{
		return (double) byteSize / MEGA;
	}
	
	
	public double getGigabytesExact()
	{
	    return toGigabytesExact(this.bytes);
	}
	
	public static double parseGigabytesExact(String byteSize)
    throws NumberFormatException
    {
       return new ByteSize(byteSize).getGigabytesExact();
    }
	
	public static double toGigabytesExact(long byteSize)
	throws NumberFormatException
	{
		return (double) byteSize / GIGA;
	}
	
	
	public double getTerabytesExact()
	{
	    return toTerabytesExact(this.bytes);
	}
	
	public static double parseTerabytesExact(String byteSize)
    throws NumberFormatException
    {
       return new ByteSize(byteSize).getTerabytesExact();
    }
	
	public static double toTerabytesExact(long byteSize)
	throws NumberFormatException
	{
		return (double) byteSize / TERA;
	}
	
	
	
	/**
	 * Formats the given byte size value as a human readable String.
	 * 
	 * @param byteSize The byte amount to format.
	 * @return The human readable format of the given amount of bytes.
	 */
	public static String formatBytes(long byteSize, boolean minimized)
	{
		// Always allows units. The flag is passed on as roundToUnit, not as minimized.
		return formatBytes(byteSize, true, minimized);
	}
	
	
	/* (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
	    // Always in bytes, e.g. 2048 prints as "2,048 Bytes" with the locale grouping symbol.
	    return this.format(false);
	}
	
	
	/**
	 * Formats the size this class represents, using units only where the
	 * amount is an exact multiple of them.
	 * 
	 * @param minimized If true, a size unit may be used. If false,
	 * the amount is always given in bytes.
	 * @return A String representing this ByteSize
	 */
	public String format(boolean minimized)
	{
	    return format(minimized, true);
	}
	
	
	public String format(boolean minimized, boolean roundToUnit)
	{
	    return formatBytes(this.bytes, minimized, roundToUnit);
	}
	
	/**
	 * Formats the given byte size value as a human readable String.
	 * 
	 * @param byteSize The byte amount to format.
	 * @param minimized If false, the amount is always given in bytes.
	 * @param roundToUnit If true, a unit is only used when the amount is an
	 * exact multiple of it; otherwise the largest unit below the amount is used.
	 * @return The human readable format of the given amount of bytes.
	 */
	public static String formatBytes(long byteSize, boolean minimized, boolean roundToUnit)
	{
		// The ranges are symmetric around zero, so negative sizes pick the same unit as their
		// magnitude.
		if (!minimized || (byteSize >= 0 && byteSize < KILO)
				|| (byteSize < 0 && byteSize > -KILO)) 
		{
			return formatter.format(byteSize) + " Bytes";
		} else if ((byteSize >= 0 && byteSize < MEGA) 
        		|| (byteSize < 0 && byteSize > -MEGA))
        {
        	// With roundToUnit, 1536 stays "1,536 Bytes" and 2048 becomes "2 KB". Without it, 1536
        	// becomes "1.5 KB". The pattern keeps one decimal.
        	if (byteSize % KILO == 0 || !roundToUnit) {
        		return formatter.format(byteSize / KILO) + " KB";
        	}
        	return formatter.format(byteSize) + " Bytes";
        } else if ((byteSize >= 0 && byteSize < GIGA) 
        		|| (byteSize < 0 && byteSize > -GIGA)) 
        {
        	if (byteSize % MEGA == 0 || !roundToUnit) {
        		return formatter.format(byteSize / MEGA) + " MB";
        	} else if (byteSize % KILO == 0 || !roundToUnit) {
        		return formatter.format(byteSize / KILO) + " KB";
        	}
        	return formatter.format(byteSize) + " Bytes";
        } else if ((byteSize >= 0 && byteSize < TERA)
        		|| (byteSize < 0 && byteSize > -TERA)) 
        {
        	// Falls back to the largest smaller unit that divides exactly. For example, 1 GB plus
        	// 1 MB prints in MB.
        	if (byteSize % GIGA == 0 || !roundToUnit) {
        		return formatter.format(byteSize / GIGA) + " GB";
        	} else if (byteSize % MEGA == 0 || !roundToUnit) {
        		return formatter.format(byteSize / MEGA) + " MB";
        	} else if (byteSize % KILO == 0 || !roundToUnit) {
        		return formatter.format(byteSize / KILO) + " KB";
        	}
        	return formatter.format(byteSize) + " Bytes";
        } else {
        	if (byteSize % TERA == 0 || !roundToUnit) {
        		return formatter.format(byteSize / TERA) + " TB";
        	} else if (byteSize % GIGA == 0 || !roundToUnit) {
        		return formatter.format(byteSize / GIGA) + " GB";
        	} else if (byteSize % MEGA == 0 || !roundToUnit) {
        		return formatter.format(byteSize / MEGA) + " MB";
        	} else if (byteSize % KILO == 0 || !roundToUnit) {
        		return formatter.format(byteSize / KILO) + " KB";
        	}
        	return formatter.format(byteSize) + " Bytes";
        }
	}
	
}
