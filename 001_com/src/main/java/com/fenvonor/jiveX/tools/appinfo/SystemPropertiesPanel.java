/*
 * Builds read-only text areas that list the system properties as PropertiesInfoProvider formats
 * them. The font is the Label.font from UIManager or, when that is missing, a plain JLabel's font.
 * getPanel and getTextArea each rebuild the shared static area and scroll pane before returning
 * one of them. createPropertiesArea returns a separate area that ends with an extra line break. A
 * formatting failure is logged and leaves the area empty.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/**
 * Builds components that display the system properties (e.g. in an {@link InfoDialog}).
 */
public class SystemPropertiesPanel {

    // file-scope ///////////////////////////////////////////////////////////////

    private static final Logger                   logger         = LoggerFactory.getInstance(
            "jx.client.systeminfo");
    private static JScrollPane                    scrollPane;
    private static JTextArea                      textArea;
    private static Set<String>                    hiddenProperties = new HashSet<>();

    static {
        hiddenProperties.add("passw");
        hiddenProperties.add("sun.java.command");
    }

    // class-scope //////////////////////////////////////////////////////////////

    private SystemPropertiesPanel(){}

    /**
     * Rebuilding on each call means a pane taken earlier keeps its old text and is no longer the
     * one held in scrollPane.
     */
    public static JScrollPane getPanel() {
        buildPanel();
        return scrollPane;
    }

    /**
     * Also rebuilds, so the returned area is new and sits inside the scroll pane built by the same
     * call.
     */
    public static JTextArea getTextArea() {
        buildPanel();
        return textArea;
    }

    /**
     * Creates a text-area that displays the system properties.
     *
     * @return The prepared text-area that contains the system properties; never {@code null}.
     */
    public static JTextArea createPropertiesArea() {
        JTextArea propertyTA = new JTextArea();
        propertyTA.setEditable(false);
        // Label.font may be absent from the look-and-feel defaults; a new JLabel then supplies its
        // font.
        Font font = UIManager.getDefaults().getFont("Label.font");
        if (font == null) {
            JLabel dummyLabel = new JLabel();
            font = dummyLabel.getFont();
        }
        propertyTA.setFont(font);
        try {
            // Appends a line break after the text, which buildPanel does not do.
            String propText = getPropertiesText() + "\n";
            propertyTA.setText(propText);
        } catch (Exception ex) {
            logger.error("getPropertyInfosText failed:" + ex, ex);
        }
        return propertyTA;
    }

    /**
     * Creates a new PropertiesInfoProvider on each call, so the text reflects System.getProperties
     * at that moment.
     */
    protected static String getPropertiesText() {
        return new PropertiesInfoProvider().getText();
    }

    private static void buildPanel() {
        textArea = new JTextArea();
        textArea.setEditable(false);
        // Only this area gets a component name; the one from createPropertiesArea stays unnamed.
        ComponentNames.nameTextComponent(textArea, "InfoDialogPropertiesArea");
        Font font = UIManager.getDefaults().getFont("Label.font");
        if (font == null) {
            JLabel dummyLabel = new JLabel();
            font = dummyLabel.getFont();
        }
        textArea.setFont(font);
        try {
            textArea.setText(getPropertiesText());
        } catch (Exception ex) {
            logger.error("makeInfoPanel failed:" + ex, ex);
        }
        // The scroll pane wraps the area just built, so after each build textArea and scrollPane
        // belong together.
        scrollPane = new WheelScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
}
