package com.fenvonor.jiveX.tools.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Utility class for grid-bag layouts.
 * 
 */
public class GridBagUtil
{

    /** Constant value for default Insets. */
    public static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

    /**
     * Creates <code>GridBagConstraints</code> for a single displayed component
     * in the <code>GridBagConstraints.WEST</code> anchor.
     * 
     * @param gridx
     *            the x coord
     * @param gridy
     *            the y coord
     * @return constraints with the WEST anchor.
     */
    public static GridBagConstraints createConstraints(final int gridx,
            final int gridy)
    {
        // This uses a span of one cell and a weight of 0, so the component takes no extra width.
        return createConstraints(gridx, gridy, 1);
    }

    /**
     * Creates <code>GridBagConstraints</code> for a single displayed component
     * in the <code>GridBagConstraints.WEST</code> anchor. The width needs to be
     * specified.
     * 
     * @param gridx
     *            the x coord
     * @param gridy
     *            the y coord
     * @param gridwidth
     *            the number of cells in a row
     * @return constraints with the WEST anchor.
     */
    public static GridBagConstraints createConstraints(final int gridx,
            final int gridy, final int gridwidth)
    {
        return createConstraints(gridx, gridy, gridwidth, 0d);
    }

    /**
     * Creates <code>GridBagConstraints</code> for a single displayed component
     * in the <code>GridBagConstraints.WEST</code> anchor. The width and weight
     * x needs to be specified.
     * 
     * @param gridx
     *            the x coord
     * @param gridy
     *            the y coord
     * @param gridwidth
     *            the number of cells in a row
     * @param weightx
     *            custom weight for the component.
     * @return constraints with the WEST anchor.
     */
    public static GridBagConstraints createConstraints(final int gridx,
            final int gridy, final int gridwidth, final double weightx)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        // The same Insets instance is assigned to every constraints object built here. Changing
        // its fields changes all later constraints from this class.
        gbc.insets = DEFAULT_INSETS;
        gbc.anchor = GridBagConstraints.WEST;
        // With horizontal fill, the WEST anchor only affects the position when the cell is taller
        // than the component.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.weightx = weightx;
        gbc.gridwidth = gridwidth;
        return gbc;
    }

    /**
     * Creates <code>GridBagConstraints</code> for a single displayed component
     * in the <code>GridBagConstraints.WEST</code> anchor, without insets.
     * 
     * @param gridx
     *            the x coord
     * @param gridy
     *            the y coord
     * @return constraints with the WEST anchor.
     */
    public static GridBagConstraints createAnchoredConstraints(
            final int gridx, final int gridy)
    {
        // This keeps the default insets of 0, a weight of 0 and a span of 1.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        return gbc;
    }

    /**
     * Creates constraints for a complete row, usually to be placed after all
     * columns. The width and gridy need to be specified.
     * 
     * @param gridy
     *            the y coordinate.
     * @param gridwidth
     *            the number of columns in the layout.
     * @return constraints appropriate for a filling row.
     */
    public static GridBagConstraints createRowConstraints(final int gridy,
            final int gridwidth)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = gridy;
        // Both weights are 1, so this row absorbs spare space and pushes the rows above it to the
        // top. gridwidth should equal the number of columns.
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.gridwidth = gridwidth;
        return gbc;
    }

    /**
     * Creates constraints for a complete column, usually to be placed after all
     * rows. The height and gridx need to be specified.
     * 
     * @param gridx
     *            the x coordinate.
     * @param gridheight
     *            the number of rows in the layout.
     * @return constraints appropriate for a filling column.
     */
    public static GridBagConstraints createColumnConstraints(final int gridx,
            final int gridheight)
    {

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = gridx;
        gbc.gridy = 0;
        // Both weights are 1, so this column absorbs spare horizontal space. gridheight should
        // equal the number of rows.
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.gridheight = gridheight;
        return gbc;
    }

    /**
     * Creates constraints for a single grid cell in a layout, with all space
     * utilized and a standard inset.
     * 
     * @param gridx
     *            the x cell coordinate.
     * @param gridy
     *            the y cell coordinate.
     * @return constraints appropriate for an filling, inset cell.
     */
    public static GridBagConstraints createInsetFillConstraints(
            final int gridx, final int gridy)
    {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.insets = DEFAULT_INSETS;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1D;
        // This fills the cell in both directions and takes a full share of spare space on both
        // axes.
        gbc.weighty = 1D;
        return gbc;
    }

    /**
     * Creates constraints for a single grid cell in a layout, with all space
     * utilized and no inset.
     * 
     * @param gridx
     *            the x cell coordinate.
     * @param gridy
     *            the y cell coordinate.
     * @return constraints appropriate for an filling cell.
     */
    public static GridBagConstraints createFillConstraints(final int gridx,
            final int gridy)
    {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1D;
        gbc.weighty = 1D;
        return gbc;
    }

    /**
     * Utility method for adding a labeled field to the specified panel. Adds the
     * provided label directly to the panel while creating the proper
     * constraints. Uses caller specified row and width and uses no additional
     * columns besides the created label and field.
     * 
     * @param panel
     *            the panel to add the labeled field to.
     * @param label
     *            the label with insets and special features as required.
     * @param field
     *            the field associated to the label.
     * @param row
     *            the row in the underlying layout.
     * @param width
     *            the number of columns used by the field
     */
    public static void addLabeled(final JPanel panel, final JLabel label,
            final JComponent field, final int row, final int width)
    {
        // Linking the label lets its mnemonic focus the field.
        label.setLabelFor(field);
        panel.add(label, createConstraints(0, row));
        // The label sits in column 0 with a weight of 0. The field starts at column 1 with a
        // weight of 1, so only the field grows with the panel.
        panel.add(field, createConstraints(1, row, width, 1d));
    }

}
