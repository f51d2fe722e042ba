package com.fenvonor.jiveX.installer.util.test;

import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InitPanel;
import com.fenvonor.jiveX.installer.server.ImageFolderSelection;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A test driver for the setup panels. Instantiate this test tool with the class of the first panel
 * to be tested. If you have more classes to be tested, add them to the test tool. The test tool
 * will start the JExpressInstaller with the added class(es).
 */
public class SetupPanelTester {
	
	/**
	 * The wizard's installer panel is placed in this frame by start(); the frame is packed and
	 * made non-resizable there.
	 */
	private JFrame frame = new JFrame();
	private JExpressInstaller installer = null;
	
	/**
	 * Package-private and false by default, so the standard panels are switched off unless
	 * setStandardPanelsEnabled(true) is called before start().
	 */
	boolean standardPanelsEnabled = false;
	
	private PropertyList plist = new PropertyList();


	/**
	 * Instantiate the test tool without any panel to be tested.
	 */
	public SetupPanelTester() {}

	/**
	 * Instantiate the test tool and add the potential list of panels which to be tested.
	 * @param panelClass the first (and may be the only) panel to be tested
	 */
	public SetupPanelTester(Class panelClass) {
		addPanelClass(panelClass);
	}
	
	/**
	 * return the plist to manipulate the properties.
	 * @return the PropertyList object
	 */
	public PropertyList getPropertyList() {
		return plist;
	}
	
	/**
	 * Instantiate the JExpressInstaller (once) and add the InitPanel class.
	 * @return the installer
	 * @throws IOException
	 */
	private JExpressInstaller getInstaller() throws IOException {

		// Runs on every call, not only the first, so jex.control is rewritten from the current
		// plist each time, before the installer is created.
		createJexControl();
		
		if (installer == null) {
			addPanelClass(InitPanel.class);
			createJexControl();
			installer = new JExpressInstaller("", // control file URL - none needed
						   false, // normal application installation
						   false, // no silent install
						   System.getProperty("user.home", ""), // install directory default
						   ""); // no extra parameters
		}
		
		return installer;
	}
	
	private void createJexControl() throws IOException {
		File file = new File("jex.control");
		
		// Defaults are set only when absent, so values put in through getPropertyList() beforehand
		// take precedence.
		if (plist.getProperty("packageName") == null) {
			plist.setProperty("packageName", "Test Application");
		}
		if (plist.getProperty("packageVersion") == null) {
			plist.setProperty("packageVersion", "1.0");
		}
		
		// Written to the working directory and overwritten on each call.
		FileOutputStream out = new FileOutputStream(file);
		try {
			plist.store(out, "Dummy File for " + SetupPanelTester.class.getName());
		}
		finally {
			out.close();
		}
	}
	
	/**
	 * Start the installer for testing. This will display a frame with the wizard in it, unless
	 * a silent install is configured.
	 */
	public void start() {
		try {
			if (!standardPanelsEnabled) {
				// Switch off the original JExpressInstaller panels
				
				Wizard wiz = getWizard();
				String[] names = {
					 "InstallJvmPanel", 
					 "DirectoryPanel", 
					 "InstallFilesPanel",
					 "InstallNextTypePanel",
					 "MenusPanel", 
					 "UninstallPanel",
					 "InstallNextComponent",
				};
				for (int n = 0; n < names.length; n++) {
					// Inside this branch the flag is always false, so every listed panel is
					// disabled.
					wiz.setEnabledNamedPanel(names[n], standardPanelsEnabled);
				}
			}
			
			Container c = frame.getContentPane();
			c.setLayout(new CezanneBorderLayout());
			
			c.add(getInstaller().getInstallerPanel(), "Center");
	
			frame.setTitle("Installer");
			// installer is non-null here because getInstaller() ran in the line above.
			boolean silentInstall 
				= installer.getPropertyList().getBooleanProperty("silentInstall", false);
			frame.pack();
			frame.setResizable(false);
	
			// The frame stays hidden for a silent install, but installer.start() runs in both
			// cases.
			if (!silentInstall) {
				frame.show();
			}
			
			installer.start();
		}
		catch (Exception e) {
			// Every exception is only printed, so start() never throws to the caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first Wizard among the direct children of the wizard panel, or null if there is
	 * none. It creates the installer on first use.
	 */
	Wizard getWizard() throws IOException {
		JExpressInstaller jex = getInstaller();
		JPanel p = jex.getWizardPanel();
		for (int n = 0; n < p.getComponentCount(); n++) {
			if (p.getComponent(n) instanceof Wizard) {
				return (Wizard)p.getComponent(n);
			}
		}
		return null;
	}
	
	/**
	 * Attach this class to be tested to the jex. 
	 * @param panelClass
	 */
	public void addPanelClass(Class panelClass) {
		addPanelClass(panelClass, "customAfterDirectoryWizardPanelClass");
	}

	/**
	 * For internal use, attach a class either before or after the JExpressInstaller-Panels
	 * @param panelClass The class to be tested
	 * @param customAfterPanelClassName the property
	 */
	public void addPanelClass(Class panelClass, String customAfterPanelClassName) {
		// Builds a space-separated list with a leading space, e.g. " a.B c.D". Duplicates are not
		// filtered.
		String list = plist.getProperty(customAfterPanelClassName, "");
		list += " " + panelClass.getName();
		plist.setProperty(customAfterPanelClassName, list);
	}
	
	/**
	 * To enable testing of the original panels, give here enabled=true. To show only the own implemented
	 * panels leave as false.
	 * @param enabled true, if the original JExpressInstaller panels shall be
	 * visible
	 */
	public void setStandardPanelsEnabled(boolean enabled) {
		this.standardPanelsEnabled = enabled;
	}
	
	/**
	 * Get the panel with given name to manipulate it.
	 * @param name The name of the panel as read from the panel class.
	 * @return the panel object.
	 * @throws IOException
	 */
	public WizardPanel getPanel(String name) throws IOException {
		// Throws NullPointerException when no Wizard component was found.
		return getWizard().getPanel(name);
	}

	public static void main(String args[]) throws Exception {
		// This is how it works
		SetupPanelTester tester = new SetupPanelTester();
		
		// The class must be added before getPanel(), because getPanel() creates the installer and
		// writes jex.control from the properties as they stand.
		tester.addPanelClass(ImageFolderSelection.class);
		ImageFolderSelection panel = (ImageFolderSelection) tester.getPanel("ImageFolderSelection");
		panel.setEnabled(true);
		tester.start();
	}
}
