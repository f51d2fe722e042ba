/*
 * Connects the image fusion UI to an ImageFusionController by adding named actions to the fusion
 * resource registry. The constructor registers all of them at once. Each handler takes its input
 * from the event, from the event's Swing source, or from nothing. It then calls one controller
 * method and logs any IllegalArgumentException. The registry is a static field shared by all
 * instances, and each register method skips a key that is already present. Five handlers first
 * check that their action is still enabled, and that check is how setAllEnabled silences them.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.actions.RepeatableToggleAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.ResetSettings;
import com.fenvonor.jiveX.viewer.features.imagefusion.ApplyScope;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionSettings;
import com.fenvonor.jiveX.viewer.features.imagefusion.LutMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;

/**
 * Manager class for all necessary actions related to the image fusion feature. Contains the
 * creation, execution and deletion of actions. Commands are registered and unregistered here.
 */
public class CommandRegistry {
    private static final Logger LOG = LoggerFactory.getInstance("jx.client.ImageFusion");

    /**
     * Looked up once when the class loads and shared by every instance; FusionRestorer fetches its
     * restore action through the same resource path.
     */
    private static final ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_FUSION);

    /**
     * Assigned in the constructor and read by every anonymous handler when it runs, so an action
     * calls the controller of the instance that registered it.
     */
    private ImageFusionController controller = null;

    public CommandRegistry(ImageFusionController controller) {
        this.controller = controller;
        // Actions exist as soon as the constructor returns. A key already registered by another
        // instance is kept, and it still calls that instance's controller.
        registerAll();
    }

    private void registerAll() {
        registerSwitch();
        registerAlignSwitch();
        registerCreate();
        registerAlign();
        registerRestore();
        registerAddLayer();
        registerSelectLayer();
        registerWindow();
        registerTranslate();
        registerScale();
        registerRotate();
        registerResetGeometry();
        registerApplyMode();
        registerOpacity();
        registerResetOpacity();
        registerPseudoColor();
        registerResetPseudoColor();
        registerReset();
    }

    /**
     * Removal goes by key alone, so this also drops actions that another instance registered under
     * the same names. After this, isActionEnabled returns false for events carrying these keys.
     */
    public void unregisterAll() {
        unregisterSwitch();
        unregisterAlignSwitch();
        unregisterCreate();
        unregisterAlign();
        unregisterRestore();
        unregisterAddLayer();
        unregisterSelectLayer();
        unregisterWindow();
        unregisterTranslate();
        unregisterScale();
        unregisterRotate();
        unregisterResetGeometry();
        unregisterApplyMode();
        unregisterOpacity();
        unregisterResetOpacity();
        unregisterPseudoColor();
        unregisterResetPseudoColor();
        unregisterReset();
    }

    /**
     * Enables or disables all image fusion Actions at once.
     */
    public void setAllEnabled(boolean value) {
        // Iterates every name in the shared registry, not only the keys added here, so any other
        // action under this resource path is switched too. Only the five guarded handlers return
        // early when disabled; the others still run.
        for (String key : actions.getActionNames()) {
            actions.getAction(key).setEnabled(value);
        }
    }

    public BaseAction getAction(String key) {
        return actions.getAction(key);
    }

    /**
     * isActionEnabled treats a null lookup as possible, so a key that is not registered here ends
     * in a NullPointerException.
     */
    public void enableAction(String key) {
        actions.getAction(key).setEnabled(true);
    }

    /**
     * Makes the components bound to the action repaint, so they show its current state. The key
     * must be registered.
     */
    public void refresh(String key) {
        actions.getAction(key).toggleRepaint();
    }

    private void registerSwitch() {
        if(!actions.hasAction("CMD_IMAGEFUSION_SWITCH")) {
            // The toggle's license check always passes, so this action is never blocked on license
            // grounds.
            RepeatableToggleAction switchMode = new RepeatableToggleAction("CMD_IMAGEFUSION_SWITCH") {
                @Override
                public boolean isLicenseValid() {
                    return true;
                }

                @Override
                protected void handleClick(boolean selected) {
                    // Reads the selection back through the registry by this action's own key. The
                    // controller then gets both that stored state and the clicked value.
                    boolean enabled = actions.getAction(getActionCommandKey()).isSelected3();
                    controller.setMode(enabled, selected);
                }

                @Override
                public void setSelected3(boolean selected) {
                    // The LUT mode is cleared before the superclass records the new state.
                    // Selecting the switch leaves the LUT mode unchanged.
                    if(!selected) {
                        // Turn LUTs off when fusion is switched off
                        FusionSettings.setLutMode(LutMode.OFF);
                    }
                    super.setSelected3(selected);
                }
            };
            actions.addAction(switchMode);
        }
    }

    private void unregisterSwitch() {
        if(actions.hasAction("CMD_IMAGEFUSION_SWITCH")) {
            actions.removeAction("CMD_IMAGEFUSION_SWITCH");
        }
    }

    private void registerAlignSwitch() {
        if(!actions.hasAction("CMD_IMAGEFUSION_ALIGN_SWITCH")) {
            CheckAction alignSwitch = new CheckAction("CMD_IMAGEFUSION_ALIGN_SWITCH") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Finds the action by the event's action command, so the event must carry this
                    // action's key. The new selection is passed to controller.setEnabled.
                    boolean enabled = actions.getAction(e.getActionCommand()).isSelected3();
                    controller.setEnabled(enabled);
                }
            };
            // Seeds the selection from the saved align setting before the action is added, so it
            // starts in that state instead of its default.
            alignSwitch.setSelected3(FusionSettings.isAlign());
            actions.addAction(alignSwitch);
        }
    }

    private void unregisterAlignSwitch() {
        if(actions.hasAction("CMD_IMAGEFUSION_ALIGN_SWITCH")) {
            actions.removeAction("CMD_IMAGEFUSION_ALIGN_SWITCH");
        }
    }

    private void registerCreate() {
        if(!actions.hasAction("CMD_IMAGEFUSION_CREATE")) {
            // The event itself must be a CreateLayerEvent. Only IllegalArgumentException is
            // caught, so an event of another type throws ClassCastException out of the handler.
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_CREATE") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        controller.addLayer((CreateLayerEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion creation. Event: {}, Error: {}", e, ex.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void unregisterCreate() {
        if(actions.hasAction("CMD_IMAGEFUSION_CREATE")) {
            actions.removeAction("CMD_IMAGEFUSION_CREATE");
        }
    }

    private void registerRestore() {
        if(!actions.hasAction("CMD_IMAGEFUSION_RESTORE")) {
            // Fired directly by FusionRestorer.restore with a RestoreLayersEvent. It has no
            // enabled check, so it runs even after setAllEnabled(false).
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_RESTORE") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        controller.createFusion((RestoreLayersEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot restore image fusion: {}", ex.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void unregisterRestore() {
        if(actions.hasAction("CMD_IMAGEFUSION_RESTORE")) {
            actions.removeAction("CMD_IMAGEFUSION_RESTORE");
        }
    }

    private void registerAlign() {
        if(!actions.hasAction("CMD_IMAGEFUSION_ALIGN")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_ALIGN") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Returns early when the action is disabled or no longer registered, so the
                    // controller is not touched.
                    if(!isActionEnabled(e)) { return; }
                    try {
                        controller.resetFusion();
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot align image fusion: {}", ex.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void unregisterAlign() {
        if(actions.hasAction("CMD_IMAGEFUSION_ALIGN")) {
            actions.removeAction("CMD_IMAGEFUSION_ALIGN");
        }
    }

    private void registerAddLayer() {
        if(!actions.hasAction("CMD_IMAGEFUSION_ADD_LAYER")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_ADD_LAYER") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        controller.loadLayer((AddLayerEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot add image fusion layer. Event: {}, Error: {}", e, ex.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void unregisterAddLayer() {
        if(actions.hasAction("CMD_IMAGEFUSION_ADD_LAYER")) {
            actions.removeAction("CMD_IMAGEFUSION_ADD_LAYER");
        }
    }

    private void registerSelectLayer() {
        if(!actions.hasAction("CMD_IMAGEFUSION_SELECT_LAYER")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_SELECT_LAYER") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(!isActionEnabled(e)) { return; }
                    // The source must be the JList that fired the action. getSelectedIndex gives
                    // -1 when nothing is selected, and that value reaches selectLayer unchanged.
                    JList source = (JList) e.getSource();
                    try {
                        controller.selectLayer(source.getSelectedIndex());
                    } catch(IllegalArgumentException ex) {
                        // The whole exception is logged here, not just its message, and the index
                        // is read again from the list.
                        LOG.error("Cannot select image fusion layer. Desired layer: {}, Error: {}", source.getSelectedIndex(), ex);
                    }
                }
            });
        }
    }

    private void unregisterSelectLayer() {
        if(actions.hasAction("CMD_IMAGEFUSION_SELECT_LAYER")) {
            actions.removeAction("CMD_IMAGEFUSION_SELECT_LAYER");
        }
    }

    private void registerWindow() {
        if(!actions.hasAction("CMD_IMAGEFUSION_WINDOW")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_WINDOW") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Like the translate, scale and rotate actions below, this one carries its
                        // data in the event subclass. Whoever fires it must build that subclass
                        // rather than a plain ActionEvent.
                        controller.commitFusionState((WindowLevelEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer window action. Event: {}, Error: {}", e, ex);
                    }
                }
            });
        }
    }

    private void unregisterWindow() {
        if(actions.hasAction("CMD_IMAGEFUSION_WINDOW")) {
            actions.removeAction("CMD_IMAGEFUSION_WINDOW");
        }
    }

    private void registerTranslate() {
        if(!actions.hasAction("CMD_IMAGEFUSION_TRANSLATE")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_TRANSLATE") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Ungated: the handler runs whether or not the action is enabled.
                        controller.translateFusion((TranslateEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer translation action. Event: {}, Error: {}", e, ex);
                    }
                }
            });
        }
    }

    private void unregisterTranslate() {
        if(actions.hasAction("CMD_IMAGEFUSION_TRANSLATE")) {
            actions.removeAction("CMD_IMAGEFUSION_TRANSLATE");
        }
    }

    private void registerScale() {
        if(!actions.hasAction("CMD_IMAGEFUSION_SCALE")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_SCALE") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        controller.handleScale((ScaleEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer scaling action. Event: {}, Error: {}", e, ex);
                    }
                }
            });
        }
    }

    private void unregisterScale() {
        if(actions.hasAction("CMD_IMAGEFUSION_SCALE")) {
            actions.removeAction("CMD_IMAGEFUSION_SCALE");
        }
    }

    private void registerRotate() {
        if(!actions.hasAction("CMD_IMAGEFUSION_ROTATE")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_ROTATE") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The rotation event is passed to controller.scaleFusion, with the same
                        // catch-and-log handling as the other geometry actions.
                        controller.scaleFusion((RotateEvent) e);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer rotation action. Event: {}, Error: {}", e, ex);
                    }
                }
            });
        }
    }

    private void unregisterRotate() {
        if(actions.hasAction("CMD_IMAGEFUSION_ROTATE")) {
            actions.removeAction("CMD_IMAGEFUSION_ROTATE");
        }
    }

    private void registerResetGeometry() {
        if(!actions.hasAction("CMD_IMAGEFUSION_RESET_GEOMETRY")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_RESET_GEOMETRY") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Ignores the event entirely; only the call to the controller matters, so
                        // any event with this command triggers the reset.
                        controller.resetGeometry();
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer geometry reset. Error: {}", ex);
                    }
                }
            });
        }
    }

    private void unregisterResetGeometry() {
        if(actions.hasAction("CMD_IMAGEFUSION_RESET_GEOMETRY")) {
            actions.removeAction("CMD_IMAGEFUSION_RESET_GEOMETRY");
        }
    }

    private void registerApplyMode() {
        if(!actions.hasAction("CMD_IMAGEFUSION_CHANGE_APPLYMODE")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_CHANGE_APPLYMODE") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(!isActionEnabled(e)) { return; }
                    // The source must be a JComboBox whose items are ApplyScope values.
                    // getSelectedItem returns null when nothing is selected, and null is passed to
                    // setScope as is.
                    ApplyScope mode = (ApplyScope) ((JComboBox) e.getSource()).getSelectedItem();
                    try {
                        controller.setScope(mode);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion application mode change. Desired state: {}, Error: {}", mode, ex);
                    }
                }
            });
        }
    }

    private void unregisterApplyMode() {
        if(actions.hasAction("CMD_IMAGEFUSION_CHANGE_APPLYMODE")) {
            actions.removeAction("CMD_IMAGEFUSION_CHANGE_APPLYMODE");
        }
    }

    private void registerOpacity() {
        if(!actions.hasAction("CMD_IMAGEFUSION_CHANGE_OPACITY")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_CHANGE_OPACITY") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(!isActionEnabled(e)) { return; }
                    // The value is always within the slider's own minimum and maximum, so the
                    // allowed opacity range is set by how the slider is built.
                    JSlider source = (JSlider) e.getSource();
                    try {
                        controller.setOpacity(source.getValue());
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer opacity change. Desired opacity: {}, Error: {}", source.getValue(), ex);
                    }
                }
            });
        }
    }

    private void unregisterOpacity() {
        if(actions.hasAction("CMD_IMAGEFUSION_CHANGE_OPACITY")) {
            actions.removeAction("CMD_IMAGEFUSION_CHANGE_OPACITY");
        }
    }

    private void registerResetOpacity() {
        if(!actions.hasAction("CMD_IMAGEFUSION_RESET_OPACITY")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_RESET_OPACITY") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Not gated by isActionEnabled, unlike the opacity change above.
                        controller.refreshOpacity();
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer opacity reset. Error: {}", ex);
                    }
                }
            });
        }
    }

    private void unregisterResetOpacity() {
        if(actions.hasAction("CMD_IMAGEFUSION_RESET_OPACITY")) {
            actions.removeAction("CMD_IMAGEFUSION_RESET_OPACITY");
        }
    }

    private void registerPseudoColor() {
        if(!actions.hasAction("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(!isActionEnabled(e)) { return; }
                    // Passes the combo box's selection position, not its item, so the controller
                    // depends on the list order. An empty selection gives -1.
                    int lut = ((JComboBox) e.getSource()).getSelectedIndex();
                    try {
                        controller.setPseudoColor(lut);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer LUT change. Desired LUT: {}, Error: {}", lut, ex);
                    }
                }
            });
        }
    }

    private void unregisterPseudoColor() {
        if(actions.hasAction("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR")) {
            actions.removeAction("CMD_IMAGEFUSION_CHANGE_PSEUDOCOLOR");
        }
    }

    private void registerResetPseudoColor() {
        if(!actions.hasAction("CMD_IMAGEFUSION_RESET_PSEUDOCOLOR")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_RESET_PSEUDOCOLOR") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Takes no input from the event, like the opacity reset.
                        controller.syncPseudoColor();
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion layer LUT reset. Error: {}", ex);
                    }
                }
            });
        }
    }

    private void unregisterResetPseudoColor() {
        if(actions.hasAction("CMD_IMAGEFUSION_RESET_PSEUDOCOLOR")) {
            actions.removeAction("CMD_IMAGEFUSION_RESET_PSEUDOCOLOR");
        }
    }

    private void registerReset() {
        if(!actions.hasAction("CMD_IMAGEFUSION_RESET")) {
            actions.addAction(new BaseAction("CMD_IMAGEFUSION_RESET") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Here the event source is a ResetSettings object, not a Swing component. A
                    // caller must set it as the source, or the cast throws ClassCastException.
                    ResetSettings setup = (ResetSettings) e.getSource();
                    try {
                        controller.applyBatch(setup);
                    } catch(IllegalArgumentException ex) {
                        LOG.error("Cannot process image fusion reset action. Desired ResetConfiguration: {}, Error: {}", setup, ex);
                    }
                }
            });
        }
    }

    private void unregisterReset() {
        if(actions.hasAction("CMD_IMAGEFUSION_RESET")) {
            actions.removeAction("CMD_IMAGEFUSION_RESET");
        }
    }

    /**
     * Looks the action up by command string, so an event whose command is no longer registered
     * counts as disabled. For example, after unregisterAll, a slider event for the opacity change
     * returns false here.
     */
    private boolean isActionEnabled(ActionEvent e) {
        BaseAction action = actions.getAction(e.getActionCommand());
        return (action != null && action.isEnabled());
    }
}
