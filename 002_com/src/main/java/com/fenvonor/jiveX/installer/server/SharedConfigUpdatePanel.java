/*
 * An update-mode page, enabled on Windows or as a test panel, that checks whether the installed
 * server uses a shared configuration folder. It reads bin/CSNTService.ini and uses
 * SharedConfigCheck to look for the shared-folder property in its Java custom properties. If the
 * property is found, the application's cfg folder is replaced by a copy of the earlier cfg folder
 * named by com.fenvonor.install.previouscfgdir. The cfg contents present before that are first
 * copied to cfg-mergednew. Moving backwards skips the page, so the restore only runs when moving
 * forwards.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.runmode.RunModeUpdateTag;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.core.io.DirectoryRemover;

import java.io.File;

/**
 * checks whether the application is configured to use a shared configuration. If so, it will try
 * to restore the previous cfg folder
 */
public class SharedConfigUpdatePanel extends VisusWizardPanel implements RunModeUpdateTag {

	private ModelViewAccessInterface mva;

	public SharedConfigUpdatePanel(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
		// A test panel is enabled on any OS. When the panel is disabled, mva stays null and
		// initGUI is never called.
		final boolean enabled = isWindows() || isTestPanel();
		setEnabled(enabled);
		if (enabled) {
			mva = getModelViewAccess();
			initGUI();
		}
	}

	private void initGUI() {
		setPanelTitle(mva.getResourceString("sharedConfig.title"));
	}

	@Override
	public void setActive(final boolean active) {
		// When reached by going back, the panel passes straight to the previous page so that the
		// cfg restore is not run again.
		if ( active && movedBackwards() ){
			showPreviousPanel();
		} else {
			super.setActive(active);
		}
	}
	
	@Override
	public void setActiveThreadBody() throws Exception {
		try{
			if ( isSharedConfig() ){
				restoreCFGDirectory();
			}
			// If an exception is thrown, this call is never reached, and displayError shows the
			// message instead.
			showNextPanel();
		}catch( final Exception e ){
			displayError("failed to check shared configuration state. You might have to adjust the cfg/ directory after the installation", e, null);
		}
	}

	private boolean isSharedConfig() throws UndefinedPropertyException {
		
		setStatusText("check for shared config");
		final File csntserviceIni = new File(getApplicationDirectory(),"bin/CSNTService.ini");
		if ( csntserviceIni.isFile() ){
			final IniFile iniFile = new IniFile(csntserviceIni.getPath(),true);
			return SharedConfigCheck.containsSharedConfigSettings( iniFile );
		}else{
			// A missing ini file is logged and then treated as not shared, so the update goes on
			// without a restore.
			error("FAILED: missing "+csntserviceIni);
		}
		return false;
	}
	
	private void restoreCFGDirectory() throws Exception {
		
		setStatusText("cfg directory is being restored from backup...");
		try {
			final String prevCfgValue = getPropertyList().getProperty("com.fenvonor.install.previouscfgdir");
			if (!isDefined(prevCfgValue)) {
				error("com.fenvonor.install.previouscfgdir not set - aborted");
				return;
			}
			final File prevCfgDir = new File(prevCfgValue);
			if (!prevCfgDir.isDirectory()) {
				error("com.fenvonor.install.previouscfgdir '" + prevCfgDir + "' not a valid directory - aborted");
				return;
			}

			final File cfgDir = new File(getApplicationDirectory(), "cfg");
			// The backup is placed next to the earlier cfg folder. For example, a previous cfg of
			// C:\backup\cfg gives C:\backup\cfg-mergednew.
			final File mergedCfgTempBakDir = new File(prevCfgDir.getParentFile(), "cfg-mergednew");
			if (cfgDir.isDirectory()) {
				mergedCfgTempBakDir.mkdirs();
				// The current cfg is copied away before it is deleted, so the newly installed
				// files survive in cfg-mergednew.
				FileSystem.copyDirectory(cfgDir, mergedCfgTempBakDir);
				DirectoryRemover.removeDirectory(cfgDir);
			}
			// mkdirs returns false when the folder could not be made or still exists, and in that
			// case the copy is skipped and only an error is logged.
			if (!cfgDir.mkdirs()) {
				error("mkdirs failed: " + cfgDir);
			} else {
				FileSystem.copyDirectory(prevCfgDir, cfgDir);
			}
		} finally {
			// The status text is cleared on every exit, including the early returns and
			// exceptions.
			setStatusText("");
		}
		
		
	}
}
