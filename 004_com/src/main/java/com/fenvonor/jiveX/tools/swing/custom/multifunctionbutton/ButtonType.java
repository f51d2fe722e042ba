package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

/**
 * How a {@link MultiFunctionButton2} shows its commands: the button factories hand a
 * {@link MultiFunctionButton2.DisplayMode} (or another configuration) through to the button.
 */
public interface ButtonType
{
    /**
     * @return the way the commands are shown in the button and its popup
     */
    MultiFunctionButton2.DisplayMode getDisplayMode();
}
