/*
 * Packs an image's displayed area, and optionally a hanging protocol configuration already in XML
 * form, for sending, and reads both back. Serializing nests the displayed-area XML, a
 * sopInstanceUID element and, if present, the parsed hanging protocol under a DisplayedAreaToSend
 * root. The static readers each parse the full message again: one returns the area's two points,
 * the other the hanging protocol element.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.util.PresentationStateToXML;
import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.awt.geom.Point2D;
import java.util.Vector;

public class DisplayAreaToSend extends ObjectToSend implements XMLPresentationStateConstants
{
    private static final String HANGING_PROTOCOL_CONFIGURATION_VALUE = "HangingProtocolConfigurationValue";

    private static final String DISPLAYED_AREA_TO_SEND               = "DisplayedAreaToSend";

    private DisplayAreaState    displayedArea;
    /**
     * Raw XML of the hanging protocol; null means none is appended.
     */
    private String              xmlHangingProtocol;

    public DisplayAreaToSend(DisplayAreaState displayedArea, String sopInstanceUID, String xmlHangingProtocolConf)
    {
        super(sopInstanceUID);
        this.displayedArea = displayedArea;
        xmlHangingProtocol = xmlHangingProtocolConf;
    }

    public DisplayAreaState getDisplayedArea()
    {
        return displayedArea;
    }

    public void setDisplayedArea(DisplayAreaState displayedArea)
    {
        this.displayedArea = displayedArea;
    }

    public String convertDisplayAreToSendToString() throws ConfigurationException
    {
        ConfigurationElement root = new ConfigurationElement(DISPLAYED_AREA_TO_SEND);
        String xmlDisplayedArea = PresentationStateToXML.createDisplayedArea(displayedArea);
        ConfigurationElement displayedAreaChild = RootElement.parseXMLString(xmlDisplayedArea);
        root.addChild(displayedAreaChild);

        ConfigurationElement sop = new ConfigurationElement("sopInstanceUID");
        sop.setBody(getSopInstanceUID());
        root.addChild(sop);

        // append the hanging protocol, if one was given
        if (xmlHangingProtocol != null)
        {
            // The protocol string must be well-formed XML of its own, since it is parsed and
            // attached as an element; its root becomes a direct child of the message root.
            ConfigurationElement hp = RootElement.parseXMLString(xmlHangingProtocol);
            root.addChild(hp);
        }

        return RootElement.getXMLString(root, true);
    }

    public static Point2D.Double[] getDisplayedAreaFromXML(String xmlDisplayArea) throws ConfigurationException
    {
        double tx = 0.0;
        double ty = 0.0;
        double bx = 0.0;
        double by = 0.0;

        ConfigurationElement root = RootElement.parseXMLString(xmlDisplayArea);
        Vector<ConfigurationElement> childs = root.getAllChildren();
        // If several DisplayedArea children exist, the last one wins. Missing attributes and a
        // missing element both leave 0.0, so an absent area reads as two points at the origin.
        for (ConfigurationElement child: childs)
        {
            if ("DisplayedArea".equals(child.getName()))
            {
                tx = child.getDoubleValue("tx", 0.0);
                ty = child.getDoubleValue("ty", 0.0);
                bx = child.getDoubleValue("bx", 0.0);
                by = child.getDoubleValue("by", 0.0);
            }
        }
        // The first point holds tx and ty, the second bx and by; for tx=10, ty=20, bx=110, by=220
        // the result is {(10,20), (110,220)}.
        return new Point2D.Double[] { new Point2D.Double(tx, ty), new Point2D.Double(bx, by) };
    }

    public static ConfigurationElement getHangingProtocolFromXML(String xmlDisplayArea) throws ConfigurationException
    {
        ConfigurationElement hangingProtocol = null;

        ConfigurationElement xmlAsConfigurationElement = RootElement.parseXMLString(xmlDisplayArea);
        ConfigurationElement root = xmlAsConfigurationElement.getRoot();

        for (int i = 0; i < root.getAllChildren().size(); i++)
        {
            ConfigurationElement tempChild = root.getAllChildren().elementAt(i);

            // Matching uses contains, so any child name holding the constant text counts; when
            // several match the last is returned, and null when none does.
            if (tempChild.getName().contains(HANGING_PROTOCOL_CONFIGURATION_VALUE))
            {
                hangingProtocol = tempChild;
            }
        }

        return hangingProtocol;
    }

}
