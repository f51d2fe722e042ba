/*
 * Bare JComponent laid out by CezanneBorderLayout, so children placed NORTH and CENTER stack
 * vertically.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import javax.swing.JComponent;

public class BorderLayoutPanel extends JComponent {
    public BorderLayoutPanel() {
        setLayout(new CezanneBorderLayout());
    }

}
