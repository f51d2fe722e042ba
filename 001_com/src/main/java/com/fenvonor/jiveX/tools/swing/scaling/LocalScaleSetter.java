package com.fenvonor.jiveX.tools.swing.scaling;

import javax.swing.JComponent;

/**
 * {@link LocalScaleSetter}s are intended to call the actual scale apply logic that is implemented via {@link de.pixopia.visuslaf.support.VisusLafControl}.
 * The default implementation is {@link LafLocalScaleSetter}.
 */
public interface LocalScaleSetter
{
    /**
     * Implementations apply factor as the local scale of c.
     */
    public void setLocalScale(JComponent c, float factor);
}
