/*
 * Shows DICOM mail participants as a tree beside a detail panel, and lets the user create, edit,
 * delete, cut, paste, search, expand and collapse them through buttons and a right-click menu.
 * Data comes in through setParticipants, which stores the map and loads it into the tree model.
 * Selecting a node runs onTreeSelectionChanged, which refreshes the popup menu's enabled state and
 * hands the node's details to the detail panel. Menu and button actions read the popup menu's
 * selectedPath, change data through the DicomMailService controller, and then reselect the saved
 * node so the tree and details follow. Each action is registered once in the resource registry, so
 * a button and a menu item for the same key share one action and one enabled state.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.ParticipantDialog;
import com.fenvonor.dicommail.ui.model.ParticipantTreeModel;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.dicommail.ui.utils.ParticipantType;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The actions behind the buttons and the popup menu are looked up by their resource key in the
 * shared ResourceActionRegistry rather than held in fields.
 */
public class ParticipantPanel extends AbstractActionPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Mouse listener on the tree that opens the participant popup menu only when the pointer is
	 * over a node.
	 */
	private static class TreePopupListener extends MouseAdapter {

		private final JTree tree;
		private final ParticipantPopupMenu popupMenu;

		public TreePopupListener(JTree tree, ParticipantPopupMenu popupMenu) {
			this.tree = tree;
			this.popupMenu = popupMenu;
		}

		@Override
		public void mousePressed(MouseEvent aEvent) {
			this.showPopupIfTriggered(aEvent);
		}

		@Override
		public void mouseReleased(MouseEvent aEvent) {
			this.showPopupIfTriggered(aEvent);
		}

		@Override
		public void mouseClicked(MouseEvent aEvent) {
			this.showPopupIfTriggered(aEvent);
		}

		/**
		 * All three mouse handlers call this method because platforms differ in which event counts
		 * as the popup trigger; checking each one makes the menu open everywhere.
		 */
		private void showPopupIfTriggered(MouseEvent aEvent) {
			if (aEvent.isPopupTrigger()) {
				// Compute the correct location.
				Point location = aEvent.getPoint();
				// Coordinates come from the tree itself, so a hit test against the tree's rows
				// tells whether a node lies under the pointer; a click on empty space yields null
				// and shows no menu.
				TreePath path = this.tree.getPathForLocation(location.x, location.y);
				// Check if a node is hit.
				if (path == null) {
					// No.
					aEvent.consume();
				}
				else {
					// Update the menu and display it.
					this.popupMenu.updateForPath(path);
					// The menu state is updated for the clicked path before the menu is shown; the
					// tree selection itself is not changed by this.
					this.popupMenu.show(this.tree, location.x, location.y);
				}
			}
		}
	}

	/**
	 * Right-click menu whose selectedPath is the node that every menu and button action works on.
	 */
	private class ParticipantPopupMenu extends VisusPopupMenu {
		private static final long serialVersionUID = 1L;

		/**
		 * Set by updateForPath, from either a right-click or a tree selection change, and read by
		 * the on... handlers; it stays null until a node is hit or selected, and each handler
		 * checks for that.
		 */
		public TreePath selectedPath;

		public ParticipantPopupMenu(JTree aTree) {
			super();

			// Setting the tree as invoker ties the menu to the tree before it is first shown.
			this.setInvoker(aTree);

			// New.
			this.add(this.createMenuItem(ParticipantPanel.this.createNewAction()));
			// Edit and delete node.
			this.add(this.createMenuItem(ParticipantPanel.this.createEditAction()));
			// Each create...Action call returns the registered action when one already exists, so
			// these items share the instances behind the button panel.
			this.add(this.createMenuItem(ParticipantPanel.this.createDeleteAction()));
			this.add(new JSeparator());
			// Cut and paste.
			this.add(this.createMenuItem(ParticipantPanel.this.createCutAction()));
			this.add(this.createMenuItem(ParticipantPanel.this.createPasteAction()));
			// Expand.
			this.add(new JSeparator());
			this.add(this.createMenuItem(ParticipantPanel.this.createExpandAction()));
			this.add(this.createMenuItem(ParticipantPanel.this.createCollapseAction()));

			// The listener gets this menu, so right-clicks on the tree open the same instance that
			// holds selectedPath.
			aTree.addMouseListener(new TreePopupListener(aTree, this));
		}

		/**
		 * Builds the item from the action's command key; it relies on the action having been
		 * registered by the create...Action call just before.
		 */
		protected JMenuItem createMenuItem(BaseAction aAction) {
			return ParticipantPanel.this.resources.createMenuItem(aAction.getActionCommandKey());
		}

		/**
		 * Stores the path and sets the enabled state of five shared actions, so buttons and menu
		 * items change together. For a person node edit, delete and cut are on while new and paste
		 * are off; for the root new is on, paste is on only with a filled clipboard, and edit,
		 * delete and cut are off.
		 */
		public void updateForPath(TreePath aPath) {
			boolean isSelection = (aPath != null);

			boolean isUnsorted = ParticipantPanel.this.treeModel.isUnsortedNode(aPath);
			boolean isRoot = ParticipantPanel.this.treeModel.isRoot(aPath);
			boolean isPerson = ParticipantPanel.this.treeModel.isPersonNode(aPath);
			boolean hasClipboard = ParticipantPanel.this.hasClipboard();

			this.selectedPath = aPath;
			// With a null path every action below is disabled; on the unsorted node all five are
			// disabled too.
			ParticipantPanel.this.setDeleteEnabled(isSelection && !isRoot && !isUnsorted);
			ParticipantPanel.this.setEditEnabled(isSelection && !isRoot && !isUnsorted);
			ParticipantPanel.this.setNewEnabled(isSelection && !isPerson && !isUnsorted);

			ParticipantPanel.this.setCutEnabled(isSelection && !isRoot && !isUnsorted);
			// Paste also needs a clipboard, filled by onCut; persons cannot take children, so they
			// never accept a paste.
			ParticipantPanel.this.setPasteEnabled(isSelection && hasClipboard && !isPerson && !isUnsorted);
		}
	}

	/**
	 * Renderer that picks an icon by participant unit type and a font by deleted or unconfirmed
	 * state.
	 */
	private class ParticipantTreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		private Icon rootIcon;
		private Icon organisationIcon;
		private Icon unitIcon;
		private Icon personIcon;

		/**
		 * Created lazily from the renderer's own font on first use; strikeFont doubles as the
		 * marker that the fonts exist.
		 */
		private Font plainFont;
		private Font italicFont;
		private Font strikeFont;

		public ParticipantTreeCellRenderer(IconResourceManager aResources) {
			super();

			// Get the icons.
			this.rootIcon = aResources.getSmallIcon("PARTICIPANT.TREE_ICON.ROOT");
			this.organisationIcon = aResources.getSmallIcon("PARTICIPANT.TREE_ICON.ORGANISATION");
			this.unitIcon = aResources.getSmallIcon("PARTICIPANT.TREE_ICON.UNIT");
			this.personIcon = aResources.getSmallIcon("PARTICIPANT.TREE_ICON.PERSON");

			// Remove the default border.
			this.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		}

		/**
		 * Swing reuses this single component for every cell, so the icon and font are set again on
		 * each call rather than left from the previous cell.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded,
				boolean aLeaf, int aRow, boolean aHasFocus) {
			// Get the default component.
			super.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);

			// Make sure the fonts are created.
			this.initFonts();

			// Get the content of the node.
			if (aValue instanceof ParticipantTreeModel.ParticipantTreeNode node) {
				// A node whose user object is not a DicomMailParticipant leaves participant null,
				// which selects the root icon below.
				Object userObject = node.getUserObject();
				DicomMailParticipant participant = null;
				if (userObject instanceof DicomMailParticipant) {
					participant = (DicomMailParticipant) userObject;
				}

				// Update the icon and font.
				this.setParticipantIcon(participant);
				this.applyFont(participant);
			}

			// The tooltip shows the node's full text, useful when the tree column is narrow.
			this.setToolTipText(aValue.toString());
			return this;
		}

		/**
		 * Called on each render; the work is done only while strikeFont is still null, so a failed
		 * attempt is retried on the next render.
		 */
		private void initFonts() {
			if (this.strikeFont == null) {
				try {
					Map<TextAttribute, Object> fontAttributes = new HashMap<>();
					fontAttributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

					// The font is taken after the super call has styled this component, so it
					// matches the tree's font; the italic and strikethrough fonts derive from it.
					this.plainFont = this.getFont();
					this.italicFont = this.plainFont.deriveFont(Font.ITALIC);
					this.strikeFont = this.italicFont.deriveFont(fontAttributes);
				}
				catch (Exception ex) {
					// Log this error.
					ParticipantPanel.this.logger.error("Failed to create strikethrough font!", ex);
				}
			}
		}

		/**
		 * Leaves the icon chosen by the default renderer (leaf or folder) unless a known unit type
		 * replaces it.
		 */
		private void setParticipantIcon(DicomMailParticipant aParticipant) {
			// Without a participant use the root node icon.
			if (aParticipant == null) {
				super.setIcon(this.rootIcon);
				return;
			}

			// Without a unit type keep the default icon.
			if (!StringTool.isDefined(aParticipant.getUnit())) {
				return;
			}

			// The unit is upper-cased to match the enum constant names, so "hospital" becomes
			// HOSPITAL and shows the unit icon; an unknown value makes valueOf throw, and the
			// catch keeps the default icon.
			try {
				// Set the icon depending on the unit type.
				ParticipantType type = ParticipantType.valueOf(aParticipant.getUnit().toUpperCase());
				switch (type) {
				case ORGANISATION:
					super.setIcon(this.organisationIcon);
					break;
				case HOSPITAL:
					super.setIcon(this.unitIcon);
					break;
				case DEPARTMENT:
					super.setIcon(this.unitIcon);
					break;
				case PERSON:
					super.setIcon(this.personIcon);
					break;
				}
			}
			catch (Exception ex) {
				// Keep the default icon.
			}
		}

		/**
		 * Deleted takes priority over unconfirmed: a deleted participant is always shown struck
		 * through, whatever its last updater.
		 */
		private void applyFont(DicomMailParticipant aParticipant) {
			// Use a general default font.
			super.setFont(this.plainFont);

			if (aParticipant != null) {
				// Deleted?
				if (aParticipant.isDeleted()) {
					// Show deleted items strike through.
					super.setFont(this.strikeFont);
				}
				// Unconfirmed?
				else {
					String user = aParticipant.getLastUpdateFrom();
					// A last updater containing "@", such as "user@host", gives italic; a value
					// like "admin" or an empty value keeps the plain font.
					if (StringTool.isDefined(user) && user.contains("@")) {
						// Show unconfirmed items in italic font.
						super.setFont(this.italicFont);
					}
				}
			}
		}
	}

	protected final DicomMailService controller;
	protected final Logger logger;

	/**
	 * Map last passed to setParticipants; it is forwarded to the detail panel and the edit dialog
	 * and stays null until that call.
	 */
	protected Map<String, DicomMailParticipantDetails> participants;
	/**
	 * Copy of the cut participant waiting to be pasted under a new parent; null means nothing to
	 * paste and disables paste on the next menu update.
	 */
	protected DicomMailParticipantDetails clipboard;

	protected ParticipantPanel3 detailPanel;
	protected ParticipantTreeModel treeModel;
	protected JTree tree;
	/**
	 * Besides the menu, it carries selectedPath for all action handlers.
	 */
	protected ParticipantPopupMenu popupMenu;

	/**
	 * Created on the first edit and reused afterwards; cleanup disposes it.
	 */
	protected ParticipantDialog participantDialog;
	/**
	 * Last on-screen position of the edit dialog, so the next opening appears at the same place;
	 * null before the first use.
	 */
	protected Point dialogLocation;

	/**
	 * The controller and logger must be assigned before initialize3, because the detail panel and
	 * the actions use them while being built.
	 */
	public ParticipantPanel(DicomMailService aController, ResourceActionRegistry aResources, Logger aLogger) {
		super(aResources);

		this.controller = aController;
		this.logger = aLogger;

		// Build the components.
		this.initialize3();
	}

	/**
	 * Order matters: createSplitPane builds the tree and registers the button actions, and only
	 * then can the popup menu be attached to this.tree.
	 */
	private void initialize3() {
		// Use the border layout.
		this.setLayout(new BorderLayout());

		// The tree and the detail panel.
		this.add(this.createSplitPane(), BorderLayout.CENTER);

		// Create the popup menu with nothing selected.
		this.popupMenu = new ParticipantPopupMenu(this.tree);
		// Runs after all five enable-controlled actions are registered, since the set...Enabled
		// methods fetch them from the registry; with a null path it starts them all disabled.
		this.popupMenu.updateForPath(null);
	}

	/**
	 * Layout is enabled on the split pane so it scales its sides when the panel resizes.
	 */
	private ScalingSplitPane createSplitPane() {
		// Create the outer split pane.
		ScalingSplitPane splitPane = new ScalingSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLayoutEnabled(true);

		// Left side is tree.
		splitPane.setLeftComponent(this.createTreePanel());

		// Right side is detail panel.
		splitPane.setRightComponent(this.getDetailPanel());
		return splitPane;
	}

	private JPanel createTreePanel() {
		// Build the scroll pane.
		JScrollPane scrollPane = new JScrollPane(this.getTree());
		scrollPane.setMinimumSize(new Dimension(100, 120));
		scrollPane.setPreferredSize(new Dimension(120, 120));

		// Create the panel.
		JPanel panel = this.resources.createBorderPanel("PARTICIPANT.BORDER.PARTICIPANTS");
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);

		panel.add(this.createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * The first registration of search, new, edit and delete happens here; the popup menu later
	 * gets the same instances.
	 */
	private DirtyAwarePanel createButtonPanel() {
		// Create the button panel.
		DirtyAwarePanel buttonPanel = new DirtyAwarePanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		this.addAction(buttonPanel, this.createSearchAction());
		this.addAction(buttonPanel, this.createNewAction());
		this.addAction(buttonPanel, this.createEditAction());
		this.addAction(buttonPanel, this.createDeleteAction());
		return buttonPanel;
	}

	/**
	 * Lazily created so setCertificates, setNetworks and setAccounts work however early they are
	 * called.
	 */
	private ParticipantPanel3 getDetailPanel() {
		if (this.detailPanel == null) {
			this.detailPanel = new ParticipantPanel3(this.controller, this.resources, this.logger);
		}
		return this.detailPanel;
	}

	/**
	 * Creates the tree model together with the tree, so treeModel is non-null only after this
	 * first call; the constructor triggers it through createTreePanel.
	 */
	private JTree getTree() {
		if (this.tree == null) {
			// Create the tree model.
			this.treeModel = new ParticipantTreeModel(this.resources);

			// Create the tree with the model.
			this.tree = new JTree();
			this.tree.setModel(this.treeModel);
			this.tree.setRootVisible(true);
			// With expandsSelectedPaths on, selecting a path from search or save also expands its
			// ancestors so the node is visible.
			this.tree.setExpandsSelectedPaths(true);

			// Add listener for selection change.
			this.tree.addTreeSelectionListener(new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent aEvent) {
					ParticipantPanel.this.onTreeSelectionChanged(aEvent);
				}
			});

			// Set the cell renderer to differentiate between the participant types.
			this.tree.setCellRenderer(new ParticipantTreeCellRenderer(this.resources.getResourceManager()));

			// Allow selection of a single node only.
			this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			// Name the component for testing
			ComponentNames.nameTree(this.tree, "Participiants");
		}

		return this.tree;
	}

	/**
	 * Register-once pattern used by every create...Action method: the first call registers a new
	 * action and later calls return the registered one. A returned action still calls the panel
	 * that first registered it.
	 */
	private BaseAction createSearchAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.SEARCH")) {
			action = new BaseAction("PARTICIPANT.BUTTON.SEARCH") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onSearch();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.SEARCH");
		}
		return action;
	}

	private BaseAction createNewAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.NEW")) {
			action = new BaseAction("PARTICIPANT.BUTTON.NEW") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onNewParticipant();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.NEW");
		}
		return action;
	}

	private BaseAction createEditAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.EDIT")) {
			action = new BaseAction("PARTICIPANT.BUTTON.EDIT") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onEditParticipant();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.EDIT");
		}
		return action;
	}

	private BaseAction createDeleteAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.DELETE")) {
			action = new BaseAction("PARTICIPANT.BUTTON.DELETE") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onDeleteParticipant();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.DELETE");
		}
		return action;
	}

	private BaseAction createExpandAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.EXPAND")) {
			action = new BaseAction("PARTICIPANT.BUTTON.EXPAND") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onExpand();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.EXPAND");
		}
		return action;
	}

	private BaseAction createCollapseAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.COLLAPSE")) {
			action = new BaseAction("PARTICIPANT.BUTTON.COLLAPSE") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onCollapse();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.COLLAPSE");
		}
		return action;
	}

	/**
	 * Cut and paste are registered only through the popup menu, since the button panel has no
	 * entries for them.
	 */
	private BaseAction createCutAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.CUT")) {
			action = new BaseAction("PARTICIPANT.BUTTON.CUT") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onCut();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.CUT");
		}
		return action;
	}

	private BaseAction createPasteAction() {
		BaseAction action;
		if (!this.resources.hasAction("PARTICIPANT.BUTTON.PASTE")) {
			action = new BaseAction("PARTICIPANT.BUTTON.PASTE") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent aEvent) {
					ParticipantPanel.this.onPaste();
				}
			};
			this.resources.registerAction(action);
		}
		else {
			action = this.resources.getAction("PARTICIPANT.BUTTON.PASTE");
		}
		return action;
	}

	/**
	 * With single selection the new lead path is the only selected path; it is null when the
	 * selection is cleared.
	 */
	protected void onTreeSelectionChanged(TreeSelectionEvent aEvent) {
		// Get the selected participant.
		TreePath path = aEvent.getNewLeadSelectionPath();
		DicomMailParticipantDetails DicomMailParticipant = this.treeModel.getParticipant(path);

		// Set the selected path in the popup menu.
		this.popupMenu.updateForPath(path);

		// Update the details.
		this.showDetails(DicomMailParticipant);
	}

	/**
	 * The selected node becomes the parent and no details are passed, so the dialog creates a new
	 * participant and showEditDialog sets its parent ID.
	 */
	protected void onNewParticipant() {
		if (this.popupMenu.selectedPath != null) {
			DicomMailParticipantDetails details = this.treeModel.getParticipant(this.popupMenu.selectedPath);
			this.showEditDialog(null, details);
		}
	}

	/**
	 * Passing the node's details with no parent makes showEditDialog edit an existing participant.
	 */
	protected void onEditParticipant() {
		if (this.popupMenu.selectedPath != null) {
			DicomMailParticipantDetails details = this.treeModel.getParticipant(this.popupMenu.selectedPath);
			this.showEditDialog(details, null);
		}
	}

	/**
	 * Selecting the found path fires the tree selection listener, which updates the popup state
	 * and the detail panel, so no explicit refresh is needed here.
	 */
	protected void onSearch() {
		try {
			// Search the participants.
			DicomMailTarget target = this.controller.getActionHelper().selectTarget(this);

			// Was a target selected?
			if (target != null) {
				// Yes, show it in the tree.
				DicomMailParticipantDetails DicomMailParticipant = target.getDicomMailParticipant();
				TreePath path = this.treeModel.getPath(DicomMailParticipant);
				this.tree.setSelectionPath(path);
			}
		}
		catch (Exception ex) {
			// Log the error.
			this.logger.error("Failed to show search dialog!", ex);
		}
	}

	/**
	 * Expand and collapse act on the whole subtree below the selected path, not only one level.
	 */
	protected void onExpand() {
		if (this.popupMenu.selectedPath != null) {
			this.treeModel.expandSubtree(this.tree, this.popupMenu.selectedPath);
		}
	}

	protected void onCollapse() {
		if (this.popupMenu.selectedPath != null) {
			this.treeModel.collapseSubtree(this.tree, this.popupMenu.selectedPath);
		}
	}

	/**
	 * Only the single node under selectedPath is deleted, wrapped in a one-element list for the
	 * controller's list-based call.
	 */
	protected void onDeleteParticipant() {
		if (this.popupMenu.selectedPath != null) {
			// Create the list of participants to delete.
			List<DicomMailParticipant> toDelete = new ArrayList<>(1);
			DicomMailParticipant participant = this.treeModel.getParticipant(this.popupMenu.selectedPath);
			toDelete.add(participant);

			try {
				// Delete the participants.
				this.controller.deleteParticipants(toDelete);

			} catch (Exception ex) {
				// Log the error message.
				this.logger.error("Failed to delete the partticpant!", ex);

				// Notify the user.
				MessageBox.showMessage(this, this.resources.getResourceManager(),
						"PARTICIPANT.MESSAGE.ERROR_DELETE_PARTICIPANT", "PARTICIPANT.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	protected void onCut() {
		if (this.popupMenu.selectedPath != null) {
			DicomMailParticipantDetails details = this.treeModel.getParticipant(this.popupMenu.selectedPath);
			// The clipboard is cleared first, so a node without details leaves nothing to paste
			// rather than an older cut.
			this.clipboard = null;
			if (details != null) {
				// A copy is stored, so changing its parent ID later does not touch the object the
				// tree model still holds; the node stays in place until the paste saves it.
				this.clipboard = new DicomMailParticipantDetails(details);
			}
		}
	}

	/**
	 * A paste moves the cut participant by saving it with a new parent ID; nothing happens when
	 * the clipboard is empty or the target is a person.
	 */
	protected void onPaste() {
		if (this.clipboard != null) {
			// A paste on the root stores a null parent ID, making the participant top-level.
			if (this.treeModel.isRoot(this.popupMenu.selectedPath)) {
				// Items pasted on the root have no parent.
				this.clipboard.setParentID(null);
				this.saveParticipant(this.clipboard);
				this.clipboard = null;
			}
			else if (!this.treeModel.isPersonNode(this.popupMenu.selectedPath)) {
				// Paste to all other nodes, except to persons.
				DicomMailParticipant DicomMailParticipant = this.treeModel.getParticipant(this.popupMenu.selectedPath);
				TreePath cutPath = this.treeModel.getPath(this.clipboard);
				// A target inside the cut subtree is refused: after cutting root/A, pasting onto
				// root/A or root/A/B makes isDescendant true, so nothing is saved and the
				// clipboard is kept. A cut participant not found in the tree gives a null cutPath
				// and is allowed.
				if (DicomMailParticipant != null && (cutPath == null || !cutPath.isDescendant(this.popupMenu.selectedPath))) {
					String id = DicomMailParticipant.getParticipantID();
					this.clipboard.setParentID(id);
					this.saveParticipant(this.clipboard);
					// saveParticipant reports its own errors, so the clipboard is emptied here
					// whether the save worked or not.
					this.clipboard = null;
				}
			}
		}
	}

	protected final boolean hasClipboard() {
		return (this.clipboard != null);
	}

	/**
	 * Each setter changes the shared registered action, so its button and its menu item are
	 * enabled or disabled together.
	 */
	protected void setNewEnabled(boolean aEnabled) {
		this.resources.getAction("PARTICIPANT.BUTTON.NEW").setEnabled(aEnabled);
	}

	protected void setEditEnabled(boolean aEnabled) {
		this.resources.getAction("PARTICIPANT.BUTTON.EDIT").setEnabled(aEnabled);
	}

	protected void setDeleteEnabled(boolean aEnabled) {
		this.resources.getAction("PARTICIPANT.BUTTON.DELETE").setEnabled(aEnabled);
	}

	protected void setCutEnabled(boolean aEnabled) {
		this.resources.getAction("PARTICIPANT.BUTTON.CUT").setEnabled(aEnabled);
	}

	protected void setPasteEnabled(boolean aEnabled) {
		this.resources.getAction("PARTICIPANT.BUTTON.PASTE").setEnabled(aEnabled);
	}

	/**
	 * Releases the edit dialog and clears the detail panel; the panel is reset only if it has been
	 * created.
	 */
	@Override
	public void cleanup() {
		// Dispose any edit dialogs
		SwingUtil.disposeDialog(this.participantDialog);

		// Reset the detail panel.
		if (this.detailPanel != null) {
			this.detailPanel.reset();
		}
	}

	/**
	 * Non-null details are shown in the detail panel; null clears it, and a failure there is only
	 * logged without a message box.
	 */
	private void showDetails(DicomMailParticipantDetails aDetails) {
		// Were any details provided?
		if (aDetails != null) {
			// Forward the details to the participant panel.
			try {
				this.getDetailPanel().setParticipant(this.participants, aDetails);
			}
			catch (Exception ex) {
				// Log the error.
				this.logger.error("Failed to load participant details!", ex);

				// Notify the user about the error.
				MessageBox.showMessage(this, this.resources.getResourceManager(), "PARTICIPANT.MESSAGE.ERROR_REQUESTING_PARTICIPANT_DATA",
						"PARTICIPANT.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			// No - forward 'null' to reset the panel.
			try {
				this.getDetailPanel().setParticipant(this.participants, null);
			}
			catch (Exception ex) {
				// Log the error.
				this.logger.error("Failed to update the participant data!", ex);
			}
		}
	}

	/**
	 * Serves both modes: aParticipantDetails non-null means edit and parent non-null means create
	 * a new child of that parent.
	 */
	protected void showEditDialog(DicomMailParticipantDetails aParticipantDetails, DicomMailParticipantDetails parent) {
		// Create the dialog, if it does not exist.
		if (this.participantDialog == null) {
			// Document-modal dialog owned by this panel's window; the code after setVisibleAt
			// reads the result, relying on the modal dialog to block until it closes.
			this.participantDialog = new ParticipantDialog(SwingUtil.getWindowAncestor(this),
					Dialog.ModalityType.DOCUMENT_MODAL, this.controller);
		}

		// Copy the configuration details.
		DicomMailParticipantDetails copy = null;
		if (aParticipantDetails != null) {
			try {
				// The clone keeps the state before editing so isModifiedWithDetails can tell
				// whether a save is needed; for a new participant it stays null.
				copy = (DicomMailParticipantDetails) aParticipantDetails.clone();
			}
			catch (CloneNotSupportedException ex) {
				this.logger.error("Failed to create clone!", ex);
			}
		}
		this.participantDialog.setParticipants(this.participants, aParticipantDetails);

		// Show the dialog.
		this.participantDialog.setVisibleAt(true, this.dialogLocation);

		// Was the dialog accepted (result 1)?
		if (this.participantDialog.getResult() == 1) {
			// Yes, get the current details from the dialog.
			DicomMailParticipantDetails current = this.participantDialog.getDetails();

			// Is this a new item?
			if (parent != null) {
				// Yes, set the parent.
				current.setParentID(parent.getParticipantID());
			}

			// Save the participant, if it has been changed.
			if (current.isModifiedWithDetails(copy)) {
				this.saveParticipant(current);
			}
		}
		// Stored after every showing, whether accepted or cancelled, so the next opening reuses
		// the position.
		this.dialogLocation = this.participantDialog.getBounds().getLocation();
	}

	/**
	 * After saving, the participant's path is looked up and selected, which refreshes the details
	 * and expands the ancestors; if the model has no path for it, the selection is left alone.
	 */
	private void saveParticipant(DicomMailParticipantDetails aParticipant) {
		try {
			// Save the participant.
			this.controller.saveParticipant(aParticipant);

			// Make sure the updated participant is visible.
			TreePath path = this.treeModel.getPath(aParticipant);
			if (path != null) {
				this.tree.setSelectionPath(path);
			}
		}
		catch (Exception ex) {
			// Log the error.
			this.logger.error("Failed to save the participant configuration!", ex);

			// Notify the user about the error.
			MessageBox.showMessage(this, this.resources.getResourceManager(), "PARTICIPANT.MESSAGE.ERROR_STORE_PARTICIPANT",
					"PARTICIPANT.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * These three setters only forward the lists to the detail panel, which creates it if needed.
	 */
	public final void setCertificates(List<DicomMailCertificate> aCertificates) {
		this.getDetailPanel().setCertificates(aCertificates);
	}

	public final void setNetworks(List<DicomMailNetwork> aNetworks) {
		this.getDetailPanel().setNetworks(aNetworks);
	}

	public final void setAccounts(List<DicomMailAccount> aAccounts) {
		this.getDetailPanel().setAccounts(aAccounts);
	}

	/**
	 * Must be called after construction, because treeModel is created with the tree in getTree;
	 * the map is stored as given for later use by the detail panel and dialog.
	 */
	public final void setParticipants(Map<String, DicomMailParticipantDetails> aParticipants) {
		// Store the participants for later use.
		this.participants = aParticipants;

		// Set the available participants in the tree model.
		this.treeModel.setParticipants(aParticipants);
	}
}
