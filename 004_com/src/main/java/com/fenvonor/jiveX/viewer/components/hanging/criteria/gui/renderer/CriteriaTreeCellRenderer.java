/*
 * Draws each criteria tree cell. It starts from a fresh DefaultTreeCellRenderer for the standard
 * text and icon. It then applies italics for adapter-backed criteria, an open-folder icon for
 * empty study-level nodes and alternating row backgrounds in a TreeTable3. Hidden criteria get
 * strikethrough text, editable ones a bold "! " prefix, and negated ones the negate icon.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.renderer;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionResolverNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.StudyNode2;
import com.fenvonor.tools.util.resource.ResourceKey;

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
     * Loaded once and shared by all cells.
     */
    private static Icon negateIcon = ResourceManager.getResources(ResourceKey.VB_HANGING_PROTOCOL).getIcon("CRITERION_NEGATE");

    private boolean isAdapterNode(Object val) {

        if(val instanceof CriterionResolverNode) {
            CriterionResolverNode resolverNode = (CriterionResolverNode) val;
            if(resolverNode.getResolver() instanceof CriterionResolverAdapter) {
                return true;
            }
        }
        return false;
    }


    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object val, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // A new renderer per call keeps font, icon and text changes from carrying over to other
        // cells.
        DefaultTreeCellRenderer defaultRenderer = (DefaultTreeCellRenderer) new DefaultTreeCellRenderer().getTreeCellRendererComponent(tree, val, selected, expanded, leaf, row, hasFocus);

        final boolean isAdapterNode = isAdapterNode(val);

        if(isAdapterNode) {
            defaultRenderer.setFont(defaultRenderer.getFont().deriveFont(Font.ITALIC));
        } else {
            defaultRenderer.setFont(defaultRenderer.getFont().deriveFont(Font.PLAIN));
        }

        // Empty study, series or root nodes show the open-folder icon instead of the leaf icon.
        if (val instanceof StudyNode2 && ((StudyNode2) val).getChildCount() == 0)
        {
            defaultRenderer.setIcon(defaultRenderer.getOpenIcon());
        }

        // Alternating row background colour
        if (tree instanceof TreeTable3) {
            TreeTable3 treeTable = (TreeTable3)tree;
            Color evenRowColour;
            // Even rows use the scheme background and odd rows the alternate colour. For example,
            // row 3 gets the alternate colour.
            if(row % 2 == 0) {
                evenRowColour = treeTable.getColorScheme().getBackground();
            } else {
                evenRowColour = treeTable.getColorScheme().getAlternateBackgroundColor();
            }
            defaultRenderer.setOpaque(false);
            defaultRenderer.setBackgroundNonSelectionColor(evenRowColour);
        }

        if (val instanceof CriterionResolverNode)
        {
            final CriterionResolverNode node = (CriterionResolverNode) val;
            final CriterionResolver resolver = node.getResolver();
            // Looks up the Criterion by the resolver UUID in the shared data list. When it is
            // unknown the result is null, and neither text change below applies.
            Criterion matchingCriterion = CriteriaDataHolder.getInstance().getDataList().getByUID(resolver.getUUID());

            // display the hidden criteria different to available criteria
            if (!isAdapterNode) {
                // Hidden takes precedence over the editable marker. For example, "Foo" becomes
                // "<html><s>Foo</s>".
                if (matchingCriterion != null && matchingCriterion.isHidden())
                {
                    String alias = defaultRenderer.getText();
                    StringBuilder builder = new StringBuilder();
                    builder.append("<html>");
                    alias = "<s>" + alias + "</s>";
                    builder.append(alias);
                    defaultRenderer.setText(builder.toString());
                }
                else if (matchingCriterion != null && !matchingCriterion.isReadOnly())
                {
                    // Put a bold "! " in front of the criterion name
                    String alias = defaultRenderer.getText();
                    // Criteria that are not read-only get a marker, so "Foo" becomes "<html><b>!
                    // </b>Foo".
                    defaultRenderer.setText("<html><b>! </b>" + alias);
                }
            }
            // Applies to adapter nodes too, and replaces any icon set above.
            if (node.isNegated())
                defaultRenderer.setIcon(negateIcon);
        }
        return defaultRenderer;
    }
}
