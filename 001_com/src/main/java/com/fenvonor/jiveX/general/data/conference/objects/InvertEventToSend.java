package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;

/**
 * An information packet about if the greyscale range of the displayed image should be inverted in a conference.
 */
public class InvertEventToSend extends ObjectToSend implements PresentationStateKeys
{
	/* ****************************************************
	 * Class attributes
	 * *************************************************** */
	private boolean isInverted = false;

	/** The root element tag used for the XML representation of this object. */
	private static final String INVERT_EVENT_TO_SEND = "InvertEventToSend";
	
	/** The key of the version attribute for the XML representation of this object. */
	private static final String INVERT_EVENT_TO_SEND_XML_VERSION = "InvertEventToSendXmlVersion";
	
	/** The version number used for the XML representation of this object. */
	private static final String XML_VERSION = new VisusVersionString("5.5.0", ".").toString();

	/**
	 * Public constructor of the class.
	 * 
	 * @param sopInstanceUID The sopInstanceUid of the currently shown image.
	 * @param isInverted Boolean whether the displayed image will be inverted.
	 */
	public InvertEventToSend(String sopInstanceUID, boolean isInverted)
	{
		super(sopInstanceUID);
		this.isInverted = isInverted;
	}

	/**
	 * Method to convert the object into a String representation.
	 * 
	 * @return The String representation of this object.
	 */
	public String toXML()
	{
		// Everything is stored as attributes on a single element, with UTF-8 encoding.
		ConfigurationElement invertEventToSend = new ConfigurationElement(INVERT_EVENT_TO_SEND);
		invertEventToSend.setCharacterEncoding("UTF-8");
		// The version attribute is written, but fromXML does not read it.
		invertEventToSend.addAttribute(INVERT_EVENT_TO_SEND_XML_VERSION, XML_VERSION);
		invertEventToSend.addAttribute("sopInstanceUID", this.getSopInstanceUID());
		invertEventToSend.addAttribute("inverted", this.isInverted());
		return RootElement.getXMLString(invertEventToSend, true);
	}

	/**
	 * Method to return the event for inverting the image from a given String.
	 * 
	 * @param xmlStringWithInvertEvent The String containing information about the invert event.
	 * @return The event for inverting the image.
	 * @throws ConfigurationException If there was a problem during convertion.
	 */
	public static InvertEventToSend fromXML(String xmlStringWithInvertEvent) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlStringWithInvertEvent);
		// A missing sopInstanceUID becomes "", while the inverted flag is read with no default.
		String sopInstanceUID = rootElement.getAttributeAsString("sopInstanceUID", "");
		boolean isInverted = rootElement.getBooleanValue("inverted");

		return new InvertEventToSend(sopInstanceUID, isInverted);
	}

	/**
	 * Get the boolean if the image is inverted or not.
	 * 
	 * @return True if the image is inverted, false if not.
	 */
	public boolean isInverted()
	{
		return this.isInverted;
	}
}
