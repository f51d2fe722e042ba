/*
 * Builds and queries the criteria tree shown in a tree table. A root node holds study nodes
 * (current or prior), which hold criterion leaves and series nodes, and series nodes hold
 * criterion leaves in turn. Static factories create each node kind with a NodeInfo type, a label
 * read through the shared actionSet and usually a context menu provider. The type in the data
 * field drives every is* query, and getCriteria reads the two levels below a node into
 * StudyCriteria lists. Subclasses supply the label and a deep clone.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.SeriesCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.BaseContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.CriteriaWithDuplicateAndRemoveContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.CriteriaWithDuplicateAndRemoveMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.DuplicateCriteriaContextMenuProvider;
import com.fenvonor.jiveX.tools.criteria.gui.contextmenuprovider.StudyCriteriaContextMenuProvider;
import com.fenvonor.jiveX.tools.swing.actions.binding.ActionBinderBase;
import com.fenvonor.jiveX.tools.swing.treetable.DefaultMutableTreeTableNode;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class CriteriaNode extends DefaultMutableTreeTableNode implements Cloneable
{
	/**
	 * Set by each subclass constructor; every is* query reads its type, so those calls throw
	 * NullPointerException on a node whose data is null.
	 */
	protected NodeInfo data;

	/**
	 * Resource keys passed to actionSet.getString to obtain the labels of the current, series,
	 * prior and criterion nodes.
	 */
	private static final String CURRENT_KEY = "HP_CRITERIA_CURRENT";
	private static final String SERIES_KEY = "HP_CRITERIA_SERIES";
	private static final String PRIOR_KEY = "HP_CRITERIA_PRIOR";
	private static final String CRITERIA_KEY = "HP_CRITERIA_CRITERIA";

	/**
	 * Provider of the context menu for this node.
	 */
	private BaseContextMenuProvider contextMenuProvider;
	/**
	 * One binder shared by all nodes, reading strings from the CriterionSelection resources of
	 * CriterionSelectionPanel; the factories use it for node labels.
	 */
	protected static ActionBinderBase actionSet = new ActionBinderBase(CriterionSelectionPanel.class, "resources/CriterionSelection", false);

	private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui.criteriontree");

	public abstract String getLabel();

	@Override
	public abstract CriteriaNode clone();
	
	/**
	 * Creates a criterion leaf for the resolver; only a resolver that is a CriterionResolverImpl
	 * gets a context menu provider, so for any other resolver it stays null.
	 */
	public static CriterionNode createCriterionNode(CriterionResolver resolver)
	{
		NodeInfo data = new NodeInfo(NodeInfo.TYPE_CRITERIA, actionSet.getString(CRITERIA_KEY));
		CriterionNode node = new CriterionNode(data, resolver);

		if(resolver instanceof CriterionResolverImpl)
		{
			node.setContextMenuProvider(new StudyCriteriaContextMenuProvider());
		}

		if(log.debugIsEnabled())
		{
			log.debug("Created new CriteriaNode for -> " + resolver);
		}

		return node;
	}
	
	/**
	 * Current study node; it differs from the prior node only in its NodeInfo type and its menu
	 * provider.
	 */
	public static StudyNode2 createMainStudyNode()
	{
		NodeInfo data = new NodeInfo(NodeInfo.TYPE_CURRENT, actionSet.getString(CURRENT_KEY));
		StudyNode2 node = new StudyNode2(data);

		node.setContextMenuProvider(new DuplicateCriteriaContextMenuProvider());
		if(log.debugIsEnabled()){
			log.debug("Created new Main Study Node");
		}

		return node;
	}

	public static StudyNode2 createPriorStudyNode()
	{
		NodeInfo data = new NodeInfo(NodeInfo.TYPE_PRIOR, actionSet.getString(PRIOR_KEY));
		StudyNode2 node = new StudyNode2(data);

		node.setContextMenuProvider(new CriteriaWithDuplicateAndRemoveContextMenuProvider());
		if(log.debugIsEnabled()){
			log.debug("Created new Prior Study Node");
		}

		return node;
	}

	/**
	 * A series node is also a StudyNode2, told apart from study nodes only by TYPE_SERIES in its
	 * NodeInfo.
	 */
	public static StudyNode2 createSeriesNode()
	{
		NodeInfo data = new NodeInfo(NodeInfo.TYPE_SERIES, actionSet.getString(SERIES_KEY));
		StudyNode2 node = new StudyNode2(data);

		node.setContextMenuProvider(new CriteriaWithDuplicateAndRemoveMenuProvider());
		if(log.debugIsEnabled()){
			log.debug("Created new Series Node");
		}

		return node;
	}

	/**
	 * Creates the default criteria tree with the "Current" node.
	 * 
	 * @return The created tree root.
	 */
	public static StudyNode2 createDefaultRoot()
	{
		// The default tree has one child under the root, the current study node.
		StudyNode2 root = CriteriaNode.createRootNode();
		root.add(CriteriaNode.createMainStudyNode());

		return root;
	}

	/**
	 * The root label is fixed text rather than a resource, and the root gets no menu provider;
	 * TYPE_ROOT makes every is* query return false.
	 */
	public static StudyNode2 createRootNode()
	{
		NodeInfo data = new NodeInfo(NodeInfo.TYPE_ROOT, "Root node");
		StudyNode2 root = new StudyNode2(data);

		if(log.debugIsEnabled())
		{
			log.debug("Create new Root Node");
		}

		return root;
	}

	public static TreePath getTreePath(TreeNode node)
	{
		return TreeTableUtils.getTreePath(node);
	}

	/**
	 * Scans direct children only and stops at the first current one; every child must be a
	 * CriteriaNode or the cast throws ClassCastException.
	 */
	public boolean hasCurrentChild()
	{		
		CriteriaNode child;
		int cnt = getChildCount();

		for(int i = 0; i < cnt; ++i)
		{
			child = (CriteriaNode)getChildAt(i);

			if(child.isCurrent())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Same scan as hasCurrentChild, but it returns the first current child, or null when no child
	 * is current or there are no children.
	 */
	public CriteriaNode getCurrentChild()
	{
		CriteriaNode child;
		int cnt = getChildCount();

		for(int i = 0; i < cnt; ++i)
		{			
			child = (CriteriaNode)getChildAt(i);
			if(child.isCurrent())
			{
				return child;
			}
		}

		return null;
	}

	/**
	 *
	 * @return a list of all criteria based on the first level structure
	 */
	public List<StudyCriteria> getCriteria()
	{
		CriteriaNode child_cn;
		int child_cnt = getChildCount();
		// Example: a current study holding two criteria and one series of one criterion yields a
		// single StudyCriteria, marked current, with two resolvers and one SeriesCriteria of one
		// resolver.
		List<StudyCriteria> result = new ArrayList<StudyCriteria>();

		for(int i = 0; i < child_cnt; ++i)
		{
			child_cn = (CriteriaNode)getChildAt(i);
			
			// Only study children (current or prior) produce an entry; series or criterion nodes
			// placed directly under this node are ignored.
			if(child_cn.isStudy())
			{
				StudyCriteria criList = new StudyCriteria(child_cn.isCurrent());				
				int crit_cnt = child_cn.getChildCount();

				for(int k = 0; k < crit_cnt; ++k)
				{
					CriteriaNode crit_cn = (CriteriaNode)child_cn.getChildAt(k);

					if(crit_cn.isCriteria())
					{
						CriterionResolver resolver = ((CriterionNode)crit_cn).getResolver();

						// Criterion nodes without a resolver are left out of the study list.
						if(resolver != null)
						{
							criList.add(resolver);
						}
					}
					else if(crit_cn.isSeries())
					{
						// Each series child becomes one SeriesCriteria; every node under it is
						// cast to CriterionNode and its resolver is added as it is.
						SeriesCriteria series_cri = new SeriesCriteria();
						int ser_cnt = crit_cn.getChildCount();

						for(int a = 0; a < ser_cnt; ++a)
						{
							series_cri.add(((CriterionNode)crit_cn.getChildAt(a)).getResolver());
						}

						criList.addSeriesCriteria(series_cri);
					}
				}

				result.add(criList);
			}
		}

		return result;
	}

	/**
	 * Counts the children of the target that matter for the kind of the checked child:
	 * adapter criterion nodes for a criterion, criterion nodes for a series, current
	 * study nodes otherwise.
	 *
	 * @param target the node whose children are counted.
	 * @param checkChild the node whose kind selects what is counted.
	 * @return the number of matching children.
	 */
	public static int countMatchingChildren(CriteriaNode target, CriteriaNode checkChild)
	{
		int qty = 0;

		// Only direct children of target are counted. Example: three criterion children, one
		// backed by a CriterionResolverAdapter, give 1 when checkChild is a criterion and 3 when
		// it is a series.
		if(checkChild.isCriteria())
		{
			CriteriaNode child;
			for (Enumeration e = target.children() ; e.hasMoreElements() ;)
			{
				child = (CriteriaNode)e.nextElement();

				if(child instanceof CriterionNode && ((CriterionNode)child).getResolver() instanceof CriterionResolverAdapter)
				{
					qty++;
				}
			}
		}
		else if(checkChild.isSeries())
		{
			CriteriaNode child;
			for (Enumeration e = target.children() ; e.hasMoreElements() ;)
			{
				child = (CriteriaNode)e.nextElement();

				if(child.isCriteria())
				{
					qty++;
				}
			}
		}
		else
		{
			CriteriaNode child;
			for (Enumeration e = target.children() ; e.hasMoreElements() ;)
			{
				child = (CriteriaNode)e.nextElement();

				if(child.isCurrent())
				{
					qty++;
				}
			}
		}

		return qty;
	}

	public boolean isCriteria()
	{
		return data.isCriteria();
	}

	public boolean isSeries()
	{
		return data.isSeries();
	}

	public boolean isCurrent()
	{
		return data.isCurrent();
	}

	public boolean isPrior()
	{
		return data.isPrior();
	}

	public boolean isStudy()
	{
		// Series, criterion and root nodes are not studies.
		return isPrior() || isCurrent();
	}
	
	public NodeInfo getData()
	{
		return data;
	}

	/**
	 * Returns the value shown in the given column.
	 * 
	 * @param column the column index.
	 * @return the label for column 0, this node for columns 1 and 2.
	 */
	@Override
	public Object getValueAt(int column)
	{
		// Columns 1 and 2 return the node itself instead of a derived value; an index outside 0 to
		// 2 returns a placeholder string.
		switch(column)
		{
			case 0:
				return this.getLabel();

			case 1:
				return this;

			case 2:
				return this;

			default:
				return "Invalid.....";
		}
	}

	/**
	 * Check if this TreeTableNode represents an editable rule or not.
	 * 
	 * @return <code>true</code> if the node may be modified.
	 */
	public boolean isModifiable()
	{
		// Current study nodes and adapter-backed criteria are locked; prior, series and root nodes
		// count as modifiable. A criterion-typed node is cast to CriterionNode here, so it must be
		// one.
		if(isCurrent())
		{
			return false;
		}
		else if(isCriteria())
		{
			if(((CriterionNode)this).getResolver() instanceof CriterionResolverAdapter)
			{
				return false;
			}
			
			return true;
		}
		
		return true;
	}

	public boolean isNonCriteria()
	{
		// The exact inverse of isCriteria, so root, study and series nodes all return true.
		if(isCriteria())
		{
			return false;
		}

		return true;
	}

	public BaseContextMenuProvider getContextMenuProvider()
	{
		return contextMenuProvider;
	}

	public void setContextMenuProvider(BaseContextMenuProvider contextMenuProvider)
	{
		this.contextMenuProvider = contextMenuProvider;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
