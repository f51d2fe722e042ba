package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Part of a {@link Layout}. A layout cell can contain either a monitor or another LayoutCell.
 * 
 */
public class LayoutCell implements XMLDefinable {

	// layouts can have rows, columns or cells as direct children
	/** The outer orientation, e.g. row when orientation is inner will be column */
	private LayoutDirection orientation;	
	/** The outer ratio towards the parent or towards {@link Layout} */
	private float ratio;
	/** Rows and Columns consist out of cells */
	private List<LayoutCell> children = new ArrayList<LayoutCell>();
	/**
	 * Percentages are written with this suffix, such as "50.0%", and it is stripped again when
	 * reading.
	 */
	private String unit = "%";
	private LayoutCell parent = null;
	/** Spacers take up space but do not contain a monitor */
	private boolean spacer = false;
	/**
	 * A positive base ratio replaces ratio on the next createXML call and is then reset to 0.
	 */
	private float baseRatio = 0;

	public LayoutCell(LayoutDirection orientation, float ratio) {
		this(orientation, ratio, null, false);
	}
	
	public LayoutCell(LayoutDirection orientation, float ratio, LayoutCell parent, boolean isSpacer) {
		this.orientation = orientation;
		this.ratio = ratio;
		this.parent = parent;
		this.spacer = isSpacer;
	}
	
	/**
	 * A null element gives a 100 COLUMN cell with one 100 ROW child.
	 */
	public LayoutCell(ConfigurationElement root) {
		this.createFromXML(root);
	}
	
	public LayoutCell(ConfigurationElement root, LayoutCell parent) {
		this.parent = parent;
		this.createFromXML(root);
	}

	public LayoutDirection getOrientation() {
		return orientation;
	}
	
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}	

	public void addChild(LayoutCell child) {
		children.add(child);
	}
	
	public void insertChild(int position, LayoutCell cell) {
		children.add(position, cell);
	}
	
	public void removeChild(int position) {
		children.remove(position);
	}

	public List<LayoutCell> getChildren() {
		return children;
	}
	
	@Override
	public ConfigurationElement createXML() {
		// This changes state: a pending base ratio is copied into ratio permanently.
		ConfigurationElement layoutCellElement = new ConfigurationElement(orientation.getLabel());
		if (baseRatio > 0) {
			this.ratio = baseRatio;
			this.baseRatio = 0;
		}
		layoutCellElement.addAttribute(LayoutConstants.RATIO_ATTR, String.valueOf(ratio) + unit);
		if (spacer == true) {
			layoutCellElement.addAttribute(LayoutConstants.SPACER_ATTR, "true");
		}
		
		for (LayoutCell child : children) {
			layoutCellElement.addChild(child.createXML());
		}
		return layoutCellElement;
	}

	@Override
	public void createFromXML(ConfigurationElement elem) {
		// The ratio is read before orientation; readRatio returns 100 for a null element.
		ratio = readRatio(elem);			
		
		if (elem != null) {
			List<String> spacerValues = elem.getAttribute(LayoutConstants.SPACER_ATTR);
			if (spacerValues != null) {
				// Only the first value of the spacer attribute is used.
				spacer = Boolean.parseBoolean(spacerValues.get(0));
			}
			String orientationString = elem.getName();
			if (!orientationString.isEmpty()) {
				orientation = LayoutDirection.fromLabel(orientationString);
			}
			Vector<ConfigurationElement> childrenElements = elem.getAllChildren();
			if (childrenElements != null && childrenElements.size() > 0) {
				for (ConfigurationElement element : childrenElements) {		
					this.addChild(new LayoutCell(element, this));			
				}
			} else if (this.parent == null) {
				LayoutDirection oppositeOrientation = orientation.opposite();
				this.addChild(new LayoutCell(oppositeOrientation, 100, this, false));
				//there must always be an inner cell in order to divide since with no inner cells in this case,
				//all cells are visited before all cells can be prepared for detailed division in monitor area
			}
		} else {
			orientation = LayoutDirection.COLUMN;
			this.addChild(new LayoutCell(LayoutDirection.ROW, 100, this, false));
		}
	}
	
	private float readRatio(ConfigurationElement elem) {
		float result = 100f;
		if (elem != null) {
			List<String> ratioValues = elem.getAttribute(LayoutConstants.RATIO_ATTR);
			if (ratioValues != null) {
				String ratioString = ratioValues.get(0).replace(unit, "");
				result = Float.parseFloat(ratioString);
			} else {
				ConfigurationElement parent = (ConfigurationElement) elem.getParent();
				result = inferRatio(parent);
			}
		}
		return result;
	}
	
	/**
	 * Missing ratios share what the siblings leave: siblings at 30 plus two without a ratio give
	 * (100 - 30) / 2 = 35 each. A null parent gives 0.
	 */
	private float inferRatio(ConfigurationElement elem) {
		float result = 0;
		if (elem != null) {
			Vector<ConfigurationElement> children = elem.getAllChildren();
			float sum = 0;
			int countWithoutRatio = 0;
			for (ConfigurationElement child : children) {
				List<String> ratioValues = child.getAttribute(LayoutConstants.RATIO_ATTR);
				if (ratioValues != null) {
					String ratioString = ratioValues.get(0).replace(unit, "");
					sum += Float.parseFloat(ratioString);
				} else {
					countWithoutRatio++;
				}
			}
			result = (100f - sum) / countWithoutRatio;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * A small float range is allowed.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LayoutCell)) {
			return false;
		}
		LayoutCell other = (LayoutCell) obj;
		if (Math.abs(ratio - other.getRatio()) < RATIO_TOLERANCE 
				&& orientation.equals(other.getOrientation()) 
				&& children.equals(other.getChildren())) {
			return true;
		}
		return false;
	}
	
	public boolean isSpacer() {
		return spacer;
	}
	
	public void setSpacer(boolean spacer) {
		this.spacer = spacer;
	}
	
	public float getBaseRatio() {
		return baseRatio;
	}
	
	public void setBaseRatio(float baseRatio) {
		this.baseRatio = baseRatio;
	}
	
	private static float RATIO_TOLERANCE = 0.09f;
}
