/*
 * Converts between a JND index and luminance with two fixed polynomial fits, reads luminance
 * tables from text, and builds 8- or 16-bit lookup tables from an ObservableKernel. buildByteLut
 * and buildShortLut both go through fillLut. fillLut steps evenly in JND between the kernel's
 * first and last weight, each offset by its scale, converts each step back to luminance and stores
 * the index of the nearest weight. All readers except readLuminanceValues pass their input to
 * readLuminanceTable.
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

public final class GsdfLut implements LutConstants {

	//
	// Conversion constants: JND index ==> luminance
	//
	private static final double forwardNum0 = -1.3011877;
	/**
	 * forwardNum0..4 are the numerator coefficients and forwardDen1..5 the denominator
	 * coefficients of the rational function in ln(j) that jndToLuminance evaluates; the
	 * denominator's constant term is the literal 1.0.
	 */
	private static final double forwardDen1 = -0.025840191;
	private static final double forwardNum1 = 0.080242636;
	private static final double forwardDen2 = -0.10320229;
	private static final double forwardNum2 = 0.13646699;
	private static final double forwardDen3 = 0.02874562;
	private static final double forwardNum3 = -0.025468404;
	private static final double forwardDen4 = -0.0031978977;
	private static final double forwardDen5 = 0.00012992634;
	private static final double forwardNum4 = 0.0013635334;

	//
	// Conversion constants: luminance ==> JND index
	//
	private static final double inverseCoeff0 = 71.498068;
	/**
	 * Coefficients of the degree-8 polynomial in log10(luminance) that luminanceToJnd sums;
	 * inverseCoeff0 is the constant term.
	 */
	private static final double inverseCoeff1 = 94.593053;
	private static final double inverseCoeff2 = 41.912053;
	private static final double inverseCoeff3 = 9.8247004;
	private static final double inverseCoeff4 = 0.28175407;
	private static final double inverseCoeff5 = -1.1878455;
	private static final double inverseCoeff6 = -0.18014349;
	private static final double inverseCoeff7 = 0.14710899;
	private static final double inverseCoeff8 = -0.017046845;

	/**
	 * Read luminance values from stream. Only lines starting with
	 * "Driving Level:" are used; the value after "Luminance:" is read.
	 *
	 * @param reader The text stream.
	 * @throws IOException
	 */
	public static double[] readLuminanceTable(Reader reader) throws IOException
	{

		// Only lines starting with "Driving Level:" count, so any other text in the table is
		// skipped. Values come back in input order, and the array is empty when no line matches.
		BufferedReader stream = new BufferedReader(reader);
		Vector<Double> luminanceVector = new Vector<Double>();

		String line = null;
		try {
		while ((line=stream.readLine()) != null) {
			if (line.startsWith("Driving Level:")) {
				// The offset 10 is the length of "Luminance:", so the rest of the line after that
				// label is trimmed and parsed. A non-numeric remainder makes Double.valueOf throw
				// NumberFormatException out of this method, after the finally block has closed the
				// reader.
				line = line.substring(line.indexOf("Luminance:") + 10 ).trim();
				luminanceVector.add(Double.valueOf(line));
			}
		}
		} finally {
		stream.close();
		}

		double res[] = new double[luminanceVector.size()];
		for (int i=0;i<res.length;i++) {
			res[i] = luminanceVector.elementAt(i).doubleValue();
		}

		return res;
	}

	/**
	 * Read luminance values from text file.
	 *
	 * @param fName File name.
	 * @return Luminance values.
	 * @throws IOException
	 */
	public static double[] readLuminanceValues(String fName)
		throws FileNotFoundException, IOException
	{
		BufferedReader stream = new BufferedReader(new FileReader(fName));
		Vector<Double> luminanceVector = new Vector<Double>();

		String line = null;
		while ((line=stream.readLine()) != null) {
			try {
				// Each whole line must parse as a number. The first line that fails, including a
				// blank one, closes the file and makes the method return null instead of throwing.
				luminanceVector.addElement(Double.valueOf(line));
			} catch (Exception e) {
				stream.close();
				return null;
			}
		}
		stream.close();
		double res[] = new double[luminanceVector.size()];
		try {
			for (int i=0;i<res.length;i++) {
				res[i] = luminanceVector.elementAt(i).doubleValue();
			}
		} catch (Exception e) {
			throw e;
		}

		return res;

	}

	/**
	 * Read luminance values from stream.
	 *
	 * @param stream The text stream.
	 * @throws IOException
	 */
	public static double[] readLuminanceStream(InputStream stream) throws IOException
	{
		return readLuminanceTable(new InputStreamReader(stream));
	}

	/**
	 * Read luminance values from text file.
	 *
	 * @param fileName File name.
	 * @return Luminance values.
	 * @throws IOException
	 */
	public static double[] readLuminanceFile(String fileName) throws FileNotFoundException, IOException
	{
		return readLuminanceTable(new FileReader(fileName));
	}

	public static double[] readLuminanceFile(File file) throws FileNotFoundException, IOException
	{
		return readLuminanceTable(new FileReader(file));
	}

	/**
	 * Parse luminance settings.
	 *
	 * @param table Luminance table text.
	 *
	 * @throws IOException
	 */
	public static double[] parseLuminanceText(String table) throws IOException
	{
		return readLuminanceTable(new StringReader(table));
	}

	public static void buildByteLut(byte[] byteLut, ObservableKernel kernel)
	{
		fillLut(byteLut, null, kernel);
	}

	public static void buildShortLut(short[] shortLut, ObservableKernel kernel)
	{
		fillLut(null, shortLut, kernel);
	}

	private static void fillLut(byte[] lut8bit, short[] lut16bit, ObservableKernel kernel)
	{
		// One of the two arrays is expected; if both are given, only the byte table is sized and
		// filled.
		if (lut8bit == null && lut16bit == null)
			throw new IllegalArgumentException("either lut8 or lut16bit must be defined.");

		int numLutEntries = lut8bit != null ? lut8bit.length : lut16bit.length;

		double step;
		double jnd = luminanceToJnd(kernel.getScale() + kernel.getWeights()[0]);
		// The JND span is split into numLutEntries-1 intervals, so the first entry maps the first
		// weight and the last entry the last weight; 256 entries give 255 steps. With a single
		// entry only the starting JND is used, because jnd advances after each entry is written.
		step = (luminanceToJnd(kernel.getScale() + kernel.getWeights()[kernel.getWeights().length-1]) - jnd) / (numLutEntries-1);

		// matching only moves forward from the previous entry's match, so the weights must be
		// ordered the same way as the JND steps. Example: weights {0, 5, 20} with a target of 4
		// move matching from 0 to 1, because |5-4| < |0-4|, then stop, because |20-4| is not
		// closer.
		int matching = 0;
		for (int ii = 0;ii < numLutEntries;ii++, jnd+=step) {
			double luv = jndToLuminance(jnd) - kernel.getScale();

			// advance while the next value is closer
			for (int jj = matching+1;jj < kernel.getWeights().length
					&& Math.abs(kernel.getWeights()[jj] - luv) < Math.abs(kernel.getWeights()[matching] - luv);jj++) {
				matching = jj;
			}

			// The byte cast keeps the low 8 bits, so indices 128..255 are stored as negative
			// bytes.
			if (lut8bit != null)
				lut8bit[ii] = (byte)matching;
			else
				lut16bit[ii] = (short)matching;

		}
	}

	public static double jndToLuminance(double jDeltaJnd)
	{
		// Uses the natural log of the JND index, so the input must be positive.
		double logJ = Math.log(jDeltaJnd);
		double logJ2 = logJ * logJ;
		double logJ3 = logJ2 * logJ;
		double logJ4 = logJ3 * logJ;

		double a, b;

		a = forwardNum0 + forwardNum1 * logJ + forwardNum2 * logJ2 + forwardNum3 * logJ3 + forwardNum4 * logJ4;
		b = 1.0 + forwardDen1 * logJ + forwardDen2 * logJ2 + forwardDen3 * logJ3 + forwardDen4 * logJ4 + forwardDen5 * (logJ4 * logJ);

		return Math.pow(10.0, (a / b));
	}

	public static double luminanceToJnd( double currentLuminance )
	{
    	// Unlike jndToLuminance, this uses the base-10 log, and luminance must be positive.
    	double logLum = Math.log(currentLuminance)/Math.log(10);
    	double logLum2 = logLum * logLum;
    	double logLum3 = logLum2 * logLum;
    	double logLum4 = logLum3 * logLum;
    	double logLum5 = logLum4 * logLum;
    	double logLum6 = logLum5 * logLum;
    	double logLum7 = logLum6 * logLum;
    	double a = 0;
    	a += inverseCoeff0;
    	a += inverseCoeff1 * logLum;
    	a += inverseCoeff2 * logLum2;
    	a += inverseCoeff3 * logLum3;
    	a += inverseCoeff4 * logLum4;
    	a += inverseCoeff5 * logLum5;
    	a += inverseCoeff6 * logLum6;
    	a += inverseCoeff7 * logLum7;
    	a += inverseCoeff8 * (logLum7 * logLum);
    	return a;
	}

}
