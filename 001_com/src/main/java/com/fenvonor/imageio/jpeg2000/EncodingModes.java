package com.fenvonor.imageio.jpeg2000;

/*---------------------------------------------------------------------------
 * Interface EncodingModes
 * --------------------------------------------------------------------------
 */
public interface EncodingModes
{


   /** define symbols for image flavor */
   public final static String  LOSSLESS_MODE             = "JPEG2000_LOSSLESS";
   /**
    * The encoder tests only this value, ignoring case; any other flavor, including LOSSLESS_MODE,
    * encodes with the lossy flag false.
    */
   public final static String  LOSSY_MODE                = "JPEG2000_LOSSY";

}  // End interface EncodingModes
