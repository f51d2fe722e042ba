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

/**
 * Static conversions between luminance in cd/m² and the DICOM grayscale standard display function
 * JND index, plus readers for measured monitor luminances and LUT builders that use them.
 */
public final class GSDF implements LUTProperties {

	private static final double LUM_N0 = -1.301187700;
	
	private static final double LUM_D1 = -0.025840191;
	private static final double LUM_N1 = 0.080242636;
	
	private static final double LUM_D2 = -0.103202290;
	private static final double LUM_N2 = 0.136466990;
	
	private static final double LUM_D3 = 0.028745620;
	private static final double LUM_N3 = -0.025468404;
	
	private static final double LUM_D4 = -0.0031978977;
	private static final double LUM_D5 = 0.00012992634;
	private static final double LUM_N4 = 0.0013635334;
	
	private static final double JND_C0= 71.498068;
	private static final double JND_C1= 94.593053;
	private static final double JND_C2= 41.912053;
	private static final double JND_C3= 9.8247004;
	private static final double JND_C4= 0.28175407;
	private static final double JND_C5= -1.1878455;
	private static final double JND_C6= -0.18014349;
	private static final double JND_C7= 0.14710899;
	private static final double JND_C8= -0.017046845;

	
	/**
	 * Read luminance values from a VeriLUM file.
	 * <br>For every line starting with "Driving Level:" the text following "Luminance:" is interpreted as luminance
	 * @param luminanceReader Reader of the luminance file contents
	 * @return Luminance values in file order
	 * @throws IOException
	 */
	public static double[] readVeriLUM(Reader luminanceReader) throws IOException {
		// Lines not starting with "Driving Level:" are skipped, and empty input gives an empty
		// array. A value that does not parse makes Double.valueOf throw NumberFormatException. The
		// given reader is closed before returning.
		BufferedReader br = new BufferedReader(luminanceReader);
		Vector<Double> values = new Vector<Double>();
		
	    String line = null;
	    try {
	    while ((line = br.readLine()) != null) {
	    	if(line.startsWith("Driving Level:")) {
	    		// 10 is the length of "Luminance:", so parsing starts right after the label.
	    		values.add(Double.valueOf(line.substring(line.indexOf("Luminance:")+10).trim()));
	    	}
	    }
	    } finally {
	    br.close();
	    }

	    double[] luminances = new double[values.size()];
	    for(int i=0; i<luminances.length; i++) {
	    	luminances[i] = values.elementAt(i);
	    }
	    
	    return luminances;
	}

	/**
	 * Read luminance values from a file. The file is formated as follows:
	 * <pre>
	 * 0.24579
	 * 0.2665
	 * 0.54836
	 * 0.899
	 * .
	 * .
	 * .
	 * </pre>
	 * @param luminanceFile Filename for the luminance contents
	 * @return Luminance values, or null if a line is not a number
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static double[] readVisusFormat(String luminanceFile) throws FileNotFoundException, IOException {
		// A blank line also counts as not a number, so a trailing empty line makes the whole read
		// return null.
		BufferedReader br = new BufferedReader(new FileReader(luminanceFile));
		Vector<Double> values = new Vector<Double>();
		
	    String line = null;
	    while ((line = br.readLine()) != null) {
	    	try {
	    		values.addElement(Double.valueOf(line));
	    	} catch (Exception ex) {
	    		br.close();
	    		return null;
	    	}
	    }
	    br.close();

	    double[] luminances = new double[values.size()];
	    for(int i=0; i<luminances.length; i++) {
	    	luminances[i] = values.elementAt(i);
	    }
	    
	    return luminances;
	}
	
	/**
	 * Read luminance values from stream.
	 * <br>See readVeriLUM(Reader) for format details
	 * @param luminanceStream Stream of the luminance contents
	 * @return Luminance values
	 * @throws IOException
	 * @see #readVeriLUM(Reader)
	 */
	public static double[] readVeriLUM(InputStream luminanceStream) throws IOException {
		return readVeriLUM(new InputStreamReader(luminanceStream));
	}
	
	/**
	 * Read luminance values from a filename.
	 * <br>See readVeriLUM(Reader) for format details
	 * @param luminanceFilename Filename of the luminance contents
	 * @return Luminance values
	 * @throws FileNotFoundException 
	 * @throws IOException
	 * @see #readVeriLUM(Reader)
	 */
	public static double[] readVeriLUM(String luminanceFilename) throws FileNotFoundException, IOException {
		return readVeriLUM(new FileReader(luminanceFilename));
	}
	
	/**
	 * Read luminance values from a File.
	 * <br>See readVeriLUM(Reader) for format details
	 * @param luminanceFile File of the luminance contents
	 * @return Luminance values
	 * @throws FileNotFoundException 
	 * @throws IOException
	 * @see #readVeriLUM(Reader)
	 */
	public static double[] readVeriLUM(File luminanceFile) throws FileNotFoundException, IOException {
		return readVeriLUM(new FileReader(luminanceFile));
	}
	
	/**
	 * Read luminance values from a String.
	 * <br>See readVeriLUM(Reader) for format details
	 * @param luminanceFileContents Luminance file contents
	 * @return Luminance values
	 * @throws IOException
	 * @see #readVeriLUM(Reader)
	 */
	public static double[] readVeriLUMFromString(String luminanceFileContents) throws IOException {
		return readVeriLUM(new StringReader(luminanceFileContents));
	}

	
	public static void buildLUT8Bit(byte[] lut, Calibration calibration) {
		buildLUT(lut, null, calibration);
	}
	
	public static void buildLUT16Bit(short[] lut, Calibration calibration) {
		buildLUT(null, lut, calibration);
	}
	
	/**
	 * Fill a gray-scale lookup table conformant to DICOM Part 14 GSDF with indices of the nearest monitor luminances
	 */
	private static void buildLUT(byte[] lut8bit, short[] lut16bit, Calibration calibration) {
		
		// Exactly one of the two tables is filled. When both are passed, only the 8-bit one is
		// written.
		if(lut8bit==null && lut16bit==null) {
			throw new IllegalArgumentException("either lut8 or lut16bit must be defined.");
		}

		int lutLength = (lut8bit != null ? lut8bit.length : lut16bit.length);

		// Ambient light adds to what the monitor emits, so both ends of the JND range use monitor
		// luminance plus ambient. The first and last measured luminances are taken as the darkest
		// and the brightest.
		double minJND = getJND(calibration.getAmbientLight()+calibration.getMonitorLuminances()[0]);
		double maxJND = getJND(calibration.getAmbientLight()+calibration.getMonitorLuminances()[calibration.getMonitorLuminances().length-1]);
			
		// JND steps are evenly spaced, so lutLength must be at least 2. Example: minJND 100,
		// maxJND 610 and 256 entries give a step of 2.0.
		double stepJND = (maxJND-minJND)/(lutLength-1);
	
		double JND = minJND;
		for (int i=0, nearest=0; i<lutLength; i++, JND+=stepJND) {		
			// Subtracting ambient gives the luminance the monitor itself has to produce for this
			// JND.
			double luminance = getLuminance(JND) - calibration.getAmbientLight();
	
			// The search resumes at the last match and stops at the first entry that is no closer.
			// It therefore relies on monitor luminances rising with index, and stored indices
			// never decrease along the table.
			for(int j=nearest+1; j<calibration.getMonitorLuminances().length; j++) {
				if(java.lang.Math.abs(calibration.getMonitorLuminances()[j]-luminance) < java.lang.Math.abs(calibration.getMonitorLuminances()[nearest]-luminance)) {
					nearest = j;
				} else {
					break;
				}
			}
			
			if(lut8bit!=null) {
				// Entries are monitor luminance indices. The byte cast keeps only the low 8 bits,
				// so indices above 127 read back negative unless masked with 0xFF.
				lut8bit[i] = (byte)nearest;
			} else {
				lut16bit[i] = (short)nearest;	
			}
		}		
	}

	/**
	 * @param jnd
	 * @return luminance in cd/m^2
	 */
	public static double getLuminance (double jnd)  {
		
		// jnd must be positive. The polynomial ratio is in the natural log of jnd and yields log10
		// of the luminance.
		double  Ln = Math.log(jnd);
		double Ln2 = Ln * Ln;
		double Ln3 = Ln2 * Ln;
		double Ln4 = Ln3 * Ln;
		double Ln5 = Ln4 * Ln;
		
		return  Math.pow(10.0,((LUM_N0+LUM_N1*Ln+LUM_N2*Ln2+LUM_N3*Ln3+LUM_N4*Ln4)
							   / (1.0+LUM_D1*Ln+LUM_D2*Ln2+LUM_D3*Ln3+LUM_D4*Ln4+LUM_D5*Ln5)));
	}

	/**
	 * @param luminance in cd/m^2
	 * @return Just noticeable differences from luminance
	 */
	public static double getJND(double luminance) {

		// The polynomial is in log10 of luminance, so a zero or negative luminance gives a
		// non-finite result.
		luminance=Math.log(luminance)/Math.log(10);
		double Ln = luminance;
		double Ln2 = Ln * Ln;
		double Ln3 = Ln2 * Ln;
		double Ln4 = Ln3 * Ln;
		double Ln5 = Ln4 * Ln;
		double Ln6 = Ln5 * Ln;
		double Ln7 = Ln6 * Ln;
		double Ln8 = Ln7 * Ln;
		
		return JND_C0+JND_C1*Ln+JND_C2*Ln2+JND_C3*Ln3+JND_C4*Ln4+JND_C5*Ln5+JND_C6*Ln6+JND_C7*Ln7+JND_C8*Ln8;
	}
}
