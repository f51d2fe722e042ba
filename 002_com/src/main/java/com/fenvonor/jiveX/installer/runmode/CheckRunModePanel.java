/*
 * Decides whether the wizard runs as a fresh install or as an update by looking into the target
 * application directory, and records the result through InstallRunMode.setRunMode. Moving
 * backwards passes straight on to the previous panel. Moving forward, setActiveThreadBody does the
 * check: an empty directory means INSTALL and the wizard advances at once. In a silent install, a
 * directory holding only the empty "iso_image" and "images" folders also counts as empty. Anything
 * else means UPDATE, and the panel stays on screen with a title and message built once by initGUI.
 */
package com.fenvonor.jiveX.installer.runmode;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Looks if the install dir contains already some files. If it does, then we are
 * in update mode. This is needed for automatic installs too.<br> We get the
 * list of files there, and if there is anything, then this is an update. Else
 * we're in install mode.
 *
 *
 */
public class CheckRunModePanel
        extends VisusWizardPanel {

    public CheckRunModePanel(PropertyList aPropertyList,
            Log aErrorLog) {
        super(aPropertyList,
                aErrorLog);
    }

    @Override
    public String getName() {
        return "CheckRunModePanel";
    }

    /**
     * Guards initGUI so the title and message labels are added to the panel only once, even if the
     * panel is activated again in update mode.
     */
    private boolean initialized = false;

    /**
     * Builds the update panel.
     */
    private void initGUI() {
        if (initialized) {
            return;
        }
        ModelViewAccessInterface mva = this.getModelViewAccess();
        LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
        // The label texts are looked up by key in the label bag, so the wording is kept outside
        // this class.
        JLabel titleLabel = labelBagGF.createLabel("CheckRunModePanel.UPDATE.Title");
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
        titleLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 0, 11));
        this.add(titleLabel, BorderLayout.NORTH);

        MultiLineLabel msgLabel = labelBagGF.createMultiLineLabel("CheckRunModePanel.UPDATE.Msg");
        msgLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
        this.add(msgLabel, BorderLayout.CENTER);
        initialized = true;
    }

    @Override
    public void setActive() throws Exception {
        // Going backwards calls showPreviousPanel instead of super.setActive.
        if (this.movedBackwards()) {
            this.showPreviousPanel();
        } else {
            super.setActive();
        }
    }

    @Override
    public void setActiveThreadBody()
            throws UndefinedPropertyException {
        // Any regular file or directory in the target counts as an update. For example, a
        // directory holding only "bin" gives UPDATE, while a missing directory gives INSTALL.
        boolean isUpdate = !this.isApplicationDirectoryEmpty();
        InstallRunMode.RunMode newRunMode = isUpdate ? InstallRunMode.RunMode.UPDATE : InstallRunMode.RunMode.INSTALL;
        // The mode is stored for this wizard instance. Later panels read it through
        // InstallRunMode, for example BackupTargetDir when it names its backup folder.
        InstallRunMode.setRunMode(newRunMode, this.wizardInstance);
        this.debug("RunMode=" + newRunMode);
        if (isUpdate) {
            //show update panel
            initGUI();
        } else {
            //continue with install
            this.showNextPanel();
        }
    }

    /**
     * Returns whether target application dir is empty. In a silent install an
     * otherwise empty demo system dir (empty folders "iso_image" and "images")
     * is accepted too.
     *
     * @return true if target application dir is empty.
     */
    private boolean isApplicationDirectoryEmpty()
            throws UndefinedPropertyException {
        File appDir = new File(this.getApplicationDirectory());
        if (appDir.exists()) {
            File[] files = appDir.listFiles();
            // A null listing, which happens on an I/O error or when the path is not a directory,
            // skips the loop and counts as empty. The loop stops at the first real entry, so only
            // the existence of one entry matters.
            for (int n = 0; (files != null) && (n != files.length); n++) {
                File file = files[n];
                if (file == null) {
                    continue;
                }
                // Entries that are neither a regular file nor a directory are ignored and do not
                // make the directory count as non-empty.
                if (!file.isFile() && !file.isDirectory()) {
                    continue;
                }

                logger.info("detected file " + file.getName() + " in target applicationDirectory " + appDir);
                if (this.isSilentInstall()) {
                    // A silent install does not stop at the first entry. It hands over to
                    // isEmptyDemosystemDir, which lists and checks the whole directory again.
                    return this.isEmptyDemosystemDir(appDir);
                } else {
                    return false;
                }
            }
        }
        // Reached when the directory does not exist, cannot be listed, or has no regular entries,
        // and this leads to INSTALL.
        return true;
    }

    private boolean isEmptyDemosystemDir(File appDir) {
        File[] files = appDir.listFiles();
        // Exactly two entries are required. For example, "images", "iso_image" and one more entry
        // already fail here.
        if ((files != null) && (files.length == 2)) {
            Set<String> fileSet = new HashSet<String>();
            for (int n = 0; n != files.length; n++) {
                File file = files[n];
                // A plain file, or a subdirectory with any content, rejects the demo-system case
                // at once.
                if (!file.isDirectory()) {
                    this.logger.debug("Contains file " + file);
                    return false;
                }
                File[] containsFiles = file.listFiles();
                if ((containsFiles != null) && (containsFiles.length != 0)) {
                    this.logger.debug(file + " is not empty");
                    return false;
                }
                // Names are lower-cased, so "Images" or "ISO_IMAGE" match as well.
                fileSet.add(file.getName().toLowerCase());
            }
            // Both names must be present. Two directories whose names differ only in case collapse
            // into one set entry, and then the size check fails.
            return (fileSet.size() == 2) && fileSet.contains("iso_image") && fileSet.contains("images");
        } else {
            this.logger.debug(appDir + " does not contain two files.");
            return false;
        }
    }

    /**
     * Main method. Runs the panel in a test frame.
     */
    public static void main(String[] args) {
        try {
            System.setProperty("debug", "true");
            // The test frame uses the current working directory as the target, so starting it in a
            // non-empty directory shows the update panel.
            PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "CheckRunModePanel");
            propertylist.setProperty("applicationDirectory", System.getProperty("user.dir", "."));

            Log log = WizardPanelTestFrame.createLog();
            WizardPanel runsAsAppWarning =
                    new CheckRunModePanel(propertylist, log);
            new WizardPanelTestFrame(new WizardPanel[]{runsAsAppWarning});
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
