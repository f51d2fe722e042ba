/*
 * Installer wizard step that probes the network once, in the constructor, and on activation either
 * shows a warning or lets the wizard pass through. initGlobalVariables records whether a TCP/IP
 * protocol works and whether localhost resolves only to a loopback address. setActive(boolean)
 * reads those two flags in that order. With no network it shows a message and disables Next, with
 * a loopback-only host it shows an advisory text, and with a working network it moves forward or
 * back by travel direction.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.net.NetUtilities;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CheckNetwork extends VisusWizardPanel {
  /****************************
   * Global Variables
   ****************************/

  private boolean hasNetworkFunction = true;
  /**
   * Comes from Localhost.isLocalOnly on the local host IP; it is consulted only when
   * hasNetworkFunction is true, because the no-network case is checked first.
   */
  private boolean cableUnplugged = false;

  /****************************
   * Messages
   ****************************/

  private String noNetworkMessage;
  /**
   * Replaces noNetworkMessage in the shared textArea when the loopback warning is shown.
   */
  private String cableUnpluggedMessage;
  private String jExpressLabelTextWarning;

  /****************************
   * os native
   ****************************/

  WindowsOS winOS;

  /****************************
   *  GUI elements
   ****************************/

  JLabel labelHeadline = null;
  JTextArea textArea = null;

  /**
   * Detection runs before the texts and widgets are built, so both flags reflect the machine at
   * construction time, not at activation.
   */
  public CheckNetwork(PropertyList pl, Log log)
  {
    super(pl, log);
    winOS = new WindowsOS();
    initGlobalVariables();
    initializeTexts();
    setLayout(new CezanneBorderLayout(11, 11));
    labelHeadline = new JLabel(jExpressLabelTextWarning, JLabel.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    // The headline starts in the background colour, which keeps it invisible until a show method
    // switches it to the foreground colour.
    labelHeadline.setForeground(getBackground());
    JPanel headline = new JPanel();
    headline.setLayout(new CezanneBorderLayout(11, 11));
    headline.add(new JPanel(), "North");
    headline.add(labelHeadline, "Center");
    add(headline, "North");
    // The text area starts with the no-network text and is equally hidden by its foreground
    // colour; showInstallationMessageCableUnplugged overwrites the text.
    textArea = new JTextArea(noNetworkMessage);
    textArea.setEditable(false);
    textArea.setBackground(getBackground());
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add(textArea, "Center");
    add(new JPanel(), "West");
    add(new JPanel(), "East");

  }

  public String getName() {
    return "CheckNetwork";
  }

  /**
   * Builds the English texts around "name version" from packageName and packageVersion, defaulting
   * to JiveX and 3.0.0. German replaces all three texts, while Spanish, French, Italian, Dutch and
   * Portuguese replace only the headline, so their message bodies stay English.
   */
  private void initializeTexts() {
    Properties props = getPropertyList();
    String package_name = props.getProperty("packageName", "JiveX");
    String package_version = props.getProperty("packageVersion", "3.0.0");
    String application = package_name + " " + package_version;

    jExpressLabelTextWarning = "Warning"; // default is English
    noNetworkMessage = "Setup could not detect a TCP/IP network protcol installed on this computer. TCP/IP is mandatory for running "
                     + application
                     + ". Please install TCP/IP first before installing "
                     + application
                     + ". Press \"Cancel\" to exit the setup program."; // default is English
    cableUnpluggedMessage = "The localhost IP adress seems to be \"127.0.0.x\". The JiveX Software is client server based, thus it is recommended to use a computer connected to a network for installation. However, for demo puposes and testing standalone setups will work also. It is recommended to use some virtual network adapter, e.g. a software loopback device for simulating a network connection."; // default is English

    Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();

    // Only the language codes are compared, so German with any country variant matches.
    if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
      jExpressLabelTextWarning = "Warnung";
      noNetworkMessage = "Setup konnte auf diesem Computer kein TCP/IP Netzwerkprotokoll finden. TCP/IP ist notwendig zur korrekten Ausführung von "
                       + application
                       + ". Bitte installieren Sie zunächst TCP/IP und starten Sie danach das Setup erneut. \"Abbrechen\" drücken, um das Installationsprogramm zu beenden.";
      cableUnpluggedMessage = "Die \"Localhost\" IP Adresse wird von Ihrem System nach \"127.0.0.x\" aufgelöst.  Die JiveX Software ist Client-Server basiert, daher wird empfohlen, die Installation auf einem Computer innerhalb eines Netzwerkes durchzuführen. Zu Testzwecken und Demonstrationen kann auch eine Einzelplatzinstallation ohne Netzwerkzugang durchgeführt werden. Es wird empfohlen, zu diesem Zweck einen virtuellen Netzwerkadapter (wei z.B. einen Loopbackadapter) zu installieren und zu konfigurieren.";
    } else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage()))
      jExpressLabelTextWarning = "Aviso";
    else if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage()))
      jExpressLabelTextWarning = "Attention";
    else if (locale.getLanguage().equals(new Locale("it", "", "").getLanguage()))
      jExpressLabelTextWarning = "Avvertimento";
    else if (locale.getLanguage().equals(new Locale("nl", "", "").getLanguage()))
      jExpressLabelTextWarning = "Waarschuwing";
    else if (locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) jExpressLabelTextWarning = "Advertência";

  }

  /**********************************************
   * Initialize global variables from environment *
   ***********************************************/
  void initGlobalVariables() {
    // Check whether a functional network protocoll exists
    hasNetworkFunction = NetUtilities.hasNetworkFunction();
    // Check whether cable is unplugged
    cableUnplugged = Localhost.isLocalOnly(Localhost.getLocalHostIP());
  } /* initGlobalVariables() */

  /********************************************************
   * Shows the message that no TCP/IP network was found    *
   ********************************************************/
  public void showInstallationMessageNoNetwork() throws Exception {
    // clear error code
    WindowsOS.clearError();

    // Reveals the already loaded no-network text and the headline by giving them the panel's
    // foreground colour.
    textArea.setForeground(getForeground());
    textArea.revalidate();
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
    // Next is disabled only when the wizard reports that the button exists; it stays off while
    // this message is displayed.
    if (getNextButtonExists()) {
      // Disable next button in case of error
      getNextButton().setEnabled(false);
      getNextButton().revalidate();
    }
  } /* showInstallationMessageNoNetwork() */

  /*******************************************************************
   * Shows the message that localhost resolves to a local address    *
   *******************************************************************/
  public void showInstallationMessageCableUnplugged() throws Exception {
    // clear error code
    WindowsOS.clearError();

    // Swaps in the loopback warning before revealing it; unlike the no-network case, the Next
    // button is not touched here.
    textArea.setText(cableUnpluggedMessage);
    textArea.setForeground(getForeground());
    textArea.revalidate();
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
  } /* showInstallationMessageCableUnplugged() */

  /**
   * Only activation does anything; deactivation is ignored. Either warning keeps this panel on
   * screen, while a working network forwards at once without ever making the texts visible.
   */
  public void setActive(boolean active) {
    if (active) {
      try {
        if (!hasNetworkFunction) {
          showInstallationMessageNoNetwork();
        } else if (cableUnplugged) {
          showInstallationMessageCableUnplugged();
        }
        else {
          // Network installed, cable plugged
          if (movedBackwards()) {
            showPreviousPanel();
          } else {
            showNextPanel();
          }
        }
      } /* try */
      catch (Exception e) {
        error("exception while displaying installation options:" + e, e);
      } finally {
        // Both logs are ended after every activation, whether a message was shown, the panel
        // changed or an exception was logged.
        endErrorLog();
        endDebugLog();
      }
    }
  } /* setActive() */

}
