/*
 * Builds the MPR command set: the constructor binds the VB_MPR action group, creates one
 * MprController over the given function host, and then registers every MPR action into that group.
 * Each action keeps a reference back to this object and fetches the controller through
 * getController when fired, so all of them drive the same controller. Licensing and enablement
 * checks call back into canUseMpr, canUseVrt and isMultiViewActive, which query application-wide
 * singletons on every call instead of caching a value.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ActionGroup;
import com.fenvonor.jiveX.tools.resources.ActionGroups;
import com.fenvonor.tools.util.resource.ResourceKeys;

public class MprActions
{
    private ActionGroup   actionGroup;
    private MprController controller;

    public MprActions(FunctionHost2 functionController)
    {
        // This assignment has to come before createActions, because every add method calls
        // addAction on getActionGroup() and would throw NullPointerException on a null group.
        setActionGroup(ActionGroups.forKey(ResourceKeys.VB_MPR));
        controller = new MprController(functionController);
        // Runs from the constructor, so subclass overrides of the protected add methods execute
        // before the subclass's own fields are initialized.
        createActions();
    }

    /**
     * Registers the actions group by group in a fixed order: planes, all-MPR layouts, projections,
     * apply-to-all, rotation resets, resolutions, slab presets and the config dialog.
     */
    public void createActions() {
        addPlaneActions();
        addAllMprActions();
        addProjectionActions();
        addApplyToAllActions();
        addRotationResetActions();
        addResolutionActions();
        addSlabPresetActions();
        addConfigDialogActions();
    }


    protected void addConfigDialogActions() {
        getActionGroup().addAction(new ConfigDialogAction(this, "CMD_MPR_CONFIG_DIALOG"));
    }

    protected void addSlabPresetActions() {
        getActionGroup().addAction(new SlabPreset1Action(this, "CMD_MPR_SLAB_PRESET1"));
        getActionGroup().addAction(new SlabPreset2Action(this, "CMD_MPR_SLAB_PRESET2"));
        getActionGroup().addAction(new SlabPreset3Action(this, "CMD_MPR_SLAB_PRESET3"));
    }

    protected void addResolutionActions() {
        getActionGroup().addAction(new ResolutionHighAction(this, "CMD_MPR_RESOLUTION_HIGH"));
        getActionGroup().addAction(new ResolutionMediumAction(this, "CMD_MPR_RESOLUTION_MEDIUM"));
        getActionGroup().addAction(new ResolutionLowAction(this, "CMD_MPR_RESOLUTION_LOW"));
    }

    protected void addRotationResetActions() {
        getActionGroup().addAction(new ResetCoronalRotationAction(this, "CMD_MPR_RESET_ROTATION_CORONAL"));
        getActionGroup().addAction(new ResetSagittalRotationAction(this, "CMD_MPR_RESET_ROTATION_SAGITTAL"));
        getActionGroup().addAction(new ResetTransversalRotationAction(this, "CMD_MPR_RESET_ROTATION_TRANSVERSAL"));
    }

    protected void addApplyToAllActions() {
        getActionGroup().addAction(new ApplyToAllAction(this, "CMD_APPLYTOALLMPRS"));
    }

    protected void addProjectionActions() {
        getActionGroup().addAction(new MipAction(this, "CMD_MPR_MIP"));
        getActionGroup().addAction(new MinAction(this, "CMD_MPR_MIN"));
        getActionGroup().addAction(new AvgAction(this, "CMD_MPR_AVG"));
    }

    protected void addAllMprActions() {
        getActionGroup().addAction(new AllMprAction(this, "CMD_ALL_MPR"));
        getActionGroup().addAction(new AllMprVrtAction(this, "CMD_ALL_MPR_VRT"));
    }

    protected void addPlaneActions() {
        getActionGroup().addAction(new CoronalAction(this, "CMD_MPR_CORONAL"));
        getActionGroup().addAction(new SagittalAction(this, "CMD_MPR_SAGITTAL"));
        getActionGroup().addAction(new TransversalAction(this, "CMD_MPR_TRANSVERSAL"));
    }

    public MprController getController() {
        return controller;
    }

    /**
     * Reads the feature state on every call, so a change in ViewerFeatures is seen at the next
     * licensing check.
     */
    protected boolean canUseMpr() {
        return com.fenvonor.jiveX.viewer.ViewerFeatures.getInstance().isMprEnabled();
    }
    
    protected boolean canUseVrt() {
        return com.fenvonor.jiveX.viewer.ViewerFeatures.getInstance().isVrtEnabled();
    }

    protected ActionGroup getActionGroup() {
        return actionGroup;
    }

    protected void setActionGroup(ActionGroup actionGroup) {
        this.actionGroup = actionGroup;
    }

    protected boolean isMultiViewActive() {
        return com.fenvonor.jiveX.viewer.display.multiview.MultiViewManager.getInstance().isMultiViewActive();
    }


}
