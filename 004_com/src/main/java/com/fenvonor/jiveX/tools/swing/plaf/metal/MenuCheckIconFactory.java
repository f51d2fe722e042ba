/*
 * Extends the Metal icon factory with a getter for one shared MenuCheckIcon.
 */
package com.fenvonor.jiveX.tools.swing.plaf.metal;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

public class MenuCheckIconFactory
    extends MetalIconFactory
    implements Serializable
{
    private static Icon     checkIcon;

    public static Icon getCheckIcon()
    {
        // Created on the first call; later calls return the same instance.
        if (checkIcon == null)
        {
            checkIcon = new MenuCheckIcon();
        }
        return checkIcon;
    }
}
