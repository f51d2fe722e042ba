/*
 * Enumerates a user's own assessment progress, each with a stored database string and a resource
 * name. Only FINISHED loads an icon during class initialisation. fromDatabaseValue matches
 * case-insensitively and falls back to NONE.
 */
package com.fenvonor.dicomTk.ihe.aira;

import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Image;

import javax.swing.ImageIcon;

public enum AssessmentUserStatusType {
	ASSESSMENT_USER_STATUS_NONE("", "ASSESSMENT_USER_STATUS_NONE", false), //
	ASSESSMENT_USER_STATUS_IN_PROGRESS("in progress", "ASSESSMENT_USER_STATUS_IN_PROGRESS", false), //
	ASSESSMENT_USER_STATUS_FINISHED("finished", "ASSESSMENT_USER_STATUS_FINISHED", true); //

	private Image icon = null;

	private String name = "";

	private String dbValue = "";

	private AssessmentUserStatusType(String dbVal, String name, boolean showIcon) {
		this.name = name;
		this.dbValue = dbVal;
		// Only FINISHED passes true, so hasIcon is true for that constant alone.
		if (showIcon) {
			Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.VB_JIVEX_RV);
			// The constant's name doubles as the icon's resource key.
			icon = ((ImageIcon) resources.getIcon(getName())).getImage();
		}
	}

	public Image getIcon() {
		return icon;
	}

	public boolean hasIcon() {
		return icon != null;
	}

	public static AssessmentUserStatusType fromDatabaseValue(String dbVal) {
		AssessmentUserStatusType[] values = values();
		for (AssessmentUserStatusType state : values) {
			// A null or unmatched value returns NONE, and an empty string matches NONE directly.
			if (state.getDbValue().equalsIgnoreCase(dbVal)) {
				return state;
			}

		}
		return ASSESSMENT_USER_STATUS_NONE;
	}

	public String getName() {
		return this.name;
	}

	private String getDbValue() {
		return this.dbValue;
	}
}
