/*
 * Serialises a displayed area, the SOP instance UID and an optional hanging protocol XML into one
 * DisplayedAreaToSend string, and parses the corner points and the hanging protocol value back.
 * The displayed area XML comes from PresentationStateWriter and is parsed again so that it nests
 * as a child. The hanging protocol string is parsed and appended last only when it is not null.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateWriter;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.awt.geom.Point2D;
import java.util.List;

public class DisplayAreaToSend extends ObjectToSend implements PresentationStateKeys
{
	/** The element name part that marks the hanging protocol in the XML representation. */
	private static final String HANGING_PROTOCOL_CONFIGURATION_VALUE = "HangingProtocolConfigurationValue";

	/** The root element tag used for the XML representation of this object. */
	private static final String DISPLAYED_AREA_TO_SEND = "DisplayedAreaToSend";

	/* ****************************************************
	 * Class attributes
	 * *************************************************** */
	private DisplayAreaState displayedArea;
	
	/**
	 * Kept as raw XML and parsed only during conversion, so malformed text fails in
	 * convertDisplayAreToSendToString rather than at construction.
	 */
	private String xmlHangingProtocol;

	/**
	 * Public constructor of the class.
	 * 
	 * @param displayedArea The displayed area to send.
	 * @param sopInstanceUID The sopInstanceUid of the currently shown image
	 * @param hp The hanging protocol as XML String, may be null
	 */
	public DisplayAreaToSend(DisplayAreaState displayedArea, String sopInstanceUID, String hp)
	{
		super(sopInstanceUID);
		this.displayedArea = displayedArea;
		this.xmlHangingProtocol=hp;
	}

	/**
	 * Method to return the displayed area from the object.
	 * 
	 * @return The rectangular displayed area.
	 */
	public DisplayAreaState getDisplayedArea()
	{
		return this.displayedArea;
	}

	public void setDisplayedArea(DisplayAreaState displayedArea)
	{
		this.displayedArea = displayedArea;
	}

	public String convertDisplayAreToSendToString() throws ConfigurationException
	{
		ConfigurationElement displayedAreaToSend = new ConfigurationElement(DISPLAYED_AREA_TO_SEND);
		
		RootElement parsedDisplayedArea = RootElement.parseXMLString(PresentationStateWriter.displayedAreaXml(this.displayedArea, -1));
		displayedAreaToSend.addChild(parsedDisplayedArea);

		ConfigurationElement sopInstUIDElement = new ConfigurationElement("sopInstanceUID");
		sopInstUIDElement.setBody(this.getSopInstanceUID());
		displayedAreaToSend.addChild(sopInstUIDElement);
		
		if(xmlHangingProtocol != null)
		{
			RootElement parsedHangingProtocolElement =
					RootElement.parseXMLString(xmlHangingProtocol);
			displayedAreaToSend.addChild(parsedHangingProtocolElement);
		}
		
		return RootElement.getXMLString(displayedAreaToSend, true);
	}

	public static Point2D.Double[] getDisplayedAreaFromXML(String xmlStringWithDisplayedArea) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlStringWithDisplayedArea);
		
		List<?> allChilds = rootElement.getAllChildren();
		
		double tx = 0;
		double ty = 0;
		double bx = 0;
		double by = 0;
		// Only direct children of the root are examined. If several DisplayedArea elements exist,
		// the last one wins; if none exists, both points are (0,0).
		for(int i = 0; i < allChilds.size(); i++)
		{
			ConfigurationElement child = (ConfigurationElement)allChilds.get(i);
			if("DisplayedArea".equals(child.getName()))
			{
				// Each missing coordinate falls back to 0.0 on its own. For example, tx=10 and
				// ty=20 with no bx or by gives the points (10,20) and (0,0).
				tx = child.getDoubleValue("tx", 0.0);
				ty = child.getDoubleValue("ty", 0.0);
				bx = child.getDoubleValue("bx", 0.0);
				by = child.getDoubleValue("by", 0.0);
			}			
		}
		
		Point2D.Double p_tl = new Point2D.Double(tx, ty);
		Point2D.Double p_br = new Point2D.Double(bx, by);
		
		// The array always has two entries: first (tx,ty), then (bx,by).
		return new Point2D.Double[] {p_tl, p_br};
	}
	
	
	public static ConfigurationElement getHangingProtocolFromXML(String xmlStringWithHangingProtocol) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlStringWithHangingProtocol);
		
		// This searches the children of getRoot() and takes any child whose name contains the
		// HangingProtocolConfigurationValue text. The last match wins, and the result is null when
		// nothing matches.
		ConfigurationElement hpRootElement = rootElement.getRoot();
		ConfigurationElement hpConfigurationValue = null;
		
		for(int i = 0; i < hpRootElement.getAllChildren().size(); i++)
		{
			ConfigurationElement child = (ConfigurationElement) hpRootElement.getAllChildren().elementAt(i);
			if(child.getName().contains(HANGING_PROTOCOL_CONFIGURATION_VALUE))
				hpConfigurationValue = child;
		}
		return hpConfigurationValue;
	}
}
