/*
 * Carries a change to a new slab number together with the SOP instance UID it applies to. It
 * writes this as XML with a TomoSlab child holding the slab and a sopInstanceUID child holding the
 * UID as body text. No method here rebuilds the whole object: readers take the slab from
 * getSlabFromXML and the UID from ObjectToSend.getSOPInstanceUIDFromXML.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class TomoSlabChangeToSend extends ObjectToSend implements PresentationStateKeys {

    
    private static final String TOMO_SLAB_CHANGE_TO_SEND = "TomoSlabChangeToSend";

    /**
     * the new slab number 
     */
    private int newSlab;

    public TomoSlabChangeToSend(int newSlab, String sopInstanceUID) {
        super(sopInstanceUID);
        this.newSlab = newSlab;
    }
    
    public int getNewSlab() {
        return this.newSlab;
    }
    
    //=========================================================================
    //
    //    CONVERT TOMO SLAB CHANGE TO SEND
    //
	//=========================================================================
    
    public String convertSlabToString() throws ConfigurationException {
        
        ConfigurationElement element = new ConfigurationElement(TOMO_SLAB_CHANGE_TO_SEND);
        
        // The child is built by parsing a literal. Because newSlab is an int, the text is always
        // well formed; slab 7, for example, gives <TomoSlab slab="7"/>. This parse is why the
        // method declares ConfigurationException.
        ConfigurationElement tomoSlab = RootElement.parseXMLString("<TomoSlab slab=\"" + this.newSlab + "\"/>");
        element.addChild(tomoSlab);
        
        ConfigurationElement sopUID = new ConfigurationElement("sopInstanceUID");
        sopUID.setBody(getSopInstanceUID());
        element.addChild(sopUID);
        
        return RootElement.getXMLString(element, true);
    }
    
    /**
     * Returns only the slab attribute of the TomoSlab child. The UID has to be read separately.
     */
    public static int getSlabFromXML(String xmlInput) throws ConfigurationException {
        ConfigurationElement confElement = RootElement.parseXMLString(xmlInput); 
        return confElement.getChild("TomoSlab").getIntValue("slab");
    }
}
