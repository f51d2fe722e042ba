/*
 * Installer wizard panel for a server install that is already present. It reads the previous
 * install's directory, image folder and offline folder from its cfg/server.xml, and its
 * installation type from the system preferences, and stores them in the shared property list. It
 * adds a keep-database checkbox whose selection and visibility follow whether an old version was
 * found and whether that version was an archiving station. Once super.isOk() accepts the panel, a
 * background thread stops the HTML service and removes the CS service, with retries and waits. The
 * old directory in oldInstallationFileRegister is re-derived by secureFindOldInstallDir before
 * each use.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.CheckForOldVersions;
import com.fenvonor.jiveX.installer.PackageNameHistory;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JiveXCSCheckForOldVersions extends CheckForOldVersions 
{
	/**
	 * 9900 ms. removeAndStopServicesBody waits half of this (4950 ms) after removing the CS
	 * service, then the full time if any service was stopped or removed, so up to 14850 ms in all.
	 */
	public static final long SERVICE_SHUTDOWN_WAIT_TIME = 9900;//9s + 900ms
	/**
	 * Set to "true" by removeCSService when the old install still had the CS service installed.
	 */
	public static final String PROP_PREVIOUS_INSTALL_HAD_SERVICE = "PROP_PREVIOUS_INSTALL_HAD_SERVICE";
	
	ServiceSupport service_support;
	
	String checkBoxKeepDatabaseText;
	JCheckBox checkBoxKeepDatabase;
	
	/**
	 * True when the old installation's recorded type was "Archiving"; the keep-database checkbox
	 * then stays hidden.
	 */
	boolean oldVersionWasArchivingStation;

	public JiveXCSCheckForOldVersions(PropertyList properties, Log errorLog) 
	{
		super( properties, errorLog );
		//hier den alten Imageordner einstellen
		try 
		{
			service_support = new ServiceSupport( this );
			
			// Concatenating with "" turns a null directory into the string "null", which
			// secureFindOldInstallDir later treats as undefined.
			String installedApplicationDir = niceNativePath( "" + installed_version_info.getInstalledApplicationDir() );
			String installedApplicationImageDir = getOldImageFolderConfig();
			String installedApplicationOfflineDir = getOldOfflineFolderConfig();
			String previous_install_dir_key = "com.fenvonor.install.previousinstalldir";				//$NON-NLS-1$
			
			String copy_license_key = "com.fenvonor.install.copypreviouslicense";	//$NON-NLS-1$
			String previous_image_dir_key = "com.fenvonor.install.previousimagedir";					//$NON-NLS-1$
			String previous_offline_dir_key = "com.fenvonor.install.previousofflinedir";					//$NON-NLS-1$

			getPropertyList().setProperty( previous_install_dir_key, installedApplicationDir );
			getPropertyList().setBooleanProperty( copy_license_key, false );
			// The image and offline folder keys are set only when the folder read from server.xml
			// exists on disk.
			if (folderExists(installedApplicationImageDir))
			{
				getPropertyList().setProperty( previous_image_dir_key, installedApplicationImageDir );
			}
			if (folderExists(installedApplicationOfflineDir))
			{
				getPropertyList().setProperty( previous_offline_dir_key, installedApplicationOfflineDir );
			}
		}
		catch (Exception e) 
		{
			error( e );
		}
		
		this.oldVersionWasArchivingStation = false;
		try
		{
			String package_name = "";
			String installType = "Complete";

			// The installation type is looked up only when an old version number is known;
			// otherwise the archiving flag stays false.
			String foundVersionString = installed_version_info.getInstalledVersionNumber();
			if ( isDefined( foundVersionString ) )
			{
				try {
					package_name = getPackageName();
				}
				catch( UndefinedPropertyException upe ) {
					error( "Unable to determine the setup package name: " + upe );	//$NON-NLS-1$
				}
				Prefs systemPrefs = getSystemPrefs();
				// If the package name could not be read, an empty name is passed on and the lookup
				// still runs.
				String fixedUninstallerPackageName = PackageNameHistory.getFixedUninstallerPackageName(package_name, logger);
				// The key has the form Software/Visus-TT/<fixed name>/<version>/InstallationType.
				// A missing entry yields null, which equalsIgnoreCase does not match with
				// "Archiving".
				installType = systemPrefs.get("Software/Visus-TT/"+fixedUninstallerPackageName+"/"+foundVersionString+"/InstallationType", null);
				
				oldVersionWasArchivingStation = "Archiving".equalsIgnoreCase(installType);
			}
			updateCheckbox();
		}
		catch( Exception e ) 
		{
			error( "Error while reading old installation type from registry: " + e );	//$NON-NLS-1$
		}
		// From here on updateCheckbox may show the checkbox.
		isConstructorRunning = false;
	}
	
	/**
	 * set isConstructorRunning to false, if Constructor is ready
	 */
	private boolean isConstructorRunning = true;

	@Override
	protected void setActiveThreadBody() throws Exception 
	{		
		// The uninstall button is taken out of its container and disabled before the base body
		// runs.
		disableUninstallButton();
		super.setActiveThreadBody();
		
		String foundVersionString = installed_version_info.getInstalledVersionNumber();
		if ( isDefined( foundVersionString ) )
		{
			secureFindOldInstallDir(); //evtl. Reparatur des letzten Pfades aus dem Constructor
			updateCheckbox();
			// When the database tables cannot be updated, the checkbox is hidden, and the
			// uninstall button is enabled only if the checkbox is unchecked.
			if (getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", false))
			{
				uninstallButton.setEnabled( !checkBoxKeepDatabase.isSelected() );
				checkBoxKeepDatabase.setVisible(false);
			}
		}		
	}
	
	/**
	 * Set only after removeAndStopServicesBody completes without an exception, so a retry or a
	 * later isOk redoes a failed attempt in full.
	 */
	private boolean servicesRemoved = false;

	private void disableUninstallButton() 
	{
		if ( uninstallButton != null )
		{
			Container parent = uninstallButton.getParent();
			if ( parent != null )
			{
				parent.remove( uninstallButton );
			}
			uninstallButton.setEnabled( false );
		}
	}
	
	@Override
	public boolean isOk() 
	{
		boolean isOk = super.isOk();
		if ( isOk )
		{
			// Service removal starts only when an old install directory is known and the services
			// have not yet been removed; the thread is handed to setCurrentAction.
			if (isDefined(oldInstallationFileRegister))
			{
				if ( !servicesRemoved ) 
				{
					Thread thread = new Thread( "StopServices" )
					{
						@Override
						public void run()
						{
							try 
							{
								logger.info( "started removeAndStopServices" ); //$NON-NLS-1$
								removeAndStopServices();
							}
							catch( ThreadDeath td )
							{
								throw td;
							}
							catch( Throwable e )
							{
								displayError( "removeAndStopServices failed:"+e, e, null ); //$NON-NLS-1$
							}
							finally
							{
								logger.info( "finished removeAndStopServices" ); //$NON-NLS-1$
							}
						}
					};
					thread.start();
					setCurrentAction(thread);
				}
			}
		}
			
		return isOk;
	}
	
	@Override
	protected void setButtonsEnabled(final boolean enabled)
	{
		super.setButtonsEnabled(enabled);
		if (checkBoxKeepDatabase != null)
		{
			// In a silent install the checkbox is changed on the calling thread; otherwise the
			// change is queued on the Swing event thread.
			if (isSilentInstall())
				checkBoxKeepDatabase.setEnabled(enabled);
			else
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run() 
					{
						checkBoxKeepDatabase.setEnabled(enabled);
					}});
		}
	}
	
	/**
	 * Returns the ImagesDirectory value of the DB element in the old install's cfg/server.xml.
	 * When that value cannot be read it falls back to the images folder in the old install
	 * directory. Returns "" when no old directory is known, the file is missing, or parsing fails.
	 */
	private String getOldImageFolderConfig()
	{
		String result = "";
		secureFindOldInstallDir(); //evtl. Reparatur des letzten Pfades aus dem Constructor
		if (!isDefined(oldInstallationFileRegister)) return result;
		String serverConfiguration = niceNativePath(oldInstallationFileRegister)+"cfg"+File.separator+"server.xml";
		if (fileExists(serverConfiguration) == false)
		{
			error("\"server.xml\" do not exist");
			return result;
		}
		File f = new File(serverConfiguration);
		try
		{
			RootElement rootConfig = new RootElement(f);
			ConfigurationElement ce = rootConfig.getChild("DB");
			String imageDir = niceNativePath(oldInstallationFileRegister)+ "images";
			try{ imageDir = ce.getStringValue("ImagesDirectory"); } catch (Exception e){ debug("failed to get ImagesDirectory from DB:"+e); debug(e);}
			debug("imageDir: "+imageDir);
			result = imageDir;
		}
		catch (Exception e) { error(e);}
		
		return result;
	}

	/**
	 * Returns the TempFolderRoot of ArchiveServices/JIVEX_A1, or else that of
	 * ImageReportServices/JIVEX_IR1, or else the offline folder in the old install directory.
	 * Returns "" when no old directory or server.xml is found, or when parsing fails.
	 */
	private String getOldOfflineFolderConfig()
	{
		String result = "";
		secureFindOldInstallDir(); //evtl. Reparatur des letzten Pfades aus dem Constructor
		if (!isDefined(oldInstallationFileRegister)) return result;
		String serverConfiguration = niceNativePath(oldInstallationFileRegister)+"cfg"+File.separator+"server.xml";
		if (fileExists(serverConfiguration) == false)
		{
			error("Both \"server.cfg\" and \"server.xml\" do not exist");
			return result;
		}
		File f = new File(serverConfiguration);
		try
		{
			String offlineDir = niceNativePath(oldInstallationFileRegister)+ "offline";
			RootElement rootConfig = new RootElement(f);
			ConfigurationElement ce = rootConfig.getChild("ArchiveServices");
			if (ce != null) ce = ce.getChild("JIVEX_A1");
			if (ce != null)
			{
				// The ImageReportServices fallback is tried only when JIVEX_A1 exists but its
				// TempFolderRoot cannot be read; a missing JIVEX_A1 keeps the default offline
				// folder.
				try { offlineDir = ce.getStringValue("TempFolderRoot"); } catch (Exception e){ 
					ce = rootConfig.getChild("ImageReportServices");
					if (ce != null) ce = ce.getChild("JIVEX_IR1");
					if (ce != null)
					{
						try { offlineDir = ce.getStringValue("TempFolderRoot"); } 
						catch (ConfigurationException ce1)
						{
							//könnte sein, weil ImageReportServices nicht installiert ist.
						}
						catch (Exception e1){
							logger.error(e1,e1);
						}
					}
				}
			}
			debug("offlineDir: "+offlineDir);
			result = offlineDir;
		}
		catch (Exception e) {logger.error(""+e,e); }
		
		return result;
	}
	
	//Display Texts
	@Override
	protected void initializeTexts()
	{
		super.initializeTexts();
		Properties props = getPropertyList();
		// packageName defaults to JiveX when unset and is inserted into both detection messages.
		String package_name = props.getProperty( "packageName", "JiveX" );		//$NON-NLS-1$//$NON-NLS-2$
		jExpressLabelText = "Detected Version";
		String hinweis = "\n\nIf you do not want to update this installation:"
			+ "\n * please quit this installer, "
			+ "\n * uninstall the software"
			+ "\n   (including the database service) and"
			+ "\n * rerun this installer for a new clean installation."
			+ "\n\nIf you choose not to update but to perform a new clean installation the data and configuration of the previous installation is NOT restored.";
		uninstallMsg="Setup has detected an older Version of "+package_name+" on this computer."+hinweis;
		reinstallMsg="Setup has detected an identical version of "+package_name+" on this computer."+hinweis;

		Locale locale = com.fenvonor.tools.util.resource.locale.LocaleSelector.getLocaleSelector().getSelectedLocale();
        
		// German texts replace the English ones only when the selected locale's language is
		// German; any other language keeps English.
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage()))
		{
			jExpressLabelText = "Installationshinweis";
			hinweis = "\n\nWenn Sie diese Installation nicht aktualisieren wollen:"
				+ "\n * beenden Sie dieses Programmm,"
				+ "\n * deinstallieren Sie die gefundene Programmversion"
				+ "\n    (inklusive Datenbank Dienst)"
				+ "\n * und f\u00FChren Sie eine  Neuinstallation durch."
				+ "\n\nAltdaten und die vorherige Konfiguration werden bei einer Neuinstallation NICHT \u00FCbernommen.";
			uninstallMsg = "Auf diesem System wurde eine fr\u00FChere Version von "+ package_name + " gefunden! "+hinweis;
			reinstallMsg="Auf diesem System wurde eine identische Version von "+package_name+" gefunden!"+hinweis;
		}
		checkBoxKeepDatabaseText = "Keep current Database (recommended)";
		if (locale.getLanguage().equals(new Locale("de","","").getLanguage()))
			checkBoxKeepDatabaseText = "Aktuelle Datenbank beibehalten (empfohlen)";
	}
	
	@Override
	protected void initGUI() throws Exception
	{
		super.initGUI();
		// Created checked; updateCheckbox then sets the selection to whether an old version was
		// found.
		checkBoxKeepDatabase = new JCheckBox(checkBoxKeepDatabaseText,true);
		checkBoxKeepDatabase.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Same rule as in setActiveThreadBody: with tableupdateimpossible set, unchecking
				// the box is what enables the uninstall button.
				if (getPropertyList().getBooleanProperty("com.fenvonor.jivex.server.tableupdateimpossible", false))
					uninstallButton.setEnabled( ! checkBoxKeepDatabase.isSelected() );
			}
		});
		JPanel p = new JPanel();
		CezanneBoxLayout layout = new CezanneBoxLayout(p, 0); 
		p.setLayout(layout);	
        // Add empty border around the panel
		p.setBorder(CezanneBorderFactory.createEmptyBorder(12, 12, 0, 12));
		p.add(checkBoxKeepDatabase);
		add("Center", p);	//$NON-NLS-1$
		updateCheckbox();
	}
	
	/**
	 * Selection follows whether an old version number is known. Visibility also needs the
	 * constructor to be finished and the old install not to be an archiving station. For example,
	 * old version found, type Complete, constructor done: the box is checked and visible.
	 */
	private void updateCheckbox() throws Exception
	{
		boolean foundOldVersion = isDefined(installed_version_info.getInstalledVersionNumber());
		boolean visible = isConstructorRunning ? false : !oldVersionWasArchivingStation && foundOldVersion;
		checkBoxKeepDatabase.setSelected(foundOldVersion);
		checkBoxKeepDatabase.setVisible(visible);
	}
	
	
	@Override
	protected void setGUIVisible() 
	{		
		super.setGUIVisible();
		// Visibility here depends only on the archiving flag and overrides the found-version
		// condition applied by updateCheckbox.
		checkBoxKeepDatabase.setVisible(!oldVersionWasArchivingStation);
	}
	
	//########### Service #############################
	protected void removeAndStopServices() throws Exception
	{
		getPropertyList().setBooleanProperty( "com.fenvonor.system.service.shutdown.wait", true );
		// Outside Windows NT only the CS service is stopped, with no retries and no waits.
		if ( ! isWindowsNT() )
		{
			debug( "removeServices not executed for this platform." );	//$NON-NLS-1$
			service_support.stopCSService();
		}
		else
		{
			boolean ok = false;
			// Up to two attempts whose failures are only logged; if both fail, a third call lets
			// its exception reach the caller. Because servicesRemoved stays false after a failure,
			// each attempt repeats every step.
			for ( int n = 0; n < 2 && !ok; n++ )
			{
				try
				{
					removeAndStopServicesBody();
					ok = true;
				}
				catch( Exception e ) 
				{
					debug( "removeAndStopServices failed#"+n+":"+e );	//$NON-NLS-1$	//$NON-NLS-2$
				}
			}
			if (!ok) removeAndStopServicesBody();
		}
	}
	
	private void removeAndStopServicesBody() throws Exception
	{
		if (!servicesRemoved)
		{
			Exception caughtException = null;
			boolean csServiceRemoved = false;
			boolean htmlServiceStopped = false;

			// A failure to stop the HTML service is only logged and does not block removal of the
			// CS service.
			try 
			{
				htmlServiceStopped = stopHTMLService();
			}
			catch( Exception e ) 
			{
				logger.error( e );
			}

			try 
			{
				csServiceRemoved = removeCSService();
				if ( csServiceRemoved )
				{
					synchronized( this )
					{
						debug( "waiting csServiceRemoved" );
						this.wait( SERVICE_SHUTDOWN_WAIT_TIME / 2 );
					}
				}
			}
			catch( Exception e ) 
			{
				// The CS error is held back so that the shutdown wait still happens before it is
				// rethrown.
				caughtException = e;
			}

			boolean atLeastOneServiceRemoved = ( csServiceRemoved || htmlServiceStopped );
			if ( atLeastOneServiceRemoved )
			{
				synchronized( this )
				{
					debug( "waiting atLeastOneServiceRemoved" );
					this.wait( SERVICE_SHUTDOWN_WAIT_TIME );
				}
			}
			
			if ( caughtException != null ) throw caughtException;
			
			servicesRemoved = true;
		}
	}
	
	private boolean removeCSService() throws Exception
	{
		boolean removed = false;
		if ( service_support.isCSServiceInstalled() )
		{
			
			// Recorded before the removal attempt, so it is set even if the removal then fails.
			getPropertyList().setProperty(PROP_PREVIOUS_INSTALL_HAD_SERVICE,"true");
			{
				String installedApplicationDir = niceNativePath( installed_version_info.getInstalledApplicationDir() );
				if (!folderExists(installedApplicationDir))
				{
					error(installedApplicationDir);
				}
				service_support.removeCSService( installedApplicationDir );
			}
			
			// Re-checked after removal; a service still present counts as failure and is thrown.
			if ( service_support.isCSServiceInstalled() )
			{
				throw new Exception( "Failed to remove CS Service" );	//$NON-NLS-1$
			}
			removed = true;
		}
		return removed;
	}
	
	private boolean stopHTMLService() throws Exception
	{
		boolean executedStopService = false;
		// Only on Windows and only if the HTML service is installed; a failed stop is swallowed
		// and reported as false.
		if ( OSVersion.isWindows() )
		{
			if ( service_support.isHTMLServiceInstalled() )
			{
				try 
				{
					service_support.stopHTMLService();
					executedStopService = true;
				}
				catch( Exception e ) 
				{
					//nicht kritisch
				}
			}
		}
		return executedStopService;
	}
	@Override
	protected void updateConfig() throws Exception 
	{
		super.updateConfig();
		// After the base update, the old install directory, if set, becomes the default
		// application directory.
		if (oldInstallDir != null) getPropertyList().setProperty("defaultApplicationDirectory", oldInstallDir);
	}
	
	/**
	 * Der Installationspfad wird aktualisiert
	 */
	private void secureFindOldInstallDir()
	{
		try
		{
			oldInstallationFileRegister = niceNativePath( installed_version_info.getInstalledApplicationDir() );
		}
		catch (Exception e1)
		{
			try{
				if (!isDefined(oldInstallationFileRegister))
				{
					// The stored previous-install property is used only when the lookup threw and
					// no directory is held yet.
					oldInstallationFileRegister = getPropertyList().getProperty("com.fenvonor.install.previousinstalldir","");
				}
			} catch (Exception e2) {
				debug(e2);
			}
		}
		// An undefined value, or one starting with "null" as produced by concatenating a null
		// path, is reset to null so that isDefined checks fail.
		if (!isDefined(oldInstallationFileRegister) || oldInstallationFileRegister.startsWith("null"))
		{
			oldInstallationFileRegister = null;
		}
	}
}
