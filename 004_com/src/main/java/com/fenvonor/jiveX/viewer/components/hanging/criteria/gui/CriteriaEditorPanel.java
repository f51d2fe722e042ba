/*
 * Swing editor for study and series criteria, built on CriteriaGuiFactory. A tree table holds a
 * hidden root with main-study, prior-study and series folders, whose leaves are criterion nodes; a
 * template list offers prior-study and series folders, and the inherited resolver list offers
 * criteria. The action and listener classes of this package call back into addNodes,
 * moveResolversToList, removeSelectedCriterion, duplicateSelectedCriterion and
 * negateSelectedCriterion; each edits the node tree, then reloads and fully expands it and sets a
 * selection. Edits fire HP_PROPERTY_ENABLE_ACCEPT and HP_PROPERTY_TREE_CHANGED property changes.
 * loadStudyCriteria and getStudyCriteria convert between StudyCriteria lists and the tree, and the
 * tree selection drives updateActionStates.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.CriterionResolverTypeComparator;
import com.fenvonor.jiveX.general.criteria.SeriesCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataEvent;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaGuiFactory;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionResolverNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.renderer.CriteriaTreeCellRenderer;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.renderer.CriteriaTreeModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Panel providing the GUI for the editing of study and series criteria in a
 * tree.
 */
public class CriteriaEditorPanel extends CriteriaGuiFactory {

	/**
	 * Logger instance for this class
	 */
	final static Logger LOG = LoggerFactory
			.getInstance("com.fenvonor.jiveX.features.criteria.gui.criteriontree");

	/**
	 * Read directly by the action and listener classes of this package; its tree's root node is
	 * the criteria root.
	 */
	TreeTable3 treeTable;
	/**
	 * Template list holding one prior-study and one series folder; its entries are cloned when
	 * added to the tree, never moved.
	 */
	JList studySeriesList;
	/**
	 * Kept so that moveResolversToList can save the vertical scroll position and restore it around
	 * a reload.
	 */
	private JScrollPane treeScrollPane;
	/**
	 * The model given to the tree table; loadStudyCriteria replaces its root instead of building a
	 * new model.
	 */
	private CriteriaTreeModel treeModel;

	/**
	 * Widths of the template list before widthFactor scaling is applied.
	 */
	public static final int MIN_LIST_WIDTH = 200;
	public static final int PREFERRED_LIST_WIDTH = 300;

	/**
	 * ADD_CRITERION_ACTION_KEY is used both to register the action and to fetch its button, so one
	 * constant keeps the two in step.
	 */
	private static final String EDITOR_ACTION_KEY = "HP_CRITERIA_EDITOR";
	private static final String ADD_CRITERION_ACTION_KEY = "CMD_CRITERION_ADD";

	private DirtyAwarePanel studySeriesPanel;
	private DirtyAwarePanel leftPanel;
	private DirtyAwarePanel addButtonPanel;
	private DirtyAwarePanel treePanel;
	private DirtyAwarePanel buttonBar;

	/**
	 * One listener instance is attached to both lists, so that removeListeners can detach the same
	 * object.
	 */
	private ExclusiveSelectionMouseListener mouseHandler;

	/**
	 * The constructor.
	 * 
	 * @param criteriaDataList
	 *            The criteria data
	 * @param criterionResolvers
	 *            The available criteria
	 * @param widthFactor
	 *            A factor for adjusting the width
	 * @param heightFactor
	 *            A factor for adjusting the height
	 * @param criterionTypes
	 *            The available criterion types
	 */
	public CriteriaEditorPanel(CriteriaDataList criteriaDataList,
			List<Criterion> criterionResolvers, double widthFactor,
			double heightFactor, List<CriterionType> criterionTypes) {
		super(criteriaDataList, criterionResolvers, widthFactor, heightFactor,
				false, criterionTypes);
	}

	@Override
	protected void registerActions() {

		// The literal keys below are repeated in createButtonBar and updateActionStates and must
		// match exactly, or the lookups there find no registered action.
		this.actionManager.registerAction(new AddCriterionAction(this,
				ADD_CRITERION_ACTION_KEY));
		this.actionManager.registerAction(new OpenEditorAction(this,
				EDITOR_ACTION_KEY));
		this.actionManager.registerAction(new AddStudyCriteriaAction(this,
				"ADD_STUDYCRITERIA"));
		this.actionManager.registerAction(new AddSeriesCriteriaAction(this,
				"ADD_SERIESCRITERIA"));
		this.actionManager.registerAction(new DuplicateCriteriaAction(this,
				"DUPLICATE_CRITERIA"));
		this.actionManager.registerAction(new RemoveCriteriaAction(this,
				"REMOVE_CRITERIA"));
		this.actionManager.registerAction(new CollapseAllAction(this,
				"COLLAPSE_ALL"));
		this.actionManager.registerAction(new ExpandAllAction(this,
				"EXPAND_ALL"));
		this.actionManager.registerAction(new NegateCriterionAction(this,
				"CRITERION_NEGATE"));
	}

	/**
	 * Toggle the negation of the currently selected criterion
	 */
	protected void negateSelectedCriterion() {

		// The row is read before the reload so that the same row can be reselected afterwards.
		TreePath path = this.treeTable.getTree().getSelectionPath();
		int selectedRow = this.treeTable.getSelectedRow();
		if (path != null) {
			CriterionNode node = (CriterionNode) path.getLastPathComponent();
			if (null != node) {
				// Only criterion leaves carry a negation flag; for a folder nothing is toggled,
				// but the tree is still reloaded and the accept event still fires.
				if (node instanceof CriterionResolverNode) {
					CriterionResolverNode criterionNode = (CriterionResolverNode) node;
					if (criterionNode.isNegated()) {
						criterionNode.setNegated(false);
					} else {
						criterionNode.setNegated(true);
					}
				}
			}

			this.treeTable.getTree().reloadModel();
			this.treeTable.getTree().setAllExpanded(true);
			this.treeTable.changeSelection(selectedRow, 0, false, true);
			firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);
		}
	}

	/**
	 * Build order matters here: the template list must exist before addListeners attaches to it,
	 * and the buttons fetched in these methods need registerActions to have run.
	 */
	@Override
	protected void initComponents() {
		this.studySeriesPanel = createStudySeriesPanel();

		/* left panel */
		this.leftPanel = createLeftPanel();

		/* add Button */
		this.addButtonPanel = createAddButtonPanel();

		/* tree panel */
		this.treePanel = createTreePanel();

		/* button bar */
		this.buttonBar = createButtonBar();
	}

	@Override
	public DirtyAwarePanel createTreePanel() {
		// Builds the tree table around a fresh tree root and wires the selection, mouse,
		// delete-key and drag support; the transfer handler is the same lazily created instance
		// that the template list uses.
		DirtyAwarePanel treePanel = new DirtyAwarePanel(new CezanneGridLayout());

		StudyNode2 rootNode = CriterionNode.createTreeRoot();
		this.treeModel = new CriteriaTreeModel(rootNode);

		this.treeTable = new CriteriaTreeTable(this.treeModel);
		this.treeTable.setIntercellSpacing(new Dimension(0, 0));

		this.treeTable.getTree().setCellRenderer(new CriteriaTreeCellRenderer());

		// Tree Selection Listener Instance
		TreeSelectionListener2 selectionTreeListener = new TreeSelectionListener2(
				this);
		this.treeTable.getSelectionModel().addListSelectionListener(
				selectionTreeListener);

		// Mouse Listener instance
		TreeMouseListener treeMouseListener = new TreeMouseListener(this);
		this.treeTable.addMouseListener(treeMouseListener);

		// Key Listener instance
		DeleteKeyListener treeKeyListener = new DeleteKeyListener(this);
		this.treeTable.addKeyListener(treeKeyListener);

		// Dragging in tree is allowed
		this.treeTable.setDragEnabled(true);
		this.treeTable.setTransferHandler(getTransferHandler());

		// With the root hidden, its study folders appear as the top-level rows.
		this.treeTable.getTree().setRootVisible(false);
		this.treeTable.setFillsViewportHeight(true);
		this.treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.treeTable.getTree().setAllExpanded(true);

		// Scroll pane
		this.treeScrollPane = new JScrollPane(this.treeTable);
		treePanel.add(this.treeScrollPane);

		this.treeTable.setScrollFactor(8);

		return treePanel;
	}

	@Override
	public DirtyAwarePanel createAddButtonPanel() {
		this.addCriterionButton = this.actionManager
				.getButton(ADD_CRITERION_ACTION_KEY);
		// A non-focusable button leaves keyboard focus on the lists when it is clicked.
		this.addCriterionButton.setFocusable(false);

		DirtyAwarePanel addButtonPanel = new DirtyAwarePanel();
		addButtonPanel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5,
				5, 5));
		addButtonPanel.setLayout(new CezanneBoxLayout(addButtonPanel,
				BoxLayout.Y_AXIS));
		// The glue above and below the button centres it vertically.
		addButtonPanel.add(Box.createVerticalGlue());
		addButtonPanel.add(this.addCriterionButton);
		addButtonPanel.add(Box.createVerticalGlue());

		return addButtonPanel;

	}

	@Override
	protected DirtyAwarePanel createFooter() {
		/* for the criteria editor a footer is not shown */
		return null;
	}

	@Override
	protected void moveResolversToList(JList source) {
		// Each resolver selected in source becomes a new, non-negated criterion node built from
		// the resolver's UUID; only the inherited resolver list is handled, and any other source
		// adds nothing. With a tree selection, the node goes into the selected study or folder, or
		// next to a selected criterion inside that criterion's parent, at the index
		// countMatchingChildren returns. Without a selection, it goes into a new main study, but
		// only while the root has no current child.
		boolean add = false;
		for (CriterionResolver resolver : getResolvers(source)) {
			if (source == getResolverList()) {
				CriterionResolverNode node = CriterionNode
						.createCriterionNode(new CriterionResolverImpl(resolver
								.getUUID(), false));
				TreePath path = this.treeTable.getTree().getSelectionPath();
				if (path != null) {
					CriterionNode selectedNode = (CriterionNode) path
							.getLastPathComponent();
					int index = CriterionNode.countMatchingChildren(
							selectedNode, node);
					if (selectedNode.isStudy()) {
						selectedNode.insertChild(node, index);
						if (LOG.debugIsEnabled()) {
							LOG.debug("Moved " + resolver + " to "
									+ selectedNode.getNodeData());
						}

						add = true;
					} else if (!selectedNode.isCriterion()) {
						selectedNode.insertChild(node, index);
						if (LOG.debugIsEnabled()) {
							LOG.debug("Moved " + resolver + " to "
									+ selectedNode.getNodeData());
						}
						add = true;
					} else if (selectedNode.isCriterion()) {
						CriterionNode criterionFolder = (CriterionNode) selectedNode
								.getParent();
						criterionFolder.insertChild(node, CriterionNode
								.countMatchingChildren(criterionFolder, node));
						if (LOG.debugIsEnabled()) {
							LOG.debug("Moved " + resolver + " to "
									+ criterionFolder.getNodeData());
						}
						add = true;
					}
				} else {

					// With no selection and a root that already has a current child, the resolver
					// is dropped and add stays false; the debug message below is logged in both
					// cases.
					CriterionNode rootNode = (CriterionNode) this.treeTable
							.getTree().getRootNode();
					if (!rootNode.hasCurrentChild()) {

						StudyNode2 mainStudyNode = CriterionNode
								.createMainStudyNode();
						rootNode.addChild(mainStudyNode);
						mainStudyNode.addChild(node);
						add = true;
					}
					if (LOG.debugIsEnabled()) {
						LOG
								.debug("Can't move mainStudy, because already available");
					}
				}

				if (add) {
					// The scroll position is saved before the reload and restored after it, so
					// that adding a criterion does not move the view; the same selection path is
					// then reapplied, and it is null when nothing was selected.
					int pos = this.treeScrollPane.getVerticalScrollBar()
							.getValue();

					this.treeTable.getTree().reloadModel();
					this.treeTable.getTree().setAllExpanded(true);
					this.treeTable.getTree().setSelectionPath(path);

					this.treeScrollPane.getVerticalScrollBar().setValue(pos);
					firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);

				}
			}
		}
	}

	@Override
	public TransferHandler getTransferHandler() {
		// The handler is created on the first call and reused afterwards, so the tree and the
		// template list share one handler.
		if (transferHandler == null) {
			transferHandler = new CriterionTreeTransferHandler();
		}
		return transferHandler;
	}

	private DirtyAwarePanel createStudySeriesPanel() {
		// Used for the list holding prior study folders and
		// the series folder
		StudyNode2 priorStudy = CriterionNode.createPriorStudyNode();
		StudyNode2 series = CriterionNode.createSeriesNode();

		List<CriterionNode> listModel = new ArrayList<CriterionNode>();
		listModel.add(priorStudy);
		listModel.add(series);

		// The template folders are fixed at creation; addNodes clones whichever entries are
		// selected.
		CriterionListModel folderModel = new CriterionListModel(listModel);

		this.studySeriesList = new JList(folderModel);
		this.studySeriesList.setName("StudySeriesList");

		CriterionCellRenderer renderer = new CriterionCellRenderer();
		this.studySeriesList.setCellRenderer(renderer);

		// Mouse Listener instance
		StudySeriesMouseListener studySeriesMouseListener = new StudySeriesMouseListener(
				this);
		this.studySeriesList.addMouseListener(studySeriesMouseListener);

		// Dragging in tree is allowed
		this.studySeriesList.setDragEnabled(true);
		// The list shares the tree's transfer handler, so both drag sources go through the same
		// object.
		this.studySeriesList.setTransferHandler(getTransferHandler());

		/* study series panel */
		DirtyAwarePanel studySeriesPanel = new DirtyAwarePanel(
				new CezanneGridLayout(1, 1));

		JScrollPane scrollPane = new JScrollPane(this.studySeriesList);
		studySeriesPanel.add(scrollPane);

		// Width scales with widthFactor, while height divides 50 by heightFactor. For example,
		// widthFactor 1.5 and heightFactor 0.5 give a preferred size of 450 by 100 and a minimum
		// width of 300.
		studySeriesPanel.setPreferredSize(new Dimension(
				(int) (PREFERRED_LIST_WIDTH * this.widthFactor),
				(int) (50 / this.heightFactor)));
		studySeriesPanel.setMinimumSize(new Dimension((int) (MIN_LIST_WIDTH
				* this.widthFactor), (int) (50 / this.heightFactor)));

		return studySeriesPanel;
	}

	/**
	 * Add study or series nodes to the tree
	 * 
	 * @param nodes
	 *            A list of CriterionNodes to add; if this parameter is
	 *            set to null, all currently selected entries of the
	 *            study/series list will be added
	 * @see CriterionNode
	 */
	public void addNodes(List<CriterionNode> nodes) {
		// Study nodes always go under the root, except that a second main study is refused and the
		// existing one is selected instead. Other nodes need a tree selection. They go into the
		// selected node, or into its parent when the selection is a criterion or has equal node
		// data, and they move one level further up to keep series out of series. For example, a
		// series added while a criterion inside a series is selected rises to that series and then
		// to its study. With no selection, a node is placed in a new main study only when the root
		// has no current child.
		boolean updated = false;

		AutoscrollTree tree = this.treeTable.getTree();

		CriteriaTreeModel model = (CriteriaTreeModel) tree.getModel();
		int[] rows = this.studySeriesList.getSelectedIndices();
		List<CriterionNode> nodesToAdd = new ArrayList<CriterionNode>();
		if (nodes != null) {
			// The caller's list is used as given; only the null case clones the template entries,
			// which keeps the templates reusable.
			nodesToAdd = nodes;
		} else {
			for (int i = 0; i < rows.length; i++) {
				nodesToAdd.add(((CriterionNode) this.studySeriesList.getModel()
						.getElementAt(rows[i])).clone());
			}
		}

		for (CriterionNode node : nodesToAdd) {
			if (node.isStudy()) {
				CriterionNode rootNode = (CriterionNode) tree.getRootNode();
				if ((!rootNode.hasCurrentChild() && node.isMainStudy())
						|| !node.isMainStudy()) {
					rootNode.insertChild(node, CriterionNode
							.countMatchingChildren(rootNode, node));
					updated = true;
					if (LOG.debugIsEnabled()) {
						LOG.debug("Adding Study node " + node.getNodeData());
					}
				} else {
					// node is switched to the existing main study only so that a refresh below
					// selects it; it is not inserted again.
					node = rootNode.getCurrentChild();
				}
			} else {
				TreePath path = tree.getSelectionPath();
				if (path != null) {
					CriterionNode selectedNode = (CriterionNode) path
							.getLastPathComponent();
					// if the nodes are equal, e.g. both Series nodes, or the
					// selection is a criterion, add the node to the parent,
					// otherwise add it to the currently selected node
					if (selectedNode.getNodeData().equals(node.getNodeData())
							|| selectedNode.isCriterion()) {
						selectedNode = (CriterionNode) selectedNode.getParent();
						// check also for series nodes to prohibit
						// series in series
						if (selectedNode.isSeries() && node.isSeries()) {
							selectedNode = (CriterionNode) selectedNode
									.getParent();
						}
					}

					if (LOG.debugIsEnabled()) {
						LOG.debug("Add " + node.getNodeData() + " to "
								+ selectedNode.getNodeData());
					}
					selectedNode.insertChild(node, CriterionNode
							.countMatchingChildren(selectedNode, node));
					updated = true;
				} else {
					CriterionNode rootNode = (CriterionNode) tree.getRootNode();
					if (!rootNode.hasCurrentChild()) {

						StudyNode2 mainStudyNode = CriterionNode
								.createMainStudyNode();
						rootNode.addChild(mainStudyNode);
						updated = true;

						mainStudyNode.insertChild(node, CriterionNode
								.countMatchingChildren(mainStudyNode, node));
						if (LOG.debugIsEnabled()) {
							LOG.debug("Create new " + node.getNodeData()
									+ " with new Main STudy Node");

						}

					}
				}
			}

			// updated is never reset inside the loop, so after the first insertion every later
			// node also triggers a reload, expand and reselect; the last node processed ends up
			// selected.
			if (updated) {

				tree.reloadModel();
				tree.setAllExpanded(true);
				// The path is built from the inserted node, or from the existing main study, so
				// that entry is scrolled into view and selected.
				TreePath path = new TreePath(model.getPathToRoot(node));
				tree.scrollPathToVisible(path);
				tree.setSelectionPath(path);

				// Both events carry the count from countMainStudies as their new value; because
				// the old value is null, they fire even when the count has not changed.
				firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null,
						countMainStudies());
				firePropertyChange("HP_PROPERTY_TREE_CHANGED", null,
						countMainStudies());
			}
		}
	}

	@Override
	protected void addListeners() {
		// Sharing one listener on both lists means a click in one list clears the other, so
		// AddCriterionAction's resolver-first check rarely sees both lists selected.
		super.addListeners();
		this.mouseHandler = new ExclusiveSelectionMouseListener();
		getResolverList().addMouseListener(this.mouseHandler);
		this.studySeriesList.addMouseListener(this.mouseHandler);
	}

	@Override
	protected void removeListeners() {
		super.removeListeners();
		// The null checks allow removal before the lists have been built.
		if (getResolverList() != null) {
			getResolverList().removeMouseListener(this.mouseHandler);
		}
		if (this.studySeriesList != null) {
			this.studySeriesList.removeMouseListener(this.mouseHandler);
		}

		if (transferHandler != null) {
			// Disposes the single handler shared by the tree and the template list.
			transferHandler.dispose();
		}
	}

	/**
	 * Retrieve the StudyCriteria included in the panel
	 * 
	 * @return A list of StudyCriteria objects
	 * @see StudyCriteria
	 */
	public List<StudyCriteria> getStudyCriteria() {
		// The criteria are built fresh from the current tree on each call, through the root's
		// toStudyCriteria.
		List<StudyCriteria> result = ((CriterionNode) this.treeTable.getTree()
				.getRootNode()).toStudyCriteria();

		if (LOG.debugIsEnabled()) {
			LOG.debug("Currently displayed StudyCriteria: ");
		}
		for (StudyCriteria criteria : result) {
			if (LOG.debugIsEnabled()) {
				LOG.debug(criteria);
			}
		}

		return result;

	}

	/**
	 * Load a list of StudyCriteria into the panel
	 * 
	 * @param studyCriteria
	 *            A list of study criteria objects
	 * @see StudyCriteria
	 */
	public void loadStudyCriteria(List<StudyCriteria> studyCriteria) {
		if (LOG.debugIsEnabled()) {
			LOG.debug("Starting loading of StudyCriteria... ");
		}
		AutoscrollTree tree = null;
		// A null or empty list resets the tree to a new tree root and then selects the root's
		// first child, so createTreeRoot must give the root at least one child for the
		// getChildAt(0) call.
		if (studyCriteria == null || (studyCriteria.isEmpty())) {
			StudyNode2 rootNode = CriterionNode.createTreeRoot();
			this.treeModel.setRoot(rootNode);
			tree = this.treeTable.getTree();
			tree.reloadModel();
			tree.setAllExpanded(true);

			// select the first child of the root
			tree.setSelectionPath(CriterionNode.getTreePath(tree.getRootNode()
					.getChildAt(0)));

			if (LOG.debugIsEnabled()) {
				LOG.debug("... nothing to load clearing tree.");

			}
		} else {
			// The non-empty path uses createRootNode, not createTreeRoot, and adds one main-study
			// or prior-study folder per StudyCriteria, in list order.
			StudyNode2 rootNode = CriterionNode.createRootNode();

			for (StudyCriteria sc : studyCriteria) {
				CriterionNode tmp = null;
				if (sc.isMainStudyCriteria()) {
					tmp = CriterionNode.createMainStudyNode();

				} else {
					tmp = CriterionNode.createPriorStudyNode();
				}

				CriterionResolverNode child = null;

				List<CriterionResolver> criteria = sc.getCriteriaList();
				// Sort the CriterionResolver list
				Collections.sort(criteria, new CriterionResolverTypeComparator());

				for (CriterionResolver resolver : criteria) {
					child = null;
					if (resolver != null) {

						if (resolver instanceof CriterionResolverAdapter) {
							// An adapter criterion whose old value is "*", in any letter case,
							// gets no node.
							if (!"*"
									.equalsIgnoreCase(((CriterionResolverAdapter) resolver)
											.getOldCriterionValue())) {
								child = CriterionNode
										.createCriterionNode(resolver);
							}
						} else {
							child = CriterionNode.createCriterionNode(resolver);
						}
						if (child != null) {
							tmp.addChild(child);
						}
					}
				}

				for (SeriesCriteria seriesCriteria : sc.getSeriesCriteriaList()) {
					StudyNode2 seriesNode = CriterionNode.createSeriesNode();
					for (CriterionResolver resolver : seriesCriteria
							.getSeriesCriteria()) {

						// Null resolvers are skipped; a series node is still added even when all
						// its resolvers are null.
						if (resolver != null) {
							seriesNode.addChild(CriterionNode
									.createCriterionNode(resolver));
						}
					}
					tmp.addChild(seriesNode);
				}
				rootNode.addChild(tmp);
				// The root is set and the tree reloaded after each study rather than once at the
				// end; the last pass leaves the complete tree.
				this.treeModel.setRoot(rootNode);
				tree = this.treeTable.getTree();
				tree.reloadModel();
				tree.setAllExpanded(true);

			}

			// tree is always set here, because the list is non-empty and every loop pass assigns
			// it.
			if (tree != null) {
				tree.setSelectionPath(CriterionNode.getTreePath(tree
						.getRootNode().getChildAt(0)));
			}

			// Loading fires only TREE_CHANGED; the accept event is not fired here.
			firePropertyChange("HP_PROPERTY_TREE_CHANGED", null,
					countMainStudies());
			if (LOG.debugIsEnabled()) {
				LOG.debug("Loaded StudyCriteria ");

			}
			for (StudyCriteria dbg : studyCriteria) {
				if (LOG.debugIsEnabled()) {
					LOG.debug(dbg);

				}
			}

			if (LOG.debugIsEnabled()) {
				LOG.debug(" succesfully.");

			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		// A listener added before the transfer handler exists reaches only this panel and never
		// the handler.
		if (null != transferHandler) {
			transferHandler.addListener(listener);
		}
	}

	private DirtyAwarePanel createButtonBar() {
		JButton addStudy = this.actionManager
				.getButton("ADD_STUDYCRITERIA");
		JButton addSeries = this.actionManager
				.getButton("ADD_SERIESCRITERIA");
		JButton duplicate = this.actionManager
				.getButton("DUPLICATE_CRITERIA");
		JButton deleteCriteria = this.actionManager
				.getButton("REMOVE_CRITERIA");
		JButton negate = this.actionManager
				.getButton("CRITERION_NEGATE");

		// The five buttons use the keys from registerActions and are laid out in one
		// trailing-aligned row, with small per-button gaps.
		DirtyAwarePanel buttonBar = new DirtyAwarePanel(new CezanneMigLayout(
				"trailing, ins 0, hidemode 3, gap 0"));
		buttonBar.add(addStudy, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		buttonBar.add(addSeries, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		buttonBar.add(duplicate, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		buttonBar.add(deleteCriteria, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		buttonBar.add(negate, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		return buttonBar;
	}

	/**
	 * Remove the currently selected criterion
	 */
	public void removeSelectedCriterion() {
		// Nothing is removed when canDelete is false. After a removal, the node now at the removed
		// index (the next sibling) is selected, else the one before it, else the parent. For
		// example, removing index 2 of 3 children leaves 2, so index 1 is selected; removing an
		// only child selects the parent.
		TreePath path = this.treeTable.getTree().getSelectionPath();
		if (path != null) {
			CriterionNode node = (CriterionNode) path.getLastPathComponent();
			if (!node.canDelete()) {
				if (LOG.debugIsEnabled()) {
					LOG.debug(node.getNodeData() + " can't be removed");
				}
				return;
			}
			// store parent
			CriterionNode parentNode = (CriterionNode) node.getParent();
			// The index is taken before removal because it decides which node is selected
			// afterwards.
			int index = parentNode.getIndex(node);
			parentNode.removeChild(node);
			if (LOG.debugIsEnabled()) {
				LOG.debug("Deleted " + node.getNodeData());
			}
			this.treeTable.getTree().reloadModel();
			this.treeTable.getTree().setAllExpanded(true);

			if ((parentNode.getChildCount() > index)
					&& (parentNode.getChildAt(index) != null)) {
				this.treeTable.getTree().setSelectionPath(
						CriterionNode.getTreePath(parentNode
								.getChildAt(index)));
			} else if ((index > 0)
					&& (parentNode.getChildCount() > (index - 1))
					&& (parentNode.getChildAt(index - 1) != null)) {
				this.treeTable.getTree().setSelectionPath(
						CriterionNode.getTreePath(parentNode
								.getChildAt(index - 1)));
			} else {
				this.treeTable.getTree().setSelectionPath(
						CriterionNode.getTreePath(parentNode));
			}
			firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null,
					countMainStudies());
			firePropertyChange("HP_PROPERTY_TREE_CHANGED", null,
					countMainStudies());
		}
	}

	/**
	 * Duplicate the currently selected criterion
	 */
	public void duplicateSelectedCriterion() {
		// Only folder nodes are copied; the copy goes into the same parent at the index
		// countMatchingChildren returns.
		TreePath path = this.treeTable.getTree().getSelectionPath();
		if (path != null) {
			CriterionNode node = (CriterionNode) path.getLastPathComponent();
			if (!node.isFolder()) {
				if (LOG.debugIsEnabled()) {
					LOG.debug(node.getNodeData() + " is not cloneable");
				}
				return;
			}
			// create a copy of it
			CriterionNode clonedNode = (CriterionNode) node.clone();

			// get parent of selected node
			CriterionNode parentNode = (CriterionNode) node.getParent();

			// if the copied node is mainstudy node
			// then convert it to the prior study node
			if (node.isMainStudy()) {
				// A copied main study becomes a prior study. Each child of the clone is cloned
				// again: criteria with adapter resolvers are left out, series are cloned once
				// more, and children that are neither are dropped.
				StudyNode2 newDupNode = CriterionNode.createPriorStudyNode();
				int count = clonedNode.getChildCount();
				for (int i = 0; i < count; i++) {
					CriterionNode child = ((CriterionNode) clonedNode
							.getChildAt(i)).clone();
					if (child.isCriterion()) {
						// criteria based on a CriterionResolverAdapter are
						// not copied
						if (!(((CriterionResolverNode) child).getResolver() instanceof CriterionResolverAdapter)) {
							newDupNode.addChild(child);
						}
					} else if (child.isSeries()) {
						newDupNode.addChild(child.clone());
					}
				}
				parentNode.insertChild(newDupNode, CriterionNode
						.countMatchingChildren(parentNode, clonedNode));
				// clonedNode now refers to the node actually inserted, so the selection below
				// lands on it.
				clonedNode = newDupNode;
			} else {
				parentNode.insertChild(clonedNode, CriterionNode
						.countMatchingChildren(parentNode, clonedNode));
			}
			if (LOG.debugIsEnabled()) {
				LOG.debug("Cloned and inserted " + clonedNode.getNodeData());
			}
			this.treeTable.getTree().reloadModel();
			this.treeTable.getTree().setAllExpanded(true);

			this.treeTable.getTree().setSelectionPath(
					CriterionNode.getTreePath(clonedNode));
			firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);
			firePropertyChange("HP_PROPERTY_TREE_CHANGED", null,
					countMainStudies());
		}
	}

	/**
	 * Update the states of the action states depending on the currently
	 * selected node
	 * 
	 * @param selectedNode
	 *            The currently selected node
	 */
	void updateActionStates(CriterionNode selectedNode) {

		// Main studies cannot be deleted or negated; prior studies and series allow every action
		// except negate. Criteria cannot be duplicated, and only criteria backed by
		// CriterionResolverImpl can be deleted or negated. Add study and add series stay enabled
		// in every case, and a node matching none of these branches leaves all five actions
		// unchanged.
		ActionBase addStudy = this.actionManager
				.getAction("ADD_STUDYCRITERIA");
		ActionBase addSeries = this.actionManager
				.getAction("ADD_SERIESCRITERIA");
		ActionBase duplicate = this.actionManager
				.getAction("DUPLICATE_CRITERIA");
		ActionBase deleteCriteria = this.actionManager
				.getAction("REMOVE_CRITERIA");
		ActionBase negate = this.actionManager
				.getAction("CRITERION_NEGATE");

		// main study node behavior
		if (selectedNode.isMainStudy()) {
			addStudy.setEnabled(true);
			addSeries.setEnabled(true);
			duplicate.setEnabled(true);
			deleteCriteria.setEnabled(false);
			negate.setEnabled(false);

			// prior study node, or series node behavior
		} else if (selectedNode.isPriorStudy() || selectedNode.isSeries()) {
			addStudy.setEnabled(true);
			addSeries.setEnabled(true);
			duplicate.setEnabled(true);
			deleteCriteria.setEnabled(true);
			negate.setEnabled(false);

			// criterion node behavior
		} else if (selectedNode.isCriterion()) {
			// check for CriterionResolverAdapter
			if (((CriterionResolverNode) selectedNode).getResolver() instanceof CriterionResolverImpl) {
				addStudy.setEnabled(true);
				addSeries.setEnabled(true);
				duplicate.setEnabled(false);
				deleteCriteria.setEnabled(true);
				negate.setEnabled(true);
			} else {
				// handling for CriterionResolverAdapter
				addStudy.setEnabled(true);
				addSeries.setEnabled(true);
				duplicate.setEnabled(false);
				deleteCriteria.setEnabled(false);
				negate.setEnabled(false);
			}
		}
	}

	public DirtyAwarePanel getLeftPanel() {
		return this.leftPanel;
	}

	public DirtyAwarePanel getAddButtonPanel() {
		return this.addButtonPanel;
	}

	public DirtyAwarePanel getTreePanel() {
		return this.treePanel;
	}

	public DirtyAwarePanel getButtonBar() {
		return this.buttonBar;
	}

	public DirtyAwarePanel getStudySeriesPanel() {
		return this.studySeriesPanel;
	}

	@Override
	public void modelChanged(CriteriaDataEvent evt) {
		// Only event code 2, or code 6 while criteriaDataList is set, is handled. The tree is then
		// rebuilt from its own contents through getStudyCriteria, so the load rules, such as
		// sorting and skipping "*" adapters, are applied again.
		if(evt.getEvent() == 2 ||
				(evt.getEvent() == 6 && criteriaDataList != null)){
			
			super.modelChanged(evt);
			loadStudyCriteria(getStudyCriteria());
		}
	}

	/**
	 * Adapt the values of the adapter criteria of the main study
	 * 
	 * @param oldValue
	 *            Value set on the modality criteria
	 * @param newValue
	 *            Value set on all other adapter criteria
	 */
	public void updateModalityValues(String oldValue, String newValue) {
		// Only adapter criteria directly under main-study folders are changed: those whose old
		// type is the modality tag get oldValue, and all others get newValue; prior studies and
		// series are left as they are.
		CriterionNode root = (CriterionNode) this.treeTable.getTree()
				.getRootNode();
		int count = root.getChildCount();
		for (int index = 0; index < count; index++) {
			CriterionNode item = (CriterionNode) root.getChildAt(index);
			if (item.isMainStudy()) {
				int cnt = item.getChildCount();
				for (int idx = 0; idx < cnt; idx++) {
					CriterionNode node = (CriterionNode) item.getChildAt(idx);
					if (node.isCriterion()) {
						CriterionResolver resolver = ((CriterionResolverNode) node)
								.getResolver();
						if (resolver instanceof CriterionResolverAdapter) {
							if (((CriterionResolverAdapter) resolver)
									.getOldCriterionType().equals(
											DicomTagNames.TAG_modality
													.toString())) {
								((CriterionResolverAdapter) resolver)
										.setOldCriterionValue(oldValue);
							} else {
								((CriterionResolverAdapter) resolver)
										.setOldCriterionValue(newValue);
							}
						}
					}
				}
			}
		}
		// The selection path is saved before the reload so that it can be set again afterwards.
		TreePath path = this.treeTable.getTree().getSelectionPath();
		this.treeTable.getTree().reloadModel();
		this.treeTable.getTree().setAllExpanded(true);
		this.treeTable.getTree().setSelectionPath(path);
	}

	/**
	 * Count the prior study nodes directly below the root
	 * 
	 * @return The number of prior study nodes
	 */
	private Integer countMainStudies() {
		// Counts only the prior-study folders directly under the root; the main study and nested
		// nodes are not counted. The result is used as the new value of the tree events.
		Integer count = 0;

		CriterionNode root = (CriterionNode) this.treeTable.getTree()
				.getRootNode();
		int childCount = root.getChildCount();

		for (int idx = 0; idx < childCount; idx++) {
			CriterionNode node = (CriterionNode) root.getChildAt(idx);
			if (node.isPriorStudy()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Inner helper class implementing a MouseAdapter which makes sure
	 * the selection on both lists (study/series and resolvers) is exclusive
	 */
	private class ExclusiveSelectionMouseListener extends MouseAdapter {
		/**
		 * Catch the mouse events from the lists and
		 * make sure that only one list is selected
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// The other list is cleared only when the clicked list has a selection after the
			// click.
			if (e.getSource() == CriteriaEditorPanel.this.studySeriesList) {
				if (CriteriaEditorPanel.this.studySeriesList
						.getSelectedIndex() >= 0) {
					getResolverList().clearSelection();
				}
			} else {
				if (e.getSource() == getResolverList()) {
					if (getResolverList().getSelectedIndex() >= 0) {
						CriteriaEditorPanel.this.studySeriesList
								.clearSelection();
					}
				}
			}
		}
	}
}
