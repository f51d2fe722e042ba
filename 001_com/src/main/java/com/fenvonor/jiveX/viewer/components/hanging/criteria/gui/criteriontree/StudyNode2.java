/*
 * Node for the root, study and series levels, labelled by its NodeInfo; clone recursively clones
 * every child under a new node that shares the same NodeInfo and menu provider.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

public class StudyNode2 extends CriteriaNode
{
	public StudyNode2(NodeInfo data)
	{
		this.data = data;
	}

	@Override
	public String getLabel()
	{
		return data.getLabel();
	}

	@Override
	public int getColumnCount()
	{
		return 0;
	}

	@Override
	public CriteriaNode clone()
	{
		StudyNode2 newNode = new StudyNode2(this.data);
		newNode.setContextMenuProvider(getContextMenuProvider());

		int cCount = getChildCount();
		for(int i = 0; i < cCount; i++)
		{
			newNode.add(((CriteriaNode)getChildAt(i)).clone());
		}

		return newNode;
	}
}
