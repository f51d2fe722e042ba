/*
 * Tracks which tool action is current and keeps at most one selected by switching off the previous
 * action before recording a new one; it also forwards shortcut commands to the controller. The
 * stored button is cleared through unselect, which an action calls when its selected property
 * turns false.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection;

import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.callback.SelectableToolButton;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat.AnnotationMeasurementController;

public class SelectionManager {
    private SelectableToolButton selectedButton = null;
    private AnnotationMeasurementController panel;
    public SelectionManager(AnnotationMeasurementController panel) {
        this.panel = panel;
    }

    public void unselect(SelectableToolButton button) {
        // Any action other than the stored one has no effect, so only the current tool can be
        // dropped from the controller.
        if (button.equals(selectedButton)) {
            panel.deselectTool();
            selectedButton = null;
        }
    }

    public void select(SelectableToolButton button) {
        // Re-selecting the stored action skips deactivation; passing null clears the stored button
        // without telling the controller.
        if (button != null && hasSelection() &&
                ! button.equals(selectedButton)) {
            deactivateSelected();
        }
        this.selectedButton = button;
    }

    public boolean hasSelection() {
        return (selectedButton != null) && selectedButton.isSelected();
    }

    // ---------------------- Actions --------------------------------

    public void deselectIfActive() {
        if (hasSelection()) {
            deactivateSelected();
        }
    }

    public void deactivateSelected() {
        if (hasSelection()) {
            selectedButton.setSelected(false);
        }
    }
    public void showSelected() {
        if (hasSelection()) {
            panel.refreshMeasurement();
        }
    }

    public void hidePanel() {
        panel.repeatMeasurement(false);
    }

}
