/*
 * Checks the saved layer data of a captured fusion, then replays it by firing the registry's
 * restore action directly with a RestoreLayersEvent.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerSelection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.List;

/**
 * Class for handling image fusion capture and continue restoration instances.
 */
public class FusionRestorer {

    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.captureAndContinue");

    private ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
    /**
     * Read once when the object is created, so the restore action must be registered before a
     * FusionRestorer is constructed.
     */
    private BaseAction restoreAction = actions.getAction("CMD_IMAGEFUSION_RESTORE");

    public void restore(ViewingSectionModel view, String title, String caption, LayerSelection activeLayer, List<ImageLayerConfig> layerConfig, List<List<FusionLayer>> layerRestore, Runnable onFinish) {
        // Sanity checks
        if(layerConfig.isEmpty()) {
            LOG.error("No layer configurations given for image fusion restoration");
            return;
        }
        if(layerRestore.isEmpty()) {
            LOG.error("No layer informations given for image fusion restoration");
            return;
        }
        // The two lists are matched by position. For example, two configs against three restore
        // lists logs "2 <-> 3" and stops.
        if(layerConfig.size() != layerRestore.size()) {
            LOG.error("Number of fusion layers is inconsistent: " + layerConfig.size() + " <-> " + layerRestore.size());
            return;
        }

        RestoreLayersEvent restoreEvent = new RestoreLayersEvent(view, title, caption, activeLayer, layerConfig, layerRestore, onFinish);
        // Calls the handler synchronously and skips any enabled state, because the restore handler
        // itself never checks it.
        restoreAction.actionPerformed(restoreEvent);
    }

}
