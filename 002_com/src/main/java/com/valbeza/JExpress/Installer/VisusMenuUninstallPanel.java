/*
 * Uninstall panel that replaces the Windows uninstall setup of its parent UninstallPanel. It puts
 * the WinCmds.exe helper in the installer's directory, builds a CustomUninstaller with
 * menu-removal and command-file information, and finally prepends the application directory to it.
 * The panel is enabled only on Windows.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.util.PropertyList;

import java.io.File;

public class VisusMenuUninstallPanel
  extends UninstallPanel
{
  /**
   * getName returns this fixed name, so the panel is always identified as "VisusUninstallPanel".
   */
  public static final String PANEL_NAME = "VisusUninstallPanel";
  boolean alreadyCalled = false;

  ////////////////////////////////////////////////////////
  //
  //  UninstallPanel implementation
  //
  ////////////////////////////////////////////////////////

  @Override
  public String getName()
  {
    return PANEL_NAME;
  }
  
  ////////////////////////////////////////////////////////
  //
  //  WizardPanel
  //
  ////////////////////////////////////////////////////////
  
  // Create Windows uninstall info
  
  @Override
  void createWindowsUninstall()
  {
    File wincmdsFile = TempFiles.getFile("WinCmds.exe");
    // The copy is attempted when getWindowsExe returns true or the helper is already among the
    // temp files. Because of the || short-circuit, exists is checked only if getWindowsExe returns
    // false.
    if (getWindowsExe("WinCmds.exe") || wincmdsFile.exists()) {
      try {
        FileSystem.copyFile(wincmdsFile.getPath(), jExpressDir.getPath());
      } catch (Throwable t) {
        // A failed copy is only logged, and the uninstall setup carries on without the helper.
        log.write("unable to copy WinCmds.exe to " + jExpressDir.getPath());
      }
    }

    CustomUninstaller uninstaller = new CustomUninstaller();
    
    // Menu-removal info is added only when links were not created for all users. The property
    // defaults to false, so by default the info is added.
    if (!getPropertyList().getBooleanProperty("createLinksForAllUsers", false))
      createWindowsMenusDeleteInfo(uninstaller);
    writeWindowsCommandFile(uninstaller);
    
    // prepend runs after the menu info and command file have been written to the uninstaller.
    uninstaller.prepend(appDir);
  }
  


  ////////////////////////////////////////////////////////
  //
  //  Constructors
  //
  ////////////////////////////////////////////////////////

  /**
   * Constructs the installer panel.
   */

  public VisusMenuUninstallPanel(PropertyList propertyList, Log log)
  {
    super(propertyList, log);
    
    // On any other platform the panel is disabled.
    boolean enabled = isWindows();
    setEnabled(enabled);
  }
}
