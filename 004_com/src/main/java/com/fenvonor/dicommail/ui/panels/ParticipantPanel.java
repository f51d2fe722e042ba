package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.ParticipantDialog;
import com.fenvonor.dicommail.ui.model.ParticipantTreeModel;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.dicommail.ui.utils.ParticipantKind;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusSplitPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Left side shows the participant tree, right side the details of the selected node. All actions
 * are looked up in the shared registry by ID, so they must be registered before any enable/disable
 * call.
 */
public class ParticipantPanel extends BasePanel
{
	private static final long serialVersionUID = 1L;

	protected final DicomMailService controller;
	protected final Logger logger;

	/**
	 * Stored as given by setParticipants, not copied. It stays null until then, and is passed on
	 * to the details panel and the dialog.
	 */
	protected Map<String, DicomMailParticipantDetails> participantDetailsMap;
	/**
	 * Holds a copy made by cut. Cut removes nothing; the participant only moves when paste saves
	 * it with a new parent ID.
	 */
	protected DicomMailParticipantDetails clipboard;

	protected ParticipantPanel3 detailsPanel;

	// The tree's model.
	protected ParticipantTreeModel treeModel;

	// The tree containing all the participants.
	protected JTree tree;

	protected TreePopupMenu popupMenu;

	protected ParticipantDialog participantDialog;

	/**
	 * Null until the dialog has been shown once. After that, the dialog reopens wherever the user
	 * last left it.
	 */
	protected Point dialogLocation;

	public ParticipantPanel(DicomMailService controller, ResourceActionRegistry resources, Logger logger)
	{
		super(resources);

		this.controller = controller;
		this.logger = logger;

		// Initialize the layout.
		initLayout();
	}

	/**
	 * Initializes the panel layout.
	 */
	private void initLayout()
	{
		setLayout(new BorderLayout());

		// Create the split pane.
		final Component splitter = createSplitPane();
		// Building the split pane creates the tree and registers the toolbar actions, so this has
		// to come before the popup menu.
		add(splitter, BorderLayout.CENTER);

		// Create the context menu.
		popupMenu = new TreePopupMenu(tree);

		// Initialize the button states.
		popupMenu.updateState((TreePath) null);
	}

	/**
	 * Creates the panel's split pane.
	 *
	 * @return The split pane.
	 */
	private VisusSplitPane createSplitPane()
	{
		final VisusSplitPane pane = new VisusSplitPane(1);

		pane.setResizeEnabled(true);
		pane.setLeftComponent(createParticipantsPanel());
		pane.setRightComponent(getDetailsPanel());

		return pane;
	}

	/**
	 * Creates the participants panel.
	 *
	 * @return The participants panel.
	 */
	private JPanel createParticipantsPanel()
	{
		JScrollPane scroll = null;
		JPanel panel = null;

		// Create the participants tree.
		scroll = new JScrollPane(getTree());

		scroll.setMinimumSize(new Dimension(100, 120));
		scroll.setPreferredSize(new Dimension(120, 120));

		// Create the bordered panel.
		panel = resources.createBorderPanel("PARTICIPANT.BORDER.PARTICIPANTS");
		panel.setLayout(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(createToolBar(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Creates the panel's tool bar.
	 */
	private DirtyAwarePanel createToolBar()
	{
		DirtyAwarePanel panel = null;

		// Create the panel.
		panel = new DirtyAwarePanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		// Create all tool buttons.
		addToolButton(panel, getSearchAction());
		addToolButton(panel, getNewAction());
		addToolButton(panel, getEditAction());
		addToolButton(panel, getDeleteAction());

		return panel;
	}

	/**
	 * Returns the details panel.
	 * 
	 * @return The details panel.
	 */
	private ParticipantPanel3 getDetailsPanel()
	{
		if (detailsPanel == null)
		{
			detailsPanel = new ParticipantPanel3(controller, resources, logger);
		}
		return detailsPanel;
	}

	/**
	 * Returns the tree containing all participants.
	 *
	 * @return The tree.
	 */
	private JTree getTree()
	{
		// Initialize the tree.
		if (tree == null)
		{
			// Create the model.
			treeModel = new ParticipantTreeModel(resources);

			// Create the tree.
			tree = new JTree();
			tree.setModel(treeModel);
			tree.setRootVisible(true);
			// Selecting a path programmatically, as search and save do, expands its ancestors so
			// the node becomes visible.
			tree.setExpandsSelectedPaths(true);
			tree.addTreeSelectionListener(new ParticipantSelectionListener(this));
			tree.setCellRenderer(new ParticipantTreeCellRenderer(resources.getResourceManager()));
			// The handlers act on a single stored path, so multiple selection would be ignored
			// beyond the lead path.
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			// Set its name.
			ComponentNamer.setTreeName(tree, "Participiants");
		}
		return tree;
	}

	/**
	 * Returns the search action.
	 * 
	 * @return the search action.
	 */
	private ActionBase getSearchAction()
	{
		// Each action is created once per registry ID. A later panel sharing the registry gets the
		// existing action, which stays bound to the panel that created it.
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.SEARCH"))
		{
			result = new SearchAction(this, "PARTICIPANT.BUTTON.SEARCH");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.SEARCH");
		}

		return result;
	}

	/**
	 * Returns the new action.
	 * 
	 * @return the new action.
	 */
	private ActionBase getNewAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.NEW"))
		{
			result = new NewAction(this, "PARTICIPANT.BUTTON.NEW");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.NEW");
		}

		return result;
	}

	/**
	 * Returns the edit action.
	 * 
	 * @return the edit action.
	 */
	private ActionBase getEditAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.EDIT"))
		{
			result = new EditAction(this, "PARTICIPANT.BUTTON.EDIT");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.EDIT");
		}

		return result;
	}

	/**
	 * Returns the delete action.
	 * 
	 * @return the delete action.
	 */
	private ActionBase getDeleteAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.DELETE"))
		{
			result = new DeleteAction(this, "PARTICIPANT.BUTTON.DELETE");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.DELETE");
		}

		return result;
	}

	/**
	 * Returns the expand action.
	 * 
	 * @return the expand action.
	 */
	private ActionBase getExpandAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.EXPAND"))
		{
			result = new ExpandAction(this, "PARTICIPANT.BUTTON.EXPAND");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.EXPAND");
		}

		return result;
	}

	/**
	 * Returns the collapse action.
	 * 
	 * @return the collapse action.
	 */
	private ActionBase getCollapseAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.COLLAPSE"))
		{
			result = new CollapseAction(this, "PARTICIPANT.BUTTON.COLLAPSE");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.COLLAPSE");
		}

		return result;
	}

	/**
	 * Returns the cut action.
	 * 
	 * @return the cut action.
	 */
	private ActionBase getCutAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.CUT"))
		{
			result = new CutAction(this, "PARTICIPANT.BUTTON.CUT");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.CUT");
		}

		return result;
	}

	/**
	 * Returns the paste action.
	 * 
	 * @return the paste action.
	 */
	private ActionBase getPasteAction()
	{
		ActionBase result = null;

		if (!resources.hasAction("PARTICIPANT.BUTTON.PASTE"))
		{
			result = new PasteAction(this, "PARTICIPANT.BUTTON.PASTE");
			resources.register(result);
		}
		else
		{
			result = resources.getAction("PARTICIPANT.BUTTON.PASTE");
		}

		return result;
	}

	/**
	 * Called if the user selects another entry in the tree.
	 *
	 * @param event
	 *            The event describing what happened.
	 */
	protected void onTreeSelectionChanged(TreeSelectionEvent event)
	{
		// The lead path is null when the selection is cleared. That disables the
		// selection-dependent actions and loads null into the details panel.
		DicomMailParticipantDetails participant = null;
		TreePath path = null;

		// Get the new selection.
		path = event.getNewLeadSelectionPath();

		// Get the corresponding participant.
		participant = treeModel.getParticipant(path);

		// Update the buttons.
		popupMenu.updateState(path);

		loadDetails(participant);
	}

	/**
	 * Called, if a new participant should be added.
	 */
	protected void onNew()
	{
		// Check if the user has selected an entry in the tree.
		if (popupMenu.selectedPath != null)
		{
			// A null first argument means create. The selected node's participant becomes the
			// parent of the new entry.
			editParticipant(null, treeModel.getParticipant(popupMenu.selectedPath));
		}
	}

	/**
	 * Called, if the selected participant should be edited.
	 */
	protected void onEdit()
	{
		// Check if the user has selected an entry in the tree.
		if (popupMenu.selectedPath != null)
		{
			// A null second argument leaves the participant's parent ID as the dialog returns it.
			editParticipant(treeModel.getParticipant(popupMenu.selectedPath), null);
		}
	}

	/**
	 * Called, if the user wants to search for a participant.
	 */
	protected void onSearch()
	{
		try
		{
			DicomMailTarget target = null;

			// Show the search dialog.
			target = controller.getActionHandler().selectTarget(this);
			if (target != null)
			{
				// Create the path to the selected target.
				DicomMailParticipantDetails participant = target.getDicomMailParticipant();
				// Setting the selection fires the selection listener, which loads the details and
				// updates the actions.
				TreePath path = treeModel.findPath(participant);

				// Select it.
				tree.setSelectionPath(path);
			}
		}
		catch (Exception ex)
		{
			// Search failures are only logged; the user gets no message.
			logger.error("Failed to show search dialog!", ex);
		}
	}

	/**
	 * Called to expand the selected tree element.
	 */
	protected void onExpand()
	{
		// Is there a selection?
		if (popupMenu.selectedPath != null)
		{
			// Expand all.
			treeModel.expandAll(tree, popupMenu.selectedPath);
		}
	}

	/**
	 * Called to collapse the selected tree element.
	 */
	protected void onCollapse()
	{
		// Is there a selection?
		if (popupMenu.selectedPath != null)
		{
			// Collapse all.
			treeModel.collapseAll(tree, popupMenu.selectedPath);
		}
	}

	/**
	 * Called, if a participant should be deleted.
	 */
	protected void onDelete()
	{
		// Check if the user has selected an entry in the tree.
		if (popupMenu.selectedPath != null)
		{
			List<DicomMailParticipantDetails> participants = null;

			// Create the list.
			participants = new ArrayList<DicomMailParticipantDetails>(1);
			participants.add(treeModel.getParticipant(popupMenu.selectedPath));

			try
			{
				// Delete the participant.
				controller.deleteParticipants(participants);
			}
			catch (Exception ex)
			{
				logger.error("Failed to delete the partticpant!", ex);

				// Tell the user.
				ErrorHandler.showError(this, resources.getResourceManager(), "PARTICIPANT.MESSAGE.ERROR_DELETE_PARTICIPANT",
						"PARTICIPANT.DIALOG.TITLE", 0);
			}
		}
	}

	/**
	 * Called, if the selected participant should be cut.
	 */
	protected void onCut()
	{
		// Check if the user has selected an entry in the tree.
		if (popupMenu.selectedPath != null)
		{
			DicomMailParticipantDetails part = treeModel.getParticipant(popupMenu.selectedPath);

			// Cleared first, so cutting a node without a participant empties the clipboard instead
			// of keeping the earlier cut.
			clipboard = null;

			// Is there a participant?
			if (part != null)
			{
				// Copy it.
				clipboard = new DicomMailParticipantDetails(part);
			}
		}
	}

	/**
	 * Called, if the cut participant should be pasted.
	 */
	protected void onPaste()
	{
		// Do we have a clipboard?
		if (clipboard != null)
		{
			// Is the root selected?
			if (treeModel.isRoot(popupMenu.selectedPath))
			{
				// Simply paste to the root.
				clipboard.setParentID(null);
				saveParticipant(clipboard);

				// Clear the clipboard.
				clipboard = null;
			}
			else if (!treeModel.isPerson(popupMenu.selectedPath))
			{
				DicomMailParticipant parent = null;

				// Paste to the selection.
				parent = treeModel.getParticipant(popupMenu.selectedPath);
				TreePath cutPath = treeModel.findPath(clipboard);
				if (parent != null && (cutPath == null || !cutPath.isDescendant(popupMenu.selectedPath)))
				{
					String id = parent.getParticipantID();

					clipboard.setParentID(id);
					saveParticipant(clipboard);

					// Clear the clipboard.
					clipboard = null;
				}
			}
		}
	}

	/**
	 * Checks, if there is content in the clipboard.
	 *
	 * @return <i>true</i>, if there is something in the clipboard,
	 *         <i>false</i> otherwise.
	 */
	protected final boolean hasClipboard()
	{
		// Paste's enabled state reads this only inside updateState, so it changes on the next
		// selection or popup, not at the moment of the cut.
		return clipboard != null;
	}

	/**
	 * Enables or disables the new button.
	 *
	 * @param enable
	 *            <i>true</i> to enable the button, <i>false</i> to disable it.
	 */
	protected void setNewEnabled(boolean enable)
	{
		resources.getAction("PARTICIPANT.BUTTON.NEW").setEnabled(enable);
	}

	/**
	 * Enables or disables the edit button.
	 *
	 * @param enable
	 *            <i>true</i> to enable the button, <i>false</i> to disable it.
	 */
	protected void setEditEnabled(boolean enable)
	{
		resources.getAction("PARTICIPANT.BUTTON.EDIT").setEnabled(enable);
	}

	/**
	 * Enables or disables the delete button.
	 *
	 * @param enable
	 *            <i>true</i> to enable the button, <i>false</i> to disable it.
	 */
	protected void setDeleteEnabled(boolean enable)
	{
		resources.getAction("PARTICIPANT.BUTTON.DELETE").setEnabled(enable);
	}

	/**
	 * Enables or disables the cut button.
	 *
	 * @param enable
	 *            <i>true</i> to enable the button, <i>false</i> to disable it.
	 */
	protected void setCutEnabled(boolean enable)
	{
		resources.getAction("PARTICIPANT.BUTTON.CUT").setEnabled(enable);
	}

	/**
	 * Enables or disables the paste button.
	 *
	 * @param enable
	 *            <i>true</i> to enable the button, <i>false</i> to disable it.
	 */
	protected void setPasteEnabled(boolean enable)
	{
		resources.getAction("PARTICIPANT.BUTTON.PASTE").setEnabled(enable);
	}

	/**
	 * Releases the panel.
	 */
	@Override
	public void release()
	{
		// Only the dialog and the details panel's contacts are released here.
		SwingUtil.dispose(participantDialog);

		if (detailsPanel != null)
		{
			detailsPanel.clearContacts();
		}
	}

	/**
	 * Loads the details of the participant into the participants details view.
	 *
	 * @param participant
	 *            The participant whose details should be loaded.
	 */
	private void loadDetails(DicomMailParticipantDetails participant)
	{
		// A failure while loading a participant is shown to the user; a failure while clearing the
		// view is only logged.
		if (participant != null)
		{
			try
			{
				getDetailsPanel().setParticipant(participantDetailsMap, participant);
			}
			catch (Exception ex)
			{
				logger.error("Failed to load participant details!", ex);

				// Tell the user.
				ErrorHandler.showError(this, resources.getResourceManager(), "PARTICIPANT.MESSAGE.ERROR_REQUESTING_PARTICIPANT_DATA",
						"PARTICIPANT.DIALOG.TITLE", 0);
			}
		}
		else
		{
			try
			{
				getDetailsPanel().setParticipant(participantDetailsMap, null);
			}
			catch (Exception ex)
			{
				logger.error("Failed to update the participant data!", ex);
			}
		}
	}

	/**
	 * Updates the participant provided.
	 */
	protected void editParticipant(DicomMailParticipantDetails oldVal, DicomMailParticipantDetails par)
	{
		// Create mode when oldVal is null. par, if given, becomes the parent of the result.
		DicomMailParticipantDetails oldParticipant = null;

		// Do we have a participant configuration dialog?
		if (participantDialog == null)
		{
			// Create the dialog.
			participantDialog = new ParticipantDialog(SwingUtil.getWindow(this), Dialog.ModalityType.DOCUMENT_MODAL, controller);
		}

		// Keep a copy of the original participant.
		if (oldVal != null)
		{
			try
			{
				oldParticipant = (DicomMailParticipantDetails) oldVal.clone();
			}
			catch (CloneNotSupportedException ex)
			{
				logger.error("Failed to create clone!", ex);
			}
		}

		// Show the configuration dialog.
		participantDialog.setParticipant(participantDetailsMap, oldVal);
		// The dialog is document-modal, so the result below is read only after it has closed.
		participantDialog.showDialog(true, dialogLocation);

		// User clicked OK?
		if (participantDialog.getResult() == 1)
		{
			DicomMailParticipantDetails newParticipant = participantDialog.getParticipant();

			// Only set for new participants; edits keep whatever parent the dialog returns.
			if (par != null)
			{
				newParticipant.setParentID(par.getParticipantID());
			}

			// Has something changed?
			if (newParticipant.isModifiedWithDetails(oldParticipant))
			{
				saveParticipant(newParticipant);
			}
		}

		// The location is remembered on cancel as well as on OK.
		dialogLocation = participantDialog.getBounds().getLocation();
	}

	/**
	 * Saves configuration of the participant provided.
	 */
	private void saveParticipant(DicomMailParticipantDetails newParticipant)
	{
		// Save the participant.
		try
		{
			controller.updateParticipant(newParticipant);

			// Determine the path of the new participant.
			TreePath path = treeModel.findPath(newParticipant);

			// Select the participant.
			if (path != null)
			{
				tree.setSelectionPath(path);
			}
		}
		catch (Exception ex)
		{
			logger.error("Failed to save the participant configuration!", ex);

			// Errors are reported here and not rethrown, so callers continue as after a successful
			// save.
			ErrorHandler.showError(this, resources.getResourceManager(), "PARTICIPANT.MESSAGE.ERROR_STORE_PARTICIPANT",
					"PARTICIPANT.DIALOG.TITLE", 0);
		}
	}

	/**
	 * Sets the certificates.
	 *
	 * @param certs
	 *            The list containing all certificates.
	 */
	public final void setCertificates(List<DicomMailCertificate> certs)
	{
		getDetailsPanel().setCertificates(certs);
	}

	/**
	 * Sets the networks.
	 *
	 * @param servers
	 *            The list containing all networks.
	 */
	public final void setNetworks(List<DicomMailNetwork> servers)
	{
		getDetailsPanel().setNetworks(servers);
	}

	/**
	 * Sets the accounts.
	 *
	 * @param accounts
	 *            The list containing all accounts.
	 */
	public final void setAccounts(List<DicomMailAccount> accounts)
	{
		getDetailsPanel().setAccounts(accounts);
	}

	/**
	 * Sets the participants.
	 *
	 * @param participants
	 *            A map that associates the participants' IDs with the
	 *            corresponding participant.
	 */
	public final void setParticipants(Map<String, DicomMailParticipantDetails> participants)
	{
		// The same map feeds the tree, the details panel and the dialog. Later changes to it by
		// the caller show up in all three.
		participantDetailsMap = participants;

		treeModel.setParticipants(participants);
	}

	/**
	 * Listens to press, release and click because platforms differ in which of these counts as the
	 * popup trigger.
	 */
	private static class TreePopupListener extends MouseAdapter
	{
		private final JTree tree;
		private final TreePopupMenu menu;

		/**
		 * Creates a new mouse listener which displays the tree's popup menu.
		 * This listener observes all tree entries and updates the popup menu's
		 * button accordingly.
		 *
		 * @param tree
		 *            The tree this listener is installed in.
		 * @param menu
		 *            The popup menu.
		 */
		public TreePopupListener(JTree tree, TreePopupMenu menu)
		{
			// Initialize the object.
			this.tree = tree;
			this.menu = menu;
		}

		/**
		 * Called, if the mouse button is pressed.
		 *
		 * @param event
		 *            The event describing what happened.
		 */
		@Override
		public void mousePressed(MouseEvent event)
		{
			showPopupIfTriggered(event);
		}

		/**
		 * Called, if the mouse button is released.
		 *
		 * @param event
		 *            The event describing what happened.
		 */
		@Override
		public void mouseReleased(MouseEvent event)
		{
			showPopupIfTriggered(event);
		}

		/**
		 * Called, if the mouse button is clicked.
		 *
		 * @param event
		 *            The event describing what happened.
		 */
		@Override
		public void mouseClicked(MouseEvent event)
		{
			showPopupIfTriggered(event);
		}

		/**
		 * Shows the popup menu if the mouse event provided has been triggered
		 * by the user.
		 *
		 * @param event
		 *            The event describing what happened.
		 */
		private void showPopupIfTriggered(MouseEvent event)
		{
			Point pos = null;
			TreePath path = null;

			// Is this a popup trigger?
			if (event.isPopupTrigger())
			{
				pos = event.getPoint();

				// Get the tree entry under the current mouse position.
				path = tree.getPathForLocation(pos.x, pos.y);
				// Only the menu's stored path changes, not the tree selection. Menu and toolbar
				// actions then act on the right-clicked node.
				if (path != null)
				{
					// Update the menu's state.
					menu.updateState(path);

					// Show the context menu.
					menu.show(tree, pos.x, pos.y);
				}
				else
				{
					// Right-clicking empty space shows no menu and leaves the stored path as it
					// was.
					event.consume();
				}
			}
		}
	}

	/**
	 * An inner class because it uses the panel's action getters and tree model.
	 */
	private class TreePopupMenu extends VisusPopupMenu
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The last path from either the tree selection or a popup trigger. Every on* handler acts
		 * on this path, not on the tree selection.
		 */
		public TreePath selectedPath;

		/**
		 * Creates the context menu for the participants tree.
		 *
		 * @param tree
		 *            The tree this menu is associated with.
		 */
		public TreePopupMenu(JTree tree)
		{
			// Initialize the object.
			setInvoker(tree);

			add(createMenuItem(getNewAction()));
			add(createMenuItem(getEditAction()));
			add(createMenuItem(getDeleteAction()));
			add(new JSeparator());
			add(createMenuItem(getCutAction()));
			add(createMenuItem(getPasteAction()));
			add(new JSeparator());
			add(createMenuItem(getExpandAction()));
			add(createMenuItem(getCollapseAction()));

			// Add a popup menu listener.
			tree.addMouseListener(new TreePopupListener(tree, this));
		}

		/**
		 * Creates a menu item from the tool button.
		 *
		 * @param button
		 *            The tool button.
		 *
		 * @return The corresponding menu item.
		 */
		protected JMenuItem createMenuItem(ActionBase button)
		{
			// Menu items are built from the action ID, so they share enabled state with the
			// toolbar buttons.
			return resources.createMenuItem(button.getId());
		}

		/**
		 * Updates the state of the toolbar's components.
		 *
		 * @param selected
		 *            The selected entry in the tree.
		 */
		public void updateState(TreePath selected)
		{
			boolean hasSelection = false;
			boolean isUnsorted = false;
			boolean isRoot = false;
			boolean isPerson = false;
			boolean hasClipboard = false;

			// Determine some states.
			hasSelection = selected != null;
			// The model is also queried with a null path. Rules: the root cannot be edited,
			// deleted or cut; persons take no new children or pastes; the unsorted node allows
			// none of these.
			isUnsorted = treeModel.isUnsorted(selected);
			isRoot = treeModel.isRoot(selected);
			isPerson = treeModel.isPerson(selected);
			hasClipboard = hasClipboard();

			// Save the path.
			selectedPath = selected;

			// Update button state.
			setDeleteEnabled(hasSelection && !isRoot && !isUnsorted);
			setEditEnabled(hasSelection && !isRoot && !isUnsorted);
			setNewEnabled(hasSelection && !isPerson && !isUnsorted);
			setCutEnabled(hasSelection && !isRoot && !isUnsorted);
			setPasteEnabled(hasSelection && hasClipboard && !isPerson && !isUnsorted);
		}
	}

	/**
	 * An inner class because it logs through the panel's logger.
	 */
	private class ParticipantTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		// The icons which represent the different entries.
		private Icon rootIcon;
		private Icon organisationIcon;
		private Icon unitIcon;
		private Icon personIcon;

		private Font normalFont;
		private Font italicFont;
		private Font strikeFont;

		/**
		 * Creates a new tree cell renderer.
		 *
		 * @param resources
		 *            The properties set containing all resources.
		 */
		public ParticipantTreeCellRenderer(IconResourceManager resources)
		{
			// Initialize the object.
			rootIcon = resources.getIcon("PARTICIPANT.TREE_ICON.ROOT");
			organisationIcon = resources.getIcon("PARTICIPANT.TREE_ICON.ORGANISATION");
			unitIcon = resources.getIcon("PARTICIPANT.TREE_ICON.UNIT");
			personIcon = resources.getIcon("PARTICIPANT.TREE_ICON.PERSON");

			// Use an empty border.
			setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		}

		/**
		 * This method determines how a tree entry should be displayed.
		 *
		 * @param tree
		 *            The tree whose entry should be rendered.
		 * @param value
		 *            The entry's value.
		 * @param selected
		 *            Indicates if the entry is selected.
		 * @param expanded
		 *            Indicates if the node is expanded.
		 * @param leaf
		 *            Indicates if the node is a leaf.
		 * @param row
		 *            The row number.
		 * @param hasFocus
		 *            Indicates if the node has the focus.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus)
		{
			ParticipantTreeModel.ParticipantNode node = null;
			Object userObject = null;

			// Call the super class.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			// Ensure that we have the correct fonts.
			ensureFonts();

			// Is this a valid node?
			if (value instanceof ParticipantTreeModel.ParticipantNode)
			{
				DicomMailParticipant participant = null;

				// Get the user object.
				node = (ParticipantTreeModel.ParticipantNode) value;
				userObject = node.getUserObject();
				// Nodes whose user object is not a participant, such as the root, render with the
				// root icon and the normal font.
				if (userObject instanceof DicomMailParticipant)
				{
					participant = (DicomMailParticipant) userObject;
				}

				// Update the icon and the font.
				updateIcon(participant);
				updateFont(participant);
			}

			// Set the tooltip text.
			setToolTipText(value.toString());

			return this;
		}

		/**
		 * Creates and caches the fonts being used to render the tree cell.
		 */
		private void ensureFonts()
		{
			if (strikeFont == null)
			{
				try
				{
					Map<TextAttribute, Object> attributes = null;

					// Create a strikethrough font.
					attributes = new HashMap<TextAttribute, Object>();
					attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

					normalFont = getFont();
					italicFont = normalFont.deriveFont(Font.ITALIC);
					// The deleted font is italic plus strikethrough.
					strikeFont = italicFont.deriveFont(attributes);
				}
				catch (Exception ex)
				{
					logger.error("Failed to create strikethrough font!", ex);
				}
			}
		}

		/**
		 * Updates the icon being used to render the current tree cell.
		 *
		 * @param participant
		 *            The DICOM Mail participant.
		 */
		private void updateIcon(DicomMailParticipant participant)
		{
			if (participant == null)
			{
				// No participant means the root icon.
				super.setIcon(rootIcon);
			}
			else if (StringTool.isDefined(participant.getUnit()))
			{
				try
				{
					// Depending on the participants type (which is stored
					// as the unit id) we display a different icon.
					ParticipantKind kind = ParticipantKind.valueOf(participant.getUnit().toUpperCase());
					switch (kind)
					{
					case PERSON:
						super.setIcon(personIcon);
						break;
					case ORGANISATION:
						super.setIcon(organisationIcon);
						break;
					case DEPARTMENT:
					// Departments and hospitals share one icon.
					case HOSPITAL:
						super.setIcon(unitIcon);
						break;
					}
				}
				catch (Exception ex)
				{
					// Ignore conversion problem.
				}
			}
		}

		/**
		 * Updates the font being used to render the current tree cell.
		 *
		 * @param participant
		 *            The DICOM Mail participant.
		 */
		private void updateFont(DicomMailParticipant participant)
		{
			// Reset first because one renderer instance paints every cell, so a previous cell's
			// font would otherwise carry over.
			super.setFont(normalFont);

			if (participant != null)
			{
				// Deleted takes precedence over the italic marking below.
				if (participant.isDeleted())
				{
					super.setFont(strikeFont);
				}
				else
				{
					String id = participant.getLastUpdateFrom();

					// A last updater containing "@" is shown in italics.
					if (StringTool.isDefined(id) && id.contains("@"))
					{
						super.setFont(italicFont);
					}
				}
			}
		}
	}
}
