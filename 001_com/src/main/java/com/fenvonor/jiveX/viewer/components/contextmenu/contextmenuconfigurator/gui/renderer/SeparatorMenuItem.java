/*
 * Configurator item for a separator, constructed with ".SEPARATOR". It is always a placeholder at
 * position 1, so renderers paint it in the selection colour. Each getComponent call returns a new
 * BlankPanel.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.BlankPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorItem;

import javax.swing.JComponent;

public class SeparatorMenuItem extends ConfiguratorItem {

    @Override
    public JComponent getComponent() {
        return new BlankPanel();
    }

    public SeparatorMenuItem() {
        super(".SEPARATOR", false);
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public boolean isPlaceholder() {
        return true;
    }
}
