/*
 * Wizard step that records the webstart folder inside the application directory as the Webstart
 * data home, then moves straight on to the next panel.
 */
package com.fenvonor.jiveX.installer.webstart;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;

/**
 * Sets the location of the Webstart data folder.
 */
public class JiveXRVWSConfig extends VisusWizardPanel {

    public JiveXRVWSConfig(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
    }
    
    /* (non-Javadoc)
     * @see com.valbeza.ui.WizardPanel#getName()
     */
    public String getName() {
        return "JiveXRVWSConfig";
    }

    
    /* (non-Javadoc)
     * @see com.valbeza.ui.WizardPanel#setActiveThreadBody()
     */
    public void setActiveThreadBody() throws Exception {
        setProperties();
        showNextPanel();
    }
    
    private void setProperties() throws Exception {
        // If the folder is missing, only an error is logged and the property stays unset. The copy
        // step reads this property as its source and falls back to an empty string.
        String wsDataDir = VisusWizardPanel.appendPath(getApplicationDirectory(), "webstart");
        if (folderExists(wsDataDir)) {
            getPropertyList().setProperty( 
                    "com.fenvonor.install.webstart.home",
                    wsDataDir
                    );                
        } else {
            error("RV-WS-DataFolder does not exist: " + wsDataDir);
            
        }
    }
}
