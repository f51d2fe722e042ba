/*
 * Builds and edits the tree of study criteria. The tree holds a hidden root, study nodes (one
 * current, any number of prior), series nodes and criterion nodes. Nodes reach the tree from the
 * available-criteria list, from a two-entry list of study and series templates, from the toolbar
 * actions or by drag and drop through one shared transfer handler. Every change reloads the tree
 * model, expands all rows, restores a selection and fires property changes so listeners can
 * update. getStudyCriteria reads the tree back as StudyCriteria, and loadStudyCriteria rebuilds
 * the whole tree from them.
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
import com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.BaseContextMenuProvider;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.treeview.CriteriaTreeCellRenderer;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.treeview.CriteriaTreeModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Panel showing the study criteria in a tree table.
 *
 * The criteria are organized in a tree structure: study nodes hold criterion nodes and series nodes, and series nodes
 * hold criterion nodes. New nodes are taken from a list of study and series nodes or from the list of available
 * criteria.
 */
public class StudyCriteriaPanel extends CriterionSelectionPanel {
    /**
     * The logger is looked up under its own fixed category string, not under this class's name, so
     * log settings for that category govern its debug output.
     */
    private static final Logger LOGGER = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui.criteriontree");
    /**
     * The table which is displaying the entire to be created criteria tree.
     */
    private TreeTable3 treeTable;
    /**
     * The list component offering the study and series nodes to add.
     */
    private JList studySeriesList;
    /**
     * Kept as a field because onDoubleClick reads and restores its vertical scroll position around
     * a model reload.
     */
    private JScrollPane treeScrollPane;

    /**
     * Created in createLeftPanel around the default root; loadStudyCriteria later swaps its root
     * instead of creating a new model, so the tree table stays bound to this one instance.
     */
    private CriteriaTreeModel treeModel;

    /**
     * The minimum width of the study/series list panel.
     */
    public static final int MIN_WIDTH = 200;
    /**
     * The preferred width of the study/series list panel.
     */
    public static final int PREFERRED_WIDTH = 300;

    /**
     * Command name for an action whose handler only writes a debug message.
     */
    private static final String EDITOR_COMMAND = "HP_CRITERIA_EDITOR";

    /**
     * Command name shared by the action registered in initModels and the button fetched by name in
     * createRightPanel; both lookups must use the same string.
     */
    private static final String ADD_CRITERION_COMMAND = "CMD_CRITERION_ADD";

    /**
     * The five panels are built once in initActions and exposed only through the getters, so an
     * enclosing view decides how to arrange them.
     */
    private DirtyAwarePanel studySeriesPanel;
    private DirtyAwarePanel basePanel;
    private DirtyAwarePanel addButtonPanel;
    private DirtyAwarePanel treePanel;
    private DirtyAwarePanel toolbarPanel;
    

    // Constructor and Initialization methods:

    /**
     * Constructor.
     *
     * @param criteriaData  The data model.
     * @param criteria      The available criterions.
     * @param width         A width factor.
     * @param height        A height factor.
     * @param types         List of criterion types to display for this list.
     */
    public StudyCriteriaPanel(CriteriaDataList criteriaData, List<Criterion> criteria, double width, double height,
                              List<CriterionType> types) {
        // Width and height are passed as factors to the superclass; the boolean argument is fixed
        // to false for this panel.
        super(criteriaData, criteria, width, height, false, types);
    }

    @Override
    protected void initModels() {
        // Every action is registered in resources under a command string; createButtonPanel2,
        // createRightPanel and updateButtonStates later fetch buttons and actions by those same
        // strings, so renaming one here means renaming it in all of them.
        resources.addAction(new BaseAction(ADD_CRITERION_COMMAND) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The criteria list is checked first, so if both lists had a selection a criterion
                // would be added; ExclusiveSelectionListener clears one list when the other is
                // clicked so that only one branch applies.
                if (getCriteriaList().getSelectedIndex() >= 0) {
                    onDoubleClick(getCriteriaList());
                } else if (studySeriesList.getSelectedIndex() >= 0) {
                    // Null tells addCriteria to take the entries selected in the study/series
                    // list.
                    addCriteria(null);
                }
            }
        });
                
        // Only logs; no editor is opened here.
        resources.addAction(new BaseAction(EDITOR_COMMAND) {
            @Override
            public void actionPerformed(ActionEvent e) {
                LOGGER.debug("OPEN EDITOR....");
            }
        });

        resources.addAction(new BaseAction("ADD_STUDYCRITERIA") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh prior-study node is created on each click, so repeated clicks add
                // independent nodes rather than sharing one instance.
                CriteriaNode mainStudyNode = CriteriaNode.createPriorStudyNode();

                List<CriteriaNode> criterion = new ArrayList<CriteriaNode>();
                criterion.add(mainStudyNode);
                
                addCriteria(criterion);
            }
        });

        // Like the study action, builds a new series node and lets addCriteria place it relative
        // to the current tree selection.
        resources.addAction(new BaseAction("ADD_SERIESCRITERIA") {
            @Override
            public void actionPerformed(ActionEvent e) {
                CriteriaNode seriesNode = CriteriaNode.createSeriesNode();

                List<CriteriaNode> criteria = new ArrayList<CriteriaNode>();
                criteria.add(seriesNode);
                
                addCriteria(criteria);
            }
        });

        resources.addAction(new BaseAction("DUPLICATE_CRITERIA") {
            @Override
            public void actionPerformed(ActionEvent e) {
                duplicateCriteria();
            }
        });

        resources.addAction(new BaseAction("REMOVE_CRITERIA") {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeCriteria();
            }
        });

        // Collapsing alone would leave a selection on a now hidden row, so the model is reloaded
        // and the selection reset to the first visible row.
        resources.addAction(new BaseAction("COLLAPSE_ALL") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.debugIsEnabled())
                    LOGGER.debug("Collapse Tree");
                treeTable.getTree().setAllExpanded(false);
                treeTable.getTree().reloadModel();
                treeTable.changeSelection(0, 0, false, false);
            }
        });
        
        resources.addAction(new BaseAction("EXPAND_ALL") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.debugIsEnabled())
                    LOGGER.debug("Expand tree");
                // Unlike collapse, expanding needs no reload or reselection because all previously
                // visible rows stay visible.
                treeTable.getTree().setAllExpanded(true);
            }
        });
        
        // Enabled by updateButtonStates only while a criterion node with a CriterionResolverImpl
        // is selected.
        resources.addAction(new BaseAction("CRITERION_NEGATE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.debugIsEnabled())
                    LOGGER.debug("Negate Criterion");
                
                negateCriterion();
            }
        });
    }    
    
    
    /**
     * Toggles the negation flag of the selected criterion node and refreshes the tree table.
     */
    protected void negateCriterion() {
        // Both the path and the row are captured before the reload, because reloadModel discards
        // the tree's selection and the row index is needed to restore it.
        final TreePath selection = treeTable.getTree().getSelectionPath();
        // The row is used rather than the path because the reloaded model may hold new path
        // objects while the row position stays the same.
        final int index = treeTable.getSelectedRow();
        
        if (selection != null) {
            CriteriaNode selectedNode = (CriteriaNode) selection.getLastPathComponent();

            // Non-criterion nodes are left unchanged, but the tree is still reloaded and
            // reselected below.
            if (selectedNode != null && selectedNode instanceof CriterionNode) {
                CriterionNode cs = (CriterionNode) selectedNode;

                if (cs.isNegated()) {
                    cs.setNegated(false);
                } else {
                    cs.setNegated(true);
                }
            }
            // Reload so the renderer picks up the changed negation flag, then expand everything
            // again since reloading collapses the tree.
            treeTable.getTree().reloadModel();
            treeTable.getTree().setAllExpanded(true);
            // The last argument extends the selection rather than toggling it, so the former row
            // becomes the selected row again.
            treeTable.changeSelection(index, 0, false, true);
            
            // Tells listeners the criteria were edited so they can re-enable accepting; no old or
            // new value is passed.
            firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);            
        }        
    }

    
    /**
     * Builds the panels in this order: createStudySeriesPanel creates studySeriesList and
     * createLeftPanel creates treeTable, and later calls such as addCriteria, addListeners and
     * updateButtonStates read these fields.
     */
    @Override
    protected void initActions() {
        studySeriesPanel = createStudySeriesPanel();
        basePanel = createSearchPanel();
        addButtonPanel = createRightPanel();
        treePanel = createLeftPanel();
        toolbarPanel = createButtonPanel2();
    }

    @Override
    public DirtyAwarePanel createLeftPanel() {
        // Builds the tree table on a fresh default root, wires selection, mouse, key and drag
        // handling, and returns it inside a scroll pane.
        DirtyAwarePanel leftPanel = new DirtyAwarePanel(new CezanneGridLayout());



        // Marked final because the root is only handed to the model; loadStudyCriteria replaces it
        // later through treeModel.setRoot.
        final StudyNode2 baseNode = CriteriaNode.createDefaultRoot();

        treeModel = new CriteriaTreeModel(baseNode);
        // treeTable must be assigned before the listeners below run, since each of them reads the
        // field instead of the local model.
        treeTable = new CriterionTreeTable(treeModel);

        treeTable.setIntercellSpacing(new Dimension(0, 0));
        treeTable.getTree().setCellRenderer(new CriteriaTreeCellRenderer());

        // Each change of the selected row maps the row to its tree node and updates which toolbar
        // actions are enabled; a row without a path is ignored.
        treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int row = treeTable.getSelectedRow();

                if (row > -1) {
                    TreePath selectedPath = treeTable.getTree().getPathForRow(row);
                    if (selectedPath != null ) {
                        CriteriaNode node = (CriteriaNode) selectedPath.getLastPathComponent();
                        updateButtonStates(node);
                    }
                }
            }
        });

        // Double-clicking a criterion row removes it, the same as the Delete key; double-clicking
        // a study or series row does nothing.
        treeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    TreePath treePath = treeTable.getTree().getSelectionPath();
                    if (treePath != null ) {
                        CriteriaNode node = (CriteriaNode) treePath.getLastPathComponent();
                        if (node.isCriteria())
                            removeCriteria();
                        
                    }
                }
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                // Popup handling runs on release because isPopupTrigger is checked on that event;
                // a node without a context menu provider shows no menu.
                if (e.isPopupTrigger()) {
                    // The row under the mouse is used, not the current selection, since a
                    // right-click does not select a row by itself.
                    int rowIndex = treeTable.rowAtPoint(e.getPoint());
                    
                    
                    TreePath treePath = treeTable.getTree().getPathForRow(rowIndex);
                    
                    if (treePath != null ) {
                        CriteriaNode node = (CriteriaNode) treePath.getLastPathComponent();

                        BaseContextMenuProvider menuProvider = node.getContextMenuProvider();
                        
                        if (menuProvider != null) {
                            JPopupMenu pm = menuProvider.getPopupMenu();
                            pm.pack();
                            pm.show(e.getComponent(), e.getX(), e.getY());
                            // The clicked row is selected after the menu opens so that menu
                            // actions, which work on the selection, act on that row.
                            treeTable.changeSelection(rowIndex, 0, false, false);
                        }
                    }
                }
            }
        });

        // Delete removes the selected node through removeCriteria, which refuses nodes that are
        // not modifiable.
        treeTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    removeCriteria();
                }
            }
        });

        // The table shares the transfer handler with studySeriesList, so nodes can be dragged into
        // the tree from the list and within the tree.
        treeTable.setDragEnabled(true);
        treeTable.setTransferHandler(getTransferHandler());

        // The root stays hidden, so study nodes show as the top rows; code that selects the first
        // row therefore lands on the first study node.
        treeTable.getTree().setRootVisible(false);
        treeTable.setFillsViewportHeight(true);
        treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Every later edit calls setAllExpanded(true) again after reloading, so the tree is always
        // shown fully expanded.
        treeTable.getTree().setAllExpanded(true);
        
        // The scroll pane is stored in treeScrollPane so onDoubleClick can keep the scroll
        // position across reloads.
        treeScrollPane = new JScrollPane(treeTable);
        leftPanel.add(treeScrollPane);

        treeTable.setScrollFactor(8);

        
        return leftPanel;
    } // end of left panel


    /**
     * Builds the vertical strip with the add button that sits between the lists and the tree.
     */
    @Override
    public DirtyAwarePanel createRightPanel() {
        // The button fetched here is bound to the add action registered in initModels under the
        // same command string.
        removeButton = resources.getButton("CMD_CRITERION_ADD");
        removeButton.setFocusable(false);

        // Glue above and below the single button centres it vertically in the strip.
        DirtyAwarePanel rightPanel = new DirtyAwarePanel();
        rightPanel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));

        rightPanel.setLayout(new CezanneBoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.add(Box.createVerticalGlue());
        rightPanel.add(removeButton);
        rightPanel.add(Box.createVerticalGlue());

        return rightPanel;
    }

    
    
    /**
     * The buttons of the top toolbar will be just empty.
     *
     * @see com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel#createButtonPanel()
     */
    @Override
    protected DirtyAwarePanel createButtonPanel() {
        return null;
    }

    /**
     * Overwritten in order to add an item to the tree at a convenient place depending on the current selection and also
     * place base criteria, if needed.
     *
     * @see com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel#onDoubleClick(javax.swing.JList)
     */
    @Override

    protected void onDoubleClick(JList list) {
        boolean changedTree = false;

        // Each selected entry is handled on its own; changedTree is not reset between entries, so
        // once one entry changes the tree, every later entry also triggers the reload below.
        for (CriterionResolver res : readSelection(list)) {
            // Entries from the study/series list are skipped here; they are added through
            // addCriteria instead.
            if (list == getCriteriaList()) {
                // only change the tree, if the source is not the study/series list

                //new Criterion Node
                CriterionNode newChild = CriteriaNode.createCriterionNode(new CriterionResolverImpl(res.getUUID(), false));


                // Placement depends on the selected node: a study or series node receives the new
                // criterion as a child, and a selected criterion passes it to its own parent.
                // Example: with a series node selected the criterion goes under that series, with
                // a criterion under that series selected it also goes under the series.
                TreePath treePath = treeTable.getTree().getSelectionPath();

                if (treePath != null ) {
                    CriteriaNode selected = (CriteriaNode) treePath.getLastPathComponent();

                    // The value returned for the selected node and the new child is used as the
                    // insert index, keeping the new node at that position among the children
                    // instead of always at the end.
                    int appendChildIndex = CriteriaNode.countMatchingChildren(selected, newChild);

                    // A study node takes the new criterion directly.
                    if (selected.isStudy()) {
                        selected.insert(newChild, appendChildIndex);

                        if (LOGGER.debugIsEnabled())
                            LOGGER.debug("Moved " + res + " to " + selected.getData());
                    } else {

                        // if the selection is not null and not a criterion node.
                        if (!selected.isCriteria()) {
                            // A series node also takes the criterion as its child.
                            selected.insert(newChild, appendChildIndex);

                            if (LOGGER.debugIsEnabled())
                                LOGGER.debug("Moved " + res + " to " + selected.getData());
                        } else {

                            // Always true in this branch; the criterion becomes a sibling of the
                            // selected criterion.
                            if (selected.isCriteria()) {
                                // The parent is never the hidden root here, since criteria only
                                // sit under study or series nodes.
                                CriteriaNode parent = (CriteriaNode) selected.getParent();
                                // The insert index is computed again for the parent, because the
                                // index computed for the selected criterion does not apply to
                                // another node.
                                appendChildIndex = CriteriaNode.countMatchingChildren(parent, newChild);

                                parent.insert(newChild, appendChildIndex);

                                if (LOGGER.debugIsEnabled())
                                    LOGGER.debug("Moved " + res + " to " + parent.getData());
                            }
                        }
                    }
                    // Set whenever something was selected, and the reload below runs.
                    changedTree = true;

                } else {
                    // Rootelement
                    CriteriaNode root = (CriteriaNode) treeTable.getTree().getRootNode();

                    // With no selection, the criterion is only added when there is no current
                    // study yet, in which case a main study node is created to hold it; if a
                    // current study exists nothing is added and the tree stays unchanged.
                    if (!root.hasCurrentChild()) {
                        StudyNode2 studyNode = CriteriaNode.createMainStudyNode();
                        root.add(studyNode);
                        studyNode.add(newChild);

                        changedTree = true;
                    }

                    if (LOGGER.debugIsEnabled())
                        LOGGER.debug("Can't move mainStudy, because already available");
                }

                // The old scroll position is saved and restored around the reload, so adding a
                // criterion does not make the view jump; the old selection path is set again after
                // expanding.
                if (changedTree) {
                    int position = treeScrollPane.getVerticalScrollBar().getValue();
                    treeTable.getTree().reloadModel();
                    treeTable.getTree().setAllExpanded(true);
                    treeTable.getTree().setSelectionPath(treePath);
                    treeScrollPane.getVerticalScrollBar().setValue(position);
                    firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);
                    
                }
            }
        }
    }

    
    
    /**
     * Customized transfer handler for transferring {@link CriteriaNode CriteriaNodes} from the lists to the
     * criteria tree.
     */
    @Override
    public TransferHandler getTransferHandler() {
        // Created lazily on first use, so the study/series list, the tree table and
        // addPropertyChangeListener all get the same handler instance.
        if (this.transferHandler == null) {
            this.transferHandler = new CriterionTreeTransferHandler();
        }
        return this.transferHandler;
    }

    
    
    
    /**
     * Creates the panel with the list of study and series nodes that can be added to the criteria tree.
     */
    private DirtyAwarePanel createStudySeriesPanel() {
        // The two entries are template nodes; addCriteria clones them before inserting, so the
        // list entries themselves never enter the tree.
        CriteriaNode addStudyNode = CriteriaNode.createPriorStudyNode();
        CriteriaNode addSeriesNode = CriteriaNode.createSeriesNode();

        List<CriteriaNode> studySeries = new ArrayList<CriteriaNode>();
        studySeries.add(addStudyNode);
        studySeries.add(addSeriesNode);

        // The list model gets these two nodes only, so the list always offers exactly a prior
        // study and a series.
        CriterionListModel model = new CriterionListModel(studySeries);

        studySeriesList = new JList(model);
        studySeriesList.setName("StudySeriesList");
        CriterionCellRenderer cellRenderer = new CriterionCellRenderer();

        studySeriesList.setCellRenderer(cellRenderer);

        // A double-click adds clones of all selected list entries at a place chosen by the current
        // tree selection.
        studySeriesList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    addCriteria(null);
                }
            }
        });

        // Dragging from the list uses the same handler as the tree, so a dragged entry is handled
        // by the same transfer logic as the tree's own drags.
        studySeriesList.setDragEnabled(true);
        studySeriesList.setTransferHandler(getTransferHandler());

        DirtyAwarePanel studyPanel = new DirtyAwarePanel(new CezanneGridLayout(1, 1));

        JScrollPane listScrollpane = new JScrollPane(studySeriesList);

        studyPanel.add(listScrollpane);

        // Width scales with weightX while the height of 50 is divided by weightY. Example: weightX
        // 1.5 and weightY 0.5 give a preferred size of 450 by 100 and a minimum of 300 by 100.
        studyPanel.setPreferredSize(new Dimension((int) (PREFERRED_WIDTH * weightX), (int) (50 / weightY)));

        studyPanel.setMinimumSize(new Dimension((int) (MIN_WIDTH * weightX), (int) (50 / weightY)));
        return studyPanel;
    }

    /**
     * Puts the given criteria nodes, or if none are given the nodes selected in the study/series list, into the
     * criteria tree. If a tree node is selected, the new nodes are added near it. Otherwise a missing main study node
     * is created and the new nodes are added to it.
     *
     * @param addedCriteria
     *            The criteria to be added.
     */
    public void addCriteria(List<CriteriaNode> addedCriteria) {
        // Set once and never reset inside the loop, so after the first change every later element
        // is also reloaded, selected and announced.
        boolean treeChanged = false;
        
        AutoscrollTree tree = treeTable.getTree();
        CriteriaTreeModel model = (CriteriaTreeModel) tree.getModel();

        // Read up front, but used only when addedCriteria is null.
        int[] selectedCriteria = studySeriesList.getSelectedIndices();

        List<CriteriaNode> criterions = new ArrayList<CriteriaNode>();

        // Given nodes are inserted as they are, without cloning, so a caller must not pass nodes
        // that already sit in the tree.
        if (addedCriteria != null) {
            criterions = addedCriteria;

        } else {
            // Selected template entries are cloned; inserting the list's own node would move it
            // into the tree and drop it from the list.
            for (int i = 0; i < selectedCriteria.length; ++i) {
                CriteriaNode element = (CriteriaNode) studySeriesList.getModel().getElementAt(selectedCriteria[i]);
                criterions.add(element.clone());
            }
        }


        // Study nodes always go under the root; every other node is placed relative to the tree
        // selection.
        for (CriteriaNode element : criterions) {
            if (element.isStudy()) {

                CriteriaNode root = (CriteriaNode) tree.getRootNode();


                // A study node is inserted unless it is a current study and the root already has
                // one. Example: adding a prior study always inserts it, adding a current study
                // with a current study already present inserts nothing.
                if ((!root.hasCurrentChild() && element.isCurrent()) || !element.isCurrent()) {
                    root.insert(element, CriteriaNode.countMatchingChildren(root, element));
                    treeChanged = true;

                    if (LOGGER.debugIsEnabled())
                        LOGGER.debug("Adding Study node " + element.getData());
                } else {
                    // The existing current study takes the place of the rejected node, so if the
                    // tree was changed earlier in the loop, the reload below selects that study.
                    root = root.getCurrentChild();
                    element = root;
                }
            } else {
                // Series and criterion nodes depend on the selection; with no selection they are
                // only placed when there is no current study yet.
                TreePath selectedPath = tree.getSelectionPath();

                if (selectedPath != null ) {
                    CriteriaNode selectedNode = (CriteriaNode) selectedPath.getLastPathComponent();

                    // A selected node carrying the same data as the new node, or any selected
                    // criterion, passes the insert up to its parent, so the new node becomes a
                    // sibling rather than a child.
                    if (selectedNode.getData().equals(element.getData()) || selectedNode.isCriteria() ) {
                        // if two nodes have the same data, just add it next

                        selectedNode = (CriteriaNode) selectedNode.getParent();

                        // A series is never nested in a series. Example: with a criterion under a
                        // series selected, adding a series goes first to that series and then to
                        // its study.
                        if (selectedNode.isSeries() && element.isSeries()) {
                            selectedNode = (CriteriaNode) selectedNode.getParent();
                        }
                    }

                    if (LOGGER.debugIsEnabled())
                        LOGGER.debug("Add " + element.getData() + " to " + selectedNode.getData());

                    // The index from countMatchingChildren positions the element among the
                    // children of its new parent.
                    selectedNode.insert(element, CriteriaNode.countMatchingChildren(selectedNode, element));
                    
                    treeChanged = true;
                } else {
                    // No selection: the element is only added when the tree lacks a current study;
                    // if one already exists the element is dropped and nothing changes.
                    CriteriaNode root = (CriteriaNode) tree.getRootNode();
                    // The main study node is added to the root first, so the element then goes
                    // into the new study rather than straight under the root.
                    if (!root.hasCurrentChild()) {
                        // The main study node is missing. Create it:
                        StudyNode2 mainStudyNode = CriteriaNode.createMainStudyNode();
                        root.add(mainStudyNode);
                        treeChanged = true;
                        mainStudyNode.insert(element, CriteriaNode.countMatchingChildren(mainStudyNode, element));

                        if (LOGGER.debugIsEnabled())
                            LOGGER.debug("Create new " + element.getData() + " with new Main STudy Node");
                    }
                }
            }

            // After a change the tree is reloaded and the element is selected and scrolled into
            // view; getPathToRoot needs the element to be attached under the model's root, which
            // every branch that sets treeChanged ensures.
            if (treeChanged) {
                tree.reloadModel();
                tree.setAllExpanded(true);

                // The path is built from the element rather than taken from the old selection,
                // since the reload dropped the old one.
                TreePath path = new TreePath(model.getPathToRoot(element));
                tree.scrollPathToVisible(path);
                tree.setSelectionPath(path);
                
                // Both events carry the number of prior study nodes as the new value.
                firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, countStudyNodes());
                firePropertyChange("HP_PROPERTY_TREE_CHANGED", null, countStudyNodes());
            }
        }
    }

    /**
     * Kept in a field so removeListeners can detach the same instance that addListeners attached.
     */
    private ExclusiveSelectionListener selectionListener;
    
    /**
     * Overwritten to also add an {@link ExclusiveSelectionListener} to the criteria list and the study/series list.
     * 
     * @see com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel#addListeners()
     */
    @Override
    protected void addListeners() {
        // The superclass listeners come first; the exclusive-selection listener then goes on both
        // lists, which expects studySeriesList to exist already.
        super.addListeners();
        selectionListener = new ExclusiveSelectionListener();
        getCriteriaList().addMouseListener(selectionListener);
        studySeriesList.addMouseListener(selectionListener);
    }

    @Override
    protected void removeListeners() {
        // Each removal is guarded because this may run before the lists or the transfer handler
        // are created.
        super.removeListeners();
        if (getCriteriaList() != null) {
            getCriteriaList().removeMouseListener(selectionListener);
        }
        if (studySeriesList != null) {
            studySeriesList.removeMouseListener(selectionListener);
        }
        // Listeners given to the transfer handler through addPropertyChangeListener are cleared
        // here as well.
        if (transferHandler != null) {
            transferHandler.clearListeners();
        }
    }

    /**
     * Internal Listener class to deselect any previously selected criterion, when another criterion is selected.
     *
     */
    private class ExclusiveSelectionListener extends MouseAdapter {
        /**
         * Only a click that leaves a selection clears the other list; a click on an empty area
         * keeps both as they are.
         */
        @Override
        public void mouseClicked(MouseEvent arg0) {
            if (arg0.getSource() == studySeriesList) {
                if (studySeriesList.getSelectedIndex() >= 0) {
                    getCriteriaList().clearSelection();
                }
            } else {
                if (arg0.getSource() == getCriteriaList()) {
                    if (getCriteriaList().getSelectedIndex() >= 0) {
                            studySeriesList.clearSelection();
                        
                    }
                }
            }
        }

    }
    

    // Other interface elements, bindings and dataset handling:

    public List<StudyCriteria> getStudyCriteria() {

        // The root node turns the whole tree into one StudyCriteria entry per child it reports;
        // the loop below only logs them.
        List<StudyCriteria> rootCriteria = ((CriteriaNode)treeTable.getTree().getRootNode()).getCriteria();
        
        
        if (LOGGER.debugIsEnabled())
            LOGGER.debug("Currently displayed StudyCriteria: ");
        // The debug check is repeated inside the loop so no message is built when debug logging is
        // off.
        for (StudyCriteria sc : rootCriteria) {
            if (LOGGER.debugIsEnabled())
                LOGGER.debug(sc);
        }

        
        return rootCriteria;
    }

    /**
     * Rebuilds the criteria tree from the given study criteria. A null or empty list resets the tree.
     *
     * @param criteria  The study criteria to display.
     */
    public void loadStudyCriteria(List<StudyCriteria> criteria) {
        if (LOGGER.debugIsEnabled())
            LOGGER.debug("Starting loading of StudyCriteria... ");
        
        
        // Stays null only if no study criteria were iterated; the non-empty branch below always
        // assigns it.
        AutoscrollTree tree = null;        
        
               
        // Null and empty both reset to the default root, and no tree-changed event is fired in
        // that case.
        if (criteria == null || criteria.isEmpty()) {
            StudyNode2 base = CriteriaNode.createDefaultRoot();
            treeModel.setRoot(base);

            tree = treeTable.getTree();
            tree.reloadModel();
            tree.setAllExpanded(true);
            // Selects the first child of the hidden root, so this expects createDefaultRoot to
            // produce a root with at least one child.
            tree.setSelectionPath(CriteriaNode.getTreePath(tree.getRootNode().getChildAt(0)));
            
            if (LOGGER.debugIsEnabled())
                LOGGER.debug("... nothing to load clearing tree.");
        } else {
        
            // The criteria tree is built on a new root node; existing nodes are discarded, not
            // merged.
            StudyNode2 base = CriteriaNode.createRootNode();
    
            for (StudyCriteria studyCriterion : criteria) {
    
                CriteriaNode addStudyNode;
                
                // Each StudyCriteria becomes one study node, main or prior depending on its flag.
                if (studyCriterion.isMainStudyCriteria()) {
                    addStudyNode = CriteriaNode.createMainStudyNode();
                } else {
                    addStudyNode = CriteriaNode.createPriorStudyNode();
                }
                
                CriterionNode practiceNode = null;
                
                // The list is sorted in place with CriterionResolverTypeComparator, so its
                // criteria are added in the comparator's order.
                List<CriterionResolver> seriesCriteria = studyCriterion.getCriteriaList();
                Collections.sort(seriesCriteria, new CriterionResolverTypeComparator());
                
                for (CriterionResolver resolver : seriesCriteria) {
                    // Reset for each resolver so a node built in one pass is never added again in
                    // the next.
                    practiceNode = null;
                    if (resolver != null) {
                        // Adapter resolvers whose old criterion value is "*" get no node, so they
                        // do not appear in the tree; other resolvers always get one. The
                        // comparison ignores case.
                        if (resolver instanceof CriterionResolverAdapter) {
                            CriterionResolverAdapter ad = (CriterionResolverAdapter) resolver;
                            
                            if (!"*".equalsIgnoreCase(ad.getOldCriterionValue())) {
                                
                                practiceNode = CriteriaNode.createCriterionNode(resolver);
                            }
                        } else {
                            practiceNode = CriteriaNode.createCriterionNode(resolver);
                        }
                        
                        // Null resolvers and skipped adapters leave practiceNode null and nothing
                        // is added.
                        if (practiceNode != null)
                            addStudyNode.add(practiceNode);
                    }
                }
                
                // After the study's own criteria come its series, each turned into a series node
                // holding a criterion node for every non-null resolver.
                List<SeriesCriteria> seriesCriteriaList = studyCriterion.getSeriesCriteriaList();
    
                for (SeriesCriteria series : seriesCriteriaList) {
                    
                    // A new series node is made per SeriesCriteria, even if it ends up with no
                    // criterion children.
                    CriteriaNode practiceSeries = CriteriaNode.createSeriesNode();
                    
                    List<CriterionResolver> seriesCritere = series.getSeriesCriteria();
    
                    for (CriterionResolver resolver : seriesCritere) {
                        if (resolver != null) {
                            CriteriaNode practice = CriteriaNode.createCriterionNode(resolver);
                            
                            practiceSeries.add(practice);    
                        }
                    }
                    
                    // Series are appended after the criteria, so within a study the criterion
                    // nodes come first.
                    addStudyNode.add(practiceSeries);    
                    
                }
        
                // The study node is attached to the new root before the root is set on the model.
                base.add(addStudyNode);
                
                // The model root is set and the tree reloaded on every study, so after the loop
                // the tree shows the complete new root.
                treeModel.setRoot(base);
    
                tree = treeTable.getTree();
                tree.reloadModel();
                tree.setAllExpanded(true);
                
            }

            // After the loop the first study row is selected, which fires the selection listener
            // and updates the button states.
            if (tree != null) {                
                tree.setSelectionPath(CriteriaNode.getTreePath(tree.getRootNode().getChildAt(0)));
            }
            
            // Only a non-empty load fires this event; its new value is the number of prior study
            // nodes.
            firePropertyChange("HP_PROPERTY_TREE_CHANGED", null, countStudyNodes());
            
            if (LOGGER.debugIsEnabled())
                LOGGER.debug("Loaded StudyCriteria ");
            for (StudyCriteria sc : criteria) {
                if (LOGGER.debugIsEnabled())
                    LOGGER.debug(sc);
            }
            if (LOGGER.debugIsEnabled())
                LOGGER.debug(" succesfully.");
        }
    }

    
    /**
     * Override to also pass each new {@link PropertyChangeListener} to the {@link TransferHandler}.
     * 
     * @see com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners added before the transfer handler exists are not passed to it; only those
        // added afterwards get its change events.
        super.addPropertyChangeListener(listener);
        if (transferHandler != null) {
            transferHandler.addChangeListener(listener);
        }
    }

    
    // Buttons and selection state handling.
    
    private DirtyAwarePanel createButtonPanel2() {
        // The buttons come from the actions registered in initModels; their enabled state follows
        // the actions that updateButtonStates switches.
        JButton btnAddStudy = resources.getButton("ADD_STUDYCRITERIA");
        JButton btnAddSeries = resources.getButton("ADD_SERIESCRITERIA");
        JButton btnDuplicate = resources.getButton("DUPLICATE_CRITERIA");
        JButton btnDeleteRow = resources.getButton("REMOVE_CRITERIA");
        JButton btnNegate = resources.getButton("CRITERION_NEGATE");
        
        // Mig layout right-aligns the buttons with no insets, and hidemode 3 takes hidden buttons
        // out of the layout.
        DirtyAwarePanel rightPanel = new DirtyAwarePanel(new CezanneMigLayout("trailing, ins 0, hidemode 3, gap 0"));

        rightPanel.add(btnAddStudy, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        rightPanel.add(btnAddSeries, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        rightPanel.add(btnDuplicate, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        rightPanel.add(btnDeleteRow, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        rightPanel.add(btnNegate, "gap left 1, gap right 2, gap top 2, gap bottom 2");

        return rightPanel;
    }

    
    /**
     * Removes the selected node from the criteria tree, unless it is not modifiable, and selects a neighbouring node.
     */
    public void removeCriteria() {
        // Nothing happens without a selection.
        TreePath treepath = treeTable.getTree().getSelectionPath();
        if (treepath != null ) {
            CriteriaNode selPath = (CriteriaNode) treepath.getLastPathComponent();

            // Unmodifiable nodes stay; only a debug message is written.
            if (!selPath.isModifiable()) {

                if (LOGGER.debugIsEnabled())
                    LOGGER.debug(selPath.getData() + " can't be removed");
                return;
            }

            CriteriaNode parent;
                        
            // The selected node always has a parent here, since the hidden root cannot be
            // selected.
            parent = (CriteriaNode) selPath.getParent();
            // The index is read before removal so a neighbour can be selected afterwards.
            int childIndex = parent.getIndex(selPath);
            // Removing a study or series node also removes all nodes under it.
            parent.remove(selPath);

            if (LOGGER.debugIsEnabled())
                LOGGER.debug("Deleted " + selPath.getData());

            // The tree is reloaded before the new selection is set, because the reload discards
            // the current one.
            treeTable.getTree().reloadModel();
            treeTable.getTree().setAllExpanded(true);
            // The selection moves to the node that took the removed one's place, else to the
            // previous sibling, else to the parent. Example: removing child 2 of 3 leaves 2
            // children, so index 2 is out of range and child 1 is selected; removing an only child
            // selects the parent.
            if (parent.getChildCount() > childIndex && parent.getChildAt(childIndex) != null) {
                treeTable.getTree().setSelectionPath(CriteriaNode.getTreePath(parent.getChildAt(childIndex)));
            } else if (childIndex > 0 && parent.getChildCount() > (childIndex - 1) && parent.getChildAt(childIndex - 1) != null) {
                treeTable.getTree().setSelectionPath(CriteriaNode.getTreePath(parent.getChildAt(childIndex - 1)));
            } else {
                treeTable.getTree().setSelectionPath(CriteriaNode.getTreePath(parent));
                
            }
            // Both events carry the number of prior study nodes after the removal.
            firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, countStudyNodes());
            firePropertyChange("HP_PROPERTY_TREE_CHANGED", null, countStudyNodes());
        } 
    }

    /**
     * Duplicates the selected criteria and inserts the duplicate at the same level. A duplicated current study is
     * inserted as a prior study without its adapter criteria.
     */
    public void duplicateCriteria() {
        // Nothing happens without a selection.
        TreePath treepath = treeTable.getTree().getSelectionPath();
        if (treepath != null ) {
            CriteriaNode selPath = (CriteriaNode) treepath.getLastPathComponent();

            // Only nodes for which isNonCriteria is true are copied; for other nodes the method
            // only logs and returns.
            if (!selPath.isNonCriteria()) {

                if (LOGGER.debugIsEnabled())
                    LOGGER.debug(selPath.getData() + " is not cloneable");
                return;
            }

            // The copy is made first; for the current study it is only read from and the inserted
            // node is built separately below.
            CriteriaNode copyBase = selPath.clone();
            
            CriteriaNode parent = (CriteriaNode) selPath.getParent();
            
            // A second current study is never inserted; a copy of the current study becomes a new
            // prior study node.
            if (selPath.isCurrent()) {
                StudyNode2 mainStudyNode = CriteriaNode.createPriorStudyNode();

                // The children of the copy are cloned once more and added to the new prior study,
                // so the new node shares no child nodes with the copy.
                int numChildren = copyBase.getChildCount();
                
                for (int index = 0; index < numChildren; index++) {
                    CriteriaNode cn = ((CriteriaNode) copyBase.getChildAt(index)).clone();                    
                    
                    if (cn.isCriteria()) {
                        // Adapter criteria of the current study are left out; only criteria with
                        // other resolver types and all series are kept.
                        if (!( ((CriterionNode) cn).getResolver() instanceof CriterionResolverAdapter)) {
                            mainStudyNode.add(cn);
                        }
                    } else if (cn.isSeries()) {
                        // Series are cloned twice, once in this loop and once while adding, so the
                        // added series is separate from the loop's clone.
                        mainStudyNode.add(cn.clone());
                    }
                }
                
                // The insert index is computed from copyBase, not from the new prior study, which
                // still decides where the duplicate goes under the parent.
                parent.insert(mainStudyNode, CriteriaNode.countMatchingChildren(parent, copyBase));
                copyBase = mainStudyNode;
                
            } else {
                // Other nodes are inserted as the clone itself, as a sibling of the original.
                parent.insert(copyBase, CriteriaNode.countMatchingChildren(parent, copyBase));
            }
            
            if (LOGGER.debugIsEnabled())
                LOGGER.debug("Cloned and inserted " + copyBase.getData());

            
            
            // After reloading, the duplicate is selected so the next action applies to it.
            treeTable.getTree().reloadModel();
            treeTable.getTree().setAllExpanded(true);
            treeTable.getTree().setSelectionPath(CriteriaNode.getTreePath(copyBase));
            firePropertyChange("HP_PROPERTY_ENABLE_ACCEPT", null, null);
            firePropertyChange("HP_PROPERTY_TREE_CHANGED", null, countStudyNodes());
        } 
    }

    
    /**
     * Checks and set the enablement of the buttons, depending on the item selected in the listed table and therewith
     * defined modifiable area.
     *
     * @param studyNode     The CriteriaNode which is just selected.
     */
    private void updateButtonStates(CriteriaNode studyNode) {
        // Actions are looked up by the same command strings they were registered under in
        // initModels.
        BaseAction addStudy = resources.getAction("ADD_STUDYCRITERIA");
        BaseAction addSeries = resources.getAction("ADD_SERIESCRITERIA");
        BaseAction duplicate = resources.getAction("DUPLICATE_CRITERIA");
        BaseAction delete = resources.getAction("REMOVE_CRITERIA");
        BaseAction criterionNegate = resources.getAction("CRITERION_NEGATE");

        // The current study can be duplicated but not deleted or negated.
        if (studyNode.isCurrent()) {
            addStudy.setEnabled(true);
            addSeries.setEnabled(true);
            duplicate.setEnabled(true);
            delete.setEnabled(false);
            criterionNegate.setEnabled(false);
        } else if (studyNode.isPrior() || studyNode.isSeries()) {
            addStudy.setEnabled(true);
            addSeries.setEnabled(true);
            duplicate.setEnabled(true);
            delete.setEnabled(true);
            criterionNegate.setEnabled(false);
        } else {
            // For criterion nodes only those with a CriterionResolverImpl can be deleted and
            // negated; others, such as adapters, can only be added next to. Nodes that match no
            // branch leave all actions as they were.
            if (studyNode.isCriteria()) {
                CriterionNode cn = (CriterionNode) studyNode;
                
                // onDoubleClick wraps every criterion it adds in a CriterionResolverImpl, so
                // criteria added that way can always be deleted and negated.
                if (cn.getResolver() instanceof CriterionResolverImpl) {
                    addStudy.setEnabled(true);
                    addSeries.setEnabled(true);
                    duplicate.setEnabled(false);
                    delete.setEnabled(true);
                    criterionNegate.setEnabled(true);
                } else {
                    addStudy.setEnabled(true);
                    addSeries.setEnabled(true);
                    duplicate.setEnabled(false);
                    delete.setEnabled(false);
                    criterionNegate.setEnabled(false);
                }
                
                
            }
        }
    }

    /**
     * Returns the panel built by createSearchPanel in initActions.
     */
    public DirtyAwarePanel getBasePanel() {
        return basePanel;
    }
    
    public DirtyAwarePanel getAddButtonPanel() {
        return addButtonPanel;
    }
    
    public DirtyAwarePanel getTreePanel() {
        return treePanel;
    }
    
    public DirtyAwarePanel getToolbarPanel() {
        return toolbarPanel;
    }
    
    public DirtyAwarePanel getStudySeriesPanel() {
        return studySeriesPanel;
    }

    @Override
    public void modelChanged(CriteriaDataEvent event) {
        // Only event codes 2, and 6 when types is set, are handled; other events are ignored and
        // do not reach the superclass.
        if (event.getEvent() == 2 || (event.getEvent() == 6 && types != null)) {
            // reload the tree from the criteria it currently shows
            super.modelChanged(event);
            // The tree is rebuilt from its own contents through getStudyCriteria and
            // loadStudyCriteria, so on reload adapter criteria valued "*" disappear and criteria
            // are re-sorted by type.
            loadStudyCriteria(getStudyCriteria());            
        }
    }
    
    
    /**
     * Sets the values of the adapter criteria of the current study: a modality criterion gets the given modality, all
     * other adapter criteria get the replacement string.
     */    
    public void setModalityValues(String modality, String replacedString) {

        // Only direct criterion children of current study nodes are touched; prior studies and
        // series are left alone.
        CriteriaNode root = (CriteriaNode) treeTable.getTree().getRootNode();
        
        int childCount = root.getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            
            CriteriaNode child = (CriteriaNode) root.getChildAt(i);
            
            // Every current child of the root is visited, not just the first.
            if (child.isCurrent()) {

                
                int criteriaChilds = child.getChildCount();
                
                for (int j = 0; j < criteriaChilds; j++) {
                    CriteriaNode crChild = (CriteriaNode) child.getChildAt(j);

                    // Series nodes under the current study are skipped, so criteria inside series
                    // keep their values.
                    if (crChild.isCriteria()) {
                        
                        CriterionResolver resolver = ((CriterionNode) crChild).getResolver();
                        
                        // Only adapter resolvers get new values; other resolver types stay
                        // unchanged.
                        if (resolver instanceof CriterionResolverAdapter) {
                            CriterionResolverAdapter ad = (CriterionResolverAdapter) resolver;
                            
                            // The type is compared with the modality tag's string form; a matching
                            // adapter takes the modality, every other adapter the replacement
                            // string.
                            if (ad.getOldCriterionType().equals(DicomTagNames.TAG_modality.toString()) ) {
                                ((CriterionResolverAdapter) resolver).setOldCriterionValue(modality);
                            } else {
                                ((CriterionResolverAdapter) resolver).setOldCriterionValue(replacedString);
                            }
                        }
                    }
                }
            }            
        }

        // The selection is saved before the reload and set again afterwards because reloading
        // clears it.
        TreePath treepath = treeTable.getTree().getSelectionPath();
       
        treeTable.getTree().reloadModel();
        treeTable.getTree().setAllExpanded(true);
        treeTable.getTree().setSelectionPath(treepath);
    }


    /**
     * Counts only prior study nodes among the root's direct children; the current study is not
     * counted. Example: one current and two prior studies give 2.
     */
    private Integer countStudyNodes() {
        Integer ret = 0;

        CriteriaNode root = (CriteriaNode) treeTable.getTree().getRootNode();

        int childCount = root.getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            CriteriaNode child = (CriteriaNode) root.getChildAt(i);
            
            // Only nodes at the first level are checked; deeper nodes never count.
            if (child.isPrior()) {
                ret++;
            }
        }

        return ret;
    }
    
}
