/*
 * Base for conference objects sent as XML. It holds the SOP instance UID shared by every subclass
 * and provides a helper that reads that UID back from an XML string.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public abstract class ObjectToSend 
{
	private String sopInstanceUID;

	public ObjectToSend(String sopInstanceUID)
	{
		this.sopInstanceUID = sopInstanceUID;
	}
	
	public final String getSopInstanceUID() {
		return sopInstanceUID;
	}

	public final void setSopInstanceUID(String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
	}
	
    /**
     * Returns the body text of the sopInstanceUID configuration under the parsed root, which is
     * the form TomoSlabChangeToSend writes. Returns null when there is none.
     */
    public static String getSOPInstanceUIDFromXML(String in) throws ConfigurationException
    {
        ConfigurationElement rootElement = RootElement.parseXMLString(in);
        ConfigurationElement element=rootElement.getConfiguration("sopInstanceUID");
        if (element!=null){
	        String s=element.getBodyText();
	        return s;
        }
        else return null;
        
    }
    
	
}
