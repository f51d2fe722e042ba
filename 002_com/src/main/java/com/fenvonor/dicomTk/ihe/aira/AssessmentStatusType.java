/*
 * Enumerates the combined assessment states of AI results, each with a rank, a stored database
 * string and, for ranked states, an icon and tooltip from the resource bundle.
 * AssessmentStatusUtil.combine compares the ranks, and fromDatabaseValue maps a stored string back
 * to a constant.
 */
package com.fenvonor.dicomTk.ihe.aira;

import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Image;

import javax.swing.ImageIcon;

public enum AssessmentStatusType {

	ASSESSMENT_STATUS_NONE(0, "ASSESSMENT_STATUS_NONE", ""), //
	ASSESSMENT_STATUS_IN_PROGRESS(1, "ASSESSMENT_STATUS_IN_PROGRESS", "IN_PROGRESS"), //
	ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE(2, "ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE", "PARTIALLY_WAITING_FOR_RELEASE"), //
	ASSESSMENT_STATUS_WAITING_FOR_RELEASE(3, "ASSESSMENT_STATUS_WAITING_FOR_RELEASE", "WAITING_FOR_RELEASE"), //
	ASSESSMENT_STATUS_PARTIALLY_RELEASED(4, "ASSESSMENT_STATUS_PARTIALLY_RELEASED", "PARTIALLY_RELEASED"), //
	ASSESSMENT_STATUS_RELEASED(5, "ASSESSMENT_STATUS_RELEASED", "RELEASED");

	private int order = 0;
	private Image icon = null;
	private String dbValue = "";

	private String tooltip = "";

	private AssessmentStatusType(int order, String name, String dbVal) {
		this.dbValue = dbVal;
		this.order = order;
		// NONE has rank 0 and skips the resource lookup, so it keeps a null icon and an empty
		// tooltip.
		if (order > 0) {
			Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.VB_JIVEX_RV);
			// This runs during enum class initialisation, so any exception here stops the whole
			// enum from loading.
			icon = ((ImageIcon) resources.getIcon(name)).getImage();
			tooltip = resources.getResourceString(name + ".TOOLTIP");
		}
	}

	public Image getIcon() {
		return icon;
	}

	public String getToolTipText() {
		return tooltip;
	}

	/**
	 * Ranks run from 0 (NONE) to 5 (RELEASED) and are unique; combine relies on both facts.
	 */
	public int getOrder() {
		return this.order;
	}

	public static AssessmentStatusType fromDatabaseValue(String dbVal) {
		AssessmentStatusType[] values = values();
		for (AssessmentStatusType state : values) {
			// equalsIgnoreCase returns false for null, so a null or unknown string falls through
			// to NONE, while "" matches NONE directly.
			if (state.getDbValue().equalsIgnoreCase(dbVal)) {
				return state;
			}

		}
		return ASSESSMENT_STATUS_NONE;
	}

	public String getDbValue() {
		return this.dbValue;
	}
}
