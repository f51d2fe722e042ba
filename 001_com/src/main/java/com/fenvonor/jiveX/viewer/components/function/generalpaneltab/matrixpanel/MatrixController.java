package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.PercentLayoutEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.loading.study.event.StudyListStatusEvent;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;

/**
 * The commands of the matrix panel on the matrix state of the focused viewing section: the image
 * matrix size (from the size buttons and the typed fields), a new column or row layout to edit, the
 * percentages of the edited layout's cells, and the layout edit mode.
 */
public class MatrixController {

	private final MatrixPanelState state;

	/** sizes typed into the matrix fields set the matrix without changing the size button */
	private final NamedPropertyListener listener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof GeneralPanelEvent) {
				GeneralPanelEvent matrixEvent = (GeneralPanelEvent) event;
				if (matrixEvent.getType() == GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_TEXT_CHANGED) {
					setMatrix(matrixEvent.getRows(), matrixEvent.getCols(), false);
				}
			}
		}

		@Override
		public String getName() {
			return "GeneralPanel:MatrixController";
		}
	};

	public MatrixController(MatrixPanelState state) {
		this.state = state;
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, listener);
	}

	/**
	 * Gives the focused section's matrix the size, when it differs; the image matrix button (or, for
	 * typed sizes, only the fields) shows it.
	 */
	public void setMatrix(int rows, int cols, boolean changeButton) {
		if (state.getMatrixModel() != null && (state.getRows() != rows || state.getCols() != cols)) {
			state.setRows(rows);
			state.setCols(cols);
			state.getMatrixModel().setDim(rows, cols);
		}
		GeneralPanelEvent event = new GeneralPanelEvent(changeButton
				? GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON
				: GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_CHANGED);
		event.setRows(rows);
		event.setCols(cols);
		EventRegistry.dispatch(event);
	}

	/**
	 * Shows a new layout to edit: the viewing sections are reset, the layout is set and the layout
	 * edit mode switched on.
	 */
	public void addLayout(MatrixLayout layout) {
		EventRegistry.dispatch(new StudyListStatusEvent(ViewerBeanEvent.EventType.VB_RESET_VS));
		EventRegistry.dispatch(new LayoutEvent(layout));
		setEnabled(true);
	}

	/** the percentage of the edited layout's first cell (its width), e.g. "25 %" */
	public void setPercentX(String percent) {
		EventRegistry.dispatch(new PercentLayoutEvent(4, parsePercent(percent)));
	}

	/** the percentage of the edited layout's second cell (its height) */
	public void setPercentY(String percent) {
		EventRegistry.dispatch(new PercentLayoutEvent(2, parsePercent(percent)));
	}

	/**
	 * Switches the layout edit mode (CMD_EDIT_LAYOUT_MODE) on or off; a viewer reset and saving the
	 * edited layout switch it off.
	 */
	public void setEnabled(boolean enabled) {
		BaseAction editMode = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT).getAction("CMD_EDIT_LAYOUT_MODE");
		if (editMode != null) {
			editMode.setSelectedState(enabled);
		}
	}

	/** " 25 %" gives 25 */
	private float parsePercent(String percent) {
		return Float.parseFloat(percent.replaceAll("\\s+", "").replace("%", ""));
	}
}
