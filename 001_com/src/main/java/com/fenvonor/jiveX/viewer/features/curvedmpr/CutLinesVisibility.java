/*
 * Backs up and restores the enabled state of two cut-line actions from the viewing section action
 * registry, and switches both on or off together. activate records the state only when no backup
 * is held, so repeated calls keep the first backup. deactivate writes the backup back only when
 * one is held, then clears the flag.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Backs up, restores and toggles the cut line actions.
 */
public class CutLinesVisibility
{

    private static CutLinesVisibility instance = null;

    private boolean cutLinesEnabled;
    private boolean tangibleCutLinesEnabled;

    /**
     * True while a backup taken by activate is held and not yet restored.
     */
    private boolean active = false;

    private CutLinesVisibility()
    {
    }

    public static CutLinesVisibility getInstance()
    {
        if (instance == null)
        {
            instance = new CutLinesVisibility();
        }

        return instance;
    }

    /**
     * The action is looked up by key in the registry on each call and cast to CheckAction.
     */
    protected CheckAction getShowCutLinesAction()
    {
        return (CheckAction) (getActionRegistry()
                .getAction("CMD_SHOWCUTLINES_ACTION"));
    }

    protected CheckAction getShowTangibleCutLinesAction()
    {
        return (CheckAction) (getActionRegistry()
                .getAction("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION"));
    }

    /**
     * Backs up the current enabled state of the cut line actions.
     */
    public void activate()
    {
        if (!isActive())
        {
            setCutLinesEnabled(getShowCutLinesAction().isEnabled());
            setTangibleCutLinesEnabled(getShowTangibleCutLinesAction().isEnabled());
            setActive(true);
        }
    }

    /**
     * Restores the backed up cut line settings, if any.
     */
    public void deactivate()
    {
        if (isActive())
        {
            getShowCutLinesAction().setEnabled(isCutLinesEnabled());
            getShowTangibleCutLinesAction().setEnabled(isTangibleCutLinesEnabled());
        }
        setActive(false);
    }

    /**
     * Each action is first given the new selected state and then triggered with a null event, so
     * the change is actually carried out. Enabled state and backup are not touched.
     */
    public void applyVisibility(boolean visible)
    {
        getShowCutLinesAction().setSelected3(visible);
        getShowTangibleCutLinesAction().setSelected3(visible);
        getShowCutLinesAction().actionPerformed(null);
        getShowTangibleCutLinesAction().actionPerformed(null);
    }

    protected ResourceActionRegistry getActionRegistry()
    {
        return ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
    }

    protected boolean isCutLinesEnabled()
    {
        return cutLinesEnabled;
    }

    protected void setCutLinesEnabled(boolean cutLinesEnabled)
    {
        this.cutLinesEnabled = cutLinesEnabled;
    }

    protected boolean isTangibleCutLinesEnabled()
    {
        return tangibleCutLinesEnabled;
    }

    protected void setTangibleCutLinesEnabled(boolean curvedCutLinesEnabled)
    {
        this.tangibleCutLinesEnabled = curvedCutLinesEnabled;
    }

    protected boolean isActive()
    {
        return active;
    }

    protected void setActive(boolean active)
    {
        this.active = active;
    }

}
