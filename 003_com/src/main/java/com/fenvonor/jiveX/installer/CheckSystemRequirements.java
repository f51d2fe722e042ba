/*
 * Warns during the install wizard when the measured processor speed or main memory falls below the
 * required values, and otherwise passes straight through. The constructor reads detected and
 * required figures from system properties via initGlobalVariables, builds localized warning text
 * from them, and lays out a hidden headline and text area. When the page is shown,
 * setActiveThreadBody reveals the warning only on Windows with a recorded shortfall and enables
 * Next and Previous so the user can go on. Otherwise the wizard moves on in the user's direction
 * of travel. On Mac the constructor disables the panel and builds nothing.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class CheckSystemRequirements extends VisusWizardPanel 
{
  /**
   * System property keys: two switches that enable each check, the detected speed and memory, and
   * the required speed and memory; the messages state speed in MHz and memory in MB.
   */
  public static final String  
      PROP_CHECK_PROCESSOR_SPEED = "com.fenvonor.install.checkprocessorspeed",
      PROP_PROCESSOR_SPEED = "com.fenvonor.system.processor.speed",
      PROP_CHECK_MEMORY = "com.fenvonor.install.checkmemory",
      PROP_MEMORY = "com.fenvonor.system.memory",
      PROP_REQUIRED_MEMORY = "com.fenvonor.install.requiredmemory",
      PROP_REQUIRED_PROCESSOR_SPEED = "com.fenvonor.install.requiredprocessorspeed"  
  ;
      
  private String warningMsg;
  private String jExpressLabelText;
  /**
   * Set when any enabled check finds the detected value below the required one; this alone decides
   * in setActiveThreadBody whether the warning appears.
   */
  private boolean ressourceLack = false; 

  /**
   * All four start at -1, which is also the property default, so a disabled or absent check
   * compares -1 with -1 and reports no shortfall.
   */
  private int detectedMemory = -1;
  private int requiredMemory = -1;
  private int detectedProcessorSpeed = -1;
  private int requiredProcessorSpeed = -1;

  WindowsOS winOS;
  JLabel labelHeadline = null;
  JTextArea textArea = null;

  /**
   * Constructor
   */
  public CheckSystemRequirements(PropertyList properties, Log errorLog) {
    super(properties, errorLog);
    // On Mac the constructor returns before creating winOS, the headline and the text area, so
    // they stay null; showInstallationMessage needs all three.
    if (isMac()) {
        setEnabled(false);        
        return;
    }
    winOS = new WindowsOS();
    // The figures must be read before initializeTexts, because the warning lines are built from
    // them.
    initGlobalVariables();
    initializeTexts();

    // Layout the panel.
    setLayout(new BorderLayout(6,11));

    labelHeadline = new JLabel(jExpressLabelText, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    labelHeadline.setForeground(getBackground()); // invisible until necessary
    JPanel headline = new JPanel();
    headline.setLayout(new BorderLayout(11,11));
    headline.add(new JPanel(), BorderLayout.NORTH);
    headline.add(labelHeadline, BorderLayout.CENTER);
    add(headline, BorderLayout.NORTH);

    textArea = new JTextArea(warningMsg);
    textArea.setEditable(false);
    textArea.setBackground(getBackground()); // invisible until necessary
    textArea.setForeground(getBackground());
    textArea.setFont(getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add("Center", textArea);
    add("West", new JPanel());
    add("East", new JPanel());
  }

  /**
   * Returns an English identifier for this panel.
   */
  public String getName() 
  {
    return "CheckSystemRequirements";
  }

  /**
   * Initializes texts according to the selected locale.
   */
  private void initializeTexts() {
      Properties props = getPropertyList();
      String package_name = props.getProperty("packageName", "JiveX");
      String package_version = props.getProperty("packageVersion", "3.0.0");          
      String application = package_name + " " + package_version;          
      jExpressLabelText = "Warning";
      warningMsg = "Insufficient System Ressources:\n\n";
      // A sentence is added only per shortfall: 512 MB detected against 1024 required adds the
      // memory sentence, while the speed sentence is left out when speed meets its requirement.
      if (detectedMemory < requiredMemory) {
          warningMsg += "Setup has detected " + detectedMemory + " MB main memory" +
                        " on this machine. The minimum requirement for " + application +
                        " is " + requiredMemory + " MB.\n";            
      }
      if (detectedProcessorSpeed < requiredProcessorSpeed) {
          warningMsg += "Setup has measured " + detectedProcessorSpeed + " MHz" +
                        " Processor speed. The minimum requirement for " + application +
                        " is " + requiredProcessorSpeed + " MHz.\n";
      }
      warningMsg += 
          "\nThis system does NOT fulfill the minimum requirement defined in the product "+
          "specification. "+
          "Example Software Inc. disclaims all warranties for performance leaks or "+
          "errors during program execution.";
       // Only German rebuilds the whole message; the other listed languages change just the
       // headline and keep the English text.
       Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
      if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
          jExpressLabelText = "Warnung";
          warningMsg = "Unzureichende Systemleistung:\n\n";
          if (detectedMemory < requiredMemory) {
              warningMsg += "Setup hat auf diesem System " + detectedMemory + " MB Hauptspeicher" +
                            " entdeckt. Die Minimalanforderung für " + application +
                            " ist " + requiredMemory + " MB.\n";            
          }
          if (detectedProcessorSpeed < requiredProcessorSpeed) {
              warningMsg += "Setup hat eine Prozessorgeschwindigkeit von " + 
                            detectedProcessorSpeed + " MHz gemessen. Die Minimalanforderung für " + 
                            application + " ist " + requiredProcessorSpeed + " MHz.\n";
          }
          warningMsg += 
            "\nDas System entspricht damit NICHT der in der Spezifikation angegebenen"+
            " Mindestanforderung. "+
            "Example Software Inc. übernimmt keine Haftung für verminderte Performance oder "+
            "Störungen während des Betriebs.";
      } else if (locale.getLanguage().equals(new Locale("es","","").getLanguage())) {
          jExpressLabelText = "Aviso";
      } else if (locale.getLanguage().equals(new Locale("fr","","").getLanguage())) {
          jExpressLabelText = "Attention";
      } else if (locale.getLanguage().equals(new Locale("it","","").getLanguage())) {
          jExpressLabelText = "Avvertimento";
      } else if (locale.getLanguage().equals(new Locale("nl","","").getLanguage())) {
          jExpressLabelText = "Waarschuwing";
      } else if (locale.getLanguage().equals(new Locale("pt","","").getLanguage())) {
          jExpressLabelText = "Advertência";
      }
  }

  /**
   * Reads the detected and required processor speed and main memory from the
   * system properties, if the respective check is enabled, and records whether
   * the system lacks resources.
   */
  void initGlobalVariables() 
  {  
    // Each check runs only when its switch property counts as true for StringTool.isTrue; with the
    // default "false" the check stays off.
    String checkValue = System.getProperty(PROP_CHECK_PROCESSOR_SPEED, "false");
    if (StringTool.isTrue(checkValue)) {
		// Values are trimmed before parsing; a value that is not an integer throws
		// NumberFormatException out of the constructor.
		detectedProcessorSpeed = Integer.parseInt(System.getProperty(PROP_PROCESSOR_SPEED, "-1").trim());
		requiredProcessorSpeed = Integer.parseInt(System.getProperty(PROP_REQUIRED_PROCESSOR_SPEED, "-1").trim());
        debug("detectedProcessorSpeed="+detectedProcessorSpeed+"\n\trequiredProcessorSpeed="+requiredProcessorSpeed);
        if (detectedProcessorSpeed < requiredProcessorSpeed) /// prozessorgeschwindigkeit zu gering?
        {
            ressourceLack = true; 
        }
    }
    checkValue = System.getProperty(PROP_CHECK_MEMORY, "false");
    if (StringTool.isTrue(checkValue)) {
		detectedMemory = Integer.parseInt(System.getProperty(PROP_MEMORY, "-1").trim());
		requiredMemory = Integer.parseInt(System.getProperty(PROP_REQUIRED_MEMORY, "-1").trim());
        debug("detectedMemory="+detectedMemory+"\n\trequiredMemory="+requiredMemory);
        if (detectedMemory < requiredMemory) /// speicherkapazität zu gering?
        {
            ressourceLack = true; 
        }
    }   
  }

  /**
   * Displays a warning message
   */
  public void showInstallationMessage() throws Exception
  {
    // Both navigation buttons are enabled where present, so the user can continue past the warning
    // or go back.
    if (getNextButton()!=null) getNextButton().setEnabled(true);
    if (getPreviousButton()!=null) getPreviousButton().setEnabled(true);
    revalidate();
    winOS.clearError();
    textArea.setForeground(getForeground());
    textArea.revalidate();    
    labelHeadline.setForeground(getForeground());
    labelHeadline.revalidate();
  }

  /**
   * Gets called when this page is shown.
   * On Windows a warning is shown if the system lacks resources;
   * otherwise the wizard moves on to the next or previous panel.
   */
  protected  void setActiveThreadBody() throws Exception {
      // Off Windows, or with enough resources, no warning is shown and the wizard moves on in the
      // direction the user came from.
      if (isWindows() && ressourceLack) {
          showInstallationMessage();
      } else {
          if (movedBackwards()) {
              showPreviousPanel();
          } else {
              showNextPanel();
          }
      }
  }
}
