/*
 * Holds the keys the message overlay uses to look up its localized texts. The string values, not
 * the field names, must match the resource entries, so changing a value breaks the lookup for that
 * message.
 */
package com.fenvonor.rendering.overlays.constants;

/**
 * Localization keys needed for the message overlay
 *
 */
public class MessageKeys {
  public static final String differentPatientsWarning = "TT_DIFFERENTPATIENTSWARNING";
  public static final String keyImage = "TT_KEYIMAGE";
  public static final String wrongDistance = "TT_WRONGDIST";
  public static final String regSeries = "TT_REGSERIES";
  public static final String suv = "TT_SUV";
  public static final String compressedImage = "TT_COMPRESSEDIMAGE";
  public static final String adjustedImage = "TT_ADJUSTEDIMAGE";
  public static final String brokenImage = "TT_BROKENIMAGE";
  public static final String vrCutWarning = "TT_VRCUTWARNING";
  public static final String shutterCutWarning = "TT_SHUTTERCUTWARNING";
  public static final String mergedPresentationState = "TT_MERGEDPRESENTATIONSTATE";
  public static final String vrLowRes = "TT_VRLOWRES";
  public static final String lockImage = "TT_LOCKIMAGE";
  public static final String linkedImage = "TT_LINKEDIMAGE";
  public static final String selectedImage = "TT_SELECTEDIMAGE";
  /**
   * These two and only these two keys in the class have no TT_ prefix, so their values must be
   * kept exactly as the resources store them.
   */
  public static final String singleClickedCompressionIcon = "SINGLE_CLICKED_COMPRESSION_ICON";
  public static final String doubleClickedCompressionIcon = "DOUBLE_CLICKED_COMPRESSION_ICON";
  public static final String modifiedImage = "TT_MODIFIEDIMAGE";
  public static final String partialVessel = "TT_PARTIALVESSEL";
  public static final String filterActive = "TT_FILTERACTIVE";
  public static final String movie = "TT_MOVIE";
}
