package com.fenvonor.jiveX.viewer.components.matrixselection.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandSet;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.tools.ui.naming.NameStack;

/**
 * This is used to give a comboBox like for selection of a image or video matrix.
 */
public class ImageMatrixSelectionPanel extends AbstractMatrixSelectionPanel {

    /**
     * Creates a new ImageMatrixSelectionPanel.
     *
     * @param model MatrixSelectionModel holding the state
     * @param actionManager ResourceActionRegistry used to create the actions and the
     * matrix button
     */
    public ImageMatrixSelectionPanel(MatrixSelectionModel model, ResourceActionRegistry actionManager) {
        super(model, actionManager);

    }
    @Override
    protected void initComponents() {

        // The name is pushed only for the base layout, and popped in finally so a failing build
        // does not leave it on the stack.
        NameStack.push("ImageMatrix");

        try {
            super.initComponents();
        } finally {
            NameStack.popName();
        }
    }

    protected void createDefaultController() {
        this.controller = new MatrixCommandSet(this, this.resources);
    }

    @Override
    protected void createController(ResourceActionRegistry actionManager) {
        // Runs from the base constructor, before this class's constructor body and its field
        // initializers.
        this.controller = new MatrixCommandSet(this, actionManager);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
