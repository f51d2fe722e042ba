/*
 * Renames the selected merged-series node as the user types. Every document event runs applyName,
 * which renames the MergedSeries, replaces its entry in the editor's series list and redraws the
 * tree.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

/**
 * Applies the text of the series name field to the selected merged series node
 * whenever the field's document changes, and refreshes the tree display.
 *
 */
public class TreeNodeNameListener implements DocumentListener
{
	private HangingProtocolPanel editor;
	
	public TreeNodeNameListener (HangingProtocolPanel editor)
	{
		this.editor = editor;
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		applyName();
	}
	
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		applyName();
	}
	
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		applyName();
	}
	
	private void applyName ()
	{
		TreeTable3 treeTable = editor.getMergeTree();
		JTextField nameField = editor.getSeriesNameField();
		TreePath selectionPath = treeTable.getTree().getSelectionPath();
		
		// Nothing happens when no node is selected, when the field is empty, or when the selected
		// node is a plain series.
		if (selectionPath == null)
			return;
		
		if (nameField.getText().isEmpty())
			return;

		SeriesTreeNode node = (SeriesTreeNode)selectionPath.getLastPathComponent();
		
		if (! node.isSeries())
		{
			MergedSeriesNode mergedNode = (MergedSeriesNode)node;
			MergedSeries mergedSeries = mergedNode.getMergedSeries();
			
			// A change of case only is ignored: turning "Chest" into "CHEST" returns here and
			// keeps the old name.
			if (mergedSeries.getName().equalsIgnoreCase(nameField.getText()))
				return;
			
			// The old name must be removed before setName, since it can no longer be read from the
			// series afterwards.
			editor.removeSeriesFromList(mergedSeries.getName());
			mergedSeries.setName(nameField.getText());
			editor.addSeriesToList(mergedSeries.getName());
			
			AutoscrollTree tree = treeTable.getTree();
			tree.invalidate();
			// After the reload, all nodes are expanded and the saved path is scrolled to and
			// selected again, so the edited node stays in view.
			tree.reloadModel();		// Update the entire tree
			tree.setAllExpanded(true);
			tree.scrollPathToVisible(selectionPath);
			tree.setSelectionPath(selectionPath);
			
			// The preview is enabled only after an actual rename.
			editor.setPreviewEnabled(true);
		}
	}
}
