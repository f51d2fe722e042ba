package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.render.WaveformBuilder;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Perform action on lead.
 */
public class WaveformLeadActions implements WaveformDisplayConstants, WaveformResourceKeys, WaveformCommands {

	/** For logging. */
	private Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/** The current view. */
	private WaveformPanel view;

	/** Current viewer bean. */
	private ModelAccessor viewer;

	/** Method to identify identical annotations. */
	private WaveformActions selector;

	/** Method to access the current image states. */
	private FunctionHandler dataSource;

	/** Function context. */
	private FunctionPanelManager context;

	/**
	 * Creates waveform lead actions object.
	 * 
	 * @param view of the waveform display
	 * @param context current panel context
	 * @param selector method to identify identical annotations
	 */
	public WaveformLeadActions(WaveformPanel view, FunctionPanelManager context, WaveformActions selector) {
		this.view = view;
		this.viewer = context.getViewer();
		this.selector = selector;
		// The function handler is looked up once here and reused on every later call to find the
		// image states of the collected viewing sections.
		dataSource = context.getPanelModel().getFunctionHandler();
		this.context = context;
	}

	/**
	 * Set the lead color chosen from the user.
	 * 
	 * @param leadIndex the lead index
	 * @param color the lead color
	 */
	public void setLeadColor(int leadIndex, Color color) {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// Linked image states are only changed when the focused state took the change; the
			// return values of the linked calls are ignored.
			if (applyLeadColor(imageState, leadIndex, color)) {
				for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
					for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
						// Only image states whose series has showEcg set follow the
						// focused lead color.
						if (linked.getSeries().showEcg) {
							applyLeadColor(linked, leadIndex, color);
						}
					}
					// Each viewing section is refreshed once, after all of its image states have
					// been updated.
					annotations.refreshViewports();
				}
				// Update waveform display.
				view.getWaveformActions().updateViewport(viewport);
			}
		}
	}

	/**
	 * Set the lead visibility chosen from the user.
	 * 
	 * @param leadIndex the lead index
	 * @param visible the lead visibility
	 */
	public void setLeadVisibility(int leadIndex, boolean visible) {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			// Same propagation as for the color: the focused state first, then the linked series
			// of every collected viewing section.
			if (applyLeadVisibility(imageState, leadIndex, visible)) {
				for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
					for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
						if (linked.getSeries().showEcg) {
							applyLeadVisibility(linked, leadIndex, visible);
						}
					}
					annotations.refreshViewports();
				}
				// Update waveform display.
				view.getWaveformActions().updateViewport(viewport);
			}
		}
	}

	/**
	 * Apply a changed lead gain.
	 */
	public void applyLeadGain() {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport != null) {
			ImageState imageState = viewport.getImageState();
			Waveform waveform = imageState.getWaveform();
			if (waveform != null) {
				// Update the model first.
				if (logger.debugIsEnabled()) {
					logger.debug("Lead gain changed.");
				}
				// Only the focused image state is re-rendered here; unlike color and visibility,
				// linked image states are not visited.
				WaveformBuilder.renderEcg(imageState, waveform, true, false);
			}
			// Update waveform display independent from any renderEcg actions!
			view.getWaveformActions().updateViewport(viewport);
		}
	}

	/**
	 * Apply lead color.
	 * 
	 * @param imageState the image state
	 * @param leadIndex the lead index
	 * @param color the lead color
	 * @return true if changed
	 * @throws OutOfMemoryError if JRE runs out of memory
	 */
	private boolean applyLeadColor(ImageState imageState, int leadIndex, Color color) throws OutOfMemoryError {
		Waveform waveform = imageState.getWaveform();
		if (waveform != null) {
			if (logger.debugIsEnabled()) {
				logger.debug("Lead color of lead " + leadIndex + " changed.");
			}
			// leadIndex is a position in the layout of the current measurement key, and the
			// channel state and style are looked up under the same key, so all of them must exist
			// for that key.
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(currentKey);
			ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
			Lead lead = layout.getSegment(leadIndex);
			ChannelStyle style = channelState.getLeadsByName().get(lead.getName());
			style.setColor(color);
			// Re-render the waveform.
			WaveformBuilder.renderEcg(imageState, waveform, false, false);
			// True means a waveform was present, not that the new color differs from the old one.
			return true;
		}
		return false;
	}

	/**
	 * Apply lead visibility.
	 * 
	 * @param imageState the image state
	 * @param leadIndex the lead index
	 * @param visible the lead visibility
	 * @return true if changed
	 * @throws OutOfMemoryError if JRE runs out of memory
	 */
	private boolean applyLeadVisibility(ImageState imageState, int leadIndex, boolean visible)
			throws OutOfMemoryError {
		Waveform waveform = imageState.getWaveform();
		if (waveform != null) {
			if (logger.debugIsEnabled()) {
				logger.debug("Lead visibility of lead " + leadIndex + " changed to " + visible + ".");
			}
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(currentKey);
			ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
			Lead lead = layout.getSegment(leadIndex);
			ChannelStyle style = channelState.getLeadsByName().get(lead.getName());
			// Set visibility.
			style.setVisible(visible);
			// Re-render the waveform.
			WaveformBuilder.renderEcg(imageState, waveform, true, false);
			// Model changed.
			return true;
		}
		// Without a waveform nothing is changed and the caller skips linked states and the display
		// update.
		return false;
	}

	/**
	 * Update dependent objects.
	 */
	public void refresh() {
		// Store lead order in the model.
		syncLeadOrder();
		// Update the dialog.
		view.refreshDialog();
	}

	/**
	 * Store lead order.
	 */
	@SuppressWarnings("unchecked")
	public void syncLeadOrder() {
		// Does nothing without a focused viewport or an image state with a waveform in it.
		ImageViewportModel viewport = context.getViewer().getWorkspaceModel().getActiveElement();
		if (viewport != null && viewport.getImageState() != null && viewport.getImageState().getWaveform() != null) {
			ImageState imageState = viewport.getImageState();
			Waveform waveform = imageState.getWaveform();
			MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
			LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(currentKey);
			List<Integer> leadOrderArray = new ArrayList<Integer>();
			List<Boolean> leadLockedArray = new ArrayList<Boolean>();
			// Collect the lead order from the trace model.
			SortedTableModel model = (SortedTableModel) view.getWaveformTable().getModel();
			// Read before the order is applied, so the check at the end can tell whether applying
			// the order changed the lead count of the layout.
			int leadCount = layout.getLeadCount();
			for (TraceDescriptor trace : (List<TraceDescriptor>) model.getDelegateModel().getAllElements()) {
				// A trace index is a lead index in the layout, and both lists grow together, so
				// leadLocked[i] belongs to leadOrder[i].
				leadOrderArray.add(Integer.valueOf(trace.getIndex()));
				leadLockedArray.add(Boolean.valueOf(trace.getLocked()));
				// Synchronize with leads too.
				layout.getSegment(trace.getIndex()).setLocked(trace.getLocked());
			}
			// The same arrays are applied to every linked image state, so their layouts must hold
			// every lead index used here.
			Integer[] leadOrder = leadOrderArray.toArray(new Integer[] {});
			Boolean[] leadLocked = leadLockedArray.toArray(new Boolean[] {});
			// Store the lead order to the model.
			applyLeadOrder(imageState, leadOrder, leadLocked);
			// Every linked image state receives the order and lock flags of the focused one.
			for (ViewingSectionModel annotations : selector.collectAnnotations(viewport, viewer)) {
				for (ImageState linked : dataSource.getImageStates(annotations.getFirstUnblockedViewport())) {
					if (linked.getSeries().showEcg) {
						applyLeadOrder(linked, leadOrder, leadLocked);
					}
				}
				annotations.refreshViewports();
			}
			// Compare the lead counts of the linked image states.
			boolean sameXSpacing = isUniformSpacing(false, imageState, viewport);
			boolean sameYSpacing = isUniformSpacing(true, imageState, viewport);
			// Measurement compare is enabled per axis only when the linked image states have the
			// same lead count as the focused one.
			view.setMeasureCompareEnabled(sameXSpacing, sameYSpacing);
			view.getWaveformActions().updateViewport(viewport);
			// Example: 12 leads before and 15 after applying the order rebuild the dialog; an
			// equal count leaves it as it is.
			if (layout.getLeadCount() != leadCount) {
				// Lead count changed, rebuild the dialog.
				view.populateDialog();
			}
		}
	}

	/**
	 * Change the lead order of waveform.
	 * 
	 * @param imageState the image state
	 * @param leadOrder the lead order
	 * @param leadLocked the locked leads
	 */
	private void applyLeadOrder(ImageState imageState, Integer[] leadOrder, Boolean[] leadLocked) {
		Waveform waveform = imageState.getWaveform();
		MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
		LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(currentKey);
		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(currentKey);
		GridLayout2 gridLayout = channelState.getSettings();
		if (!channelState.isHidden()) {
			gridLayout.setLeadIndices(leadOrder);
		} else {
			gridLayout.setLeadIndices(leadOrder);
		}
		// Lock flags are written after the grid order and before the render below, so the render
		// sees both.
		for (int i = 0; i < leadOrder.length; i++) {
			// Synchronize with leads too.
			layout.getSegment(leadOrder[i].intValue()).setLocked(leadLocked[i].booleanValue());
		}
		WaveformBuilder.renderEcg(imageState, waveform, true, false);
	}

	/**
	 * Reset leads.
	 */
	public void resetLeads() {
		// The compact view is refreshed first, so syncLeadOrder reads the trace model as it stands
		// afterwards.
		view.refreshCompactView();
		syncLeadOrder();
		// Update the dialog.
		view.refreshDialog();
	}

	/**
	 * Perform move lead up action.
	 */
	public void moveLeadUp() {
		int modelRow = view.getWaveformTable().getSelectedRow();
		// The first row cannot move up, so it is moved onto itself; syncLeadOrder still runs.
		moveSelectedLead(modelRow > 0 ? modelRow - 1 : modelRow);
	}

	/**
	 * Perform move lead down action.
	 */
	public void moveLeadDown() {
		// Get view table.
		VisusJTable viewTable = view.getWaveformTable();
		// Get view and model rows.
		SortedTableModel tableModel = (SortedTableModel) viewTable.getModel();
		int modelRowCount = tableModel.getRowCount();
		// Mark selected row as model row.
		int modelRow = viewTable.getSelectedRow();
		// Example: with 12 rows, row 5 moves to 6, while row 11, the last, stays at 11.
		moveSelectedLead(modelRow < modelRowCount - 1 ? modelRow + 1 : modelRow);
	}

	/**
	 * Move the selected lead.
	 * 
	 * @param newModelIndex the new model index of the lead
	 */
	private void moveSelectedLead(int newModelIndex) {
		// Get view table.
		VisusJTable viewTable = view.getWaveformTable();
		// Get view and model rows.
		int viewRow = viewTable.getSelectedRow();
		// The selection is given as a view row and is converted to a model row before the trace is
		// moved.
		int modelRow = ((SortedTableModel) viewTable.getModel()).getOriginalRowNumber(viewRow);
		// Move the model row.
		((SortedTableModel) viewTable.getModel()).getDelegateModel().moveRow(modelRow, modelRow, newModelIndex);
		// Set view row of the new model row.
		int newViewRow = ((SortedTableModel) viewTable.getModel()).getSortedRowNumber(newModelIndex);
		// Select the moved row.
		viewTable.changeSelection(newViewRow, 0, false, true);
		// Runs after the move, so the order stored in the focused and linked image states matches
		// the table.
		syncLeadOrder();
	}

	/**
	 * Redraw the ECG.
	 */
	public void redraw() {
		ImageViewportModel viewport = context.getViewer().getWorkspaceModel().getActiveElement();
		ImageState imageState = viewport.getImageState();
		WaveformBuilder.renderEcg(imageState, imageState.getWaveform(), true, false);
		view.getWaveformActions().updateViewport(viewport);
	}

	/**
	 * Determine whether all linked image states of the matching viewing
	 * sections have the lead count of the current item key.
	 * 
	 * @param horizontal true for horizontal uniform spacing
	 * @param imageState the current image state
	 * @param viewport the current viewport model
	 * @return true if uniform
	 */
	private boolean isUniformSpacing(boolean horizontal, ImageState imageState, ImageViewportModel viewport) {
		// Take current image state.
		Waveform waveform = imageState.getWaveform();
		MeasurementKey currentKey = waveform.getProcessingSettings().getDefaultSignalType();
		int itemLeadCount = waveform.getProcessingSettings().getDataBySignalType(currentKey).getLeadCount();
		// The horizontal flag chooses which viewing sections are collected, so the X and Y results
		// can differ.
		for (ViewingSectionModel annotations : selector.collectAnnotations(horizontal, viewport, viewer)) {
			// Adjacent image states are compared here, not those from getImageStates as used by
			// the setters.
			for (ImageState independent : dataSource.getAdjacentImageStates(annotations.getFirstUnblockedViewport())) {
				if (independent.getSeries().showEcg) {
					// Lead count of the linked image state.
					Waveform otherWaveform = independent.getWaveform();
					MeasurementKey otherKey = otherWaveform.getProcessingSettings().getDefaultSignalType();
					// The first mismatch ends the check; when no linked image state exists, the
					// spacing counts as uniform.
					if (itemLeadCount != otherWaveform.getProcessingSettings().getDataBySignalType(otherKey).getLeadCount()) {
						return false;
					}
				}
			}
		}
		return true;
	}

}
