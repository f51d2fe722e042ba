package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.NoMainStudyDefined;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ImageRefBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ItemBooleanGetter;
import com.fenvonor.jiveX.viewer.components.hanging.accessors.ProtocolBooleanGetter;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Static helpers for choosing, ordering and applying hanging protocols. The private constructor
 * keeps the class from being instantiated.
 */
public class HangingProtocolUtils {
  protected static Logger logger = LoggerFactory.getInstance("jx.vb.HangingProtocolAction");
  public static final String abortAfterDicomPreKey = "jx.client.abortAfterDicomPre";

  private static final String LOCALIZER_KEYWORD = "LOCALIZER", SCOUT_KEYWORD = "SCOUT", TOPOGRAM_KEYWORD = "TOPOGRAM";

  private HangingProtocolUtils() {
  }

  /**
   * Boolean.getBoolean reads a system property. It is true only when the property equals "true",
   * ignoring case; an unset property gives false.
   */
  public static boolean isAbortAfterDicomPre() {
    return Boolean.getBoolean(abortAfterDicomPreKey);
  }

  /**
   * Only protocols whose auto-apply flag is true are counted; a null flag counts as off. Returns
   * false at the first repeated alias, and true for an empty list.
   */
  public static boolean hasUniqueAutoApplyAliases(List<HangingProtocol> hangingProtocolList) {
    ArrayList uniqueAliasList = new ArrayList();
    int size = hangingProtocolList.size();
    for (int i = 0; i < size; i++) {
      HangingProtocol hangingProtocol = hangingProtocolList.get(i);
      if (isProtocolApplicable(hangingProtocol, HangingProtocol::getUseHangingProtocolAutomatically)) {
        String alias = hangingProtocol.getStudyDefinition().getAlias();
        if (uniqueAliasList.contains(alias))
          return false;
        uniqueAliasList.add(alias);
      }
    }
    return true;
  }

  /**
   * The result holds copies in natural sort order, so sorting or editing them leaves the protocols
   * in the list untouched.
   */
  public static List<HangingProtocol> getSortedProtocols(HangingProtocolList hangingProtocolList) {
    ArrayList<HangingProtocol> sortedList = new ArrayList<HangingProtocol>(29);

    // create a sortable list from the protocols
    Enumeration protocols = hangingProtocolList.elements();
    List<HangingProtocol> hpList = new ArrayList<>();
    while (protocols.hasMoreElements()) {
      // the list holds a copy of each protocol
      HangingProtocol hangingProtocol = (HangingProtocol) protocols.nextElement();
      hpList.add(new HangingProtocol(hangingProtocol));
    }

    // sort the protocols and copy them into the result list
    Collections.sort(hpList);
    int size = hpList.size();
    for (int i = 0; i < size; i++) {
      sortedList.add(hpList.get(i));
    }

    return sortedList;
  }

  // parses the number in front of the trailing unit character
  public static int parseLeadingInt(String numberWithAbbrev) {
    if (numberWithAbbrev != null) {
      // Example: "12d" gives 12. An empty string makes substring throw, and a non-numeric prefix
      // throws NumberFormatException; only null yields -1.
      String strNumber = numberWithAbbrev.substring(0, numberWithAbbrev.length() - 1);
      return Integer.parseInt(strNumber);
    }
    return -1;
  }

  public static String getLastChar(String last) {
    if (last != null) {
      // Example: "12d" gives "d". An empty string makes substring throw.
      return last.substring(last.length() - 1);
    }
    return null;
  }

  static String convertDateToIso(String dateString, String isoFormat) throws ParseException {
    return DateUtils.convertDate(dateString, isoFormat, "yyyy-MM-dd");
  }

  static String convertDateFromIso(String dateString, String isoFormat) throws ParseException {
    return DateUtils.convertDate(dateString, "yyyy-MM-dd", isoFormat);
  }

  /**
   * Expects yyyy-MM-dd. Only the slices 0-4, 5-7 and 8-10 are parsed; the separator characters are
   * not checked. A null date throws.
   */
  static boolean isValidIsoDate(String date) {
    if (date.length() != 10) {
      //length must be 10
      return false;
    }

    //component sizes
    int[] days = {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    int month = 0;
    int year = 0;
    int day = 0;
    try {
      year = Integer.parseInt(date.substring(0, 4));
      month = Integer.parseInt(date.substring(5, 7));
      day = Integer.parseInt(date.substring(8, 10));
    } catch (NumberFormatException e) {
      //formatting invalid
      return false;
    }

    //check correct sizes
    if (year < 1968 || year > 2100) {
      //error with year;
      return false;
    }
    // The month must be range-checked before the day check below, otherwise days[month] could
    // index out of bounds.
    if (month < 1 || month > 12) {
      //error with month
      return false;
    }
    if (day < 1 || day > days[month]
        || (month == 2 && day == 29 && !(year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)))) {
      //error with day
      return false;
    }

    return true;
  }

  /**
   * Bsp:
   * <p/>
   * rotateAroundAxis(edgePoint, axisVectors, -45);
   * <p/>
   * edgePoint: the Point to transform around the given axis, axisVectors[0]: position vector of the axis, axisVectors[1]:
   * direction vector of the axis, will be normalized angle: in degree
   */
  public static void rotateAroundAxis(Vector3d edgePoint, Vector3d[] axisVectors, double angle) {

    // The composite is built as T * R * T^-1 by successive right multiplication, so the order of
    // the mul calls matters. edgePoint is overwritten in place; copy it first if the original is
    // still needed.
    Matrix4d result = new Matrix4d();
    result.setIdentity();

    Matrix4d translate2Origin = new Matrix4d();
    translate2Origin.setIdentity();
    translate2Origin.setTranslation(axisVectors[0]);

    result.mul(translate2Origin);

    AxisAngle4d rotation = new AxisAngle4d(axisVectors[1], Math.toRadians(angle));
    Matrix4d rotationMatrix = new Matrix4d();
    rotationMatrix.set(rotation);
    result.mul(rotationMatrix);

    translate2Origin.invert();
    result.mul(translate2Origin);

    result.transform(edgePoint);

  }

  /**
   * The sources are tried in order: image type, protocol name, sequence name, series description.
   * The first match wins. A null image or missing dicomObject gives false.
   */
  public static boolean isScoutImage(DicomImage image) {
    if (image == null || image.dicomObject == null)
      return false;

    // localizer rule:
    boolean matches = false;
    // 1. check if imageType contains localizer or scout
    DicomElement imageType = image.dicomObject.getDicomElement(DicomTagNames.TAG_imageType);
    if ((imageType != null) && (containsScoutKeyword(imageType.valueDump()))) {
      matches = true;
    }
    // 2. check if protocolName contains localizer or scout
    if (!matches) {
      DicomElement protocolName = image.dicomObject.getDicomElement(DicomTagNames.TAG_protocolName);
      matches = ((protocolName != null) && (containsScoutKeyword(protocolName.valueDump())));
    }

    // 3. check if sequenceName contains localizer or scout
    if (!matches) {
      DicomElement sequenceName = image.dicomObject.getDicomElement(DicomTagNames.TAG_sequenceName);
      matches = ((sequenceName != null) && (containsScoutKeyword(sequenceName.valueDump())));
    }
    // 4. check if seriesdescription contains localizer or scout
    if (!matches) {
      matches = containsScoutKeyword(image.dicomObject.getSeriesModule().getSeriesDescription());
    }

    return matches;
  }

  private static boolean containsScoutKeyword(String text) {
    if (text == null) {
      return false;
    }

    // The match is a case-insensitive substring test, so text such as "SCOUTVIEW" also matches.
    String upperText = text.toUpperCase();
    return (upperText.indexOf(LOCALIZER_KEYWORD) >= 0) || (upperText.indexOf(SCOUT_KEYWORD) >= 0)
            || (upperText.indexOf(TOPOGRAM_KEYWORD) >= 0);
  }

  /**
   * Each space-separated word of one string must occur as a substring of the other, in both
   * directions. Word order is ignored: "CT HEAD" and "HEAD CT" share words. Null arguments throw.
   */
  public static boolean sharesWords(String sd1, String sd2) {
    if (sd1.equals(sd2))
      return true;

    // does sd2 contain every word of sd1
    String[] sd2Words = sd1.split(" ");
    for (int i = 0; i < sd2Words.length; i++) {
      if (sd2.indexOf(sd2Words[i]) == -1)
        return false;
    }
    // does sd1 contain every word of sd2
    String[] sd1Words = sd2.split(" ");
    for (int i = 0; i < sd1Words.length; i++) {
      if (sd1.indexOf(sd1Words[i]) == -1)
        return false;
    }

    return true;
  }

  /**
   * method to calculate the real image index used to calculate the current image from the ViewingSectionConfiguration
   */
  public static int calculateImageIndex(ViewingSectionConfiguration currentSlot, ViewingSectionModel viewingSectionModel) {
    // Slot indexes are 1-based; -50 selects the middle image and -100 the last. Example with 10
    // images: 3 gives 2, -50 gives 4, -100 gives 9. The result is not range-checked; with no
    // images -50 and -100 both give -1.
    int index = currentSlot.getImageIndex();
    int realIndex = index - 1;
    ImageCollection imageCollection = viewingSectionModel.getImageCollection();

    if (index == Integer.parseInt("-50")) {
      // middle key image
      realIndex = imageCollection.size() / 2 - 1;
    } else if (index == Integer.parseInt("-100")) {
      // last key image
      realIndex = imageCollection.size() - 1;
    }

    // With sort mode 2 the index is mirrored, e.g. 2 becomes 7 with 10 images, and -100 maps to 0.
    if (imageCollection.getSortOrder() == 2) {
      realIndex = imageCollection.size() - realIndex - 1;
      if (index == Integer.parseInt("-100"))
        realIndex = 0;
    }

    return realIndex;
  }

  /**
   * @param hp
   * @param getter
   *
   * @return true if protocol has possible tool
   */
  public static boolean isProtocolApplicable(HangingProtocol hp, ProtocolBooleanGetter getter) {
    // A null protocol or a null getter result counts as false, so unset Boolean flags can be
    // passed directly.
    if (hp == null)
      return false;
    Boolean eval = getter.get(hp);
    return (eval != null ? eval : false);
  }

  /**
   * @param seriesConfig
   * @param getter
   *
   * @return true if series config has tool
   */
  public static boolean isSeriesConfigApplicable(SeriesConfiguration seriesConfig, ItemBooleanGetter getter) {
    if (seriesConfig == null)
      return false;

    Boolean eval = getter.get(seriesConfig);
    return (eval != null ? eval : false);
  }

  /**
   * @param slot
   * @param getter
   *
   * @return true if slot has tool
   */
  public static boolean isSlotApplicable(ViewingSectionConfiguration slot, ImageRefBooleanGetter getter) {
    if (slot == null)
      return false;

    Boolean eval = getter.get(slot);
    return (eval != null ? eval : false);
  }

  /**
   * null check is needed to compare it
   *
   * @param toolOnHp
   *
   * @return true if tool is on
   */
  public static boolean isTrue(Boolean toolOnHp) {
    return (toolOnHp == null) ? false : toolOnHp.booleanValue();
  }

  /**
   * @param interpolationMethodString
   *
   * @return selected InterpolationMode
   */
  public static InterpolationMode getInterpolationMethod(String interpolationMethodString) {
    // The three keywords are checked first, then the names in the All set, excluding UNDEFINED.
    // Unknown names stay BILINEAR. A null argument throws.
    InterpolationMode interpolationMethod = InterpolationMode.BILINEAR;

    if (interpolationMethodString.equals("INTERPOLATION")) {
      interpolationMethod = InterpolationMode.BILINEAR;

    } else if (interpolationMethodString.equals("PIXELREPLICATION")) {
      interpolationMethod = InterpolationMode.PIXEL_REPLICATION;

    } else if (interpolationMethodString.equals("LANCZOS")) {
      interpolationMethod = InterpolationMode.LANCZOS;

    } else {
      for (InterpolationMode mode : InterpolationModes.InterpolationModeSet.All.getModes()) {
        if (mode.getName().equals(interpolationMethodString) && mode != InterpolationMode.UNDEFINED) {
          interpolationMethod = mode;
          break;
        }
      }
    }

    return interpolationMethod;
  }

  // return the study which is currently selected
  public static Study getMainStudy(ModelAccessor modelAccessor) {
    Study aMainStudy = null;
    ImageList imageList = modelAccessor.getMainAccessor().getImageList();
    // A NoMainStudyDefined means no main study; it is logged at debug level only, and null is
    // returned.
    try {
      aMainStudy = imageList.getDicomDataModel().getMainStudy();
    } catch (NoMainStudyDefined mo) {
      logger.debug("No Mainstudy defined!");
    }
    return aMainStudy;
  }

  // refresh Viewer
  public static void refreshViewer(ModelAccessor viewerPanel) {
    viewerPanel.getMainAccessor().getImageWorkspace().refreshWorkspaceView();
  }

  public static void repaintImage(ModelAccessor viewerPanel) {
    if (viewerPanel.getMainAccessor().getImageWorkspace() != null)
      viewerPanel.getMainAccessor().getImageWorkspace().repaint();
  }

  // updateLayout
  public static void updateLayout(ModelAccessor viewerPanel) {
    // The context menu is cast to CurveContextMenu; any other menu type throws ClassCastException.
    if (viewerPanel.getWorkspaceModel().isLayoutChanged())
      ((CurveContextMenu) viewerPanel.getMainAccessor().getViewport().getActiveHandler()).refreshLayout();
  }

  public static void requestFocusIfNeeded(ModelAccessor modelAccessor, boolean forceFocus) {
    MainAccessor mainAccessor = modelAccessor.getMainAccessor();
    // Focus is requested only when forced and no series is loaded yet.
    if (!forceFocus || modelAccessor.isSeriesLoaded())
      return;

    mainAccessor.getImageWorkspace().requestFocus();
  }

  /**
   * Hangs the images of a load by the protocol whose criteria they meet: the selector chooses the protocol for the
   * image (modality and study description against the protocols used automatically, or the applied one), and the
   * protocol's action lays the series out into its viewing sections as the context menu applies a protocol. Without
   * a protocol the images stay where the image viewer put them.
   *
   * @param modelAccessor the viewer
   * @param image an image of the load
   */
  public static void applyMatchingProtocol(ModelAccessor modelAccessor, DicomImage image) {
    HangingProtocolApplicator selector = new HangingProtocolApplicator(modelAccessor);
    selector.apply(image);
    HangingProtocol protocol = selector.getPrimaryProtocol();
    if (protocol != null) {
      new com.fenvonor.jiveX.viewer.components.hanging.actions.HangingProtocolAction(protocol, protocol.getAlias(), modelAccessor)
          .actionPerformed(null);
    }
  }

  public static void updateSelectedProtocol(ModelAccessor modelAccessor, HangingProtocol selectedHP) {
    // update the selected protocol name
    if (selectedHP != null) {
      List hpActionList = modelAccessor.getMainAccessor().getViewerFunctions().getHangingProtocols();
      for (int i = 0; i < hpActionList.size(); i++) {
        HangingProtocolAction hpAction = (HangingProtocolAction) hpActionList.get(i);
        hpAction.setSelected(selectedHP.getAlias().equals(hpAction.getAlias()));
      }
    }
  }
}
