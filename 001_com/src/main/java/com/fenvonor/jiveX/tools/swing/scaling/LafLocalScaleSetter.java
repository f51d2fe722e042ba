/*
 * Implements LocalScaleSetter by passing the factor to the shared VisusLafControl instance, the
 * same call UIScalingAdapter.applyLocalScale makes.
 */
package com.fenvonor.jiveX.tools.swing.scaling;

import de.pixopia.visuslaf.support.VisusLafControl;

import javax.swing.JComponent;

/**
 * {@link LocalScaleSetter} performing {@link de.pixopia.visuslaf.support.VisusLafControl#setLocalScale(JComponent, float, int, boolean)}
 */
public class LafLocalScaleSetter implements LocalScaleSetter
{

    @Override
    public void setLocalScale(JComponent c, float factor)
    {
        // Uses the same 0 and true arguments as UIScalingAdapter's getLocalScale and
        // applyLocalScale.
        VisusLafControl.get().setLocalScale(c, factor, 0, true);
    }
}
