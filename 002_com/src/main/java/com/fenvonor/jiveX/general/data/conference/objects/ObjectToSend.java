package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * Generic class for objects to be send/exchanged over CONFERENCE client
 * connection.<br>
 * <br>
 * Mostly Bean like Object.
 */
public abstract class ObjectToSend
{
  /**
   * May be null. MouseWheelImageNavigationToSend and TNTActionToSend both pass null to the
   * constructor.
   */
  private String sopInstanceUID;
  
	/**
	 * Creating object to send over conference client
	 */
  public ObjectToSend(String sopInstanceUID)
	{
		this.sopInstanceUID = sopInstanceUID;
	}

  public final String getSopInstanceUID()
  {
    return sopInstanceUID;
  }

  public final void setSopInstanceUID(String sopInstanceUID)
  {
    this.sopInstanceUID = sopInstanceUID;
  }
  
  
  /**
   * Returns the SOP instance UID from an XML string
   */
  public static String getSOPInstanceUIDFromXML(String xmlString) throws ConfigurationException
  {
    // parse XML
    RootElement rootElement = RootElement.parseXMLString(xmlString);

    // Reads a child element named sopInstanceUID and returns its body text. This is the shape
    // TomoSlabChangeToSend writes, not an attribute.
    ConfigurationElement sopElement = rootElement.getConfiguration("sopInstanceUID");
    if (sopElement != null)
    {
      return sopElement.getBodyText();
    }
    return null;
  }
}
