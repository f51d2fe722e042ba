/*
 * Wizard panel for Archiving installs that asks the main server over RMI for its JDBC URL and
 * stores it as the install's database string. Other install types skip straight to the next panel.
 * The work runs in setActiveThreadBody. A failure shows the reason in the text area and leaves
 * isOk false, and isOk then reopens the panel so the user can retry once the server is reachable.
 */
package com.fenvonor.jiveX.installer.server.db;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.jiveX.general.rmi.workstationprofile.user.WorkstationProfileUserRMI;
import com.fenvonor.tools.lang.ChainedException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class JiveXCSDBCheckRemoteDB extends VisusWizardPanel
{
	public static final String PANEL_NAME = "JiveXCSDBCheckRemoteDB";

	/**
	 * Created in initGUI and cleared at the start of every attempt, so only the latest failure
	 * reason is shown.
	 */
	InfoTextView componentTextArea = null;

	
	String panelTitleText = "";

	String accessFailedText = "";
	
    public JiveXCSDBCheckRemoteDB(final PropertyList properties, final Log errorLog)
    {
    	super(properties,errorLog);
    	initTexts();
    	initGUI();
    }

	public String getName()
    {
        return PANEL_NAME;
    }
    
    
    void initGUI()
    {
    	setPanelTitle(panelTitleText);
    	
		componentTextArea = new InfoTextView("");
		componentTextArea.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
    	
		JScrollPane scrollPane = new JScrollPane(componentTextArea,
		  			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		  			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
    	this.add(scrollPane, BorderLayout.CENTER);

    	
    }
	
    private void initTexts()
    {
    	panelTitleText = "Access to Server Database";
		accessFailedText = "Failed to acces Server Database. Please  ensure that the server is online.";


		LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
        Locale locale = localeSelector.getSelectedLocale();

    	if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) 
    	{
    		panelTitleText = "Zugriff auf Serverdatenbank";
    		accessFailedText = "Der Zugriff auf die Serverdatenbank ist leider fehlgeschlagen. Bitte stellen Sie sicher, daß Sie sich mit dem richtigen Server verbinden und dieser 'online' ist.";
    	}
    }

	/**
	 * Backward navigation skips this panel, and only Archiving installs run the remote lookup; all
	 * others pass through with isOk still at its initial true.
	 */
	protected void setActive() throws Exception {

		if (movedBackwards()) {
			showPreviousPanel();
		} else if ("Archiving".equalsIgnoreCase(getInstallType())) {
			super.setActive();
		} else {
			showNextPanel();
		}
	}
	
    
    protected void setActiveThreadBody() throws Exception
      {
		componentTextArea.setText("");
    
    	try
    	{
    		// isOk is cleared first so any exception below leaves it false; showNextPanel is
    		// reached only after the property has been written.
    		isOk = false;
    		updateDBURL();
    		isOk = true;
    		showNextPanel();
    	}
    	catch (Throwable t)
    	{
    		// ThreadDeath is rethrown so that stopping the worker thread is not reported as a
    		// database access failure.
    		if (t instanceof ThreadDeath) throw (ThreadDeath) t;
    		
    		componentTextArea.setText(accessFailedText + " Reason:" + t);
    		error(":" + t, t);
    	}
    }

    private boolean isOk = true;
	public boolean isOk() {
		// Interactive installs get the panel reactivated to run the lookup again; silent installs
		// just receive false.
		if (!isOk && !isSilentInstall()) setActive(true);
		return isOk;
	}

	
	
	/**
	 * Cached RMI client and the host it was created for, kept across retries by updateDBURL.
	 */
	private WorkstationProfileInterface remoteWorkstationProfile = null;
	private String remoteWorkstationProfileHost = null;
	
	/**
	 * Reads the JDBC URL from the remote server and stores it, with "localhost"
	 * replaced by the server host, in the database string property.
	 */
	private void updateDBURL() throws Exception
	{
		String remoteServerIP;
		try 
        {
			// A missing server host property is rethrown as a ChainedException that keeps the
			// original cause.
			remoteServerIP = getProperty("com.fenvonor.jivex.server.host");	
		} catch (Exception e) {
			throw new ChainedException("Error while setting up archiving station: useRemoteServer was true, but the property remoteServerIP was not found! " + e, e);
		}
		
		// The RMI client is reused on retries and created again when the server host property
		// has changed.
		if (remoteWorkstationProfile == null
			|| (remoteServerIP == null ? remoteWorkstationProfileHost != null : !remoteServerIP.equals(remoteWorkstationProfileHost)))
		{
			remoteWorkstationProfile = new WorkstationProfileUserRMI(remoteServerIP); 
			remoteWorkstationProfileHost = remoteServerIP;
		}

		String remoteJDBC_URL = null;
		try 
        {
			remoteJDBC_URL = JDBC_URL_RMIRead(remoteServerIP);
		} catch (Exception e) {
			throw new ChainedException("Error while setting up archiving station: useRemoteServer was true, but the remoteJDBC_URL could not be received from the remote server! " + e, e);
		}
		remoteJDBC_URL = StringTool.replaceString(remoteJDBC_URL,"localhost", remoteServerIP);
		debug("remoteJDBC_URL=" + remoteJDBC_URL);

		setProperty("com.fenvonor.install.database.string", remoteJDBC_URL);
	}



	/**
	 * Looks up the profile handle for the given host under the name Installer and reads its
	 * KEY_CS_JDBC_URL entry; a value that is not a String fails the cast, and updateDBURL wraps
	 * that like any other read error.
	 */
	private String JDBC_URL_RMIRead(String workstationIP) throws Exception
	{
		WorkstationProfileHandle workstationProfileHandle = remoteWorkstationProfile.getWorkStationProfileHandle(workstationIP, "Installer");

		String JDBC_URL = (String)remoteWorkstationProfile.getProfileObject(workstationProfileHandle, "KEY_CS_JDBC_URL");
		return JDBC_URL;
	}
	
}
