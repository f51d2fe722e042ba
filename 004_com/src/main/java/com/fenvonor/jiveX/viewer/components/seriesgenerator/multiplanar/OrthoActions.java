/*
 * Builds one OrthogonalSeriesGenerator for the viewer context and registers ten command actions in
 * the series-generator resource registry, each under its own command key. Every action keeps a
 * reference back to this object, and those that handle events reach the same generator through it.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

public class OrthoActions
{
	/**
	 * Package-private so the action classes in this package can read both fields directly.
	 */
	OrthogonalSeriesGenerator generator;
	ResourceActionRegistry resources;

	public OrthoActions(ModelAccessor viewerContext)
	{
		resources = ResourceManager.getRegistry(ResourceKey.VB_SERIES_GENERATOR);
		generator = new OrthogonalSeriesGenerator(viewerContext);
		// Runs last, after both fields are set, because registration goes through resources and
		// the actions reach the generator through this object.
		registerActions();
	}

	private void registerActions()
	{
        resources.register(new AbortAction(this, "CMD_ORTHOABORT"));
        resources.register(new NewSettingsAction(this, "CMD_ORTHONEWSETTINGS"));
        resources.register(new DeleteSettingsAction(this, "CMD_ORTHODELETESETTINGS"));
        resources.register(new RecordAction(this, "CMD_ORTHORECORD"));
        resources.register(new ShowPreviewAction(this, "CMD_ORTHOSHOWPREVIEW"));
        resources.register(new SetImageSpacingAction(this, "CMD_ORTHOSETIMAGESPACING"));
        resources.register(new SetOrientationAction(this, "CMD_ORTHOSETORIENTATION"));
        resources.register(new InvertRunningDirectionAction(this, "CMD_ORTHOINVERTRUNNINGDIRECTION"));
        resources.register(new SetSlabWidthAction(this, "CMD_ORTHOSETSLABWIDTH"));
        resources.register(new SaveScoutAction(this, "CMD_ORTHOSAVESCOUT"));
	}

	public OrthogonalSeriesGenerator getGenerator()
	{
		return generator;
	}
}
