/*
 * Stops the wizard on Windows versions that are not NT-based by showing a localized notice while
 * Next stays disabled. On any other system the constructor builds neither texts nor components and
 * disables the panel instead.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.server.JiveXCSRegistryNames;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class RequiresWindowsNT
extends VisusWizardPanel
implements JiveXCSRegistryNames {
  private String panel_title_text;
  String applicationName = "";
  JLabel labelHeadline = null;
  JComponent componentTextArea = null;
  String not_administrator_text;

  public RequiresWindowsNT(PropertyList properties, Log errorLog) {
    super(properties, errorLog);
    // only shown on Windows systems that are not NT based
    if (isWindows() && !isWindowsNT()) {
        initTexts();
        initGUI();
      } else {
        setEnabled(false);
      }
  }

  public String getName() {return "RequiresWindowsNT";}

  void initGUI()
  {
    initTexts();
    // Unlike the hidden texts of other panels, the notice is drawn in the foreground color at
    // once, so it can be read as soon as the panel appears.
    setPanelTitle(panel_title_text);

    componentTextArea = new InfoTextView(not_administrator_text);
    componentTextArea.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
    componentTextArea.setBackground(getBackground());
    componentTextArea.setForeground(getForeground());
    add(componentTextArea, BorderLayout.CENTER);
  }

  /**
   * Next is always disabled, so on an unsupported Windows the setup cannot move past this panel.
   */
  public boolean isNextButtonEnabled() { return false;}

  private void initTexts() {
    applicationName  = getPropertyList().getProperty("packageName", applicationName);
    panel_title_text = "Setup Information";
    not_administrator_text = applicationName+
      " runs on Windows(TM)-NT or Linux based systems only. Please "+
      "restart this setup on a computer running Windows NT4(SP6) or "+
      "Windows 2000 or Windows XP or Linux.";
    Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
    // The German language code swaps in the German title and message; all other locales keep the
    // English texts.
    if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
      panel_title_text = "Setup Hinweis";
      not_administrator_text = applicationName+
        " läuft nur auf Windows(TM)-NT oder Linux basierten Systemen. Bitte " +
       "starten Sie das Setup erneut auf einem Computer mit Windows NT4(SP6), " +
       "Windows 2000, "+
               " Windows XP "+
               "oder Linux als Betriebssystem.";
    }
  }
}
