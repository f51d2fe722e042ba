/*
 * A leaf tree node that wraps a CriterionResolver. Its label is the resolver alias resolved
 * against the CriteriaDataHolder data list, and its negation flag is stored in the resolver
 * itself.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.tools.lang.StringTool;

public class CriterionResolverNode extends CriterionNode
{
    public CriterionResolverNode(NodeData nodeData, CriterionResolver resolver)
    {
        this.nodeData = nodeData;
        this.resolver = resolver;
        // Criterion nodes are leaves.
        setAllowsChildren(false);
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
            // An undefined alias shows the literal "null", and a missing resolver shows "Empty
            // Crit".
            if( StringTool.isDefined( resolver.getAlias( CriteriaDataHolder.getInstance().getDataList() ) ) )
                return resolver.getAlias( CriteriaDataHolder.getInstance().getDataList() );
			else
				return "null";
		}
		else return "Empty Crit";
    }

	@Override
	public int getLevel() {
		return 0; 
	}

	
	@Override
	public CriterionNode clone() {
		// The clone gets its own resolver copy, so negating it leaves the original alone. The
		// NodeData object is shared, and a null resolver throws here.
		CriterionResolverNode result = new CriterionResolverNode(nodeData, resolver.copy());
		
		result.setContextMenuProvider(getContextMenuProvider());
		result.setAllowsChildren(getAllowsChildren());
		result.setNegated(isNegated());
    	
		int size = getChildCount();
		
		for (int i = 0; i < size; ++i) {
			CriterionNode n = (CriterionNode)getChildAt(i);
			result.add(n.clone());
		}
		
		return result;
	}

    @Override
    public boolean equals(Object obj) {
    	// Equal when both NodeData (same type, text compared ignoring case) and the resolvers are
    	// equal. If the other node lacks either one, the result is false.
    	if ( (obj instanceof CriterionResolverNode) == false )
    		return false;
    	
    	CriterionResolverNode that = (CriterionResolverNode) obj;
    	
    	if ( that.getNodeData() == null || that.getResolver() == null )
    		return false;
    	
    	if ( that.getNodeData().equals(this.nodeData) && that.getResolver().equals(this.resolver) )
    		return true;
    	    	
    	
    	return false;
    }

    /**
     * Reads and writes go straight to the resolver, which must be non-null.
     */
    public boolean isNegated() {
    	return resolver.isNegated();
    }
    
    public void setNegated(boolean negated) {
    	resolver.setNegated(negated);
    }
    
    private CriterionResolver resolver;
}
