/*
 * Registers the Swing actions of the matrix and layout controls in two resource registries and
 * wires them to the MatrixController or the event registry. The matrix registry gets one size
 * action per matrixSizes entry plus a toggle group. The layout registry gets a shortcut per known
 * layout, plus row, column, new-layout, edit-mode, undo, redo, percent and series actions. Each
 * layout-registry action is added only when its key is missing. A listener rebuilds the layout
 * buttons when the layout list is set and disables the controller on a viewer reset.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleGroupAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutShortcutAction;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.RowLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JTextField;

public class MatrixPanel {
	private MatrixController controller;
	private ResourceActionRegistry matrixActions;
	private ResourceActionRegistry layoutActions;
	/**
	 * Each row is a command name and a Dimension whose width is the column count and height the
	 * row count; MatrixSizeAction reads them in that order.
	 */
	private Object[][] matrixSizes = new Object[][] {
			new Object[] { "CMD_SETMATRIX_1X1", new Dimension(1, 1) },
			new Object[] { "CMD_SETMATRIX_1X2", new Dimension(1, 2) },
			new Object[] { "CMD_SETMATRIX_1X3", new Dimension(1, 3) },

			new Object[] { "CMD_SETMATRIX_2X1", new Dimension(2, 1) },
			new Object[] { "CMD_SETMATRIX_2X2", new Dimension(2, 2) },
			new Object[] { "CMD_SETMATRIX_2X3", new Dimension(2, 3) },

			new Object[] { "CMD_SETMATRIX_3X1", new Dimension(3, 1) },
			new Object[] { "CMD_SETMATRIX_3X2", new Dimension(3, 2) },
			new Object[] { "CMD_SETMATRIX_3X3", new Dimension(3, 3) },
			new Object[] { "CMD_SETMATRIX_3X4", new Dimension(3, 4) },

			new Object[] { "CMD_SETMATRIX_4X3", new Dimension(4, 3) },
			new Object[] { "CMD_SETMATRIX_4X4", new Dimension(4, 4) },
			new Object[] { "CMD_SETMATRIX_4X5", new Dimension(4, 5) },
			new Object[] { "CMD_SETMATRIX_5X4", new Dimension(5, 4) },
			new Object[] { "CMD_SETMATRIX_5X5", new Dimension(5, 5) }, };
	
	/**
	 * Registered in the constructor on both the general panel and the viewer bean groups, so it
	 * receives both event kinds handled below.
	 */
	private final NamedPropertyListener listener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {

			if (event instanceof GeneralPanelEvent) {
				GeneralPanelEvent layoutEvent = (GeneralPanelEvent) event;
				// Rebuilding first adds actions for any new layouts and names all of them, and the
				// update event goes out only after that. Actions for layouts that left the list are not
				// removed here.
				if (layoutEvent.getType() == GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET) {
					buildLayoutButtons();
					publishLayout(layoutEvent.getSeriesLayout());
				}
			} else if (event instanceof ViewerBeanEvent) {
				ViewerBeanEvent viewerEvent = (ViewerBeanEvent) event;
				if (ViewerBeanEvent.EventType.VB_RESET.equals(viewerEvent.getType())) {
					// On a viewer reset only the controller is disabled; the registered actions
					// are left in place.
					controller.setEnabled(false);
				}
			}
		}
		
		// Passes the layout from the LAYOUT_LIST_SET event on, unchanged, in an
		// UPDATE_SERIES_MULTIFUNCTION_BUTTON event.
		private void publishLayout(Layout layout) {
			GeneralPanelEvent updateEvent = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_SERIES_MULTIFUNCTION_BUTTON);
			updateEvent.setSeriesLayout(layout);
			EventRegistry.dispatch(updateEvent);
		}

		@Override
		public String getName() {
			return "GeneralPanel:MatrixPanelActions";
		}
	};

	public MatrixPanel(MatrixPanelState state) {
		// init must run first, because every later step uses the controller or the registries it
		// sets.
		init(state);
		addSizeButtons();
		buildLayoutButtons();
		addRowColumnActions();
		addLayoutCreateActions();
		addUndoRedoActions();
		addPercentFields();
		// Listening starts last, after all actions exist, so a layout list event rebuilds on top
		// of them.
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, listener);
		EventRegistry.register(RVEventGroup.ViewerBean, listener);
	}
	
	private void addUndoRedoActions() {
		if (!layoutActions.hasAction("CMD_UNDO_LAYOUT")) {
			layoutActions.addAction(new BaseAction("CMD_UNDO_LAYOUT") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.UNDO_LAYOUT));
				};
			});
		}
		if (!layoutActions.hasAction("CMD_REDO_LAYOUT")) {
			layoutActions.addAction(new BaseAction("CMD_REDO_LAYOUT") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.REDO_LAYOUT));
				};
			});
		}
	}

	private void addLayoutCreateActions() {
		if (!layoutActions.hasAction("CMD_CREATE_NEW_COLUMN_LAYOUT")) {
			layoutActions.addAction(new BaseAction("CMD_CREATE_NEW_COLUMN_LAYOUT") {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Creating a layout goes through the controller rather than an event, unlike
					// the row and column actions.
					controller.addLayout(new ColumnLayout(1, 1, true));
				}
			});
		}
		if (!layoutActions.hasAction("CMD_CREATE_NEW_ROW_LAYOUT")) {
			layoutActions.addAction(new BaseAction("CMD_CREATE_NEW_ROW_LAYOUT") {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					controller.addLayout(new RowLayout(1, 1, true));
				}
			});
		}
		if (!layoutActions.hasAction("CMD_EDIT_LAYOUT_MODE")) {
			layoutActions.addAction(new CheckAction("CMD_EDIT_LAYOUT_MODE") {

				@Override
				public void setSelected(boolean selected) {
					// Every call, whether from a click or from code, dispatches
					// EDIT_LAYOUT_MODE_CHANGED with the new state as its return value, after the
					// superclass has handled the change.
					super.setSelected(selected);

					GeneralPanelEvent modeEvent = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.EDIT_LAYOUT_MODE_CHANGED);
					modeEvent.setReturnValue(selected);
					EventRegistry.dispatch(modeEvent);
				}
			});
		}
	}

	private void addRowColumnActions() {
		// These four actions only dispatch layout events; the handlers of ADD_ROW and the other
		// types change the layout.
		if (!layoutActions.hasAction("CMD_ADD_ROW")) {
			layoutActions.addAction(new BaseAction("CMD_ADD_ROW") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.ADD_ROW));
				};
			});
		}
		if (!layoutActions.hasAction("CMD_ADD_COLUMN")) {
			layoutActions.addAction(new BaseAction("CMD_ADD_COLUMN") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.ADD_COLUMN));
				};
			});
		}
		if (!layoutActions.hasAction("CMD_REMOVE_ROW")) {
			layoutActions.addAction(new BaseAction("CMD_REMOVE_ROW") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.REMOVE_ROW));
				};
			});
		}
		if (!layoutActions.hasAction("CMD_REMOVE_COLUMN")) {
			layoutActions.addAction(new BaseAction("CMD_REMOVE_COLUMN") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.REMOVE_COLUMN));
				};
			});
		}
	}

	protected void init(MatrixPanelState state) {
		controller = new MatrixController(state);
		// The actions added below are stored in these registries under their command names, which
		// hasAction and getAction look up.
		this.matrixActions = ResourceManager.getRegistry(ResourcePath.VB_MATRIX);
		this.layoutActions = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
	}
	
	/**
	 * Runs at construction and again on each layout list event. Every add is guarded by hasAction,
	 * so a second run renames the existing layout actions and adds only new ones.
	 */
	protected void buildLayoutButtons() {
		for (Layout layout : ViewingSectionLayoutManager.getInstance().getLayouts()) {
			addLayoutButton(layout, true);
		}
		addMatrixFunctionButton();
		addSeriesDeleteAction();
		addAutofitAction();
		addSaveSeriesAction();
	}

	private void addPercentFields() {
		if (!layoutActions.hasAction("CMD_PERCENT_TEXTFIELD_X")) {
			layoutActions.addAction(new BaseAction("CMD_PERCENT_TEXTFIELD_X") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					if (event.getSource() instanceof JTextField) {
						// The field's raw text goes to the controller unparsed; events from
						// sources other than a JTextField are ignored.
						controller.setPercentX(getEventText(event));
					}
				};
			});
		}
		if (!layoutActions.hasAction("CMD_PERCENT_TEXTFIELD_Y")) {
			layoutActions.addAction(new BaseAction("CMD_PERCENT_TEXTFIELD_Y") {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent event) {
					if (event.getSource() instanceof JTextField) {
						controller.setPercentY(getEventText(event));
					}
				};
			});
		}
	}

	private String getEventText(ActionEvent event) {
		// Callers check that the source is a JTextField first, since the cast would fail
		// otherwise.
		return ((JTextField) event.getSource()).getText();
	}

	private void addMatrixFunctionButton() {
		if (!layoutActions.hasAction("CMD_MULTIFUNCTION_LAYOUT_MATRIX")) {
			// ToggleGroupAction takes only its command name here; it is added once and kept across
			// rebuilds.
			layoutActions.addAction(new ToggleGroupAction("CMD_MULTIFUNCTION_LAYOUT_MATRIX"));
		}
	}

	private void addSeriesDeleteAction() {
		if (!layoutActions.hasAction("CMD_LAYOUT_SERIES_DELETE")) {
			layoutActions.addAction(new DeleteSeriesAction(this));
		}
	}

	private void addAutofitAction() {
		if (!layoutActions.hasAction("CMD_LAYOUT_SERIES_AUTOFIT")) {
			LicensedResourceAction autofitAction = new AutofitSeriesAction();
			layoutActions.addAction(autofitAction);
			// Autofit is selected only when the action is first created; later rebuilds skip this
			// branch and keep whatever selection it has then.
			autofitAction.setSelected(true);
		}
	}

	private void addSaveSeriesAction() {
		if (!layoutActions.hasAction("CMD_LAYOUT_SERIES_SAVE")) {
			layoutActions.addAction(new SaveSeriesAction(this));
		}
	}

	/**
	 * The action is keyed by the command name derived from the layout, while the display and
	 * layout names come from layout.getName(). A layout whose command name already exists keeps
	 * its action, which is named again: the layout list event follows a new configuration of the
	 * layout actions from the bundle (LayoutEventRedirector), which holds no texts for these keys.
	 */
	public void addLayoutButton(Layout layout, boolean dispatchEvent) {
		String commandName = MatrixCommandNames.toCommandName(layout);
		if (!layoutActions.hasAction(commandName)) {
			// dispatchEvent only matters here: when a layout already has an action, the flag
			// passed in is not used.
			layoutActions.addAction(new LayoutShortcutAction(commandName, layout, dispatchEvent));
		}
		BaseAction action = layoutActions.getAction(commandName);
		action.setName(layout.getName());
		action.setShortDescription(layout.getName());
	}
	
	public void removeLayoutButton(String layoutName) {
		// Does nothing when the registry is null or holds no action under that key.
		if (layoutActions != null && layoutActions.hasAction(layoutName)) {
			layoutActions.removeAction(layoutName);
		}
	}
	
	/**
	 * Non-static, so it reaches the enclosing panel's controller; the array must hold a String and
	 * then a Dimension, or the casts fail.
	 */
	class MatrixSizeAction extends BaseAction {
		
		Dimension size;
		
		MatrixSizeAction(Object[] sizeArray) {
			super((String)sizeArray[0]);
			this.size = (Dimension)sizeArray[1];
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Height gives rows and width gives columns: CMD_SETMATRIX_3X4 with Dimension(3, 4)
			// sets 4 rows and 3 columns.
			int rows = this.size.height;
			int cols = this.size.width;
			// autofit only when not triggered from the multifunction button
			boolean autofit = !(event.getSource() instanceof MultiFunctionButton);
			controller.setMatrix(rows, cols, autofit);
		}
	}

	private void addSizeButtons() {
		for (int i = 0; i < matrixSizes.length; i++) {
			this.matrixActions.addAction(new MatrixSizeAction(matrixSizes[i]));
		}
		matrixActions.addAction(new ToggleGroupAction("CMD_MULTIFUNCTION_IMAGE_MATRIX"));
	}

	public MatrixController getController() {
		return controller;
	}
}
