/*
 * Wizard panel that holds the wizard on Windows NT while a server service installation is still
 * detected, and is disabled on other systems. When reached going forward, it goes straight to the
 * next panel. When reached going backward, it returns to the previous panel. isOk asks
 * ServiceSupport whether the service is still installed, or treats it as installed when this is a
 * test panel. If so, it shows a localized message naming any running tools that may block removal
 * and returns false. Silent installs only log a warning and continue. A failed check shows an
 * error, and in silent mode the process exits with code 11.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class JiveXCSAssertServicesUninstalled extends VisusWizardPanel {

	//processes that may block the removal of the services
	private String[] blockingProcessNames = {"procexp", "procexp64", "mmc", "taskmgr"};
	
    /**
     * Created only by initGUI, which runs only on Windows NT.
     */
    private MultiLineLabel msgLabel; 
    /**
     * Created lazily on the first isOk call and reused afterwards.
     */
    ServiceSupport service_support;
    
    public JiveXCSAssertServicesUninstalled(PropertyList props, Log logger) {
        super(props, logger);
        
        if (isWindowsNT()) {
        	initGUI();
            } else {
            setEnabled(false);
            }        
    }

    public String getName()  {
        return "JiveXCSAssertServicesUninstalled";
    }
    
     private void initGUI() {
        ModelViewAccessInterface mva = getModelViewAccess();
        LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
        JLabel titleLabel = labelBagGF.createLabel("CSServicesUninstalled.Title");
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
        // Border widths 11, 11, 0, 11 pad the title on top and sides but not below.
        titleLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
        add(titleLabel, BorderLayout.NORTH);
        
        msgLabel = new MultiLineLabel();
        msgLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        add(msgLabel, BorderLayout.CENTER);
    }
    
    protected void setActive() throws Exception {
        if (movedBackwards()) {
               showPreviousPanel();
        } else {
             super.setActive();
        }       
    }

    protected void setActiveThreadBody() throws Exception{
    	showNextPanel();
    }

    public boolean isOk() {
    	
    	try {
            if (service_support == null)
            	service_support = new ServiceSupport(this);
            
            // Set for the duration of the check and reset to "false" in the finally block,
            // whatever its value was before.
            System.setProperty("suppressAWTEDTCheck","true");

            ModelViewAccessInterface mva = getModelViewAccess();

             // A test panel always takes the "still installed" path so the message can be shown
             // without a real service.
             if (service_support.isCSServiceInstalled() || isTestPanel())  { //service is still installed

                LabelModel labelModel = mva.getLabelBag().getOrCreateLabelModel("CSServicesUninstalled.Msg");
   
				String hintText = "";
				// This local shadows the field of the same name; it holds the comma-joined names
				// of running tools, or "".
				String blockingProcessNames = getBlockingProcessnames();

				// The blocking hint is added only when at least one listed process is running;
				// otherwise an empty string is passed as the message object.
				if (isDefined(blockingProcessNames)) {
					hintText = mva.getResourceString("CSServicesUninstalled.blockedhint") + blockingProcessNames; 
				}
				
				labelModel.setMessageObjects(new Object[] { hintText });
	
    	        // In silent mode the warning is logged and the install proceeds even though the
    	        // service is still present.
    	        if (this.isSilentInstall()) {
	    	        error("INSTALLER WARNING:" + labelModel.getText());
		            return true;
    	        }
    	        
		        debug(labelModel.getText());
	            
    	        msgLabel.setLabelModel(labelModel);

    	        return false;                   
            } else {

               // Clearing the label model removes any earlier message before the wizard moves on.
               msgLabel.setLabelModel(null);    //clear the message
               return true;
            }
        } catch (Exception ex) {

            File logDir = null;
            try {
                    // If the application directory cannot be found, logDir stays null and is
                    // passed as null to displayError.
                    logDir = new File(getApplicationDirectory(), "log");
                } catch(Exception e2) {
                    e2.printStackTrace();
                }

            displayError("service removed-check failed", ex, logDir);

            if (isSilentInstall()) {

            error("service removed-check failed in silent install mode - setup aborted");

            // Exit code 11 ends a silent install when the check itself fails.
            System.exit(11);
            }

            // The Next button is re-enabled so the user can retry the check.
            setNextButtonEnabled(true);

            return false;
        } finally {
        	System.setProperty("suppressAWTEDTCheck","false");
        }
    }

	/**
	 * Joins the names of the running listed processes with ", ", e.g. procexp and taskmgr running
	 * give "procexp, taskmgr"; none running gives "".
	 */
	private String getBlockingProcessnames() {
		
		String result = "";
		
		for (String processName:blockingProcessNames) {
			if (SystemProperties.isProcessRunning(processName)) {
				if (!result.equals("")) {
					result = result + ", ";
				}
				
				result = result + processName;
			}
		}
		
		return result;
	}
	
    /**
     * Standalone harness that shows this panel alone in a WizardPanelTestFrame with debug output
     * and a test property list.
     */
    public static void main(String args[]) {
        try {
            System.setProperty("debug", "true");
            PropertyList props = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "JiveXCSAssertServicesUninstalled");
            props.setProperty("PREVIOUS_INSTALLATION_VERSION", "1.0");

            Log log = WizardPanelTestFrame.createLog();
            WizardPanel jiveXCSAssertServicesUninstalled = new JiveXCSAssertServicesUninstalled(props, log);
            WizardPanel[] panels = new WizardPanel[] {
                jiveXCSAssertServicesUninstalled 
            };
            new WizardPanelTestFrame(panels);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
