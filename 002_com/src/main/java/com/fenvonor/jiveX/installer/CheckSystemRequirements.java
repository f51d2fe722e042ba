/*
 * Installer wizard step that compares measured processor speed and memory with required minimums,
 * all read from system properties, and on Windows warns when either falls short. The constructor
 * first runs the opt-in checks in initGlobalVariables, then builds the message from their numbers,
 * then creates the hidden widgets. setActiveThreadBody either reveals the warning with navigation
 * enabled or passes straight on to the next or previous panel. On Mac the panel disables itself in
 * the constructor and builds none of this.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CheckSystemRequirements extends VisusWizardPanel {
  /****************************
   * Global Variables
   ****************************/
  
  public static final String PROP_CHECK_PROCESSOR_SPEED = "com.fenvonor.install.checkprocessorspeed";
  /**
   * The two check flags switch each comparison on. The detected and required keys hold values in
   * MHz and MB, parsed as int.
   */
  public static final String PROP_PROCESSOR_SPEED = "com.fenvonor.system.processor.speed";
  public static final String PROP_CHECK_MEMORY = "com.fenvonor.install.checkmemory";
  public static final String PROP_MEMORY = "com.fenvonor.system.memory";
  public static final String PROP_REQUIRED_MEMORY = "com.fenvonor.install.requiredmemory";
  public static final String PROP_REQUIRED_PROCESSOR_SPEED = "com.fenvonor.install.requiredprocessorspeed";

  /**
   * Set when any enabled check finds the detected value below the required one; on Windows it
   * alone decides whether the warning appears.
   */
  private boolean ressourceLack = false;
  /**
   * -1 in a detected or required field means not measured; since -1 < -1 is false, an unchecked
   * item never adds a line to the warning.
   */
  private int detectedMemory = -1;
  private int requiredMemory = -1;

  private int detectedProcessorSpeed = -1;
  private int requiredProcessorSpeed = -1;

  /****************************
   * Messages
   ****************************/

  private String warningMsg;
  private String jExpressLabelText;

  /****************************
   * os native
   ****************************/

  WindowsOS winOS;

  /****************************
   *  GUI elements
   ****************************/

  JLabel labelHeadline = null;
  JTextArea textArea = null;
  
  public CheckSystemRequirements(PropertyList pl, Log log)  {
    super(pl, log);
    
    // On Mac the constructor stops here and leaves winOS, the texts and the widgets null;
    // setActiveThreadBody only uses them on Windows.
    if (isMac()) {
      setEnabled(false);
      return;
    }
    
    winOS = new WindowsOS();
    // Must run before initializeTexts, which writes the detected and required numbers into the
    // message.
    initGlobalVariables();
    initializeTexts();

    setLayout(new CezanneBorderLayout(6, 11));
    labelHeadline = new JLabel(jExpressLabelText, JLabel.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    labelHeadline.setForeground(getBackground());
    JPanel headline = new JPanel();
    headline.setLayout(new CezanneBorderLayout(11, 11));
    headline.add(new JPanel(), "North");
    headline.add(labelHeadline, "Center");
    add(headline, "North");
    textArea = new JTextArea(warningMsg);
    textArea.setEditable(false);
    textArea.setBackground(getBackground());
    // Text and headline start in the background colour and stay invisible until
    // showInstallationMessage switches them.
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add("Center", textArea);
    add("West", new JPanel());
    add("East", new JPanel());
  }

  public String getName() {
    return "CheckSystemRequirements";
  }

  /**
   * The English message lists only the failing items: detected 512 MB against a required 1024 MB
   * adds the memory line, while an unchecked processor adds nothing. German rebuilds the whole
   * message, and the other listed languages translate just the headline.
   */
  private void initializeTexts() {
    Properties props = getPropertyList();
    String package_name = props.getProperty("packageName", "JiveX");
    String package_version = props.getProperty("packageVersion", "3.0.0");
    String application = package_name + " " + package_version;
   
    jExpressLabelText = "Warning"; // default language is English
    warningMsg = "Insufficient System Ressources:\n\n"; // default language is English
    if (detectedMemory < requiredMemory)
      warningMsg += "Setup has detected " + detectedMemory + " MB main memory on this machine. The minimum requirement for " + application + " is " + requiredMemory + " MB.\n";
    if (detectedProcessorSpeed < requiredProcessorSpeed)
      warningMsg += "Setup has measured " + detectedProcessorSpeed + " MHz Processor speed. The minimum requirement for " + application + " is " + requiredProcessorSpeed + " MHz.\n";
    warningMsg += "\nThis system does NOT fulfill the minimum requirement defined in the product specification. Acme Imaging Ltd. disclaims all warranties for performance leaks or errors during program execution.";
  
    Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();

    if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
      jExpressLabelText = "Warnung";
      warningMsg = "Unzureichende Systemleistung:\n\n";
      if (detectedMemory < requiredMemory)
        warningMsg += "Setup hat auf diesem System " + detectedMemory + " MB Hauptspeicher entdeckt. Die Minimalanforderung für " + application + " ist " + requiredMemory + " MB.\n";
      if (detectedProcessorSpeed < requiredProcessorSpeed)
        warningMsg += "Setup hat eine Prozessorgeschwindigkeit von " + detectedProcessorSpeed + " MHz gemessen. Die Minimalanforderung für " + application + " ist " + requiredProcessorSpeed + " MHz.\n";
      warningMsg += "\nDas System entspricht damit NICHT der in der Spezifikation angegebenen Mindestanforderung. Acme Imaging Ltd. übernimmt keine Haftung für verminderte Performance oder Störungen während des Betriebs."
      ;
    } else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage()))
      jExpressLabelText = "Aviso";
    else if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage()))
      jExpressLabelText = "Attention";
    else if (locale.getLanguage().equals(new Locale("it", "", "").getLanguage()))
      jExpressLabelText = "Avvertimento";
    else if (locale.getLanguage().equals(new Locale("nl", "", "").getLanguage()))
      jExpressLabelText = "Waarschuwing";
    else if (locale.getLanguage().equals(new Locale("pt", "", "").getLanguage()))
      jExpressLabelText = "Advertência";
    
  }

  /**********************************************
   * Initialize global variables from environment *
   ***********************************************/
  void initGlobalVariables() {
    // Each check runs only when its flag is true by StringTool.isTrue, which is not the case for
    // the "false" default. Values are trimmed and parsed as int, so a non-numeric value throws
    // NumberFormatException out of the constructor.
    String check = System.getProperty(PROP_CHECK_PROCESSOR_SPEED, "false");
    if (StringTool.isTrue(check)) {
      detectedProcessorSpeed = Integer.parseInt(System.getProperty(PROP_PROCESSOR_SPEED, "-1").trim());
      requiredProcessorSpeed = Integer.parseInt(System.getProperty(PROP_REQUIRED_PROCESSOR_SPEED, "-1").trim());
      
      debug("detectedProcessorSpeed="+detectedProcessorSpeed+"\n\trequiredProcessorSpeed="+requiredProcessorSpeed);

      // Example: a detected 800 MHz against a required 1000 MHz sets ressourceLack, while a
      // missing required value stays -1 and never does.
      if (detectedProcessorSpeed < requiredProcessorSpeed) {
        ressourceLack = true;
      }
    }
    check = System.getProperty(PROP_CHECK_MEMORY, "false");
    if (StringTool.isTrue(check)) {
      detectedMemory = Integer.parseInt(System.getProperty(PROP_MEMORY, "-1").trim());
      requiredMemory = Integer.parseInt(System.getProperty(PROP_REQUIRED_MEMORY, "-1").trim());

      debug("detectedMemory="+detectedMemory+"\n\trequiredMemory="+requiredMemory);

      if (detectedMemory < requiredMemory) {
        ressourceLack = true;
      }
    }
  } /* initGlobalVariables() */
                  
  /***********************************************************
   * Shows the warning about insufficient system resources     *
   ***********************************************************/
  public void showInstallationMessage() throws Exception {
    // Enable navigation buttons
    if (getNextButton() != null)
      getNextButton().setEnabled(true);
    // Both buttons are enabled so the user can continue or go back after reading the warning; each
    // is null-checked in case the wizard has none.
    if (getPreviousButton() != null)
      getPreviousButton().setEnabled(true);
    revalidate();

    // clear error code
    WindowsOS.clearError();

    // Makes the prepared warning and headline visible by switching them to the foreground colour.
    textArea.setForeground(getForeground());
    textArea.revalidate();
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
  } /* showInstallationMessage() */
  
  @Override
  protected void setActiveThreadBody() throws Exception {
    // The warning is shown only on Windows when a resource is lacking; in every other case the
    // panel passes on in the direction of travel without being shown.
    if (isWindows() && ressourceLack) {
      showInstallationMessage();
    }
    else if (movedBackwards()) {
      showPreviousPanel();
    }
    else {
      showNextPanel();
    }
  }
  
}
