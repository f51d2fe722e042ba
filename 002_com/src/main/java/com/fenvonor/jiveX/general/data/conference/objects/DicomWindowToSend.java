/*
 * Packs an image's window settings for sending as XML and recovers them on the receiving side. An
 * instance holds pixel status with the window, an optional VOI LUT name and an optional viewing
 * section index. convertDicomWindowToString writes the window element, then the LUT name and the
 * index as root attributes, then the sopInstanceUID child. Each static reader parses the whole
 * string again and picks out one part: the window, the VOI LUT looked up by name, or the section
 * index.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.util.PresentationStateToXML;
import com.fenvonor.dicomTk.model.util.PresentationStateXMLUtilities;
import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class DicomWindowToSend extends ObjectToSend implements XMLPresentationStateConstants
{
    private static final String DICOM_WINDOW_TO_SEND = "DicomWindowToSend";

    private static final String VIEWING_SECTION_INDEX = "ViewingSectionIndex";

    private DicomImagePixelStatus     dips;

    /**
     * -1 means no index was set; the attribute is then left out, and the reader returns -1 when it
     * is absent, so the sentinel survives a round trip.
     */
    private int                   viewingSectionIndex         = -1;

    /** name of the VOI LUT of an image state's frame, written as voilutIntegrated; null for none */
    private String                voiLutName                  = null;

    public DicomWindowToSend(DicomImagePixelStatus dips, String sopInstanceUID)
    {
        super(sopInstanceUID);
        this.dips = dips;
    }

    /**
     * The window of an image state's frame (the viewer core's image model): its window and the name
     * of its VOI LUT.
     */
    public DicomWindowToSend(ImageFrame frame, String sopInstanceUID)
    {
        super(sopInstanceUID);
        // A fresh pixel status is built and only its window is taken from the frame.
        this.dips = new DicomImagePixelStatus();
        this.dips.setDicomWindow(frame.getWindow());
        if (frame.getVoiLut() != null)
            this.voiLutName = frame.getVoiLut().description;
    }

    public String convertDicomWindowToString() throws ConfigurationException
    {
        ConfigurationElement root = new ConfigurationElement(DICOM_WINDOW_TO_SEND);
        String xmlWindow = PresentationStateToXML.createDicomWindow(dips);
        ConfigurationElement windowChild = RootElement.parseXMLString(xmlWindow);
        root.addChild(windowChild);

        // The LUT name integrated in the pixel status wins; the separately kept name is written
        // only when the pixel status has none. Either name is passed through the XML text
        // transform first.
        if (dips.getVOILUTIntegrated() != null)
            root.addAttribute("voilutIntegrated",
                    PresentationStateXMLUtilities.transformStringTextToXML(dips.getVOILUTIntegrated().lutName));
        else if (voiLutName != null)
            root.addAttribute("voilutIntegrated", PresentationStateXMLUtilities.transformStringTextToXML(voiLutName));

        if (viewingSectionIndex != -1)
            root.addAttribute(VIEWING_SECTION_INDEX, viewingSectionIndex);

        ConfigurationElement sop = new ConfigurationElement("sopInstanceUID");
        sop.setBody(getSopInstanceUID());
        root.addChild(sop);

        return RootElement.getXMLString(root, true);
    }

    public static DicomImagePixelStatus getDicomWindowFromXML(String window) throws ConfigurationException
    {
        ConfigurationElement root = RootElement.parseXMLString(window);
        ConfigurationElement windowChild = root.getChild("DicomWindow");
        // Width and center are read from the DicomWindow child but handed to DicomWindow in
        // center, width order; for width 400 and center 40 the window is built as (40, 400).
        double winwidth = windowChild.getDoubleValue("width");
        double wincenter = windowChild.getDoubleValue("center");
        DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
        dicomImagePixelStatus.setDicomWindow(new DicomWindow(wincenter, winwidth));
        return dicomImagePixelStatus;
    }

    public static VOILUTObject getVOILutFromXML(String dicomWindowString, DicomInformation dicomInformation)
            throws ConfigurationException
    {
        ConfigurationElement root = RootElement.parseXMLString(dicomWindowString);
        String vlutname = null;
        // Without the voilutIntegrated attribute no lookup happens and null is returned; otherwise
        // the name is resolved against the given image information.
        if (root.checkForAttribute("voilutIntegrated"))
            vlutname = root.getStringValue("voilutIntegrated");

        if (vlutname != null)
            return dicomInformation.getVOILUT(vlutname);

        return null;
    }

    public static int getViewingSectionIndexFromXML( String dicomWindowString)
    		throws ConfigurationException
    {
    	int viewingSectionIndexFromXML = -1;
        ConfigurationElement root = RootElement.parseXMLString(dicomWindowString);

        if (root.checkForAttribute(VIEWING_SECTION_INDEX))
        	viewingSectionIndexFromXML = root.getIntValue(VIEWING_SECTION_INDEX);

        return viewingSectionIndexFromXML;
    }

    public void setViewingSectionIndex( int vsi )
    {
    	viewingSectionIndex = vsi;
    }

}
