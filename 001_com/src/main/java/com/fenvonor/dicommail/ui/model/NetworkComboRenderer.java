package com.fenvonor.dicommail.ui.model;

import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceInterface;

/**
 * Renders an {@link DicomMailNetwork} value for usage as combo box entry.
 * 
 */
public class NetworkComboRenderer implements ItemLabelProvider
{
	/**
	 * This instance indicates, that we want to send the message to all networks
	 */
	public static final DicomMailNetwork allNetworks = new DicomMailNetwork();



	/** Localized resources for the current locale */
	private final ResourceInterface resources;



	/**
	 * Initialize a new {@code NetworkComboRenderer} instance
	 * 
	 * @param resources
	 *            the localized resources for the current locale
	 */
	public NetworkComboRenderer(ResourceInterface resources)
	{
		this.resources = resources;
	}



	/**
	 * @return the label for the given item in the combo box
	 */
	@Override
	public String getLabel(Object value)
	{
		String label = "";

		// Identity check, not equals(): only the shared allNetworks instance gets the localized
		// "all networks" label. Any other network instance goes through the display-name branch.
		if (value == allNetworks)
		{
			label = resources.getResourceString("SEND_DIALOG.VALUE.ALL_NETWORKS");
		}
		else if (value instanceof DicomMailNetwork)
		{
			String name = ((DicomMailNetwork)value).getDisplayName();

			// A network with an undefined display name, a non-network value and null all yield the
			// empty string, never null.
			if (StringTool.isDefined(name))
			{
				label = name;
			}
		}
		return label;
	}
}
