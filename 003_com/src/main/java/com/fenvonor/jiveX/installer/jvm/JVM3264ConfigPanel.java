/*
 * Wizard panel that lets the user choose between a 32-bit and a 64-bit JVM and holds the choice in
 * a flag that JVM3264ProcessPanel later reads by panel name. The flag defaults to 32-bit and
 * becomes 64-bit when the panel is enabled on 64-bit Windows. It can be overridden from a previous
 * ini file through checkPrevCSNTServiceIni and is changed by the two radio actions. Activating the
 * panel selects the radio button that matches the flag; on systems that are not 64-bit Windows the
 * buttons are never added, and the panel advances by itself once isOk() holds. main builds a demo
 * wizard with this panel and the process panel.
 */
package com.fenvonor.jiveX.installer.jvm;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.swing.VisusButtonGroup;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
* Installation Panel that lets the user select a 32 bit or 64 bit JVM.
*/
public class JVM3264ConfigPanel extends VisusWizardPanel
{
  private boolean use32BitJVM = true;
  private ModelViewAccess mva = null;

  private static String RADIO_32JVM = "jvmselect.RADIO32JVM";
  private static String RADIO_64JVM = "jvmselect.RADIO64JVM";

  private VisusButtonGroup bg = new VisusButtonGroup();

  AbstractButton button32;

  AbstractButton button64;

  public static final String PANEL_NAME = "JVM3264ConfigPanel";

  /**
   * @param properties
   * @param errorLog
   */
  public JVM3264ConfigPanel( PropertyList properties, Log errorLog )
  {
    super(properties, errorLog);
    // Precedence makes this (Windows and 64-bit) or test panel, so the isTestPanel flag set by the
    // demo property list enables the panel on any system.
    boolean isEnabled = isWindows() && 
      SystemProperties.winOS_isWin64() ||
      this.isTestPanel(); // for demo
    setEnabled( isEnabled);
    initGUI();
    // Only a real 64-bit Windows switches the default to 64-bit; a test panel on another system
    // keeps 32-bit.
    if (isEnabled && SystemProperties.winOS_isWin64()){
     use32BitJVM=false;
    }
  }

  /**
   * Checks previous csntservice settings to select according JVM version in dialog..
   * @param inifile
   */
  public void checkPrevCSNTServiceIni( IniFile inifile )
  {
    String jvmCurrent = inifile.getSetting("JVM","JVMDLLPath", null );
    String jvm64 = inifile.getSetting("JVM","JVMDLLPath64", null );
    if ( jvmCurrent == null || jvm64 == null )
    {
      debug("could not retrieve 32/64 settings from previous csntservice.ini");
      return;
    }
    // Equal paths mean the 64-bit DLL was the one in use, so 64-bit is chosen; any difference
    // selects 32-bit. A missing key leaves the current choice unchanged.
    use32BitJVM = !jvmCurrent.equals(jvm64);
    debug("previous JRE 32/64 in csntservice was "+( use32BitJVM ? "32" : "64"));
  }

  private void initGUI()
  {
    final boolean is64OS = SystemProperties.winOS_isWin64();
    mva = new ModelViewAccess(getClass(), "resources/JVMPanels", true);
    ActionBag actionBag = mva.getActionBag();
    // Each radio action writes the flag directly, so the flag follows the last button clicked.
    actionBag.addAction(new VisusAction(RADIO_32JVM)
    {

      @Override
      public void actionPerformed( ActionEvent event )
      {
       use32BitJVM = true;
      }
    });
    actionBag.addAction(new VisusAction(RADIO_64JVM)
    {

      @Override
      public void actionPerformed( ActionEvent event )
      {
        use32BitJVM = false;
      }
    });

    ActionBagGUIFactory guif = mva.getActionBagGUIFactory();
    setPanelTitle(mva.getResourceString("jvmselect.title"));

    JPanel controls = new JPanel(new GridLayout(2,1,12, 12));
    
    // Both buttons share the group bg, which setActive uses to select the one that matches the
    // flag.
    button32 = guif.createRadioButton(RADIO_32JVM);
    bg.add(button32 );
    controls.add(button32);
    
    button64 = guif.createRadioButton(RADIO_64JVM);
    bg.add(button64);
    controls.add(button64);
    
    JPanel myPanel = new JPanel();
    
    // On a system that is not 64-bit Windows, the controls are left out and the panel shows an
    // empty area.
    if (is64OS)
      myPanel.add(controls);
    
    add(myPanel, BorderLayout.CENTER);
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
    if (active){
      // Syncs the buttons to the flag before the base activation runs, so a value set by the
      // constructor or by checkPrevCSNTServiceIni shows when the panel appears.
      bg.setSelected(use32BitJVM?button32.getModel():button64.getModel(), true);
    }
    super.setActive(active);
  }

  /**
   * @throws Exception
   * @see com.fenvonor.jiveX.installer.VisusWizardPanel#setActiveThreadBody()
   */
  @Override
  public void setActiveThreadBody() throws Exception
  {
    // Without 64-bit Windows there is nothing to choose, so the panel moves on by itself with the
    // flag unchanged, which is 32-bit unless checkPrevCSNTServiceIni changed it.
    if (!SystemProperties.winOS_isWin64() && isOk()){
      showNextPanel();
    }
  }

  /**
   * @return true if use32BitJVM is choosen
   */
  public boolean getUse32BitJVM(){
    return use32BitJVM;
  }

  /**
   * @see com.valbeza.ui.Wizard#isPreviousButtonEnabled()
   */
  @Override
  public boolean isPreviousButtonEnabled()
  {
    /*
     * May only be seleted when first started.
     */
    return false;
  }
  /**
   * createTestReosurce
   * @param propertylist 
   * 
   * @throws FileNotFoundException 
   */
  private static void main_createTestResources( PropertyList propertylist ) throws FileNotFoundException
  {
    // Writes bin/csSetJVM.bat under the demo application directory, overwriting any earlier copy;
    // the script exits with 1 when its first argument is ERROR and with 0 otherwise, so both
    // outcomes of the process panel can be tried.
    File appDir = new File(propertylist.getProperty("applicationDirectory"));
    File binDir = new File(appDir,"bin");
    binDir.mkdirs();
    File setJVMbat = new File(binDir,"csSetJVM.bat");
    PrintWriter fout = new PrintWriter(new FileOutputStream(setJVMbat,false));
    try
    {
      fout.println(":: DummyBatch just to test setup panel");
      fout.println("echo called %~dpf0 %1 %2 %3 %4");
      fout.println("if \"%1\"==\"ERROR\" exit /B 1");//simulate error
      fout.println("echo processing...");
      fout.println("sleep 4");
      fout.println("echo ..done"); 
      fout.println("exit /B 0");
    }
    finally
    {
      fout.close();
    }
    System.out.println("created:"+setJVMbat);
  }

  /**
   * jvm item demo...
   * 
   * @param args
   */
  public static void main( String[] args )
  {
    try
    {
      System.setProperty("debug", "true");
      PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "JVMSelectPanel");
      Log log = WizardPanelTestFrame.createLog();
      // The batch file must exist before the wizard starts, since the process panel runs it when
      // it is activated.
      main_createTestResources(propertylist);
      WizardPanel wpConfig = new JVM3264ConfigPanel(propertylist, log);
      WizardPanel wpProcess = new JVM3264ProcessPanel(propertylist, log);
      // The config panel comes first, so its choice is set before the process panel reads it.
      new WizardPanelTestFrame(new WizardPanel[] {wpConfig,wpProcess});
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      System.exit(1);//cause cancel called
    }
  }
}
