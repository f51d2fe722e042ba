package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A JButton without Border
 */
public class VisusBorderlessJButton extends JButton
{

    /**
     * Constructor
     *
     * @param action the VisusAction
     */
    public VisusBorderlessJButton(VisusAction action)
    {
        super(action);
    }

    /**
     * Set the Components UI, which is here a VisusBorderlessJButtonUI
     *
     * @param ui ignored
     */
    public void setUI(JPanel ui)
    {
        setBorder(null);
        super.setUI(new VisusBorderlessJButtonUI());
    }


    /**
     * Update the UI - called at laf switch
     */
    @Override
    public void updateUI()
    {
        // Runs from the JButton constructor and again on every look-and-feel switch, so the look
        // and feel's own button UI never replaces this plain BasicButtonUI.
        super.setUI(new VisusBorderlessJButtonUI());
        setBorder(null);
    }

    /**
     * Borderless UI.
     */
    private static class VisusBorderlessJButtonUI extends BasicButtonUI
    {
    }
}
