package com.fenvonor.jiveX.tools.swing;

/**
 * This interface is a very specific implementation for components which only
 * want to be notified if they should resize.
 * 
 * 
 */
public interface ResizeComponentInterface
{
    /**
     * will be called to modify the font and icon size of this component.
     * 
     * @param size
     */
    void modifyComponentFontAndIconSize(int size, int iconSize, boolean applyToAllComponents, boolean ignoreSettings);
}
