/*
 * Wizard panel that runs csSetJVM.bat from the application's bin directory with the argument 32 or
 * 64, taken from the JVM3264ConfigPanel found by name. It moves to the next panel when the batch
 * exits with 0; a non-zero exit or any other exception is reported through displayError and the
 * panel stays where it is. Going backwards onto this panel skips it, so the batch is not rerun. On
 * systems other than Windows, outside test mode, the panel is disabled and builds no GUI.
 */
package com.fenvonor.jiveX.installer.jvm;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.swing.models.label.LabelModel;

import java.io.File;

/**
 * Installation Panel that runs csSetJVM.bat to apply the selected 32 or 64 bit JVM.
 */
public class JVM3264ProcessPanel extends VisusWizardPanel
{

  private ModelViewAccess mva = null;

  public static final String PANEL_NAME = "JVM3264ProcessPanel";

  /**
   * @param properties
   * @param errorLog
   */
  public JVM3264ProcessPanel( PropertyList properties, Log errorLog )
  {
    super(properties, errorLog);
    boolean enabled = isWindows() || isTestPanel();
    setEnabled(enabled);
    // When the panel is disabled, initGUI is skipped and mva stays null.
    if (!enabled){
      return;
    }
    initGUI();
  }

  private void initGUI()
  {
    mva = new ModelViewAccess(this.getClass(), "resources/JVMPanels", true);
    setPanelTitle(mva.getResourceString("jvmprocess.title"));
  }

  /**
   * @see com.fenvonor.jiveX.installer.VisusWizardPanel#getName()
   */
  public String getName()
  {
    return PANEL_NAME;
  }

  /**
   * @see com.valbeza.ui.WizardPanel#setActive(boolean)
   */
  @Override
  public void setActive( boolean active )
  {
    // When reached by moving back, the panel passes straight on to the previous panel instead of
    // activating, so going back to the config panel does not rerun the batch.
    if (active && (this.movedBackwards()) ){
      showPreviousPanel();
    } else {
      super.setActive(active);
    }
  }

  /**
   * @throws Exception
   * @see com.fenvonor.jiveX.installer.VisusWizardPanel#setActiveThreadBody()
   */
  @Override
  public void setActiveThreadBody() throws Exception
  {
    try
    {
      callCSSetJVM();
      showNextPanel();
    }
    catch ( Exception e )
    {
      displayError(mva.getResourceString("jvmprocess.errormsg"), e, null);
    }
  }

  /**
   * call external process
   * 
   * @throws Exception
   */
  private void callCSSetJVM() throws Exception
  {
    // The config panel must be registered in the same wizard under its PANEL_NAME, as it is in the
    // demo.
    boolean isSelected32 = ((JVM3264ConfigPanel) getPanel(JVM3264ConfigPanel.PANEL_NAME)).getUse32BitJVM();
    String prg = "csSetJVM.bat";
    String args = isSelected32 ? "32" : "64";
    
    LabelModel processStatusLabelModel = mva.getLabelBag().getOrCreateLabelModel(
      "jvmprocess.processing");

    // The status label gets only 32 or 64, before any ERROR or DEBUG change to the arguments.
    processStatusLabelModel.setMessageString(args);
    
    // In test mode, the system property testCSSetJVMERROR=true replaces the bitness with ERROR,
    // which the demo batch answers with exit code 1.
    if (isTestPanel() && Boolean.getBoolean("testCSSetJVMERROR")){
      args = "ERROR";//test error handling
    }
    if (isDebugEnabled()){
      // For example, a 64-bit choice with debug on runs csSetJVM.bat with the arguments 64 DEBUG.
      args+=" DEBUG";
    }
    
    File workdir = new File(getApplicationDirectory(),"bin");
    getStatusLine().setStatusText(processStatusLabelModel.getText());
    int result = executeCommandAndWait(prg, args, workdir.getPath());
    if (result != 0)
    {
      throw new Exception("comand '" +
                          prg +
                          " " +
                          args +
                          "' failed with exitcode " +
                          result +
                          ".");
    }

  }
  /**
   * @param args
   */
  public static void main( String[] args )
  {
    // Runs the same demo as JVM3264ConfigPanel, which includes this panel.
    JVM3264ConfigPanel.main(args);
  }
}
