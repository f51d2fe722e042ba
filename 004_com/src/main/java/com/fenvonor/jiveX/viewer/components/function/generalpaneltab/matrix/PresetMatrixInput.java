/*
 * Turns the typed width and height into an image matrix command of the form
 * CMD_SETMATRIX_<width>X<height>. It dispatches an IMAGE_MATRIX_TEXT_CHANGED event with those
 * sizes whether or not a preset exists. It then either selects the matching preset on the image
 * button or clears the button's selection. When a field loses focus with no usable value, it is
 * refilled from the static matrixSizes table, using the button's current command.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.factories.ViewFactory2;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

public class PresetMatrixInput extends MatrixFieldsBase {
    /**
     * All known preset matrices with dimensions as Dimension
     */
    protected static Map<String, Dimension> matrixSizes = new HashMap<>();

    static {
        //build map of matrix dimensions
        matrixSizes.put("CMD_SETMATRIX_1X1", new Dimension(1, 1));
        // Keys have the same form that applyChange builds, and each Dimension holds width first,
        // so 3X4 gives width 3 and height 4 when fields are restored.
        matrixSizes.put("CMD_SETMATRIX_1X2", new Dimension(1, 2));
        matrixSizes.put("CMD_SETMATRIX_1X3", new Dimension(1, 3));
        matrixSizes.put("CMD_SETMATRIX_2X1", new Dimension(2, 1));
        matrixSizes.put("CMD_SETMATRIX_2X2", new Dimension(2, 2));
        matrixSizes.put("CMD_SETMATRIX_2X3", new Dimension(2, 3));
        matrixSizes.put("CMD_SETMATRIX_3X1", new Dimension(3, 1));
        matrixSizes.put("CMD_SETMATRIX_3X2", new Dimension(3, 2));
        matrixSizes.put("CMD_SETMATRIX_3X3", new Dimension(3, 3));
        matrixSizes.put("CMD_SETMATRIX_3X4", new Dimension(3, 4));
        matrixSizes.put("CMD_SETMATRIX_4X3", new Dimension(4, 3));
        matrixSizes.put("CMD_SETMATRIX_4X4", new Dimension(4, 4));
        matrixSizes.put("CMD_SETMATRIX_4X5", new Dimension(4, 5));
        matrixSizes.put("CMD_SETMATRIX_5X4", new Dimension(5, 4));
        matrixSizes.put("CMD_SETMATRIX_5X5", new Dimension(5, 5));
    }


    public PresetMatrixInput(OptionsTab model) {
        super(model);

        initWidth(ViewFactory2.ViewMode.IMAGE_MATRIX);
        initHeight(ViewFactory2.ViewMode.IMAGE_MATRIX);

        // Listeners are attached only after both fields exist.
        registerListeners();
    }


    @Override
    void applyChange() {
        if (readAndClampSize(this)) {

            // Example: width 2 and height 3 give CMD_SETMATRIX_2X3. Width 2 and height 5 give
            // CMD_SETMATRIX_2X5, which goes to the else branch if the button does not know that
            // name.
            String targetMatrixCommand = "CMD_SETMATRIX_" + getWidth() + "X" + getHeight();

            //preset available? -> apply
            if (model.getImageButton().isKnownName(targetMatrixCommand)) {
                // The event carries width as columns and height as rows, and it is sent before the
                // button selection changes.
                postMatrixChange(getWidth(), getHeight());
                model.getImageButton().selectName(targetMatrixCommand);
                model.getImageButton().selectName(targetMatrixCommand);
            }
            //preset not available? -> deselect all matrices
            else {
                postMatrixChange(getWidth(), getHeight());
                model.getImageButton().selectName(null);
            }
        }
    }


    private static void postMatrixChange(int cols, int rows) {
        GeneralPanelEvent event = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_TEXT_CHANGED);
        event.setRows(rows);
        event.setCols(cols);
        EventRegistry.dispatch(event);
    }


    @Override
    void updateWidthField() {
        String cmd = model.getImageButton().getCurrentCommand();
        // A command missing from the table, including a null current command, leaves the field
        // text unchanged.
        Dimension dim = matrixSizes.get(cmd);
        if (null != dim) {
            getWidthField().setText(Integer.toString((int) dim.getWidth()));
        }
    }


    @Override
    void updateHeightField() {
        String cmd = model.getImageButton().getCurrentCommand();
        Dimension dim = matrixSizes.get(cmd);
        if (null != dim) {
            getHeightField().setText(Integer.toString((int) dim.getHeight()));
        }
    }


    @Override
    boolean hasValue(JTextField field) {
        // Null, empty and "0" all count as no value, which sends focus loss to the restore path.
        return !isBlank(field);
    }

}
