/*
 * A tree node for the root, study and series levels, labelled with its NodeData text. clone copies
 * the whole subtree by asking each child to clone itself.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

/**
 * Node for the root, study (current/prior) and series levels of the criteria tree
 */
public class StudyNode2 extends CriterionNode
{
	public StudyNode2(NodeData data) { 
		nodeData = data;
	}
	
	@Override
	public String getLabel() {
		return nodeData.getText();
	}
	
	@Override
	public int getLevel() {
		return 0; 
	}

    @Override
    public CriterionNode clone() {
    	// The NodeData and the context menu provider are shared with the copy, and the children
    	// are cloned deeply.
    	StudyNode2 study = new StudyNode2(nodeData);
    	
    	study.setContextMenuProvider(getContextMenuProvider());
    	
    	int n = getChildCount();
    	
    	for (int i = 0; i < n; ++i) {
    		CriterionNode child = (CriterionNode)getChildAt(i);
    		study.add(child.clone());
    	}
    	
    	return study;
    }


}
