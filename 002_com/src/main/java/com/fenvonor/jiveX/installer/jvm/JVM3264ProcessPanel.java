/*
 * Runs csSetJVM.bat in the application's bin directory with "32" or "64", as chosen in
 * JVM3264ConfigPanel. On success setActiveThreadBody calls showNextPanel. Any failure is shown
 * through displayError instead.
 */
package com.fenvonor.jiveX.installer.jvm;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.label.LabelModel;

import java.io.File;

public class JVM3264ProcessPanel extends VisusWizardPanel {
	private ModelViewAccess mva = null;
	public static final String PANEL_NAME = "JVM3264ProcessPanel";
	public JVM3264ProcessPanel(PropertyList config, Log log) {
		super(config, log);
		// When disabled, initGUI is skipped and mva stays null.
		boolean isEnabled = isWindows() || isTestPanel();
		setEnabled(isEnabled);
 		if(!isEnabled) return;
		initGUI();
	}

	private void initGUI() {
		mva = new ModelViewAccess(getClass(), "resources/JVMPanels", true);
		setPanelTitle(mva.getResourceString("jvmprocess.title"));
	}
	public String getName() {
		return PANEL_NAME;
	}
	/**
	 * Moving backwards skips this panel. Every other call goes to the superclass.
	 */
	public void setActive(boolean active) {
		if(active && movedBackwards()) {
			showPreviousPanel();
		}
		else {
			super.setActive(active); // forward processing
		}
	}
	/**
	 * Exceptions are caught here, so a failed batch run shows an error and never calls
	 * showNextPanel.
	 */
	public void setActiveThreadBody() throws Exception {
		try {
			callCSSetJVM();
			showNextPanel();
		}
		catch(Exception e) {
			displayError(mva.getResourceString("jvmprocess.errormsg"), e, null);
		}
	}
	private void callCSSetJVM() throws Exception {
		// Requires the config panel to be registered under its PANEL_NAME, or the cast or call
		// fails.
		boolean isSelected32 = ((JVM3264ConfigPanel)getPanel(JVM3264ConfigPanel.PANEL_NAME)).getUse32BitJVM();
		String prg = "csSetJVM.bat";
		String args = isSelected32 ? "32" : "64";
		// set statusLine text:
		LabelModel processStatusLabelModel = mva.getLabelBag().getOrCreateLabelModel("jvmprocess.processing");
		// The status label always shows the chosen "32" or "64", before the test or debug suffix
		// changes args.
		processStatusLabelModel.setMessageString(args);
		// In test mode, the system property testCSSetJVMERROR replaces args with ERROR, so the
		// stub batch exits 1.
		if(isTestPanel() && Boolean.getBoolean("testCSSetJVMERROR")) {
			args = "ERROR"; // to check exception handling
		}
		if(isDebugEnabled()) {
			args += " DEBUG"; // let the batch debug
		}
		File workdir = new File(getApplicationDirectory(),"bin");
		getStatusLine().setStatusText(processStatusLabelModel.getText());
		int result = executeCommandAndWait(
				prg, args, workdir.getPath());
		// A nonzero exit code, for example 1 from the ERROR test, becomes an exception that
		// setActiveThreadBody reports.
		if (result != 0) {
			throw new Exception("comand '" + prg + " " + args + "' failed with exitcode " + result + ".");
		}
	}

	public static void main(String[] args) {
		JVM3264ConfigPanel.main(args);
	}
}
