/*
 * Presents a wizard panel for choosing the folder that holds offline media, warns when that folder
 * has too little free space or shares a partition with the current image folder, and writes the
 * choice into the server configuration. initDefaultTempFolder fills in the starting folder. Each
 * call to updateTempFolderSettings refreshes the disk-space tooltip at once and starts a thread
 * whose partition result is handed back on the Swing event thread. That result and the folder it
 * belongs to are shared with writeSettingsToServerConfiguration, which redoes the check if they
 * don't match. writeSettings runs that write and, unless the user cancelled, passes the last
 * created folder and the application directory to the custom uninstaller.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.installer.FolderSelection;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.text.TextWrap;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Wizard panel to select the folder where offline media are stored.
 */
@SuppressWarnings("serial")
public class OfflineFolderSelection extends FolderSelection
{
    public static final String PANEL_NAME = "OfflineFolderSelection";

    /* ========================== attributes and members ========================== */

    String  notEnoughDiskSpaceWarning;
    /**
     * These four texts are only filled by initializeTexts, and the warning and tooltip code wraps
     * them, so initializeTexts has to run before any warning is built.
     */
    String  samePartitionWarning;
    String  canContinue;
    String  configProblem;

    /**
     * Both are created in initializeTexts; the cache is used only to load the warning icon.
     */
    private ResourceInterface  resourceInterface  = null;
    private ResourceCache      resourceCache      = null;

    /**
     * The option pane and the two warning labels are built the first time they are needed and then
     * reused, so the labels keep the wrapping width that textArea had at that moment.
     */
    private JOptionPane      warningPanel         = null;
    private MultiLineLabel   diskSpaceWarning     = null;
    private MultiLineLabel   partitionWarning     = null;
    /**
     * Written on the event thread by the background partition check, or by
     * writeSettingsToServerConfiguration, and read when writing settings; partitionCheckedFolder
     * records which folder the flag was computed for, so a result for an older folder is
     * recognised as stale.
     */
    private volatile boolean isSamePatition       = false;
    private volatile String  partitionCheckedFolder = null;


    /* ============================= public methods =============================== */

    public OfflineFolderSelection (PropertyList properties, Log errorLog)
    throws Exception
    {
        super (properties, errorLog);
        // Value is in megabytes and is compared with getFreeMegaBytesOfSelectedFolder both for the
        // tooltip and for the warning dialog.
        setRequiredDiskSpaceMegaByte(13380); // default: 13380MB
    }


    @Override
    public String getName ()
    {
        return PANEL_NAME;
    }


    /* =========================== (protected) methods ================================= */

    /**
     * the default folder is the application directory appended with "offline";
     * it is replaced by the previous offline folder (key "com.fenvonor.install.previousofflinedir")
     * or by the system property "jx.setup.cs.offline.dir" if defined
     */
    @Override
    protected void initDefaultTempFolder()
    {
        try {
            // The text field first shows the application directory and settings are updated for
            // it; it keeps that value if creating the offline folder below fails.
            tempFolder = getApplicationDirectory();
            textFieldTempFolder.setText(tempFolder);
            updateTempFolderSettings();
            // Precedence is the system property, then the previous offline directory from the
            // property list, then the application directory plus "offline".
            tempFolder = appendPath(getApplicationDirectory(), "offline");
            String  previousOfflineDirDefault = getPropertyList().getProperty("com.fenvonor.install.previousofflinedir", "");
            String  previousOfflineDir        = System.getProperty("jx.setup.cs.offline.dir", previousOfflineDirDefault);

            if (isDefined(previousOfflineDir)) {
                tempFolder = previousOfflineDir;
            }

            // Only one trailing separator is removed, e.g. "D:\media\offline\" becomes
            // "D:\media\offline".
            if (tempFolder.endsWith(File.separator)) {
                tempFolder = tempFolder.substring(0, tempFolder.length() - 1);
            }

            // The field is switched to the offline folder only when createAndLogFolder returns 0.
            if (createAndLogFolder(tempFolder, false) == 0) {
                textFieldTempFolder.setText(tempFolder);
            }
        }
        catch (Exception e) {
            // Any failure is only logged with debug, and the field keeps whatever value it was
            // last given.
            debug(e);
        }
    } // initDefaultTempFolder


    /**
     * warns about low disk space or a shared partition, then writes the selected
     * folder into cfg/server.xml of the application directory.
     * @return false if the user cancelled the warning dialog
     */
    private boolean writeSettingsToServerConfiguration()
    {
        if (warningPanel == null) {
            warningPanel = new JOptionPane();
            warningPanel.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        }

        boolean showDiskSpaceWarning = false;
        boolean showPartitionWarning = false;

        // For example, 10000 MB free against the default 13380 MB required turns the disk-space
        // warning on.
        if (getFreeMegaBytesOfSelectedFolder() < getRequiredDiskSpaceMegaByte()) {
            showDiskSpaceWarning = true;

            if (diskSpaceWarning == null) {
                diskSpaceWarning = new MultiLineLabel(TextWrap.wrapText(notEnoughDiskSpaceWarning, textArea.getWidth(), warningPanel.getFontMetrics(warningPanel.getFont())));
                diskSpaceWarning.setBorder(new TitledBorder(""));
                diskSpaceWarning.setFont(warningPanel.getFont());
            }
        }

        // The folder is read from the text field, not from tempFolder, so whatever the user typed
        // last is what gets checked and written.
        final String  offLineFolder = textFieldTempFolder.getText();

        // Set by the background check started in updateTempFolderSettings; if that check has not
        // finished for the current folder, the check is done here.
        if (!offLineFolder.equals(partitionCheckedFolder)) {
            isSamePatition = checkSamePartition(offLineFolder);
            partitionCheckedFolder = offLineFolder;
        }
        if(isSamePatition){
            showPartitionWarning = true;
            if(partitionWarning == null){
                 partitionWarning = new MultiLineLabel(TextWrap.wrapText(samePartitionWarning, textArea.getWidth(), warningPanel.getFontMetrics(warningPanel.getFont())));
                 partitionWarning.setBorder(new TitledBorder(""));
                 partitionWarning.setFont(warningPanel.getFont());
            }
        }

        if (showDiskSpaceWarning || showPartitionWarning) {
            String          strContinue   = TextWrap.wrapText(canContinue, textArea.getWidth(), warningPanel.getFontMetrics(warningPanel.getFont()));
            MultiLineLabel  continueLabel = new MultiLineLabel(strContinue);
            continueLabel.setFont(warningPanel.getFont());

            // With one warning the six slots are: problem text, blank, that warning, blank,
            // continue text, blank; with both warnings the array grows to eight: problem, blank,
            // disk-space warning, blank, partition warning, blank, continue text, blank.
            Object[]  msg = new Object[6];

            if (showDiskSpaceWarning && showPartitionWarning) {
                msg = new Object[8];
                msg[6] = continueLabel;
                msg[7] = " ";
            }

            msg[0] = configProblem;
            msg[1] = " ";
            msg[2] = showDiskSpaceWarning ? diskSpaceWarning : partitionWarning;
            msg[3] = " ";
            msg[4] = (showDiskSpaceWarning && showPartitionWarning) ? partitionWarning : continueLabel;
            msg[5] = " ";

            // In a silent install the warnings are only logged and the method goes on to write the
            // configuration as if OK had been chosen.
            if (isSilentInstall ()) {
                if (showPartitionWarning) {
                    debug(samePartitionWarning);
                }

                if (showDiskSpaceWarning) {
                    debug(notEnoughDiskSpaceWarning);
                }
            }
            else {
                warningPanel.setMessage(msg);
                warningPanel.setOptionType (javax.swing.JOptionPane.OK_CANCEL_OPTION);
                // Cancel is the initially selected option, so pressing Enter straight away does
                // not accept the warning.
                warningPanel.setInitialValue (new Integer (javax.swing.JOptionPane.CANCEL_OPTION));

                JDialog dialog = warningPanel.createDialog(this, jExpressLabelText);
                // The dialog from createDialog is modal, so this call blocks until the user
                // chooses or closes it.
                dialog.show();

                Object  result = warningPanel.getValue();

                // Closing the window leaves a null value; anything other than OK returns false and
                // stops writeSettings before the configuration is changed.
                if ((result == null) || (((Integer) result).intValue() != javax.swing.JOptionPane.OK_OPTION)) {
                    return false;
                }
            }
        }

        debug("writing settings to server config now...");

        String  configFolder;

        try {
            // The application directory is concatenated without a separator, so it is expected to
            // end with one.
            configFolder = getApplicationDirectory() + "cfg";
        }
        catch (Exception e) {
            error(e);
            // If the directory can't be found the error is logged and true is returned, so the
            // wizard continues without writing anything.
            return true;
        }

        String      serverXML = configFolder + File.separator + "server.xml";

        if (! fileExists(serverXML)) {
            error("Server config file does not exist: " + serverXML);
            return true; // continue anyway
        }

        // The changed configuration is first written to server.xml.new, and server.xml is replaced
        // only after that file has been fully written and closed.
        File        f = new File (serverXML);
        File        s = new File (serverXML + ".new");

        try {
            FileInputStream fis = new FileInputStream (f);

            try {
                FileOutputStream fos = new FileOutputStream (s);

                try {
                    RootElement root_config = new RootElement (fis, true);
                    ConfigurationElement s_images = root_config.getChild("ImageReportServices");
                    s_images = s_images.getChild("JIVEX_IR1");

                    /*
                     * set folder to selected folder
                     */
                    if (s_images.checkForAttribute("TempFolderRoot")) {
                        // An existing attribute has its first value (index 0) replaced; otherwise
                        // the attribute is added.
                        s_images.setValueAtIndex("TempFolderRoot", offLineFolder, 0);
                    }
                    else {
                        try {
                            s_images.addAttribute("TempFolderRoot", offLineFolder);
                        }
                        catch (Exception e) {
                            error(e); // log and continue
                        }
                    }

                    // The archive service gets the same folder as the image report service above,
                    // by the same replace-or-add rule.
                    ConfigurationElement a_images = root_config.getChild("ArchiveServices");  
                    a_images = a_images.getChild("JIVEX_A1");

                    if (a_images.checkForAttribute("TempFolderRoot")) {
                        a_images.setValueAtIndex("TempFolderRoot", offLineFolder, 0);
                    }
                    else {
                        try {
                            a_images.addAttribute("TempFolderRoot", offLineFolder);
                        }
                        catch (Exception e) {
                            error(e); // log and continue
                        }
                    }

                    root_config.setUseCRBetweenAttributes (true);
                    root_config.setMaxAttributeLineLength (512);
                    root_config.saveConfigurationFile (fos, "xml");
                }
                finally {
                    // Both streams are closed before the file copies below, so the output is
                    // complete when server.xml.new is copied.
                    fos.close();
                }
            }
            finally {
                fis.close();
            }


            // Order matters: the old file is saved as server.xml.bak, then the new file is copied
            // over server.xml, then the temporary file is removed; an error at any step is logged
            // and the method still returns true.
            FileSystem.copyFile(serverXML, serverXML + ".bak");
            FileSystem.copyFile(serverXML + ".new", serverXML);
            FileSystem.removeFile(serverXML + ".new");
        }
        catch (Exception e) {
            error(e);
        }

        // Only a cancelled warning dialog returns false; configuration write errors do not stop
        // the wizard.
        return true;
    } // writeSettingsToServerConfiguration



    @Override
    public void initializeTexts()
    {
        Properties  props = getPropertyList();

        String      package_name    = props.getProperty("packageName",    "JiveX");
        String      package_version = props.getProperty("packageVersion", "3.0");
        // With no properties set this gives "JiveX 3.0", which replaces ${application} in the
        // texts below.
        String      application     = package_name + " " + package_version;

        resourceInterface = new ResourceBundleResourceImpl (getClass(), "./resources/LanguageResources");
        resourceCache     = new ResourceCache(resourceInterface);

        try {
            // The icon is loaded once; if it fails the error is logged and the panel works without
            // it.
            if (warnIcon == null) {
                warnIcon = new ImageIcon(resourceCache.getImage("offlineFolderSelectionWarnIcon"));
            }
        }
        catch(Exception e) {
            error("Resource for 'warnIcon' could not be loaded: " + e);
        }

        jExpressLabelText   = resourceInterface.getResourceString("offlineFolderSelectionPanelTitle");

        tempFolderExplanation = StringTool.replaceString (resourceInterface.getResourceString("offlineFolderSelectionDescription"), "${application}", application);

        tempFolderText       = resourceInterface.getResourceString("offlineFolderSelectionTempFolder");
        freeSpaceText        = resourceInterface.getResourceString("offlineFolderSelectionFreeSpace");
        createFolderQuestion = resourceInterface.getResourceString("offlineFolderSelectionCreateFolderQuestion");
        invalidFolderName    = resourceInterface.getResourceString("offlineFolderSelectionInvalidFolder");
        jfcTitle             = resourceInterface.getResourceString("offlineFolderSelectionFileChooserTitle");

        notEnoughDiskSpaceWarning = resourceInterface.getResourceString("offlineFolderSelectionSpaceWarning");
        samePartitionWarning      = resourceInterface.getResourceString("offlineFolderSelectionPartitionWarning");
        configProblem             = resourceInterface.getResourceString("offlineFolderSelectionConfigProblem");
        canContinue               = StringTool.replaceString(resourceInterface.getResourceString("offlineFolderSelectionCanContinue"), "${application}", application);
    } // initializeTexts


    @Override
    protected synchronized boolean updateTempFolderSettings(){
        // The base settings update and the disk-space tooltip run on the calling thread; only the
        // partition check is moved to another thread.
        boolean result = super.updateTempFolderSettings();
        updateTempFolderSetting_DiskspaceWarningTooltip();

        // The partition query runs off the calling thread so the caller does not wait on the
        // filesystem.
        Runnable  runnable = new Runnable () {
            @Override
            public void run(){
                final String offLineFolder = textFieldTempFolder.getText();
                final boolean samePartition = checkSamePartition(offLineFolder);

                SwingUtilities.invokeLater (new Runnable () {
                   // Sorge dafür dass der Text nun auch geändert wird...
                   @Override
                   public void run () {
                       // The result is applied only if the field still shows the folder that was
                       // checked; otherwise it is dropped, and writeSettingsToServerConfiguration
                       // checks the current folder itself.
                       if (offLineFolder.equals(textFieldTempFolder.getText())) {
                           isSamePatition = samePartition;
                           partitionCheckedFolder = offLineFolder;
                           updateTempFolderSetting_samePartitionWarningTooltip();
                       }
                   }
                });
            }
        };

        // A new thread is started on every call, so several checks can be running at once; the
        // folder test above keeps only the one that matches the field.
        new Thread (runnable, "updateTempFolderSettings").start();

        return result;
    }

    private boolean checkSamePartition(String offLineFolder){
        // The image folder comes from the installer property list; without it the check has
        // nothing to compare with.
        String seriesFolder = getPropertyList().getProperty("com.fenvonor.install.currentimagedir", "UNDEFINED");

        if (!seriesFolder.equals("UNDEFINED")) {
            try {
                // returns true if both files are on the same Partition
                return FilesystemProperties.isSamePartition(new File(seriesFolder), new File(offLineFolder));
            }
            catch (IOException e) {
                error("FilesystemProperties.isSamePartition:" + e, e);
                // A filesystem error is logged and treated as "different partition", so no warning
                // is shown.
                return false;
            }
        }
        return false;
    }

    private void updateTempFolderSetting_samePartitionWarningTooltip(){

        // The same flag drives both the warn icon and its tooltip; clearing it hides the icon and
        // removes the tooltip.
        if (isSamePatition) {
                String  tt = TextWrap.wrapText(samePartitionWarning, textArea.getWidth(), textArea.getFontMetrics(textArea.getFont()));
                // The wrapped lines become HTML so the tooltip shows them on several lines, e.g.
                // "a\nb" becomes "<html>a<br>b".
                tt = "<html>" + StringTool.replaceString(tt, "\n", "<br>");

                showWarnIcon(true);
                 setWarnIconToolTipText(tt);
           }
           else {
                 showWarnIcon(false);
                 setWarnIconToolTipText(null);
           }
    }

    private void updateTempFolderSetting_DiskspaceWarningTooltip(){
        // When enough space is free the tooltip is set to null, which removes it from the
        // free-space label.
        if (getFreeMegaBytesOfSelectedFolder() < getRequiredDiskSpaceMegaByte()) {
            String  tooltipWarningText = TextWrap.wrapText(notEnoughDiskSpaceWarning, textArea.getWidth(), textArea.getFontMetrics(textArea.getFont()));
            tooltipWarningText = "<html>" + StringTool.replaceString(tooltipWarningText, "\n", "<br>");

            setFreeSpaceLabelToolTipText(tooltipWarningText);
        }
        else {
            setFreeSpaceLabelToolTipText(null);
        }
    }

    @Override
    protected boolean writeSettings() throws Exception
    {
        // A false result, meaning the user cancelled the warning, skips the uninstaller setup and
        // is returned to the caller.
        boolean ok = writeSettingsToServerConfiguration();

        if (ok) {
            // A null value means no folder was recorded as created, and the uninstaller is left
            // unchanged.
            String  s = getLastCreatedFolder();

            if (s != null) {
                VisusUninstaller  customUninstaller = getCustomUninstaller();
                customUninstaller.deleteDirTree(s);
                customUninstaller.append(getApplicationDirectory());
            }
        }

        return ok;
    }

}
