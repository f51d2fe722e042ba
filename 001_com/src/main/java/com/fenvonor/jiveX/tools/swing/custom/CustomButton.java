/*
 * Builds a button from a BaseAction and always installs a fresh plain BasicButtonUI subclass, both
 * in configure and whenever Swing calls updateUI, so look-and-feel switches never replace it.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Custom button
 */
public class CustomButton extends JButton {

    public CustomButton(BaseAction action) {
        super(action);
    }

    public void configure(JPanel contentPanel) {
        setBorder(null);
        super.setUI(new ButtonUi());
    }

    @Override
    public void updateUI() {
        super.setUI(new ButtonUi());
    }

    private static class ButtonUi extends BasicButtonUI {
    }
}
