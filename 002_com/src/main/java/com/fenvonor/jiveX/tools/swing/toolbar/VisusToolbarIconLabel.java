package com.fenvonor.jiveX.tools.swing.toolbar;

import javax.swing.JLabel;

/**
 * Toolbar item that wraps a JLabel. It is not backed by an action and is therefore handled separately.
 */
public class VisusToolbarIconLabel extends VisusToolbarItem {

    private JLabel iconLabel;

    /**
     * @param label the label to show in the toolbar
     */
    public VisusToolbarIconLabel(JLabel label){
        iconLabel = label;
    }

    /**
     *
     * @return the wrapped JLabel
     */
    public JLabel getIconLabel() {
        return iconLabel;
    }

    /**
     * A fixed non-null name keeps the separator check in createToolbar from failing and gives log
     * messages a name.
     */
    @Override
    public String getActionName() {
        return "VisusToolbarIconLabel";
    }

    @Override
    public boolean isShowButtonText() {
        return false;
    }

    @Override
    public VisusToolbarConfiguration.Component getComponent() {
        // Never used to pick a component, because addComponentToToolbar handles icon labels before
        // its switch.
        return VisusToolbarConfiguration.Component.BUTTON;
    }
}
