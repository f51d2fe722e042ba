/*
 * Renders each list entry, which must be a CriterionResolver, as an HTML label built from the
 * criterion it resolves against the session's current data list. The label holds an optional
 * bullet for atomic criteria, a bold "!" for criteria that cannot be edited, italics for criteria
 * that are not required, strike-through for selected criteria, and then the alias. Negated
 * resolvers get the negate icon, colours are copied from the default rendering, and the tooltip
 * comes from CriteriaDescriptor.describe. When resolving fails, the default label is returned and
 * a warning is logged.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Renders a Criterion.
 */
public class CriterionListCellRenderer extends DefaultListCellRenderer
{

    /** Reference to the rv logger */
    private static final Logger logger = LoggerFactory.getInstance( "com.fenvonor.jiveX.features.criteria.gui" );

    /** tells if bullets should be displayed */
    private boolean showBullets = false;
    /**
     * Supplies the negate icon and, passed as the resource bundle, the localized tooltip text.
     */
    private IconResourceManager resources;
    private Icon negatedIcon;

    /**
     * Constructor
     *
     * @param showBullets
     * @param actionManager
     */
    public CriterionListCellRenderer( final boolean showBullets, final ResourceActionRegistry actionManager )
    {
        super();
        this.showBullets = showBullets;
        this.resources = actionManager.getResourceManager();
        // Looked up once here and shared by every negated cell.
        this.negatedIcon = this.resources.getSmallIcon( "CRITERION_NEGATE" );

    }

    /**
     * Get the Criterion listCellRendererComponent.
     *
     * @param list
     *            CriterionList
     * @param value
     *            CriterionResolver
     * @param index
     *            Index of this criterion resolver in the list
     * @param isSelected
     *            True if the current resolver is selected.
     * @param cellHasFocus
     *            true, if cell has focus.
     * @return <i>Component</i> a label
     */
    @Override
    @SuppressWarnings( "boxing" )
    public Component getListCellRendererComponent( final JList list, final Object value, final int index, final boolean isSelected,
                                                   final boolean cellHasFocus )
    {

        // Supplies the selection and focus colours for the new label, and serves as the fallback
        // when the criterion cannot be resolved.
        final Component renderer = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

        Criterion criterion = null;
        // Any value that is not a CriterionResolver makes this cast throw ClassCastException,
        // which the catch below does not handle.
        final CriterionResolver resolver = (CriterionResolver)value;

        // Fetched on every render, so each cell reflects the session's current data.
        final CriteriaDataList dataList = CriteriaSession.getInstance().getDataList();
        try
        {
            criterion = resolver.resolve( dataList );
            final StringBuilder buffer = new StringBuilder();
            buffer.append( "<html>" );
            if (this.showBullets)
            {
                if (criterion instanceof AtomicCriterion)
                {
                    buffer.append( "&bull;" );
                    // At this point the buffer holds "<html>&bull;", which is 12 characters, so
                    // the space is added after the bullet.
                    if (buffer.length() > 6)
                    {
                        buffer.append( "&nbsp;" ); // margin between bullet and text
                    }
                }
            }

            final String alias = resolver.getAlias( dataList );

            if (!criterion.isEditable())
            {
                buffer.append( "<b>!</b> " );
            }

            if (!criterion.isRequired())
            {
                buffer.append( "<em>" );
            }
            if (criterion.isSelected())
            {
                buffer.append( "<s>" );
            }

            buffer.append( alias );

            // Tags close in reverse order, giving <em><s>alias</s></em>, so the HTML stays well
            // nested.
            if (criterion.isSelected())
            {
                buffer.append( "</s>" );
            }
            if (!criterion.isRequired())
            {
                buffer.append( "</em>" );
            }

            final String content = buffer.toString();
            JLabel result;

            if (resolver.isNegated())
            {
                // LEADING puts the icon before the text in the list's orientation.
                result = new JLabel( content, this.negatedIcon, SwingConstants.LEADING );
            }
            else
            {
                result = new JLabel( content );
            }

            // A JLabel is not opaque by default, and without this the copied background, including
            // the selection highlight, would not be painted.
            result.setOpaque( true );
            result.setForeground( renderer.getForeground() );
            result.setBackground( renderer.getBackground() );
            // Built anew for every render call.
            final String toolTip = CriteriaDescriptor.describe( criterion, this.resources, true );
            result.setToolTipText( toolTip );

            return result;
        }
        catch (final CriterionNotFoundException e)
        {
            // The default label from super is returned below, so the entry still shows its plain
            // text form.
            logger.warn( "Could not resolve and render criterion " + value );
        }

        return renderer;
    }

}
