/*
 * Holds only string constants: command keys for the send menu and its three send levels, resource
 * keys for the labels in the send dialog, and message keys for warnings. The dialog classes
 * resolve these through the shared client resource bundle, so each value has to match a key there.
 */
package com.fenvonor.jiveX.viewer.features.dicomsend.model;

public class DicomSendKeys {

  /**
   * The private constructor means the class is never instantiated.
   */
  private DicomSendKeys() {}

  
  // command keys to handle the send action
  public static final String commandMenu = "CMD_DICOM_SEND_MENU";
  
  /**
   * DicomSendDialogs maps each of these to one SendLevel and resolves it as that dialog's title.
   */
  public static final String commandStudy = "CMD_DICOM_SEND_STUDY";
  public static final String commandSeries = "CMD_DICOM_SEND_SERIES";
  public static final String commandImage = "CMD_DICOM_SEND_IMAGE";
  
  // keys for initialization of the send dialog
  public static final String destinationKey = "destination";
  /**
   * Looked up by DicomSendDialog for its panel titles, radio buttons, check box and buttons.
   */
  public static final String descriptionKey = "description";
  public static final String optionsKey = "options";
  public static final String uncompressedKey = "uncompressed";
  public static final String losslessKey = "lossless";
  public static final String lossyKey = "lossy";
  public static final String highLossyKey = "highlossy";
  public static final String resultOnlyKey = "resultOnly";
  public static final String anonymizedKey = "anonymized";
  public static final String okKey = "ok";
  public static final String cancelKey = "cancel";
  public static final String sendToLocalDatabaseKey = "sendToLocalDatabase";
  
  // message keys for warnings and error
  public static final String msgNoDestinationNodes = "MSG_DICOM_SEND_NO_DESTINATION_NODES_CONFIGURED";
  
  /**
   * These are message keys that DicomSendDialogs.showMessage resolves into warning text.
   */
  public static final String msgNoSendForImageFusion         = "MSG_NO_SEND_FOR_IMAGE_FUSION";
  public static final String msgNoSendForCurvedMpr           = "MSG_NO_SEND_FOR_CURVED_MPR";
  public static final String msgNoSendForRotatedMprOrVrt     = "MSG_NO_SEND_FOR_ROTATED_MPR_OR_VRT";
  public static final String msgNoSendForSummarizedSeries    = "MSG_NO_SEND_FOR_SUMMARIZED_SERIES";
  public static final String msgNoImageSendForVrtOrMpr       = "MSG_NO_IMAGE_SEND_FOR_VRT_OR_MPR";
}
