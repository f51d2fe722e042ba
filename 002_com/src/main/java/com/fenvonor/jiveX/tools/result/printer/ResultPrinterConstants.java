/*
 * Gives implementing classes shared unit factors, paper sizes in points, and one shared keyword
 * table; interface fields are implicitly public static final.
 */
package com.fenvonor.jiveX.tools.result.printer;

public interface ResultPrinterConstants
{
  final double CM2POINT = 28.344671;
  final double INCH2POINT = 71.995464;
  
  // paper sizes in points (width, height)
  final double[] DIN_A4 = {595.238091, 841.8367287};
  final double[] DIN_A5 = {419.50113080000006, 595.238091};
  
  final double[] LETTER = {611.961444, 791.950104};

  /**
   * One instance, built when this interface is initialised, is shared by every implementing class.
   */
  final ResultPrinterConfigValues CONFIG_VALUES = new ResultPrinterConfigValues();
}
