/*
 * Warns during the install wizard when the machine has no network function or its local host
 * address is loopback-only, and otherwise passes straight through. Both conditions are probed in
 * the constructor by initGlobalVariables, and the localized texts are set before the panel is laid
 * out with a headline label and a text area. Each time the panel is shown, setActive checks the
 * stored flags in a fixed order. A missing network reveals its message and disables Next, a
 * loopback address swaps in its own text and reveals it, and otherwise the wizard moves on in the
 * direction the user came from.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.net.NetUtilities;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class CheckNetwork extends VisusWizardPanel 
{
  /**
   * Text shown in the text area from construction; replaced by cableUnpluggedMessage only in the
   * loopback case.
   */
  private String noNetworkMessage;
  private String cableUnpluggedMessage;
  private String jExpressLabelTextWarning;
  /**
   * Both flags are set by initGlobalVariables, which the constructor calls; setActive reads them
   * without probing again.
   */
  private boolean hasNetworkFunction = true; 
  private boolean cableUnplugged = false;

  WindowsOS winOS;
  JLabel labelHeadline = null;
  JTextArea textArea = null;

  /**
   * Constructor
   */
  public CheckNetwork(PropertyList properties, Log errorLog) {
    super(properties, errorLog);
    winOS = new WindowsOS();
    initGlobalVariables();
    initializeTexts();

    // Layout the panel.
    setLayout(new BorderLayout(11,11));

    // Headline and text start with foreground equal to background so the panel looks empty while
    // the wizard passes through; the two show methods switch them to the normal foreground.
    labelHeadline = new JLabel(jExpressLabelTextWarning, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    labelHeadline.setForeground(getBackground()); // invisible until necessary
    JPanel headline = new JPanel();
    headline.setLayout(new BorderLayout(11,11));
    headline.add(new JPanel(), BorderLayout.NORTH);
    headline.add(labelHeadline, BorderLayout.CENTER);
    add(headline, BorderLayout.NORTH);

    textArea = new JTextArea(noNetworkMessage);
    textArea.setEditable(false);
    textArea.setBackground(getBackground()); // invisible until necessary
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add(textArea, BorderLayout.CENTER);
    add(new JPanel(), BorderLayout.WEST);
    add(new JPanel(), BorderLayout.EAST);
  }

  /**
   * Returns an English identifier for this panel.
   */
  public String getName() 
  {
    return "CheckNetwork";
  }

  /**
   * Initializes texts according to the selected locale.
   */
  private void initializeTexts() {
      // The application name joins packageName and packageVersion with a space, falling back to
      // fixed defaults when absent; packageName "App" with packageVersion "2.1" gives "App 2.1".
      Properties props = getPropertyList();
      String package_name = props.getProperty("packageName", "JiveX");
      String package_version = props.getProperty("packageVersion", "3.0.0");          
      String application = package_name + " " + package_version;          
      jExpressLabelTextWarning = "Warning";
      noNetworkMessage = "Setup could not detect a TCP/IP network protcol installed on this"
                          + " computer. TCP/IP is mandatory for running " + application + 
                          ". Please install TCP/IP first before"
                          + " installing " + application + 
                          ". Press \"Cancel\" to exit"
                          + " the setup program.";
      cableUnpluggedMessage = 
      "The localhost IP adress seems to be \"127.0.0.x\". The JiveX Software is "+
      "client server based, thus it is recommended to use a computer connected to a network for "+
      "installation. However, for demo puposes and testing standalone setups will work also. "+
      "It is recommended to use some virtual network adapter, e.g. a software loopback device for "+
      "simulating a network connection.";

      // Only German replaces the messages; the other listed languages change just the headline and
      // keep the English message texts.
      Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
      if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
          jExpressLabelTextWarning = "Warnung";
          noNetworkMessage = "Setup konnte auf diesem Computer kein TCP/IP Netzwerkprotokoll finden."
                          + " TCP/IP ist notwendig zur korrekten Ausführung von "
                          + application + 
                          ". Bitte installieren" +
                          " Sie zunächst TCP/IP und starten Sie danach das Setup erneut."
                          + " \"Abbrechen\" drücken, um das Installationsprogramm zu beenden.";
          cableUnpluggedMessage =   
          "Die \"Localhost\" IP Adresse wird von Ihrem System nach \"127.0.0.x\" aufgelöst.  "+
          "Die JiveX Software ist Client-Server basiert, daher wird empfohlen, die Installation "+
          "auf einem Computer innerhalb eines Netzwerkes durchzuführen. "+
          "Zu Testzwecken und Demonstrationen kann auch eine Einzelplatzinstallation ohne Netzwerkzugang "+
          "durchgeführt werden. "+
          "Es wird empfohlen, zu diesem Zweck einen virtuellen Netzwerkadapter (wei z.B. "+
          "einen Loopbackadapter) zu installieren und zu konfigurieren.";
      } else if (locale.getLanguage().equals(new Locale("es","","").getLanguage())) {
          jExpressLabelTextWarning = "Aviso";
      } else if (locale.getLanguage().equals(new Locale("fr","","").getLanguage())) {
          jExpressLabelTextWarning = "Attention";
      } else if (locale.getLanguage().equals(new Locale("it","","").getLanguage())) {
          jExpressLabelTextWarning = "Avvertimento";
      } else if (locale.getLanguage().equals(new Locale("nl","","").getLanguage())) {
          jExpressLabelTextWarning = "Waarschuwing";
      } else if (locale.getLanguage().equals(new Locale("pt","","").getLanguage())) {
          jExpressLabelTextWarning = "Advertência";
      }
  }

  void initGlobalVariables() 
  {
    hasNetworkFunction = NetUtilities.hasNetworkFunction();    
    // isLocalOnly is applied to the resolved local host IP; a true result is what setActive treats
    // as an unplugged cable.
    cableUnplugged = Localhost.isLocalOnly(Localhost.getLocalHostIP());
  }

  /**
   * Displays a warning message
   */
  public void showInstallationMessageNoNetwork() throws Exception {
    winOS.clearError();
    textArea.setForeground(getForeground());
    textArea.revalidate();    
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
    if (getNextButtonExists()) {
      getNextButton().setEnabled(false);
      getNextButton().revalidate();
    }
  }

  /**
   * Swaps in the loopback text before revealing it; unlike the no-network case it leaves the Next
   * button untouched.
   */
  public void showInstallationMessageCableUnplugged() throws Exception {
    winOS.clearError();
    textArea.setText(cableUnpluggedMessage);
    textArea.setForeground(getForeground());
    textArea.revalidate();    
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
  }

  /**
   * Gets called when this page is shown or hidden.
   * If no network function is available, a warning is shown and the Next button is disabled.
   * If the local host resolves to a loopback address, a warning is shown.
   * Otherwise the wizard moves on to the next or previous panel.
   */
  public  void setActive(boolean active) {

      // The whole try, including the finally that ends both logs, runs only when active is true;
      // deactivation does nothing.
      if(active) 
      try {
          
          // A missing network takes precedence over a loopback address, and navigation happens
          // only when neither applies, so in either warning case the panel stays on screen.
          if (!hasNetworkFunction) {
              showInstallationMessageNoNetwork();
          } else if (cableUnplugged) {
              showInstallationMessageCableUnplugged();
          } else if (movedBackwards()) {
              showPreviousPanel();
          } else {
              showNextPanel();
          }

      } catch (Exception e) {
          // Any exception from the show methods or from navigation is logged here and not passed
          // on.
          error("exception while displaying installation options:"+e, e);
      } finally {
          endErrorLog();
          endDebugLog();
      }
  }
}
