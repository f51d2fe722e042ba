/*
 * Builds lookup tables that map evenly spaced JND indices onto positions in a list of measured
 * luminance values, and reads that list from text. The parse and load methods turn a Reader,
 * stream, path, File or String into a double array by taking the number after "Luminance:" on each
 * "Driving Level:" line. loadValuesFromFile instead expects one bare number per line. buildLut8
 * and buildLut16 pass a SharpenSettings whose values hold such a list to fillLut, which converts
 * between luminance and JND index with luminanceToJnd and createGaussianKernel.
 */
package com.fenvonor.dicomTk.imaging.lut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

/**************************************************************************************/

public final class GsdfLut implements LutConstants
{
    /**
     * Coefficients of the rational polynomial in createGaussianKernel: the NUM terms form the
     * numerator, and the DEN terms form a denominator whose constant term is 1.
     */
    private static final double NUM_COEF_0   = -1.3011877;
    private static final double DEN_COEF_1   = -2.5840191e-2;
    private static final double NUM_COEF_1   = 8.0242636e-2;
    private static final double DEN_COEF_2   = -1.0320229e-1;
    private static final double NUM_COEF_2   = 1.3646699e-1;
    private static final double DEN_COEF_3   = 2.8745620e-2;
    private static final double NUM_COEF_3   = -2.5468404e-2;
    private static final double DEN_COEF_4   = -3.1978977e-3;
    private static final double DEN_COEF_5   = 1.2992634e-4;
    private static final double NUM_COEF_4   = 1.3635334e-3;
    /**
     * Coefficients of the eighth-degree polynomial in luminanceToJnd, each matching the power of
     * log10 luminance it multiplies.
     */
    private static final double JND_COEF_0   = 7.1498068e1;
    private static final double JND_COEF_1   = 9.4593053e1;
    private static final double JND_COEF_2   = 4.1912053e1;
    private static final double JND_COEF_3   = 9.8247004;
    private static final double JND_COEF_4   = 2.8175407e-1;
    private static final double JND_COEF_5   = -1.1878455;
    private static final double JND_COEF_6   = -1.8014349e-1;
    private static final double JND_COEF_7   = 1.4710899e-1;
    private static final double JND_COEF_8   = -1.7046845e-2;


/**************************************************************************************/

/**
 * Reads the luminance values of all lines starting with "Driving Level:".
 */


public static double[] parseDrivingLevels (Reader dataFile) 
throws IOException
{
    BufferedReader inLine = new BufferedReader (dataFile);
    String line = null;
    Vector v = new Vector();
    try {
    while ( (line = inLine.readLine()) != null)
    {
        if ( line.startsWith ("Driving Level:"))
        {
            // Adding 10 skips the ten characters of "Luminance:"; the trimmed rest of the line
            // must parse as a double, or new Double throws NumberFormatException.
            String value = line.substring (line.indexOf ("Luminance:") + 10).trim();
            v.add (new Double (value));
        }
    }
    } finally {
    // Closing the BufferedReader also closes the Reader it wraps, so the caller's reader, file or
    // stream is closed here.
    inLine.close();
    }

    // convert to double
    double[] values = new double[v.size()];
    for (int i = 0; i < values.length; i++)
        values[i] = ((Double) v.elementAt (i)).doubleValue();

    return values;
}




/**
 * Expects exactly one number per line; any line that does not parse, including a blank one, makes
 * the whole call return null, while an empty file gives an empty array.
 */
public static double[] loadValuesFromFile (String filename) 
throws FileNotFoundException, IOException
{
    // without file format
    BufferedReader inLine = new BufferedReader (new FileReader (filename));

    String line;
    Vector v = new Vector();
    while ( (line = inLine.readLine()) != null)
    {
        try
        {
            v.addElement (new Double (line));
        }
        catch (Exception e)
        {
            inLine.close();
            return null;
        }
    }
    inLine.close();

    double[] values = new double[v.size()];
    for (int i = 0; i < values.length; i++)
    {
        values[i] = ((Double) v.elementAt (i)).doubleValue();
    }
    return values;
}


/** Reads the "Driving Level:" values from the given stream.
 * @param stream InputStream
 */
public static double[] readValuesFromStream (InputStream stream)
throws IOException
{
    // InputStreamReader decodes with the platform default charset here.
    Reader reader = new InputStreamReader (stream);
    return GsdfLut.parseDrivingLevels (reader);
}


public static double[] loadValuesFromPath (String filename) 
throws FileNotFoundException, IOException
{
    FileReader fr = new FileReader (filename);
    return GsdfLut.parseDrivingLevels (fr);
}

public static double[] readValuesFromFile (File file) 
throws FileNotFoundException, IOException
{
    FileReader fr = new FileReader (file);
    return GsdfLut.parseDrivingLevels (fr);
}

public static double[] parseValuesFromString (String s)
throws IOException
{
    StringReader reader = new StringReader (s);
    return GsdfLut.parseDrivingLevels (reader);
}

/**************************************************************************************/

public static void buildLut8 (byte[] lut8, SharpenSettings unsharpMaskSettings)
{
    fillLut (lut8, null, unsharpMaskSettings);
}



public static void buildLut16 (short[] lut16, SharpenSettings unsharpMaskSettings)
{
    fillLut (null, lut16, unsharpMaskSettings);
}



private static void fillLut (byte[] lut8, short[] lut16bit, SharpenSettings unsharpMaskSettings)
{
    // Only one table is filled; if both are given, lut8 sets the length and receives the indices.
    if ( (lut8 == null) && (lut16bit == null))
    {
        throw new IllegalArgumentException ("either lut8 or lut16bit must be defined.");
    }

    int lutLength = (lut8 != null) ? lut8.length : lut16bit.length;

    // create array of JND indices
    double start = GsdfLut.luminanceToJnd (unsharpMaskSettings.getValues()[0] + unsharpMaskSettings.getRadius());
    double end = GsdfLut.luminanceToJnd (unsharpMaskSettings.getValues()[unsharpMaskSettings.getValues().length - 1] + unsharpMaskSettings.getRadius());
    // Step between the JND indices of successive entries; 256 entries from JND 100 to 610 give 510
    // / 255 = 2.
    double fact = (end - start) / (lutLength - 1);

    int index = 0;
    for (int k=0,i=0; i < lutLength; i++, k++)
    {
        double searchedValue = GsdfLut.createGaussianKernel (start) - unsharpMaskSettings.getRadius();
        // index only moves forward from where the last entry left it and stops at the first value
        // that is not closer, so the whole table takes one pass over values and finds the nearest
        // entry when values ascend.
        for (int j = index + 1; j < unsharpMaskSettings.getValues().length; j++)
        {
            if (Math.abs (unsharpMaskSettings.getValues()[j] - searchedValue) < Math.abs (unsharpMaskSettings.getValues()[index] - searchedValue))
                index = j;
            else
                break;
        }

        // Stores the position of the nearest value, not a luminance; in lut8, positions above 127
        // wrap to negative bytes.
        if (lut8 != null)
            lut8[k] = (byte) index;
        else
            lut16bit[k] = (short) index;

        start += fact;
    }
}

/**************************************************************************************/

/**
 * Inverse of luminanceToJnd: luminance for the given JND index,
 * as a rational polynomial in ln(index).
 */

public static double createGaussianKernel (double mu)
{
    // mu must be positive for the natural log to be finite.
    double f = Math.log (mu);
    double f2 = f * f;
    double f3 = f2 * f;
    double f4 = f3 * f;

    double n = NUM_COEF_0 + NUM_COEF_1 * f + NUM_COEF_2 * f2 + NUM_COEF_3 * f3 + NUM_COEF_4 * f4;

    double d = 1.0 +
               DEN_COEF_1 * f + DEN_COEF_2 * f2 +
               DEN_COEF_3 * f3 + DEN_COEF_4 * f4 + DEN_COEF_5 * (f4 * f);

    return Math.pow (10.0, (n / d));
}


public static double luminanceToJnd (double lum)
{
    // log10 of the luminance, taken as ln(lum) / ln(10); lum must be positive.
    double x = Math.log (lum) / Math.log (10);

    double x2 = x * x;
    double x3 = x2 * x;
    double x4 = x3 * x;
    double x5 = x4 * x;
    double x6 = x5 * x;
    double x7 = x6 * x;
    double x8 = x7 * x;

    double jnd = JND_COEF_0 +
                 (JND_COEF_1 * x) +
                 (JND_COEF_2 * x2) +
                 (JND_COEF_3 * x3) +
                 (JND_COEF_4 * x4) +
                 (JND_COEF_5 * x5) +
                 (JND_COEF_6 * x6) +
                 (JND_COEF_7 * x7) +
                 (JND_COEF_8 * x8);

    return jnd;
}
}
