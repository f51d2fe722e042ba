/*
 * Lets the user pick a grid size, as columns by rows, for a matrix selection model, through a
 * preset multi-function button and two text fields. Model changes arrive through modelListener,
 * which refreshes the fields and the preset on the event thread and then fires ChangeEvents to
 * registered listeners. Field edits are checked on Enter or on focus loss and written back with
 * setDim. The constructor runs createController, setDualMonitor and setModel2 before
 * initComponents, so that first setModel2 call finds the fields and button still null.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.AbstractMatrixActions;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.BoundedMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.Numbers;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This USES the  {@link BoundedMatrixSelectionModel} the row and column field,
 * all actions and all the related stuff. It is used to give a comboBox like for
 * selection of a image or video matrix.
 *
 */
public abstract class AbstractMatrixSelectionPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static Logger LOG =
			LoggerFactory.getInstance("jx.vb.matrix.view");

	// VB data
	private static final String MATRIX_COMMAND = "CMD_HP_MULTIFUNCTION_IMAGE_MATRIX";
	private JLabel columnLabel;
	private JLabel rowLabel;
	private JTextField columnField;
	private JTextField rowField;
	private transient MatrixSelectionModel model;
	/**
	 * Last dimension read from the model; applyFieldValues falls back to it when input is invalid
	 * or not allowed.
	 */
	private int cachedCols;
	private int cachedRows;
	private boolean dualMonitor;
	/**
	 * The null initializer runs before the constructor body, so the value a subclass assigns in
	 * createController during construction is kept.
	 */
	protected AbstractMatrixActions controller = null;

	/**
	 * Selecting all on focus gain lets typing replace the old number; losing focus commits the
	 * fields just like Enter does.
	 */
	private FocusListener focusListener = new FocusListener() {
		@Override
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				((JTextField) e.getSource()).selectAll();
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (e.getSource() instanceof JTextField) {
				JTextField field = (JTextField) e.getSource();
				if (field == columnField || field == rowField) {
					applyFieldValues();
				}
			}
		}
	};

	private transient MatrixSelectionListener modelListener = new MatrixSelectionListener() {

		@Override
		public void matrixChanged(final MatrixChangeEvent event) {
			// The cache is refreshed at once on the calling thread, while the field and button
			// updates are deferred to the event thread.
			cacheModelSize();
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setTextKeepSelection(columnField, String.valueOf(event.getCols()));
					setTextKeepSelection(rowField, String.valueOf(event.getRows()));
					// For 3 columns and 2 rows this builds "CMD_SETMATRIX_3X2", the same format as
					// the preset list.
					final String newCommand = "CMD_SETMATRIX_" + event.getCols() + "X"
							+ event.getRows();
					// The button is null until initComponents has run. A size with no preset, such
					// as 6 by 6, leaves the button's current selection untouched.
					if (matrixButton != null && matrixButton.containsCommand(newCommand)) {
						matrixButton.selectCommand(newCommand);
					}
					fireStateChanged(new ChangeEvent(AbstractMatrixSelectionPanel.this));
				}
			});
		}
	};

	protected ResourceActionRegistry resources;
	private MultiFunctionButton matrixButton;

	AbstractMatrixSelectionPanel(MatrixSelectionModel model, ResourceActionRegistry resources) {
		this.resources = resources;
		createController(resources);
		setDualMonitor(true);
		setModel2(model);
		initComponents();
	}

	public void setModel2(MatrixSelectionModel newModel) {

		// Passing the current instance again does nothing, so no listener is added twice and no
		// event is fired.
		if (newModel == this.model) {
			return;
		}

		// At this point this.model is still the old model, so the listener comes off the model
		// being replaced.
		Optional.ofNullable(this.model).ifPresent(m -> this.model.removeListener(modelListener));
		this.model = newModel;
		Optional.ofNullable(this.model).ifPresent(m -> this.model.addListener(modelListener));

		MatrixDim dim = null;
		if (this.model != null) {
			dim = this.model.getDim();
		}

		// A null model or a null dimension disables and blanks both fields.
		if (columnField != null) {
			columnField.setEnabled(dim != null);
			columnField.setText(dim == null ? "" : String.valueOf(dim.getCols()));
		}

		if (rowField != null) {
			rowField.setEnabled(dim != null);
			rowField.setText(dim == null ? "" : String.valueOf(dim.getRows()));
		}

		// Any exception from the controller or the button is logged, so the model swap above stays
		// in effect.
		try {
			if (controller != null) {
				controller.updateActionStates();
			}
			if (dim != null) {
				final String newCommand =
						"CMD_SETMATRIX_" + dim.getCols() + "X" + dim.getRows();
				if (matrixButton != null
						&& matrixButton.containsCommand(newCommand)) {
					matrixButton.selectCommand(newCommand);
				}
			}
			// Unlike the other fires in this class, this event uses the model as its source, not
			// the panel.
			Optional.ofNullable(this.model).ifPresent(m -> fireStateChanged(new ChangeEvent(this.model)));

		} catch (Exception ex) {
			LOG.error("setModel().validateMatrixButtons failed:" + ex, ex);
		}
	}

	/**
	 * @see javax.swing.event.EventListenerList for an example about
	 *      listeners
	 */
	public void addChangeListener(ChangeListener l) {
		// listenerList is inherited from JComponent, so these listeners share storage with the
		// panel's other Swing listeners.
		this.listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		this.listenerList.remove(ChangeListener.class, l);
	}

	protected void fireStateChanged(ChangeEvent ce) {
		// Listeners are called synchronously on the caller's thread, in the order getListeners
		// returns them.
		Object[] listeners = this.listenerList.getListeners(ChangeListener.class);

		if (listeners != null && listeners.length > 0) {
			for (Object o : listeners) {
				ChangeListener listener = (ChangeListener) o;
				listener.stateChanged(ce);
			}
		}
	}

	public MatrixSelectionModel getModel() {
		return this.model;
	}

	public void dispose() {
		// Detaches modelListener and blanks the fields; controller must already be non-null here.
		setModel2((MatrixSelectionModel) null);
		this.controller.dispose();
	}

	// ------------------------------------------------------------------------------
	// ----------------------------------- GUI
	// ------------------------------------------------------
	// ------------------------------------------------------------------------------

	protected void initComponents() {
		// The button spans all rows on the left; the column view ends the first row and the row
		// view sits below it.
		this.setLayout(
				new CezanneMigLayout("center, insets 0, hidemode 1," + "gapx 8, gapy 3, wrap 3"));

		List<String> commands = getMatrixCommands();

		// The action must be registered under MATRIX_COMMAND before the button is created for that
		// command.
		resources.registerAction(new BaseAction(MATRIX_COMMAND));
		this.matrixButton = (MultiFunctionButton) this.resources
				.createListMenuButton(MATRIX_COMMAND, commands);
		this.add(matrixButton, "center, spany, growy");

		ResourcePath labelBundle = ResourcePath.VB_MATRIX;
		// Label texts come from their own bundle, separate from the action registry passed to the
		// constructor.
		ResourceActionRegistry labels = ResourceManager.getRegistry(labelBundle);

		this.columnLabel = labels.createLabel("MATRIX_X");
		String x = "";
		if (this.model != null && this.model.getDim() != null) {
			x = String.valueOf(model.getDim().getCols());
		}
		// The field is two columns wide; its starting text is the model's column count, or empty
		// without a dimension.
		this.columnField = new JTextField(x, 2);
		this.columnField.setEnabled(this.model != null && this.model.getDim() != null);

		LabeledComponent columnView = this.resources.createViewWithLabel(columnLabel, columnField);
		this.columnField.addActionListener(this);
		this.columnField.addFocusListener(focusListener);

		this.rowLabel = labels.createLabel("MATRIX_Y");
		String y = "";
		if (this.model != null && this.model.getDim() != null) {
			y = String.valueOf(model.getDim().getRows());
		}
		this.rowField = new JTextField(y, 2);
		this.rowField.setEnabled(this.model != null && this.model.getDim() != null);

		LabeledComponent rowView = this.resources.createViewWithLabel(rowLabel, rowField);
		this.rowField.addActionListener(this);
		this.rowField.addFocusListener(focusListener);

		// Names are assigned so the two fields can be found by name.
		ComponentNames.nameTextComponent(columnField, "MatrixColumns");
		ComponentNames.nameTextComponent(rowField, "MatrixRows");

		this.add(columnView, "wrap");
		this.add(rowView);
	}

	/**
	 * Fixed presets in CMD_SETMATRIX_<cols>X<rows> form, passed in this list order to
	 * createListMenuButton; sizes without an entry here can only be typed in.
	 */
	private List<String> getMatrixCommands() {
		List<String> cmds = new ArrayList<String>();
		cmds.add("CMD_SETMATRIX_1X1");
		cmds.add("CMD_SETMATRIX_2X1");
		cmds.add("CMD_SETMATRIX_1X2");
		cmds.add("CMD_SETMATRIX_2X2");
		cmds.add("CMD_SETMATRIX_2X3");
		cmds.add("CMD_SETMATRIX_3X2");
		cmds.add("CMD_SETMATRIX_3X3");
		cmds.add("CMD_SETMATRIX_3X1");
		cmds.add("CMD_SETMATRIX_1X3");
		cmds.add("CMD_SETMATRIX_4X4");
		cmds.add("CMD_SETMATRIX_4X3");
		cmds.add("CMD_SETMATRIX_3X4");
		cmds.add("CMD_SETMATRIX_5X5");
		cmds.add("CMD_SETMATRIX_5X4");
		cmds.add("CMD_SETMATRIX_4X5");
		return cmds;
	}


	protected abstract void createController(ResourceActionRegistry actionManager);

	@Override
	public void setEnabled(boolean enabled) {
		// Only the five child components are toggled. Enabling refills the fields from the model,
		// so it needs a non-null model with a dimension.
		this.matrixButton.setEnabled(enabled);
		this.columnField.setEnabled(enabled);
		this.rowField.setEnabled(enabled);
		this.columnLabel.setEnabled(enabled);
		this.rowLabel.setEnabled(enabled);

		if (enabled == false) {
			this.columnField.setText("");
			this.rowField.setText("");
		} else {
			this.rowField.setText(this.model.getDim().getRows() + "");
			this.columnField.setText(this.model.getDim().getCols() + "");
		}

		fireStateChanged(new ChangeEvent(this));
	}

	/**
	 * The cast requires the model to be a BoundedMatrixSelectionModel; the fields are blanked, and
	 * forceNextChange is called before the button is reset.
	 */
	public void reset() {
		this.columnField.setText("");
		this.rowField.setText("");
		((BoundedMatrixSelectionModel) this.model).forceNextChange();
		this.matrixButton.reset();
		fireStateChanged(new ChangeEvent(this));
	}

	public boolean hasSelection() {
		// Reflects only the preset button; a typed size with no preset counts as no selection.
		return this.matrixButton.getSelectedCommand() != null;
	}

	// ------------------------------------------------------------------------------
	// ---------------------------------- INTERNAL --------------------
	// ------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Fires on Enter in either field and commits both fields together.
		if (arg0.getSource() instanceof JTextField) {
			JTextField field = (JTextField) arg0.getSource();
			if (field == columnField || field == rowField) {
				applyFieldValues();
			}
		}
	}

	/**
	 * Example: max columns 4 and cached 2 by 2; typing "7" as columns is over the limit, so x
	 * stays 2 and the field shows "2" again. Non-numeric text keeps the cached value as well. A
	 * change event is fired even when nothing changed.
	 */
	private synchronized void applyFieldValues() {
		// dispose detaches the model while a field can still hold the focus; the focus lost of the
		// closing dialog then finds no model to apply the values to.
		if (this.model == null) {
			return;
		}
		// Reads the latest model size first, so fallbacks and reverts use current values.
		cacheModelSize();
		int x = cachedCols;
		int y = cachedRows;

		if (Numbers.isInteger(columnField.getText())) {
			x = Integer.parseInt(this.columnField.getText());
			if (x < 1) {
				x = this.cachedCols;
			}
			if (x > this.model.getMaxCols()) {
				x = this.cachedCols;
			}
		}
		this.columnField.setText("" + x);

		if (Numbers.isInteger(this.rowField.getText())) {
			y = Integer.parseInt(this.rowField.getText());
			if (y < 1) {
				y = this.cachedRows;
			}
			if (y > this.model.getMaxRows()) {
				y = this.cachedRows;
			}
		}
		this.rowField.setText("" + y);

		// Both isAllowed and setDim take rows first, then columns.
		if (this.model.isAllowed(y, x)) {
			this.model.setDim(y, x);
		} else {
			// revert
			int oldY = this.cachedRows;
			int oldX = this.cachedCols;
			this.columnField.setText("" + oldX);
			this.rowField.setText("" + oldY);
		}
		fireStateChanged(new ChangeEvent(this));
	}

	private void cacheModelSize() {
		// Requires a model with a non-null dimension; applyFieldValues checks only the model for
		// null.
		this.cachedCols = model.getDim().getCols();
		this.cachedRows = model.getDim().getRows();
	}

	public boolean isDualMonitor() {
		return this.dualMonitor;
	}

	/**
	 * overwrites the setting for the dual monitor state for all controlled
	 * actions from this view
	 * 
	 * @param dualMonitor
	 */
	public void setDualMonitor(boolean dualMonitor) {
		this.dualMonitor = dualMonitor;
		// Any exception from the controller is logged, and the flag above keeps the new value
		// anyway.
		try {
			this.controller.setActionsEnabled(dualMonitor);
		} catch (Exception e) {
			LOG.error("setDualMonitorMatrixButtonState() failed:" + e, e);
		}
	}

	// -------------------------------------------------------------
	// ----------------------- STATIC ------------------------------
	// -------------------------------------------------------------

	// keep existing highlight state for textfield after updating text
	protected static void setTextKeepSelection(JTextField field, String text) {
		// Any highlighted text before the update, even partial, turns into a full selection of the
		// new text.
		boolean hasHighlighting = (field.getSelectedText() != null);
		field.setText(text);
		if (hasHighlighting) {
			field.selectAll();
		}
	}
}
