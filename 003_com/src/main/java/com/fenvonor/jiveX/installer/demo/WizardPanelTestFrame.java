/*
 * Builds a standalone Swing frame that runs one or more wizard panels inside a Wizard, so a panel
 * can be tried outside the full installer. The tested panels sit between an InitPanel plus a dummy
 * panel before them and a dummy panel after them. The constructor wires the wizard, the frame and
 * the panel list, then shows the frame and starts the wizard. Window events switch the first
 * tested panel's active state. Static helpers prepare a property list with a writable application
 * directory under the build tree, and an error log, for such demos.
 */
package com.fenvonor.jiveX.installer.demo;

import com.valbeza.io.Log;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InitPanel;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.localeselect.views.LanguageSelectorActions;
import com.fenvonor.tools.swing.localeselect.views.LanguageSelectorMenu;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Demo frame that shows one or more wizard panels between dummy panels for testing.
 */
public class WizardPanelTestFrame
{

  /**
   * Wraps a single panel in an array so the array constructor does all the setup.
   */
  public WizardPanelTestFrame( WizardPanel wizard_panel ) throws Exception
  {
    this(new WizardPanel[] {wizard_panel});
  }

  public WizardPanelTestFrame( WizardPanel[] wizard_panels ) throws Exception
  {
    // The first element supplies the property list and error log shared by the surrounding panels,
    // and its active state follows window events; an empty array fails here with an index
    // exception.
    wizard_panel = wizard_panels[ 0 ];
    JPanel p = new JPanel(new BorderLayout(11,11));
    // Finishing or cancelling ends the JVM with status 0 for finish and 1 for cancel, so the exit
    // code of a demo run tells how the wizard ended.
    wizard = new Wizard(p){
      @Override
      public void finish()
      {
        super.finish();
        System.exit(0);//cause finish
      }
      @Override
      public void cancel()
      {
        super.cancel();
        System.exit(1);//cause cancel called
      }
    };
    
    p.add(wizard,BorderLayout.CENTER);
    
    JFrame f = createJFrame(p);
    
    wizard.createPanel();
    
    // Resulting order: InitPanel, a dummy labelled as the previous panel, the tested panels in
    // array order, then a dummy labelled as the following panel.
    wizard.addPanel(new InitPanel(wizard_panel.getPropertyList(),wizard_panel.getErrorLog()));
    wizard.addPanel(new DummyPanel("Vorheriges Panel",wizard_panel.getPropertyList(),wizard_panel.getErrorLog()));
    wizard.addPanel(wizard_panel);
    for (int n=1; n<wizard_panels.length; n++)
    {
      wizard.addPanel(wizard_panels[n]);      
    }
    
    wizard.addPanel(new DummyPanel("Folgendes Panel",wizard_panel.getPropertyList(),wizard_panel.getErrorLog()));
    
    // A disabled panel is still added; only a warning is printed.
    if (!wizard_panel.isEnabled())
      System.err.println("WARNING: Panel isEnabled()=false - it would useually not be displayed use VisusWizardPanel.isTestPanel() to enable Panel for demo pupose only.. ");
    
    f.pack();
    f.setVisible(true);

    // The wizard starts only after the frame has been packed and made visible.
    wizard.start();        

    
    
  }

 


  WizardPanel wizard_panel;
  static {
    System.out.println("Setup Demo App\n* Press CTRL-SHIFT-D to show DEBUG Output or set Proerty debug=true");
  }
  Wizard wizard;
  
  JFrame createJFrame(JComponent child)
  {
    JFrame f = new JFrame();
    // Minimizing or closing the window deactivates the first tested panel, and opening or
    // restoring it reactivates that panel; closing also hides and disposes the window and exits
    // with status 0, the same code as finish.
    f.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e)
      {
        wizard_panel.setActive(false);
        exit(e.getWindow());
      }
      @Override
      public void windowOpened(WindowEvent e)
      {
        wizard_panel.setActive(true);
      }
      @Override
      public void windowDeiconified(WindowEvent e)
      {
        wizard_panel.setActive(true);
      }
      @Override
      public void windowIconified(WindowEvent e)
      {
        wizard_panel.setActive(false);
      }

      void exit(Window window)
      {
        window.setVisible(false);         // to be sure, hide the window
        window.dispose();                 // remove the window
        System.exit(0);
      }
    });
    Container c = f.getContentPane();
    c.add(child,BorderLayout.CENTER);
    
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(new LanguageSelectorMenu(new LanguageSelectorActions()));
    f.setJMenuBar(menuBar);
    
    return f;
  }
  
  public static PropertyList createPropertyList(String packageName, String panelName)
  {
    // Seeds the list from the JVM system properties and adds what a panel needs: an application
    // directory, a package name, a fixed version and the isTestPanel flag, which
    // JVM3264ConfigPanel checks to enable itself.
    PropertyList pl = new PropertyList(System.getProperties());
    File cvs_branch_dir = getCVSBranchDir();
    //use build directoy to write temp file for test:
    File appDir = new File(cvs_branch_dir,"build/setup/panels/"+panelName);
    appDir.mkdirs();
    pl.setProperty("applicationDirectory", appDir.getAbsolutePath() );
    pl.setProperty("packageName",packageName);
    pl.setProperty("packageVersion","1.2.3.4");
    pl.setProperty("isTestPanel", "true");
    System.setProperty("suppressAWTEDTCheck","true");
    return pl;
  }
  static public File getCVSBranchDir()
  {
    // Walks upward from the working directory until it finds a directory named cvs_…-branch or
    // exactly cvs_head; it returns null when it passes the file system root without a match.
    File result =  ( new File(System.getProperty("user.dir",".")) ).getAbsoluteFile();
    while (result!=null)
    {
      String name = result.getName();
      if (name.startsWith("cvs_") && name.endsWith("-branch") || name.equals("cvs_head"))
      {
        break;
      }
      result = result.getParentFile();
    }
    return result;
  }
  
  static public Log createLog()
  {
    return new Log("errors");
  }
  
  /**
   * Shared by every DummyPanel, and cleared on the event thread after the first auto-advance.
   */
  static private boolean first = true;
  
  /**
   * Placeholder panel titled "(DummyPanel) " plus its name, whose getName returns that name.
   */
  class DummyPanel extends VisusWizardPanel
  {

    public DummyPanel( String name, PropertyList properties, Log errorLog )
    {
      super(properties, errorLog);
      panelName=name;
      setPanelTitle("(DummyPanel) "+name);
    }
    private String panelName;
    
    public String getName()
    {
      return panelName;
    }
    

    @Override
    protected void setActiveThreadBody() throws Exception
    {
      // With the panel order built in the constructor, the first dummy reached is the one before
      // the tested panels, so the wizard skips past it once; later activations, including a return
      // to it or reaching the final dummy, stay on the dummy.
      if (first)
      {
        Runnable doRun = new Runnable() {
          public void run()
          {
            first=false;
            showNextPanel();
          }
        };
        SwingUtilities.invokeLater(doRun);
      }
    }
    
  }
}
