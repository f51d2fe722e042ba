/*
 * Creates the MPR menu and toolbar commands and puts them in the resource registry for VB_MPR.
 * Each command forwards to one shared MprActions controller that is built from the host. The
 * constructor sets the registry, then creates the controller, then registers every group. Most
 * commands are gated by the MPR product license. CMD_ALL_MPR_VRT also needs the volume rendering
 * license. The config dialog and the resolution commands add no license check of their own. The
 * apply-to-all check action shows as selected whenever curved navigation is present.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

/**
 * Registers the MPR actions, which are executed by {@link MprActions}.
 */
public class MprActionRegistrar
{
    /**
     * The registry which is holding the actions.
     */
    private ResourceActionRegistry registry;
    /**
     * The controller that executes the registered actions.
     */
    private MprActions controller;

    /**
     * Creates a new instance of ActionRegistrar and registers all actions. When
     * creating this Registrar {@link #registerActions()} is run.
     */
    public MprActionRegistrar(FunctionHost2 host)
    {
        // This must run before registerActions, because every register method fetches the registry
        // through getRegistry() at the time it registers.
        setRegistry(ResourceManager.getRegistry(ResourcePath.VB_MPR));
        // The anonymous actions do not hold the controller. They call getController() each time
        // they fire, so they use whatever the field holds at that moment.
        this.controller = new MprActions(host);
        registerActions();
    }

    //--------------------- add actions to register -------------------------------------

    /**
     * Registers all actions to the registry. The commands are
     * executed with the assigned {@link MprActions}
     *
     */
    public void registerActions()
    {
        // Each group registers its own command names. registerActions is public, so calling it
        // again registers the same names a second time into the same registry.
        registerViewActions();
        registerAllMprActions();
        registerRenderModeActions();
        registerApplyToAllAction();
        registerResetRotationActions();
        registerResolutionActions();
        registerSlabPresetActions();
        registerConfigAction();
    }

    protected void registerConfigAction()
    {
        // A plain BaseAction with no isLicensed override, so this command is not gated by the MPR
        // license the way most of the others are.
        getRegistry().register(new BaseAction("CMD_MPR_CONFIG_DIALOG") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().showDialog();
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerSlabPresetActions()
    {
        // The number passed to applySpacingMode matches the digit in the command name. Presets 1
        // to 3 are registered first and preset 0 last.
        getRegistry().register(new LicensedAction("CMD_MPR_SLAB_PRESET1") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applySpacingMode(1);
            }

            @Override
            public boolean isLicensed()
            {
                // The license is queried on every isLicensed call and not cached at registration,
                // so a change in licensing takes effect without registering again.
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_MPR_SLAB_PRESET2") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applySpacingMode(2);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_MPR_SLAB_PRESET3") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applySpacingMode(3);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });

        getRegistry().register(new LicensedAction("CMD_MPR_SLAB_PRESET0") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applySpacingMode(0);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerResolutionActions()
    {
        // The three resolution commands are CheckActions with no license override. Each passes its
        // fixed code to applyObliqueRenderMode unchanged, and this class does not interpret the
        // codes.
        getRegistry().register(new CheckAction("CMD_MPR_RESOLUTION_HIGH") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applyObliqueRenderMode(131072);
            }
        });
        getRegistry().register(new CheckAction("CMD_MPR_RESOLUTION_MEDIUM") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applyObliqueRenderMode(262144);
            }
        });
        getRegistry().register(new CheckAction("CMD_MPR_RESOLUTION_LOW") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                getController().applyObliqueRenderMode(393216);
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerResetRotationActions()
    {
        // The coronal, sagittal and transversal resets pass 5, 6 and 7 respectively to
        // applyRotationPreset.
        getRegistry().register(new LicensedAction("CMD_MPR_RESET_ROTATION_CORONAL") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().applyRotationPreset(5);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_MPR_RESET_ROTATION_SAGITTAL") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().applyRotationPreset(6);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_MPR_RESET_ROTATION_TRANSVERSAL") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().applyRotationPreset(7);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerApplyToAllAction()
    {
        // When fired, this refreshes the MPR views. Its selected state is partly overridden in
        // isSelected below.
        getRegistry().register(new CheckAction("CMD_APPLYTOALLMPRS") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().refreshMprViews();
            }

            /*
             * Always selected while curved navigation is enabled.
             */
            @Override
            public boolean isSelected()
            {
                // While curved navigation exists, this reports true whatever the stored check
                // state is. Otherwise the normal CheckAction state is used.
                if (isApplyToAllEnabled()) return true;
                return super.isSelected();
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerRenderModeActions()
    {
        // The mode values do not follow registration order. MIP passes 1, MIN passes 3 and AVG
        // passes 2 to setRenderMode.
        getRegistry().register(new LicensedResourceAction("CMD_MPR_MIP") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().setRenderMode(1);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedResourceAction("CMD_MPR_MIN") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().setRenderMode(3);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedResourceAction("CMD_MPR_AVG") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().setRenderMode(2);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerAllMprActions()
    {
        // CMD_ALL_MPR passes 40 and CMD_ALL_MPR_VRT passes 48 to reconstructForSection. The same
        // method is used by the single-view commands, which pass 16, 24 and 8.
        getRegistry().register(new LicensedAction("CMD_ALL_MPR") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().reconstructForSection(40);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_ALL_MPR_VRT") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().reconstructForSection(48);
            }

            @Override
            public boolean isLicensed()
            {
                // This is the only action here that needs two licenses. If either check returns
                // false, the command is not licensed.
                return isMprEnabled() && isVrtEnabled();
            }
        });
    }

    /**
     * @see registerActions()
     */
    protected void registerViewActions()
    {
        // The coronal, sagittal and transversal commands pass 16, 24 and 8 respectively to
        // reconstructForSection.
        getRegistry().register(new LicensedAction("CMD_MPR_CORONAL") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().reconstructForSection(16);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_MPR_SAGITTAL") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().reconstructForSection(24);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
        getRegistry().register(new LicensedAction("CMD_MPR_TRANSVERSAL") {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                getController().reconstructForSection(8);
            }

            @Override
            public boolean isLicensed()
            {
                return isMprEnabled();
            }
        });
    }

    /**
     * Returns the single MprActions instance created in the constructor. Every registered action
     * calls through this method.
     */
    public MprActions getController()
    {
        return controller;
    }

    //------------------------ getters for sub license checking ----------------
    protected boolean isMprEnabled()
    {
        // Asks the LicenseManager singleton on every call. Every action that overrides isLicensed
        // uses this result.
        return LicenseManager.getInstance().isProduct95OrFullAllowed();
    }

    protected boolean isVrtEnabled()
    {
        // Used only by CMD_ALL_MPR_VRT, together with isMprEnabled.
        return LicenseManager.getInstance().isVolumeRenderingAllowed();
    }

    /**
     * Protected accessors, so a subclass can supply a different registry. The register methods
     * reach the registry only through this getter.
     */
    protected ResourceActionRegistry getRegistry()
    {
        return registry;
    }

    protected void setRegistry(ResourceActionRegistry registry)
    {
        this.registry = registry;
    }

    protected boolean isApplyToAllEnabled()
    {
        // Reads the curved MPR state singleton on each call. The apply-to-all action uses it to
        // force its selected state.
        return CurvedMprState.getInstance().hasCurvedNavigation();
    }
}
