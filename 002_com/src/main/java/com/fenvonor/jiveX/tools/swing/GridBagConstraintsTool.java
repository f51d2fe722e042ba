/*
 * Static factories that each return a new GridBagConstraints for a common layout case:
 * west-anchored cells that fill horizontally, spacer cells that absorb extra space, and cells that
 * fill both ways. The create overloads chain down to the four-argument form, defaulting gridwidth
 * to 1 and weightx to 0. addWithDefaultConstrains puts a label in column 0 and its component in
 * column 1 of one row. It assumes the panel uses a GridBagLayout.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GridBagConstraintsTool {

    /**
     * The same Insets object is assigned, not copied, to every constraint built by create and
     * createFillConstraints. Changing its fields changes all such constraints still held.
     */
    public static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

    public static GridBagConstraints create(int columnIndex, int rowIndex) {
        return create(columnIndex, rowIndex, 1);
    }

    public static GridBagConstraints create(int columnIndex, int rowIndex, int gridwidth) {
        return create(columnIndex, rowIndex, gridwidth, 0d);
    }

    public static GridBagConstraints create(int columnIndex, int rowIndex, int gridwidth, double weightx) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = DEFAULT_INSETS;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.weightx = weightx;
        gbc.gridwidth = gridwidth;

        return gbc;
    }

    /**
     * Matches create(columnIndex, rowIndex) except that insets stay at the GridBagConstraints
     * default of zero.
     */
    public static GridBagConstraints createWithoutInsets(int columnIndex, int rowIndex) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;

        return gbc;
    }

    /**
     * Starts at column 0, spans gridwidth columns and takes weight in both directions. A spacer
     * placed in a last, empty row absorbs leftover height and keeps the rows above at the top.
     */
    public static GridBagConstraints createRowSpacerConstraints(int rowIndex, int gridwidth) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = rowIndex;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.gridwidth = gridwidth;
        return gbc;
    }

    /**
     * Column counterpart, starting at row 0 and spanning gridheight rows.
     */
    public static GridBagConstraints createColumnSpacerConstraints(int columnIndex, int gridheight) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = columnIndex;
        gbc.gridy = 0;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.gridheight = gridheight;
        return gbc;
    }

    /**
     * One-cell constraints that grow in both directions with weight 1, using the shared default
     * insets.
     */
    public static GridBagConstraints createFillConstraints(int columnIndex, int rowIndex) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.insets = DEFAULT_INSETS;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        return gbc;
    }

    public static GridBagConstraints createFillConstraintsWithoutInsets(int columnIndex, int rowIndex) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        return gbc;
    }

    public static void addWithDefaultConstrains(JPanel panel, JLabel label,
            JComponent textComponent, int rowIndex, int textComponentGridwidth) {
        // Links the label to the component for mnemonic and accessibility purposes.
        label.setLabelFor(textComponent);
        panel.add(label, GridBagConstraintsTool.create(0, rowIndex));
        // weightx 1 lets the component column absorb extra width while the label column keeps its
        // preferred width.
        panel.add(textComponent, GridBagConstraintsTool.create(1, rowIndex, textComponentGridwidth, 1));
    }
}
