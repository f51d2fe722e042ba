/*
 * Turns printer calibration optical densities into a luminance table for paper prints. The
 * densities are taken as samples spread evenly over a gray range, a cubic spline through them
 * gives a density for each output level, and each density becomes a luminance of illumination
 * times 10 to the minus density. Densities and gray range must be set, through the constructor or
 * setPrinterCalibrationValues, before calculateLuminaces is called.
 */
package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.lut.math.LUTFunctions;

public class PaperPrintCalibration {

    private double ambientLight = 0d;
    private double illumination = 0d;
    
    private double[] ODValues = null;
    
    /**
     * -1 marks an unset bound; calculateLuminaces rejects negative bounds.
     */
    private int minGray = -1;
    private int maxGray = -1;
	
    public PaperPrintCalibration() {}
    
    public PaperPrintCalibration(double[] ODValues, int minGray, int maxGray, double illumination) {
    	this.ODValues = ODValues;
    	this.maxGray = maxGray;
    	this.minGray = minGray;
    	
    	this.illumination = illumination;
    }
    
    
	/**
	 * Set the printer calibration OD values and the gray range they cover
	 * @param ODValues
	 * @param minGray
	 * @param maxGray
	 */
	public void setPrinterCalibrationValues(double[] ODValues, int minGray, int maxGray) {
		this.ODValues = ODValues;
		this.maxGray = maxGray;
		this.minGray = minGray;
	}
	
	double convertODtoLum(double value, boolean useAmb) {
		return useAmb ? convertODtoLum(value, ambientLight, illumination) : convertODtoLum(value, 0d, illumination);
	}
	
	double convertODtoLum(double value, double ambient, double illum) {
		// Any negative input yields -1. Example: density 0.3, illumination 4 and no ambient light
		// give 4 × 10^-0.3 ≈ 2.0.
		return (value >= 0d && ambient >= 0d && illum >= 0d) ? ambient + illum * Math.pow(10, -value) : -1d;
	}

	public double getAmbientLight() {
		return ambientLight;
	}

	public void setAmbientLight(double ambientLight) {
		this.ambientLight = ambientLight;
	}

	public double getIllumination() {
		return illumination;
	}

	public void setIllumination(double illumination) {
		this.illumination = illumination;
	}
	
	public static void main (String[] args) {
		PaperPrintCalibration ppc = new PaperPrintCalibration();
		double[] in = new double [] { 0.0d, 0.01, 0.04, 0.09, 0.15, 0.21, 0.34, 0.44, 0.53, 0.66, 0.78, 0.91, 1.06, 1.18, 2.39, 3.2 };
		
		ppc.setPrinterCalibrationValues(in, 0, 255);
    	ppc.setIllumination(4d);
		try {
			ppc.calculateLuminaces (8);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.exit (0);
	}
	
    	public double[] calculateLuminaces(int numBits) throws Exception {
			// Needs at least one density, 0 <= minGray <= maxGray and 4 to 16 bits.
			if (ODValues == null || ODValues.length == 0 || minGray < 0 || maxGray < 0 || maxGray < minGray || numBits < 4 || numBits > 16)
				throw new InvalidDataException ("Wrong or missing input values for luminance table calculation. Please check class / fnct init.");
			
			double inputRange = maxGray - minGray;
			// Knots are evenly spaced: gray 0 to 255 with 16 densities gives a step of 17, so the
			// knots are 0, 17, ..., 255.
			double adder = inputRange / (ODValues.length - 1);
			
			double[] splineInputValues = new double[ODValues.length];
			double s = minGray;
			int idx = 1;
			splineInputValues[0] = s;
			while (idx < ODValues.length - 1) {
				s += adder;
				splineInputValues[idx++] = s;
				}
			// The last knot is set to maxGray directly so that the summed steps cannot leave it
			// off by rounding.
			splineInputValues[ODValues.length-1] = maxGray;
			
			double[] splineFnct = LUTFunctions.splineFunction(splineInputValues, ODValues);
			
			// Output levels run from 0 to 2^numBits - 1, for example 0 to 255 for 8 bits, whatever
			// minGray and maxGray are.
			int ouputMaxGray = 1 << numBits;
			double[] outputPixelRange = new double[ouputMaxGray];
			
			for (int i=0; i<ouputMaxGray; i++) outputPixelRange[i] = i;
			
			double[] interpolatedValues = LUTFunctions.diCubicSplineInterpolation(splineInputValues, ODValues, splineFnct, outputPixelRange);
			
			double[] lums = new double[ouputMaxGray];
			for (int i=0; i<ouputMaxGray; i++) {
				// Ambient light is left out here, and each value is also printed to standard
				// output.
				lums[i] = convertODtoLum(interpolatedValues[i], false);
				System.out.println ("lum["+i+"]="+lums[i]);
			}
			
			return lums;
    	}
    	
    	public static void calcSplineValues() {
    		int i;
    	   double[] in = new double [] { 
    			             -0.04,  0.00,  0.04,  0.09,  0.15,  0.21,  0.34,  0.44,  0.53,  0.66,  0.78,  0.91,  1.06,  1.18,  1.39,  1.49 };
    	     
    	     int min=0; 
    	     int max=255;
    	     double range = max - min;
    	     double adder = range / (in.length - 1);
    	     
    	     double[] values = new double[in.length];
    	     double s = min;
    	     int idx = 1;
    	     values[0] = min;
    	     // The loop stops once the running sum reaches max; with a step of 17 it fills indices
    	     // 1 to 15 and ends at 255.
    	     while (s < max) {
    	    	 s += adder;
    	    	 values[idx++] = s;
    	     }
    	     values[in.length-1] = max;
    	     
    	     double[] splineFnct = LUTFunctions.splineFunction(values, in);

    	     double[] eightBit = new double[256];
    	     for (i=0; i<256; i++) 
    	    	 eightBit[i] = i;
    	     
    		 LUTFunctions.diCubicSplineInterpolation(values, in, splineFnct, eightBit);
    	}
}
