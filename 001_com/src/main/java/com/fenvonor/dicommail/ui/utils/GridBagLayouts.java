/*
 * Builds preset GridBagConstraints for form-style Swing layouts and adds label/component pairs to
 * panels. createCell and createCellSpan both delegate to createWeightedCell, so they share its
 * insets, west anchor and horizontal fill, while the other factories set their fields directly.
 * addLabeledRow uses those presets to put the label in column 0 and the component in column 1. The
 * component's weightx of 1.0 lets the component column take the spare width.
 */
package com.fenvonor.dicommail.ui.utils;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GridBagLayouts {
	/**
	 * Public and mutable: the factories assign this very instance rather than a copy, so changing
	 * its fields alters the margins of every cell created afterwards.
	 */
	public static final Insets  defaultInsets = new Insets( 5, 5, 5, 5 ) ;

	public static GridBagConstraints createCell( int col, int row ) {
		return createCellSpan( col, row, 1 ) ;
	}
	/**
	 * span becomes gridwidth. With a weight of 0.0 the cell's column does not grow when the
	 * container widens.
	 */
	public static GridBagConstraints createCellSpan( int col, int row, int span ) {
		return createWeightedCell( col, row, span, 0.0 ) ;
	}
	public static GridBagConstraints createWeightedCell( int col, int row, int span, double weightx ) {
		final GridBagConstraints  cell = new GridBagConstraints() ;

		cell.insets = defaultInsets ;
		cell.anchor = GridBagConstraints.WEST ;
		cell.fill = GridBagConstraints.HORIZONTAL ;
		cell.gridx = col ;
		cell.gridy = row ;
		cell.weightx = weightx ;
		cell.gridwidth = span ;

		return cell ;
	}
	/**
	 * Same placement as createCell but without insets, so the cell keeps the default zero margins
	 * and a width of one column.
	 */
	public static GridBagConstraints createAnchoredCell( int col, int row ) {
		final GridBagConstraints  cell = new GridBagConstraints() ;

		cell.anchor = GridBagConstraints.WEST ;
		cell.fill = GridBagConstraints.HORIZONTAL ;
		cell.gridx = col ;
		cell.gridy = row ;

		return cell ;
	}
	/**
	 * Starts at column 0 and has weight 1.0 in both directions, so the row absorbs spare space in
	 * both directions. Because fill is HORIZONTAL, the component stretches in width but keeps its
	 * height.
	 */
	public static GridBagConstraints createRowFill( int row, int colSpan ) {
		final GridBagConstraints  cell = new GridBagConstraints() ;

		cell.fill = GridBagConstraints.HORIZONTAL ;
		cell.gridx = 0 ;
		cell.gridy = row ;
		cell.weightx = 1.0 ;
		cell.weighty = 1.0 ;
		cell.gridwidth = colSpan ;

		return cell ;
	}
	/**
	 * The vertical counterpart of createRowFill: it spans rowSpan rows from row 0 and stretches
	 * the component only in height.
	 */
	public static GridBagConstraints createColumnFill( int col, int rowSpan ) {
		final GridBagConstraints  cell = new GridBagConstraints() ;

		cell.fill = GridBagConstraints.VERTICAL ;
		cell.gridx = col ;
		cell.gridy = 0 ;
		cell.weightx = 1.0 ;
		cell.weighty = 1.0 ;
		cell.gridheight = rowSpan ;

		return cell ;
	}
	public static GridBagConstraints createFilledCell( int col, int row ) {
		final GridBagConstraints  cell = new GridBagConstraints() ;

		cell.gridx = col ;
		cell.gridy = row ;
		cell.insets = defaultInsets ;
		cell.fill = GridBagConstraints.BOTH ;
		cell.weightx = 1 ;
		cell.weighty = 1 ;

		return cell ;
	}
	/**
	 * Identical to createFilledCell except that it leaves insets at their zero default, so the
	 * component reaches the cell edges.
	 */
	public static GridBagConstraints createFilledCellNoInsets( int col, int row ) {
		final GridBagConstraints  cell = new GridBagConstraints() ;

		cell.gridx = col ;
		cell.gridy = row ;
		cell.fill = GridBagConstraints.BOTH ;
		cell.weightx = 1.0 ;
		cell.weighty = 1.0 ;

		return cell ;
	}
	
	/**
	 * Adds a label and component to the given row of the panel.
	 * @param label
	 * @param component
	 * @param span
	 */
	public static void addLabeledRow( JPanel panel, JLabel label, JComponent component, int row, int span ) {
		// Links the label to its component, so the label's mnemonic moves focus to the component
		// and accessibility tools can pair the two.
		label.setLabelFor( component ) ;
		panel.add( label, GridBagLayouts.createCell( 0, row ) ) ;
		panel.add( component, GridBagLayouts.createWeightedCell( 1, row, span, 1.0 ) ) ;
	}
	/**
	 * The LabelWidthPanel wrapper is what goes into column 0, while its inner label is the one
	 * linked to the component.
	 */
	public static void addLabeledRow( JPanel panel, LabelWidthPanel label, JComponent component, int row, int span ) {
		label.getLabel().setLabelFor( component ) ;
		panel.add( label, GridBagLayouts.createCell( 0, row ) ) ;
		panel.add( component, GridBagLayouts.createWeightedCell( 1, row, span, 1.0 ) ) ;
	}
}
