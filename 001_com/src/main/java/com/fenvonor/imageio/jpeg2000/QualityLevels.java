/*
 * Named quality values that lie within the range setQuality accepts.
 */
package com.fenvonor.imageio.jpeg2000;

/*---------------------------------------------------------------------------
 * Interface QualityLevels
 * --------------------------------------------------------------------------
 */
public interface QualityLevels
{
   /** define symbols for image lossy quality levels */
   public final static double MIN_QUALITY   = 0.025D;
   public final static double QUALITY_0_05  = 0.050D;
   public final static double QUALITY_0_075 = 0.075D;
   public final static double QUALITY_0_083 = 0.08333333333333333D;
   public final static double QUALITY_0_1   = 0.100D;
   public final static double QUALITY_0_2   = 0.200D;
   public final static double QUALITY_0_5   = 0.500D;
   /**
    * Upper bound: with MIN_QUALITY it gives the accepted range 0.025 to 1.0, both ends inclusive.
    */
   public final static double MAX_QUALITY   = 1.000D;

}
