package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.jiveX.tools.swing.views.util.SyncLoadHTMLEditorKit;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * This class is intended to return the system Infos as String-object. The intension of this class is to be the
 * presentation layer for the system data.
 *
 * @see InfoDialog
 */
public class SystemInfos {

  private static Logger logger = LoggerFactory.getInstance("jx.client.systeminfo");

  /** @return JScrollPane containing all specified system information. */
  public static JScrollPane getSystemInfosTextPane() {
    InfoDialogTextPane textPane = new InfoDialogTextPane();
    GuiTestID.setJTextComponentID(textPane, "InfoDialogSystemInfosTextPane");
    textPane.setContentType("text/html");
    // Replaces the kit chosen by setContentType. setText must follow so the text is parsed by this
    // kit.
    textPane.setEditorKit(new SyncLoadHTMLEditorKit());

    textPane.setEditable(false);
    textPane.setText("<html>" + new SystemInfosCollector(logger).getSystemInfosAsHtml());
    // Moves the caret back to the start after setText, so the pane opens scrolled to the top.
    textPane.setCaretPosition(0);

    JScrollPane scrollPane = new VisusMouseWheelScrollPane(textPane);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    return scrollPane;
  }

  /** @return the system information as plain text. */
  public static String getSystemInfosText() {
    // A new collector per call, so the data is gathered fresh each time.
    return new SystemInfosCollector(logger).getSystemInfosAsText();
  }

  /**
   * Static access only.
   */
  private SystemInfos() {
    // do nothing
  }
}
