/*
 * Applies a typed width and height as the series layout of the viewing sections. applyChange
 * builds a ColumnLayout from the clamped sizes. Only when the layout manager's current layout
 * exists and differs from it does it dispatch a LayoutEvent. It then selects the matching command
 * on the series button, or clears the selection when the layout is not among the manager's layouts
 * or the button does not know the command. Fields are refilled from the options tab's layout, or
 * emptied when that layout is not valid.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;

import java.util.List;

import javax.swing.JTextField;

/**
 * Content of panel in general panel to set series view layout
 */
public class SeriesMatrixInput extends MatrixFieldsBase {

    public SeriesMatrixInput(OptionsTab model) {
        super(model);

        initWidth(ViewFactory2.ViewMode.SERIES_MATRIX);
        initHeight(ViewFactory2.ViewMode.SERIES_MATRIX);

        registerListeners();
    }


    @Override
    void applyChange() {
        if (readAndClampSize(this)) {
            MatrixLayout targetMatrix = currentMatrix();
            ViewingSectionLayoutManager manager = getLayoutManager();

            //apply new matrix only if it differs from the current layout
            Layout regularLayout = manager.getCurrentLayout();
            // A null current layout, or one equal to the typed matrix, makes the edit a no-op: no
            // event is posted and the button is left untouched.
            if (null != regularLayout && !regularLayout.equals(targetMatrix)) {
                List<Layout> config = manager.getLayouts();

                String targetCommand = commandNameOf(targetMatrix);
                postLayoutMode(targetMatrix);

                // Both checks must pass: the layout must be one the manager offers, and its
                // command name must be known to the button.
                if (config.contains(targetMatrix) && model.getSeriesButton().isKnownName(targetCommand)) {
                    model.getSeriesButton().selectName(targetCommand);
                }
                //preset not available? -> deselect all matrices
                else {
                    model.getSeriesButton().selectName(null);
                }
            }
        }
    }


    protected MatrixLayout currentMatrix() {
        // Built fresh on each call from the last parsed height and width, passed in that order;
        // equals against the current layout then decides whether anything changes.
        return new ColumnLayout(getHeight(), getWidth());
    }


    protected ViewingSectionLayoutManager getLayoutManager() {
        return ViewingSectionLayoutManager.getInstance();
    }


    protected String commandNameOf(Layout matrix) {
        return MatrixCommandNames.toCommandName(matrix);
    }


    protected void postLayoutMode(Layout targetMatrix) {
        EventRegistry.dispatch(new LayoutEvent(targetMatrix));
    }


    @Override
    void updateWidthField() {
        //set width value if a valid series matrix exists
        if (model.getLayout().isValid()) {
            int width = model.getLayout().getColumnCount();
            getWidthField().setText(Integer.toString(width));
        } else {
            getWidthField().setText("");
        }
    }


    @Override
    void updateHeightField() {
        //set height value if a valid series matrix exists
        if (model.getLayout().isValid()) {
            int height = model.getLayout().getRowCount();
            getHeightField().setText(Integer.toString(height));
        } else {
            getHeightField().setText("");
        }
    }


    @Override
    boolean hasValue(JTextField field) {
        // Besides blank text, a missing or invalid tab layout rejects the value. Focus loss then
        // goes to the update method for the field that lost focus, which empties that field when
        // the layout is invalid.
        return !isBlank(field) && null != model.getLayout() && model.getLayout().isValid();
    }
}
