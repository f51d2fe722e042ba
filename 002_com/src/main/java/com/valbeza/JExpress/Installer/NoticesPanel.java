package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.JExpress.JExpressStatusLog;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NoticesPanel
  extends WizardPanel
  implements JExpressConstants, InstallPropertyNames, InstallerConstants
{
  JPanel borderPanel;
  JPanel noticesPanel;
  JLabel installingLabel;
  JLabel packageName;
  JLabel packageCopyright;
  JLabel author;
  JLabel packageRights;
  JLabel webSite;
  JLabel installerCopyrightNotice;
  JLabel installerAllRightsReserved;
  /**
   * The builders fill these strings as a side effect, and the constructor reads them afterwards
   * for its status log message.
   */
  String packageString;
  String packageCopyrightString;
  String authorString;
  String webSiteString;
  /**
   * The constructor sets this to a centered anchor before productPanel adds any labels with it, so
   * its label rows come out centered.
   */
  public GridBagConstraints centeredLabelConstraints = GridBagControl.getDefaultConstraints();

  ////////////////////////////////////////////////////////
  //
  // methods
  //
  ////////////////////////////////////////////////////////

  private final JPanel aboutPanel()
  {
    final JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    final Font font = new Font("Big", Font.BOLD, 12);
    panel.add(new JLabel(" "), BorderLayout.NORTH);
    installingLabel = new JLabel(getLocalizedString("AboutToInstall"), JLabel.CENTER);
    LocaleTranslator.setFont(installingLabel, font);
    panel.add(centerLabel(installingLabel), BorderLayout.CENTER);
    // Name and version are joined by two spaces, so "Tool" and "2.1" give "Tool  2.1". If both
    // properties are missing, the label holds just the two spaces.
    packageString = getPropertyList().getProperty("packageName", "") + "  " + getPropertyList().getProperty("packageVersion", "");
    packageName = new JLabel(packageString, JLabel.CENTER);
    LocaleTranslator.setFont(packageName, font);
    panel.add(centerLabel(packageName), BorderLayout.SOUTH);
    // Sets the installer's status line as a side effect: the localized "Installing" text, a space,
    // then the same name-and-version string.
    JExpressInstaller.getInstaller().setStatus(getLocalizedString("Installing") + ' ' + packageString);
    return panel;
  }

  private final JPanel productPanel()
  {
    final Font font = new Font("Bold", Font.BOLD, 12);
    authorString = getPropertyList().getProperty("author", "");
    author = new JLabel(authorString, JLabel.CENTER);
    LocaleTranslator.setFont(author, font);
    packageCopyrightString = getPropertyList().getProperty("packageCopyright", "");
    packageCopyright = new JLabel(packageCopyrightString, JLabel.CENTER);
    LocaleTranslator.setFont(packageCopyright, font);
    webSiteString = getPropertyList().getProperty("webSite", "");
    webSite = new JLabel(webSiteString, JLabel.CENTER);
    LocaleTranslator.setFont(webSite, font);

    final JPanel panel = new JPanel();
    final GridBagControl control = new GridBagControl(panel);
    control.addVerticalSpace();
    if (authorString.length() > 0) {
      control.add(centeredLabelConstraints, author);
      control.endRow();
    } else {
      control.addVerticalSpace();
    }
    control.add(centeredLabelConstraints, packageCopyright);
    control.endRow();
    control.add(centeredLabelConstraints, webSite);
    control.endRow();
    control.addVerticalSpace();
    return panel;
  }

  private final JPanel copyrightPanel()
  {
    EmptyBorder emptyBorder = new EmptyBorder(40,20,0,20);
    final JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // This sets the border of the whole NoticesPanel, not of the local panel. The constructor
    // calls this builder after its own setBorder, so these insets replace the earlier ones.
    setBorder(emptyBorder);
    final Font font = new Font("Small", Font.PLAIN, 10);
    panel.add(new JLabel(" "), BorderLayout.NORTH);
    installerCopyrightNotice = new JLabel("JExpress Installer (c) 1997-2004 Example Corp.", JLabel.CENTER);
    LocaleTranslator.setFont(installerCopyrightNotice, font);
    panel.add(UiUtilities.centerLabel(installerCopyrightNotice), BorderLayout.CENTER);
    installerAllRightsReserved = new JLabel(getLocalizedString("RightsReserved"), JLabel.CENTER);
    LocaleTranslator.setFont(installerAllRightsReserved, font);
    panel.add(UiUtilities.centerLabel(installerAllRightsReserved), BorderLayout.SOUTH);
    return panel;
  }

  /**
   * Wraps the label in a one-cell GridLayout so it fills the panel's width, and its CENTER
   * alignment then centers the text.
   */
  JPanel centerLabel(JLabel label)
  {
    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new GridLayout(1,1));
    labelPanel.add(label);
    return labelPanel;
  }

  public void userCanceled()
  {
    JExpressInstaller.getInstaller().logToInstaller("User cancelled installation.");
  }

  private final boolean trialCopy()
  {
    // A trial copy is recognised only by the custom before-install panel class property beginning
    // with this package prefix. A missing property defaults to "" and counts as a full copy.
    return JExpressInstaller.getInstaller().getProperty("customBeforeInstallWizardPanelClass", "").startsWith("com.valbeza.JExpress.Installer.JExpressCustomClass");
  }

  private final String getLocalizedString(String name)
  {
    return JExpressInstaller.getInstaller().getLocalizedString(name);
  }

  public String getName()
  {
    // The panel reports a different name for trial copies, so any code that looks the panel up by
    // name sees "TrialWelcomePanel" instead.
    String name = "WelcomePanel";
    if (trialCopy())
      name = "TrialWelcomePanel";

    return name;
  }

  ////////////////////////////////////////////////////////
  //
  // Constructors
  //
  ////////////////////////////////////////////////////////

  public NoticesPanel(PropertyList propertyList, Log log)
  {
    super(propertyList, log);

    // This must come before the builders run, because productPanel adds its labels with these
    // constraints.
    centeredLabelConstraints.anchor = GridBagConstraints.CENTER;
    EmptyBorder emptyBorder = new EmptyBorder(20,20,20,20);

    setLayout(new BorderLayout());
    setBorder(emptyBorder);

    borderPanel = new JPanel();
    borderPanel.setLayout(new BorderLayout());
    // aboutPanel runs first, so packageString is already set when it is used by the status message
    // below.
    borderPanel.add(aboutPanel(), BorderLayout.NORTH);
    borderPanel.add(productPanel(), BorderLayout.CENTER);
    borderPanel.add(copyrightPanel(), BorderLayout.SOUTH);
    add(borderPanel);

    String trialOrFull;
    if (trialCopy()) {
      trialOrFull = "trial ";
    } else {
      trialOrFull = "full ";
    }
    String statusLogMessage = "Installing " + trialOrFull + packageString + ", " + packageCopyrightString + ", " + webSiteString;
    JExpressStatusLog statusLog = new JExpressStatusLog(statusLogMessage);
  }
}
