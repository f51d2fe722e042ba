/*
 * Base for the four corner text overlays. It collects the DICOM tag items for one corner, builds
 * the zoom and true size text and the info rows, and formats window level, width and bound lines.
 * It also decides several paint flags by combining global and series paint properties. Most
 * getters rebuild their field from the store before returning it, and subclasses supply the line
 * list through updateLines. Exposure-related tags are dropped from the items when the image is
 * tagged or flipped either way.
 */
package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.ConcreteTagDrawingInfo;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.lut.LookupTable;
import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Font;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

/**
 * Overlay is a list of several strings
 *
 */
public abstract class TextOverlay extends OverlayBase {

  /**
   * Selects the corner: 0 top left, 1 top right, 2 bottom left, 3 bottom right; any other value
   * yields no items.
   */
  protected int listType;
  /**
   * Rebuilt by getItems on each call, as a copy-on-write list of the filtered corner tags.
   */
  protected List<ConcreteTagDrawingInfo> items;//list of tags for this paint process
  protected List<String> lines;
  /**
   * Left as built by an earlier call when updateText returns early for vertically flipped images;
   * null before any build.
   */
  protected StringBuffer text;
  protected List<String> rows;
  protected static IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
  /**
   * DECIMAL_2 always prints two decimals (2 gives "2.00"), DECIMAL_1 at most one (12.0 gives "12",
   * 12.34 gives "12.3"), and PERCENT_FORMAT multiplies by 100 (0.5 gives "50%"). These formats are
   * shared static instances.
   */
  protected static DecimalFormat DECIMAL_2 = new DecimalFormat("###0.00");
  protected static DecimalFormat DECIMAL_1 = new DecimalFormat("###0.#");
  protected static DecimalFormat PERCENT_FORMAT = new DecimalFormat("###0%");
  /**
   * Tags removed from every corner when the image is tagged or flipped horizontally or vertically.
   */
  private static final DicomTag[] EXPOSURE_TAGS =
          new DicomTag[]{BaseDicomTagNames.TAG_kvP, BaseDicomTagNames.TAG_exposureTime,
                  BaseDicomTagNames.TAG_xRayTubeCurrent, BaseDicomTagNames.TAG_exposure,
                  BaseDicomTagNames.TAG_sliceLocation};

  public TextOverlay(PropertyStore configurationStore, int listType) {
    super(configurationStore);
    this.listType = listType;
  }

  /**
   * extracts all tags to this viewport
   *
   */
  private void loadItems() {
    // A fresh list on each call, so lists handed out earlier by getItems are not changed.
    items = new CopyOnWriteArrayList<>();
    switch (listType) {
      case 0://top left
        items.addAll(filterTags(getDicomInformation().topLeftTags));
        break;
      case 1://top right
        items.addAll(filterTags(getDicomInformation().topRightTags));
        break;
      case 2://bottom left
        items.addAll(filterTags(getDicomInformation().bottomLeftTags));
        break;
      case 3://bottom right
        items.addAll(filterTags(getDicomInformation().bottomRightTags));
        break;
    }
  }

  private List<ConcreteTagDrawingInfo> filterTags(List<ConcreteTagDrawingInfo> list) {
    List<ConcreteTagDrawingInfo> result = new CopyOnWriteArrayList<>();
    DicomTag[] excluded = new DicomTag[0];
    // With none of the three flags set the excluded array is empty and every item is kept.
    if (getDicomInformation().flippedHorizontal || getDicomInformation().isTagged() || getDicomInformation().flippedVertical) {
      excluded = EXPOSURE_TAGS;
    }
    for (ConcreteTagDrawingInfo info : list) {
      boolean keep = true;
      // An item is dropped if any one of its tags matches any excluded tag.
      for (DicomTag tag : excluded) {
        for (DicomTag infoTag : info.getTags()) {
          if (infoTag.equals(tag)) {
            keep = false;
          }
        }
      }
      if (keep) {
        result.add(info);
      }
    }
    return result;
  }

  /**
   * The paint flag methods share one rule: a globally disabled flag returns false, and an enabled
   * one returns true when there are no series paint properties. Otherwise the series value
   * decides, so series settings can only turn off what the global settings enable. Example: global
   * on and series off gives false.
   */
  public boolean isPaintFlagE() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = propertyStore.getSeriesPaint("SERIESPAINTPROPERTIES");
    final boolean flag = propertyStoreSettings.isInteractive();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isInteractive();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagM() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = propertyStore.getSeriesPaint("SERIESPAINTPROPERTIES");
    final boolean flag = propertyStoreSettings.isGhosted();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isGhosted();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagN() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = propertyStore.getSeriesPaint("SERIESPAINTPROPERTIES");
    final boolean flag = propertyStoreSettings.isSmoothed();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isSmoothed();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagD() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = propertyStore.getSeriesPaint("SERIESPAINTPROPERTIES");
    final boolean flag = propertyStoreSettings.isInverted();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isInverted();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagB() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = getSeriesPaintProperties();
    final boolean flag = propertyStoreSettings.isLocked();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isLocked();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagU() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = propertyStore.getSeriesPaint("SERIESPAINTPROPERTIES");
    final boolean flag = propertyStoreSettings.isFlagged();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isFlagged();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagZ() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = getSeriesPaintProperties();
    // Here the flag is the OR of reversed and inverted, on both levels.
    final boolean flag = propertyStoreSettings.isReversed() || propertyStoreSettings.isInverted();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isReversed() || specificRendererSettings.isInverted();
    } else {
      return flag;
    }
  }

  public boolean isPaintFlagV() {
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final RendererSettings specificRendererSettings = getSeriesPaintProperties();
    final boolean flag = propertyStoreSettings.isHovered();
    if ((flag == true) && (specificRendererSettings != null)) {
      return specificRendererSettings.isHovered();
    } else {
      return flag;
    }
  }

  @SuppressWarnings("PMD")
  public List<ConcreteTagDrawingInfo> getItems() {
    // Items are reloaded from the DICOM information on every call.
    loadItems();
    return items != null ? items : new CopyOnWriteArrayList<ConcreteTagDrawingInfo>();
  }

  @SuppressWarnings("PMD")
  public List<String> getLines() {
    // updateLines is supplied by the subclass and must fill lines; a null lines field yields an
    // empty list.
    updateLines();
    return lines != null ? lines : new CopyOnWriteArrayList<String>();
  }

  public String getText() {
    updateText();
    return text != null ? text.toString() : new String();
  }

  public String getSuffix() {
    return "";
  }

  @SuppressWarnings("PMD")
  public List<String> getRows() {
    updateRows();
    return rows != null ? rows : new CopyOnWriteArrayList<String>();
  }

  /**
   * determine the text to paint
   *
   */
  protected void updateText() {
    VisibleImageState img;
    // Vertically flipped images keep the previous text, so getText returns it, or an empty string
    // if none was built.
    if (isFlippedVertical()) {
     
      return;
    }
    text = new StringBuffer();
    img = getDicomImage();
    ImageState imageState = img.getImageModel();
    double zoom = imageState.getDisplayArea().getZoom();
    String zoomValue;
    try {
      // The localized label is used when the resource lookup succeeds; any exception falls back to
      // the English text.
      zoomValue = resources.getResourceString("zoom") + " ";
    } catch (Exception ex) {

      zoomValue = "Zoom ";
    }
    String ratio = zoomValue + DECIMAL_2.format(zoom);
    // True size is skipped for horizontally flipped images and when pixel spacing is NaN. Example:
    // zoom 2 with 0.5 spacing, using English labels, gives "Zoom 2.00 True Size 4.00".
    if (!getDicomInformation().flippedHorizontal) {
      double inPlaneSpacing = imageState.getPixelDataState().getPixelSpacingInMm();
      if (!Double.isNaN(inPlaneSpacing)) {
        double trueSize = zoom / inPlaneSpacing;
        String trueSizeValue;
        try {
          trueSizeValue = " " + resources.getResourceString("trueSize") + " ";
        } catch (Exception ex) {

          trueSizeValue = " True Size ";
        }
        String trueSizeText = trueSizeValue + DECIMAL_2.format(trueSize);
        ratio += trueSizeText;
      }
    }
    text.append(ratio);
  }

  /**
   * Synchronized so two calls cannot fill rows at the same time.
   */
  protected synchronized void updateRows() {
    rows = new CopyOnWriteArrayList<String>();
    String[] localRows = getDicomInformation().getInfoLines();
    if (getDicomInformation().flippedHorizontal) {
      // Horizontally flipped images blank the third info line; this expects getInfoLines to return
      // at least three entries and writes into the array as returned.
      localRows[2] = "";
    }
    for (String row : localRows) {
      rows.add(row);
    }
  }

  /**
   * creates the two lines for window level and width
   *
   */
  public static String[] getLevelWidthLines(LookupTable dicomImage) {
    // Example: level 40 and width 400 give the localized level and width labels followed by ": 40"
    // and ": 400".
    String[] result = new String[2];
    result[0] = resources.getResourceString("level") + ": ";
    result[0] += DECIMAL_1.format(dicomImage.getWindowLevel());
    result[1] = resources.getResourceString("width") + ": ";
    result[1] += DECIMAL_1.format(dicomImage.getWindowWidth());
    return result;
  }

  /**
   * gibt die notwendigen Anzeigetext für Wert upper und lower zurück
   *
   */
  public static String[] getUpperLowerLines(LookupTable dicomImage) {
    DicomWindow original = dicomImage.getDicomWindow();
    // Current bounds come from the live level and width, while base is the lower bound of the
    // original DICOM window; both percentages are taken relative to the original width.
    double lower = WindowLut.lowerBound(dicomImage.getWindowLevel(), dicomImage.getWindowWidth());
    double upper = WindowLut.upperBound(dicomImage.getWindowLevel(), dicomImage.getWindowWidth());
    double base = WindowLut.lowerBound(original.getCenter(), original.getWidth());

    String[] result = new String[2];
    result[0] = resources.getResourceString("upper") + ": ";
    result[0] += DECIMAL_2.format(upper);
    // The upper bound gets +1 before dividing. Example: base 0, original width 400 and upper 199
    // give (199 + 1 - 0) / 400, shown as "50%"; a lower of 100 gives "25%".
    result[0] += " (" + PERCENT_FORMAT.format((upper + 1 - base) / original.getWidth()) + ")";
    result[1] = resources.getResourceString("lower") + ": ";
    result[1] += DECIMAL_2.format(lower);
    result[1] += " (" + PERCENT_FORMAT.format((lower - base) / original.getWidth()) + ")";
    return result;
  }

  /**
   * Creates and returns the current line which shall describe the used LUT function
   *
   * @return String the description line of the LUT function
   */
  protected String getLutFunctionText(LookupTable dicomImage) {
    String lutFunctionText = "";
    // Codes 1 to 3 select the sigmoid, logarithmic and inverse logarithmic labels; any other code
    // leaves the text empty.
    int lutFunction = dicomImage.getLutFunction();
    //Check, which LUT function is activated
    switch (lutFunction) {
      case 1:
        //Sigmoid function is active
        lutFunctionText += resources.getResourceString("sigmoid");
        break;
      case 2:
        //Logarithmic function is active
        lutFunctionText += resources.getResourceString("logarithmic");
        break;
      case 3:
        //Inverse logarithmic function is active
        lutFunctionText += resources.getResourceString("inverselogarithmic");
        break;
      default:
        //No LUT function is active
        break;
    }
    return lutFunctionText;
  }

  /**
   * Default empty prefix; subclasses may override this hook, like getSuffix, getCaption, getHeader
   * and getNote.
   */
  public String getPrefix() {
    return "";
  }

  public String getCaption() {
    return "";
  }

  public String getHeader() {
    return "";
  }

  @SuppressWarnings("PMD")
  protected abstract void updateLines();

  public String getNote() {
    return "";
  }

  public Font getFont() {
    // The font is created from the viewport width, height and global paint properties on each
    // call.
    return OverlayLayout2.createFont(getViewportSize().width, getViewportSize().height, getGlobalPaintProperties());
  }
}
