package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;

import java.util.Arrays;

/**
 * <p>
 * Basic node definition for list views with a single column and a fixed width.
 * </p>
 * <p>
 * <b>Note:</b>
 * <ul>
 * <li>Modifying the width of this model does not re-apply width limitations whenever the node's
 * drawing attributes have not changed.
 * <li>If the wrapped notes contain fewer lines than the line count, the notes array is padded
 * to the line count.
 * </ul>
 * <p>
 */
public class LimitedNodeAttributeBuilder extends NodeAttributeBuilder {

	/**
	 * Overwritten by the constructor; 120 only applies before setWidth runs.
	 */
	private int width = 120;

	private int lineCount = 1;

	/**
	 * Creates a new basic drawing configuration with the given width and the default line-count
	 * of a single line.
	 * 
	 * @param width
	 *            the preferred width
	 */
	public LimitedNodeAttributeBuilder(int width) {
		setWidth(width);
		// Re-applies the default of one line.
		setLineCount(lineCount);
	}

	/**
	 * 
	 * @return the predefined width set for the node
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Defines the preferred width for the node. Values below 60 are raised to 60.
	 * <p>
	 * This method does not re-apply width limitations whenever the node's drawing attributes
	 * have not changed. This means, the view itself must be invalidated and recreate the attributes
	 * if the drawing attributes should be limited to the new width.
	 * 
	 * @param width
	 *            the new width
	 */
	public void setWidth(int width) {
		// Clamps small widths, so 40 becomes 60.
		if (width < 60)
			this.width = 60;
		else
			this.width = width;
	}

	/**
	 * 
	 * @return the required lines for a predefined style.
	 */
	public int getLineCount() {
		return lineCount;
	}

	/**
	 * Defines the number of lines the notes are padded to.
	 * 
	 * @param lineCount
	 *            the requested amount of rows
	 */
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	@Override
	protected void applyMaxWidth(TextNodeModel attributes, ThumbnailTreeView treeView) {

		// The fixed width replaces the tree width used by the base class.
		attributes.getBorderWidth().setValue(width);
		// pad the notes to the line count
		String[] texts = attributes.getNotes().getValue();
		// Arrays.copyOf pads with null entries, so one note with a line count of 3 gives [note,
		// null, null]. Longer arrays are never truncated.
		if (texts.length < lineCount) attributes.getNotes().setValue(Arrays.copyOf(texts, lineCount));
	}
}
