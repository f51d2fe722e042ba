/*
 * Binds the series-generator commands to one RotationController. The constructor creates the
 * controller for the given viewer and registers one anonymous action per command name in the
 * shared VB_SERIES_GENERATOR registry. Most actions only forward their event to a single
 * controller method. The delete command first asks for confirmation. The horizontal and vertical
 * commands both just reload the axis flags. getController hands out that same instance, so code
 * elsewhere drives the same state as the buttons.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class RotationActions {

    /**
     * Every registered action reads this field when it fires, so all commands act on one
     * controller and share its axis, recording and dialog state.
     */
    private RotationController controller;
    /**
     * Actions registered here are later looked up by name in RotationController.updateButtons and
     * disableCommands, which enable or disable them as a group.
     */
    private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);

    public RotationActions(ModelAccessor viewer) {
        controller = new RotationController(viewer);
        // The controller is assigned before registration, so no action can fire against a null
        // controller.
        registerActions();
    }

    private void registerActions() {

        resources.registerAction(new BaseAction("CMD_CLOSERECONSTRUCTIONDIALOG") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.close();
            }
        });

        resources.registerAction(new BaseAction("CMD_FULLROTATION") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.fullRotation();
            }
        });
        resources.registerAction(new BaseAction("CMD_HALFROTATION") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.halfRotation();
            }
        });

        resources.registerAction(new BaseAction("CMD_HORIZONTALROTATION") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both axis commands call loadSettings, which re-reads the horizontal and the
                // vertical flag from the dialog together.
                controller.loadSettings();
            }
        });
        resources.registerAction(new BaseAction("CMD_VERTICALROTATION") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.loadSettings();
            }
        });

        resources.registerAction(new BaseAction("CMD_ROTATIONRECORD") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.record();
            }
        });
        resources.registerAction(new BaseAction("CMD_ROTATIONSHOWPREVIEW") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.showPreview();
            }
        });
        resources.registerAction(new BaseAction("CMD_ROTATIONABORT") {
            @Override
            public void actionPerformed(ActionEvent e) {
               controller.abortRotation();
            }
        });

        resources.registerAction(new BaseAction("CMD_ROTATIONNEWSETTINGS") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.saveSettings();
            }
        });

        resources.registerAction(new BaseAction("CMD_ROTATIONDELETESETTINGS") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Component component = null;
                String message = resources.getText("ARE_YOU_SURE_MSG");

                // With no saved settings in the registry, no dialog is shown and nothing is
                // deleted.
                if(!SeriesSettingsRegistry.getSeriesSettingsMap().isEmpty()) {
                    // Only a return value of 0 deletes; any other answer leaves the settings
                    // unchanged.
                    if (VisusOptionPane.showYesNoDialog(component, (Object) message,
                            resources.getText("DELETE_MSG_TITLE"),
                            true)
                            == 0) {
                        controller.deleteSettings();
                    }
                }
            }
        });

        resources.registerAction(new BaseAction("CMD_ROTATIONSETDEFAULTVALUES") {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.setDefaultValues();
            }
        });
    }

    /**
     * Returns the instance created in the constructor, not a new one, so callers see the same
     * running and recording state the actions change.
     */
    public RotationController getController() {
        return controller;
    }
}
