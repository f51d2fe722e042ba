package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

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

/**
 * A <code>CollapsiblePanel</code> is a panel, which has an additional header
 * and hides its content on user interaction. It also provides an arrow right
 * next to the header to indicate its current state (expanded or collapsed)
 * and to allow the user to control it.
 * 
 */
public class CollapsiblePanel extends DirtyAwarePanel implements ResizableTarget
{

    /**
     * This name, COLLAPSED_PROPERTY and RESIZED_PROPERTY are fired with null old and new values.
     * PropertyChangeSupport still delivers such events, so listeners must react to the property
     * name alone.
     */
    public static final String EXPANDED_PROPERTY = "PANEL_EXPANDED";

    public static final String COLLAPSED_PROPERTY = "PANEL_COLLAPSED";

    public static final String RESIZED_PROPERTY = "PANEL_RESIZED";

    private boolean expanded;

    private JLabel arrowLabel;

    private JComponent headerComponent;

    private JComponent contentComponent;

    private Icon collapsedIcon;

    private Icon expandedIcon;

    /**
     * Only the arrow label carries this listener, so clicks on the header component itself do not
     * toggle the panel.
     */
    private MouseAdapter headerMouseListener = new MouseAdapter()
    {

        @Override
        public void mouseReleased(final MouseEvent e)
        {
            toggle();
        }

    };

    private Dimension expandedSize;

    private ResizeMouseHandler resizeListener;

    private ResizeBorder border;

    private ResourceActionRegistry resources = ResourceManager
            .getRegistry(ResourcePath.SWING_GENERAL_RESOURCES);

    /**
     * Constructs a CollapsiblePanel with the specified header- and content
     * component. Removes and restores the content component as necessary.
     * 
     * @param doubleBuffered
     *            <code>true</code> for double buffering, <code>false</code>
     *            otherwise. This will be passed to the default container.
     * @param header
     *            the component to be shown as header.
     * @param content
     *            the component to be shown as content.
     * @param resizable
     *            Defines, whether the panel should be resizable via mouse
     *            actions.
     */
    public CollapsiblePanel(final boolean doubleBuffered,
            final JComponent header, final JComponent content,
            final boolean resizable)
    {
        super(new CezanneBorderLayout(), doubleBuffered);

        ImageIcon expandedImage = resources.getResourceManager().createButton(
                "ICON_ARROW_OPEN");
        ImageIcon collapsedImage = resources.getResourceManager().createButton(
                "ICON_ARROW_CLOSED");
        this.headerComponent = header;
        this.contentComponent = content;
        // The icons must be set before refreshLayout, because it picks the arrow icon from them.
        setCollapsedIcon(collapsedImage);
        setExpandedIcon(expandedImage);
        // The label must exist before refreshLayout, which configures it and adds it to the header
        // panel.
        arrowLabel = new JLabel();
        arrowLabel.addMouseListener(headerMouseListener);
        arrowLabel.setToolTipText(null);
        setToolTipText(null);

        // This also derives the initial expanded state from the content's visibility. A null or
        // hidden content starts collapsed.
        refreshLayout();
        if (resizable)
        {
            // This runs after refreshLayout so that the border's enabled state follows the derived
            // expanded flag. It wraps whatever border the superclass holds at this point.
            updateBorder();
            // Once the border field is set, the overridden setBorder stores later borders inside
            // it instead of replacing it.
            super.setBorder(border);
            // The handler is created here but only attached to the panel by expandPanel and
            // detached again by collapsePanel.
            resizeListener = new ResizeMouseHandler(this);
        }
    }

    /**
     * Creates a new border, using the current (background) color.
     */
    private void updateBorder()
    {
        // A lighter line on dark backgrounds and a darker one on light backgrounds keeps the
        // resize border visible against either.
        Color color = isDark(getBackground()) ? getBackground().brighter()
                : getBackground().darker();
        border = new ResizeBorder(super.getBorder(), color, getFont().getSize()
                - 2, new int[] { 5 }, false);
        border.setEnabled(isExpanded());
    }

    /**
     * Specifies the arrow shown next to the header, if the panel is collapsed.
     * 
     * @param collapsedIcon
     *            an icon indicating an arrow pointing to the corresponding
     *            direction, e.g. right or down.
     * @see #setExpandedIcon(Icon)
     */
    public void setCollapsedIcon(final Icon collapsedIcon)
    {
        this.collapsedIcon = collapsedIcon;
    }

    /**
     * Returns the icon, which is shown next to the header, when the panel is
     * collapsed.
     * 
     * @return the arrow icon shown when the panel is collapsed.
     */
    public Icon getCollapsedIcon()
    {
        return collapsedIcon;
    }

    /**
     * Returns the icon, which is shown next to the header, when the panel is
     * expanded.
     * 
     * @return the arrow icon shown when the panel is expanded.
     */
    public Icon getExpandedIcon()
    {
        return expandedIcon;
    }

    /**
     * Specifies the arrow shown next to the header, if the panel is expanded.
     * 
     * @param expandedIcon
     *            an icon indicating an arrow pointing to the corresponding
     *            direction, e.g. right or down.
     * @see #setCollapsedIcon(Icon)
     */
    public void setExpandedIcon(final Icon expandedIcon)
    {
        this.expandedIcon = expandedIcon;
    }

    /**
     * Reconstructs the panel according to the current header, content and
     * expanded mode.
     */
    private void refreshLayout()
    {
        // Expanded is always recomputed from the content, so replacing the header or the content
        // resets the state to the content's own visibility.
        expanded = contentComponent != null ? contentComponent.isVisible()
                : false;
        arrowLabel.setIcon(expanded ? expandedIcon : collapsedIcon);
        arrowLabel.setVerticalAlignment(SwingConstants.TOP);
        arrowLabel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 0, 0, 0));
        // Everything is rebuilt, with a new header panel on each call. Callers only need to swap
        // the field and call this.
        removeAll();
        DirtyAwarePanel headerPanel = new DirtyAwarePanel(
                new CezanneBorderLayout());
        headerPanel.add(arrowLabel, BorderLayout.WEST);
        if (headerComponent != null)
        {
            headerPanel.add(headerComponent, BorderLayout.CENTER);
        }
        add(headerPanel, BorderLayout.NORTH);
        if (contentComponent != null)
        {
            add(contentComponent, BorderLayout.CENTER);
        }
        // This only invalidates. The public setters do not revalidate, so the change shows with
        // the next layout pass.
        invalidate();
    }

    /**
     * Instantly collapses the panel, hiding the content component. This method
     * does nothing if the panel is already collapsed.
     */
    public void collapse()
    {
        if (expanded)
        {
            toggle();
        }
    }

    /**
     * Instantly expands the panel, showing the content component. This method
     * does nothing if the panel is already expanded.
     */
    public void expand()
    {
        if (!expanded)
        {
            toggle();
        }
    }

    /**
     * Specifies the size, which should be used for the expanded size. If the
     * panel is currently expanded, it is applied as preferred size at once.
     * 
     * @param expandedSize
     *            a dimension object, holding the width and height, which are
     *            preferred.
     */
    public void setExpandedSize(final Dimension expandedSize)
    {
        // While collapsed, the size is only stored and is applied by the next expandPanel.
        this.expandedSize = expandedSize;
        if (expanded)
        {
            setPreferredSize(expandedSize);
        }
    }

    /**
     * Retrieves the expanded size
     * 
     * @return expanded size
     */
    public Dimension getExpandedSize()
    {
        return expandedSize;
    }

    /**
     * Changes between expanded and collapsed mode and updates the
     * expanded-flag.
     */
    private void toggle()
    {
        if (expanded)
        {
            collapsePanel();

        }
        else
        {
            expandPanel();
        }
        // Focus moves to the panel on every toggle, including toggles through expand and collapse.
        requestFocusInWindow();
        revalidate();
        repaint();
    }

    /**
     * Expands the panel according to the layout and updates the expanded flag.
     */
    private void expandPanel()
    {
        // A null expandedSize clears the preferred size, so the layout computes the expanded
        // height from the content.
        expanded = true;
        // expands the panel and sets a preferred size if resize functionality
        // is desired
        setPreferredSize(expandedSize);
        arrowLabel.setIcon(expandedIcon);
        // The content is re-added because refreshLayout only adds it while a content component
        // exists. Collapsing only hides it. A panel without content only changes its arrow.
        if (getContentComponent() != null)
        {
            add(getContentComponent(), BorderLayout.CENTER);
            getContentComponent().setVisible(true);
        }
        if (border != null)
        {
            border.setEnabled(true);
        }

        if (resizeListener != null)
        {
            addMouseListener(resizeListener);
            addMouseMotionListener(resizeListener);
        }
        firePropertyChange(EXPANDED_PROPERTY, null, null);
    }

    /**
     * Collapses the panel according to the layout and updates the expanded
     * flag.
     */
    private void collapsePanel()
    {

        // Order matters: the preferred size is read before it is cleared. Otherwise the next
        // expand would restore null.
        expanded = false;
        // Stores the preferred size if resize-functionality is used, so that
        // the panel takes the same size when the panel is expanded again.
        expandedSize = getPreferredSize();
        // removes the preferred size, so that it can collapse correctly
        // afterwards
        setPreferredSize(null);
        arrowLabel.setIcon(collapsedIcon);
        // The content stays in the container and is only hidden, so its state survives collapse.
        if (getContentComponent() != null)
        {
            getContentComponent().setVisible(false);
        }
        if (border != null)
        {
            border.setEnabled(false);
        }

        if (resizeListener != null)
        {
            removeMouseListener(resizeListener);
            removeMouseMotionListener(resizeListener);
        }
        firePropertyChange(COLLAPSED_PROPERTY, null, null);
    }

    /**
     * Specifies the component to be shown as header. This will usually include
     * a label and controls. Replaces any previous header component.
     * 
     * @param header
     *            the component to be shown above the content.
     */
    public void setHeaderComponent(final JComponent header)
    {
        if (this.headerComponent != null)
        {
            remove(this.headerComponent);
        }
        this.headerComponent = header;
        refreshLayout();
    }

    /**
     * Returns the component shown as header. The header will be shown at any
     * time, while the content component is only shown when the panel is
     * expanded.
     * 
     * @return the component used as header.
     */
    public JComponent getHeaderComponent()
    {
        return headerComponent;
    }

    /**
     * Sets the component to be shown when the panel is expanded. Replaces any
     * previous content component.
     * 
     * @param content
     *            the component to be shown, when the panel is expanded. Might
     *            contain further sub-panels.
     */
    public void setContentComponent(final JComponent content)
    {
        // The content is a direct child, so it can be removed here. refreshLayout then takes the
        // expanded state from the new content's visibility.
        if (contentComponent != null)
        {
            remove(contentComponent);
        }
        this.contentComponent = content;
        refreshLayout();
    }

    /**
     * Returns the component used for the content, which is displayed while
     * the panel is expanded.
     * 
     * @return the component being shown as content.
     */
    public JComponent getContentComponent()
    {
        return contentComponent;
    }

    /**
     * Returns, whether the component has been expanded by the user, i.e. the
     * component has been extended and the content component is visible.
     * 
     * @return <code>true</code>, if the component is expanded,
     *         <code>false</code>, otherwise.
     */
    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Stores the specified border as inner border of the resize border, if
     * the panel is resizable; otherwise sets it directly.
     * 
     * @param newBorder
     *            the border to be set or stored as inner border.
     */
    @Override
    public void setBorder(final Border newBorder)
    {
        // The border field stays null until the resizable branch of the constructor runs. Calls
        // made earlier, and all calls on non-resizable panels, go straight to the superclass.
        if (border == null)
        {
            super.setBorder(newBorder);
        }
        else
        {
            border.setInnerBorder(newBorder);
        }
    }

    /**
     * Applies the new bounds given by the resize handling.
     * 
     * @param newX
     *            the new x coordinate
     * @param newY
     *            the new y coordinate
     * @param newWidth
     *            the new width
     * @param newHeight
     *            the new height
     */
    @Override
    public void setResizeBounds(final int newX, final int newY, final int newWidth,
            final int newHeight)
    {
        setResizeBounds(new Rectangle(newX, newY, newWidth, newHeight));
    }

    /**
     * Sets the bounds for {@link ResizeMouseHandler}. Only the height is
     * applied to the preferred size.
     * 
     * @param bounds
     *            - Rectangle with bounds to be set
     */
    @Override
    public void setResizeBounds(final Rectangle bounds)
    {
        // Only the height is taken from the drag. The width stays at the current preferred width.
        setPreferredSize(new Dimension(getPreferredSize().width, bounds.height));
    }

    /**
     * Retrieve the minimum size
     * 
     * @return minimum size
     */
    @Override
    public int getMinSize()
    {
        return 100;
    }

    /**
     * Retrieve the maximum size
     * 
     * @return maximum size
     */
    @Override
    public int getMaxSize()
    {
        return 1200;
    }

    /**
     * Retrieve the top limit
     * 
     * @return the top limit
     */
    @Override
    public int getTopLimit()
    {
        return 0;
    }

    /**
     * Retrieve the bottom limit
     * 
     * @return the bottom limit
     */
    @Override
    public int getBottomLimit()
    {
        return 10000;
    }

    /**
     * Revalidates the parent, if there is one.
     */
    @Override
    public void refresh()
    {
        // The parent must be a JComponent, otherwise the cast throws.
        if (getParent() != null)
        {
            ((JComponent) getParent()).revalidate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDrag()
    {
        // Only a drag made while expanded becomes the size restored on the next expand.
        if (expanded)
        {
            expandedSize = getPreferredSize();
        }
        firePropertyChange(RESIZED_PROPERTY, null, null);
    }

    /**
     * Returns whether or not the specified Color is dark. If the average of
     * its RGB values is at most 128 it is considered dark.
     * 
     * @param c
     *            the Color to be tested
     * @return true if the Color is dark, otherwise false
     */
    private static boolean isDark(final Color c)
    {
        // For example, a color of (200, 200, 200) averages 200, so it is light and the border gets
        // darker. A color of (128, 128, 128) still counts as dark.
        int average = (c.getRed() + c.getBlue() + c.getGreen()) / 3;
        return average <= 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent()
    {
        // This returns the parent, not the panel itself.
        return super.getParent();
    }
}
