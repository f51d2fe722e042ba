/*
 * Packages the window settings of an ImageFrame, the description of its VOI LUT if one is set, and
 * the image's SOP instance UID into a DicomWindowToSend XML string. Static helpers read the window
 * and the LUT back from such a string. Reading the window creates a new ImageFrame that holds only
 * a DicomWindow built from the width and center values. The LUT is looked up by its stored
 * description in a DicomImage that the caller supplies.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateWriter;
import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class DicomWindowToSend extends ObjectToSend implements PresentationStateKeys
{
	/** The root element tag used for the XML representation of this object. */
	private static final String DICOM_WINDOW_TO_SEND = "DicomWindowToSend";



	/* ****************************************************
	 * Class attributes
	 * *************************************************** */
	private ImageFrame dips;

	/**
	 * Public constructor of the class.
	 * 
	 * @param dips The image state holding the DicomWindow to send.
	 * @param sopInstanceUID The sopInstanceUid of the currently shown image
	 */
	public DicomWindowToSend(ImageFrame dips, String sopInstanceUID)
	{
		super(sopInstanceUID);
		this.dips = dips;
	}

	/**
	 * Method to convert object to a String representation.
	 * 
	 * @return The XML String representation of this object.
	 * @throws ConfigurationException If there is a problem during the conversion.
	 */
	public String convertDicomWindowToString() throws ConfigurationException
	{
		ConfigurationElement displayedAreaToSend = new ConfigurationElement(DICOM_WINDOW_TO_SEND);
		
		RootElement parsedDicomWindow = RootElement.parseXMLString(PresentationStateWriter.dicomWindowXml(this.dips, -1));
		
		try
		{
			displayedAreaToSend.addChild(parsedDicomWindow);
			// The LUT is recorded only as an escaped description attribute on the root.
			// getVOILutFromXML later looks it up by that description, so the receiving image must
			// contain a LUT with the same description.
			if(this.dips.getVoiLut() != null)
			{
				displayedAreaToSend.addAttribute("voilutIntegrated", XmlWriterUtil.xmlEscape(this.dips.getVoiLut().description));
			}
		}
		catch (ConfigurationException e)
		{
			throw returnException(e);
		}

		ConfigurationElement sopInstUIDElement = new ConfigurationElement("sopInstanceUID");
		sopInstUIDElement.setBody(this.getSopInstanceUID());
		displayedAreaToSend.addChild(sopInstUIDElement);
		
		return RootElement.getXMLString(displayedAreaToSend, true);
	}

	public static ImageFrame getDicomWindowFromXML(String xmlStringWithDisplayedArea) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlStringWithDisplayedArea);
		ConfigurationElement dicomWindowChild = rootElement.getChild("DicomWindow");
		// No default values are passed here, unlike the reads in DisplayAreaToSend. DicomWindow
		// takes center before width, the reverse of the order in which they are read.
		double windowWidth = dicomWindowChild.getDoubleValue("width");
		double windowCenter = dicomWindowChild.getDoubleValue("center");
		
		ImageFrame dipsToReturn = new ImageFrame();
		DicomWindow dicomWindowToReturn = new DicomWindow(windowCenter, windowWidth);
		dipsToReturn.setWindow(dicomWindowToReturn);
		
		return dipsToReturn;
	}
	
	public static VoiLut getVOILutFromXML(String xmlStringWithDisplayedArea, DicomImage img) throws ConfigurationException
	{
		RootElement rootElement = RootElement.parseXMLString(xmlStringWithDisplayedArea);
		
		String voilutName = null;
		
		// When the attribute is absent, which happens when the frame had no VOI LUT, voilutName
		// stays null. The method then returns null without consulting img.
		if(rootElement.checkForAttribute("voilutIntegrated"))
		{
			voilutName = rootElement.getStringValue("voilutIntegrated");
		}
		
		
		VoiLut toReturn;
		try
		{
			if(voilutName != null)
				toReturn = img.findVoiLut(voilutName);
			else toReturn = null;
		}
		catch (ConfigurationException e)
		{
			throw returnException(e);
		}
		

		return toReturn;
	}

	private static ConfigurationException returnException(final ConfigurationException e)
	{
		return e;
	}
}
