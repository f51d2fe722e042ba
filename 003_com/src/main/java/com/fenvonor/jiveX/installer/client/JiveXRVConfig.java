package com.fenvonor.jiveX.installer.client;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.net.Localhost;

import java.util.Properties;

/**
 * InstallationPanel for RV-Installation.
 *
 */
public
class JiveXRVConfig
extends VisusWizardPanel
{
  /**
   * Create the panel.
   *
   * @param pl Property list
   * @param errorLog Error log
   */

  public JiveXRVConfig(PropertyList pl, Log errorLog) {
    super(pl, errorLog);
  }

  /**
   * Set Panel active.
   *
   * @param yes Set active
   */
  public void setActive(boolean yes) {
    // showNextPanel is in the finally block, so this panel always advances at once, even if
    // writing the ini file fails.
    if (yes) {
      try {
        // The RVStart.ini file is only written on Windows.
        if (isWindows())
          writeIniFile();
      } catch (Exception ex) {
        error(ex);
      } finally {
        endDebugLog();
        endErrorLog();
        showNextPanel();
      }
    }
  }

  public String getName()
  {
    return "JiveXRVConfig";
  }

  /**
   * Write the server to the RVStart.ini file
   */
  private void writeIniFile()
  {
    String rvIni = "";

    try {
      // Write the server to the RVStart.ini file
      Properties props = getPropertyList();
      // get port number
       String port = props.getProperty("com.fenvonor.jivex.server.port",
                     props.getProperty("com.fenvonor.jivex.server.defaultport", // then standard setup
                                       "1111").trim());
       // get host name
       String host = props.getProperty("com.fenvonor.jivex.server.host", // try in properties first
                     props.getProperty("com.fenvonor.jivex.server.defaulthost", // then standard setup
                                       Localhost.getLocalHostIP()).trim());

      // The application directory is tried first, then its bin subdirectory. If neither holds the
      // file, the error is logged and nothing is written.
      rvIni = getApplicationDirectory() + "RVStart.ini";
      if (!fileExists(rvIni))
        rvIni = getApplicationDirectory() + "bin\\RVStart.ini";

      if (!fileExists(rvIni)) {
        error("RV-Start-Ini-File does not exist: "+rvIni);
        return;
      }

      IniFile iniFile = new IniFile(rvIni);
      iniFile.setCachedState(false);
      iniFile.setIgnoreEmptyLines(true);
      iniFile.setSetting("JVM", "ProgramParameters", "-host " + host + " -port " + port);

    } catch (Exception e) {
      error("Could not write to Ini file " + rvIni + ". Reason: " + e);
    }
  }
}
