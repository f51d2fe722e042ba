package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

/**
 * Object for sending the scrolling on images through a mouse wheel usage over
 * conference client.
 */
public class MouseWheelImageNavigationToSend extends ObjectToSend
{
  /**
   * Root element name written for this message. The parser never checks it, so it only has to
   * match what the receiving side expects.
   */
  static final String MOUSE_WHEEL_NAVIGATION_TO_SEND = "MouseWheelNavigationToSend";
  
  /**
   * These names form the XML format that both the writer and the parser below use. Changing a
   * value changes what is sent and what is accepted.
   */
  static final String ATTR_VIEWING_SECTION_INDEX = "ViewingSectionIndex";
  static final String ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX = "UpdatedNavigationBoundedRangeModelIndex";
  static final String ATTR_KEY_DOWN = "KeyDown";
  static final String ATTR_IS_SOURCE_VIEWING_SECTION = "IsSourceViewingSection";
  static final String ATTR_VIEWPORT_INDEX = "ViewportIndex";
  static final String ATTR_SERIES_INSTANCE_UID = "SeriesInstanceUID";
  
  /**
   * Defaults only. The constructor always overwrites every field, so -1, false and "" survive only
   * if a caller passes them.
   */
  private int viewingSectionIndex = -1;
  private int updatedNavigationBoundedRangeModelIndex = -1;
  int keyDown = -1;
  boolean isSourceViewingSection = false;
  int viewportIndex = -1;
  String seriesInstanceUID = "";

  
  /**
   * Instantiates a new object containing all needed infos to send the image navigation
   * performed through the mouse wheel over conference client.
   * 
   * @param viewingSectionIndex of the source viewing section
   * @param updatedNavigationBoundedRangeModelIndex is the new image index image of the source viewing section
   * @param keyDown which was pressed at mouse wheel usage
   * @param isSourceViewingSection if the current object holds the same infos
   *          as the source object (used while receiving those)
   */
  public MouseWheelImageNavigationToSend(int viewingSectionIndex,
      int updatedNavigationBoundedRangeModelIndex, int keyDown,
      boolean isSourceViewingSection,int viewportIndex, String seriesInstanceUID)
  {
    // This message has no SOP instance UID. Its XML has no sopInstanceUID child, so
    // ObjectToSend.getSOPInstanceUIDFromXML finds nothing in it.
    super(null);
    this.setViewingSectionIndex(viewingSectionIndex);
    this.setUpdatedNavigationBoundedRangeModelIndex(updatedNavigationBoundedRangeModelIndex);
    this.setKeyDown(keyDown);
    this.setIsSourceViewingSection(isSourceViewingSection);
    this.setViewportIndex(viewportIndex);
    this.setSeriesInstanceUID(seriesInstanceUID);
  }
  
  
  public int getViewingSectionIndex()
  {
    return viewingSectionIndex;
  }
  private void setViewingSectionIndex(int viewingSectionIndex)
  {
    this.viewingSectionIndex = viewingSectionIndex;
  }
  
  /**
   * is the new image index image of the source viewing section
   */
  public int getUpdatedNavigationBoundedRangeModelIndex()
  {
    return updatedNavigationBoundedRangeModelIndex;
  }
  private void setUpdatedNavigationBoundedRangeModelIndex(
      int updatedNavigationBoundedRangeModelIndex)
  {
    this.updatedNavigationBoundedRangeModelIndex = updatedNavigationBoundedRangeModelIndex;
  }

  
  /**
   * Key which was pressed at mouse wheel usage
   */
  public int getKeyDown()
  {
    return keyDown;
  }
  private void setKeyDown(int keyDown)
  {
    this.keyDown = keyDown;
  }

  /**
   * If the current object holds the same infos
   * as the source object (used while receiving those)
   */
  public boolean isSourceViewingSection()
  {
    return isSourceViewingSection;
  }
  private void setIsSourceViewingSection(boolean isSourceViewingSection)
  {
    this.isSourceViewingSection = isSourceViewingSection;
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
  private void setViewportIndex(int viewportIndex)
  {
    this.viewportIndex = viewportIndex;
  }
  
  /**
   * @return the seriesInstanceUID
   */
  public String getSeriesInstanceUID()
  {
    return seriesInstanceUID;
  }
  
  /**
   * @param seriesInstanceUID the seriesInstanceUID to set
   */
  private void setSeriesInstanceUID(String seriesInstanceUID)
  {
    this.seriesInstanceUID = seriesInstanceUID;
  }

  
  
  /**
   * Returns an XML string representing this object
   */
  public String convertMouseWheelImageNavigationToXMLString()
  {
    // Everything is written as attributes of one root element. The parser looks attributes up by
    // name, so their order here does not matter.
    ConfigurationElement rootElement = new ConfigurationElement(MouseWheelImageNavigationToSend.MOUSE_WHEEL_NAVIGATION_TO_SEND);

    rootElement.addAttribute(ATTR_VIEWING_SECTION_INDEX,viewingSectionIndex);
    rootElement.addAttribute(ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX,updatedNavigationBoundedRangeModelIndex);
    rootElement.addAttribute(ATTR_KEY_DOWN, keyDown);
    rootElement.addAttribute(ATTR_VIEWPORT_INDEX, viewportIndex);
    // Written as a boolean and read back with getBooleanValue, so both sides must keep the same
    // type for this attribute.
    rootElement.addAttribute(ATTR_IS_SOURCE_VIEWING_SECTION, isSourceViewingSection);
    rootElement.addAttribute(ATTR_SERIES_INSTANCE_UID, seriesInstanceUID);
    
    return RootElement.getXMLString(rootElement, true);
  }

  /**
   * Creates an image navigation object from a string.
   * 
   * @throws ConfigurationException if the string is invalid or some values are missing.
   */
  public static MouseWheelImageNavigationToSend getMouseWheelImageNavigationToSendFromXML(String xmlString) throws ConfigurationException
  {
    // checking params
    if (!StringTool.isDefined(xmlString))
      throw new ConfigurationException("XML input is not defined");

    // parse XML
    ConfigurationElement rootElement = RootElement.parseXMLString(xmlString);

    // These initial values are never returned. Each of the six attributes must be present, or the
    // method throws before the constructor runs.
    int viewingSectionIndex = -1;
    int updatedNavigationBoundedRangeModelIndex = -1;
    int keyDown = -1;
    boolean isSourceViewingSection = false;
    int viewportIndex = -1;
    // Starts as null but is always replaced. Once parsing succeeds the attribute existed, so a
    // present but empty value arrives as the parsed string, not null.
    String seriesInstanceUID = null;
    
    // One missing attribute rejects the whole message. The exception text carries the complete XML
    // input.
    if (rootElement.isAttributeExisting(ATTR_VIEWING_SECTION_INDEX))
      viewingSectionIndex = rootElement.getIntValue(ATTR_VIEWING_SECTION_INDEX);
    else
      throw new ConfigurationException("XML input is not valid: " + xmlString);
    
    if (rootElement.isAttributeExisting(ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX))
      updatedNavigationBoundedRangeModelIndex = rootElement.getIntValue(ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX);
    else
      throw new ConfigurationException("XML input is not valid: " + xmlString);
    
    if (rootElement.isAttributeExisting(ATTR_KEY_DOWN))
      keyDown = rootElement.getIntValue(ATTR_KEY_DOWN);
    else
      throw new ConfigurationException("XML input is not valid: " + xmlString);
    
    if (rootElement.isAttributeExisting(ATTR_VIEWPORT_INDEX))
      viewportIndex = rootElement.getIntValue(ATTR_VIEWPORT_INDEX);
    else
      throw new ConfigurationException("XML input is not valid: " + xmlString);
    
    if (rootElement.isAttributeExisting(ATTR_IS_SOURCE_VIEWING_SECTION))
      isSourceViewingSection = rootElement.getBooleanValue(ATTR_IS_SOURCE_VIEWING_SECTION);
    else
      throw new ConfigurationException("XML input is not valid: " + xmlString);
    
    if (rootElement.isAttributeExisting(ATTR_SERIES_INSTANCE_UID))
      seriesInstanceUID = rootElement.getStringValue(ATTR_SERIES_INSTANCE_UID);
    else
      throw new ConfigurationException("XML input is not valid: " + xmlString);

    // Round trip: a string from convertMouseWheelImageNavigationToXMLString parses back to an
    // object with the same six values.
    return new MouseWheelImageNavigationToSend(viewingSectionIndex,
        updatedNavigationBoundedRangeModelIndex, keyDown,
        isSourceViewingSection, viewportIndex, seriesInstanceUID);
  }
  
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append("MouseWheelImageNavigationToSend [");
    sb.append("viewingSectionIndex=");
    sb.append(viewingSectionIndex);
    sb.append(", updatedNavigationBoundedRangeModelIndex=");
    sb.append(updatedNavigationBoundedRangeModelIndex);
    sb.append(", keyDown=");
    sb.append(keyDown);
    sb.append(", isSourceViewingSection=");
    sb.append(isSourceViewingSection);
    sb.append(", viewportIndex=");
    sb.append(viewportIndex);
    sb.append(", seriesInstanceUID=");
    sb.append(seriesInstanceUID);
    

    sb.append("]");
    return sb.toString();
  }
}
