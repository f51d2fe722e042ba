/*
 * Moves criteria and study or series nodes into a criterion tree shown in a TreeTable3, taking
 * them from a list or from a tree table. createTransferable wraps the list selection or the
 * selected tree node, and for a tree drag it keeps that node in draggedNode. canImport and
 * importData read the criterion flavor first and fall back to the node flavor, tagging the result
 * with CRITERION_KIND or NODE_KIND. importCriteria then builds new criterion nodes, while
 * importNode inserts the transferred node itself. exportDone removes the dragged node from its old
 * parent after a move, but only once an import has set dataImported, and it fires a property
 * change event.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionTransferHandler;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionTransferable;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionResolverNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;

import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.tree.TreePath;

/**
 * This Handler supports Drag and Drop actions from Tree to Tree as well as from List to Tree and Tree to List
 */
public class CriterionTreeTransferHandler extends CriterionTransferHandler {
	private final static int CRITERION_KIND = 0;
	private final static int NODE_KIND = 1;
	
	/**
	 * Node taken from this tree by the current drag; exportDone removes it from its parent after a
	 * MOVE unless importNode has already placed it and cleared this field.
	 */
	CriterionNode draggedNode = null;
	
	@Override
	public boolean canImport(TransferSupport support) {
		if (!support.isDrop()) {
			return false;
        }
		
		if (!support.isDataFlavorSupported (CriterionTransferable.CRITERION_FLAVOR) && !support.isDataFlavorSupported (CriterionNodeTransferable.FLAVOR)) {
			return false;
        }
		
		// Only a TreeTable3 can receive drops; any other component falls through to false.
		if (support.getComponent() instanceof TreeTable3) { 
			TreeTable3 treeTable = (TreeTable3) support.getComponent();
			CriterionNode node = null;
			Transferable t = support.getTransferable();
			
			int minDepth = Integer.MAX_VALUE;
			
			CriterionResolver criterion = null;
			StudyNode2 studyNode = null;	//could also be series
			int objectHash = 0;
	
			int importKind;
			try {
				// Only the first criterion is used for the duplicate check below, so in a
				// multi-item drag the others are not compared.
				criterion = ((CriterionTransferable)t.getTransferData(CriterionTransferable.CRITERION_FLAVOR)).getCriteria().get(0);
				importKind = CRITERION_KIND;
			} catch (Exception e) {
				// Any failure to read criterion data, not only a wrong flavor, leads here;
				// objectHash then holds the hash of the dragged node's current parent.
				try {

					CriterionNodeTransferable nodeTransferObject = (CriterionNodeTransferable)t.getTransferData(CriterionNodeTransferable.FLAVOR);
					studyNode = (StudyNode2) nodeTransferObject.getNode();
					objectHash = nodeTransferObject.getIndex();
					importKind = NODE_KIND;
				} catch (Exception e2) {
					log.error("Exception during transferring data.", e);
					return false;
				}
			}
			
			// The row under the drop point is the target; when the point hits no row the selected
			// row is used instead, and for that fallback the parent-hash check is not applied.
			int rowUnderLocation = treeTable.rowAtPoint(support.getDropLocation().getDropPoint());
			if (rowUnderLocation != -1) {

				node = (CriterionNode) treeTable.getTree().getPathForRow(rowUnderLocation).getLastPathComponent();
	        	// Rejects targets that allow no children, and dropping a node back onto the parent
	        	// it already sits under.
	        	if(!node.getAllowsChildren() || node.hashCode() == objectHash)
	        		return false;
			} else {

				int selectedRow = treeTable.getSelectedRow();
				if(selectedRow != -1) {
					node = (CriterionNode) treeTable.getTree().getPathForRow(selectedRow).getLastPathComponent();
					if (!node.getAllowsChildren()) {
						return false;
					}
				}
			}
			
			
			if(node == null) {
				return false;
			}
				
			// check for correctness of nodes:

			switch (importKind) {
				case CRITERION_KIND:    
					// A criterion node can never import a criterion
					if(node.isCriterion())
						return false;
					
					// Every direct child is scanned; a criterion child whose resolver equals the
					// dragged criterion makes the drop invalid, e.g. dropping A onto a study whose
					// children already include A returns false.
					boolean allChildrenOfDifferentType = true;
					
					// Nodes should not allow the same criterion twice among their children
					int numChildren = node.getChildCount();
					
					for(int i=0; i<numChildren; i++){
						CriterionNode child = (CriterionNode) node.getChildAt(i);
						if(child.isCriterion()){
							CriterionResolver rootResolver = ((CriterionResolverNode) child).getResolver();
							if(rootResolver.equals(criterion)){
								allChildrenOfDifferentType = false;
							}
						}
					}
						
					return allChildrenOfDifferentType;
				case NODE_KIND:
					if (studyNode == null) {
						return false;
					}

					// A study is never accepted; a series may go under any node except another
					// series; a prior study is accepted; any other node type is refused.
					boolean result = false;
					if (studyNode.isStudy()) {
						result = false;
					} else if (studyNode.isSeries()) {	// a series must not become a child of a series
						result = true;
						if (node.isSeries()) {
							result =  false;
						}
					} else if (studyNode.isPriorStudy()) {
						result = true;
					}
					return result;
	        	}
		}
		
		return false;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		Transferable t = null;
		
		if(c instanceof JList){
			JList list = (JList) c;
			int[] indices = list.getSelectedIndices();
			
			// The type of the first selected element decides the transferable type for the whole
			// selection.
			if(list.getModel().getElementAt(indices[0]) instanceof CriterionResolver) {

				t = createCriterionTransferable(t, list, indices);
			} else if(list.getModel().getElementAt(indices[0]) instanceof StudyNode2) {

				t = createNodeTransferable(t, list, indices);
			}
		}
		else if(c instanceof TreeTable3){
	        // The dragged tree node is remembered so that exportDone can remove it from its old
	        // place after a move.
	        draggedNode = (CriterionNode) (((TreeTable3) c).getTree().getSelectionPath().getLastPathComponent());

			if(draggedNode instanceof CriterionResolverNode) {
				if(log.debugIsEnabled()){
					log.debug("Creating transferable for moving criterion: " + ((CriterionResolverNode) draggedNode).getResolver());
				}
				t = new CriterionTransferable();
				List<CriterionResolver> resolverList = new ArrayList<>();

				resolverList.add(((CriterionResolverNode) draggedNode).getResolver());
				((CriterionTransferable) t).setCriteria(resolverList);
			} else if(draggedNode instanceof StudyNode2) {
				if(log.debugIsEnabled()){
					log.debug("Creating transferable for moving node: " + ((StudyNode2) draggedNode).getNodeData());
				}
				
				t = new CriterionNodeTransferable();
				List<CriterionNode> nodeList = new ArrayList<>();
				
				nodeList.add(draggedNode);
				((CriterionNodeTransferable) t).setNode(nodeList.get(0));
				// the parent's hash code keeps the node from being dropped onto its current parent (see canImport)
				((CriterionNodeTransferable) t).setIndex(draggedNode.getParent().hashCode());
			}		
		}
		
		if(log.debugIsEnabled()){
			log.debug("Created transfer object - " + t);
		}
		
		return t;
	}

	/**
	 * Each pass builds a fresh transferable, so the returned one carries only the node at the last
	 * selected index; with no indices the passed-in t comes back unchanged.
	 */
	public Transferable createNodeTransferable(Transferable t, JList list, int[] indices) {
		for(int i=0; i<indices.length; i++){
			t = new CriterionNodeTransferable();
			List<CriterionNode> nodeList = new ArrayList<>();
			CriterionNode selectedNode = (CriterionNode) list.getModel().getElementAt(indices[i]);
			nodeList.add(selectedNode);
			((CriterionNodeTransferable)t).setNode(nodeList.get(0));
			// the parent's hash code keeps the node from being dropped onto its current parent (see canImport)
			((CriterionNodeTransferable) t).setIndex(selectedNode.getParent().hashCode());
			if(log.debugIsEnabled()){
				log.debug("Creating transferable for: " + selectedNode.getNodeData());
			}
		}
		return t;
	}

	/**
	 * All selected resolvers go into one list, which is set once after the loop on the last
	 * transferable created, so every selected criterion is carried.
	 */
	public Transferable createCriterionTransferable(Transferable t, JList list, int[] indices) {
		List<CriterionResolver> resolvers = new ArrayList<CriterionResolver>();
		
		for(int i=0; i<indices.length; i++){
			if(log.debugIsEnabled()){
				log.debug("Creating Criterion transferable...");
			}
			t = new CriterionTransferable();
			CriterionResolver criterion = ((CriterionResolver) list.getModel().getElementAt(indices[i]));
			resolvers.add(criterion);
			if(log.debugIsEnabled()){
				log.debug(".. for Criterion: " + criterion);
			}
		}				
		((CriterionTransferable) t).setCriteria(resolvers);
		return t;
	}

	@Override
	public boolean importData(TransferSupport support) {
		dataImported = false;
		 
		// canImport is run again, so importData rejects exactly the drops that canImport refuses.
		if (!support.isDrop() || !canImport(support)) {
			if (log.debugIsEnabled()) {
				log.debug("Component does not support drop action");
			}
			return false;
		}
   		      
		if(support.getComponent() instanceof TreeTable3) {
			Transferable t = support.getTransferable();

			List<CriterionResolver> criteria = null;
			CriterionNode node = null;
			int minDepth = Integer.MAX_VALUE;

			// Uses the same flavor order as canImport: criteria first, then a node.
			int importWhat;
			try {
				criteria = ((CriterionTransferable)t.getTransferData(CriterionTransferable.CRITERION_FLAVOR)).getCriteria();
				importWhat = CRITERION_KIND;
				
				if(log.debugIsEnabled()){
					log.debug("Starting import of Criterion " + criteria.get(0));
				}
			} catch (Exception e) {
				try {
					node = ((CriterionNodeTransferable)t.getTransferData(CriterionNodeTransferable.FLAVOR)).getNode();
					importWhat = NODE_KIND;
					if(log.debugIsEnabled()){
						log.debug("Starting import of node " + node.getNodeData());
					}	
				} catch (Exception e2) {
					log.error("Could not retrieve the transferable object!", e2);
					return false;
				}
			}
			
			switch (importWhat) {
		        case CRITERION_KIND:
		        	return importCriteria((TreeTable3) support.getComponent(), criteria);
		        case NODE_KIND:
		        	return importNode((TreeTable3) support.getComponent(), node);
			}
		}

		return false;
	}

	/**
	 * The destination is the tree's current selection, not the drop point. A series goes under the
	 * selected node. With no selection, a series goes under a new main study node that is added to
	 * the root when the root has no current child; if the root already has one, parentNode stays
	 * null and the import fails. Any other node goes under the root.
	 */
	private boolean importNode(TreeTable3 treeTable, CriterionNode node) {
		CriterionNode parentNode = null;

		// get the parent node and add the dragged node to it:
		AutoscrollTree tree = treeTable.getTree();
		TreePath destinationPath = tree.getSelectionPath();
		
		if(destinationPath == null && node.isSeries()){
			// only if nothing is selected and we have a series node:
			CriterionNode root = (CriterionNode) tree.getRootNode();
			if(!root.hasCurrentChild()) {

				CriterionNode mainStudy = CriterionNode.createMainStudyNode();
				root.addChild(mainStudy);
				parentNode = mainStudy;				
			}
		} else if (destinationPath != null && node.isSeries()) {
			parentNode = (CriterionNode) destinationPath.getLastPathComponent();
		} else {
			// otherwise add the node at root level:
			parentNode = (CriterionNode) tree.getRootNode();
		}

		if(parentNode != null) {
			if(log.debugIsEnabled()){
				log.debug("Adding "+ node.getNodeData() + " to " + parentNode.getNodeData() + " at index " + parentNode.getChildCount());
			}

			// The insert index comes from CriterionNode.countMatchingChildren, not from the child
			// count logged above.
			parentNode.insert(node, CriterionNode.countMatchingChildren(parentNode, node));
			// Clearing draggedNode stops exportDone from removing the node that has just been
			// placed under its new parent.
			if (node == draggedNode) {
				draggedNode = null;
			}
		} else {
			return false;
		}
		
		// update view
		tree.reload();
		tree.setAutoExpand(true);
		tree.scrollPathToVisible(CriterionNode.getTreePath(node));
		tree.setSelectionPath(CriterionNode.getTreePath(node));
		
		dataImported = true;
		return true;
	}

	/**
	 * Builds a new criterion node for each resolver, carrying over its negation, and inserts it
	 * under the selected node, walking the list from last to first.
	 */
	private boolean importCriteria(TreeTable3 treeTable, List<CriterionResolver> resolvers) {
		CriterionNode parentNode = null;

		// if nothing is selected, add new study at first
		AutoscrollTree tree = treeTable.getTree();
		
		// append children add the end. if adding a child which is not a criterion-adapter..
		// add it behind the criterion adapters..
		
		for (int i=resolvers.size() - 1; i>=0; i--) {
			// Going backwards with an unchanged index keeps the list order: for non-adapter
			// resolvers [A, B] and index 2, B is inserted at 2 and then A at 2, giving A, B.
			CriterionResolver resolver = resolvers.get(i);
			
			CriterionNode resolverNode = CriterionNode.createCriterionNode(resolver);
			resolverNode.setExpanded(false);
			((CriterionResolverNode)resolverNode).setNegated(resolver.isNegated());
			
			TreePath destinationPath = tree.getSelectionPath();
			// With no selection, a main study may be created under a root that has no current
			// child, yet the method returns false before inserting any criterion.
			if(destinationPath == null) {
				CriterionNode root = (CriterionNode) tree.getRootNode();
				if(!root.hasCurrentChild()) {
					CriterionNode mainStudy = CriterionNode.createMainStudyNode();
					root.addChild(mainStudy);
					parentNode = mainStudy;
					if(log.debugIsEnabled()){
						log.debug("Adding criterion " + resolver + " to " + parentNode.getNodeData());
					}
				}
				return false;
			}
			parentNode = (CriterionNode) destinationPath.getLastPathComponent();

			if(log.debugIsEnabled()){
				log.debug("Adding criterion " + resolver + "to selected parent " + parentNode.getNodeData());
			}

			// The index equals the number of children whose resolver is a
			// CriterionResolverAdapter, wherever they sit, e.g. 2 when two such children exist;
			// under a series it stays 0.
			int insertAtPosition = 0;

			// only if parent's not null and not a series
			if((parentNode != null) && !parentNode.isSeries()) {
				Enumeration children = parentNode.children();
				insertAtPosition = 0;
				while(children.hasMoreElements()) {
					CriterionNode child = (CriterionNode) children.nextElement();
					if (child instanceof CriterionResolverNode) {
						if (((CriterionResolverNode) child).getResolver() instanceof CriterionResolverAdapter) {
							insertAtPosition++;
						}
					}
				}
			}
			try {
				if(parentNode != null) {
					parentNode.insert(resolverNode, insertAtPosition);
				}
				if(log.debugIsEnabled()){
					log.debug("Adding criterion " + resolver + " at index " + insertAtPosition);
				}
			} catch (Exception e) {
				// An insert failure is only logged; the view is still refreshed and dataImported
				// is still set.
				log.error("Could not add the criterion ", e);
			}

			tree.reload();
			tree.setAutoExpand(true);
			// Reselecting the parent keeps destinationPath on the same parent for the next
			// resolver in the loop.
			tree.setSelectionPath(CriterionNode.getTreePath(parentNode));
			tree.scrollPathToVisible(CriterionNode.getTreePath(resolverNode));
			Rectangle rect = treeTable.getCellRect(tree.getRowForPath(CriterionNode.getTreePath(resolverNode)), 0, false);

			treeTable.scrollRectToVisible(rect);

			dataImported = true;
		}
		return true;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		if (!dataImported) {
			return;
		}
		
		// remove the selected part from the DND-source
		if (action == MOVE && draggedNode != null) {
			// Only a tree drag sets draggedNode, so list drags and nodes already placed by
			// importNode skip the removal; a criterion dragged within the tree was copied into a
			// new node on import, and the original is removed here.
			CriterionNode parent = (CriterionNode) draggedNode.getParent();
						
			if(parent != null) {
				
				parent.remove(draggedNode);
				
				// The selection is saved before the reload and restored after it.
				TreePath selected = ((TreeTable3) c).getTree().getSelectionPath();
				((TreeTable3) c).getTree().reload();
				((TreeTable3) c).getTree().setAutoExpand(true);
				((TreeTable3) c).getTree().setSelectionPath(selected);
			}
			draggedNode = null;
		}
		
		// Fired after every export whose import succeeded, whether or not a node was removed.
		fireEvent(new PropertyChangeEvent(this, "HP_PROPERTY_ENABLE_ACCEPT", null, null));
		dataImported = false;
	}
}
