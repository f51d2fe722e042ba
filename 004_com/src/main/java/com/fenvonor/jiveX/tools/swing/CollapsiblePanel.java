/*
 * Panel that shows a header row, made of an arrow label and an optional header component, above a
 * content component that a click on the arrow hides or shows. rebuildLayout assembles the children
 * and derives the expanded state from the content's visibility. toggle flips that state: it swaps
 * the icon, shows or hides the content, saves or restores the preferred size and switches the
 * resize border and listeners. When built resizable, updateBounds changes only the preferred
 * height, and resizeEnd records the new size and fires RESIZED_PROPERTY.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class CollapsiblePanel
extends DirtyAwarePanel
implements ResizableComponent
{
    public static final String EXPANDED_PROPERTY = "PANEL_EXPANDED";
    public static final String COLLAPSED_PROPERTY = "PANEL_COLLAPSED";
    public static final String RESIZED_PROPERTY = "PANEL_RESIZED";

    /**
     * Set from the content's visibility in rebuildLayout, false there when there is no content
     * component, and otherwise flipped only by toggle.
     */
    private boolean expanded;
    private JLabel toggleLabel;
    private JComponent headerComponent;
    private JComponent contentComponent;
    private Icon collapsedIcon;
    private Icon expandedIcon;
    /**
     * Reacts on release rather than click, so a press and release on the arrow toggles even if the
     * mouse moved in between.
     */
    private MouseAdapter clickListener =
            new MouseAdapter()
            {
                @Override
                public void mouseReleased( MouseEvent e )
                {
                    toggle();
                }
            };

    /**
     * Preferred size remembered for the next expand; null until the first collapse or setter call,
     * and restoring null lets the layout compute the size.
     */
    private Dimension savedPreferredSize;
    /**
     * Both stay null for a non-resizable panel, which toggle and setBorder check before using
     * them.
     */
    private ResizeMouseListener resizeHandler;
    private ResizeBorder decoratedBorder;

    /**
     * Field initializers run after the super constructor but before the constructor body, so this
     * is ready when the icons are looked up.
     */
    private ResourceActionRegistry resources = ResourceManager.getRegistry( ResourceKey.SWING_GENERAL_RESOURCES );


    public CollapsiblePanel( boolean doubleBuffered,
                             boolean resizable )
    {
        // With no content, the panel starts collapsed, and toggle then only changes the arrow.
        this( doubleBuffered, null, null, resizable );
    }

    public CollapsiblePanel( boolean doubleBuffered,
                             JComponent headerComponent,
                             JComponent contentComponent,
                             boolean resizable )
    {
        super( new CezanneBorderLayout(),
               doubleBuffered );

        Icon expandedIcon = resources.getResourceManager().getIcon( "ICON_ARROW_OPEN" );
        Icon collapsedIcon = resources.getResourceManager().getIcon( "ICON_ARROW_CLOSED" );

        this.headerComponent = headerComponent;
        this.contentComponent = contentComponent;

        setCollapsedIcon( collapsedIcon );
        setExpandedIcon( expandedIcon );

        toggleLabel = new JLabel();
        toggleLabel.addMouseListener( clickListener );
        toggleLabel.setToolTipText( null );
        setToolTipText( null );

        rebuildLayout();
        if (resizable)
        {
            installBorder();
            // Calls super because the overridden setBorder would hand the decorated border to
            // itself as its inner border.
            super.setBorder( decoratedBorder );

            resizeHandler = new ResizeMouseListener( this );
        }
    }

    private void installBorder() 
    {
        // The border colour contrasts with the background: grey 60 counts as dark and gets a
        // brighter shade, grey 200 gets a darker one.
        Color borderColor = isDark( getBackground() ) ? getBackground().brighter() : getBackground().darker();  
        decoratedBorder = new ResizeBorder( super.getBorder(), 
                                               borderColor, 
                                               getFont().getSize() - 2, 
                                               new int [] { 5 }, 
                                               false );
        // The resize border is active only while expanded; toggle keeps it in step.
        decoratedBorder.setEnabled( isExpanded() );
    }

    public void setCollapsedIcon( Icon collapsedIcon )
    {
        this.collapsedIcon = collapsedIcon;
    }

    public Icon getCollapsedIcon()
    {
        return collapsedIcon;
    }

    public Icon getExpandedIcon()
    {
        return expandedIcon;
    }

    public void setExpandedIcon( Icon expandedIcon )
    {
        this.expandedIcon = expandedIcon;
    }

    private void rebuildLayout()
    {
        // Visible content makes the panel start expanded, hidden content makes it start collapsed.
        expanded = contentComponent != null ? contentComponent.isVisible() : false;

        toggleLabel.setIcon( expanded ? expandedIcon : collapsedIcon );
        toggleLabel.setVerticalAlignment( SwingConstants.NORTH );
        toggleLabel.setBorder( CezanneBorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );

        // Clears every child, so each call builds a fresh header panel and re-adds toggleLabel and
        // the two components.
        removeAll();

        DirtyAwarePanel headerPanel =
                new DirtyAwarePanel( new CezanneBorderLayout() );

        headerPanel.add( toggleLabel, BorderLayout.WEST );

        if (headerComponent != null)
        {
            headerPanel.add( headerComponent, BorderLayout.CENTER );
        }

        add( headerPanel, BorderLayout.NORTH );

        if (contentComponent != null)
        {
            add( contentComponent, BorderLayout.CENTER );
        }

        // invalidate only marks this panel and its ancestors stale; the new children appear at the
        // next validation.
        invalidate();
    }

    /**
     * Does nothing when already collapsed, so repeated calls fire no extra COLLAPSED_PROPERTY
     * event; expand guards the same way.
     */
    public void collapse()
    {
        if (!expanded)
        {
            return;
        }
        toggle();
    }

    public void expand()
    {
        if (expanded)
        {
            return;
        }
        toggle();
    }

    public Dimension getSavedPreferredSize()
    {
        return savedPreferredSize;
    }

    /**
     * While collapsed the size is only stored, and it takes effect on the next expand.
     */
    public void setSavedPreferredSize( Dimension savedPreferredSize )
    {
        this.savedPreferredSize = savedPreferredSize;
        if (expanded)
        {
            setPreferredSize( savedPreferredSize );
        }
    }


    public void toggle()
    {
        if (expanded)
        {
            // Remembers the expanded size and clears the preferred size, so the collapsed panel is
            // sized by its layout.
            savedPreferredSize = getPreferredSize();
            setPreferredSize( null );
        }
        else
        {
            // Restores the size saved at collapse, at resize end or via setSavedPreferredSize;
            // with null the layout decides.
            setPreferredSize( savedPreferredSize );
        }
        expanded = !expanded;

        toggleLabel.setIcon( expanded ? expandedIcon : collapsedIcon );
        if (getContentComponent() != null)
        {
            getContentComponent().setVisible( expanded );
        }
        if (decoratedBorder != null)
        {
            decoratedBorder.setEnabled( expanded );
        }

        if (expanded && getContentComponent() != null)
        {
            add( getContentComponent(), BorderLayout.CENTER );
        }
        // The resize handler gets this panel's mouse events only while it is expanded.
        if (resizeHandler != null)
        {
            if (expanded)
            {
                if (getContentComponent() != null)
                {
                    add( getContentComponent(), BorderLayout.CENTER );
                }
                addMouseListener( resizeHandler );
                addMouseMotionListener( resizeHandler );
            }
            else
            {
                removeMouseListener( resizeHandler );
                removeMouseMotionListener( resizeHandler );
            }
        }

        requestFocusInWindow();

        // revalidate is needed because the preferred size and the child visibility changed;
        // repaint refreshes the arrow and the border.
        revalidate();
        repaint();

        // Fire a property change to let people know
        // we've collapsed or expanded.
        firePropertyChange(expanded ? EXPANDED_PROPERTY : COLLAPSED_PROPERTY,
                           null, null);
    }


    public void setHeaderComponent( JComponent headerComponent )
    {
        if (this.headerComponent != null)
        {
            remove( this.headerComponent );
        }

        this.headerComponent = headerComponent;
        rebuildLayout();
    }

    public JComponent getHeaderComponent()
    {
        return headerComponent;
    }

    public void setContentComponent( JComponent contentComponent )
    {
        if (this.contentComponent != null)
        {
            remove( this.contentComponent );
        }

        this.contentComponent = contentComponent;
        rebuildLayout();
    }

    public JComponent getContentComponent()
    {
        return contentComponent;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Once the panel is resizable, a new border becomes the inner border of the ResizeBorder,
     * which stays outermost.
     */
    @Override
    public void setBorder( Border b )
    {
        if (decoratedBorder == null)
        {
            super.setBorder( b );
        }
        else
        {
            decoratedBorder.setInnerBorder( b );
        }
    }

    @Override
    public void updateBounds(int x, int y, int width, int height)
    {
        updateBounds(new Rectangle(x, y, width, height));
    }

    /**
     * Keeps the current preferred width and takes only the height: bounds 0,0,500,300 with a
     * preferred width of 400 give a preferred size of 400 by 300.
     */
    @Override
    public void updateBounds(Rectangle newBounds)
    {
        setPreferredSize(new Dimension(getPreferredSize().width, newBounds.height));
    }

    @Override
    public int getMinResizeSize()
    {
        return 100;
    }

    @Override
    public int getMaxResizeSize()
    {
        return 1200;
    }

    @Override
    public int getMinY()
    {
        return 0;
    }

    @Override
    public int getMaxY()
    {
        return 10000;
    }

    /**
     * Revalidates the parent so the changed preferred size is laid out; a parent that is not a
     * JComponent makes the cast throw ClassCastException.
     */
    @Override
	public void resize()
    {
    	if (getParent() != null)
    	{
    		((JComponent)getParent()).revalidate();
    	}
    }
    
    @Override
    public void resizeEnd()
    {
        // Saves the dragged size only while expanded, so the next expand after a collapse restores
        // this height.
        if( expanded )
        {
            savedPreferredSize = getPreferredSize();
        }

        // Component fires even when both values are null, so listeners get this event after every
        // resize end.
        firePropertyChange(RESIZED_PROPERTY, null, null);
    }

    /**
     * Averages the three channels with integer division: 129, 128 and 128 sum to 385, giving 128,
     * which still counts as dark.
     */
    private static boolean isDark(Color c) {
        return (c.getRed()+c.getBlue()+c.getGreen())/3 <= 128;
    }

    public Component getParentComponent()
    {
        return super.getParent();
    }
}
