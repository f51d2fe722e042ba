/*
 * Shows a small popup with a text field and OK/Cancel buttons for renaming a merged series, then
 * writes the new name back to the series and to the owning panel. setListener must name the
 * clicked node before show is called, because the field reads that node's title. show stores the
 * position and opens the popup; the panel is built once and reused, while the popup itself is
 * created on each show and discarded in finishEdit. The OK and Cancel actions, Enter in the field
 * and Escape all end in finishEdit, which either applies or drops the text.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.PopupDialog;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MergedSeriesEditor {
	private HangingSeriesPanel 				owner;
	private PopupDialog 					dialog;
	private int 							dialogX;
	private int 							dialogY;
	private JTextField 						nameField;
	private DirtyAwarePanel 				panel;
	/**
	 * The node being edited; when a name is applied it must be a MergedSeriesGroupNode.
	 */
	private MergedSeriesNode    			listener;
	private ResourceActionRegistry			resources;
	
	public MergedSeriesEditor(HangingSeriesPanel panel) {
		this.owner = panel;
		
		// The actions are registered in the constructor so that buildButtonPanel can later create
		// buttons for their keys from this same registry.
		resources = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		registerActions();
	}
	
	private void buildPanel() {
		buildNameField();
		
		panel = new DirtyAwarePanel(new CezanneBorderLayout());

		panel.add(Box.createVerticalStrut(5), "North");
		panel.add(Box.createHorizontalStrut(5), "West");
		panel.add(Box.createHorizontalStrut(5), "East");
		panel.add(nameField, "Center");
		
		panel.add(buildButtonPanel(), "South");
		
		panel.setBorder(CezanneBorderFactory.createBevelBorder(0));
	}

	private void buildNameField() {
		nameField = new JTextField(listener.getTitle());
		nameField.setEditable(true);
		nameField.addKeyListener(new FieldKeyListener(this));
	}
	
	private void registerActions() {
		resources.register(new OkAction(this, "HP_MERGE_SERIES_EDIT_OK"));
		resources.register(new CancelAction(this, "HP_MERGE_SERIES_EDIT_CANCEL"));
	}

	private Component buildButtonPanel() {
		JPanel ret = new DirtyAwarePanel();
		
		JButton okButton = resources.createButton("HP_MERGE_SERIES_EDIT_OK");
		JButton cancelButton = resources.createButton("HP_MERGE_SERIES_EDIT_CANCEL");
		
		ret.add(okButton);
		ret.add(cancelButton);
		
		return ret;
	}
	
	public final void show(boolean edit, int x, int y) {
		// The popup is placed 7 pixels up and to the left of the given point; for x=100, y=50 it
		// opens at 93, 43.
		dialogX = x - 7;
		dialogY = y - 7;
		
		if (edit) {
			showDialog();
		} else {
			// With edit false, the text of a popup that is already open is applied and the popup
			// is closed; if no popup is open, finishEdit does nothing.
			finishEdit(true);
		}
	}
	
	private final void showDialog() {
		if (panel == null) {
			buildPanel();
		}
		
		if (dialog == null) {
			// The popup's owner is the enclosing JDialog if the panel sits in one, otherwise the
			// enclosing Frame.
			JDialog parentDlg = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, owner );
			Frame rootFrame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, owner);
			
			if( parentDlg == null ) {
				dialog = new PopupDialog(rootFrame, true);
			}
			else {
				dialog = new PopupDialog(parentDlg, true);
			}
			dialog.setDpiScaled(true);
			dialog.setFocusable(true);
			dialog.addKeyListener(new DialogEscapeListener(this));
		}
		
		dialog.setUndecorated(true);
		dialog.setLayout(new CezanneBorderLayout());
		dialog.add(panel, "Center");
		
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		// The reused field is refilled from the current node on every show, because the panel
		// still holds the text of the previous edit.
		nameField.setText(listener.getTitle());
		nameField.requestFocus();
		nameField.setCaretPosition(0);
		
		dialog.setVisibleAtPoint(true, new Point(dialogX, dialogY));
	}
	
	/**
	 * @param apply whether the edited name is applied before the dialog closes
	 */
	final void finishEdit(boolean apply) {
		// This only acts while a popup is open, so a second call after closing, or a call from
		// show(false) with no popup, is ignored.
		if (dialog != null) {
			if (apply) {
				// The cast requires the edited node to be a group node when applying. The owner
				// entry is removed under the current name before setName and re-added afterwards,
				// because removeSeries looks the series up by its name.
				MergedSeries merged = ((MergedSeriesGroupNode)listener).getMergedSeries();
				// remove the old entry
				owner.removeSeries(merged.getName());
				// set the new name
				merged.setName(nameField.getText());
				// re-add under the new name
				owner.addSeries(merged.getName());
				
				owner.setCommandsEnabled(true);
				owner.selectAndScroll(owner.getMergeTable().getTree(), listener);
			}
			dialog.setVisible(false);
			dialog.dispose();
			// Clearing the field makes the next show build a fresh popup and turns later
			// finishEdit calls into no-ops.
			dialog = null;
		}
	}

	public void setListener(MergedSeriesNode clickedNode) {
		this.listener = clickedNode;
	}
}
