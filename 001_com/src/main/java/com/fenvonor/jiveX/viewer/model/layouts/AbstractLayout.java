/*
 * Keeps the shared state of a layout: a tree of cells with percentage ratios, where each top-level
 * cell is split into children of the other direction, plus name, view target, shortcut, auto-fit
 * and highlight flags. createXML walks that tree, drops spacers, rescales ratios in place and then
 * serializes each top-level cell. isValid rejects trees deeper than two levels and ratio sums
 * outside the 99 to 101 band. Row and column counts come from getDirection and the major and minor
 * counts that subclasses supply.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutIndexCalculationException;
import com.fenvonor.tools.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An AbstractLayout provides basic functionality for layouts.
 */
public abstract class AbstractLayout implements Layout {

	protected ViewTarget viewTarget = ViewTarget.ALL;
	/**
	 * Matrix subclasses fill this lazily in getCells whenever it is empty, so clearing or
	 * replacing it changes what they return.
	 */
	protected List<LayoutCell> cells = new ArrayList<LayoutCell>();
	protected String name = "";
	protected boolean autoFitMonitor = true;
	protected boolean locked = false;
	protected String shortcut = LayoutConstants.SHORTCUT_NONE;
	protected int count;
	protected Vector<Float> cellRatios;
	private Vector<Vector<Float>> ratios = new Vector<Vector<Float>>();
	protected int index;
	protected Vector<Integer> indices = new Vector<Integer>();
	protected boolean highlighted = false;
	
	/**
	 * Extend in subclasses for possibility to e.g. cache creation
	 * {@inheritDoc}
	 */
	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement layoutElement = new ConfigurationElement(LayoutConstants.LAYOUT_TAG);
		String nameString = getName();
		if (nameString != null && !nameString.isEmpty()) {
			layoutElement.addAttribute(LayoutConstants.NAME_ATTR, nameString);
		}
		layoutElement.addAttribute(LayoutConstants.GROUP_ATTR, getViewTarget().toString());
		String shortcutAttribute = getShortcut();
		// Only a shortcut matching the single-character pattern is written, so the SHORTCUT_NONE
		// and SHORTCUT_INVALID markers that setShortcut accepts never reach the XML.
		if (shortcutAttribute != null && !shortcutAttribute.isEmpty() && shortcutAttribute.matches(LayoutConstants.SHORTCUT_PATTERN)) {
			layoutElement.addAttribute(LayoutConstants.SHORTCUT_ATTR, shortcutAttribute);
		}
		layoutElement.addAttribute(LayoutConstants.AUTO_FIT_ATTR, String.valueOf(isAutoFitMonitor()));
		//check for spacers
		for(int i = 0; i < getCells().size(); i++){
			// Serializing edits the live cell tree: removed spacers and raised ratios stay in the
			// model after this method returns.
			LayoutCell cell = this.getCells().get(i);
			// A top-level spacer is dropped and its share is split evenly among the remaining cells;
			// the loop stops here, so inner spacers in later cells are left as they are.
			if(cell.isSpacer()){
				this.getCells().remove(i);
				// Example: top-level ratios 25 (spacer), 25 and 50 leave two cells that each gain
				// 12.5, giving 37.5 and 62.5.
				float freedRatio = cell.getRatio() / this.getCells().size();
				for (LayoutCell remaining : this.getCells()) {
					remaining.setRatio(remaining.getRatio() + freedRatio);
				}
				break;
			}
			List<LayoutCell> children = cell.getChildren();
			int size = children.size();
			float newRatio[] = new float[size];
			float ratioComplete = 0f;
			boolean spacerexistant = false;
			for(int j = 0; j < size; j++){
				if(children.get(j).isSpacer()){
					children.remove(j);
					spacerexistant = true;
					break;
				}
			}
			if(spacerexistant){
				size--;
				for(int k = 0; k < size; k++){
					newRatio[k] = children.get(k).getRatio();
					ratioComplete = ratioComplete + newRatio[k]; 
				}
				// Only the first spacer child was removed, and the remaining children are raised
				// equally so they add up to 100. For example, children 50, 30 and spacer 20 give a
				// sum of 80 and a factor of 10, so they become 60 and 40.
				float ratiofactor = (100f - ratioComplete) / size;
				for(int k = 0; k < size; k++){
					children.get(k).setRatio(newRatio[k] + ratiofactor);
				}
			}
		}
		for (LayoutCell child : getCells()) {
			layoutElement.addChild(child.createXML());
		}
		return layoutElement;
	}

	/**
	 * Extend in subclasses for possibility to e.g. cache reading from Element
	 * {@inheritDoc}
	 */
	@Override
	public void createFromXML(ConfigurationElement element) {
	}
	
	@Override
	public boolean isValid() {
		// Depth is checked first, so a tree with third-level cells is rejected without its ratios
		// being summed.
		boolean valid = true;
		valid = !hasNestedCells();
		if (valid) {
			valid = hasValidRatios();
		}
		return valid;
	}

	/**
	 * Sums the top-level ratios, and for each top-level cell the ratios of its children; each sum
	 * must lie in [99, 101], so three cells of 33.3 (99.9) pass. A top-level cell with no children
	 * sums to 0 and makes the layout invalid.
	 */
	private boolean hasValidRatios() {
		float ratioSumOuter = 0;
		for (LayoutCell innerCell : getCells()) {
			ratioSumOuter += innerCell.getRatio();
			float ratioSumInner = 0;
			for (LayoutCell shellCell : innerCell.getChildren()) {
				ratioSumInner += shellCell.getRatio();
			}
			if (ratioSumInner < LayoutConstants.MIN_RATIO_SUM
					|| ratioSumInner > LayoutConstants.MAX_RATIO_SUM) {
				return false;
			}
		}
		if (ratioSumOuter < LayoutConstants.MIN_RATIO_SUM
				|| ratioSumOuter > LayoutConstants.MAX_RATIO_SUM) {
			return false;
		}
		return true;
	}

	/**
	 * True when any child of a top-level cell has children of its own; a null child list counts as
	 * none.
	 */
	private boolean hasNestedCells() {
		for (LayoutCell innerCell : getCells()) {
			for (LayoutCell shellCell : innerCell.getChildren()) {
				List<LayoutCell> children = shellCell.getChildren();
				if (children != null && children.size() > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void setShortcut(String shortcut) {
		// Null, empty or non-matching values are ignored and the previous shortcut stays. Besides
		// one character from 1-9 or A-Z, only the two marker constants are accepted.
		if (shortcut != null && !shortcut.isEmpty()) {
			if (shortcut.matches(LayoutConstants.SHORTCUT_PATTERN) 
					|| LayoutConstants.SHORTCUT_INVALID.equals(shortcut)
					|| LayoutConstants.SHORTCUT_NONE.equals(shortcut)) {
				this.shortcut = shortcut;				
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * Override if necessary
	 */
	@Override
	public boolean equals(Object obj) {
		// Only ConfigurationLayout and MatrixLayout instances pass, so a LayoutDecorator argument
		// is always rejected because it can be neither type.
		if (!(obj instanceof ConfigurationLayout) && !(obj instanceof MatrixLayout)) {
			return false;
		}
		Layout other = (Layout) obj;
		if (this.isReadOnly() != other.isReadOnly()
				|| !this.getName().equals(other.getName())
				|| !getDirection().equals(other.getDirection())
				|| this.getCellCount() != other.getCellCount()
				|| !this.getCells().equals(other.getCells())
				|| this.isHighlighted() != other.isHighlighted()) {
			return false;
		}
		return true;
	}

	@Override
	public int getColumnCount() {
		// For a column-first layout the majors are the columns; otherwise the column count is the
		// minor count of the first major (index 0) alone.
		if (this.getDirection().equals(LayoutDirection.COLUMN)) {
			return this.getMajorCount();
		}
		return this.getMinorCount(0);
	}

	@Override
	public int getRowCount() {
		if (this.getDirection().equals(LayoutDirection.COLUMN)) {
			return this.getMinorCount(0);
		}
		return this.getMajorCount();
	}
	
	public Vector<Vector<Float>> getRatios() {
		return ratios;
	}
	
	/** 
	 * Sets the ratios. No validation will be performed here. 
	 * @param ratios New ratios
	 */
	public void setRatios(Vector<Vector<Float>> ratios) {
		this.ratios = ratios;
	}
	
	@Override
	public boolean isHighlighted() {
		return highlighted;
	}
	
	@Override
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	@Override
	public void setAutoFitMonitor(boolean autoFitMonitor) {
		this.autoFitMonitor = autoFitMonitor;
	}
	
	/**
	 * LayoutIndexFinder maps the monitor index to a (top-level cell, child) pair. The values
	 * returned are the stored ratios, which the matrix layouts build on a 0-100 scale (50 for two
	 * columns), unlike the 0-1 fractions from getCellRatio.
	 */
	@Override
	public Pair<Float, Float> getCellRatios(int monitorIndex) throws LayoutIndexCalculationException {
		// Layout, monitor index -> (cell index -> sub index -> cell layout ratio, sub cell layout ratio)		
		
		Pair<Integer, Integer> index = new LayoutIndexFinder().findIndex(this, monitorIndex);
		int ratioIndex = index.getFirst();
		int ratioSubIndex = index.getSecond();
		
		LayoutCell cell = getCells().get(ratioIndex);
		float cellRatio = cell.getRatio();
		
		LayoutCell subCell = cell.getChildren().get(ratioSubIndex);
		float subCellRatio = subCell.getRatio();
		
		return Pair.of(cellRatio, subCellRatio);
	}
}
