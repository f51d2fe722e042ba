/*
 * Leaf node wrapping one CriterionResolver. Its label is the resolver's alias in the current
 * CriteriaSession data list, and its negation flag lives on the resolver itself. Cloning builds a
 * new node around resolver.copy() and shares the NodeInfo and menu provider.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.tools.lang.StringTool;

public class CriterionNode extends CriteriaNode
{
	private CriterionResolver resolver;

	/**
	 * 
	 * @param data the node info.
	 * @param resolver the criterion resolver of this node.
	 */
	public CriterionNode(NodeInfo data, CriterionResolver resolver)
	{
		this.data = data;
		this.resolver = resolver;

		// Marks the node as a leaf that does not take children.
		this.setAllowsChildren(false);
	}

	public CriterionResolver getResolver()
	{
		return resolver;
	}

	@Override
	public String getLabel()
	{
		if(resolver != null)
		{
			// The alias is looked up twice, once to test it and once to return it; an undefined
			// alias yields the text "null", and a missing resolver yields "Empty Crit".
			if(StringTool.isDefined(resolver.getAlias(CriteriaSession.getInstance().getDataList())))
			{
				return resolver.getAlias(CriteriaSession.getInstance().getDataList());
			}
			else
			{
				return "null";
			}
		}
		else
		{
			return "Empty Crit";
		}
	}

	@Override
	public int getColumnCount()
	{
		return 0;
	}

	@Override
	public CriteriaNode clone()
	{
		// Needs a non-null resolver. The negation flag is set again on the copy after the context
		// menu provider and child setting.
		CriterionNode newNode = new CriterionNode(data, resolver.copy());
		newNode.setContextMenuProvider(getContextMenuProvider());
		newNode.setAllowsChildren(getAllowsChildren());
		newNode.setNegated(isNegated());

		// clone all children
		int cCount = getChildCount();
		for(int i = 0; i < cCount; i++)
		{
			newNode.add(((CriteriaNode)getChildAt(i)).clone());
		}

		return newNode;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof CriterionNode)
		{
			CriterionNode cn = (CriterionNode)obj;
			// Equal when NodeInfo (type plus case-insensitive label) and resolver both match; a
			// node whose data or resolver is null is never equal to this one.
			if(cn.getData() != null && cn.getResolver() != null)
			{
				if(cn.getData().equals(data) && cn.getResolver().equals(resolver))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Reads and writes go straight to the resolver, so the node keeps no negation state of its
	 * own.
	 */
	public boolean isNegated()
	{
		return this.resolver.isNegated();
	}

	/**
	 * Sets the negation flag of this criteria.
	 * 
	 * @param negate <code>true</code> to negate this criterion, else <code>false</code>.
	 */
	public void setNegated(boolean negate)
	{
		this.resolver.setNegated(negate);
	}
}
