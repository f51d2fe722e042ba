/*
 * Wizard panel that gathers the mail notification settings for the server: recipient addresses,
 * sender address, SMTP host and the fatal and general error flags. All of these are held in one
 * EmailConfigModel, which the EmailConfigView edits. initGlobalVariables fills the model. When the
 * copy-previous flag is set, it first reads the previous installation's cfg folder, then takes
 * installer properties for any value still missing. It runs in the constructor and again each time
 * the panel is activated. isOk validates the model, copies it into a ServerEmailConfigurationImpl
 * for the application's cfg folder and writes it, logging rather than reporting any write failure.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.components.email.EmailConfigMessage;
import com.fenvonor.jiveX.installer.components.email.EmailConfigModel;
import com.fenvonor.jiveX.installer.components.email.EmailConfigView;
import com.fenvonor.jiveX.installer.components.email.ServerEmailConfigurationImpl;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

 /**
 * Swing panel that allows setting the admin email address.
 */
public class EmailConfiguration extends VisusWizardPanel {
    private String jExpressLabelText;
    private String panelDescription;

    /**
     * Shared between the view and the validation and saving code; the constructor calls
     * initGlobalVariables, which fills it before the view is created on it.
     */
    EmailConfigModel emailConfigModel = new EmailConfigModel("","","",true,false);
    
    JTextArea textAreaDescription;
 
    /**
     * Created lazily on the first successful validation in isOk and reused by later calls, so
     * repeated Next clicks write through the same object.
     */
    ServerEmailConfigurationImpl serverEmailConfiguration = null;
    
    private ResourceInterface resourceInterface;

    public static final String PANEL_NAME = "EmailConfiguration";

    public EmailConfiguration(PropertyList props, Log logger) throws Exception {
        super(props, logger);

        // Must run before the EmailConfigView is constructed, so the view is built over a model
        // that already holds the loaded settings.
        initGlobalVariables();
        
		// Sets jExpressLabelText and panelDescription, which the title and the description area
		// below read, so it must come first.
		initializeTexts();
		setPanelTitle(jExpressLabelText);
		
		JPanel panelEmail = new EmailConfigView(emailConfigModel);

		textAreaDescription = new JTextArea(panelDescription);
		
        textAreaDescription.setEditable(false);
        // Matching the panel's colours and font makes the read-only, word-wrapped text area look
        // like a multi-line label.
        textAreaDescription.setBackground(getBackground());
        textAreaDescription.setForeground(getForeground());
        textAreaDescription.setFont(getFont());
        
        textAreaDescription.setLineWrap(true);
        textAreaDescription.setWrapStyleWord(true);
        
		panelEmail.setBorder(new EmptyBorder(5,0,0,0));
				
		JPanel centerPanel = new JPanel(new BorderLayout());
		
		centerPanel.add("North", textAreaDescription);
		centerPanel.add("Center", panelEmail);
		
        add("Center", centerPanel);
        // The empty side panels act as margins around the centre content.
        add("West", new JPanel());
        add("East", new JPanel());
    }

    /**
     * This text is not displayed but only serves as the panel's name.
     */
    public String getName() {
        return PANEL_NAME;
    }

    /**
     * To continue, the user must have entered valid email addresses,
     * a valid from address and a valid SMTP host.
     */
    public boolean isOk() {
        
    	// The checks run in a fixed order (recipients, sender, SMTP host); the first failure shows
    	// its own message and returns false before anything is saved.
    	if(!emailConfigModel.hasValidEmailAddresses()) {
    		EmailConfigMessage.showWrongEmailMessage(this, emailConfigModel.getInvalidEmailAddress());
    		return false;
    	}
    	
    	if(!emailConfigModel.hasValidFromAddress()) {
    		EmailConfigMessage.showWrongFromMessage(this, emailConfigModel.getFromAddress());
    		return false;
    	}

    	if(!emailConfigModel.hasValidSMTPAddress()) {
    		EmailConfigMessage.showWrongSMTPMessage(this, emailConfigModel.getSmtpHost());
    		return false;
    	}
    	
    	
    	
    	try {
    	if(serverEmailConfiguration == null) {
	        // The concatenation adds no separator, so getApplicationDirectory must already end
	        // with one for the path to point inside it.
	        String configFolder = getApplicationDirectory() + "cfg";
	    	serverEmailConfiguration = new ServerEmailConfigurationImpl(configFolder);
    	}
    	
    	String[] emailAddresses = emailConfigModel.getEmailAddresses();

    	serverEmailConfiguration.setToAddresses(emailAddresses);
    	
    	serverEmailConfiguration.setFromAddress(emailConfigModel.getFromAddress());
    	serverEmailConfiguration.setSMTPHost(emailConfigModel.getSmtpHost());
    	
    	serverEmailConfiguration.setMailFatalErrors(emailConfigModel.isMailFatalErrors());
    	serverEmailConfiguration.setMailGeneralErrors(emailConfigModel.isMailGeneralErrors());
    	
        // Mailing is switched on only when sender, host and the first recipient are all set; for
        // example, addresses {"", "b@x"} leave it off because only element 0 is tested.
        if (
        	isDefined(emailConfigModel.getFromAddress())
            && isDefined(emailConfigModel.getSmtpHost())
        	&& (emailAddresses != null)
        	&& (emailAddresses[0]!= null)
        	&& (emailAddresses[0].length() > 0)
        	) {
            serverEmailConfiguration.setMailingEnabled();
        }
    	
    	// Called after every setter so the file receives the complete set of values.
    	serverEmailConfiguration.writeSettings();
    	
    	} catch (Exception e) {
    		// A save failure is only logged; isOk still returns true and the wizard is not held
    		// back.
    		error("Error while saving email configuration to files: "+e);
    	}
    	
        return true;
    }

    /**
     * Builds the application label from packageName and packageVersion (or their defaults) and
     * substitutes it for ${application} in the localized description.
     */
    private void initializeTexts() {
    	Properties props = getPropertyList();
    	
     	String package_name = props.getProperty("packageName", "JiveX");
  	String package_version = props.getProperty("packageVersion", "3.0");
   	String application =  package_name + " " + package_version; // e.g. "JiveX 3.0"
    	
    	// The bundle path is resolved relative to this class.
    	resourceInterface = new ResourceBundleResourceImpl(this.getClass(), "./resources/LanguageResources");

   		jExpressLabelText = resourceInterface.getResourceString("emailConfigPanelTitle");
   		panelDescription = StringTool.replaceString(resourceInterface.getResourceString("emailConfigPanelDescription"), "${application}", application);
    }
    
    /**
     * Precedence per value is previous configuration first, then installer properties, with the
     * flags overridden only when their property key exists. For example, an old config with a host
     * but no recipients keeps that host and takes recipients from ADMIN_EMAIL. The model is
     * refilled from these sources on every call, not from values last written by isOk.
     */
    void initGlobalVariables() {
    	
        String smtpHostString = null;
        String[] emailAddressStrings = null;
        String fromAddressString = null;
		boolean mailGeneral = false;
		boolean mailFatal = true;
		
    	try {
            if (getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviouscfg", false)) {
            	String oldCfgPath = niceNativePath(getPropertyList().getProperty("com.fenvonor.install.previouscfgdir"), false);
            	
	        	// On Windows the previous cfg path is converted to Windows form before it is
	        	// opened.
	        	if (isWindows()){
	        		oldCfgPath = makeWindowsPath(oldCfgPath, false);
	        	}
            	
	        	ServerEmailConfigurationImpl previousConfig = new ServerEmailConfigurationImpl(oldCfgPath);

	        	smtpHostString = previousConfig.getSMTPHost();
	        	emailAddressStrings = previousConfig.getToAddresses();
	        	fromAddressString = previousConfig.getFromAddress();
	    		mailGeneral = previousConfig.isMailGeneralErrors();
	    		mailFatal = previousConfig.isMailFatalErrors();
            }
    	} catch (Exception e) {
    		// Values read before a failure stay set; only the missing ones fall back to the
    		// properties below.
    		error("Error reading old email configuration from files. "+e);
    	}
        
        if (!isDefined(smtpHostString)) {
            smtpHostString = getPropertyList().getProperty("SMPT_HOST", "");
        }
        
        // ADMIN_EMAIL is split on the first delimiter kind found past index 0, checked as comma,
        // then semicolon, then pipe. For example, "a@x;b@y" gives {"a@x", "b@y"}, while
        // "a@x,b@y;c@z" splits on commas only. Otherwise, including an empty property, it becomes
        // a one-element array.
        if ((emailAddressStrings == null) || (emailAddressStrings.length == 0) || (!isDefined(emailAddressStrings[0]))) {
        	String emailAddFromProp = getPropertyList().getProperty("ADMIN_EMAIL", "");

        	if (emailAddFromProp.indexOf(',') > 0) {
        		emailAddressStrings = StringTool.createStringArray(emailAddFromProp, ",");
        	} else if (emailAddFromProp.indexOf(';') > 0) {
        		emailAddressStrings = StringTool.createStringArray(emailAddFromProp, ";");
        	} else if (emailAddFromProp.indexOf('|') > 0) {
        		emailAddressStrings = StringTool.createStringArray(emailAddFromProp, "|");
        	} else {
        		emailAddressStrings = new String[] {emailAddFromProp};
        	}
        }
        
        if (!isDefined(fromAddressString)) {
        	fromAddressString = getPropertyList().getProperty("FROM_EMAIL", "");
        }
        
        // Testing the key first means an absent property keeps the value from the previous
        // configuration, or the default true, instead of forcing a fallback.
        if (getPropertyList().getPropertyList().containsKey("MAIL_FATAL_ERRORS")) {
        	mailFatal = getPropertyList().getBooleanProperty("MAIL_FATAL_ERRORS", mailFatal);
        }
        
        if (getPropertyList().getPropertyList().containsKey("MAIL_GENERAL_ERRORS")) {
        	mailGeneral = getPropertyList().getBooleanProperty("MAIL_GENERAL_ERRORS", mailGeneral);
        }
        
        emailConfigModel.setEmailAddresses(emailAddressStrings);
        emailConfigModel.setSmtpHost(smtpHostString);
        emailConfigModel.setFromAddress(fromAddressString);
        emailConfigModel.setMailFatalErrors(mailFatal);
        emailConfigModel.setMailGeneralErrors(mailGeneral);
    }

    /**
     * Reloads the email settings when the panel becomes active.
     */
    public void setActive(boolean activate) {
        // Deactivation does nothing; reloading happens only when the panel is shown.
        if (activate) {
            try {
            	initGlobalVariables();

                debug("EmailConfig.setActive-true");
            } catch (Exception ex) {
                debug("exception while displaying installation options");
                error(ex);
            } finally {
                endErrorLog();
                endDebugLog();
            }
        }
    }

}
