/*
 * A text pane for XML in a 14-point monospaced font, backed by XMLEditorKit. An optional mouse
 * listener is attached, and whether one was given is passed to the kit.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.text.xml.XMLEditorKit;
import com.fenvonor.tools.awt.FontUtil;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JTextPane;

public class VisusXMLPane extends JTextPane
{
    public VisusXMLPane()
    {
        this(null);
    }

    public VisusXMLPane(MouseListener ml)
    {
        super();
        this.setFont(FontUtil.createFont("Monospaced", Font.PLAIN, 14));
        setEditorKitForContentType("text/xml", new XMLEditorKit(ml != null));
        setContentType("text/xml");
        if (ml != null) {
            addMouseListener(ml);
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Returning false keeps the pane at its preferred width, so long lines scroll horizontally
        // in a scroll pane instead of wrapping.
        return false;
    }
}
