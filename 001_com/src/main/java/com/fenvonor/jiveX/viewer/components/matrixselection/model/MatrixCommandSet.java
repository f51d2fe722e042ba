package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixSelectionPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Implements the fixed set of 15 menu actions of the size matrix menu. Changes
 * to this set are made in
 * {@link #defineCommands()}.
 */
public class MatrixCommandSet extends AbstractMatrixActions {

	// ---
	// constructors
	// ---

	/**
	 * Constructs a <code>MatrixCommandSet</code> object, that
	 * defines the
	 * actions that set the matrix size of a matrix selection panel.
	 * 
	 * @param matrixSelectionView The matrix selection panel to which the actions
	 *                            are related.
	 * @param actionRegistry      The action manager the actions are registered
	 *                            with.
	 */
	public MatrixCommandSet(AbstractMatrixSelectionPanel matrixSelectionView, ResourceActionRegistry actionRegistry) {
		super(matrixSelectionView, actionRegistry);
	}

	// ---
	// setup methods
	// ---

	@Override
	protected void defineCommands() {
		// Each row is {action key, Dimension(width = columns, height = rows)}. The class
		// documentation counts these 15 rows.
		commandTable = new Object[][] { { "CMD_SETMATRIX_1X1", new Dimension(1, 1) },
				{ "CMD_SETMATRIX_1X2", new Dimension(1, 2) }, { "CMD_SETMATRIX_1X3", new Dimension(1, 3) },
				{ "CMD_SETMATRIX_2X1", new Dimension(2, 1) }, { "CMD_SETMATRIX_2X2", new Dimension(2, 2) },
				{ "CMD_SETMATRIX_2X3", new Dimension(2, 3) }, { "CMD_SETMATRIX_3X1", new Dimension(3, 1) },
				{ "CMD_SETMATRIX_3X2", new Dimension(3, 2) }, { "CMD_SETMATRIX_3X3", new Dimension(3, 3) },
				{ "CMD_SETMATRIX_3X4", new Dimension(3, 4) }, { "CMD_SETMATRIX_4X3", new Dimension(4, 3) },
				{ "CMD_SETMATRIX_4X4", new Dimension(4, 4) }, { "CMD_SETMATRIX_4X5", new Dimension(4, 5) },
				{ "CMD_SETMATRIX_5X4", new Dimension(5, 4) }, { "CMD_SETMATRIX_5X5", new Dimension(5, 5) }, };
	}

	@Override
	protected void registerActions() {
		// Called from the superclass constructor right after defineCommands, so commandTable is
		// already filled.
		for (int i = 0; i < commandTable.length; i++) {
			actionRegistry.addAction(new MatrixSizeAction(commandTable[i]));
		}
	}

	// ---
	// MatrixSizeAction internal class
	// ---

	class MatrixSizeAction extends BaseAction {

		Dimension size;

		// ---
		// constructors
		// ---

		/**
		 * Constructs an <code>MatrixSizeAction</code> object with the specified command
		 * info.
		 * 
		 * @param commandInfo The command info.
		 */
		MatrixSizeAction(Object[] commandInfo) {
			super((String) commandInfo[0]);
			size = (Dimension) commandInfo[1];
		}

		// ---
		// instance methods
		// ---

		@Override
		public void setAcceleratorKey(KeyStroke keyStroke) {
			// Stored as the standard Swing accelerator property of the action.
			putValue(Action.ACCELERATOR_KEY, keyStroke);
		}

		// ---
		// ActionListener interface
		// ---

		@Override
		public void actionPerformed(ActionEvent e) {
			// Height maps to rows and width to columns: new Dimension(3, 4) requests 4 rows by 3
			// columns.
			int rows = this.size.height;
			int cols = this.size.width;
			// With no view or model the action does nothing. The result of setDim is
			// ignored, so a rejected size leaves the model unchanged.
			if (view != null) {
				MatrixSelectionModel matrixModel = view.getModel();
				if (matrixModel != null) {
					matrixModel.setDim(rows, cols);
				}
			}
		}
	}

}
