/*
 * Lays out a viewer grid panel's cell panels with GridBag constraints. setLayout reads the row and
 * column count from the panel's matrix selection and places the panels row by row. When the layout
 * asks for monitor autofit, each column's horizontal weight is taken from the layout's cell ratio
 * for that column. Any other kind of component is left untouched.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.grid;

import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.AbstractLayoutHandler;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridLayout2 extends AbstractLayoutHandler {

    public GridLayout2(Component component, ScreenHelper screenHelper) {
        super(component, screenHelper);
    }

    @Override
    public void setLayout(Layout layout) {
        if (getComponent() instanceof ViewerGridPanel) {
            ViewerGridPanel gridPanel = (ViewerGridPanel) getComponent();
            // The grid size comes from the panel's matrix selection, not from the layout passed
            // in.
            MatrixDim dim = gridPanel.getLayoutModel().getMatrixSelection().getDim();

            int row = dim.getRows();
            int col = dim.getCols();
            // idx walks the panel array in row-major order, so the array needs at least rows times
            // cols entries. In a 2x3 grid, panel 4 lands at row 1, column 1.
            int idx = 0;
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    GridBagConstraints gridBagConstraints = createConstraints(i, j);
                    if (layout.isAutoFitMonitor()) {
                        gridBagConstraints.weightx = layout.getCellRatio(j);
                    }
                    gridPanel.addPanel(gridPanel.getPanels()[idx++], gridBagConstraints);
                }
            }
        }
    }

    /**
     * The row index comes first and the column index second. Each cell fills its space, with no
     * insets, and gets equal weights of 1 unless setLayout overrides weightx.
     */
    private GridBagConstraints createConstraints(int y, int x) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        return constraints;
    }
}
