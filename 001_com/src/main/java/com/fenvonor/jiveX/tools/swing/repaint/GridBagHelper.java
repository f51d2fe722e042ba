package com.fenvonor.jiveX.tools.swing.repaint;

import com.fenvonor.jiveX.tools.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GridBagHelper.java <p>
 *
 * Helper class for setting layout with GridBagLayout
 */
public class GridBagHelper {

	/**
	 * These Insets are public, mutable and assigned by reference, so changing one of their fields
	 * changes the padding of every constraint built from them afterwards.
	 */
	public final static Insets paddingAll = new Insets(5, 5, 5, 5);
	public final static Insets paddingTopBottom = new Insets(5, 0, 5, 0);
	public final static Insets paddingLeftRight = new Insets(0, 5, 0, 5);
	public final static Insets paddingNoRight = new Insets(5, 5, 5, 0);
	public final static Insets paddingNoLeft = new Insets(5, 0, 5, 5);

	/**
	 * Arguments are row first, then column, the reverse of gridx/gridy. The span is 1 and the
	 * column gets no extra width.
	 */
	public static GridBagConstraints westHorizontalConstraints(int yPos, int xPos) {
		return westHorizontalConstraints(yPos, xPos, 1);
	}

	public static GridBagConstraints westHorizontalConstraints(int yPos, int xPos, int w) {
		return westHorizontalConstraints(yPos, xPos, w, 0.0);
	}

	/**
	 * Stretches horizontally, sits top-left and has 5 pixels of padding on every side. weightX
	 * decides how much surplus width this column takes.
	 */
	public static GridBagConstraints westHorizontalConstraints(int yPos, int xPos, int w, double weightX) {

		GridBagConstraints g = new GridBagConstraints();

		g.insets = paddingAll;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.gridx = xPos;
		g.gridy = yPos;
		g.weightx = weightX;
		g.gridwidth = w;

		return g;
	}

	/**
	 * Same as westHorizontalConstraints, but fills both ways and takes surplus height (weighty 1).
	 */
	public static GridBagConstraints westFillConstraints(int yPos, int xPos, int w, double weightX) {

		GridBagConstraints g = new GridBagConstraints();

		g.insets = paddingAll;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.BOTH;
		g.gridx = xPos;
		g.gridy = yPos;
		g.weightx = weightX;
		g.gridwidth = w;
		g.weighty = 1.0d;

		return g;
	}

	/**
	 * Creates a new ContraintList which the components is added to horizontally
	 * and west aligned.
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints centerHorizontalConstraints(int rowAt, int columnAt) {
		// Unlike the west variants there are no insets here. Anchor WEST with horizontal fill
		// places the component at mid-height of its cell.
		return centerHorizontalConstraints(rowAt, columnAt, 1, 0.0d);
	}

	/**
	 * Creates a new ContraintList which the components is added to horizontally
	 * and west aligned.
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @param columnSpan
	 *            the number of columns the component will cover.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints centerHorizontalConstraints(int rowAt, int columnAt, int columnSpan,
			double columnWeight) {
		// Horizontal fill makes the west anchor matter only vertically, so a taller cell centres
		// the component.
		GridBagConstraints res = new GridBagConstraints();
		res.anchor = GridBagConstraints.WEST;
		res.fill = GridBagConstraints.HORIZONTAL;
		res.gridx = columnAt;
		res.gridy = rowAt;
		res.weightx = columnWeight;
		res.gridwidth = columnSpan;
		return res;
	}

	/**
	 * Creates a new ContraintList which the components is added to in both
	 * directions and west aligned.
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @param columnSpan
	 *            the number of columns the component will cover.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints centerFillConstraints(int rowAt, int columnAt, int columnSpan, double columnWeight) {
		GridBagConstraints res = new GridBagConstraints();
		res.anchor = GridBagConstraints.WEST;
		res.fill = GridBagConstraints.BOTH;
		res.gridx = columnAt;
		res.gridy = rowAt;
		res.weightx = columnWeight;
		res.gridwidth = columnSpan;
		res.weighty = 1.0d;
		return res;
	}

	/**
	 * Creates a new ContraintList using as much horizontal space as possible
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnSpan
	 *            the number of columns the component will cover.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints fullRowConstraints(int rowAt, int columnSpan) {
		// Always starts at column 0 and takes all surplus width, with 5 pixels of padding only
		// above and below.
		GridBagConstraints res = new GridBagConstraints();
		res.insets = paddingTopBottom;
		res.fill = GridBagConstraints.HORIZONTAL;
		res.gridx = 0;
		res.gridy = rowAt;
		res.weightx = 1.0d;
		res.gridwidth = columnSpan;
		return res;
	}

	/**
	 * Creates a new ContraintList using as much vertical space as possible
	 * 
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @param rowSpan
	 *            the number of rows the component will cover.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints fullColumnConstraints(int columnAt, int rowSpan) {
		// Always starts at row 0 and spans rowSpan rows, taking surplus height with padding only
		// left and right.
		GridBagConstraints res = new GridBagConstraints();
		res.insets = paddingLeftRight;
		res.fill = GridBagConstraints.VERTICAL;
		res.gridx = columnAt;
		res.gridy = 0;
		res.weighty = 1.0d;
		res.gridheight = rowSpan;
		return res;
	}

	/**
	 * Creates a new ContraintList using as much space as possible
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints fillAllConstraints(int rowAt, int columnAt) {
		// A single cell that takes all surplus space in both directions, padded by 5 pixels.
		GridBagConstraints res = new GridBagConstraints();
		res.gridx = columnAt;
		res.gridy = rowAt;
		res.insets = paddingAll;
		res.fill = GridBagConstraints.BOTH;
		res.weightx = 1.0d;
		res.weighty = 1.0d;
		return res;
	}

	/**
	 * Creates a new ContraintList using as much space as possible. Used to
	 * adjust the size of components in the last row/column of a layout.
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints fillConstraints(int rowAt, int columnAt) {
		// Same as fillAllConstraints but without padding.
		GridBagConstraints res = new GridBagConstraints();
		res.gridx = columnAt;
		res.gridy = rowAt;
		res.fill = GridBagConstraints.BOTH;
		res.weightx = 1.0d;
		res.weighty = 1.0d;
		return res;
	}

	/**
	 * Creates a new ContraintList which the components is added to horizontally
	 * and west aligned. The element will be padded.
	 * 
	 * @param rowAt
	 *            the index of the row the component starts. Starts at 0.
	 * @param columnAt
	 *            the index of the column the component starts. Starts at 0.
	 * @return an object containing the constraints for this component.
	 */
	public static GridBagConstraints paddedCenterConstraints(int rowAt, int columnAt) {
		// Same as centerHorizontalConstraints(rowAt, columnAt) plus 5 pixels of padding on every
		// side.
		GridBagConstraints res = new GridBagConstraints();
		res.insets = paddingAll;
		res.gridx = columnAt;
		res.gridy = rowAt;
		res.anchor = GridBagConstraints.WEST;
		res.fill = GridBagConstraints.HORIZONTAL;
		res.weightx = 0.0d;
		res.gridwidth = 1;
		return res;
	}

	/**
	 * The label goes in column 0 with no extra width. The component starts at column 1, spans
	 * width columns and takes the surplus width; for example, width 2 covers columns 1 and 2.
	 */
	public static void addLabeledRow(JPanel panel, JLabel label, JComponent component, int yPos, int width) {

		label.setLabelFor(component);

		panel.add(label, GridBagHelper.westHorizontalConstraints(yPos, 0));
		panel.add(component, GridBagHelper.westHorizontalConstraints(yPos, 1, width, 1.0d));

	}

	public static void addLabeledRow(JPanel panel, JLabel label, JComponent component, int yPos) {
		addLabeledRow(panel, label, component, yPos, 1);
	}

	public static void addLabelPair(JLabel label, int numComponentsLabel, JComponent labeled, int numComponentsLabeled,
			JPanel panel, int rowAt) {
		// The default start column is 1, not 0.
		addLabelPair(label, numComponentsLabel, labeled, numComponentsLabeled, panel, rowAt, 1);
	}

	public static void addLabelPair(JLabel label, int numComponentsLabel, JComponent labeled, int numComponentsLabeled,
			JPanel panel, int rowAt, int startX) {
		// The label starts at startX and the component follows right after it. For example, startX
		// 1 with a label span of 2 places the component at column 3. Padding is left off the
		// facing sides, so the pair has no inset gap between them.
		SwingUtil.linkLabel(label, labeled);
		final GridBagConstraints cons = new GridBagConstraints();
		cons.insets = GridBagHelper.paddingNoRight;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = startX;
		cons.gridy = rowAt;
		cons.weightx = 0.0d; // nix expandieren
		cons.gridwidth = numComponentsLabel;
		panel.add(label, cons);

		// Komponente expandieren...
		final GridBagConstraints cons2 = new GridBagConstraints();
		cons2.insets = GridBagHelper.paddingNoLeft;
		cons2.anchor = GridBagConstraints.NORTHWEST;
		cons2.fill = GridBagConstraints.HORIZONTAL;
		cons2.gridx = startX + numComponentsLabel;
		cons2.gridy = rowAt;
		cons2.weightx = 1.0d; // expandieren
		cons2.gridwidth = numComponentsLabeled;
		panel.add(labeled, cons2);
	}
}
