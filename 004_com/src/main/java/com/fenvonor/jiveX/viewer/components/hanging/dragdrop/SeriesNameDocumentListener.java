/*
 * Keeps the selected merged series' name in step with a title text field. Every insert, remove or
 * attribute change in the field's document calls applyTextToSeries. The rename goes through the
 * owner panel, and then the tree is reloaded and the earlier selection restored.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

public class SeriesNameDocumentListener 
implements DocumentListener {
	private HangingSeriesPanel owner;
	
	public SeriesNameDocumentListener(HangingSeriesPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		applyTextToSeries();
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		applyTextToSeries();
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		applyTextToSeries();
	}
	
	/**
	 * Renames the selected merged series to the text of the title field.
	 */
	private void applyTextToSeries() {
		TreeTable3 mergeTable = owner.getMergeTable();
		JTextField mergedSeriesTitle = owner.getMergeTitleField();
		
		TreePath selPath = mergeTable.getTree().getSelectionPath();
		
		// Nothing happens when no row is selected or the field is empty, so clearing the field
		// never gives a series an empty name.
		if(selPath != null && !mergedSeriesTitle.getText().isEmpty()) {
			MergedSeriesNode item = (MergedSeriesNode)selPath.getLastPathComponent();
			
			// Series item rows are ignored; only group nodes carry a MergedSeries.
			if(!item.isSeriesItem()) {
				MergedSeries ms = ((MergedSeriesGroupNode)item).getMergedSeries();
				String oldText = ms.getName();
				
				// A change of letter case alone is not applied: with the name "Merged 1", typing
				// "merged 1" leaves the name unchanged.
				if(!oldText.equalsIgnoreCase(mergedSeriesTitle.getText())) {
					// The owner entry is removed under the old name before setName and re-added
					// under the new one, because removeSeries looks the series up by name.
					owner.removeSeries(ms.getName());
					ms.setName(mergedSeriesTitle.getText());
					owner.addSeries(ms.getName());
					
					AutoscrollTree tree = mergeTable.getTree();
					// After the model is reloaded, the tree is fully expanded and the stored path
					// is scrolled into view and selected again.
					tree.invalidate();
					tree.reloadModel();
					tree.setAllExpanded(true);
					tree.scrollPathToVisible(selPath);
					tree.setSelectionPath(selPath);
					owner.setCommandsEnabled(true);
				}
			}
		}
	}
}
