/*
 * Wizard panel that, when activated, edits the uninstall script for the server install. It renames
 * cfg and license with a timestamp .bak suffix, deletes a fixed list of subdirectories and then
 * moves to the next panel; its title comes from the selected locale at construction time.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.text.DateUtils;

import java.util.Locale;

public class JiveXCSCustomUninstaller extends VisusWizardPanel {

    public static final String PANEL_NAME = "JiveXCSCustomUninstaller";
    private String jExpressLabelText = null;

    public JiveXCSCustomUninstaller(PropertyList properties, Log errorLog) throws Exception {
        super(properties, errorLog);

        initializeTexts();
        setPanelTitle(jExpressLabelText);
    }

    @Override
    public String getName() {
        return PANEL_NAME;
    }

    @Override
    protected void setActiveThreadBody() throws Exception {
        VisusUninstaller customUninstaller = getCustomUninstaller();
        String appDir = getApplicationDirectory();
        // The suffix uses the install date in the pattern yyyyMMdd-HH.mm.ss followed by ".bak" and
        // is appended with no separator, so cfg becomes "cfg" plus that text.
        String suffix = DateUtils.format(getInstallDate(), "yyyyMMdd-HH.mm.ss") + ".bak";
        // appDir is joined to "cfg" and "license" by plain concatenation, while the deleted
        // directories use appendPath.
        customUninstaller.renameFile(appDir + "cfg", appDir + "cfg" + suffix);
        customUninstaller.renameFile(appDir + "license", appDir + "license" + suffix);
        customUninstaller.append(appDir);

        final String[] dirname = {
            "db",
            "gdt",
            "lib",
            "log",
            "archiving",
            "docs",
            "gdtnotification"};
        for (int n = 0; n < dirname.length; n++) {
            customUninstaller.deleteDirTree(appendPath(appDir, dirname[n]));
        }

        customUninstaller.append(appDir);

        // The panel moves to the next one by itself, with no user action.
        showNextPanel();
    }

    private void initializeTexts() throws Exception {
        jExpressLabelText = "Preparing Uninstaller";

        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())) {
            jExpressLabelText = "Aktualisiere uninstall Script..";
        }
    }
}
