// Stand-in for the installer framework's installer (com.valbeza.JExpress.Installer.JExpressInstaller), which
// no registry serves: reads the control file (a properties file), builds the panels of one installation in
// the framework's order (built-in panels that exist here, and the custom panel classes listed in the
// custom...WizardPanelClass properties) into a Wizard, and runs it.
package com.valbeza.JExpress.Installer;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

public class JExpressInstaller
{
	/**
	 * Custom panel slots in the order the wizard shows them, each with the built-in panels that follow its
	 * custom panels ('~' between alternatives; the ones with no class here are left out).
	 */
	static final String[][] SLOTS = {
		{ "", "PasswordPanel" },
		{ "customBeforeInstallWizardPanelClass", "NoticesPanel" },
		{ "customAfterWelcomeWizardPanelClass", "LicensePanel" },
		{ "customAfterLicenseWizardPanelClass", "ReadMePanel" },
		{ "customAfterReadMeWizardPanelClass", "InstallSingleTypePanel~InstallMultipleTypesPanel" },
		{ "customAfterMultipleInstallsWizardPanelClass", "DirectoryPanel" },
		{ "customAfterDirectoryWizardPanelClass", "InstallJvmPanel~DownloadPanel~InstallNextTypePanel" },
		{ "customAfterFilesInstalledWizardPanelClass", "SetupMenusPanel" },
		{ "customAfterMenusWizardPanelClass", "UninstallPanel~InstallNextComponent" },
		{ "customAfterInstallWizardPanelClass", "FinalPanel" } };

	private static final Map<String, String> TEXTS = new HashMap<String, String>();
	static
	{
		TEXTS.put("AboutToInstall", "You are about to install");
		TEXTS.put("BrowseButton", "Browse...");
		TEXTS.put("DirToolTip", "The folder to install into");
		TEXTS.put("DirectoryExists", "The folder exists already. Install into it?");
		TEXTS.put("InstallButton", "Install");
		TEXTS.put("InstallDir", "Install into:");
		TEXTS.put("Installing", "Installing");
		TEXTS.put("InvalidWinDirName", "This is not a valid folder name.");
		TEXTS.put("LoadingFile", "Loading...");
		TEXTS.put("NeedValidWinDirName", "Please enter a valid folder name.");
		TEXTS.put("NextButton", "Next >");
		TEXTS.put("No", "No");
		TEXTS.put("Ok", "OK");
		TEXTS.put("Question", "Question");
		TEXTS.put("RightsReserved", "All rights reserved.");
		TEXTS.put("SelectDir", "Select a folder");
		TEXTS.put("UnableToCreate", "Unable to create the folder.");
		TEXTS.put("UpdatingVersion", "Please wait...");
		TEXTS.put("WriteProtected", "The folder is write protected.");
		TEXTS.put("Yes", "Yes");
	}

	private static JExpressInstaller installer;

	private final PropertyList propertyList = new PropertyList();
	private final Log log = new Log("installer");
	private final File resourceDirectory;
	private final boolean servlet;
	private final JPanel installerPanel = new JPanel(new BorderLayout());
	private final JPanel wizardPanel = new JPanel(new BorderLayout());
	private final JLabel statusLabel = new JLabel(" ");
	private final Wizard wizard;

	public static JExpressInstaller getInstaller()
	{
		return installer;
	}

	/**
	 * @param controlUrl       the control file (path or URL); empty: jex.control in the working folder
	 * @param appletVersion    run as applet/servlet
	 * @param silentInstall    no window; the panels run one after the other
	 * @param installDirectory the folder the application folder goes into when the control file names none
	 * @param extraParameters  NAME=VALUE pairs (blank-separated) that override the control file
	 */
	public JExpressInstaller(String controlUrl, boolean appletVersion, boolean silentInstall, String installDirectory,
			String extraParameters) throws IOException
	{
		installer = this;
		servlet = appletVersion;
		File controlFile = null;
		InputStream in;
		if (controlUrl == null || controlUrl.trim().length() == 0)
		{
			controlFile = new File("jex.control");
			in = new FileInputStream(controlFile);
		}
		else if (!new File(controlUrl).exists() && controlUrl.indexOf(':') > 1)
		{
			in = new URL(controlUrl).openStream();
		}
		else
		{
			controlFile = new File(controlUrl);
			in = new FileInputStream(controlFile);
		}
		try
		{
			propertyList.load(in);
		}
		finally
		{
			in.close();
		}
		StringTokenizer st = new StringTokenizer(extraParameters == null ? "" : extraParameters);
		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				propertyList.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (silentInstall)
		{
			propertyList.setBooleanProperty("silentInstall", true);
		}
		if (propertyList.getProperty("applicationDirectory") == null)
		{
			String name = propertyList.getProperty("packageName", "Application").trim();
			propertyList.setProperty("applicationDirectory", new File(installDirectory, name).getPath());
		}
		if (propertyList.getProperty("tempDirectory") == null)
		{
			propertyList.setProperty("tempDirectory", TempFiles.getDefaultDirectory().getPath());
		}
		String resources = propertyList.getProperty("resourceDirectory");
		if (resources != null)
		{
			resourceDirectory = new File(resources);
		}
		else
		{
			resourceDirectory = controlFile == null ? null : controlFile.getAbsoluteFile().getParentFile();
		}

		wizard = new Wizard(wizardPanel);
		wizard.createPanel();
		wizardPanel.add(wizard, BorderLayout.CENTER);
		installerPanel.add(wizardPanel, BorderLayout.CENTER);
		installerPanel.add(statusLabel, BorderLayout.SOUTH);
		addPanels();
	}

	private void addPanels()
	{
		for (String[] slot : SLOTS)
		{
			if (slot[0].length() > 0)
			{
				StringTokenizer st = new StringTokenizer(propertyList.getProperty(slot[0], ""), " \t~,;");
				while (st.hasMoreTokens())
				{
					addPanel(st.nextToken(), true);
				}
			}
			StringTokenizer builtIn = new StringTokenizer(slot[1], "~");
			while (builtIn.hasMoreTokens())
			{
				addPanel(getClass().getPackage().getName() + "." + builtIn.nextToken(), false);
			}
		}
	}

	/**
	 * Makes the panel with its (PropertyList, Log) constructor and adds it; a built-in panel with no class
	 * here is left out.
	 */
	private void addPanel(String className, boolean custom)
	{
		Class<?> panelClass;
		try
		{
			panelClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			if (custom)
			{
				logException(this, "custom panel class not found: " + className, e);
			}
			return;
		}
		try
		{
			Constructor<?> constructor = panelClass.getConstructor(PropertyList.class, Log.class);
			wizard.addPanel((WizardPanel) constructor.newInstance(propertyList, new Log("errors")));
		}
		catch (Throwable t)
		{
			logException(this, "cannot create panel " + className, t);
		}
	}

	public PropertyList getPropertyList()
	{
		return propertyList;
	}

	public String getProperty(String name, String defaultValue)
	{
		return propertyList.getProperty(name, defaultValue);
	}

	/**
	 * The whole installer: wizard and status line.
	 */
	public JPanel getInstallerPanel()
	{
		return installerPanel;
	}

	/**
	 * The panel that holds the Wizard.
	 */
	public JPanel getWizardPanel()
	{
		return wizardPanel;
	}

	public Wizard getWizard()
	{
		return wizard;
	}

	/**
	 * Shows the first panel.
	 */
	public void start()
	{
		wizard.start();
	}

	public boolean isServlet()
	{
		return servlet;
	}

	/**
	 * Whether the directory panel's Next button reads "Install" (the last panel before the files go in).
	 */
	public boolean showInstallButton()
	{
		return propertyList.getBooleanProperty("showInstallButton", false);
	}

	public String getLanguage()
	{
		return propertyList.getProperty("language", Locale.getDefault().getLanguage());
	}

	/**
	 * The installer's text of that name (a "localized.NAME" property overrides it); the name if none.
	 */
	public String getLocalizedString(String name)
	{
		String text = propertyList.getProperty("localized." + name);
		if (text == null)
		{
			text = TEXTS.get(name);
		}
		return text == null ? name : text;
	}

	/**
	 * A resource of the installer: a file of that name in the resource folder, else from the class path.
	 */
	public InputStream getResourceAsStream(String name)
	{
		String plain = name.startsWith("/") ? name.substring(1) : name;
		if (resourceDirectory != null)
		{
			File f = new File(resourceDirectory, plain);
			if (f.isFile())
			{
				try
				{
					return new FileInputStream(f);
				}
				catch (IOException e)
				{
					logException(this, "cannot read " + f, e);
				}
			}
		}
		return JExpressInstaller.class.getResourceAsStream("/" + plain);
	}

	public void setStatus(final String text)
	{
		logToInstaller(text);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				statusLabel.setText(text);
			}
		});
	}

	public void logToInstaller(String text)
	{
		log.write(text);
		log.flush();
	}

	public void logError(String text)
	{
		log.write("ERROR " + text);
		log.flush();
		System.err.println(text);
	}

	public void logException(Object source, String text, Throwable t)
	{
		log.write("ERROR " + (source == null ? "" : source.getClass().getName() + ": ") + text);
		log.write(t);
		log.flush();
		System.err.println(text + ": " + t);
	}

	/**
	 * Ends the installation: the wizard's window is closed.
	 */
	public void exit()
	{
		wizard.cancel();
	}
}
