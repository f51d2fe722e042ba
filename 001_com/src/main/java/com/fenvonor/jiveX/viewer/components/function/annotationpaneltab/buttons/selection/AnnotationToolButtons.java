/*
 * Creates the measurement tool actions in a fixed order, registers each with the resource registry
 * and keeps them in a list that later lookups search by action command key. Every action shares
 * the same controller and selection manager, and each carries a method reference that picks its
 * tool on the controller once the action commits. Programmatic selection goes through
 * selectButton, which marks an action selected and then fires a synthetic event at it, so the
 * action runs the same actionPerformed path as a bound control would. Each instance also installs
 * one shortcut listener tied to the same selection manager.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.callback.SelectableToolButton;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat.AnnotationMeasurementController;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Builds the six measurement tool actions, registers each with the ResourceActionRegistry and installs the
 * shortcut listener. All buttons share one SelectionManager, so only one tool stays selected at a
 * time.
 */
public class AnnotationToolButtons {
    static Logger logger = LoggerFactory.getInstance(
            "com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");
    final static String logPrefix = AnnotationToolButtons.class.getSimpleName() + ": ";
    final static String notFoundMessage = "Requested button for action cmd key {} could not be selected, "+
            "because it is not present.";

    /**
     * Held in creation order, so findButton returns the first action whose command key matches;
     * getButtons hands out this list itself rather than a copy.
     */
    List<SelectableToolButton> buttons = new ArrayList<>();
    private SelectionManager selectionManager;
    private ResourceActionRegistry resources;
    private AnnotationMeasurementController toolPanel;
    private LicenseManager settings;

    public AnnotationToolButtons(SelectionManager selectionManager, ResourceActionRegistry resources,
                                 AnnotationMeasurementController toolPanel, LicenseManager settings) {
        this.selectionManager = selectionManager;
        this.resources = resources;
        this.toolPanel = toolPanel;
        this.settings = settings;
        // Fields are assigned before this call because each action captures toolPanel and
        // selectionManager when it is built and is registered with resources straight away.
        createButtons();
        registerKeyListener(selectionManager);
    }


    private void createButtons() {
        // distance
        SelectableToolButton distance = new SelectableToolButton(MeasurementTool.DISTANCE.getCommandName(),
                toolPanel, selectionManager, AnnotationMeasurementController::selectDistanceTool);
        resources.registerAction(distance);
        buttons.add(distance);
        // plumbline
        SelectableToolButton plumbline = new SelectableToolButton(MeasurementTool.PLUMBLINE.getCommandName(),
                toolPanel, selectionManager, AnnotationMeasurementController::selectPlumblineTool);
        resources.registerAction(plumbline);
        buttons.add(plumbline);
        // spinelabel
        SelectableToolButton spineLabelling = new SelectableToolButton(
                MeasurementTool.SPINELABELLING.getCommandName(),
                toolPanel, selectionManager, AnnotationMeasurementController::selectSpineLabelTool) {
            // The clinical flag is read from settings on every isLicensed call, so the answer
            // follows the current settings rather than their state at construction.
            @Override
            public boolean isLicensed() {
                return settings.isClinical();
            }
        };
        resources.registerAction(spineLabelling);
        buttons.add(spineLabelling);

        // goniometry
        SelectableToolButton goniometry = new SelectableToolButton(MeasurementTool.GONIOMETRY.getCommandName(),
                toolPanel, selectionManager, AnnotationMeasurementController::selectGoniometryTool) {
        };
        resources.registerAction(goniometry);
        buttons.add(goniometry);
        // pelvic tilt
        SelectableToolButton lateralPelvicTilt = new SelectableToolButton(
                MeasurementTool.LATERAL_PELVIC_TILT.getCommandName(),
                toolPanel, selectionManager, AnnotationMeasurementController::selectLateralPelvicTiltTool);
        resources.registerAction(lateralPelvicTilt);
        buttons.add(lateralPelvicTilt);
        // perfusion
        SelectableToolButton perfusion = new SelectableToolButton(
                MeasurementTool.PERFUSION.getCommandName(),
                toolPanel, selectionManager, AnnotationMeasurementController::selectPerfusionTool) {
            // Same licence rule as spine labelling; the other actions keep the base answer of
            // true.
            @Override
            public boolean isLicensed() {
                return settings.isClinical();
            }
        };
        resources.registerAction(perfusion);
        buttons.add(perfusion);
    }



    private void registerKeyListener(SelectionManager selection) {
        // The listener is given the manager itself, so shortcuts act on whichever of these actions
        // is selected at the moment the key is released.
        KeyboardHandler.addKeyListener(new ShortcutKeyListener(selection));
    }

    public List<SelectableToolButton> getButtons() {
        return buttons;
    }

    public boolean isSelectionActive() {
        return selectionManager.hasSelection();
    }

    public void clearSelection() {
        // Does nothing when no action is selected; otherwise the selected action is switched off,
        // and if that raises the Swing selected-key change to false its listener clears the
        // manager and tells the controller to drop the tool.
        selectionManager.deactivateSelected();
    }

    public void setButtonsEnabled(boolean enabled) {
        for (SelectableToolButton button : buttons) {
            // Only enablement changes; the selection state and the controller's current tool are
            // left as they are.
            button.setEnabled(enabled);
        }
    }

    public void selectButton(String key, boolean withMeta) {
        Optional<SelectableToolButton> optional = findButton(key);
        if (optional.isPresent()) {
            SelectableToolButton button = optional.get();
            // Marked selected first because actionPerformed ignores an action that is not
            // selected.
            button.setSelected(true);
            // Example: the distance key with withMeta true carries META_MASK, so the action
            // commits, the controller selects the distance tool and repeat measurement is turned
            // on; with withMeta false the repeat step is skipped.
            button.actionPerformed(createActionEvent(key, withMeta));
        } else {
            // A key that matches no action, including null, changes nothing and is only logged at
            // debug level.
            logger.debug(logPrefix + notFoundMessage, (key!=null) ? key : null);
        }
    }

    private Optional<SelectableToolButton> findButton(String key) {
        return buttons.stream().filter(butt -> butt.getActionCommandKey().equals(key)).findFirst();
    }

    private ActionEvent createActionEvent(String key, boolean withMeta) {
        if (withMeta) {
            // META_MASK is the only modifier set, and it is the only bit the action checks.
            return new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key,
                    ActionEvent.META_MASK);
        }
        return new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key);
    }

}
