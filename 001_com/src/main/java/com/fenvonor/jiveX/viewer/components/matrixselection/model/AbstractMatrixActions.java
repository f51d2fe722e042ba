package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixSelectionPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;

/**
 * Defines the various matrix size actions that are used by a matrix selection
 * panel, and whose enabled state depends on the panel's matrix selection model.
 * <p>
 * If the configuration of the matrix selection model changes, this object must
 * be informed by a call to <code>{@link #updateActionStates()}</code>.
 * </p>
 */
public abstract class AbstractMatrixActions {

	/**
	 * Logging instance.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.vb.matrix.actionmodel");

	// ---
	// instance attributes
	// ---

	protected Object[][] commandTable;

	/**
	 * Reference to the resource utility instance.
	 */
	private ResourceInterface resources = null;

	/**
	 * Reference to the matrix panel.
	 */

	protected AbstractMatrixSelectionPanel view = null;

	/**
	 * Actions are looked up here by the command names in column 0 of commandTable.
	 */
	protected ResourceActionRegistry actionRegistry;

	// ---
	// constructors
	// ---

	/**
	 * Constructs an <code>AbstractMatrixActions</code> object, that defines the
	 * actions used by a matrix selection panel.
	 * 
	 * @param matrixSelectionView The matrix selection panel to which the actions
	 *                            are related.
	 * @param actionRegistry      The action manager the actions are registered
	 *                            with.
	 */
	public AbstractMatrixActions(AbstractMatrixSelectionPanel matrixSelectionView, ResourceActionRegistry actionRegistry) {

		// Subclass overrides run from this constructor before any subclass field initializers, so
		// defineCommands and registerActions may only use the fields of this class.
		this.view = matrixSelectionView;
		this.actionRegistry = actionRegistry;
		try {

			// commandTable must exist before registerActions, which builds one action per table
			// row.
			defineCommands();

			resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
			registerActions();

		} catch (Exception e) {
			// Any failure is only logged, so the object is still built and commandTable may be
			// null or its actions unregistered.
			logger.fatal("failed to initialize " + getClass().getName() + ":" + e, e);
		}

	}

	/**
	 * Only the resource reference is dropped; registered actions stay in actionRegistry.
	 */
	public void dispose() {
		if (resources != null)
			resources = null;
	}

	// ---
	// setup methods
	// ---

	/**
	 * Registers the matrix actions with the
	 * {@link com.fenvonor.jiveX.tools.resources.ResourceActionRegistry}.
	 */
	protected abstract void registerActions();

	// ---
	// query / modification methods
	// ---

	/**
	 * Sets the "enabled" state of the matrix actions with an odd number of columns
	 * to the specified state. Matrix actions are all actions defined by this
	 * class. Other actions in the <code>ResourceActionRegistry</code> are not affected.
	 * 
	 * @param enabled The state to set.
	 * @throws Exception If an action in the <code>ResourceActionRegistry</code> is not
	 *                   found.
	 */
	public void setActionsEnabled(boolean enabled) throws Exception {
		for (int i = 0; i < commandTable.length; i++) {
			// Width is the column count, so only rows with 1, 3 or 5 columns are touched; the
			// others keep their state.
			if (((Dimension) commandTable[i][1]).width % 2 != 0) {
				String key = (String) commandTable[i][0];
				BaseAction action = actionRegistry.getAction(key);
				action.setEnabled(enabled);
			}
		}
	}

	/**
	 * Sets the "enabled" states of all actions according to the matrix model's
	 * "allowed" state. Matrix actions are all actions defined by this class. Other
	 * actions in the <code>ResourceActionRegistry</code> are not affected.
	 * <p>
	 * If the configuration of the matrix model changes, this method must be called
	 * to update the action states.
	 * </p>
	 * 
	 * @throws Exception If an action in the <code>ResourceActionRegistry</code> is not
	 *                   found.
	 */
	public void updateActionStates() throws Exception {

		MatrixSelectionModel matrixModel = view.getModel();

		for (int i = 0; i < commandTable.length; i++) {
			String commandName = (String) commandTable[i][0];
			Dimension d = (Dimension) commandTable[i][1];
			BaseAction action = actionRegistry.getAction(commandName);

			// Height is passed as rows and width as columns. With no model every matrix action is
			// disabled.
			if (matrixModel != null && matrixModel.isAllowed(d.height, d.width)) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		}
	}

	// ---
	// abstract methods
	// ---

	/**
	 * Defines the various matrix actions and their scope (size in terms of matrix
	 * dimensions) in this method.
	 * <p>
	 * The <code>commandTable</code> array that describes the user commands is set
	 * in this method.
	 * </p>
	 */
	protected abstract void defineCommands();

}
