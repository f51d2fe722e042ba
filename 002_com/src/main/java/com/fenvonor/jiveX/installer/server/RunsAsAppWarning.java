/*
 * A wizard page that warns about an update only when the property PREVIOUS_INSTALLATION_VERSION
 * holds a value; otherwise it moves straight on to the next panel. When the warning is needed,
 * initGUI builds it once. The title and the multi-line message are taken from the label bag under
 * the keys RunsAsAppWarning.Title and RunsAsAppWarning.Msg. The main method opens the panel alone
 * in a test frame, with that property set so that the warning is shown.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;

public class RunsAsAppWarning extends VisusWizardPanel {
   
   public RunsAsAppWarning(PropertyList properties, Log errorLog) {
      super(properties, errorLog);
   }
   
   public String getName() {
      return "RunsAsAppWarning";
   }
   
   /**
    * setActiveThreadBody can run on every activation of the panel, and this flag keeps initGUI
    * from adding a second title and message each time.
    */
   private boolean initialized = false;
   
   private void initGUI() {
      if (initialized) {
         return;
      }
      
      ModelViewAccessInterface mva = getModelViewAccess();
      LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();
      
      JLabel titleLabel =
            labelBagGF.createLabel("RunsAsAppWarning.Title");
      titleLabel.setHorizontalAlignment(JLabel.CENTER);
      titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
      // The title has no bottom inset, so it sits directly above the message, while the message
      // border below adds 11 pixels on every side.
      titleLabel.setBorder(CezanneBorderFactory
            .createEmptyBorder(11, 11, 0, 11));
      add(titleLabel, BorderLayout.NORTH);
      
      MultiLineLabel msgLabel =
            labelBagGF.createMultiLineLabel("RunsAsAppWarning.Msg");
      msgLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
      add(msgLabel, BorderLayout.CENTER);
      initialized = true;
   }
   
   /**
    * Shows the warning only for an update from an earlier version, i.e. if the
    * property "PREVIOUS_INSTALLATION_VERSION" is set; otherwise moves on to the next panel.
    */
   public void setActiveThreadBody() {
      PropertyList propertyList = getPropertyList();
      // Only the presence of the key counts, not its content: the value "1.0" set in main is
      // treated the same as any other version string.
      boolean hasVersionBefore =
            propertyList.getProperty(
                  "PREVIOUS_INSTALLATION_VERSION",
                  null) != null;
      
      if (!hasVersionBefore) {
         // The labels are never built on this path, so a fresh installation skips the page without
         // creating any components.
         showNextPanel();
      } else {
         initGUI();
      }
   }
   
   // ========================================================================
   // TEST
   
   public static void main(String[] args) {
      try {
         // This sets the JVM system property debug for the test run only.
         System.setProperty("debug", "true");
         PropertyList propertylist =
               WizardPanelTestFrame.createPropertyList(
                     "JiveX [cs]",
                     "RunAsAppWarning");
         // Without this property, setActiveThreadBody would jump past the panel and the test frame
         // would show nothing to check.
         propertylist.setProperty(
               "PREVIOUS_INSTALLATION_VERSION",
               "1.0");
         Log log = WizardPanelTestFrame.createLog();
         WizardPanel p = new RunsAsAppWarning(propertylist, log);
         new WizardPanelTestFrame(new WizardPanel[] { p });
         
      } catch (Exception e) {
         e.printStackTrace();
         System.exit(1);
      }
   }
   
}
