/*
 * A wizard panel that picks a 32-bit or 64-bit JVM. The choice is held in use32BitJVM, which the
 * constructor sets to a default, checkPrevCSNTServiceIni can overwrite from an earlier
 * csntservice.ini, and the two radio actions change. setActive puts the matching radio button in
 * step with the flag and then calls showNextPanel. JVM3264ProcessPanel reads the result through
 * getUse32BitJVM. main pairs both panels in a test frame after writing a dummy batch file.
 */
package com.fenvonor.jiveX.installer.jvm;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.tools.swing.VisusButtonGroup;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.system.SystemProperties;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class JVM3264ConfigPanel extends VisusWizardPanel {
	private boolean use32BitJVM = true;
	private ModelViewAccess mva = null;
	private static String RADIO_32JVM = "jvmselect.RADIO32JVM";
	private static String RADIO_64JVM = "jvmselect.RADIO64JVM";
	private VisusButtonGroup bg = new VisusButtonGroup();
	AbstractButton	button32;
	AbstractButton	button64;

	public static final String PANEL_NAME ="JVM3264ConfigPanel"; 
	public JVM3264ConfigPanel(PropertyList config, Log log) {
		super(config, log);
		// Enabled only on 64-bit Windows, or when running as a test panel.
		boolean isEnabled = 
			(isWindows() && SystemProperties.winOS_isWin64())
			|| isTestPanel()
			;
		setEnabled(isEnabled);
		initGUI();
		// On 64-bit Windows the default becomes 64-bit. A test panel on a 32-bit OS keeps the
		// 32-bit default.
		if(isEnabled && SystemProperties.winOS_isWin64()) {
			use32BitJVM = false;
		}
	}
	public void checkPrevCSNTServiceIni(IniFile csntService) {
		String jvmCurrent = csntService.getSetting("JVM", "JVMDLLPath", null);
		String jvm64 = csntService.getSetting("JVM", "JVMDLLPath64", null);
		if (jvmCurrent != null && jvm64 != null) { 
			// Equal DLL paths mean the 64-bit JVM was in use, and any other value means 32-bit. If
			// either key is missing, the current flag stays unchanged.
			use32BitJVM = !jvmCurrent.equals(jvm64);
			debug("previous JRE 32/64 in csntservice was " + (use32BitJVM ? "32" : "64"));
		}
		else {
			debug("could not retrieve 32/64 settings from previous csntservice.ini");
		}
	}
	private void initGUI() {
		boolean is64OS = 
			(SystemProperties.winOS_isWin64())
			;
		mva = new ModelViewAccess(getClass(), "resources/JVMPanels", true);
		ActionBag actionBag = mva.getActionBag();
		actionBag.addAction(new VisusAction(RADIO_32JVM) {
			public void actionPerformed(ActionEvent arg0) {
				use32BitJVM = true;
			}
		});
		actionBag.addAction(new VisusAction(RADIO_64JVM) {
			public void actionPerformed(ActionEvent arg0) {
				use32BitJVM = false;
			}
		});

		ActionBagGUIFactory guif = mva.getActionBagGUIFactory();

		setPanelTitle(mva.getResourceString("jvmselect.title"));
		JPanel controls = new JPanel(new CezanneGridLayout(2,1,12,12));

		button32 = guif.createRadioButton(RADIO_32JVM);
		bg.add(button32); controls.add(button32);
		button64 = guif.createRadioButton(RADIO_64JVM);
		bg.add(button64); controls.add(button64);
		JPanel myPanel = new JPanel();
		// The radio buttons are shown only on a 64-bit OS. Otherwise the panel body stays empty.
		if(is64OS) {
			myPanel.add(controls);
		}
		add(myPanel, BorderLayout.CENTER);
	}

	public String getName() {
		return PANEL_NAME;
	}

	public void setActive() {
		if (movedBackwards()) {
			showPreviousPanel();
		} else {
			// Selects the button from the flag, so defaults and values read from the ini file are
			// shown before moving on.
			bg.setSelected((use32BitJVM ? button32.getModel() : button64.getModel()), true);
			showNextPanel();
		}
	}

	public boolean getUse32BitJVM() {
		return use32BitJVM;
	}

	public boolean isPreviousButtonEnabled() {
		return false;
	}

	/**
	 * Overwrites bin/csSetJVM.bat under applicationDirectory with a stub that exits 1 when its
	 * first argument is ERROR, which matches the error switch in JVM3264ProcessPanel.
	 */
	private static void main_createTestResources(PropertyList config) throws FileNotFoundException {
		File appDir = new File(config.getProperty("applicationDirectory"));
		File binDir = new File(appDir, "bin");
		binDir.mkdirs(); // make sure it is there
		File setJVMbat = new File(binDir, "csSetJVM.bat");
		PrintWriter fout = new PrintWriter(new FileOutputStream(setJVMbat, false));
		try {
			fout.println(":: DummyBatch just to test setup panel");
			fout.println("echo called %~dpf0 %1 %2 %3 %4");
			fout.println("if \"%1\"==\"ERROR\" exit /B 1");
			fout.println("echo processing...");
			fout.println("sleep 4");
			fout.println("echo ..done");
			fout.println("exit /B 0");
		}
		finally {
			fout.close();
		}
		System.out.println("created:" + setJVMbat);
	}
	public static void main(String[] args) {
		try {
			// Enables the debug and testing options before the panels are built.
			System.setProperty("debug", "true"); //to enable the options for debug / testing
			PropertyList config = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "JVMSelectPanel");
			Log log = WizardPanelTestFrame.createLog();
			main_createTestResources(config);
			WizardPanel wpConfig = new JVM3264ConfigPanel(config, log);
			WizardPanel wpProcess = new JVM3264ProcessPanel(config, log);
			new WizardPanelTestFrame(new WizardPanel[]{wpConfig, wpProcess});
		}
		catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}
