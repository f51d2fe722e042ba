/*
 * Shared base for layouts that holds common state, writes a layout and its cells to a
 * configuration element, and checks that the ratios form a valid two-level split. It also compares
 * layouts by their shape. Writing to XML removes spacer cells from the live cell lists first, so
 * createXML changes the in-memory layout. Validity and the main and cross counts come from
 * abstract getters such as getCells, getOrientation and getRowCount, which subclasses supply.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class AbstractLayout implements Layout2 {
	
	
	protected LayoutGroup group = LayoutGroup.ALL;
	/**
	 * Starts empty, and MatrixLayout treats an empty list as the signal to build its grid.
	 */
	protected List<LayoutCell> cells = new ArrayList<LayoutCell>();
	protected String name = "";
	protected boolean autoFitMonitor = true;
	protected boolean dirty = false;
	/**
	 * Defaults to the no-shortcut value, which setShortcut also accepts.
	 */
	protected String shortcut = LayoutConstants.SHORTCUT_NONE;	
	protected int rows;
	protected Vector<Float> ratioRow;
	protected Vector<Vector<Float>> ratios = new Vector<Vector<Float>>();
	protected int cols;
	protected Vector<Integer> indices = new Vector<Integer>();
	
	
	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement xml = new ConfigurationElement(LayoutConstants.LAYOUT_TAG);
		String layoutName = getName();
		if (layoutName != null && !layoutName.isEmpty()) {
			xml.addAttribute(LayoutConstants.NAME_ATTRIBUTE, layoutName);
		}
		
		xml.addAttribute(LayoutConstants.GROUP_ATTRIBUTE, getGroup().toString());
		
		String shortcut = getShortcut();
		// Only a single digit from 1 to 9 is written, so the none and invalid values never reach
		// the XML.
		if (shortcut != null && !shortcut.isEmpty() && shortcut.matches(LayoutConstants.SHORTCUT_PATTERN)){
			xml.addAttribute(LayoutConstants.SHORTCUT_ATTRIBUTE, shortcut);
		}
		
		xml.addAttribute(LayoutConstants.AUTO_FIT_MONITOR_ATTRIBUTE, String.valueOf(isAutoFitMonitor()));
		
		/*
		 * If a top-level cell or a cell inside a column is a spacer, it is removed and the saved 
		 * percentages are updated. This is only done when the layout is written to XML.
		 */
		// Check for spacer cells
		LayoutCell layoutCell;
		for (int cellIndex = 0; cellIndex < getCells().size(); cellIndex++) {
			layoutCell = getCells().get(cellIndex);
			// If a top-level cell is a spacer, remove it and split its share evenly among the remaining cells
			if (layoutCell.isSpacer()){
				getCells().remove(cellIndex);
				float freedPercentagePerCell = layoutCell.getRatio() / getCells().size();
				for (LayoutCell remainingCell : getCells()) {
					remainingCell.setRatio(remainingCell.getRatio() + freedPercentagePerCell);
				}
				break;
			}
			// Check for spacer cells in column and do everything if a spacer cell is found
			List<LayoutCell> childCells = layoutCell.getChildren();
			int rowCellCount;
			boolean spacerCellFound = false;
			rowCellCount = childCells.size();
			float[] percentagesOfLayoutWithSpacer = new float[rowCellCount];
			float percentageSumOfLayoutWithoutSpacer = 0.0f;
			// Only the first spacer child in each column is removed.
			for (int childCellIndex = 0; childCellIndex < rowCellCount; childCellIndex++) {
				if (childCells.get(childCellIndex).isSpacer()){
					childCells.remove(childCellIndex);
					spacerCellFound = true;
					break;
				}
			}
			if (spacerCellFound) {
				rowCellCount--;
				for (int childCellIndex = 0; childCellIndex < rowCellCount; childCellIndex++) {
					percentagesOfLayoutWithSpacer[childCellIndex] = childCells.get(childCellIndex).getRatio();
					percentageSumOfLayoutWithoutSpacer += percentagesOfLayoutWithSpacer[childCellIndex];
				}
				// Splits the gap up to 100 evenly. For children 30 (spacer), 40 and 30, the
				// survivors sum to 70, so 15 goes to each, giving 55 and 45.
				float additionalPercentagePerCell = (100.0f - percentageSumOfLayoutWithoutSpacer) / rowCellCount;
				// Set new values into child cells
				for (int childCellIndex = 0; childCellIndex < rowCellCount; childCellIndex++) {
					childCells.get(childCellIndex).setRatio(percentagesOfLayoutWithSpacer[childCellIndex] 
							+ additionalPercentagePerCell);
				}
			}
		}
		for (LayoutCell layoutCellIn : getCells()) {
			layoutCell = layoutCellIn;
			ConfigurationElement ce = layoutCell.createXML();
			xml.addChild(ce);
		}
		return xml;
	}

	@Override
	public void createFromXML(ConfigurationElement ce) {
		// Intentionally empty
	}

	@Override
	public boolean isValid() {
		//first check if there are no more then one level of nested cells
		boolean valid = true;
		// The structure is checked before the ratios, so a layout with a third level of cells is
		// rejected without any summing.
		valid = !hasNestedCells();
		
		//second check if all ratio sums are 100%
		if (valid == true) {
			valid = validateRatios();
		}
					
		return valid;
	}// end isValid
	
	/**
	 * Both the top-level ratios and each top-level cell's child ratios must sum to 99–101 percent.
	 * A top-level cell with no children sums to 0 and fails.
	 */
	private boolean validateRatios() {
		float totalRatio = 0;
		float cellRatio = 0;
		for (LayoutCell cell : getCells()) {
			totalRatio += cell.getRatio();
			cellRatio = 0;
			for (LayoutCell subCell : cell.getChildren()) {
				cellRatio += subCell.getRatio();
			}
			if (cellRatio < LayoutConstants.RATIO_TOLERANCE_LOW
					|| cellRatio > LayoutConstants.RATIO_TOLERANCE_HIGH) {
				return false;
			}
		}
		if (totalRatio < LayoutConstants.RATIO_TOLERANCE_LOW
				|| totalRatio > LayoutConstants.RATIO_TOLERANCE_HIGH) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when any child of a top-level cell has children of its own, meaning the tree is
	 * more than two levels deep.
	 */
	private boolean hasNestedCells() {
		List<LayoutCell> row;
		for (LayoutCell cell : getCells()) {
			row = cell.getChildren();
			for (LayoutCell rowCell : row) {
				if (rowCell.getChildren() != null) {
					if (rowCell.getChildren().size() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void setShortcut(String shortcut) {
		// Any other value, including null, empty or "10", is ignored and the previous shortcut
		// stays.
		if(shortcut != null && !shortcut.isEmpty() && 
				(shortcut.matches(LayoutConstants.SHORTCUT_PATTERN) ||
				LayoutConstants.SHORTCUT_INVALID.equals(shortcut)||
				LayoutConstants.SHORTCUT_NONE.equals(shortcut) )){
			this.shortcut = shortcut ;
		}
	}

	@Override
	public boolean equals(Object object) {
		// Only ConfigLayout and MatrixLayout arguments can be equal. Cell lists are compared with
		// LayoutCell.equals, which allows a small ratio tolerance.
		if (object instanceof ConfigLayout || object instanceof MatrixLayout) {
			Layout2 layout2 = (Layout2) object;
			if (this.isFixed() != layout2.isFixed()) {
				return false;
			}
			if (!this.getName().equals(layout2.getName())) {
				return false;
			}
			if (!this.getOrientation().equals(layout2.getOrientation())) {
				return false;
			}
			if (this.getCellCount() != layout2.getCellCount()) {
				return false;	
			}
			if (!this.getCells().equals(layout2.getCells())) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int getMainCount() {
		if (this.getOrientation().equals(LayoutOrientation.COLUMN)) {
			return this.getColumnCount();
		}
		return this.getRowCount(0);
	}


	@Override
	public int getCrossCount() {
		// Mirrors getMainCount: the rows of column 0 for COLUMN orientation, otherwise the column
		// count.
		if (this.getOrientation().equals(LayoutOrientation.COLUMN)) {
			return this.getRowCount(0);
		}
		return this.getColumnCount();
	}	
	
}// end AbstractLayout
