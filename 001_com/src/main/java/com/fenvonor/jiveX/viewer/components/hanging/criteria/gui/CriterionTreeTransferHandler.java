/*
 * Handles drag and drop of criteria and of study nodes between JLists and a criterion tree table.
 * Resolvers travel in a CriterionTransferable; a StudyNode2 travels in a CriterionNodeTransferable
 * together with the hashCode of its parent. createTransferable builds one of these from a list
 * selection, or from the tree table's selected node, which it keeps in draggedNode. canImport
 * checks the node under the drop point, or the selected node, against the kind of data. importData
 * sends the drop to importCriteria or importNode, which insert into the tree and set dragEnabled.
 * exportDone then detaches draggedNode from its old parent on MOVE, fires a property change and
 * clears the flag.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionTransferHandler;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionTransferable;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.ListTreeTable;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CriterionTreeTransferHandler extends CriterionTransferHandler {
	/**
	 * Kind codes used by the switch in canImport and importData; canImport starts from -1 and
	 * assigns the literal values 0 and 1, which match these codes.
	 */
	private static final int TYPE_CRITERION = 0;
	private static final int TYPE_NODE = 1;

	/**
	 * Set when a drag starts in the tree table. exportDone removes it from its parent on MOVE and
	 * then clears it, unless importNode already moved it and cleared it.
	 */
	CriteriaNode draggedNode = null;

	/**
	 * Checks if transferObject can be imported.
	 * 
	 * @param t
	 *            TransferSupport
	 * @return true if transferObject can be imported, false otherwise.
	 */
	@Override
	public boolean canImport(TransferSupport t) {
		if (!t.isDrop()) {
			return false;
		}

		// Either flavor is enough to go on; the code below finds out which one the data actually
		// has.
		if (!t.isDataFlavorSupported(CriterionTransferable.FLAVOR) && !t.isDataFlavorSupported(CriterionNodeTransferable.flavor)) {
			return false;
		}
		
		if (t.getComponent() instanceof ListTreeTable) {
			ListTreeTable tree = (ListTreeTable) t.getComponent();
			Transferable criterionTransferable = t.getTransferable();
			CriteriaNode targetNode = null;
			int minDepth = Integer.MAX_VALUE;
			int type = -1;
			CriterionResolver resolver = null;
			StudyNode2 node = null;
			int nodeHashcode = 0;
			
			// The criterion flavor is tried first. Any exception, including an empty resolver list
			// at get(0), falls through to reading the data as a node, and only the first resolver
			// is checked later.
			try {
				CriterionTransferable ct = (CriterionTransferable) criterionTransferable
						.getTransferData(CriterionTransferable.FLAVOR);
				List resolverList = ct.getResolvers();
				resolver = (CriterionResolver) resolverList.get(0);
				type = 0;
			} catch (Exception e) {
				try {
					// Transferable is a CriterionNodeTransferable
					Transferable dragNodeTransferable = criterionTransferable;
					CriterionNodeTransferable ct = (CriterionNodeTransferable) dragNodeTransferable
							.getTransferData(CriterionNodeTransferable.flavor);
					node = (StudyNode2) ct.getNode();
					nodeHashcode = ct.getPosition();
					type = 1;
				} catch (Exception ex) {
					logger.error("Exception during transferring data.", e);
					return false;
				}
			}

			// Gives -1 when the drop point is not over a row; the selected row is used instead
			// below.
			int row = tree.rowAtPoint(t.getDropLocation().getDropPoint());

			if (row != -1) {
				targetNode = (CriteriaNode) tree.getTree().getPathForRow(
						row).getLastPathComponent();

				// The target must allow children and must not be the parent the node came from,
				// which is recognised by the hashCode that createTransferable stored. A node
				// dragged out of a parent with hashCode h cannot be dropped back on that parent.
				if (targetNode.getAllowsChildren() && nodeHashcode!=targetNode.hashCode()) {
				} else {
					return false;
				}
			}

			else {
				// If no row is selected either, targetNode stays null, and both switch cases then
				// refuse the drop.
				int jTreeSelectedrow = tree.getSelectedRow();
				if (jTreeSelectedrow != -1) {
					targetNode = (CriteriaNode) tree.getTree().getPathForRow(
							jTreeSelectedrow).getLastPathComponent();

					if (!targetNode.getAllowsChildren()) {
						return false;
					}
				}
			}

			switch (type) {

			// A criterion drop needs a non-criterion target that has no criterion child whose
			// resolver equals the dragged one. A study holding criterion X refuses a drop of X but
			// accepts Y.
			case TYPE_CRITERION:
				if (targetNode == null) {
					return false;
				}

				if (targetNode.isCriteria()) {
					return false;
				}

				else {
					boolean allowsDrop = true;
					int n = targetNode.getChildCount();
					for (int i = 0; i < n; i++) {
						CriteriaNode currChild = (CriteriaNode) targetNode.getChildAt(i);
						if (currChild.isCriteria()) {
							CriterionResolver currResolver = ((CriterionNode) currChild).getResolver();
							if (currResolver.equals(resolver)) {
								allowsDrop = false;
							}
						}
					}
					return allowsDrop;
				}

			// Study nodes are never accepted and priors are accepted on any valid target. A node
			// of any other kind leaves the switch and reaches the final false.
			case TYPE_NODE:
				if (targetNode == null) {
					return false;
				}
				if (node==null) {
					return false;
				}
				else if (node.isStudy()) {
					return false;
				}

				else if (node.isSeries()) {
					
					// A series may not be dropped onto a series
					if (targetNode.isSeries()) {
						return false;
					}
					else return true;
				}

				else if (node.isPrior()) {
					return true;
				}

			}

		}
		// Components other than ListTreeTable are refused.
		return false;
	}

	/**
	 * Creates an object for transferring data.
	 * 
	 * @param c
	 *            the source component
	 * @return Transferable
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		Transferable transferable = null;

		// For list sources, the first selected entry alone decides the kind of transferable, so
		// the selection must not be empty.
		if (c instanceof JList) {
			JList listComponent = (JList) c;
			int[] selectedValues = listComponent.getSelectedIndices();

			if (listComponent.getModel().getElementAt(selectedValues[0]) instanceof CriterionResolver)
				transferable = createCriterionTransferable(transferable,
						listComponent, selectedValues);

			else if (listComponent.getModel().getElementAt(selectedValues[0]) instanceof StudyNode2)
				transferable = createNodeTransferable(transferable,
						listComponent, selectedValues);
		}

		else if (c instanceof ListTreeTable) {
			ListTreeTable treeTable = (ListTreeTable) c;
			// Kept for exportDone, which removes it from its old parent after a MOVE.
			draggedNode = (CriteriaNode) (treeTable.getTree()
					.getSelectionPath().getLastPathComponent());

			if (draggedNode instanceof CriterionNode) {
				if (logger.debugIsEnabled()) {
					logger.debug("Creating transferable for moving criterion: "+ (((CriterionNode) draggedNode).getResolver()));
				}
				transferable = new CriterionTransferable();
				List resolverList = new ArrayList();
				resolverList.add(((CriterionNode) draggedNode).getResolver());
				((CriterionTransferable) transferable)
						.setResolvers(resolverList);

			} else if (draggedNode instanceof StudyNode2) {
				if (logger.debugIsEnabled()) {
					logger.debug("Creating transferable for moving node: "+ (((StudyNode2) draggedNode).getData()));
				}
				transferable = new CriterionNodeTransferable();
				List nodeList = new ArrayList();
				nodeList.add(draggedNode);
				((CriterionNodeTransferable) transferable)
						.setNode((CriteriaNode) nodeList.get(0));
				((CriterionNodeTransferable) transferable)
						.setPosition(draggedNode.getParent().hashCode());
			}

		}

		if (logger.debugIsEnabled()) {
			logger.debug("Created transfer object - " + transferable);
		}
		
		return transferable;
	}
	
	/**
	 * Creates a node transferable for the last selected list entry.
	 */
	public Transferable createNodeTransferable(Transferable transferable,JList listComponent, int[] selectedValues){
		// Each pass replaces the transferable, and with an empty selection the transferable
		// argument is returned unchanged.
		for (int i = 0; i < selectedValues.length; i++) {
			transferable=new CriterionNodeTransferable();
			List resolverList=new ArrayList();
			CriteriaNode node = (CriteriaNode) listComponent.getModel().getElementAt(selectedValues[i]);
			resolverList.add(node);
			((CriterionNodeTransferable)transferable).setNode((CriteriaNode)resolverList.get(0));
			((CriterionNodeTransferable)transferable).setPosition(node.getParent().hashCode());
			if (logger.debugIsEnabled()) {
				logger.debug("Creating transferable for: " + node.getData());
			}
		}
		return transferable;
	}
	
	/**
	 * Creates a criterion transferable holding all selected list entries.
	 */
	public Transferable  createCriterionTransferable(Transferable transferable,JList listComponent, int[] selectedValues){
		// One list collects every resolver; setResolvers runs once after the loop, on the
		// transferable made in the last pass.
		List resolverList=new ArrayList();
		for (int i = 0; i < selectedValues.length; i++) {
			if (logger.debugIsEnabled()) {
				logger.debug("Creating Criterion transferable...");
			}
			transferable=new CriterionTransferable();
			CriterionResolver resolver = (CriterionResolver) listComponent.getModel().getElementAt(selectedValues[i]);
			resolverList.add(resolver);
			if (logger.debugIsEnabled()) {
				logger.debug(".. for Criterion: " + resolver);
			}
		}
		((CriterionTransferable)transferable).setResolvers(resolverList);
		
		return transferable;
	}

	/**
	 * Imports data from a transfer object.
	 * 
	 * @param t
	 *            TransferSupport
	 * @return true if the import was successfull, false otherwise.
	 */
	@Override
	public boolean importData(TransferSupport t) {
		// Cleared first so that a refused or failed import leaves exportDone doing nothing.
		dragEnabled = false;
		if (!t.isDrop() || !canImport(t)) {
			if (logger.debugIsEnabled()) {
				logger.debug("Component does not support drop action");
			}

			return false;
		}

		// Only TreeTable3 targets take the import, while canImport accepts any ListTreeTable.
		if (t.getComponent() instanceof TreeTable3) {
			TreeTable3 treeTable = (TreeTable3) t.getComponent();

			Transferable transferable = t.getTransferable();
			List resolverList = null;
			CriteriaNode node = null;
			int type;
			int minDepth = Integer.MAX_VALUE;
			CriterionResolver resolver = null;
			Object value = null;

			// Reads the data in the same order as canImport: resolvers first, then a node on any
			// exception.
			try {

				// Transferable is a CriterionTransferable
				CriterionTransferable ct = (CriterionTransferable) transferable
						.getTransferData(CriterionTransferable.FLAVOR);
				resolverList = ct.getResolvers();
				type = TYPE_CRITERION;
				if (logger.debugIsEnabled()) {
					logger.debug("Starting import of Criterion "+ resolverList.get(0));
					
				}
				
			} catch (Exception ex) {

				try {
					// Transferable is a CriterionNodeTransferable
					Transferable dragNodeTransferable = transferable;
					CriterionNodeTransferable ct = (CriterionNodeTransferable) dragNodeTransferable
							.getTransferData(CriterionNodeTransferable.flavor);
					node = ct.getNode();
					type = TYPE_NODE;

					if (logger.debugIsEnabled()) {
						logger.debug("Starting import of node "+ node.getData());
						
					}

				} catch (Exception e) {
					logger.error("Could not retrieve the transferable object!",e);
					
					return false;
				}

			}

			switch (type) {
			case TYPE_CRITERION:
				
				return importCriteria(treeTable, resolverList);	
				
				
			case TYPE_NODE:
				
				return importNode(treeTable, node);
				
			default:
				return false;
			}

		}

		return false;
	}
	
	/**
	 * Chooses the parent by node kind. A series with no selection goes under a new main study
	 * node, which is added only if the root has no current child; otherwise the parent stays null
	 * and the import fails. A series with a selection goes under the selected node, and any other
	 * node goes under the root.
	 */
	private boolean importNode(TreeTable3 treeTable,CriteriaNode node){
		AutoscrollTree tree = treeTable.getTree();
		TreePath path = tree.getSelectionPath();
		CriteriaNode parent=null;
		
		if ((path == null) && node.isSeries()) {
			CriteriaNode current = (CriteriaNode) tree.getRootNode();
			if (!current.hasCurrentChild()) {
				CriteriaNode currNode=CriteriaNode.createMainStudyNode();
				current.add(currNode);
				parent=currNode;
			}
		} else if ((path != null) && node.isSeries()) {
			parent = (CriteriaNode) path.getLastPathComponent();
		} else {
			
			parent=(CriteriaNode) tree.getRootNode();
			
		}
		
		if(parent!=null){
			if (logger.debugIsEnabled())
				logger.debug("Adding " + node.getData() + " to "
						+ parent.getData() + " at index "
						+ parent.getChildCount());
			
			// Position comes from CriteriaNode.countMatchingChildren on the parent and the node.
			parent.insert(node, CriteriaNode.countMatchingChildren(parent, node));
			if (node == draggedNode) {
				// Clearing draggedNode stops exportDone, which removes draggedNode from whatever
				// parent it has, from detaching the node from its new place after a move within
				// the tree.
				draggedNode = null;
			}
			
		} else {
			return false;
		}
		
		// The model is reloaded and all rows expanded before selecting the node, so that its path
		// can be shown and selected.
		tree.reloadModel();
		tree.setAllExpanded(true);
		tree.scrollPathToVisible(CriteriaNode.getTreePath((TreeNode)node));
		tree.setSelectionPath(CriteriaNode.getTreePath((TreeNode)node));
		// Lets exportDone run its MOVE handling and fire the change event.
		dragEnabled = true;
		return true;
	}
	
	private boolean importCriteria(TreeTable3 treeTable,List<CriterionResolver> resolverList ){

		Object value=null;
		
		AutoscrollTree tree = treeTable.getTree();
		
		// Walks the resolvers from last to first, creating a leaf criterion node for each that
		// keeps the resolver's negation.
		for(int i=resolverList.size()-1;i>=0;i--){
			CriterionResolver resolver =resolverList.get(i);
			CriteriaNode node = CriteriaNode.createCriterionNode(resolver);
			node.setAllowsChildren(false);
			((CriterionNode) node).setNegated((resolver).isNegated());
					
			TreePath path = tree.getSelectionPath();
			// With no selection the criterion is not inserted; a main study node may be added
			// under the root, and the method returns false on the first pass.
			if ((path == null)) {
				
				// no selection
				CriteriaNode current = (CriteriaNode) tree.getRootNode();
				if (!current.hasCurrentChild()) {
					CriteriaNode mainStudyNode=CriteriaNode.createMainStudyNode();
					current.add(mainStudyNode);
					if (logger.debugIsEnabled())
						logger.debug("Adding criterion " + resolver + " to "
								+ mainStudyNode.getData());
				}
				
				return false;
				
			} else {
				
				// selection 
				CriteriaNode parent = (CriteriaNode) path.getLastPathComponent();
				if (logger.debugIsEnabled()) {
					logger.debug("Adding criterion " + resolver
							+ "to selected parent " + parent.getData());
					
				}
				
				int index=0;
				// The new node goes after the existing criterion children whose resolver is a
				// CriterionResolverAdapter; children [adapter, adapter, study] give index 2.
				// Series parents use index 0.
				if ((parent != null) && !parent.isSeries()) {
					
					Enumeration children = parent.children();
					while(children.hasMoreElements()){
						CriteriaNode child=(CriteriaNode)children.nextElement();
						if(child instanceof CriterionNode) {
							if(((CriterionNode)child).getResolver() instanceof CriterionResolverAdapter)
								index++;
						}

					}
				}
				try {
					if(parent!=null) parent.insert(node, index);
					
					if (logger.debugIsEnabled())
						logger.debug("Adding criterion " + resolver + " at index "
								+ index);
				} catch (Exception e) {
					logger.error("Could not add the criterion ", e);
				}
				
				tree.reloadModel();
				tree.setAllExpanded(true);
				// Selecting the parent again keeps the next pass of the loop inserting under the
				// same parent.
				tree.setSelectionPath(CriteriaNode.getTreePath((TreeNode)parent));
				tree.scrollPathToVisible(CriteriaNode.getTreePath((TreeNode) node));					
				treeTable.scrollRectToVisible(treeTable.getCellRect(tree.getRowForPath((CriteriaNode.getTreePath((TreeNode) node))), 0, false));
				dragEnabled = true;
			}		
		}
		
		return true;
	}


	/**
	 * Performs actions needed after the data was exported.
	 * 
	 * @param c
	 *            JComponent
	 * @param t
	 *            Transferable
	 * @param action
	 *            int representation af an action
	 */
	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {
		if (!dragEnabled) {
			return;
		}
		// Only a MOVE removes the source node. draggedNode is null when the drag began in a list
		// or importNode already moved the node.
		if (action == MOVE) {
			if (draggedNode != null) {
				CriteriaNode parent = (CriteriaNode) (draggedNode.getParent());
				if (parent != null) {
					parent.remove(draggedNode);

					// c is cast to TreeTable3 here, and the selection is captured before the
					// reload and restored after it.
					TreePath selectionPath = ((TreeTable3) c).getTree().getSelectionPath();
					((TreeTable3) c).getTree().reloadModel();
					((TreeTable3) c).getTree().setAllExpanded(true);
					((TreeTable3) c).getTree().setSelectionPath(selectionPath);
				}
				draggedNode = null;
			}
		}
		// Fired after every successful drop, whatever the action, with null old and new values.
		fireChange(new PropertyChangeEvent(this,
				"HP_PROPERTY_ENABLE_ACCEPT", null, null));
		// Reset so that a later export without a successful import does nothing.
		dragEnabled = false;

	}
}
