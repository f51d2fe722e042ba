package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * CutlineActionManager manages (process, trigger, enable, disable) actions in order to make cutlines visible for the
 * procedure of the curved MPR creation and drawing.
 */
public class CutlineActionManager {

    private static CutlineActionManager instance = null;

    /**
     * Both saved states are meaningful only while suspended is true.
     */
    private boolean cutlinesWereEnabled;
    private boolean tangibleCutlinesWereEnabled;
    // Whether the enabled states of the actions are currently saved
    private boolean suspended = false;

    /**
     * private constructor as it is singleton.
     */
    private CutlineActionManager() {
    }

    /**
     * Create or return single instance of this class.
     * 
     * @return prepared instance
     */
    public static CutlineActionManager getInstance() {
        if (instance == null) {
            instance = new CutlineActionManager();
        }
        return instance;
    }

    /**
     * Accessor for the show cutlines action.
     * 
     * @return the action {@code CMD_SHOWCUTLINES_ACTION} of the viewing section actions
     */
    protected ResourceAction getShowCutlinesAction() {
        return (ResourceAction) getViewingSectionActions().getAction("CMD_SHOWCUTLINES_ACTION");
    }

    /**
     * Accessor for the show tangible cutlines action.
     * 
     * @return the action {@code CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION} of the viewing section actions
     */
    protected ResourceAction getShowTangibleCutlinesAction() {
        return (ResourceAction) getViewingSectionActions().getAction("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION");
    }

    /**
     * If the state is not suspended, saves the enabled state of the cutline actions and marks the state as suspended.
     */
    public void suspendCutlines() {
        // A second suspend keeps the states saved by the first, so restore returns to the states
        // from before the first suspend.
        if (!isSuspended()) {
            // Suspending only records the enabled states; the actions themselves are not changed
            // here.
            setCutlinesWereEnabled(getShowCutlinesAction().isEnabled());
            setTangibleCutlinesWereEnabled(getShowTangibleCutlinesAction().isEnabled());

            setSuspended(true);
        }
    }

    /**
     * If the state is suspended, reenables the actions regarding their saved state.
     */
    public void restoreCutlines() {
        // The saved states are applied only if they were recorded; the suspended flag is cleared
        // either way.
        if (isSuspended()) {
            getShowCutlinesAction().setEnabled(wasCutlinesEnabled());
            getShowTangibleCutlinesAction().setEnabled(wasTangibleCutlinesEnabled());

        }
        setSuspended(false);
    }

    /**
     * Sets the cutlines visible/invisible. Selects or deselects and triggers the actions.
     * 
     * @param enableCutlines
     *            depending on this boolean the cutlines get enabled/disabled
     */
    public void setCutlinesVisible(final boolean enableCutlines) {
        // Both actions are selected before either runs, so each runs with the new selection; they
        // must accept a null event.
        getShowCutlinesAction().setSelected(enableCutlines);
        getShowTangibleCutlinesAction().setSelected(enableCutlines);

        getShowCutlinesAction().actionPerformed(null);
        getShowTangibleCutlinesAction().actionPerformed(null);
    }

    /**
     * Accessor for the viewing section actions.
     * 
     * @return default registry for vb itself
     */
    protected ResourceActionRegistry getViewingSectionActions() {
        return ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
    }

    /**
     * Getter for the saved enabled state of the cutlines action.
     * 
     * @return whether the cutlines action was enabled when the state was saved
     */
    protected boolean wasCutlinesEnabled() {
        return cutlinesWereEnabled;
    }

    /**
     * Setter for the saved enabled state of the cutlines action.
     * 
     * @param enable
     *            whether the cutlines action was enabled
     */
    protected void setCutlinesWereEnabled(final boolean enable) {
        cutlinesWereEnabled = enable;
    }

    /**
     * Getter for the saved enabled state of the tangible cutlines action.
     * 
     * @return whether the tangible cutlines action was enabled when the state was saved
     */
    protected boolean wasTangibleCutlinesEnabled() {
        return tangibleCutlinesWereEnabled;
    }

    /**
     * Setter for the saved enabled state of the tangible cutlines action.
     * 
     * @param enable
     *            whether the tangible cutlines action was enabled
     */
    protected void setTangibleCutlinesWereEnabled(final boolean enable) {
        tangibleCutlinesWereEnabled = enable;
    }

    /**
     * Getter for the suspended state.
     * 
     * @return whether the enabled states of the actions are currently saved
     */
    protected boolean isSuspended() {
        return suspended;
    }

    /**
     * Setter for the suspended state.
     * 
     * @param isSuspended
     *            whether the enabled states of the actions are currently saved
     */
    protected void setSuspended(final boolean isSuspended) {
        suspended = isSuspended;
    }
}
