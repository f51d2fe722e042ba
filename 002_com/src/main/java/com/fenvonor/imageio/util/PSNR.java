/*
 * Computes the peak signal-to-noise ratio in decibels between two sample arrays of equal length.
 * The Object overload dispatches on the runtime array type to the byte, short or int overload, and
 * calculatePSNRforRGB takes three byte planes. Each pass accumulates the sum of squared
 * differences and the maxima, then returns 10*log10(peak²/MSE). The byte, short and RGB versions
 * use the largest sample in either array as the peak, while the int version uses the larger of the
 * two value ranges.
 */
package com.fenvonor.imageio.util;

/***********************************************************************
 * Diese Klasse ermittelt einen PSNR-Wert f&uuml;r 2 Bilder unterstuetzt
 * <i>int</i>, <i>short</i> und <i>byte</i> Daten. Die Methode {@link #calculatePSRN(Object, Object)}
 * eignet sich somit auch optimal für 16-Bit und 12-Bit 
 * DICOM Bilder, da sich diese mit <i>short</i> Arrays darstellen lassen.
 */
public final class PSNR
{
   /**
    * Diese Methode ermittelt den PSNR-Wert zwischen zwei Arrays von Bilddaten
    * @param originalImage Originalbilddaten
    * @param compressedImage Bilddaten des komprimierten Bildes
    * @return PSNR-Wert
    * @throws Exception Wird geworfen wenn d PSNR-Wert aus unterschiedlichen Gr&uuml;nden nicht 
    *                    ermittelt werden kann.
    */
   public static final double calculatePSRN(Object originalImage, Object compressedImage) throws Exception
   {
      
      // Both arguments must be the same array type; a byte[] paired with a short[] falls through
      // to the exception.
      if(originalImage instanceof byte[] && compressedImage instanceof byte[])
         return calculatePSRN((byte[]) originalImage,(byte[]) compressedImage);
      else if(originalImage instanceof short[] && compressedImage instanceof short[])
         return calculatePSRN((short[]) originalImage,(short[]) compressedImage);
      else if(originalImage instanceof int[] && compressedImage instanceof int[])
         return calculatePSRN((int[]) originalImage,(int[]) compressedImage);
      else 
         throw new IllegalArgumentException("originalImage and compressedImage must be short[] or byte[]");
   }
   
   public static final double calculatePSRN(byte[] originalImage, byte[] compressedImage) throws Exception {
	      // Null or unequal lengths are rejected; empty arrays pass this check, and 0/0 then makes
	      // the result NaN.
	      if (originalImage == null || compressedImage == null || !(originalImage.length == compressedImage.length)) {
	         throw new IllegalArgumentException("Failed calculatin PSNR value due to illegal input paremeters.");
	      }
	      double PSNR = 0;
	      int imageLength = originalImage.length;
	      int orgI,comI,orgMax=Integer.MIN_VALUE,comMax=Integer.MIN_VALUE,diff;
	      long diffSum=0l;
	      for (int i = 0; i < imageLength; i++) {
	         // Java bytes are signed, so stored values 0x80 to 0xFF read as -128 to -1 and never
	         // raise the maximum above 127.
	         orgI = originalImage[i];
	         comI = compressedImage[i];
	         if (orgI > orgMax) orgMax = orgI;
	         if (comI > comMax) comMax = comI;
	         diff=orgI-comI;
	         diffSum+=diff*diff;
	      }	
	      // Peak squared divided by the mean squared error; for example, a peak of 100 and a
	      // diffSum of 4 over 4 samples give MSE 1 and a ratio of 10000. Identical arrays give MSE
	      // 0, and the ratio becomes Infinity.
	      PSNR=Math.pow(Math.max(orgMax, comMax),2)/((double)diffSum/imageLength);
	      // Dividing by ln 10 turns the natural log into log10, so a ratio of 10000 yields 40 dB.
	      PSNR = 10.0 * (Math.log(PSNR) / Math.log(10));
	      
	      return PSNR;
	   }

   public static final double calculatePSRN(short[] originalImage, short[] compressedImage) throws Exception
   {
      if(originalImage==null || compressedImage==null
           || !(originalImage.length==compressedImage.length)) 
          throw new IllegalArgumentException("Failed calculatin PSNR value due to illegal input paremeters.");

      double PSNR=0;
      int imageLength=originalImage.length;
      int orgI,comI,orgMax=Integer.MIN_VALUE,comMax=Integer.MIN_VALUE,diff;
      long diffSum=0l;
      for(int i=0;i<imageLength;i++)
      {
         // Shorts widen to int with their sign, so 16-bit data above 32767 reads as negative.
         orgI = originalImage[i];
         comI = compressedImage[i];

         if(orgI>orgMax) orgMax=orgI;
         if(comI>comMax) comMax=comI;

         diff=orgI-comI;
         diffSum+=diff*diff;
      }
      
      // Same peak and MSE formula as the byte overload.
      PSNR=Math.pow(Math.max(orgMax, comMax),2)/((double)diffSum/imageLength);
      PSNR=10 * (Math.log(PSNR) / Math.log(10));
      return PSNR;
   }
   
   public static final double calculatePSRN(int[] originalImage, int[] compressedImage) throws Exception
   {
      if(originalImage==null || compressedImage==null
           || !(originalImage.length==compressedImage.length))
          throw new IllegalArgumentException("Failed calculatin PSNR value due to illegal input paremeters.");

      double PSNR=0;
      int imageLength=originalImage.length;
      // Minima are tracked as well because the peak here is the value span rather than the largest
      // value.
      int orgI, comI, orgMax=Integer.MIN_VALUE, comMax=Integer.MIN_VALUE, orgMin=Integer.MAX_VALUE, comMin=Integer.MAX_VALUE,diff;
      long diffSum=0l;

      int maxdiff=0;

      for(int i=0;i<imageLength;i++){
         orgI=originalImage[i];
         comI = compressedImage[i];
         
         if(orgI>orgMax) orgMax=orgI;
         if(comI>comMax) comMax=comI;
         if(comI < comMin) comMin = comI;
         if(orgI<orgMin) orgMin=orgI;
         diff=orgI-comI;
         // The cast to long before multiplying keeps each squared int difference from being
         // computed in int arithmetic.
         diffSum+=(long)diff*diff;
         if(Math.abs(diff)>maxdiff){
            maxdiff=Math.abs(diff);
         }
      }
      
      // Prints the largest absolute sample difference to standard output on every call.
      System.out.println("maximale absolute Differenz: "+maxdiff);
      
      // For example, original 10..110 and compressed 12..108 give spans of 100 and 96, so imax is
      // 100.
      int imax=Math.max(orgMax-orgMin,comMax-comMin);
      
      double mse=(double)diffSum/imageLength;
      
      // With imax 100 and MSE 4, the ratio is 2500, and the result is about 33.98 dB.
      PSNR=10 * (Math.log(((double)imax*imax)/mse) / Math.log(10));
      return PSNR;
   }
   
   public static final double calculatePSNRforRGB(Object[] originalImage, Object[] compressedImage) throws Exception
   {
      // Expects three byte planes at indices 0 to 2; only the lengths of plane 0 are compared.
      if(originalImage==null || compressedImage==null
           || !(((byte[])originalImage[0]).length==((byte[])compressedImage[0]).length))
          throw new IllegalArgumentException("Failed calculatin PSNR value due to illegal input paremeters.");

      double PSNR=0;
      int imageLength=((byte[])originalImage[0]).length;
      int orgIR,comIR,orgIG,comIG,orgIB,comIB,orgMax=Integer.MIN_VALUE,comMax=Integer.MIN_VALUE;
      int diff;
      long diffSum=0l;
      for(int i=0;i<imageLength;i++)
      {
         orgIR = ((byte[])originalImage[0])[i];
         comIR = ((byte[])compressedImage[0])[i];
         orgIG = ((byte[])originalImage[1])[i];
         comIG = ((byte[])compressedImage[1])[i];
         orgIB = ((byte[])originalImage[2])[i];
         comIB = ((byte[])compressedImage[2])[i];

         if(orgIR>orgMax) orgMax=orgIR;
         if(comIR>comMax) comMax=comIR;
         if(orgIG>orgMax) orgMax=orgIG;
         if(comIG>comMax) comMax=comIG;
         if(orgIB>orgMax) orgMax=orgIB;
         if(comIB>comMax) comMax=comIB;

         diff=orgIR-comIR;
         // All three channels add to one sum, and a single maximum is shared across the channels.
         diffSum+=diff*diff;
         diff=orgIG-comIG;
         diffSum+=diff*diff;
         diff=orgIB-comIB;
         diffSum+=diff*diff;
      }
      
      // The mean runs over 3*imageLength samples; for example, 2 pixels with a diffSum of 6 give
      // an MSE of 1.
      PSNR=Math.pow(Math.max(orgMax, comMax),2)/(diffSum/(imageLength*3.0));
      PSNR=10 * (Math.log(PSNR) / Math.log(10));
      return PSNR;
   }
}
