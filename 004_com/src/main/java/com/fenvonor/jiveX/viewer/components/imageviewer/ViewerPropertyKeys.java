package com.fenvonor.jiveX.viewer.components.imageviewer;

/**
 * Property names used as event and settings keys. Listeners match on these exact strings, so
 * changing a value silently breaks every sender or receiver that uses the old string. Keys are
 * grouped by feature: display options, image filtering parameters, feature enablement flags,
 * overlay visibility, and selection notifications.
 */
public interface ViewerPropertyKeys {

  /**
   * Set / get the annotation font size property
   */
  public final static String ANNOTATION_FONT_SIZE = "annotationFontSize";

  /**
   * Set / get the focus visible property
   */
  public final static String FOCUS_VISIBLE = "focusVisible";
  
  /**
   * Set / get the status line bar visible property
   */
  public final static String STATUS_LINE_VISIBLE = "statusLineVisible";

  /**
   * Set / get the interpolation mode property.
   */
  public final static String INTERPOLATION_MODE = "interpolationMode";

  /**
   * Set / get the filter mode property.
   */
  public final static String FILTER_MODE = "filterMode";

  /**
   * Set / get the unsharp mask parameters property.
   */
  public final static String UNSHARP_MASK_PARAMETERS = "unsharpMaskParameters";

  /**
   * Set / get the CLAHE parameters property.
   */
  public final static String CLAHE_PARAMETERS = "claheParameters";

  /**
   * Set / get the mouse info enablement
   */
  public final static String MOUSE_MOVE_INFO_ENABLED = "mouseMoveInfoEnabled";

  /**
   * Set / get the locking enablement.
   */
  public final static String LOCKING_ENABLED = "lockingEnabled";

  /**
   * Set / get the key images enablement.
   */
  public final static String KEY_IMAGES_ENABLED = "keyImagesEnabled";

  /**
   * Set / get the RT overlay visibility.
   */
  public final static String RT_ENABLED = "rtEnabled";
  
  /**
   * Set / get the mip mpr enablement.
   */
  public final static String MIPMPR_ENABLED = "mipmprEnabled";

  /**
   * Set / get the showKeyImages.
   */
  public final static String SHOW_KEY_IMAGES = "showKeyImages";

  /**
   * Set / get the showIconBoxes.
   */
  public final static String SHOW_ICON_BOXES = "showIconBoxes";

  /**
   * Set / get the showScout.
   */
  public final static String SHOW_SCOUTS = "showScouts";

  /**
   * Set / get the scout property.
   */
  public final static String SCOUT = "scout";

  /**
   * Set / get the showNavigation.
   */
  public final static String SHOW_NAVIGATION = "showNavigation";

  /**
   * Set / get the overlay changed property.
   */
  public final static String OVERLAY_CHANGED = "overlayChanged";

  /**
   * Property to force a rebuild, even if images did not change.
   */
  public final static String FORCE_REBUILD = "forceRebuild";

  /**
   * A viewport got selected.
   */
  public final static String VIEWPORT_SELECTED = "viewportSelected";

  /**
   * A viewing section got selected.
   */
  public final static String VIEWING_SECTION_SELECTED = "viewingSectionSelected";


}
