package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.layoutevent.PercentLayoutEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;

import java.beans.PropertyChangeEvent;

/**
 * Applies the matrix panel's input to the shared MatrixPanelState and announces it: matrix sizes
 * and the percent fields. It also reacts to matrix sizes typed into the text fields.
 */
public class MatrixController {

    private final MatrixPanelState state;

    public MatrixController(MatrixPanelState state) {
        this.state = state;
        EventRegistry.register(RVEventGroup.VB_GeneralPanel, listener);
    }

    private final NamedPropertyListener listener = new NamedPropertyListener() {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (event instanceof GeneralPanelEvent) {
                GeneralPanelEvent layoutEvent = (GeneralPanelEvent) event;
                // Typed sizes pass false, so only the fields refresh, not the button.
                if (layoutEvent.getType() == GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_TEXT_CHANGED) {
                    setMatrix(layoutEvent.getRows(), layoutEvent.getCols(), false);
                }
            }
        }

        @Override
        public String getName() {
            return "GeneralPanel:MatrixController";
        }
    };

    public void setMatrix(int rows, int cols, boolean changeButton) {
        // State and matrix model change only when a model exists and the size differs. The event
        // below is sent in every case.
        if (state.getMatrixModel() != null && (state.getRows() != rows || state.getCols() != cols)) {
            state.setRows(rows);
            state.setCols(cols);
            state.getMatrixModel().setDim(rows, cols);
        }
        // True sends UPDATE_IMAGE_MATRIX_BUTTON, false IMAGE_MATRIX_CHANGED, which only refreshes
        // the fields.
        GeneralPanelEvent event = new GeneralPanelEvent(changeButton
                ? GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON
                : GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_CHANGED);
        event.setRows(rows);
        event.setCols(cols);
        EventRegistry.dispatch(event);
    }

    /** The x field moves the right edge, resized against the width. */
    public void setPercentX(String percent) {
        EventRegistry.dispatch(new PercentLayoutEvent(EdgeFlags.RIGHT, parsePercent(percent)));
    }

    /** The y field moves the bottom edge, resized against the height. */
    public void setPercentY(String percent) {
        EventRegistry.dispatch(new PercentLayoutEvent(EdgeFlags.BOTTOM, parsePercent(percent)));
    }

    /**
     * For example, " 25 %" becomes 25.0f. Non-numeric text throws a NumberFormatException.
     */
    private float parsePercent(String percent) {
        return Float.parseFloat(percent.replaceAll("\\s+", "").trim().replace("%", ""));
    }
}
