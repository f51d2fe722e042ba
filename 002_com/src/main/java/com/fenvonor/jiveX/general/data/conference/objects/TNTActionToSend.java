/*
 * Holds one viewer action and where it happened, as a mutable bean filled through setters and sent
 * as XML over the conference connection. The sender fills the fields and calls
 * convertTNTActionToXMLString, which writes each serialized field as an attribute of one
 * TNTActionToSend element. The receiver passes that string to getTNTActionFromXML, which builds a
 * fresh object and falls back to a default for each missing attribute. The SOP instance UID is
 * kept in ObjectToSend but is written here as a plain attribute, next to the other UIDs.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * <xmp>
 * <TNTActionToSend 
 *   action="" 
 *   studyInstanceUID="" 
 *   seriesInstanceUID="" 
 *   sopInstanceUID="" 
 *   pressInstanceUID=""
 *   releaseInstanceUID=""
 *   imageIndex=""
 *   viewerIndex=""
 *   viewingSectionIndex=""
 *   viewportIndex=""
 *   ctrlPressed=""/>
 * </xmp>                                                     
 */
public class TNTActionToSend extends ObjectToSend implements XMLPresentationStateConstants
{
  /**
   * Tag name of the root element written by convertTNTActionToXMLString; getTNTActionFromXML reads
   * the attributes without checking this name.
   */
  public static final String TNT_ACTION_TO_SEND = "TNTActionToSend";
  
  /**
   * Values meant for the action attribute. setAction takes any string, and nothing in this class
   * checks it against this list.
   */
  public static final String ACTION_DRAGSERIES = "DragSeries";
  public static final String ACTION_MERGESERIES = "MergeSeries";
  public static final String ACTION_VIEWALLSERIES = "ViewAllSeries";
  public static final String ACTION_VIEWALLSERIESORDERED = "ViewAllSeriesOrdered";
  public static final String ACTION_VIEWALLIMAGES = "ViewAllImages";
  public static final String ACTION_REMOVESERIES = "RemoveSeries";
  public static final String ACTION_REMOVESTUDY = "RemoveStudy";
  public static final String ACTION_SORTASCENDING = "SortAscending";
  public static final String ACTION_SORTDESCENDING = "SortDescending";
  public static final String ACTION_MARKASKEYIMAGE = "MarkAsKeyImage";
  public static final String ACTION_UNMARKASKEYIMAGE = "UnMarkAsKeyImage";
  public static final String ACTION_TOGGLECADMARKER = "ToggleCADMarker";
  public static final String ACTION_ENABLECADSR = "EnableCADSR";
  public static final String ACTION_DISABLECADSR = "DisableCADSR";

  public static final String ACTION_ENABLEBREASTSR = "EnableBreastSR";
  public static final String ACTION_DISABLEBREASTSR = "DisableBreastSR";
  public static final String ACTION_SWITCHSRVERSION = "SwitchSRVersion";

  // Attributes
  private static final String ATTR_ACTION = "action";

  /**
   * Attribute names differ from the field names in places: pressInstanceUID and releaseInstanceUID
   * carry instanceUIDAtPress and instanceUIDAtRelease, and imageIndex carries imageIndexInSeries.
   */
  private static final String ATTR_STUDYINSTANCEUID = "studyInstanceUID";
  private static final String ATTR_SERIESINSTANCEUID = "seriesInstanceUID";
  private static final String ATTR_SOPINSTANCEUID = "sopInstanceUID";
  private static final String ATTR_PRESSINSTANCEUID = "pressInstanceUID";
  private static final String ATTR_RELEASEINSTANCEUID = "releaseInstanceUID";

  private static final String ATTR_IMAGEINDEX = "imageIndex";

  private static final String ATTR_VIEWERINDEX = "viewerIndex";
  private static final String ATTR_VIEWINGSECTIONINDEX = "viewingSectionIndex";
  private static final String ATTR_VIEWPORTINDEX = "viewportIndex";

  private static final String ATTR_CTRLPRESSED = "ctrlPressed";

  /**
   * Strings start empty, indices start at -1 and ctrlPressed starts false. getTNTActionFromXML
   * uses the same values as fallbacks, so a new object and one parsed from an element lacking
   * these attributes hold the same values.
   */
  private String action = "";

  private String studyInstanceUID = "";
  private String seriesInstanceUID = "";

  private String instanceUIDAtPress = "";
  private String instanceUIDAtRelease = "";

  private String switchedToInstanceUID = "";

  private int imageIndexInSeries = -1;

  /**
   * Together these three indices give the event location; toString prints them as iv, vs and vp.
   */
  private int viewerIndex = -1;
  private int viewingSectionIndex = -1;
  private int viewportIndex = -1;

  private boolean ctrlPressed = false;


  /**
   * Passes null as the SOP instance UID. Unlike the UID fields here, which start empty, it stays
   * null until setSopInstanceUID is called.
   */
  public TNTActionToSend()
  {
    super(null);
  }


  public String getAction()
  {
    return action;
  }


  public void setAction(String action)
  {
    this.action = action;
  }


  public String getStudyInstanceUID()
  {
    return studyInstanceUID;
  }


  public void setStudyInstanceUID(String studyInstanceUID)
  {
    this.studyInstanceUID = studyInstanceUID;
  }


  public String getSeriesInstanceUID()
  {
    return seriesInstanceUID;
  }


  public void setSeriesInstanceUID(String seriesInstanceUID)
  {
    this.seriesInstanceUID = seriesInstanceUID;
  }


  public String getInstanceUIDAtPress()
  {
    return instanceUIDAtPress;
  }


  public void setInstanceUIDAtPress(String instanceUIDAtPress)
  {
    this.instanceUIDAtPress = instanceUIDAtPress;
  }


  public String getInstanceUIDAtRelease()
  {
    return instanceUIDAtRelease;
  }


  public void setInstanceUIDAtRelease(String instanceUIDAtRelease)
  {
    this.instanceUIDAtRelease = instanceUIDAtRelease;
  }


  public String getSwitchedToInstanceUID()
  {
    return switchedToInstanceUID;
  }


  public void setSwitchedToInstanceUID(String switchedToInstanceUID)
  {
    this.switchedToInstanceUID = switchedToInstanceUID;
  }


  /**
   * @return the imageIndexInSeries
   */
  public int getImageIndexInSeries()
  {
    return imageIndexInSeries;
  }


  /**
   * @param imageIndexInSeries the imageIndexInSeries to set
   */
  public void setImageIndexInSeries(int imageIndexInSeries)
  {
    this.imageIndexInSeries = imageIndexInSeries;
  }


  /**
   * @return the viewerIndex
   */
  public int getViewerIndex()
  {
    return viewerIndex;
  }


  /**
   * @param viewerIndex the viewerIndex to set
   */
  public void setViewerIndex(int viewerIndex)
  {
    this.viewerIndex = viewerIndex;
  }


  /**
   * @return the viewingSectionIndex
   */
  public int getViewingSectionIndex()
  {
    return viewingSectionIndex;
  }


  /**
   * @param viewingSectionIndex the viewingSectionIndex to set
   */
  public void setViewingSectionIndex(int viewingSectionIndex)
  {
    this.viewingSectionIndex = viewingSectionIndex;
  }


  /**
   * @return the viewportIndex
   */
  public int getViewportIndex()
  {
    return viewportIndex;
  }


  /**
   * @param viewportIndex the viewportIndex to set
   */
  public void setViewportIndex(int viewportIndex)
  {
    this.viewportIndex = viewportIndex;
  }


  public boolean isCtrlPressed()
  {
    return ctrlPressed;
  }


  public void setCtrlPressed(boolean ctrlPressed)
  {
    this.ctrlPressed = ctrlPressed;
  }


  /**
   * Converts the object information into an XML string which can be send.
   */
  public String convertTNTActionToXMLString()
  {
    // Each getter is written as one attribute of a single element, with no child elements, so the
    // whole action fits in one tag.
    ConfigurationElement rootElement = new ConfigurationElement(TNT_ACTION_TO_SEND);

    String action = getAction();
    rootElement.addAttribute(ATTR_ACTION, action);

    rootElement.addAttribute(ATTR_STUDYINSTANCEUID, getStudyInstanceUID());
    rootElement.addAttribute(ATTR_SERIESINSTANCEUID, getSeriesInstanceUID());
    // Taken from ObjectToSend; it is stored as an attribute here rather than as a child element.
    rootElement.addAttribute(ATTR_SOPINSTANCEUID, getSopInstanceUID());

    rootElement.addAttribute(ATTR_PRESSINSTANCEUID, getInstanceUIDAtPress());
    rootElement.addAttribute(ATTR_RELEASEINSTANCEUID, getInstanceUIDAtRelease());

    rootElement.addAttribute(ATTR_IMAGEINDEX, getImageIndexInSeries());

    rootElement.addAttribute(ATTR_VIEWERINDEX, getViewerIndex());
    rootElement.addAttribute(ATTR_VIEWINGSECTIONINDEX, getViewingSectionIndex());
    rootElement.addAttribute(ATTR_VIEWPORTINDEX, getViewportIndex());

    // Written as a boolean attribute and read back with getBooleanValue, with false as the
    // fallback.
    rootElement.addAttribute(ATTR_CTRLPRESSED, isCtrlPressed());

    return RootElement.getXMLString(rootElement, true);
  }


  /**
   * Creates a TNT action object from a string.
   * 
   * @throws ConfigurationException if an error occurs
   */
  public static TNTActionToSend getTNTActionFromXML(String xmlString) throws ConfigurationException
  {
    // parse XML
    ConfigurationElement rootElement = RootElement.parseXMLString(xmlString);

    // Starts from a new object with the constructor defaults, then overwrites each field from its
    // attribute. The second argument of each getter is the fallback when the attribute is absent,
    // so a missing attribute gives a default rather than an exception.
    TNTActionToSend tntAction = new TNTActionToSend();
    // Example: an element with only action="MergeSeries" yields action MergeSeries, empty UIDs,
    // all three indices -1 and ctrlPressed false.
    tntAction.setAction(rootElement.getStringValue(ATTR_ACTION, ""));

    tntAction.setStudyInstanceUID(rootElement.getStringValue(ATTR_STUDYINSTANCEUID, ""));
    tntAction.setSeriesInstanceUID(rootElement.getStringValue(ATTR_SERIESINSTANCEUID, ""));
    // Falls back to an empty string, so a parsed object holds "" where a newly constructed one
    // holds null.
    tntAction.setSopInstanceUID(rootElement.getStringValue(ATTR_SOPINSTANCEUID, ""));
    tntAction.setInstanceUIDAtPress(rootElement.getStringValue(ATTR_PRESSINSTANCEUID, ""));
    tntAction.setInstanceUIDAtRelease(rootElement.getStringValue(ATTR_RELEASEINSTANCEUID, ""));

    tntAction.setImageIndexInSeries(rootElement.getIntValue(ATTR_IMAGEINDEX, -1));

    tntAction.setViewerIndex(rootElement.getIntValue(ATTR_VIEWERINDEX, -1));
    tntAction.setViewingSectionIndex(rootElement.getIntValue(ATTR_VIEWINGSECTIONINDEX, -1));
    tntAction.setViewportIndex(rootElement.getIntValue(ATTR_VIEWPORTINDEX, -1));

    tntAction.setCtrlPressed(rootElement.getBooleanValue(ATTR_CTRLPRESSED, false));

    return tntAction;
  }


  /**
   * Labels here differ from the XML attribute names (study, instance, sopOnPress and so on) and
   * the order differs too, so this text is for logging and cannot be passed to
   * getTNTActionFromXML.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("TNTActionToSend [");
    sb.append("action=");
    sb.append(getAction());

    sb.append(",");
    sb.append("study=");
    sb.append(getStudyInstanceUID());
    sb.append(",");
    sb.append("series=");
    sb.append(getSeriesInstanceUID());
    sb.append(",");
    sb.append("instance=");
    sb.append(getSopInstanceUID());
    sb.append(",");
    sb.append("imageIndex=");
    sb.append(getImageIndexInSeries());

    sb.append(",");
    sb.append("sopOnPress=");
    sb.append(getInstanceUIDAtPress());
    sb.append(",");
    sb.append("sopOnRelease=");
    sb.append(getInstanceUIDAtRelease());

    sb.append(",");
    sb.append("ctrl=");
    sb.append(isCtrlPressed());

    sb.append(",");
    // Groups the viewer, viewing section and viewport indices, for example
    // eventLocation={iv:0,vs:1,vp:-1} when no viewport is set.
    sb.append("eventLocation={");

    sb.append("iv:");
    sb.append(getViewerIndex());
    sb.append(",");
    sb.append("vs:");
    sb.append(getViewingSectionIndex());
    sb.append(",");
    sb.append("vp:");
    sb.append(getViewportIndex());
    sb.append("}");
    sb.append("]");

    return sb.toString();
  }
}
