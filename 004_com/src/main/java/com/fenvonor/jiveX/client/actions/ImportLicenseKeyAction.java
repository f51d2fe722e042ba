package com.fenvonor.jiveX.client.actions;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.filechooser2.PresetFileFilter;
import com.fenvonor.jiveX.tools.swing.filechooser.OverwriteConfirmFileChooser;
import com.fenvonor.tools.control.license.event.LicenseEvent;
import com.fenvonor.tools.control.license.event.LicenseListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is a basic Action for importing the license key file
 * "vlk_preset".
 */
public class ImportLicenseKeyAction extends ActionBase {
  /**
   * The Logger instance
   */
  protected static Logger logger = LoggerFactory.getInstance("jx.client.ImportRegKey");

  private static final String USER_DIR_PROPERTY = "user.dir";
  /**
   * Parent of the dialog
   */
  private final Component parent;
  /**
   * App. Path to save license keys.
   */
  private String licensePath = "";
  /**
   * Listener that will be informed, when license changed
   */
  private final LicenseListener licenseListener;
  /**
   * The file chooser
   */
  private OverwriteConfirmFileChooser fileChooser = null;
  /**
   * Messages
   */
  private final IconResourceManager messages = ResourceRegistry.getBundle(ResourceKey.LICENSE);

  /**
   * constructor
   *
   * @param licensePath The licensePath, where the license file shall be copied to
   * @param parent      parent of the underlying dialogs
   */
  public ImportLicenseKeyAction(String licensePath, Component parent, LicenseListener listener) {
    super("importlicensekey");
    this.parent = parent;
    this.licensePath = licensePath;
    // A null path is rejected here, but setLicensePath does not repeat this check.
    if (licensePath == null)
      throw new NullPointerException("ImportRegKeyAction initialized without path for license keys.\n" +
              "Please specify a path.");
    this.licenseListener = listener;
  }

  /**
   * constructor<br>constructs a new ImportLicenseKeyAction with the given parameters and no parent
   * component.
   *
   * @param licensePath App. Path to save license keys
   */
  public ImportLicenseKeyAction(String licensePath, LicenseListener listener) {
    // Without a parent, the dialogs are shown with no owner component.
    this(licensePath, null, listener);
  }

  /**
   * setLicensePath<br>change the licensePath, where the license file will be copied to.
   *
   * @param licensePath App path to save license keys.
   */
  public void setLicensePath(String licensePath) {
    this.licensePath = licensePath;
  }

  /**
   * getLicensePath
   *
   * @return returns the current licensePath
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public String getLicensePath() {
    return licensePath;
  }

  /**
   * actionPerformed<br>copies the users license file to the license path
   *
   * @param ae the action event
   * @see ActionListener#actionPerformed
   */
  public void actionPerformed(ActionEvent ae) {
    //prepare dialog
    String sTargetFile;
    //create file chooser
    if (fileChooser == null) {
      // The chooser is created on first use and reused, so it keeps its last directory; it starts
      // in the user.dir working directory, or "./" if that property is unset.
      fileChooser = new OverwriteConfirmFileChooser(System.getProperty(USER_DIR_PROPERTY, "./"));
      //announce our filefilter
      fileChooser.addChoosableFileFilter(new PresetFileFilter("vlk_preset"));
    }
    // Only the preset filter is offered; the accept-all filter is switched off on every call.
    fileChooser.setAcceptAllFileFilterUsed(false);
    //enough prequisities, show the dialog
    if (fileChooser.showDialog(parent, messages.lookup("license.import")) == JFileChooser.APPROVE_OPTION) {
      try {
        // The copy keeps the selected file's name and lands directly in licensePath.
        sTargetFile = fileChooser.getSelectedFile().getName();
        FileCopy.copy(fileChooser.getSelectedFile().getAbsolutePath(),
                licensePath + File.separator + sTargetFile);

        VisusOptionPane vop = new VisusOptionPane(
          messages.lookup("license.import_success"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        final JDialog dialog = vop.createDialog(parent, messages.lookup("license.import_success_dlg"));
        dialog.show();
        // The listener is informed only after the copy succeeded and the success dialog was shown.
        licenseListener.licenseChanged(new LicenseEvent());
      }
      catch (Exception e) {
        // Any exception from the copy, the dialogs or the listener ends here; a listener failure
        // therefore shows the error dialog after the success dialog.
        logger.error("license key import faild:" + e, e);
        VisusOptionPane vop = new VisusOptionPane(messages.lookup("license.import_fail"), JOptionPane.ERROR_MESSAGE,
                                                  JOptionPane.DEFAULT_OPTION);
        final JDialog dialog = vop.createDialog(parent, messages.lookup("license.import_fail_dlg"));
        dialog.show();
      }
    }
  }
}
