package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.jiveX.tools.swing.UIUtils;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GridBagUtil. Utility for creating a gridbag constraint.
 */
public class GridBagUtil {

    /**
     * Insets in pixels as top, left, bottom, right. Row separators pad only vertically and column
     * separators only horizontally. LEFT_INSETS has no right side and RIGHT_INSETS no left side,
     * so a label and its field placed next to each other get no inset between them.
     */
    public final static Insets DEFAULT_INSETS      = new Insets(5, 5, 5, 5);
    public final static Insets ROW_SEP_INSETS      = new Insets(5, 0, 5, 0);
    public final static Insets COLUMN_SEP_INSETS   = new Insets(0, 5, 0, 5);
    public final static Insets LEFT_INSETS         = new Insets(5, 5, 5, 0);
    public final static Insets RIGHT_INSETS        = new Insets(5, 0, 5, 5);

    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * HORIZONTAL fill and NORTHWEST anchor and DEFAULT_INSETS.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints create(int rowIndex, int columnIndex) {
        // A single-column cell with weightx 0, so this column gets no share of extra horizontal
        // width.
        return create(rowIndex, columnIndex, 1);
    }

    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * HORIZONTAL fill and NORTHWEST anchor and DEFAULT_INSETS.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @param gridwidth number of columns within the component
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints create(int rowIndex, int columnIndex, int gridwidth) {
        return create(rowIndex, columnIndex, gridwidth, 0.0);
    }

    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * HORIZONTAL fill and NORTHWEST anchor and DEFAULT_INSETS.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @param gridwidth number of columns within the component
     * @param weightx weight for the horizontal direction
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints create(int rowIndex, int columnIndex, int gridwidth, double weightx) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = DEFAULT_INSETS;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // rowIndex goes to gridy and columnIndex to gridx, the reverse of the argument order.
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.weightx = weightx;
        gbc.gridwidth = gridwidth;
        return gbc;
    }
    
    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * BOTH fill, NORTHWEST anchor and DEFAULT_INSETS. Vertical weight is 1.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @param gridwidth number of columns within the component
     * @param weightx weight for the horizontal direction
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createTakesEntireHeight(int rowIndex, int columnIndex, int gridwidth,
            double weightx) {
        // weighty 1.0 lets this row take extra vertical space, and BOTH fill stretches the
        // component into it.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = DEFAULT_INSETS;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.weightx = weightx;
        gbc.gridwidth = gridwidth;
        gbc.weighty = 1.0;
        return gbc;
    }
    
    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * HORIZONTAL fill and WEST anchor and NO insets (0!).
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createWithoutInsets(int rowIndex, int columnIndex) {
        return createWithoutInsets(rowIndex, columnIndex, 1, 0.0);
    }
    
    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * HORIZONTAL fill and WEST anchor and NO insets.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @param gridwidth number of columns within the component
     * @param weightx weight for the horizontal direction
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createWithoutInsets(int rowIndex, int columnIndex, int gridwidth,
            double weightx) {
        // No insets are set, so the GridBagConstraints default of zero on all sides applies. The
        // WEST anchor centers the component vertically in a taller cell, unlike NORTHWEST.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.weightx = weightx;
        gbc.gridwidth = gridwidth;
        return gbc;
    }
    

    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses
     * BOTH fill and WEST anchor and NO insets. Vertical weight is 1.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @param gridwidth number of columns within the component
     * @param weightx weight for the horizontal direction
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createTakesEntireHeightWithoutInsets(int rowIndex, int columnIndex, int gridwidth,
            double weightx) {
        // Same as createTakesEntireHeight, but with zero insets and a WEST anchor.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.weightx = weightx;
        gbc.gridwidth = gridwidth;
        gbc.weighty = 1.0;
        return gbc;
    }
    
    /**
     * This method creates and returns a GridBagConstraints object with the given row and width. Can be used to
     * instantiate a row separator. Uses HORIZONTAL fill and ROW_SEP_INSETS and a weightx of 1.
     * 
     * @param rowIndex y position of the component in the grid
     * @param gridwidth number of columns within the component
     * @return a new GridBagConstraints object with the given row and width
     */
    public static GridBagConstraints createRowSpacerConstraints(int rowIndex, int gridwidth) {
        // Always starts at column 0 and spans gridwidth columns. weightx 1.0 lets the separator
        // stretch across, and the anchor stays at the default CENTER.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = ROW_SEP_INSETS;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = rowIndex;
        gbc.weightx = 1.0;
        gbc.gridwidth = gridwidth;
        return gbc;
    }

    /**
     * This method creates and returns a GridBagConstraints object with the given column and height. Can be used
     * to instantiate a column separator. Uses VERTICAL fill and COLUMN_SEP_INSETS and a weighty of 1.
     * 
     * @param columnIndex x position of the component in the grid
     * @param gridheight number of rows within the component
     * @return a new GridBagConstraints object with the given column and height
     */
    public static GridBagConstraints createColumnSpacerConstraints(int columnIndex, int gridheight) {
        // Always starts at row 0 and spans gridheight rows, stretching vertically with weighty
        // 1.0.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = COLUMN_SEP_INSETS;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = columnIndex;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.gridheight = gridheight;
        return gbc;
    }

    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses BOTH
     * fill and DEFAULT_INSETS and a weightx and weighty of 1.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createFillConstraints(int rowIndex, int columnIndex) {
        // gridwidth and gridheight stay at the default 1. Weight 1.0 in both directions lets this
        // cell take extra space both ways.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.insets = DEFAULT_INSETS;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    /**
     * See {@link #createFillConstraints(int, int)} but without insets.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createFillConstraintsWithoutInsets(int rowIndex, int columnIndex) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }
    
    /**
     * This method creates and returns a GridBagConstraints object with the given gridx and gridy. Uses HORIZONTAL
     * fill and DEFAULT_INSETS, a weightx of 0 and a WEST anchor.
     * 
     * @param rowIndex y position of the component in the grid
     * @param columnIndex x position of the component in the grid
     * @return a new GridBagConstraints object with the given gridx and gridy
     */
    public static GridBagConstraints createWithInsetsWest(int rowIndex, int columnIndex) {
        // Same as create(rowIndex, columnIndex) except for the WEST anchor.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = DEFAULT_INSETS;
        gbc.gridx = columnIndex;
        gbc.gridy = rowIndex;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;

        return gbc;
    }

    /**
     * The label goes in column 0 with no weight. The component goes in column 1, one column wide,
     * with weightx 1.0, so it takes the extra width.
     */
    public static void addWithDefaultConstrains(JPanel panel, JLabel label, JComponent component,
            int rowIndex) {
        addWithDefaultConstrains(panel, label, component, rowIndex, 1);
    }

    public static void addWithDefaultConstrains(JPanel panel, JLabel label, JComponent textComponent,
            int rowIndex, int textComponentGridwidth) {

        // With labelFor set, the label's mnemonic moves focus to the component.
        label.setLabelFor(textComponent);
        panel.add(label, GridBagUtil.create(rowIndex, 0));
        // The component always starts at column 1. With textComponentGridwidth 2 it covers columns
        // 1 and 2.
        panel.add(textComponent, GridBagUtil.create(rowIndex, 1, textComponentGridwidth, 1.0));
    }

    public static void visusInputFieldStyle(JLabel label, int labeltGridwidth, JComponent textComponent,
            int textComponentGridwidth, JPanel panel, int rowIndex) {
        // Start column 1 leaves column 0 free for other content.
        visusInputFieldStyle(label, labeltGridwidth, textComponent, textComponentGridwidth, panel, rowIndex, 1);
    }

    public static void visusInputFieldStyle(JLabel label, int labeltGridwidth, JComponent textComponent,
            int textComponentGridwidth, JPanel panel, int rowIndex, int startColumn) {
        UIUtils.setVisusInputFieldStyle(label, textComponent);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = GridBagUtil.LEFT_INSETS;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Example: startColumn 1 and labeltGridwidth 2 put the label in columns 1 and 2, and the
        // field starts at column 3.
        gbc.gridx = startColumn;
        gbc.gridy = rowIndex;
        gbc.weightx = 0.0;
        gbc.gridwidth = labeltGridwidth;

        panel.add(label, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = GridBagUtil.RIGHT_INSETS;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = startColumn + labeltGridwidth;
        gbc.gridy = rowIndex;
        // Only the field has weight, so the label keeps its width and the field takes the extra
        // space.
        gbc.weightx = 1.0;
        gbc.gridwidth = textComponentGridwidth;
        panel.add(textComponent, gbc);
    }
}
