/*
 * Builds the image registration command set: it fetches the shared action registry for the
 * registration resource key, creates one ImageRegistrationManager over it, and registers each
 * command object in that registry. Every command keeps a back-reference to this object and reaches
 * the controller and the registry through it. The three filter actions start selected and enabled,
 * and the oblique action starts selected, which matches the true defaults RegistrationConfig holds
 * for the own, other and oblique settings.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

/**
 * Registers the image registration commands and gives access to them and their controller.
 */
public class RegistrationCommands
{
    final ImageRegistrationManager controller;
    /**
     * Initialised before the constructor body runs, so the controller built there already receives
     * this registry.
     */
    ResourceActionRegistry resources = ResourceManager.getActionRegistry(ResourceKey.VB_REGISTRATION);

    public RegistrationCommands(final ModelAccessor accessor)
    {
        // The controller exists before any command is registered, so commands that reach it
        // through getController or the field never find it null.
        this.controller = new ImageRegistrationManager(accessor, this.resources);
        registerCommands();
    }

    private void registerCommands()
    {
		// Only the toggle and oblique IDs are unregistered first, so an earlier action under
		// either ID in the shared registry is replaced by a fresh one; every other ID is
		// registered without that step.
		this.resources.unregister("CMD_IMAGE_REGISTRATION");
		this.resources.register(new RegistrationToggleCommand(this, "CMD_IMAGE_REGISTRATION"));

		this.resources.unregister("CMD_IMAGE_REGISTRATION_OBLIQUE");
		final ResourceAction obliqueAction = new ResourceAction("CMD_IMAGE_REGISTRATION_OBLIQUE");
		// A plain ResourceAction with no behaviour of its own; only its selection state matters,
		// which RegistrationConfig reads as CreateOblique.
		obliqueAction.setSelected(true);
        this.resources.register(obliqueAction);

        this.resources.register(new EditRegistrationCommand(this, "CMD_EDITREG"));
        this.resources.register(new EditCloseCommand(this, "CMD_REGISTRATION_EDIT_CLOSE"));
        this.resources.register(new RegistrationConfigCommand(this, "CMD_REGISTRATION_CONFIG"));
        this.resources.register(new RegistrationConfigCloseCommand(this, "CMD_REGISTRATION_CONFIG_CLOSE"));

    	this.resources.register(new MultiFunctionButton("CMD_FILTERREG"));
    	this.resources.register(new MultiFunctionButton("CMD_FILTERREG_ADMIN"));

        this.resources.register(new FilterConfigCloseCommand(this, "CMD_REGISTRATION_FILTER_CONFIG_CLOSE"));

        this.resources.register(new DeleteRegistrationCommand(this, "CMD_DELETEREG"));

    	this.resources.register(new ToggleAllRegistrationsCommand(this, "CMD_TOGGLE_ALL_REGISTRATION"));

        // registering landmark position jumping
    	this.resources.register(new JumpToLandmarkCommand(this, "CMD_JUMPTO_LANDMARK_POSITION"));
    	this.resources.register(new LandmarkPositionCommand(this, "CMD_SHOW_LANDMARK_POSITION"));

        //registering filter buttons for all/the own/other registrations
    	final ResourceAction showOwnAction = new ShowOwnRegistrationsCommand(this, "CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS");
        // All three filters start selected, the same state that firing the show-all command
        // produces.
        showOwnAction.setSelected(true);
        showOwnAction.setEnabled(true);
        this.resources.register(showOwnAction);

    	final ResourceAction showOtherAction = new ShowOtherRegistrationsCommand(this, "CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS");
        showOtherAction.setSelected(true);
        showOtherAction.setEnabled(true);
        this.resources.register(showOtherAction);

    	final ResourceAction showAllAction = new ShowAllRegistrationsCommand(this, "CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS");
        showAllAction.setSelected(true);
        showAllAction.setEnabled(true);
        this.resources.register(showAllAction);
    }

    public ImageRegistrationManager getController()
    {
		return this.controller;
	}
    public ResourceActionRegistry getResources()
    {
		return this.resources;
	}
}
