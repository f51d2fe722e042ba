/*
 * Deferred task, posted by refreshCurvedMpr through SwingUtilities.invokeLater, that resets the
 * toggle action's curved MPR state with refresh set.
 */
package com.fenvonor.jiveX.viewer.curvedmpr2;

class ToggleRefreshTask implements Runnable
{
    final CurvedMprActions.CurvedMprToggleAction outer;

    ToggleRefreshTask(CurvedMprActions.CurvedMprToggleAction curvedMprToggleAction)
    {
        outer = curvedMprToggleAction;
    }

    @Override
    public void run()
    {
        outer.resetCurvedMpr(true);
    }
}
