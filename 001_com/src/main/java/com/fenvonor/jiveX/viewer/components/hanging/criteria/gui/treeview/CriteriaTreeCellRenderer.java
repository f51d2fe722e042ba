/*
 * Renders each criteria tree cell by configuring a fresh DefaultTreeCellRenderer and then
 * adjusting it. Adapter-backed criteria are drawn in italics, empty StudyNode2 nodes get the open
 * icon, and rows alternate background when the tree belongs to a tree table. Criterion text is
 * struck through or prefixed with "!" according to the matching Criterion in the session data
 * list, and negated criteria get their own icon.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.treeview;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableCellRenderer;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class CriteriaTreeCellRenderer implements TreeCellRenderer
{
	/**
	 * Loaded once for the class and shared by every rendered cell.
	 */
	private static Icon negateIcon = ResourceCache.getBundle(ResourcePath.VB_HANGING_PROTOCOL).getIcon("CRITERION_NEGATE");

	/**
	 * Check if the value object is a criterion node whose resolver is a CriterionResolverAdapter.
	 *
	 * @param value the value to check.
	 *
	 * @return <code>true</code> if the value represents an adapter criterion node, else <code>false</code>.
	 */
	private boolean isAdapterNode(Object value)
	{
		if (value instanceof CriterionNode &&
				((CriterionNode)value).getResolver() instanceof CriterionResolverAdapter)
		{
			return true;
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// A new renderer on every call means the font, icon and text changes below never carry
		// over from one cell to the next.
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)(
				new DefaultTreeCellRenderer()).getTreeCellRendererComponent(
						tree,
						value,
						sel,
						expanded,
						leaf,
						row,
						hasFocus);

		boolean isAdapter = isAdapterNode(value);
		if (isAdapter)
		{
			renderer.setFont(renderer.getFont().deriveFont(Font.ITALIC));

		}
		else
		{
			renderer.setFont(renderer.getFont().deriveFont(Font.PLAIN));
		}

		// An empty StudyNode2 is a leaf and would get a leaf icon; the open icon keeps it looking
		// like a container.
		if(value instanceof StudyNode2 && ((StudyNode2)value).getChildCount() == 0)
		{
			renderer.setIcon(renderer.getOpenIcon());
		}

		if (tree instanceof TreeTableCellRenderer)
		{
			TreeTableCellRenderer treeTable = (TreeTableCellRenderer)tree;

			Color bcol;

			// Even rows use the table background, odd rows the alternate background color.
			if (row % 2 == 0)
			{
				bcol = treeTable.getTreeTable().getBackground();
			}
			else
			{
				bcol = treeTable.getTreeTable().getAlternateBackgroundColor();
			}

			renderer.setOpaque(false);
			renderer.setBackgroundNonSelectionColor(bcol);
		}

		if(value instanceof CriterionNode)
		{
			CriterionResolver resolver = ((CriterionNode)value).getResolver();
			// The Criterion is found through the resolver's UUID, so the resolver must not be null
			// here; a null result leaves the text unchanged.
			Criterion crit = CriteriaSession.getInstance().getDataList().getByUID(resolver.getUUID());
			// Adapter nodes keep plain text. For other nodes a selected criterion is struck
			// through, otherwise a non-editable one gets a bold "! " prefix; the leading "<html>"
			// makes the label render the markup.
			if (!isAdapter)
			{
				if (crit != null && crit.isSelected())
				{
					String text = renderer.getText();
					StringBuilder sb = new StringBuilder();
					sb.append("<html>");
					sb.append("<s>" + text + "</s>");

					renderer.setText(sb.toString());
				}
				else if (crit != null && !crit.isEditable())
				{
					renderer.setText("<html><b>! </b>" + renderer.getText());
				}
			}

			// The negate icon replaces any icon chosen earlier, including the open icon.
			if(((CriterionNode)value).isNegated())
			{
				renderer.setIcon(negateIcon);
			}
		}

		return renderer;
	}
}
