package com.fenvonor.tools.awt;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only, non-opaque text area styled after the Label entries of the UI defaults.
 */
public class LabelTextArea extends JTextArea {
    public LabelTextArea() {
        this(null);
    }

    public LabelTextArea(String s) {

        Color bg = UIManager.getDefaults().getColor("Label.background");
        Color fg = UIManager.getDefaults().getColor("Label.foreground");

        if (s != null) {
            setText(s);
        }

        // These are defaults
        setEditable(false);
        // Not opaque, so the background set below is normally not painted.
        setOpaque(false);
        // These are forced
        setForeground(fg);
        setBackground(bg);

        // Get the Label font:
        Font f = UIManager.getDefaults().getFont("Label.font");

        // Without a Label.font default, a new JLabel supplies the font instead.
        if (f == null) {
            // If null, take the font of a new label
            JLabel ljl = new JLabel();

            f = ljl.getFont();
        }

        setFont(f);
    }
}
