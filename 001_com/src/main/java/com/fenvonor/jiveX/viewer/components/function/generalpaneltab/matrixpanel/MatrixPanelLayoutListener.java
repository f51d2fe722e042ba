/*
 * Reflects layout changes in the matrix panel's series fields and in the state of the layout
 * auto-fit action. GeneralPanelModel creates one per model, passing itself, and registers it on
 * the general event group. propertyChange passes only LayoutEvents on to onLayoutChanged. The
 * action registry is fetched once, when the listener is built.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;

final class MatrixPanelLayoutListener implements NamedPropertyListener {

    private final GeneralPanelModel owner;

    private ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);

    MatrixPanelLayoutListener(GeneralPanelModel owner) {

        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

        if (e instanceof LayoutEvent) {
            onLayoutChanged((LayoutEvent) e);
        }
    }

    @Override
    public String getName() {

        return "MatrixPanel.LayoutListener";
    }

    /**
     * Layout has changed. Update the number of columns and rows in the matrix
     * fields and the state of field toggle button accordingly (auto fit mode).
     *
     * @param event the event
     */
    protected void onLayoutChanged(LayoutEvent event) {

        // A null type is handled like REGULAR_MODE; every other type is ignored.
        final LayoutEvent.Type type = event.getType();
        if ((type != null) && (type != LayoutEvent.Type.REGULAR_MODE)) {
            return;
        }

        Layout layout = event.getLayout();
        // A null layout changes neither the fields nor the auto-fit state.
        if (layout != null) {
            if (layout.isReadOnly()) {
                // Show the layout's column and row count in the matrix fields.
                updateMatrixText(layout);
            } else {
                // Otherwise clear the matrix fields
                clearMatrixFields();
            }

            // Runs for both read-only and editable layouts.
            setAutoFitSelected(layout.isAutoFitMonitor());
        }
    }

    private void clearMatrixFields() {

        if (owner.getSeriesMatrixFields() != null) {
            owner.getSeriesMatrixFields().clearFields();
        }
    }

    private void updateMatrixText(Layout layout) {

        // Both fields must be present; if either one is missing, neither is written.
        if (owner.getSeriesMatrixFields() != null && owner.getSeriesMatrixFields().getColumnsField() != null && owner.getSeriesMatrixFields().getRowsField() != null) {

            owner.getSeriesMatrixFields().getColumnsField().setText(String.valueOf(layout.getColumnCount()));
            owner.getSeriesMatrixFields().getRowsField().setText(String.valueOf(layout.getRowCount()));
        }
    }

    private void setAutoFitSelected(boolean selected) {

        BaseAction action = actionManager.getAction("CMD_LAYOUT_SERIES_AUTOFIT");
        // A disabled or missing action keeps its current selected state.
        if (action != null && action.isEnabled()) {

            action.setSelectedState(selected);
        }
    }
}
