package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNode;
import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNodeXml;
import com.fenvonor.security.access.ClipboardAccess;

import java.awt.Component;
import java.awt.Frame;

/**
 * Controller for the tree actions. This controller supports "delete", "edit" and "create" actions on the
 * Structured Report as well as "select", "copy" and "save" actions on the data.
 */
public class TreeController {

    private final ClipboardAccess exportService;
    private final Frame extensionRoot;
    private final SrTreeContext treeView;
    private final SrSearchAction searcher;
    private final SrLoadAction selector;
    private final SrSaveAction saver;
    private final SrActions nodeCommands;

    /**
     * Creates a <code>TreeController</code> instance.
     * 
     * @param anExtensionRoot
     *            the frame owning the node dialogs
     * @param aCopyService
     *            the clipboard access for copying
     * @param aTreeView
     *            the tree context
     */
    public TreeController(final Frame anExtensionRoot,
            final ClipboardAccess aCopyService, final SrTreeContext aTreeView) {
        // The default collaborators all share the same tree context. The package-private
        // constructor lets them be supplied instead.
        this(anExtensionRoot, aCopyService, aTreeView, new SrSearchAction(
                aTreeView), new SrLoadAction(aTreeView,
                new DicomFileReader()), new SrSaveAction(aTreeView,
                new SrFileWriter()), new SrActions(aTreeView));
    }

    TreeController(final Frame anExtensionRoot,
            final ClipboardAccess aCopyService,
            final SrTreeContext aTreeView, final SrSearchAction aSearcher,
            final SrLoadAction aSelector, final SrSaveAction aSaver,
            final SrActions aNodeCommands) {
        extensionRoot = anExtensionRoot;
        exportService = aCopyService;
        treeView = aTreeView;
        searcher = aSearcher;
        selector = aSelector;
        saver = aSaver;
        nodeCommands = aNodeCommands;
    }

    /**
     * Initiates the delete node action on selected tree node.
     * 
     * @see SrActions#reset()
     */
    public void deleteNode() {
        nodeCommands.reset();
    }

    /**
     * Coordinates the saving of a SR to a file.
     * 
     * @param view
     *            the owner of a potential dialogue window
     * @see SrSaveAction#saveToChosenFile(Component)
     */
    public void saveTree(final Component view) {
        saver.saveToChosenFile(view);
    }

    /**
     * Initiate the edit node operation for tree nodes.
     * 
     * @see SrActions#loadFile(Frame)
     */
    public void createNode() {
        nodeCommands.loadFile(extensionRoot);
    }

    /**
     * Coordinates the load of a SR from a file.
     * 
     * @param view
     *            the owner of a potential dialogue window
     * @see SrLoadAction#openFromChosenFile(Component)
     */
    public void selectNode(final Component view) {
        selector.openFromChosenFile(view);
    }

    /**
     * Initiates the create operation for tree nodes.
     * 
     * @see SrActions#saveFile(Frame)
     */
    public void editNode() {
        nodeCommands.saveFile(extensionRoot);
    }

    /**
     * Coordinates the text representation of the selected <code>SrTreeNode</code> and ask the clipboard to
     * store it.
     * 
     * @see SrTreeNodeXml#toXml()
     */
    public void copyNode() {
        // With nothing selected, nothing is copied and the clipboard keeps its contents.
        if (treeView.getSelectionModel().isSelectionEmpty()) {
            return;
        }
        // If several nodes are selected, only the first selection path is used.
        final SrTreeNode selectedNode =
                (SrTreeNode) treeView.getSelectionModel().getSelectionPath()
                        .getLastPathComponent();
        final SrTreeNodeXml xmlNode = new SrTreeNodeXml(selectedNode);
        // The XML text produced by SrTreeNodeXml replaces the clipboard text.
        exportService.setText(xmlNode.toXml());
    }

    /**
     * Coordinates the search function.
     * 
     * @see SrSearchAction#search()
     */
    public void search() {
        searcher.search();

    }
}
