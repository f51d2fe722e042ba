package com.fenvonor.jiveX.installer.client;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.net.Localhost;

import java.util.Properties;

/**
* Dialog Panel for setting properties for JiveXRV (the
* com.fenvonor.jivex.server.host and com.fenvonor.jivex.server.port properties).
* This will set the host and port which is started with JiveX RadVision in RVStart.ini
* (in the application directory or its 'bin' subdirectory).
*
* @see LocateServerPanel
*/

public class JiveXRVConfig extends VisusWizardPanel {

 /** initializes the panel and the logging */
  public JiveXRVConfig(PropertyList properties, Log errorLog) {
    super(properties, errorLog);
  }

/** returns "JiveXRVConfig" */
  public String getName() {
    return "JiveXRVConfig";
  }


/** calls writeIniFile() */
  public void setActive(boolean active)
  {
    // Leaving the panel changes nothing; only activation writes the file.
    if (active == false) {
      // do nothing
      return;
    }

    try {
      // The file is written on Windows only, which matches the backslash in the fallback path.
      if (isWindows()) {
        writeIniFile();
      }
    }
    catch (Exception err) {
      error(err);
    }
    finally {
      // This always runs, so the wizard moves on even when writing failed or was skipped.
      endDebugLog();
      endErrorLog();
      showNextPanel();
    }
  }

/**
* Sets the properties in the RVStart.ini file
*/
  private void writeIniFile() {
    String rvIni = "";
    try {
      Properties props = getPropertyList();
      // The trim applies only to the fallback value, not to an explicitly set property. Both
      // fallbacks are always evaluated, so the local IP is looked up even when the host is set.
      String port = props.getProperty("com.fenvonor.jivex.server.port", props.getProperty("com.fenvonor.jivex.server.defaultport", "1111").trim());
      String host = props.getProperty("com.fenvonor.jivex.server.host", props.getProperty("com.fenvonor.jivex.server.defaulthost", Localhost.getLocalHostIP()).trim());
      rvIni = getApplicationDirectory()+"RVStart.ini";
      if (!fileExists(rvIni)) {
        // The application directory is checked first, then its bin subdirectory.
        rvIni = getApplicationDirectory()+"bin\\RVStart.ini";
      }
      if (!fileExists(rvIni)) {
        // RVStart.ini file doesn't exist at the expected place
        error("RV-Start-Ini-File does not exist: "+rvIni);
        return;
      }
      IniFile iniFile = new IniFile(rvIni);
      iniFile.setSetting("JVM","ProgramParameters", "-host "+host+" -port "+port);
    } catch(Exception e) {
      error("Could not write to Ini file "+rvIni+". Reason: "+e);
    }
  }





}
