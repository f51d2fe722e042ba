/*
 * A panel that shows a configuration element as XML text in a scrolling editor pane and parses the
 * edited text back into a configuration; the editable flag is fixed when the panel is built.
 */
package com.fenvonor.jiveX.tools.config.xmleditor;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.swing.VisusXMLPane;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class XMLEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private final boolean editable;
    private VisusXMLPane editorPane;

    public XMLEditorPanel(boolean editable) {
        super(new CezanneBorderLayout());
        this.editable = editable;
        initialize();
    }

    private void initialize() {
        editorPane = new VisusXMLPane();
        editorPane.setEditable(editable);
        JScrollPane sp = new JScrollPane(editorPane);
        // The preferred size lets a surrounding dialog open at 800 by 600 pixels instead of
        // fitting the initial text.
        sp.setPreferredSize(new Dimension(800, 600));
        add(sp, BorderLayout.CENTER);
    }

    public void setConfiguration(ConfigurationElement cfg) throws IOException {
        // The element is wrapped in a root element set to break lines between attributes, and then
        // serialized into the pane.
        RootElement re = new RootElement(cfg);
        re.setUseCRBetweenAttributes(true);
        editorPane.setText(RootElement.getXMLString(re, false, true, true, false));
    }

    public ConfigurationElement getConfiguration() throws Exception {
        // The text is parsed as it stands; whatever RootElement throws for text that does not
        // parse is passed on to the caller.
        String text = editorPane.getText();

        return RootElement.getRootElementFromXMLString(text);

    }

}
