package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.ui.utils.ParticipantType;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.util.resource.ResourceInterface;

/**
 * Renders an {@link ParticipantType} value for usage as combo box entry.
 * 
 */
public class UnitTypeComboRenderer implements ItemLabelProvider
{
	/** Localized resources for the current locale */
	private final ResourceInterface resources;



	/**
	 * Initialize a new {@code UnitTypeComboRenderer} instance
	 * 
	 * @param resources
	 *            the localized resources for the current locale
	 */
	public UnitTypeComboRenderer(ResourceInterface resources)
	{
		this.resources = resources;
	}



	/**
	 * @return the label for the given item in the combo box
	 */
	@Override
	public final String getLabel(Object value)
	{
		if (value != null)
		{
			// Any non-null value must be a ParticipantType, or the cast throws ClassCastException.
			// Null and any constant without a case here fall through to the empty label.
			switch ((ParticipantType)value)
			{
				case HOSPITAL:
					return resources.getResourceString("SEND_DIALOG.UNIT.HOSPITAL");
				case ORGANISATION:
					return resources.getResourceString("SEND_DIALOG.UNIT.ORGANISATION");
				case DEPARTMENT:
					return resources.getResourceString("SEND_DIALOG.UNIT.DEPARTMENT");
				case PERSON:
					return resources.getResourceString("SEND_DIALOG.UNIT.PERSON");
			}
		}
		return "";
	}
}
