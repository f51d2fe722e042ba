/*
 * Wizard panel that prepares the uninstaller for a server install. It renames the cfg and license
 * folders to names ending in the install date and .bak. It then passes the application directory
 * and seven subdirectories to the uninstaller before moving to the next panel.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Locale;

public class JiveXCSCustomUninstaller extends VisusWizardPanel
{
	@Override
	protected void setActiveThreadBody() throws Exception
	{
		VisusUninstaller customUninstaller = getCustomUninstaller();
		String appDir = getApplicationDirectory();

		// The suffix is the install date in yyyyMMdd-HH.mm.ss form plus .bak, so cfg becomes cfg
		// followed by that date and .bak in the same directory.
		String postfix = DateUtils.format(getInstallDate(), "yyyyMMdd-HH.mm.ss") + ".bak";
		customUninstaller.renameFile(appDir+"cfg",appDir + "cfg" + postfix);
		customUninstaller.renameFile(appDir+"license",appDir + "license" + postfix);
		customUninstaller.append(appDir);
		
		// Each name is joined to appDir with appendPath and handed to deleteDirTree.
		String[] dirname = { "db", "gdt", "lib", "log", "archiving", "docs", "gdtnotification" };
		for (int n = 0; n < dirname.length; n++)
		{
			customUninstaller.deleteDirTree(VisusWizardPanel.appendPath(appDir, dirname[n]));
		}
		customUninstaller.append(appDir);
		showNextPanel();
	}
	
	private String jExpressLabelText = null;
	private void initializeTexts() throws Exception
	{
		this.jExpressLabelText		= "Preparing Uninstaller";

	    Locale locale = com.fenvonor.tools.util.resource.locale.LocaleSelector.getLocaleSelector().getSelectedLocale();
        
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage()))
		{
			jExpressLabelText = "Aktualisiere uninstall Script.."; //$NON-NLS-1$
		}
	}
	
	public static final String PANEL_NAME = "JiveXCSCustomUninstaller";	//$NON-NLS-1$
	@Override
	public String getName()
	{
		return PANEL_NAME;
	}
	
	/** Constructor **/
	public JiveXCSCustomUninstaller( PropertyList properties, Log errorLog ) throws Exception
	{
		super( properties, errorLog );
		// Texts must be set before setPanelTitle reads jExpressLabelText; a German locale selects
		// the German title.
		initializeTexts();
		setPanelTitle( this.jExpressLabelText );
	}
}
