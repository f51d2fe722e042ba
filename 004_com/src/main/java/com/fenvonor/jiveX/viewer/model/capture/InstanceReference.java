package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.jiveX.general.data.UIDTriple;

/**
 * A reference to an instance of a series, selectable for display.
 */
public class InstanceReference extends UIDTriple {
	/** whether the instance is selected for display */
	public boolean selected = false;
	public String label;

	/**
	 * Constructs a new <code>InstanceReference</code> instance.
	 */
	public InstanceReference(String seriesUid, String instanceUid,
							 boolean selected) {
		// The study UID is always null here, and equals ignores it.
		this.studyInstanceUID = null;
		this.seriesInstanceUID = seriesUid;
        this.sopInstanceUID = instanceUid;
		this.selected = selected;
	}

	/**
	 * Accepts any UIDTriple, not only InstanceReference. The selected flag and the label take no
	 * part in the comparison.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof UIDTriple))
			return false;

		return isSameSeries((UIDTriple)other) &&
				isSameInstance((UIDTriple)other);
	}

	/**
	 * Indicates whether this instance is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean value) {
		selected = value;
	}

	/**
	 * Returns the label of this instance.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label of this instance.
	 */
	public void setLabel(String value) {
		label = value;
	}
}
