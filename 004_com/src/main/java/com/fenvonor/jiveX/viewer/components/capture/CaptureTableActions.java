package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.dicomTk.model.presentation.PresentationXmlWriter;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.dialogs.CapturesDialog;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Static helpers for editing captures in a SavedViewPanel table. Each edit writes the set back to
 * CaptureManager and sends a CaptureEvent.
 */
public class CaptureTableActions {

	// Panels to refresh after capture table update
	private static SavedViewPanel primaryPanel = null;
	/**
	 * Panels reloaded after edits that change set order or content; either may be null.
	 */
	private static SavedViewPanel secondaryPanel = null;

	// Class is static
	private CaptureTableActions() {
	}

	static public void setPrimaryPanel(SavedViewPanel primPanel) {
		primaryPanel = primPanel;
	}

	static public void setSecondaryPanel(SavedViewPanel secPanel) {
		secondaryPanel = secPanel;
	}

	static public void selectCapture(SavedViewPanel panel, ExtendedViewerBean viewerBean, ListSelectionListener listSelListener) {

		JTable table = panel.getTable();
		int selectedRow = table.getSelectedRow();
		// Assumes the selected row holds a Capture; any other cell value fails the cast.
		Capture currentCapture = (Capture) (((DefaultTableModel) (table.getModel())).getValueAt(selectedRow, 0));

		// not allowed to modify, no action
		if (!canModifyCapture(currentCapture, false, viewerBean)) {
			return;
		}

		CaptureSet currentCaptureSet = panel.getCaptureSets().get(currentCapture);

		// The capture is removed both from its set in the panel and from the viewport's capture
		// set.
		currentCaptureSet.removeCapture(currentCaptureSet.indexOfCapture(currentCapture));

		CaptureSet dummyCaptureSet = viewerBean.getModelAccessor().getViewportAccessor().getCaptureSet();
		dummyCaptureSet.removeCapture(dummyCaptureSet.indexOfCapture(currentCapture));

		// Re-evaluates which actions are enabled, now that the selection points at a different
		// row.
		listSelListener.valueChanged(null);

		//renumber captures
		renumberCaptures(currentCaptureSet);

		CaptureManager.getInstance().addCaptureSet(currentCaptureSet);

		// Send event to notify that something in the capture list has changed
		CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureType.CAPTURESET);
		event.sendImmediately();
		event.setModelAccessor(viewerBean.getModelAccessor());
		event.setCaptureSet(currentCaptureSet);
		EventRegistry.dispatch(event);

		// delete (de-select) every captured item
		viewerBean.getModelAccessor().getViewportAccessor().refresh();
		
        // Refresh the table
        renewDataId(panel);

	}

	static public void moveCapture(boolean moveUp, SavedViewPanel panel, ExtendedViewerBean viewerBean) {
		ModelAccessor modelAccessor = viewerBean.getModelAccessor();

		JTable table = panel.getTable();
		int selectedRow = table.getSelectedRow();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		Capture currentCapture = (Capture) (model.getValueAt(selectedRow, 0));

		// not allowed to modify, no action
		if (!canModifyCapture(currentCapture, false, viewerBean)) {
			return;
		}

		CaptureSet currentCaptureSet = panel.getCaptureSets().get(currentCapture);

		// can we move in this capture set?
		boolean move_inside_captureset = true;
		int indexSelItem = currentCaptureSet.indexOfCapture(currentCapture);
		if (moveUp) {
			// capture at top?
			if (indexSelItem == 0) {
				move_inside_captureset = false;
			} else {
				move_inside_captureset = true;
			}
		} else {
			// capture at bottom
			if (indexSelItem == currentCaptureSet.getCaptureCount() - 1) {
				move_inside_captureset = false;
			} else {
				move_inside_captureset = true;
			}
		}

		// are we staying in this capture set, moving up or down?
		if (move_inside_captureset) {
			if (moveUp) {
				// remove capture from list and move up
				model.removeRow(selectedRow);
				// The row is filled from the set before the set itself is changed, so
				// getCapture(indexSelItem) still returns the moved capture here.
				model.insertRow(selectedRow - 1, new Capture[] { currentCaptureSet.getCapture(indexSelItem) });
				currentCaptureSet.removeCapture(indexSelItem);
				currentCaptureSet.insertCapture(currentCapture, indexSelItem - 1);
				// The current index follows the moved capture, or moves the other way if it
				// pointed at the neighbour it swapped with. Example: moving index 2 up, current 2
				// becomes 1 and current 1 becomes 2.
				if (currentCaptureSet.getCurrentIndex() == indexSelItem) {
					currentCaptureSet.setCurrentIndex(indexSelItem - 1);
				} else if (currentCaptureSet.getCurrentIndex() == (indexSelItem - 1)) {
					currentCaptureSet.setCurrentIndex(indexSelItem);
				}
				// move selection to item in new position
				table.getSelectionModel().setLeadSelectionIndex(selectedRow - 1);
				table.scrollRectToVisible(table.getCellRect(selectedRow - 1, 0, true));
			} else {
				// remove capture from list and move down
				model.removeRow(selectedRow);
				model.insertRow(selectedRow + 1, new Capture[] { currentCaptureSet.getCapture(indexSelItem) });
				currentCaptureSet.removeCapture(indexSelItem);
				currentCaptureSet.insertCapture(currentCapture, indexSelItem + 1);

				if (currentCaptureSet.getCurrentIndex() == indexSelItem) {
					currentCaptureSet.setCurrentIndex(indexSelItem + 1);
				} else if (currentCaptureSet.getCurrentIndex() == (indexSelItem + 1)) {
					currentCaptureSet.setCurrentIndex(indexSelItem);
				}
				// move selection to item in new position
				table.getSelectionModel().setLeadSelectionIndex(selectedRow + 1);
				table.scrollRectToVisible(table.getCellRect(selectedRow + 1, 0, true));
			}
			//renumber captures
			renumberCaptures(currentCaptureSet);
			
			// store current capture set in manager and reload refresh model view
			CaptureManager.getInstance().addCaptureSet(currentCaptureSet);
			// Clears the viewport so it picks up the reordered set.
			resetModel(modelAccessor);

			// notify that the capture set has changed
			CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureType.CAPTURESET);
			event.setModelAccessor(modelAccessor);
			event.setCaptureSet(currentCaptureSet);
			EventRegistry.dispatch(event);
			
		} else {
			CaptureSet otherCaptureSet = currentCaptureSet;

			// we are moving to another capture set
			Capture otherCapture;
			CaptureSet storedOtherCaptureSet;
			if (moveUp) {
				// we are moving up the capture set
				otherCapture = (Capture) (model.getValueAt(selectedRow - 2, 0));
				storedOtherCaptureSet = panel.getCaptureSets().get(otherCapture);
				// At the edge of its set the capture does not change sets; instead the two whole
				// sets swap their order in the manager.
				CaptureManager.getInstance().swapCaptureOrder(otherCaptureSet.getId(), storedOtherCaptureSet.getId());
			} else {
				// we are moving down the capture set
				otherCapture = (Capture) (model.getValueAt(selectedRow + 2, 0));
				storedOtherCaptureSet = panel.getCaptureSets().get(otherCapture);
				CaptureManager.getInstance().swapCaptureOrder(otherCaptureSet.getId(), storedOtherCaptureSet.getId());
			}

			renewDataId(panel);
			// Primary and secondary panels show the same sets, so they are reloaded too; the panel
			// just renewed is skipped.
			if(panel != primaryPanel ){
				renewDataId(primaryPanel);
			}
			if(panel != secondaryPanel){
				renewDataId(secondaryPanel);
			}
			
			// Both sets are fetched again by ID after the swap and the table reloads, so the
			// events carry what the manager now holds for those IDs.
			otherCaptureSet = CaptureManager.getInstance().getCaptureSetByID(otherCaptureSet.getId());
			storedOtherCaptureSet = CaptureManager.getInstance().getCaptureSetByID(storedOtherCaptureSet.getId());
			
			// move selection to item in new position
			if (moveUp) {
				table.getSelectionModel().setLeadSelectionIndex(selectedRow - 2);
				table.scrollRectToVisible(table.getCellRect(selectedRow - 2, 0, true));
			} else {
				table.getSelectionModel().setLeadSelectionIndex(selectedRow + 2);
				table.scrollRectToVisible(table.getCellRect(selectedRow + 2, 0, true));
			}

			// Notify all the tables that something in them has changed
			CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureType.CAPTURESET_SILENT);
			event.setModelAccessor(modelAccessor);
			event.setCaptureSet(otherCaptureSet);
			EventRegistry.dispatch(event);
			event = new CaptureEvent(CaptureEvent.CaptureType.CAPTURESET_SILENT);
			event.setModelAccessor(modelAccessor);
			event.setCaptureSet(storedOtherCaptureSet);
			EventRegistry.dispatch(event);

		}
	}

	static public void reloadCaptures(SavedViewPanel panel, ExtendedViewerBean viewerBean) {

		ModelAccessor modelAccessor = viewerBean.getModelAccessor();

		// remove all old captures
		Object[] currentCaptureSets = panel.getCaptureSets().values().toArray();

		// remove dublicates from currentCaptureSets
		Vector<CaptureSet> cleanCaptureSet = new Vector<CaptureSet>();
		for (int i = 0; i < currentCaptureSets.length; i++) {
			// The map holds one entry per capture, so a set with several captures shows up several
			// times; duplicates are dropped by equals().
			CaptureSet currentCaptureSet = (CaptureSet) currentCaptureSets[i];
			if (!cleanCaptureSet.contains(currentCaptureSet)) {
				cleanCaptureSet.add(currentCaptureSet);
			}
		}
		CaptureSet[] currentCaptureSetsToDelete = cleanCaptureSet.toArray(new CaptureSet[cleanCaptureSet.size()]);

		// remove all old captures from the capture manager
		for (int i = 0; i < currentCaptureSetsToDelete.length; i++) {
			CaptureManager.getInstance().removeCaptureSet(currentCaptureSetsToDelete[i].getId());
		}

		// refresh tables
		renewDataId(panel);
		if(panel != primaryPanel ){
			renewDataId(primaryPanel);
		
		}
		if(panel != secondaryPanel){
			renewDataId(secondaryPanel);
		}
		
		// retrieve captures one by one from the capture manager again
		for (int i = 0; i < currentCaptureSetsToDelete.length; i++) {
			// Each set is looked up by ID again after the tables reload and is announced with a
			// silent event.
			currentCaptureSetsToDelete[i] = CaptureManager.getInstance().getCaptureSetByID(currentCaptureSetsToDelete[i].getId());
			// notify that something in the table has changed
			CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureType.CAPTURESET_SILENT);
			event.setModelAccessor(modelAccessor);
			event.setCaptureSet(currentCaptureSetsToDelete[i]);
			EventRegistry.dispatch(event);
		}
	}

	/**
	 * Refreshes the captures table of the given dialog.
	 * 
	 * @param capDialog
	 */
	static public void refreshAfterDialog(CapturesDialog capDialog) {

		renewDataId(capDialog.getCapturesTable());
	}

	static public void renewDataId(SavedViewPanel panel) {
		// Primary or secondary panel may never have been set.
		if(panel == null){
			return;
		}
			JiveDataID jiveDataId;
			// A panel in a dialog uses the manager's current study; any other panel uses its own
			// study ID.
			if (panel.isInsideDialog()) {
				jiveDataId = new JiveDataID(CaptureManager.getInstance().getJiveStudyIDForCurrentStudy());
			} else {
				jiveDataId = new JiveDataID(panel.getStudyDataID());
			}
			panel.updateWithStudyDataID(jiveDataId);
	}

	/**
	 * Checks whether the viewer is allowed to change the selected capture.
	 * <p>Allowed: if current logon is admin or QA, admins would otherwise not be able to delete certain captures.
	 * <p> Allowed: if author of the capture is the current logon.
	 * <p>Not allowed: if author of the capture <em>not</em> the current logon.
	 * 
	 * @param currentCapture
	 * @return
	 */
	static public boolean canModifyCapture(Capture currentCapture, boolean useSilentMode, ExtendedViewerBean viewerBean) {
		// Admin or QA may modify any capture; if the query gets no answer it counts as false.
		if (EventUtils.queryBoolean(ViewerQueryEvent.ViewerQuery.ISADMINORQA, false)) {
			return true;
		}

		String capPresentationId = currentCapture.getPresentation().getOwnerName();
		String viewerBeanPresentationId = viewerBean.getModelAccessor().getAuthorName();

		// Owner and author names are compared case-insensitively.
		if (!capPresentationId.toLowerCase().equals(viewerBeanPresentationId.toLowerCase())) {
			// In silent mode a refusal only returns false, without showing a message dialog.
			if (!useSilentMode) {
				ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_CAPTURES);
				VisusOptionPane.showMessageDialog(viewerBean, resources.getString("captureremove"), resources.getString("error"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		} else {
			return true;
		}
	}

	static private void resetModel(ModelAccessor modelAccessor) {
		modelAccessor.getViewportAccessor().clear();
	}

	/**
	 * Assigns new index numbers and aliases to the captures of the given captureset.
	 * The index values are defined by the position in the captureset.
	 * @param captureSet
	 */
	static private void renumberCaptures(CaptureSet captureSet) {
		for (int i = 0; i < captureSet.getCaptureCount(); i++) {
			captureSet.getCapture(i).setIndex(i);
			updateSavedViewXml(captureSet.getCapture(i));
		}
	}

	/**
	 * Replaces the index number and alias in a captures xml code by the capture's current values
	 * <p> If the Capture has no Xml nothing happens.
	 * @param capture This Captures XML will be changed
	 */
	static private void updateSavedViewXml(Capture capture) {
		if(capture == null){
			return;
		}
		
		// Create a new header containing Index and Alias
		String header="\n<SavedViewIOD index=\"" + capture.getIndex() + "\" "
				+ "alias" + "=\"" + PresentationXmlWriter.encodeValue(capture.getPresentation().getAlias())
				+ "\">";
		
		String savedViewXml = capture.getXml();
		if(savedViewXml != null){
			
			// Cut out old header
			int headerStartIndex = savedViewXml.indexOf("\n<SavedViewIOD");
			int headerEndIndex = savedViewXml.indexOf(">",headerStartIndex)+1;
			
			String savedViewXmlStart = savedViewXml.substring(0, headerStartIndex);
			String savedViewXmlEnd = savedViewXml.substring(headerEndIndex, savedViewXml.length());
			
			StringBuffer buf = new StringBuffer();
			buf.append(savedViewXmlStart);
			buf.append(header);
			buf.append(savedViewXmlEnd);
			
			capture.setXml(buf.toString());	
		}
	}



	static public class CaptureSelectionListener implements ListSelectionListener {

		private ExtendedViewerBean viewerBean;
		private SavedViewPanel panel;
		private ResourceActionRegistry resources;

		/**
		 * Selection listener of the Caputures-Table which enables/disables actions deppending on selection
		 * @param viewerBean
		 * @param panel
		 * @param resources
		 */
		public CaptureSelectionListener (ExtendedViewerBean viewerBean, SavedViewPanel panel, ResourceActionRegistry resources){
			this.panel = panel;
			this.resources = resources;
			this.viewerBean = viewerBean;
		}
		
		@Override
		public void valueChanged(ListSelectionEvent evt) {

			JTable table = panel.getTable();
			int selectedRow = table.getSelectedRow();
			DefaultTableModel model = (DefaultTableModel) table.getModel();

			// Reset sorting needs a ready viewer and at least one row.
			if (CaptureManager.getInstance().isViewerReady() && table.getModel().getRowCount() != 0) {
				resources.getAction("CAPTURE_RESETSORTING").setEnabled(true);
			} else {
				resources.getAction("CAPTURE_RESETSORTING").setEnabled(false);
			}

			// no capture, so continue search
			if (selectedRow != -1 && model.getValueAt(selectedRow, 0) instanceof String) {
				table.getSelectionModel().setLeadSelectionIndex(selectedRow + 1);
				valueChanged(null);
				return;
			} else if (selectedRow != -1 && model.getValueAt(selectedRow, 0) instanceof JSeparator) {
				// no capture, so continue search
				table.getSelectionModel().setLeadSelectionIndex(selectedRow + 1);
				valueChanged(null);
				return;
			} else {
				// if we select group, there is no capture
				Capture currentCapture=null;
				if (selectedRow != -1 && model.getValueAt(selectedRow, 0) instanceof Capture) {
					 currentCapture = (Capture) ((model.getValueAt(selectedRow, 0)));
				}
				// All capture actions are disabled for non-capture rows, before the viewer is
				// ready, or when the user may not modify the capture. Silent mode keeps this check
				// from opening an error dialog on every selection change.
				if ( currentCapture==null || !CaptureManager.getInstance().isViewerReady() || !CaptureTableActions.canModifyCapture(currentCapture,true,viewerBean)) {
					resources.getAction("CAPTURE_EDIT").setEnabled(false);
					resources.getAction("CAPTURE_ORDER_UP").setEnabled(false);
					resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(false);
					resources.getAction("CAPTURE_TRASH").setEnabled(false);
				} else {
					// Rows 0 and 1 cannot move up, since moveCapture reads the row two above.
					if (selectedRow > 1) {
						resources.getAction("CAPTURE_ORDER_UP").setEnabled(true);
					} else {
						resources.getAction("CAPTURE_ORDER_UP").setEnabled(false);
					}

					if (selectedRow < model.getRowCount() - 1) {
						resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(true);
					} else {
						resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(false);
					}

					resources.getAction("CAPTURE_TRASH").setEnabled(true);
					resources.getAction("CAPTURE_EDIT").setEnabled(true);
				}

			}
		}


	}






}
