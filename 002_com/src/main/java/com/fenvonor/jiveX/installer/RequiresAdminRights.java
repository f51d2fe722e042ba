/*
 * Blocks the wizard when the installer runs without administrator or superuser privileges. The
 * constructor builds localized texts and lays out a headline and an info text whose foreground
 * matches the background, so neither can be read until setActive finds the privileges missing and
 * recolors them. With privileges the panel skips itself in whichever direction the user is moving.
 * In a silent install the message is logged as an error and the setup aborted instead. Next stays
 * disabled, so an interactive user without rights cannot go past this panel.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.server.JiveXCSRegistryNames;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class RequiresAdminRights
extends VisusWizardPanel
implements JiveXCSRegistryNames
{
  private String panel_title_text;
  String applicationName = "";
  JLabel labelHeadline = null;
  InfoTextView componentTextArea = null;
  boolean created = false;
  String not_administrator_text;

  public RequiresAdminRights(PropertyList properties, Log errorLog)
  {
    super(properties, errorLog);
    initTexts();
    initGUI();
  }

  public String getName()
  {
    return "RequiresAdminRights";
  }

  void initGUI()
  {
    initTexts();
    setLayout(new CezanneBorderLayout(11, 11));
    labelHeadline = new JLabel(panel_title_text, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    labelHeadline.setBorder(CezanneBorderFactory.createEmptyBorder(11, 0, 0 ,0));
    labelHeadline.setBackground(getBackground());
    // Drawn in the background color on purpose: the headline stays invisible until setPanelVisible
    // switches it to the foreground color.
    labelHeadline.setForeground(getBackground());
    add(labelHeadline, BorderLayout.NORTH);

    componentTextArea = new InfoTextView(not_administrator_text);
    componentTextArea.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
    componentTextArea.setBackground(getBackground());
    componentTextArea.setForeground(getBackground());
    add(componentTextArea, BorderLayout.CENTER);
  }

  /**
   * Reveals the hidden headline and text by giving them the panel's foreground color; revalidate
   * lets the layout refresh after the change.
   */
  void setPanelVisible()
  {
     componentTextArea.setForeground(getForeground());
     componentTextArea.revalidate();
     labelHeadline.setForeground(getForeground());
     labelHeadline.revalidate();
  }

  public void setActive(boolean active)
  {
  try {
    if (active)
    {
      // A privileged run never shows this panel: coming back from a later panel continues
      // backwards, otherwise it moves on to the next one.
      if (hasAdministratorPrivilegs())
      {
        if(movedBackwards()) {
           showPreviousPanel();
        }
        else {
           showNextPanel();
        }
      }
      else {
           if (!created) {
              created = true;
           }
           // A silent install has nobody to read the panel, so the message text goes to the error
           // log and the setup is aborted.
           if(isSilentInstall()) {
              error(componentTextArea.getText());
              abort();
           }
           else {
              setPanelVisible();
           }
       }
    } // end if active
  } // end try
  catch (Exception ae) { error(ae); }
  finally {endErrorLog(); }
  }

 /**
  * Returning false keeps Next disabled whenever this panel is shown.
  */
 public boolean isNextButtonEnabled() { return false;}

 private void initTexts() {
     // Falls back to the field's current value, so a later call keeps a name found by an earlier
     // one.
     applicationName  = getPropertyList().getProperty("packageName", applicationName);

     panel_title_text = "Setup Information";
     // NT-family Windows gets "administrator"; every other system, Linux and Mac OS X included,
     // gets "superuser".
     String rightName = (isWindowsNT()?"administrator":"superuser");
     not_administrator_text = "You need "+rightName+" rights to install or uninstall "+applicationName+". Please restart this program with "+rightName+" rights.";
     if(isMacOsX()){
        not_administrator_text +=" (You might open a new command shell and enter  sudo <programname> to execute this setup.)";
     }

     Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
     // Only German replaces the English texts, and any other language keeps them; the test
     // compares the language code alone, so every German country variant matches.
     if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
       rightName = (isWindowsNT()?"Administrator":"Superuser");
       panel_title_text = "Setup Hinweis";
       not_administrator_text = "Zum installieren und "+
                  "deinstallieren von "+applicationName+
                  " benötigen Sie "+rightName+
                  "- Rechte. Bitte starten Sie dieses Programm erneut" +
                  " mit "+rightName+"- Rechten.";
       if(isMacOsX()){
        not_administrator_text +=" Starten Sie hierzu zum Beispiel eine neue Shell und geben sudo <Programmname> ein.";
       }
     }

   }
 }
