/*
 * Abstract base for the nodes of a criteria tree-table. The tree is a root node holding study
 * nodes (main or prior), which hold criterion nodes and series nodes, and series nodes hold
 * criterion nodes. Static factories build each kind with a NodeData type, a label looked up
 * through selectionAction, and a context menu provider. The type queries all read nodeData, which
 * each subclass constructor must set. toStudyCriteria walks this fixed shape to turn the tree into
 * StudyCriteria lists.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.SeriesCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaGuiFactory;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.ContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.CriterionContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.MainStudyContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.PriorStudyContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.SeriesContextMenuProvider;
import com.fenvonor.jiveX.tools.swing.actions.resource.ResourceActions;
import com.fenvonor.jiveX.tools.swing.treetable.DefaultMutableTreeTableNode;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class CriterionNode extends DefaultMutableTreeTableNode implements Cloneable
{
	public abstract String getLabel();
	
	@Override
	public abstract CriterionNode clone();
	
	/**
	 * Factory method for creating a new node for a criterion resolver
	 */
	public static CriterionResolverNode createCriterionNode(CriterionResolver criterionResolver)
	{
		// The NodeData text comes from the criteria resource key, but the visible label of the
		// returned node is built from the resolver alias in CriterionResolverNode.getLabel.
		NodeData nodeData = new NodeData(NodeData.TYPE_CRITERIA, selectionAction.getString(criteriaResourceKey));
		CriterionResolverNode criterionNode = new CriterionResolverNode(nodeData, criterionResolver);
        // Only CriterionResolverImpl resolvers get a context menu provider; any other resolver,
        // such as an adapter, leaves getContextMenuProvider returning null.
        if(criterionResolver instanceof CriterionResolverImpl) {
            criterionNode.setContextMenuProvider(new CriterionContextMenuProvider());
        }
        
        // The guard skips building the message string when debug logging is off.
        if(log.debugIsEnabled())
        {
            log.debug("Created new CriteriaNode for -> "+criterionResolver);
        }
        
		return criterionNode;
	}
	
    /**
     * Factory method for creating a MainStudyNode
     */
    public static StudyNode2 createMainStudyNode() {
    	// Type 0 in NodeData, so isMainStudy and isStudy are true for this node.
    	NodeData nodeData = new NodeData(NodeData.TYPE_MAIN_STUDY, selectionAction.getString(currentResourceKey));
    	StudyNode2 mainStudyNode = new StudyNode2(nodeData);
    	mainStudyNode.setContextMenuProvider(new MainStudyContextMenuProvider());
    	
        if(log.debugIsEnabled())
        {
            log.debug("Created new Main Study Node");
        }
    	
        return mainStudyNode;    	
    }

    public static StudyNode2 createPriorStudyNode() {
    	NodeData nodeData = new NodeData(NodeData.TYPE_PRIOR_STUDY, selectionAction.getString(priorResourceKey) );
    	StudyNode2 currentStudyNode = new StudyNode2(nodeData);
    	currentStudyNode.setContextMenuProvider(new PriorStudyContextMenuProvider());
    	
        if(log.debugIsEnabled())
        {
            log.debug("Created new Prior Study Node");
        }
        
        return currentStudyNode;    	
    }
   
    public static StudyNode2 createSeriesNode() {
    	// Series nodes are StudyNode2 instances with type 2, so they render and clone like study
    	// nodes but count as folders and as series.
    	NodeData nodeData = new NodeData(NodeData.TYPE_SERIES, selectionAction.getString(seriesResourceKey));
    	StudyNode2 seriesNode = new StudyNode2(nodeData);
    	seriesNode.setContextMenuProvider(new SeriesContextMenuProvider());
    	
        if(log.debugIsEnabled())
        {
            log.debug("Created new Series Node");
        }
        
        return seriesNode;    	
    }
    
    /**
     * Gives a root with exactly one main-study child; prior studies are not created here.
     */
    public static StudyNode2 createTreeRoot() {
    	StudyNode2 root = createRootNode();
    	StudyNode2 currentStudy = createMainStudyNode();
   	
    	root.add(currentStudy);
    	
		return root;
    }

    public static StudyNode2 createRootNode() {
    	// The root text is a fixed literal, not looked up. Type 99 matches none of the NodeData
    	// predicates, so the root is neither study, series nor criterion, and isFolder and
    	// canDelete return true for it.
    	NodeData nodeData = new NodeData(NodeData.TYPE_ROOT, "Root node");
    	StudyNode2 root = new StudyNode2(nodeData);
    	
        if(log.debugIsEnabled())
        {
            log.debug("Create new Root Node");
        }
        
        return root;
    }
    
	public static TreePath getTreePath(TreeNode treeNode) {
		return TreeTableUtils.getTreePath(treeNode);
	}
    
    /**
     * Scans only direct children, and casts each one, so every child must be a CriterionNode.
     */
    public boolean hasCurrentChild() {
    	int children = getChildCount();

    	for(int i=0; i<children; i++) {
    		CriterionNode child = (CriterionNode)getChildAt(i);
    		if ( child.isMainStudy() )
    			return true;
    	}
    	
    	return false;
    }

    /**
     * Returns the first direct main-study child, or null when there is none.
     */
    public CriterionNode getCurrentChild() {
    	int children = getChildCount();

    	for(int i=0; i<children; i++) {
    		CriterionNode child = (CriterionNode)getChildAt(i);
    		if ( child.isMainStudy() ) {
    			return child;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Only direct study children are read; other children are skipped. For example, a main study
     * holding criterion A and series S with criteria B and C, then an empty prior study, gives
     * [StudyCriteria(true) with A and a SeriesCriteria of B and C, StudyCriteria(false) with
     * nothing]. Result order follows child order.
     */
    public List<StudyCriteria> toStudyCriteria() {
    	int children = getChildCount();
    	
    	List<StudyCriteria> result = new ArrayList<StudyCriteria>();
    	
    	for (int i = 0; i < children; ++i) {
    		CriterionNode child = (CriterionNode)getChildAt(i);
    		
    		if ( !child.isStudy() )
    			continue;
    		
    		boolean isCurrentStudy = child.isMainStudy();

    		StudyCriteria st = new StudyCriteria( isCurrentStudy );

    		int studyChildren = child.getChildCount();
    		for(int j=0; j< studyChildren; j++) {
    			CriterionNode grand = (CriterionNode)child.getChildAt(j);

    			if ( grand.isCriterion() ) {
    				CriterionNode critNode = grand;
    				// The cast expects every criteria-type node to be a CriterionResolverNode, as
    				// createCriterionNode builds them.
    				CriterionResolver resolver = ((CriterionResolverNode)critNode).getResolver();
    				
    				// A criterion node without a resolver adds nothing to the study.
    				if ( resolver != null ) {
        				st.add( resolver );
    				}
    			}
    			else if ( grand.isSeries() ) {
    				SeriesCriteria series = new SeriesCriteria();
    				
    				int grandChildren = grand.getChildCount();
    				
    				for (int k = 0; k < grandChildren; ++k) {    					
    					// Every child of a series node is cast to CriterionResolverNode, whatever
    					// its type.
    					CriterionNode chimere = (CriterionNode)grand.getChildAt(k);
    					CriterionResolver resolver = ((CriterionResolverNode)chimere).getResolver();
    					
    					series.add( resolver );
    				}
    				
    				st.addSeriesCriteria( series );
    			}
    		}
    		
    		result.add(st);
    	}
    	
		return result;
    }

    /**
     * Counts the children of parent that match the kind of child: criterion adapters
     * if child is a criterion, criterion nodes if child is a series, main study nodes otherwise.
     */
    public static int countMatchingChildren(CriterionNode parent, CriterionNode child)
    {
        // The kind of child picks what is counted, and child need not be among parent's children.
        // For example, if parent holds two criterion nodes and one wraps a
        // CriterionResolverAdapter, a criterion child gives 1 and a series child gives 2.
        Enumeration children;
        int count=0;

        if(child.isCriterion())
        {
            children=parent.children();
            while(children.hasMoreElements())
            {
                CriterionNode crit=(CriterionNode)children.nextElement();
                // Tests the node class and resolver class only, not the NodeData type.
                if(crit instanceof CriterionResolverNode && ((CriterionResolverNode) crit).getResolver() instanceof CriterionResolverAdapter)
                    count++;
            }
        }
        else if(child.isSeries())
        {
            children=parent.children();
            while(children.hasMoreElements())
                if(((CriterionNode)children.nextElement()).isCriterion())
                    count++;
        }
        else
        {
            // Main study, prior study and root children all end up here and count main-study
            // children.
            children=parent.children();
            while(children.hasMoreElements())
                if(((CriterionNode)children.nextElement()).isMainStudy())
                    count++;
        }
        return count;
    }
    
    
    /**
     * Each kind predicate reads nodeData, so it must be set before any of them is called.
     */
    public boolean isCriterion() {
        return nodeData.isCriteria();
    }
    /**
     *
     * @return true if node is a series node
     */
    public boolean isSeries() {
        return nodeData.isSeries();
    }
    
    /**
     * Returns true, if node is a main study node
     */
    public boolean isMainStudy() {
    	return nodeData.isMainStudy();    	
    }

    public boolean isPriorStudy() {
    	return nodeData.isPriorStudy();    	
    }
    
    /**
     * Returns true if node is a study (current or prior)
     */
    public boolean isStudy() {
    	// True for NodeData types 0 and 1.
    	return isPriorStudy() || isMainStudy();
    }
    
    public NodeData getNodeData() {
    	return nodeData;
    }
    /**
     * Get data from node
     */
    @Override
    public Object getColumnValue(int col) {
        // Columns 1 and 2 return the node itself so a renderer can read it. Any other index
        // returns a placeholder string.
        switch(col) {
        	case 0 :
        		return getLabel();
            case 1 :
                return this;
            case 2 :
                return this;
            default :
                return "Invalid.....";
        }
    }
    
    public boolean canDelete() {
    	// Main study nodes and adapter-backed criteria cannot be deleted. Prior studies, series,
    	// the root and other criteria can.
    	if (isMainStudy())
    		return false;
    	else
            if (isCriterion()) {
                // The cast expects a criteria-type node to be a CriterionResolverNode.
                if(((CriterionResolverNode)this).getResolver() instanceof CriterionResolverAdapter) {
                    return false;
                } else {
                    return true;
                }
            } else
                return true;
    }
    

    public boolean isFolder() {
        // Every node that is not a criterion, root and series included, is a folder.
        if (isCriterion())
            return false;
        else
            return true;
    }
    
    public ContextMenuProvider getContextMenuProvider() {
        return contextMenuProvider;
    }

    public void setContextMenuProvider(ContextMenuProvider contextMenuProvider) {
        this.contextMenuProvider = contextMenuProvider;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Shared type and text that every kind query reads. It is assigned by subclass constructors.
     */
    protected NodeData nodeData;
    /**
     * Stays null for the root and for criterion nodes whose resolver is not a
     * CriterionResolverImpl.
     */
    private ContextMenuProvider contextMenuProvider;

    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui.criteriontree");
    /**
     * Keys looked up through selectionAction for the factory labels.
     */
    private static final String currentResourceKey = "HP_CRITERIA_CURRENT";
    private static final String seriesResourceKey = "HP_CRITERIA_SERIES";
    private static final String priorResourceKey = "HP_CRITERIA_PRIOR";
    private static final String criteriaResourceKey = "HP_CRITERIA_CRITERIA";
	/**
	 * A single static lookup shared by all nodes, used only by the factory methods.
	 */
	protected static ResourceActions selectionAction = new ResourceActions(CriteriaGuiFactory.class, "resources/CriterionSelection", false);

}
