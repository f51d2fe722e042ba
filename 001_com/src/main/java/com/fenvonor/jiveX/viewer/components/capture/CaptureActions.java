/*
 * Static helpers that act on captures listed in a SavedViewDisplay table: removing a capture from
 * its capture set, reordering it inside its set or past a neighbouring set, resetting set
 * timestamps, and refreshing views. The edit actions read the selected row's Capture from column
 * 0, gate on checkOwnership, find its CaptureSet through the browser's capture set map, change it,
 * store it through CaptureManager and dispatch CaptureEvents through EventRegistry. The static
 * primary and secondary views are shared by every caller and let one view's change refresh or
 * synchronise the other. CaptureSelectionListener enables or disables the capture actions as the
 * table selection changes.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.dialogs.CaptureDialog;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("rawtypes")
public class CaptureActions {

	/**
	 * Shared by all callers and null until the setters run; refreshDataId and refreshViews both
	 * tolerate null here.
	 */
	private static SavedViewDisplay primaryView = null;
	private static SavedViewDisplay secondaryView = null;

	private CaptureActions() {
	}

	public static void setPrimaryView(SavedViewDisplay aView) {
		CaptureActions.primaryView = aView;
	}

	public static void setSecondaryView(SavedViewDisplay aView) {
		CaptureActions.secondaryView = aView;
	}

	/**
	 * Removes the selected capture from its set in the browser's map and from the input handler's
	 * current capture list, renumbers and stores the set, then dispatches it as the active set.
	 * Expects a selected row holding a Capture in column 0.
	 */
	public static void activateCapture(final SavedViewDisplay browser,
			final ExtendedViewerBean aBean, ListSelectionListener aListener) {

		JTable table = browser.getTable();
		int selected = table.getSelectedRow();
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		Capture activeCapture = (Capture) tableModel.getValueAt(selected, 0);

		if (!CaptureActions.checkOwnership(activeCapture, false, aBean))
			return;

		CaptureSet targetCaptureSet = browser.getCaptureSetMap().get(
				activeCapture);
		int index = targetCaptureSet.indexOfView(activeCapture);

		targetCaptureSet.removeView(index);
		CaptureSet currentCaptureSet = aBean.getModelAccessor().getInputHandler()
				.getCaptureList();
		currentCaptureSet.removeView(currentCaptureSet
				.indexOfView(activeCapture));

		// Fire a new selection event to update the button states
		aListener.valueChanged(null);

		// Renumbering before storing closes the gap left by the removal, e.g. removing view 1 of
		// views 0,1,2 leaves two views indexed 0 and 1.
		CaptureActions.renumberCaptures(targetCaptureSet);
		CaptureManager.getInstance().addCaptureSet(targetCaptureSet);

		// Set as active capture set
		CaptureEvent event = new CaptureEvent(
				CaptureEvent.CaptureEventType.CAPTURESET);
		event.sendImmediately();
		event.setModelAccessor(aBean.getModelAccessor());
		event.setCaptureSet(targetCaptureSet);
		EventRegistry.dispatch(event);

		aBean.getModelAccessor().getInputHandler().refresh();
		// The table is rebuilt last, after the model, the event and the input handler have the new
		// state.
		refreshDataId(browser);
	}

	/**
	 * Moves the selected capture one place within its set (case A) or, when it is already first or
	 * last in its set, swaps the order of its set with the neighbouring set by exchanging their
	 * timestamps (case B).
	 */
	public static void moveCapture(boolean moveup, SavedViewDisplay browser, final ExtendedViewerBean aBean) {

		ModelAccessor accessor = aBean.getModelAccessor();		
		JTable table = browser.getTable();
		int selected = table.getSelectedRow();
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		Capture activeCapture = (Capture) tableModel.getValueAt(selected, 0);

		if (!CaptureActions.checkOwnership(activeCapture, false, aBean))
			return;

		CaptureSet targetCaptureSet = browser.getCaptureSetMap().get(
				activeCapture);

		// Check if the item is at the top (or bottom) of its capture set
		int index = targetCaptureSet.indexOfView(activeCapture);
		// Example: in a set of 3 views, moving index 2 down gives 2 == 3 - 1, so allow_move is
		// false and case B runs.
		boolean allow_move = false;
		if (moveup) {
			allow_move = index != 0;
		} else {
			allow_move = index != targetCaptureSet.getViewCount() - 1;
		}

		if (allow_move) {

			// Case A - move up or down inside a capture set
			if (moveup) {
				// getView(index) is read before removeView below, so it is still activeCapture and
				// the same capture is re-inserted one row up.
				tableModel.removeRow(selected);
				tableModel.insertRow(selected - 1,
						new Capture[] { targetCaptureSet.getView(index) });

				targetCaptureSet.removeView(index);
				targetCaptureSet.insertView(activeCapture, index - 1);
				// The set's own index follows the swap: if it pointed at the moved view it moves
				// with it, and if it pointed at the displaced neighbour it takes the old slot,
				// e.g. moving index 2 up turns a stored 2 into 1 and a stored 1 into 2.
				if (targetCaptureSet.getIndex() == index) {
					targetCaptureSet.setIndex(index - 1);
				} else if (targetCaptureSet.getIndex() == index - 1) {
					targetCaptureSet.setIndex(index);
				}
				table.getSelectionModel().setLeadSelectionIndex(selected - 1);
				table.scrollRectToVisible(table.getCellRect(selected - 1, 0,
						true));
			} else {
				tableModel.removeRow(selected);
				tableModel.insertRow(selected + 1,
						new Capture[] { targetCaptureSet.getView(index) });
				
				targetCaptureSet.removeView(index);
				targetCaptureSet.insertView(activeCapture, index + 1);
				if (targetCaptureSet.getIndex() == index) {
					targetCaptureSet.setIndex(index + 1);
				} else if (targetCaptureSet.getIndex() == index + 1) {
					targetCaptureSet.setIndex(index);
				}
				table.getSelectionModel().setLeadSelectionIndex(selected + 1);
				table.scrollRectToVisible(table.getCellRect(selected + 1, 0,
						true));
			}

			CaptureActions.renumberCaptures(targetCaptureSet);
			CaptureManager.getInstance().addCaptureSet(targetCaptureSet);

			// Reset to the new order in the current capture set
			CaptureActions.resetCaptures(accessor);

			// Set as active capture set
			CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureEventType.CAPTURESET);
			event.setModelAccessor(accessor);
			event.setCaptureSet(targetCaptureSet);
			EventRegistry.dispatch(event);

		} else {

			// Case B - move up or down over a capture set
			CaptureSet First = targetCaptureSet;
			CaptureSet Second;
			if (moveup) {
				// Relies on two non-capture rows separating adjacent sets, so the row two steps
				// away holds a capture of the neighbouring set.
				Capture otherCapture = (Capture) tableModel.getValueAt(selected - 2, 0);
				Second = browser.getCaptureSetMap().get(otherCapture);
			} else {
				Capture otherCapture = (Capture) tableModel.getValueAt(selected + 2, 0);
				Second = browser.getCaptureSetMap().get(otherCapture);
			}

			// Swap the Timestamps
			CaptureManager.getInstance().swapTimestamps(First.getId(), Second.getId());
			CaptureActions.refreshDataId(browser);

			// Check if primary/secondary browsers also need a refresh!
			if (browser != primaryView){
				CaptureActions.refreshDataId(primaryView);
			}
			if (browser != secondaryView){
				CaptureActions.refreshDataId(secondaryView);
			}
					
			// Both sets are re-read by id so the events below carry the stored state after the
			// swap.
			First = CaptureManager.getInstance().getCaptureSet(First.getId());
			Second = CaptureManager.getInstance().getCaptureSet(Second.getId());

			// The selection jumps two rows to follow the capture across the rows separating the
			// sets.
			int move = moveup ? -2 : 2;
			table.getSelectionModel().setLeadSelectionIndex(selected + move);
			table.scrollRectToVisible(table.getCellRect(selected + move, 0, true));

			// Set as active capture set
			CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureEventType.CAPTURESET_SILENT);
			event.setModelAccessor(accessor);
			event.setCaptureSet(First);
			EventRegistry.dispatch(event);

			// Set as active capture set
			event = new CaptureEvent(CaptureEvent.CaptureEventType.CAPTURESET_SILENT);
			event.setModelAccessor(accessor);
			event.setCaptureSet(Second);
			EventRegistry.dispatch(event);

		}
	}

		
	/**
	 * Resets the timestamp of every set shown in the browser, refreshes the views, then sends a
	 * silent event per set.
	 */
	public static void clearCaptures(SavedViewDisplay browser, final ExtendedViewerBean bean) {
		
		ModelAccessor accessor = bean.getModelAccessor();

		// 1) Get the CaptureSet map (all captures grouped for each CaptureSets)
		Object[] currentCaptures = browser.getCaptureSetMap().values().toArray();
		
		List<CaptureSet> CaptureSets = new ArrayList<CaptureSet>();
		for (int i = 0; i < currentCaptures.length; i++) {
			CaptureSet newCS = (CaptureSet) currentCaptures[i];
			if (!CaptureSets.contains(newCS)){
				CaptureSets.add(newCS);
			}
		}
		CaptureSet[] ClearSets = CaptureSets.toArray(new CaptureSet[0]);
		
		// 2) Reset the timestamps of all capture sets
		for (int i = 0; i < ClearSets.length; i++) {					
			CaptureManager.getInstance().resetTimestamp( ClearSets[i].getId());		
		}
		
		CaptureActions.refreshDataId(browser);

		// Check if primary/secondary browsers also need a refresh!
		if (browser != primaryView){
			CaptureActions.refreshDataId(primaryView);
		}
		if (browser != secondaryView){
			CaptureActions.refreshDataId(secondaryView);
		}
		
		// 3) Send an update for each capture set
		for (int i = 0; i < ClearSets.length; i++) {					
			// Re-read by id so each event carries the set as stored after its timestamp reset.
			CaptureSet ClearCaptureSet = CaptureManager.getInstance().getCaptureSet(ClearSets[i].getId());
			
			// Set as active capture set
			CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureEventType.CAPTURESET_SILENT);
			event.setModelAccessor(accessor);
			event.setCaptureSet(ClearCaptureSet);
			EventRegistry.dispatch(event);
		}
		
	}

	public static void refreshFromDialog(CaptureDialog owner) {
		CaptureActions.refreshDataId(owner.getCaptureTable());
	}

	/**
	 * This method will forcefully refresh the content in the caller.
	 * 
	 * @param caller
	 *            the view to refresh
	 */
	public static void refreshDataId(SavedViewDisplay caller) {
		// Null is ignored, so the unset primary or secondary view can be passed safely.
		if (caller != null) {
			JiveDataID migID = null;
			
			// Inside the capture dialog the study comes from CaptureManager's current study;
			// elsewhere the view uses its own study data ID.
			if (caller.isInsideCaptureDialog()) {
				migID = new JiveDataID(CaptureManager.getInstance().getCurrentStudyID());
			} else {
				migID = new JiveDataID(caller.getStudyDataID());
			}
			caller.updateWithStudyDataID(migID);
		}

	}

	/**
	 * Is this the owner of the capture?
	 * 
	 * @param CapturePath
	 *            the selected capture
	 * @param silent
	 *            indicate if no error dialog should be shown
	 * @return true if owner and so able to refresh
	 */
	public static boolean checkOwnership(Capture CapturePath, boolean silent,
			final ExtendedViewerBean aBean) {
		// When the ISADMINORQA request answers true the ownership test is skipped and the method
		// returns true for any capture.
		if (!RequestSender
				.requestBoolean(ViewerEvent.ViewerEventType.ISADMINORQA, false)) {
			// Owner login and operator name are compared case-insensitively, e.g. "Admin" and
			// "admin" count as the same owner.
			boolean isOwner = CapturePath.getViewState().getOwnerLogin().toLowerCase()
					.equals(aBean.getModelAccessor().getOperatorName().toLowerCase());

			if (!isOwner) {
				// The selection listener passes silent = true so that only button states change
				// and no notice pops up.
				if (!silent) {
					ResourceActionRegistry resources = ResourceManager
							.getRegistry(ResourcePath.VB_CAPTURES);
					VisusOptionPane.showNotice(aBean, resources
							.getText("captureremove"), resources
							.getText("error"), 0);
				}
				return false;
			}
		}
		return true;
	}

	private static void resetCaptures(ModelAccessor accessor) {
		accessor.getInputHandler().reloadCaptures();
	}

	/**
	 * Gives each view its position (0 to count - 1) as view index and rewrites its alias tag to
	 * match.
	 */
	private static void renumberCaptures(CaptureSet targetCaptureSet) {
		for (int i = 0; i < targetCaptureSet.getViewCount(); i++) {
			targetCaptureSet.getView(i).setViewIndex(i);

			// Keep the index in the alias tag in line with the new order
			CaptureActions.updateAliasTag(targetCaptureSet.getView(i));
		}
	}

	/**
	 * Replaces the opening SavedViewIOD element of the alias tag with one carrying the current
	 * view index and the escaped alias, keeping the text before and after it. Example:
	 * "A\n<SavedViewIOD index=\"3\" alias=\"x\">B" with view index 1 becomes "A\n<SavedViewIOD
	 * index=\"1\" alias=\"x\">B". A null tag is left as is.
	 */
	private static void updateAliasTag(Capture currentCapture) {
		if (currentCapture == null){
			return;
		}
		
		String aliasBegin = null;
		String aliasEnd = null;
		String aliasAdd = null;

		// Build the final alias tag
		aliasBegin = "\n<SavedViewIOD index=" + "\""
				+ currentCapture.getViewIndex() + "\" " + "alias=" + "\""
				+ XmlWriterUtil.xmlEscape(currentCapture.getViewState().getAlias()) + "\">";

		String CurrAlias = currentCapture.getAliasTag();

		if (CurrAlias != null) {
			int startpos = CurrAlias.indexOf("\n<SavedViewIOD");
			// The element ends at the first ">" after its start; the text from there on is kept as
			// aliasAdd.
			int endpos = CurrAlias.indexOf(">", startpos);
			aliasEnd = CurrAlias.substring(0, startpos);
			aliasAdd = CurrAlias.substring(endpos+1, CurrAlias.length());

			// Update alias
			currentCapture.setAliasTag(aliasEnd + aliasBegin + aliasAdd);
		}

	}

	/**
	 * Listeners for table selection and enable/disable of buttons.
	 * 
	 */
	public static class CaptureSelectionListener implements ListSelectionListener {

		private ExtendedViewerBean bean;
		private SavedViewDisplay view;
		private ResourceActionRegistry resources;

		public CaptureSelectionListener(ExtendedViewerBean aBean, SavedViewDisplay aView, ResourceActionRegistry resources) {
			this.view = aView;
			this.resources = resources;
			this.bean = aBean;
		}

		/**
		 * Recomputes the enabled state of the reset-sorting, edit, order and trash actions for the
		 * current selection.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			JTable table = view.getTable();
			int selected = table.getSelectedRow();
			DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

			// Reset sorting needs viewer mode and at least one row, whether or not anything is
			// selected.
			boolean enableResetSorting = CaptureManager.getInstance().isViewerMode()
					&& table.getModel().getRowCount() != 0;
			this.resources.getAction("CAPTURE_RESETSORTING").setEnabled(enableResetSorting);

			// A String or JSeparator row is not a capture, so the selection steps one row down and
			// the method re-runs until it reaches a capture row or no further row.
			if (selected != -1 && tableModel.getValueAt(selected, 0) instanceof String) {
				table.getSelectionModel().setLeadSelectionIndex(selected + 1);
				this.valueChanged(null);
				return;
			} else if (selected != -1 && tableModel.getValueAt(selected, 0) instanceof JSeparator) {
				table.getSelectionModel().setLeadSelectionIndex(selected + 1);
				this.valueChanged(null);
				return;
			}

			Capture activeCapture = null;
			if (selected != -1 && tableModel.getValueAt(selected, 0) instanceof Capture) {
				activeCapture = (Capture) tableModel.getValueAt(selected, 0);
			}

			// Enable the edit actions only for captures the user may change
			if (activeCapture != null
					&& CaptureManager.getInstance().isViewerMode()
					&& CaptureActions.checkOwnership(activeCapture, true, bean)) {
				// Up is enabled only from row 2 on, which leaves the first capture row after the
				// top row unable to move up; down is enabled unless the selection is the last row.
				this.resources.getAction("CAPTURE_ORDER_UP").setEnabled(selected > 1);
				this.resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(selected < tableModel.getRowCount() - 1);
				this.resources.getAction("CAPTURE_TRASH").setEnabled(true);
				this.resources.getAction("CAPTURE_EDIT").setEnabled(true);
			} else {
				// No selection, a non-capture row, non-viewer mode or a capture owned by someone
				// else disables all four edit actions.
				this.resources.getAction("CAPTURE_EDIT").setEnabled(false);
				this.resources.getAction("CAPTURE_ORDER_UP").setEnabled(false);
				this.resources.getAction("CAPTURE_ORDER_DOWN").setEnabled(false);
				this.resources.getAction("CAPTURE_TRASH").setEnabled(false);
			}
		}
	}

	/**
	 * Redraws the secondary view first, then the primary one; an unset view is skipped.
	 */
	public static void refreshViews() {
		if (CaptureActions.secondaryView != null) {
			CaptureActions.secondaryView.updateView2();
		}
		if (CaptureActions.primaryView != null) {
			CaptureActions.primaryView.updateView2();
		}
	}

	/**
	 * Sorts in place by timestamp, descending when sortNewestFirst is true; Collections.sort is
	 * stable, so sets with equal timestamps keep their relative order. A null list is ignored.
	 */
	public static void sortCaptures(List<CaptureSet> captures,
			boolean sortNewestFirst) {
		if (captures == null) {
			return;
		}
		if (sortNewestFirst) {
			Collections.sort(captures,
					(CaptureSet o1, CaptureSet o2) -> Long.compare(o2
							.getTimestamp(), o1.getTimestamp()));
		} else {
			Collections.sort(captures,
					(CaptureSet o1, CaptureSet o2) -> Long.compare(o1
							.getTimestamp(), o2.getTimestamp()));
		}
	}

	/**
	 * Update/synchronise combobox selection
	 * 
	 * @param browser
	 *            the view whose counterpart is synchronised
	 * @param updateFirst
	 *            update second if false
	 */
	public static void syncComboBox(SavedViewDisplay browser,
			boolean updateFirst) {

		// The counterpart is the other registered view; for any other browser it is null and
		// nothing changes.
		SavedViewDisplay otherBrowser = (browser == secondaryView) ? primaryView
				: (browser == primaryView) ? secondaryView : null;

		int selected;
		// updateFirst selects entry 0 of the counterpart's source combo, otherwise entry 1.
		if (updateFirst) {
			selected = 0;
		} else {
			selected = 1;
		}

		if (otherBrowser != null) {
			JComboBox cb = otherBrowser.getSourceCombo();
			// The combo is left untouched when it already shows the target entry.
			if (cb.getSelectedIndex() != selected) {
				cb.setSelectedIndex(selected);
			}
		}
	}
}
