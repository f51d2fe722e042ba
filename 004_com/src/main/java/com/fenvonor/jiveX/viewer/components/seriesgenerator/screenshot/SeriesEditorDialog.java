/*
 * Lazily created single instance owning the controller that the confirm, cancel and delete actions
 * call back into; registerCommands puts those three actions into the series generator action
 * registry under their command names.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

public class SeriesEditorDialog {

    private ResourceActionRegistry resources = ResourceManager.getActionRegistry(ResourceKey.VB_SERIES_GENERATOR);
    
    SeriesEditorController controller;
    
    private static SeriesEditorDialog instance = null;

    /**
     * The viewer matters only on the first call; later calls return the existing instance whatever
     * viewer they pass.
     */
    public static SeriesEditorDialog getInstance(MainAccessor viewer) {
        if (instance == null) {
            instance = new SeriesEditorDialog(viewer);
        }
        return instance;
    }

    private SeriesEditorDialog(MainAccessor viewer) {
        controller = new SeriesEditorController(viewer);
    }
    
    public void registerCommands() {
        resources.register(new ConfirmEditAction(this, "CMD_CONFIRMEDITDIALOG"));
        resources.register(new CancelEditAction(this, "CMD_CANCELEDITDIALOG"));
        resources.register(new DeleteScreenshotAction(this, "CMD_DELETESCREENSHOT"));
    }
}
