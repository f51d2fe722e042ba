/*
 * Formatting helpers that turn content item values into display or joined strings.
 * formatPersonName joins the non-empty name parts. The join methods convert numeric arrays to
 * strings and delegate to joinStrings. The last two helpers convert float arrays into Point2D or
 * double arrays.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.PersonName;

import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;

/**
 * Formatting helpers for the values of content items.
 */
public class SRValueFormat
{
    /**
     * Shared pattern instances: four-digit year, month and day joined by hyphens; 24-hour hours
     * and minutes; and both combined with a space.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    /**
     * Returns a formated string of the given personname.
     * @param name personname
     * @return string for display
     */
    public static final String formatPersonName(PersonName name)
    {
        // The buffer starts with a space and every part adds a trailing space; the final trim
        // removes both.
        StringBuffer tempBuf = new StringBuffer(" ");
        try
        {
            // A null name gives an empty string. Parts that are null or empty are skipped, so
            // prefix "Dr", given "Anna", family "Roe" gives "Dr Anna Roe".
            if (name != null)
            {
                if(name.getNamePrefix()!= null && name.getNamePrefix().length()>0)
                {
                    tempBuf.append(name.getNamePrefix() + " ");
                }
                if(name.getGivenName()!= null && name.getGivenName().length() > 0)
                {
                    tempBuf.append(name.getGivenName() + " ");
                }
                if(name.getMiddleName() != null && name.getMiddleName().length() > 0)
                {
                    tempBuf.append(name.getMiddleName() + " ");
                }
                if(name.getFamilyName() != null && name.getFamilyName().length() > 0)
                {
                    tempBuf.append(name.getFamilyName() + " ");
                }
                if (name.getNameSuffix() != null && name.getNameSuffix().length() > 0)
                {
                    tempBuf.append(name.getNameSuffix() + " ");
                }
            }

        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        return tempBuf.toString().trim();
    }
    
    /**
     * A null array returns "", while an empty array reaches joinStrings and also yields "". For
     * example {1, 2, 3} with "," gives "1,2,3".
     */
    public final static String joinLongs(long[] longArray, String separator){
        if(longArray == null)
            return "";
        String[] stringValues = new String[longArray.length];
        for(int i=0; i< longArray.length; i++){
            stringValues[i] = String.valueOf(longArray[i]);
        }
        return joinStrings(stringValues, separator);
    }

    public final static String joinFloats(float[] floatArray, String separator){
        if(floatArray == null)
            return "";
        String[] stringValues = new String[floatArray.length];
        for(int i=0; i< floatArray.length; i++){
            stringValues[i] = String.valueOf(floatArray[i]);
        }
        return joinStrings(stringValues, separator);
    }
    
    public final static String joinLongObjects(Long[] longObjectArray, String separator){
        if(longObjectArray == null)
            return "";
        String[] stringValues = new String[longObjectArray.length];
        for(int i=0; i< longObjectArray.length; i++){
            // String.valueOf turns a null element into "null", so {5, null} with "," gives
            // "5,null".
            stringValues[i] = String.valueOf(longObjectArray[i]);
        }
        return joinStrings(stringValues, separator);
    }

    public final static String joinStrings(String[] stringArray, String separator){
        String result = "";
        // Unlike the numeric wrappers, this method throws on a null array, and a null separator
        // makes every join method throw.
        if(stringArray == null || separator == null)
            throw new IllegalArgumentException("String array and separator could not be null.");
        StringBuffer values = new StringBuffer();
        for(int i=0; i< stringArray.length; i++){
            values.append(stringArray[i] + separator);
        }
        result = values.toString();
        // The loop puts a separator after every element, so exactly one trailing separator is cut.
        // ["a","b"] with ", " becomes "a, b, " and then "a, b".
        if(result.endsWith(separator)){
            result = result.substring(0 , result.length() - separator.length());
        }
        return result;
    }
    
    public final static Point2D.Double toPoint2D(float[] points)
    {
        // Only the first two values are used as x and y; extra values are ignored, and fewer than
        // two return null.
        if(points != null && points.length >= 2)
        {
            return new Point2D.Double(points[0], points[1]);
        }
        return null;
    }
    
    public final static double[] toDoubleArray(float[] floats)
    {
        // Null and empty input both return a new empty array, never null.
        if(floats != null && floats.length != 0)
        {
            double[] doubles = new double[floats.length];
            for(int i=0; i < doubles.length; i++)
            {
                doubles[i] = floats[i];
            }
            return doubles;
        }
        return new double[]{};
    }
}
