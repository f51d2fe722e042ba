package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * Object for sending the tomo slab change over conference client.
 */
public class TomoSlabChangeToSend extends ObjectToSend implements XMLPresentationStateConstants
{
  /** the identifier for this object in XML */
  private static final String TOMO_SLAB_CHANGE_TO_SEND = "TomoSlabChangeToSend";

  /** the slab to send */
  private int newSlab;


  
  /**
   * Instantiates a new object containing the new tomo slab. Used for sending
   * the slab change over conference client.
   * 
   * @param newSlab the new slab
   * @param sopInstanceUID the referenced SOP instance UID
   */
  public TomoSlabChangeToSend(int newSlab, String sopInstanceUID)
  {
    // This UID is written as the body of the sopInstanceUID child and read back through
    // ObjectToSend.getSOPInstanceUIDFromXML.
    super(sopInstanceUID);
    this.newSlab = newSlab;
  }


  /**
   * @return the slab
   */
  public int getNewSlab()
  {
    return newSlab;
  }


  /**
   * Returns an XML string representing this object
   */
  public String convertSlabToString() throws ConfigurationException
  {
    // Resulting shape: a TomoSlabChangeToSend root holding a TomoSlab child and a sopInstanceUID
    // child.
    ConfigurationElement rootElement = new ConfigurationElement(TOMO_SLAB_CHANGE_TO_SEND);

    // parse XML string and add to root element
    String frame = "<TomoSlab slab=\"" + newSlab + "\"/>";
    // The fragment is built by concatenation and then parsed. newSlab is an int, so the text is
    // always well formed: slab 3 gives <TomoSlab slab="3"/>.
    ConfigurationElement windowChild = RootElement.parseXMLString(frame);
    rootElement.addChild(windowChild);

    // add reference sopInstanceUID
    ConfigurationElement sopElement = new ConfigurationElement("sopInstanceUID");
    sopElement.setBody(getSopInstanceUID());
    rootElement.addChild(sopElement);

    return RootElement.getXMLString(rootElement, true);
  }


  /**
   * Reads the slab from an XML string.
   * 
   * @throws ConfigurationException if some values are missing.
   */
  public static int getSlabFromXML(String xmlString) throws ConfigurationException
  {
    // parse XML
    ConfigurationElement rootElement = RootElement.parseXMLString(xmlString);

    // Only the TomoSlab child is read. The root name and the sopInstanceUID child are ignored
    // here.
    ConfigurationElement window = rootElement.getChild("TomoSlab");
    return window.getIntValue("slab");
  }

}
