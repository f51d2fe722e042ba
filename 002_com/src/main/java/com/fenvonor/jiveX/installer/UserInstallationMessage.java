/*
 * Warns a user running the installer without administrator rights on NT-based Windows that the
 * installation will cover only their own profile. The constructor records the privilege check
 * once, builds localized texts and lays out a headline and wrapped text drawn in the background
 * color. setActive then either reveals the warning or, for administrators and on other systems,
 * moves to the next or previous panel depending on the direction the user came from.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class UserInstallationMessage extends VisusWizardPanel {

  private String noAdminMsg;
  private String jExpressLabelText;
  /**
   * Set only once, by initGlobalVariables in the constructor; setActive reads this cached value,
   * so a change of privileges after construction is not seen.
   */
  private boolean isAdmin;

  WindowsOS winOS = new WindowsOS();

  JLabel labelHeadline = null;
  JTextArea textArea = null;

  public UserInstallationMessage(PropertyList properties, Log errorLog) {
    super(properties, errorLog);

    // Has to run in the constructor because setActive relies on isAdmin being set already.
    initGlobalVariables();
    initializeTexts();
    setLayout(new CezanneBorderLayout(11, 11));
    labelHeadline = new JLabel(jExpressLabelText, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    // Drawn in the background color so the headline stays invisible until showInstallationMessage
    // recolors it.
    labelHeadline.setForeground(getBackground());
    JPanel headline = new JPanel();
    headline.setLayout(new CezanneBorderLayout(11, 11));
    headline.add(BorderLayout.NORTH, new JPanel());
    headline.add(BorderLayout.CENTER, labelHeadline);
    add(BorderLayout.NORTH, headline);

    textArea = new JTextArea(noAdminMsg);
    textArea.setEditable(false);
    textArea.setBackground(getBackground());
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add(BorderLayout.CENTER, textArea);
    add(BorderLayout.WEST, new JPanel());
    add(BorderLayout.EAST, new JPanel());
        }

        public String getName() {return "UserInstallationMessage";}

        private void initializeTexts() {
            Properties props = getPropertyList();
            // With neither property set the application reads "JiveX 3.0.0"; with packageName
            // "Foo" and packageVersion "2.1" it reads "Foo 2.1".
            String package_name = props.getProperty("packageName", "JiveX");
            String package_version = props.getProperty("packageVersion", "3.0.0");
            String application = package_name + " " + package_version;

            jExpressLabelText = "Warning";
            noAdminMsg = "Administrator privilegs are required to install " +
                application +
                " for all users. If you continue the setup, " +
                "the installation will be done only for your user profile. " +
                "Please restart the setup with administrator rights " +
                "to perform an 'all users' installation.";

            Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
            // German swaps both headline and message; es, fr, it, nl and pt translate only the
            // headline and leave the English message, and every other language keeps both in
            // English.
            if(locale.getLanguage().equals(new Locale("de", "", "").getLanguage())){
               jExpressLabelText = "Warnung";
               noAdminMsg = "Es sind Administrator-Rechte erfoderlich, um "+application+
                  " für alle Benutzer einzurichten. Wenn Sie mit dem "+
                  "Setup fortfahren, wird die Installation nur für Ihr"+
                  " Benutzerprofil durchgeführt. Bitte starten Sie Setup "+
                  "erneut mit Adminstrator Privilegien, um eine Installation "+
                  "für 'alle Benutzer' durchzuführen. ";
            }
    else if (locale.getLanguage().equals(new
                                         Locale("es", "", "").getLanguage())) {
        jExpressLabelText = "Aviso";
    } else if (locale.getLanguage().equals(new
            Locale("fr", "", "").getLanguage())) {
        jExpressLabelText = "Attention";
    } else if (locale.getLanguage().equals(new
            Locale("it", "", "").getLanguage())) {
        jExpressLabelText = "Avvertimento";
    } else if (locale.getLanguage().equals(new
            Locale("nl", "", "").getLanguage())) {
        jExpressLabelText = "Waarschuwing";
    } else if (locale.getLanguage().equals(new
            Locale("pt", "", "").getLanguage())) {
        jExpressLabelText = "Advertência";
    }
   }

  void initGlobalVariables() {
    isAdmin      = hasAdministratorPrivilegs();
  }

  /**
   * Calls the static WindowsOS.clearError before revealing the warning in the foreground color.
   */
  public void showInstallationMessage() throws Exception {
    WindowsOS.clearError();
    textArea.setForeground(getForeground());
    textArea.revalidate();
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
  }

  public void setActive(boolean active) {
    if (active)
      try {
        // The warning appears only on NT-based Windows without admin rights; in every other case
        // the panel is skipped in the direction of travel.
        if(isWindowsNT() && !isAdmin) {
           showInstallationMessage();
        }
        else {
           if(movedBackwards()) {
             showPreviousPanel();
           }
           else {
             showNextPanel();
           }
        }
      } catch (Exception e) {
          // A failure while revealing the message or moving between panels is logged; the finally
          // block closes both logs after every activation.
          debug("exception while displaying installation options");
        error(e);
    } finally {endErrorLog();endDebugLog();}
  }
}
