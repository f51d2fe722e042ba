/*
 * Supplies autocomplete proposals from the shared vessel name list by case-insensitive prefix
 * match, in list order.
 */
package com.fenvonor.integration.vessel;

import com.fenvonor.jiveX.tools.swing.text.autocomplete.VisusAutoCompleteProvider;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

public class VesselNameCompleter implements VisusAutoCompleteProvider
{
	@Override
	public List getProposals(String currentEditorText, int proposalLimit) 
	{
		VesselNameProvider vesselNameProvider = VesselNameProvider.getInstance();
		List proposals = new ArrayList();
		// A limit of zero or less means no cap, because it becomes the full list size.
		int limit = (proposalLimit>0) ? proposalLimit : vesselNameProvider.getVesselNames().size();
		if (StringTool.isDefined(currentEditorText)) {
			// Example: names LAD, LCX and RCA with text "l" and limit 1 give only LAD, and
			// undefined text gives an empty list.
			for (int i=0; i<vesselNameProvider.getVesselNames().size() && limit>0; i++){
				if (vesselNameProvider.getVesselNames().get(i).toLowerCase().startsWith(currentEditorText.toLowerCase())) {
					limit--;
					proposals.add(vesselNameProvider.getVesselNames().get(i));
				}
			}
		}
		return proposals;
	}
	@Override
	public void selectionCallBack(Object proposal, int elementId) 
	{
		
	}
}
