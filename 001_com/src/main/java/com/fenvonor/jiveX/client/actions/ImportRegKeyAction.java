package com.fenvonor.jiveX.client.actions;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.FileTypeFilter;
import com.fenvonor.tools.control.license.event.LicenseEvent;
import com.fenvonor.tools.control.license.event.LicenseListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** {@link javax.swing.Action} to import registration key from a user selected file. */
public class ImportRegKeyAction extends BaseAction {
  protected static Logger LOGGER = LoggerFactory.getInstance("jx.client.ImportRegKey");
  /** user.dir. */
  private static final String USER_DIR = "user.dir";
  /** 
   * The parent component to place the file chooser 
   * and dialog boxes in this parent component 
   */
  private final Component parentComponent;
  /** Path for license keys. */
  private String licensePath = "";
  /** The listener notified of license changes. */
  private final LicenseListener licenseManager;
  /** The file chooser that is used to select files. */
  private com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser fileChooser = null;
  /** Resources for the license texts. */
  private final IconResourceManager resource;
 
  /** 
   * This action has an association to a component and to a {@link LicenseListener}.
   * After selecting a key file, it is copied into the license directory
   * and the listener is notified of the license change.
   *
   * @param lincensePath The directory for the license files to be copied to.
   * @param parentComponent The parent component for the dialogs of this action.
   * @param manager The listener notified of license changes.
   */
  public ImportRegKeyAction(final String lincensePath, final Component parentComponent,
      final LicenseListener manager) {

    super("importlicensekey");
    this.resource = ResourceCache.getBundle(ResourcePath.LICENSE);
    this.parentComponent = parentComponent;
    this.licensePath = lincensePath;
   
    // The path is required at construction, and null throws here. The listener and parent
    // component are not checked.
    if (lincensePath == null) {
      throw new NullPointerException("ImportRegKeyAction initialized without path for license keys.\nPlease specify a path.");
    }
    this.licenseManager = manager;
  }
  
  /** 
   * This action has an association to a {@link LicenseListener}.
   * After selecting a key file, it is copied into the license directory
   * and the listener is notified of the license change.
   *
   * @param lincensePath The directory for the license files to be copied to.
   * @param manager The listener notified of license changes.
   */
  public ImportRegKeyAction(final String lincensePath, final LicenseListener manager) {
    // The dialogs get a null parent component.
    this(lincensePath, null, manager);
  }

  /**
   * Sets the license path.
   * @param path The path to the license file directory.
   */
  public void setLicensePath(final String path) {
    this.licensePath = path;
  }

  
  /** @return The current license path. */
  public String getLicensePath() {
    return licensePath;
  }

  /**
   * Beginnt mit dem Import der Lizenzdatei. Es wird ein FileChooser geöffnet,
   * die gewählte Lizenzdatei wird in das Lizenzverzeichnis kopiert und der
   * Listener über die Änderung der Lizenz benachrichtigt.
   *
   * @param e Commando des ActionListeners.
   */
  @Override
  public void actionPerformed(final ActionEvent e) {

    if (fileChooser == null) {
      // The chooser is created lazily once and reused. It keeps the last visited directory between
      // imports.
      fileChooser = new com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser(System.getProperty(USER_DIR, "./"));
      fileChooser.addChoosableFileFilter(new FileTypeFilter("vlk_preset"));
    }
    // Only files passing the key file filter can be chosen.
    fileChooser.setAcceptAllFileFilterUsed(false);

    int ret = fileChooser.showDialog(parentComponent, resource.lookup("license.import"));
    if (ret == JFileChooser.APPROVE_OPTION) {
      try {
        // The file keeps its name in the license directory. For example, licensePath "/opt/lic"
        // and selected "a.vlk" give "/opt/lic/a.vlk".
        FileCopy.copy(fileChooser.getSelectedFile().getAbsolutePath(), licensePath
            + File.separator + fileChooser.getSelectedFile().getName());

        new VisusOptionPane(resource.lookup("license.import_success"), JOptionPane.INFORMATION_MESSAGE, -1).createDialog(
          parentComponent, resource.lookup("license.import_success_dlg")).show();
        // The listener is notified only after the copy succeeded and the success dialog was
        // closed.
        licenseManager.licenseChanged(new LicenseEvent());
      }
      catch (Exception exe) {
        // A failure from the copy, the dialog or the listener is logged and reported in the
        // failure dialog.
        LOGGER.error("license key import faild:" + exe, exe);
        new VisusOptionPane(resource.lookup("license.import_fail"), JOptionPane.ERROR_MESSAGE, 
            -1).createDialog(parentComponent, resource.lookup("license.import_fail_dlg")).show();
      }
    }
  }
}
