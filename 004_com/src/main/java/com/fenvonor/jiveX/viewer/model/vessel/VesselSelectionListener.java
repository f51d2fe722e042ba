/*
 * Reacts when the vessel-list selection changes. It maps the selected row to the vessel index from
 * that row's XML element and writes it to the finder state. Then it enables or disables the vessel
 * actions, picks the interaction mode and shows a prompt, based on whether the vessel is already
 * processed. It also marks or unmarks the slice views. The listener keeps no state of its own:
 * each helper looks up the VesselAnalysisManager singleton again on every call.
 */
package com.fenvonor.jiveX.viewer.model.vessel;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.vessel.ProcessingStep;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

import pureweb.xml.XmlStateManager;
import pureweb.xml.XmlUtility;

/**
 * Updates vessel actions, state and slice views when the vessel selection changes.
 */
public class VesselSelectionListener implements ListSelectionListener
{
	/**
	 * The state path that holds the selected vessel's index. VesselModel.setSelectedVesselIndex
	 * writes the same path.
	 */
	public static final String SELECTED_VESSEL_INDEX_PATH = "/VesselFinderView/SelectedVesselIndex";

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		// With no active connection there are no views or state to update, so the event is
		// ignored.
		if (getActiveContext() == null)
		{
			return;
		}

		// The event source must be a DefaultListSelectionModel, or this cast throws
		// ClassCastException.
		DefaultListSelectionModel listSelectionModel = (DefaultListSelectionModel) event.getSource();
		// An empty selection gives -1, which goes to the final else branch and unmarks every slice
		// view.
		int selectedVesselIndex = listSelectionModel.getMaxSelectionIndex();

		// The row must exist in the vessel list; a stale index past the last row is handled like
		// no selection.
		if (selectedVesselIndex > -1 && selectedVesselIndex < getVesselList().getRows().size())
		{
			Element selectedElement = getVesselList().getRowElement(selectedVesselIndex);
			// The row element's "Index" text, not the row position, names the vessel. The state is
			// written only when it differs from the stored index, so selecting the same vessel
			// again changes nothing there.
			int vesselIndex = XmlUtility.getTextAs(Integer.class, selectedElement, "Index");
			// change index in vesselList
			getVesselList().setSelectedIndex(vesselIndex);

			// change vessel index only if it is another vessel then the current selected one
				if (getStateManager().getValueAs(Integer.class, SELECTED_VESSEL_INDEX_PATH).intValue() != vesselIndex)
					getStateManager().setValue(SELECTED_VESSEL_INDEX_PATH, vesselIndex);

			IconResourceManager strings = ResourceManager.getResourceStrings(ResourceKey.VB_VESSEL);
			ResourceActionRegistry vesselActionRegistry = ResourceManager.getActionRegistry(ResourceKey.VB_VESSEL);
			// Remove is enabled for every valid selection, whether or not the vessel is processed.
			vesselActionRegistry.getAction("CMD_REMOVE_VESSEL").setEnabled(true);
			String vesselName = getVesselList().getSelectedName();

			// A processed vessel can only be extended or cleared, and identify is disabled. An
			// unprocessed vessel can only be identified.
			if (XmlUtility.getTextAs(Boolean.class, selectedElement, "/Processed"))
			{
				vesselActionRegistry.getAction("CMD_EXTEND_VESSEL").setSelected(true);
				vesselActionRegistry.getAction("CMD_EXTEND_VESSEL").setEnabled(true);
				vesselActionRegistry.getAction("CMD_CLEAR_VESSEL").setEnabled(true);
				vesselActionRegistry.getAction("CMD_IDENTIFY_VESSEL").setEnabled(false);

				// Puts the finder into Select mode with the Extend step, to match the extend
				// action selected above.
				getStateManager().setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
				getStateManager().setValue("/VesselFinderView/VesselAction", ProcessingStep.Extend);

				if (StringTool.isDefined(vesselName))
				{
					// Puts the vessel name in place of the {$vesselname} placeholder. The prompt
					// is skipped when the name is undefined.
					String message = StringTool.replaceAllString(strings.getResourceString("MSG_VESSEL_SEGM_SELECT_EXT_SEED"), "{$vesselname}", vesselName);

					getActiveContext().showVesselFinderLabel(message);
				}

				// show centerline partial within slice views
				if (getVesselModel().getSelectedVesselTab() == ApplicationMode.FINDER)
				{
					// Slice views are marked only on the FINDER tab; on other tabs they keep their
					// current state.
					for (AbstractImageView sliceView : getActiveContext().getSliceViews())
					{
						sliceView.setSelected(getVesselModel().getVesselHolder().isSelectedCenterlinePartial());
					}
				}
			}
			else
			{
				// The unprocessed branch also clears the slice-view marks on every tab, unlike the
				// processed branch above.
				vesselActionRegistry.getAction("CMD_IDENTIFY_VESSEL").setSelected(true);
				vesselActionRegistry.getAction("CMD_IDENTIFY_VESSEL").setEnabled(true);
				vesselActionRegistry.getAction("CMD_CLEAR_VESSEL").setEnabled(false);
				vesselActionRegistry.getAction("CMD_EXTEND_VESSEL").setEnabled(false);

				if (StringTool.isDefined(vesselName))
				{
					String message = StringTool.replaceAllString(strings.getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED"), "{$vesselname}", vesselName);

					// This prompt goes to the axial view, while the extend prompt goes to the
					// vessel-finder label.
					getActiveContext().showPresetInAxialView(message);
				}
				
				// hide centerline partial
				for (AbstractImageView sliceView : getActiveContext().getSliceViews())
				{
					sliceView.setSelected(false);
				}
			}
		}
		else
		{
			// hide centerline partial
			for (AbstractImageView sliceView : getActiveContext().getSliceViews())
			{
				sliceView.setSelected(false);
			}
		}
	}

	/**
	 * Reached through getVesselModel, so every call finds the list again through the manager.
	 */
	private VesselList getVesselList()
	{
		return getVesselModel().getVesselHolder();
	}

	private VesselModel getVesselModel()
	{
		// Finds the model by following the accessor chain from the manager's viewer panel on each
		// call.
		return VesselAnalysisManager.getInstance().getViewerPanel().getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
	}

	private VisusVesselAnalysisViewer getActiveContext()
	{
		return VesselAnalysisManager.getInstance().getActiveConnection();
	}

	private XmlStateManager getStateManager()
	{
		return VesselAnalysisManager.getInstance().getStateManager();
	}
}
