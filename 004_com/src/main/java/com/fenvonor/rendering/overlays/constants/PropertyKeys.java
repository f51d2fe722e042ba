package com.fenvonor.rendering.overlays.constants;

/**
 * Keys for PropertyStore, compared as exact strings. Every value must be unique, because two
 * constants with the same text would read and overwrite the same entry.
 */
public class PropertyKeys {

  /**
   * The key which give access to the dicom information
   **/
  public static final String dicomInformation = "DICOMINFORMATION";

  /**
   * The key which give access to the dicom image
   **/
  public static final String dicomImage = "DICOMIMAGE";

  /**
   * The key which give access to the viewportSize
   **/
  public static final String viewportSize = "VIEWPORTSIZE";

  /**
   * The key which give access to Volume Orientation information
   **/
  public static final String volumeOrientation = "VOLUMEORIENTATION";

  /**
   * Serves to access the ImageState model.
   */
  public static final String imageStateModel = "IMAGESTATEMODEL";

  /**
   * Serves to access to the series paintcomponent properties.
   */
  public static final String seriesPaintProperties = "SERIESPAINTPROPERTIES";
  
  /**
   * Serves to access to the global paintcomponent properties.
   */
  public static final String globalPaintProperties = "GLOBAL_PAINT_PROPERTIES";
  
  /**
   * Key for accessing the scout view.
   */
  public static final String scoutView = "SCOUTVIEW";
  /**
   * Key which signals that images of different patients have been found.
   */
  public static final String showDifferentPatients = "SHOWDIFFERENTPATIENTS";

  public static final String clippedVolume = "CLIPPEDVOLUME";

  /**
   * The space in this value and in the next is part of the key; a lookup written with an
   * underscore or without the space finds nothing.
   */
  public static final String downsampledVolume = "DOWNSAMPLED VOLUME";

  public static final String overlayAlignment = "OVERLAY ALIGNMENT";

  /**
   * The key which give access to the imageviewport state
   **/
  public static final String imageViewportModel = "IMAGEVIEWPORT MODEL";

  /**
   * The key which signals whether additional images can be loaded.
   **/
  public static final String canLoadAdditionalImages = "CANLOADADDITIONALIMAGES";

  /**
   * The key which give access to the action bag GUI factory.
   **/
  public static final String actionBagGuiFactory = "ACTIONBAGGUIFACTORY";

  /**
   * The key which give access to the orientation letters.
   **/
  public static final String csiOrientationLetter = "CSI_ORIENTATION_LETTER";

  /**
   * The key which give access to the rendering hint.
   **/
  public static final String useRenderingHints = "USERENDERINGHINTS";

  /**
   * The key which give access to the partial vessel result.
   **/
  public static final String partialVesselResult = "PARTIAL_VESSEL_RESULT";

  /**
   * The key which give access to viewport generic status information
   **/
  public static final String viewportStatus = "VIEWPORTSTATUS";

  /**
   * The key which give access to the information, whether a viewport is locked or not
   **/
  public static final String isLocked = "ISLOCKED";

  /**
   * The key which give access to the information, whether a viewport is linked or not
   **/
  public static final String isLinked = "ISLINKED";

  /**
   * The key which give access to information, whether a viewport is selected or not
   **/
  public static final String isSelected = "ISSELECTED";

  /**
   * The key which give access to information, whether a viewport holds the key image or not
   **/
  public static final String isKeyImage = "ISKEYIMAGE";

  /**
   * The key which signals that the overlay configuration has been changed.
   */
  public static final String changedOverlayConfiguration = "CHANGED_OVERLAYCONFIGURATION";

  /**
   * Unlike the other keys, this value is dotted in the style of the jx.vb system property names
   * used in TomosynthesisConstants.
   */
  public static final String suppressPosteriorLetterOnMammos = "jx.vb.suppressPosteriorLetterOnMammos";
  
  /**
   * Holds the color model for the ThumbnailTree.
   */
  public static final String thumbnailTreeColorModel = "THUMBNAIL_TREE_COLOR_MODEL";
  
  /**
   * Stores the study index.
   */
  public static final String studyIndex = "STUDY_INDEX";
  
  /**
   * Spelled SHOW_STUDYINDEX with no underscore before INDEX, whereas studyIndex uses STUDY_INDEX;
   * the two are separate keys.
   */
  public static final String showStudyIndex = "SHOW_STUDYINDEX";
}
