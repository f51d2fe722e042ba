/*
 * Bare JComponent given a CezanneGridBagLayout, so added children are placed by grid-bag
 * constraints.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import javax.swing.JComponent;

public class GridBagLayoutPanel extends JComponent {
    public GridBagLayoutPanel() {
        setLayout(new CezanneGridBagLayout());
    }
}
