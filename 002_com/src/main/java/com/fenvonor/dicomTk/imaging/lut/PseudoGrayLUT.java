/*
 * Builds a 4095-entry table of opaque packed ARGB colors in which each gray level is split into
 * sub-steps by adding 1 to chosen red, green or blue channels.
 */
package com.fenvonor.dicomTk.imaging.lut;

public class PseudoGrayLUT {

    public static final int LEVELS_OF_GRAY = 1786;
    public static final int LUT_SIZE = 4095;
   
    public static int[] pseudoGrayLUT = new int[LUT_SIZE];
    static {
	      int i;
	      for(i = 0; i < LUT_SIZE; i++) {
	         int r, g, b;
	         int jj;
	        
	        if (i < 254 * 16) {
   	         // first 254 grays (0..253)                    
   	         jj = i >> 4;                     
   	         r = jj;
   	         g = jj;
   	         b = jj;
   	         // Sub-step 4 of gray 6 (i = 100) adds to blue only, giving (6, 6, 7).
   	         jj = i & 15; 
   	      } else {
   	         // remaining entries on top of gray 254
   	         r = 254;
   	         g = 254;
   	         b = 254;
   	         // Here the sub-step is (i & 31) / 2, so i = 4094 gives 15 and the color (255, 255,
   	         // 254).
   	         jj = (i & 31);
   	         jj /= 2;
   	    	}

	         if (jj >=14) {
	           r++; 
	           g++; 
	         } else {
	         if (jj >=11) {
	           g++; 
	           b++; 
	         } else {         
	         if (jj >= 9) {
	           g++;  
	         } else {
	         if (jj >=7) {
	           r++; 
	           b++; 
	         } else {
	         if (jj >=5) {
	           r++;  
	         } else {
	         if (jj >= 2) { 
	           b++;
	         }}}}}}
	         getPseudoGrayLUT()[i] = ((255&0xFF)<<24) | ((r&0xFF)<<16) | ((g&0xFF)<<8) | (b&0xFF);
	      }
    }
    
	public static int[] getPseudoGrayLUT() {
		return pseudoGrayLUT;
	}
}
