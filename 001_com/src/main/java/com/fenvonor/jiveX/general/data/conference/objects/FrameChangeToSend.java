package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * Sends the frame number now shown for an image, together with its SOP instance UID.
 */
public class FrameChangeToSend extends ObjectToSend implements PresentationStateKeys
{
	/** The root element tag used for the XML representation of this object. */
	private static final String FRAME_CHANGE_TO_SEND = "FrameChangeToSend";

	/* ****************************************************
	 * Class attributes
	 * *************************************************** */
	private int newFrame;

	/**
	 * Public constructor of the class.
	 * 
	 * @param newFrame The new Frame Nr.
	 * @param sopInstanceUID The sopInstanceUid of the currently shown image
	 */
	public FrameChangeToSend(int newFrame, String sopInstanceUID)
	{
		super(sopInstanceUID);
		this.newFrame = newFrame;
	}

	/**
	 * Method to return the new frame from the object.
	 * 
	 * @return The new frame number.
	 */
	public int getNewFrame()
	{
		return this.newFrame;
	}

	public String convertFrameNumberToString() throws ConfigurationException
	{
		ConfigurationElement frameChangeToSend = new ConfigurationElement(FRAME_CHANGE_TO_SEND);
		
		// The frame number is an int, so it is inserted into the XML text without escaping.
		// Example: frame 3 gives <Frame frame="3"/>.
		RootElement parsedFrameNr =
			RootElement.parseXMLString("<Frame frame=\"" + this.newFrame + "\"/>");
		frameChangeToSend.addChild(parsedFrameNr);

		ConfigurationElement sopInstUIDElement = new ConfigurationElement("sopInstanceUID");
		sopInstUIDElement.setBody(this.getSopInstanceUID());
		frameChangeToSend.addChild(sopInstUIDElement);
		
		return RootElement.getXMLString(frameChangeToSend, true);
	}

	/**
	 * Reads the frame attribute of the Frame child written by convertFrameNumberToString.
	 */
	public static int getFrameNumberFromXML(String xmlStringWithDisplayedArea) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlStringWithDisplayedArea);
		
		return rootElement.getChild("Frame").getIntValue("frame");
	}

}
