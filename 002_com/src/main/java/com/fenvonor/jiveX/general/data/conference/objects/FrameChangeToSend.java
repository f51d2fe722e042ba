/*
 * Sends a frame change for an image: the new frame number is written as a Frame element next to a
 * sopInstanceUID element under a FrameChangeToSend root, and the static reader takes the number
 * back from that Frame element.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class FrameChangeToSend extends ObjectToSend implements XMLPresentationStateConstants
{
    private static final String FRAME_CHANGE_TO_SEND = "FrameChangeToSend";

    private int newFrame;

    public FrameChangeToSend(int newFrame, String sopInstanceUID)
    {
        super(sopInstanceUID);
        this.newFrame = newFrame;
    }

    public int getNewFrame()
    {
        return newFrame;
    }

    public String convertFrameNumberToString() throws ConfigurationException
    {
        ConfigurationElement root = new ConfigurationElement(FRAME_CHANGE_TO_SEND);
        // The element is built as text and then parsed, so frame 7 gives <Frame frame="7"/>;
        // getFrameNumberFromXML reads exactly this child and attribute.
        String frame = "<Frame frame=\"" + newFrame + "\"/>";

        ConfigurationElement windowChild = RootElement.parseXMLString(frame);
        root.addChild(windowChild);

        ConfigurationElement sop = new ConfigurationElement("sopInstanceUID");
        sop.setBody(getSopInstanceUID());
        root.addChild(sop);

        return RootElement.getXMLString(root, true);
    }

    public static int getFrameNumberFromXML(String frameString) throws ConfigurationException
    {
        ConfigurationElement root = RootElement.parseXMLString(frameString);
        ConfigurationElement window = root.getChild("Frame");
        return window.getIntValue("frame");
    }
}
