/*
 * Builds a read-only text area showing the report from CitrixInfoProvider, wrapped in a
 * wheel-scrolling pane with both scroll bars shown as needed.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.WheelScrollPane;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class CitrixInfoPanel {

    // file-scope ///////////////////////////////////////////////////////////////

    private static JScrollPane scrollPane;
    private static JTextArea   textArea;

    // class-scope //////////////////////////////////////////////////////////////

    public static JScrollPane getPanel() {
        // Each call rebuilds both static fields, so every caller gets a new pane, and a pane
        // handed out earlier is not updated.
        buildPanel();
        return scrollPane;
    }

    private static void buildPanel() {
        textArea = new JTextArea();
        textArea.setEditable(false);
        // Any exception while the report is collected is swallowed, which leaves the area empty
        // but still shown.
        try {
            String text = buildText();
            textArea.setText(text);
        } catch (Exception ex) {
            // nop
        }
        scrollPane = new WheelScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    private static String buildText() {
        return (new CitrixInfoProvider()).getCitrixInfo();
    }
}
