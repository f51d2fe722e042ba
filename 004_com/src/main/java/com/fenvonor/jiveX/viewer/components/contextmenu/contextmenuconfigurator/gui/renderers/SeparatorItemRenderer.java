/*
 * ConfigItem for a separator row. Each getView call creates a new SeparatorPanel, getIndex always
 * returns 1, and isLocked always returns true, so the table renderers paint it light grey whatever
 * flag is passed to the superclass constructor.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigItem;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.SeparatorPanel;

import javax.swing.JComponent;

public class SeparatorItemRenderer extends ConfigItem{
    
    public SeparatorItemRenderer(){
        super(".SEPARATOR", false);
    }

    @Override
    public JComponent getView() {
       return new SeparatorPanel();
    }

    @Override
    public int getIndex() {
        return 1;
    }
    
    @Override
    public boolean isLocked() {
        return true;
    }
}
