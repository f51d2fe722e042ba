package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/**
 * This class provides the system properties as Swing components. The intension of this class is to be the
 * presentation layer for the system properties.
 *
 * @see InfoDialog
 */
public class PropertyInfos {

  private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.systeminfo");

  // component with all properties and infos
  private static JScrollPane scrollPane;

  private static JTextArea propInfos;

  /**
   * Holds the same words as PropertyInfosCollector.KEY_BLACK_LIST.
   */
  private static Set<String> wordBlacklist = new HashSet<>();

  static {
    wordBlacklist.add("passw");
    wordBlacklist.add("sun.java.command");
  }

  /**
   * Static access only.
   */
  private PropertyInfos() {

  }

  /** @return JScrollPanel containing property infos. */
  public static JScrollPane getPropertyInfosPanel() {
    // Every call rebuilds both the text area and the scroll pane, replacing the ones returned
    // earlier.
    makeInfoPanel();
    return scrollPane;
  }

  /** @return JTextArea containing property infos. */
  public static JTextArea getPropertyInfosHTML() {
    makeInfoPanel();
    return propInfos;
  }

  /** @return JTextArea containing property infos. */
  public static JTextArea getPropertyInfosText() {

    // Unlike makeInfoPanel, this creates a fresh area with no GUI test ID and touches no static
    // field.
    JTextArea sysInfosText = new JTextArea();
    sysInfosText.setEditable(false);

    // set font
    Font f = UIManager.getDefaults().getFont("Label.font");
    if (f == null) {
      f = new JLabel().getFont();
    }
    sysInfosText.setFont(f);

    try {
      sysInfosText.setText(getPropertyText() + "\n");
    } catch (Exception e) {
      // On failure the area stays empty and is still returned.
      LOGGER.error("getPropertyInfosText failed:" + e, e);
    }

    return sysInfosText;
  }

  protected static String getPropertyText() {
    return new PropertyInfosCollector().getPropertyInfosString();
  }

  private static void makeInfoPanel() {
    propInfos = new JTextArea();
    propInfos.setEditable(false);
    GuiTestID.setJTextComponentID(propInfos, "InfoDialogPropertiesArea");

    // set font
    Font f = UIManager.getDefaults().getFont("Label.font");
    if (f == null) {
      f = new JLabel().getFont();
    }
    propInfos.setFont(f);

    try {
      propInfos.setText(getPropertyText());
    } catch (Exception e) {
      LOGGER.error("makeInfoPanel failed:" + e, e);
    }

    scrollPane = new VisusMouseWheelScrollPane(propInfos);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }


}
