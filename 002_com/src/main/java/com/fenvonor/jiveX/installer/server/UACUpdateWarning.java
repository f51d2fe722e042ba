/*
 * A wizard page that shows a UAC warning, made of a title and a multi-line message from the label
 * bag keys UACUpdateWarning.Title and UACUpdateWarning.Msg. The page is enabled only on Windows
 * versions other than 2000, XP and 2003, or when it runs as a test panel. Each activation calls
 * initGUI, which builds the labels only the first time. The main method opens the panel alone in a
 * test frame.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.system.OSVersion;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;

public class UACUpdateWarning extends VisusWizardPanel {
   
   public UACUpdateWarning(PropertyList properties, Log errorLog) {
      super(properties, errorLog);
      
      // display only under Vista and later
      final boolean disabled = !OSVersion.isWindows() || OSVersion.isWindows2000() || OSVersion.isWindowsXP()
            || OSVersion.isWindows2003();
      // isTestPanel overrides the OS check, so the page can be tried out on any system.
      setEnabled(!disabled || isTestPanel());
   }
   
   public String getName() {
      return "UACUpdateWarning";
   }
   
   /**
    * This flag keeps repeated activations from adding the labels to the panel a second time.
    */
   private boolean initialized = false;
   
   private void initGUI() {
      if (initialized) {
         return;
      }
      
      ModelViewAccessInterface mva = getModelViewAccess();
      LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
      
      JLabel titleLabel =
            labelBagGF.createLabel("UACUpdateWarning.Title");
      titleLabel.setHorizontalAlignment(JLabel.CENTER);
      titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
      titleLabel.setBorder(CezanneBorderFactory
            .createEmptyBorder(11, 11, 0, 11));
      add(titleLabel, BorderLayout.NORTH);
      
      MultiLineLabel msgLabel =
            labelBagGF.createMultiLineLabel("UACUpdateWarning.Msg");
      msgLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
      add(msgLabel, BorderLayout.CENTER);
      initialized = true;
   }
   
   /**
    * Shows the UAC warning. {@inheritDoc}
    */
   public void setActiveThreadBody() throws PrefsChangeException {
	   // Unlike RunsAsAppWarning, no property is checked here, so the warning is built on every
	   // activation of the panel.
	   initGUI();
   }
   
   public static void main(String[] args) {
      try {
         // This sets the JVM system property debug for the test run.
         System.setProperty("debug", "true");
         PropertyList propertylist =
               WizardPanelTestFrame.createPropertyList(
                     "JiveX [cs]",
                     "UACUpdateWarning");
         propertylist.setProperty(
               "PREVIOUS_INSTALLATION_VERSION",
               "1.0");
         Log log = WizardPanelTestFrame.createLog();
         // The test frame receives only this one panel, so it is shown without the rest of the
         // wizard.
         WizardPanel p = new UACUpdateWarning(propertylist, log);
         new WizardPanelTestFrame(new WizardPanel[] { p });
         
      } catch (Exception e) {
         e.printStackTrace();
         System.exit(1);
      }
   }
   
}
