/*
 * Asks the user on Windows XP before Service Pack 3 to let the installer end the explorer process
 * so new start menu links show up. The constructor disables the panel on any other system and on
 * Service Pack 3 or later; otherwise it builds a headline and a wrapped text, both drawn in the
 * background color. When the panel runs, setActiveThreadBody either reveals that text or, if the
 * restartexplorer system property is not "true", moves straight on. isOk then passes explorer to
 * the process kill under the same property check. Back and Cancel are disabled on Windows.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class RestartExplorer
    extends VisusWizardPanel
{
    private String startMenuUpdateMsg;
    private String jExpressLabelText;

    JLabel labelHeadline = null;
    JTextArea textArea = null;

    private boolean explorerRestartDone = false;

  public RestartExplorer(PropertyList properties, Log errorLog)
  {
      super(properties, errorLog);
      if (!isWindowsXP()) {
          setEnabled(false);
          return;
      }

      // no explorer restart is needed from service pack 3 on
      try {
          // The patch level is lower-cased and defaults to "", so a missing value skips the check
          // and keeps the panel enabled.
          String osPatchLevel = System.getProperty("sun.os.patch.level", "").toLowerCase();
          debug("osPatchLevel " + osPatchLevel);
          if (osPatchLevel.indexOf("service pack ") != -1) {
              // The number after the last space is the pack: "service pack 2" gives " 2", trimmed
              // to 2, which keeps the panel; "service pack 3" disables it.
              int servicePack = Integer.parseInt(osPatchLevel.substring(osPatchLevel.lastIndexOf(' ')).trim());
              debug("servicePack " + servicePack);
              if (servicePack >= 3) {
                  setEnabled(false);
                  return;
              }
          }
      } catch (Exception e) {
          // A patch level that does not end in a number lands here; the error is logged and the
          // panel is built as for an older pack.
          error(e);
      }

    initializeTexts();
    setLayout(new CezanneBorderLayout(11, 11));
    labelHeadline = new JLabel(jExpressLabelText, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    // Headline and text start in the background color and stay invisible until
    // showInstallationMessage recolors them.
    labelHeadline.setForeground(getBackground());
    JPanel headline = new JPanel();
    headline.setLayout(new CezanneBorderLayout(11, 11));
    // The empty panel above the headline adds spacing, just as the empty WEST and EAST panels
    // below pad the sides of the text.
    headline.add(new JPanel(), BorderLayout.NORTH);
    headline.add(labelHeadline, BorderLayout.CENTER);
    add(headline, BorderLayout.NORTH);

    // Read-only and wrapped at word boundaries, so the long message fits the panel width.
    textArea = new JTextArea(startMenuUpdateMsg);
    textArea.setEditable(false);
    textArea.setBackground(getBackground());
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add(textArea, BorderLayout.CENTER);
    add(new JPanel(), BorderLayout.WEST);
    add(new JPanel(), BorderLayout.EAST);
  }

  public String getName() {return "RestartExplorer";}

  private void initializeTexts() {
    jExpressLabelText     = "Start Menu Update";
    startMenuUpdateMsg    =
        "Winodws XP requires updating the start menu by restarting the " +
        "explorer to make all new start menu links become visible.\n" +
        "Press Next to restart the explorer. Any open explorer " +
        "windows will be closed.";
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only German swaps in a translated headline and message; es, fr, it, nl and pt set the
        // same English headline, and any other language keeps all texts in English.
        if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
          jExpressLabelText = "Aktualisierung des Startmenü";
          startMenuUpdateMsg =
              "Windows XP erfordert eine Aktualisierung des Startmenüs, "+
              "damit die neu erzeugten Einträge richtig angezeigt werden. "+
              "Hierfür wird der Explorer beendet und neu gestartet "+
              "(offene Explorer-Fenster werden dabei geschlossen)."+
              "\n" +
              "Bitte drücken Sie Weiter, um das Startmenü zu aktualisieren."
              ;
        }
        else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage())) {
          jExpressLabelText = "Start Menu Update";
        }
        else if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage())) {
          jExpressLabelText = "Start Menu Update";
        }
        else if (locale.getLanguage().equals(new Locale("it", "", "").getLanguage())) {
          jExpressLabelText = "Start Menu Update";
        }
        else if (locale.getLanguage().equals(new Locale("nl", "", "").getLanguage())) {
          jExpressLabelText = "Start Menu Update";
        }
        else if (locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) {
          jExpressLabelText = "Start Menu Update";
        }
    }

  /**
   * Reveals the hidden headline and text by switching them to the foreground color.
   */
  public void showInstallationMessage() throws Exception
  {
    textArea.setForeground(getForeground());
    textArea.revalidate();
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
  }

  private void restartWindowsXPExplorer() {
      if (explorerRestartDone) {
          return;
      }
      // Hands the process name "explorer" to SystemProperties.killProcess.
      SystemProperties.killProcess("explorer");
}

public void setActiveThreadBody() throws Exception {
         // Boolean.valueOf yields true only for "true" in any letter case, so the default shows
         // the message while any other value, such as "no", skips straight to the next panel.
         String restartExplorerProperty = System.getProperty("com.fenvonor.install.restartexplorer", "true");
         boolean restartExplorer = Boolean.valueOf(restartExplorerProperty).booleanValue();
         if(restartExplorer)
             showInstallationMessage();
         else
             showNextPanel();
}

/**
 * On Windows both Back and Cancel return false, leaving only the way forward while this panel is
 * shown.
 */
public boolean isPreviousButtonEnabled() {
    return !isWindows();
}

public boolean isCancelButtonEnabled() {
     return !isWindows();
}

/**
 * Uses the same property check as setActiveThreadBody and returns true in every case, so leaving
 * the panel never depends on the explorer call.
 */
public  boolean isOk() {
    String restartExplorerProperty = System.getProperty("com.fenvonor.install.restartexplorer", "true");
    boolean restartExplorer = Boolean.valueOf(restartExplorerProperty).booleanValue();
    if(restartExplorer)
       restartWindowsXPExplorer();
    return true; // ok
}

}
