/*
 * Sends whether an image is shown inverted. Unlike the other messages here, it keeps everything as
 * attributes of one root element: the SOP instance UID, the inverted flag and a format version.
 * fromXML rebuilds an event from the UID and the flag alone.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;

public class InvertEventToSend extends ObjectToSend implements XMLPresentationStateConstants
{
    private boolean                      isInverted                     = false;
    private static final String          INVERT_EVENT_TO_SEND           = "InvertEventToSend";
    private static final String          INVERT_EVENT_TO_SEND_XML_VERSION = "InvertEventToSendXmlVersion";
    /**
     * Format version written into every message; it is built once when the class loads.
     */
    private static final String          XML_VERSION                    = new VisusVersionString("5.5.0", ".").toString();

    public InvertEventToSend(String sopInstanceUID, boolean isInverted)
    {
        super(sopInstanceUID);
        this.isInverted = isInverted;
    }

    /**
     * @return String which contains all information from InvertEventToSend to
     *             send.
     */
    public String toXML()
    {
        ConfigurationElement root = new ConfigurationElement(INVERT_EVENT_TO_SEND);
        root.setCharacterEncoding("UTF-8");
        root.addAttribute(INVERT_EVENT_TO_SEND_XML_VERSION, XML_VERSION);

        // The UID is an attribute here, not a sopInstanceUID child element as in the other
        // messages, so only fromXML reads it back.
        root.addAttribute("sopInstanceUID", getSopInstanceUID());
        root.addAttribute("inverted", isInverted());

        return RootElement.getXMLString(root, true);
    }

    /**
     * Creates an InvertEventToSend object from the given xml representation.
     * 
     * @param xml xml representation.
     * @return InvertEventToSend object
     * @throws ConfigurationException
     */
    public static InvertEventToSend fromXML(String xml) throws ConfigurationException
    {
        ConfigurationElement root = RootElement.parseXMLString(xml);
        // A missing sopInstanceUID attribute yields an empty UID rather than an error. The
        // inverted flag is read without a default, and the version attribute is not checked.
        String sopInstanceUID = root.getAttributeAsString("sopInstanceUID", "");
        boolean inverted = root.getBooleanValue("inverted");

        InvertEventToSend window = new InvertEventToSend(sopInstanceUID, inverted);
        return window;
    }

    /**
     * @return isInverted
     */
    public boolean isInverted()
    {
        return isInverted;
    }
}
