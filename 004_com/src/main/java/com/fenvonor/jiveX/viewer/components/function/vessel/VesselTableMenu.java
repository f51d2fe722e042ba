/*
 * Builds a popup menu with a vessel table at the top, followed by the vessel commands, the 3D
 * tools and, when conditions hold, the mask opacity slider, and then the screenshot items. While a
 * second point is being picked, every entry is disabled. Hiding the menu detaches its listeners
 * and empties it.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.integration.vessel.VesselFinderView;
import com.fenvonor.jiveX.viewer.model.vessel.VesselInteractionState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuKeyListener;

public class VesselTableMenu extends VesselMenuBase {

	private VesselFinderView vesselTable;
	private ListSelectionListener selectionListener;

	public VesselTableMenu(AbstractImageView context) {
		super(context);
	}

	@Override
	void buildMenu() {
		// Order sets the item order: the table is added first so it sits at the top, and pack runs
		// after all items are added.
		setBorderPainted(true);

		setupTable();
		addVesselCommands();

		if (context instanceof Volume3dView) {

			addSeparator();
			add(resources.createCheckBoxMenuItem("CMD_TOOL_3D_SCALPEL"));
			add(resources.createCheckBoxMenuItem("CMD_TOOL_3D_CLIPPING_PLANE"));

			 // The opacity slider appears only when the vessel tree action is selected and the
			 // segmentation-completed value equals 1; a missing value reads as 0.
			 if (resources.getAction("CMD_SHOW_VESSEL_TREE").isSelected()
				 && stateManager.getValueAs(Integer.class,
				 "/VesselFinderView/ThreeDPane/BoneSegmentation/Completed", 0) == 1)
			 {
			 add(getMaskOpacityPanel());
			 }
			
		}

		addSeparator();
		addScreenshotCommands();

		addMenuKeyListener(new MenuEscapeListener(this));

		pack();

		// while a second point is being picked, the menu stays inert
		if (viewModel.getCurrentToolState() == VesselInteractionState.ExtendPointSet
				|| viewModel.getCurrentToolState() == VesselInteractionState.IdentifySecondPointSet) {
			// setEnabled does not reach child components, so the table inside the view is disabled
			// separately.
			Component[] components = this.getComponents();
			for (Component c : components) {
				c.setEnabled(false);
			}

			vesselTable.getTable().setEnabled(false);
		}
	}

	private void setupTable() {

		vesselTable = new VesselFinderView(getModelFactory().getViewerPanel());

		// The first selected vessel row, or -1 when nothing is selected.
		int index = viewModel.getVesselHolder().getSelectionModel()
				.getMinSelectionIndex();

		vesselTable.getTable().setTableHeader(null);
		vesselTable.getTable().setAutoResizeMode(
				JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Columns 0, 2 and 3 are fixed at 24 pixels, so column 1 takes the remaining width.
		vesselTable.getTable().getColumnModel().getColumn(0).setMaxWidth(24);
		vesselTable.getTable().getColumnModel().getColumn(0).setMinWidth(24);
		vesselTable.getTable().getColumnModel().getColumn(2).setMaxWidth(24);
		vesselTable.getTable().getColumnModel().getColumn(2).setMinWidth(24);
		vesselTable.getTable().getColumnModel().getColumn(3).setMaxWidth(24);
		vesselTable.getTable().getColumnModel().getColumn(3).setMinWidth(24);
		vesselTable.getTable().setRowHeight(
				vesselTable.getTable().getRowHeight());

		vesselTable.getComponent().setMinimumSize(new Dimension(10, 150));
		vesselTable.getComponent().setPreferredSize(new Dimension(85, 150));
		// The row is selected before the listener is attached, so this initial selection does not
		// close the menu.
		vesselTable.selectRow(index);

		selectionListener = new TableSelectionListener(this);

		vesselTable.getTable().getSelectionModel()
				.addListSelectionListener(selectionListener);

		int rowHeight = vesselTable.getTable().getRowHeight();
		vesselTable.getTable().setAutoscrolls(true);
		Rectangle rec = vesselTable.getComponent().getVisibleRect();
		// Scroll target in pixels; for example, row 3 with 16-pixel rows gives y = 48.
		rec.y = (index * rowHeight);

		vesselTable.getTable().scrollRectToVisible(rec);

		add(vesselTable.getComponent());
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		if (!visible) {
			vesselTable
					.getTable()
					.getSelectionModel()
					.removeListSelectionListener(
							selectionListener);
			vesselTable.clear();
			MenuKeyListener[] listeners = this
					.getMenuKeyListeners();
			for (int l = 0; l < listeners.length; l++) {
				removeMenuKeyListener(listeners[l]);
			}
			this.remove(vesselTable.getComponent());
			removeAll();

		} else
			pack();
	}
}
