package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A Cell to describe how a layout should look like. <br>
 * A LayoutCell is specified by its main orientation to th parent cell, i.e. the
 * orientation ROW means that this cell is shown in a row of the parent cell.
 * 
 */
public class LayoutCell implements XMLDefinable {

	/**
	 * The main orientation of this LayoutCell. i.e. ROW if this cell is an 
	 * entry in a row of the parent cell. If no Parent cell is defined
	 * the orientation is the opposite of the default orientation.
	 */
	private LayoutOrientation orientation;
	
	/**
	 * The width (if orientation ROW) or height (if orientation COLUMN). 
	 */
	private float ratio;
	
	/**
	 * A list of children that open a new calculation level in this layout. The
	 * orientation and ratio of the children must be in the direction of that
	 * orientation {@link #orientation}.
	 */
	private List<LayoutCell> children = new ArrayList<LayoutCell>();
	
	/**
	 * The unit which defines the ratio of this cell.
	 */
	private String unit = "%";
	

	/**
	 * Set only by constructors. createFromXML reads it to decide whether a childless cell gets a
	 * default child, so it must be assigned before that call.
	 */
	private LayoutCell parent = null;
	
	/**
	 * Set to true, if this cell will be used as a spacer.
	 * With the use of a spacer it is possible to create layouts
	 * with non-symmetrical cells lengths.
	 */
	private boolean spacer = false;

	/**
	 * A value above 0 replaces ratio at the next createXML and is then reset to 0. A value of 0
	 * means nothing is pending.
	 */
	private float pendingRatio = 0;
	
	/**
	 * equals treats ratios closer than this as equal, e.g. 33.33 and 33.4.
	 */
	private static float ratioTolerance = 0.09f;


	public LayoutCell(LayoutOrientation orientation, float ratio) {
		this(orientation, ratio, null, false);
	}
	
	public LayoutCell(LayoutOrientation orientation, float ratio, LayoutCell parent, boolean spacer) {
		this.orientation = orientation;
		this.ratio = ratio;
		this.parent = parent;
		this.spacer = spacer;
	}
	
	/**
	 * A null element gives a COLUMN cell with one ROW child at 100%.
	 */
	public LayoutCell(ConfigurationElement ce) {
		createFromXML(ce);
	}
	
	public LayoutCell(ConfigurationElement ce, LayoutCell parent) {
		this.parent = parent;
		createFromXML(ce);
	}
	
	public LayoutOrientation getOrientation() {
		return orientation;
	}

	public float getRatio() {
		return ratio;
	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	public void addChild(LayoutCell cell) {
		children.add(cell);
	}
	
	public List<LayoutCell> getChildren() {
		return children;
	}


	@Override
	public ConfigurationElement createXML() {
		// The element name is the orientation label, e.g. "Row" or "Column".
		ConfigurationElement xml = new ConfigurationElement(
				orientation.getLabel());
		
		if (pendingRatio > 0) {
			ratio = pendingRatio;
			pendingRatio = 0;
		}
		
		xml.addAttribute(LayoutConstants.RATIO_ATTRIBUTE, String.valueOf(ratio)
				+ unit);
		if (spacer) { 
			xml.addAttribute(LayoutConstants.USE_AS_SPACER_ATTRIBUTE, "true");
		}
		for (LayoutCell cell : children) {
			xml.addChild(cell.createXML());
		}
		return xml;
	}

	@Override
	public void createFromXML(ConfigurationElement ce) {
		// parseRatio handles a null element itself, so it can run before the null check.
		this.ratio = parseRatio(ce);
		
		// If no ce is provided, a default layout is created
		if (ce != null) {
			Vector<String> vectorSpacer = ce.getAttribute(LayoutConstants.USE_AS_SPACER_ATTRIBUTE);
			if (vectorSpacer != null) {
				// Only the first value is read; anything other than "true", in any case, gives
				// false.
				spacer = Boolean.parseBoolean(vectorSpacer.get(0));
			}
			String orientationName = ce.getName();
			// An empty name leaves the orientation unchanged.
			if (!orientationName.isEmpty()){
				orientation = LayoutOrientation.fromString(orientationName);
			}
			
			Vector<ConfigurationElement> childCes = ce.getAllChildren();
			if (childCes != null && childCes.size() > 0) {
				for (ConfigurationElement child : childCes) {
					addChild(new LayoutCell(child, this));
				}
			} else { 
				// Only a top-level cell without children gets one child of the opposite
				// orientation at 100%, so its children still sum to 100 for validation. Nested
				// cells stay leaves.
				if (parent == null) {
					LayoutOrientation childOrientation = orientation.opposite();
					addChild(new LayoutCell(childOrientation, 100f, this, false));
				}
			}
		} else {
			this.orientation = LayoutOrientation.COLUMN;
			addChild(new LayoutCell(LayoutOrientation.ROW, 100f, this, false));
		}
		
	}

	private float parseRatio(ConfigurationElement ce) {
		float parsedRatio = 100.0f;
		if (ce != null) {
			Vector<String> values = ce
					.getAttribute(LayoutConstants.RATIO_ATTRIBUTE);
			if (values != null) {
				// The "%" unit is stripped before parsing; unparsable text throws
				// NumberFormatException.
				parsedRatio = Float.parseFloat(values.get(0).replace(unit, ""));
			} else {
				ConfigurationElement parentCe = (ConfigurationElement) ce
						.getParent();
				// A cell without its own ratio takes an equal share of what its siblings leave.
				parsedRatio = defaultRatio(parentCe);
			}
		} 
		return parsedRatio;
	}

	private float defaultRatio(ConfigurationElement parentCe) {
		float defaultRatio = 0.0f;
		if (parentCe != null) {
			Vector<ConfigurationElement> childCes = parentCe.getAllChildren();
			float ratiosSet = 0;
			int numOfDefaultRatios = 0;
			for (ConfigurationElement childCe : childCes) {
				Vector<String> values = childCe
						.getAttribute(LayoutConstants.RATIO_ATTRIBUTE);
				if (values != null) {
					ratiosSet += Float.parseFloat(values.get(0).replace(unit, ""));
				} else {
					numOfDefaultRatios++;
				}
			}
			// Siblings with 50% set and two without a ratio give (100 - 50) / 2 = 25 each. Without
			// a parent element the ratio is 0.
			defaultRatio = (100 - ratiosSet) / numOfDefaultRatios;
		}
		return defaultRatio;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof LayoutCell) {
			LayoutCell cell = (LayoutCell) object;
			// The spacer flag, unit and pending ratio are not compared; children are compared
			// recursively.
			if (Math.abs(this.ratio - cell.getRatio()) < ratioTolerance) {
				if (this.orientation.equals(cell.getOrientation())) {
					if (this.children.equals(cell.getChildren())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isSpacer() {
		return spacer;
	}

	public void setSpacer(boolean spacer) {
		this.spacer = spacer;
	}

	public float getPendingRatio() {
		return pendingRatio;
	}

	public void setPendingRatio(float pendingRatio) {
		this.pendingRatio = pendingRatio;
	}
	
}// end class LayoutCell
