/*
 * Panel around a single-selection JTree whose tree model, selection model and search document come
 * from a shared SrTreeContext, with a search field and search, select and save buttons above it. A
 * TreeActionBinder couples the action registry to a TreeController, TreePopupHandler opens context
 * menus on the tree, and one FileDropHandler receives drops on both the tree and the panel. The
 * listeners are attached only while the panel is visible, and the action bindings are released in
 * removeNotify.
 */
package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.input.fields.SearchField;
import com.fenvonor.security.access.AccessManager;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.Optional;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public abstract class NodeTreePanel extends JPanel {

	private final transient SrTreeContext					model;
	private final transient TreeActionBinder				actionHandler;
	private final transient DropTargetListener				dropListener;

	private final SearchField								searchField;
	private final JButton									searchButton;
	private final JButton									selectButton;
	private final JButton									saveButton;
	private final JTree										tree;
	private transient TreePopupHandler						mouseListener;
	private transient TreeSelectionListener					selectionListener;

	protected NodeTreePanel(Frame frame, ResourceActionRegistry actionManager, SrTreeContext model, boolean allowAdvanced) {
		super(new CezanneMigLayout("fill, wrap 4, hidemode 2", "[grow][][]", "[][grow]"));
		this.model = model;
		this.actionHandler = new TreeActionBinder(actionManager, new TreeController(frame, AccessManager.getClipboardAccess(), model));

		searchField = new SearchField();
		this.model.setSearchDocument(searchField.getDocument());
		add(this.searchField, "push, grow");

		searchButton = actionManager.createButton("CMD_SRTREE_SEARCH");
		add(this.searchButton, "grow");
		selectButton = actionManager.createButtonOrDefault("CMD_SRTREE_SELECT", false);
		add(this.selectButton, "grow");
		saveButton = actionManager.createButtonOrDefault("CMD_SRTREE_SAVE", false);
		add(this.saveButton, "grow");
		// allowAdvanced also goes to SrPopupMenuBuilder below, so it controls the popup menu as
		// well as the save button.
		if(!allowAdvanced) {
			saveButton.setVisible(false);
		}

		tree = new JTree(model.getTreeModel());
		tree.setSelectionModel(model.getSelectionModel());
		// The selection model belongs to the context, so the single-selection mode applies to
		// every tree that shares it.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.mouseListener = new TreePopupHandler(tree, new SrPopupMenuBuilder(actionManager, allowAdvanced));
		this.tree.addMouseListener(mouseListener);
		this.selectionListener = event -> tree.scrollPathToVisible(event.getPath());
		this.tree.addTreeSelectionListener(selectionListener);

		JScrollPane c = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(c, "push, grow, span");

		// One listener instance serves both drop targets, which lets setVisible detach it from
		// both and reattach it by reference.
		this.dropListener = new FileDropHandler(model.getTreeModel());
		new DropTarget(tree, this.dropListener);
		new DropTarget(this, this.dropListener);

		// This is deferred because the root pane is not known until the panel sits in a window; if
		// there is still none when this runs, no default button is set, otherwise Enter triggers
		// the search button.
		SwingUtilities.invokeLater(() -> Optional.ofNullable(NodeTreePanel.this.getRootPane())
				.ifPresent(root -> root.setDefaultButton(searchButton)));
	}

	@Override
	public void setVisible(boolean isVisible) {
		// Hiding detaches every listener added in the constructor, and showing the panel again
		// attaches them again. The hidden panel then no longer reacts to clicks or drops.
		if(!isVisible) {
			tree.getDropTarget().removeDropTargetListener(dropListener);
			getDropTarget().removeDropTargetListener(dropListener);
			tree.removeMouseListener(mouseListener);
			tree.removeTreeSelectionListener(selectionListener);
		} else if(!isVisible()) {
			try {
				tree.getDropTarget().addDropTargetListener(dropListener);
				getDropTarget().addDropTargetListener(dropListener);
			} catch(TooManyListenersException e) {
				throw new IllegalStateException(e);
			}
			tree.addMouseListener(mouseListener);
			tree.addTreeSelectionListener(selectionListener);
		}

		super.setVisible(isVisible);
	}

	@Override
	public void removeNotify() {
		// The action bindings are detached when the panel leaves its window.
		actionHandler.unregisterAll();
		super.removeNotify();
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		tree.setToolTipText(text);
	}

	public SrTreeContext getModel() {
		return model;
	}
}
