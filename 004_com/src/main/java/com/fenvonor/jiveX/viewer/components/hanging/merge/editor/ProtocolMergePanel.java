/*
 * Wires the hanging-protocol merge editor to its commands. The constructor creates a
 * SeriesTreeEditor over the same HangingSeriesPanel and then registers the command actions in the
 * VB_HANGING_PROTOCOL action registry. The editor is created before registration because the
 * actions reach it through the package-private editor field when they fire. The move, remove, add,
 * remove-group and six sort commands each hold this panel and forward to it or to its editor.
 * Three command IDs are registered as plain ActionBase instances.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.hanging.GridColorSettings;
import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;
import com.fenvonor.jiveX.viewer.components.hanging.dragdrop.HangingSeriesPanel;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.JList;

public class ProtocolMergePanel implements GridColorSettings {
	
	private HangingSeriesPanel host = null;
	/**
	 * Package-private so the action classes in this package can call the editor directly.
	 */
	SeriesTreeEditor editor = null;
	

	public ProtocolMergePanel(HangingSeriesPanel host) {
	    this.host = host;
	    editor = new SeriesTreeEditor(host);
	    registerActions();
    }
	
	
	private void registerActions() {
		ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		
		registry.register(new ActionBase("CMD_HP_MERGE_SERIES"));
		registry.register(new ActionBase("CMD_HP_MERGE_SERIES_KEEP_ORIGINAL"));
		registry.register(new ActionBase("HP_MERGE_SERIES_EDIT"));
		registry.register(new MergeMoveAction(this, "CMD_HP_MERGE_MOVE_SERIES"));
		registry.register(new RemoveSeriesAction(this, "CMD_HP_MERGE_REMOVE_SERIES"));
		registry.register(new AddSeriesAction(this, "CMD_HP_MERGE_SERIES_ADD_SERIES"));
		registry.register(new SortSagittalDescendingAction(this, "CMD_HP_SERIESSORTING_SAGITTAL_DESCENDING"));
		registry.register(new SortCoronalDescendingAction(this, "CMD_HP_SERIESSORTING_CORONAL_DESCENDING"));
		registry.register(new SortTransversalDescendingAction(this, "CMD_HP_SERIESSORTING_TRANSVERSAL_DESCENDING"));
		registry.register(new SortSagittalAscendingAction(this, "CMD_HP_SERIESSORTING_SAGITTAL_ASCENDING"));
		registry.register(new SortCoronalAscendingAction(this, "CMD_HP_SERIESSORTING_CORONAL_ASCENDING"));
		registry.register(new SortTransversalAscendingAction(this, "CMD_HP_SERIESSORTING_TRANSVERSAL_ASCENDING"));
		registry.register(new RemoveMergedSeriesAction(this, "CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES"));

	}


	public void addSelectedSeries() {
		JList seriesList = host.getSeriesList();
		// getSelectedIndex gives -1 when nothing is selected, which makes this call do nothing;
		// the list element must be a HangingContext.LeadItem or the cast fails.
		int selected = seriesList.getSelectedIndex();
		HangingContext.LeadItem selectedItem;
		
		if(selected > -1) {
			selectedItem = (HangingContext.LeadItem)seriesList.getModel().getElementAt(selected);
			editor.addSeries(selectedItem);
		}
	}
	
	
	public void removeSelectedSeries() {
		editor.removeSeries();
	}


}
