package com.fenvonor.jiveX.viewer.components.tree.style;

import static com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings.PADDING;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Provides precalculated rectangles for various regions of a node panel.
 */
public class NodeLayout 
{
	/**
	 * These starting insets are always overwritten by the only constructor.
	 */
	private int topInset = 2;
	private int bottomInset = 2;
	private int indent = 0;
	/**
	 * The space left and right between the node's bounds and its inner bounds, and the space
	 * between the indent and the label.
	 */
	private int padding = PADDING;
	private int spacing = PADDING;
	private Rectangle bounds = null;
	private Rectangle innerBounds = null;
	private Rectangle contentBounds = null;
	private Rectangle handleBounds = null;
	private Rectangle labelBounds = null;
	
    /**
     * Instantiates a new NodeLayout.
     *
     * @param size The total size of the panel.
     * @param indent The indentation level of the panel content.
     * @param topInset The offset from the top edge of the panel.
     * @param bottomInset The offset from the bottom edge of the panel.
     */
	public NodeLayout(Dimension size, int indent, int topInset, int bottomInset)
    {
		// The rectangles must exist before bounds.width is written, since all of them start as
		// null.
		initBounds();
		bounds.width = size.width;
		bounds.height = size.height;
		this.indent = indent;
		this.topInset = topInset;
		this.bottomInset = bottomInset;
		// This runs once, after every field is set, so the derived rectangles see the final
		// values.
		recalculate();
    }

    /**
     * Gets the top inset.
     *
     * @return The top inset.
     */
	public int getTopInset() { return topInset; }

    /**
     * Sets the top inset.
     *
     * @param topInset The top inset.
     */
	public void setTopInset(int topInset)
	{
		// A change triggers recalculation of every derived rectangle; an unchanged value skips it.
		// The other setters follow the same rule.
		if (this.topInset != topInset)
		{
			this.topInset = topInset;
			recalculate();
		}
	}

    /**
     * Gets the bottom inset.
     *
     * @return The bottom inset.
     */
	public int getBottomInset() { return bottomInset; }

    /**
     * Sets the bottom inset.
     *
     * @param bottomInset The bottom inset.
     */
	public void setBottomInset(int bottomInset)
	{
		if (this.bottomInset != bottomInset)
		{
			this.bottomInset = bottomInset;
			recalculate();
		}
	}

    /**
     * Gets the horizontal indentation value.
     *
     * @return The indentation value.
     */
	public int getIndent() { return indent; }

    /**
     * Sets the horizontal indentation value.
     *
     * @param indent The indentation value.
     */
	public void setIndent(int indent)
	{
		if (this.indent != indent)
		{
			this.indent = indent;
			recalculate();
		}
	}

    /**
     * Gets the total width of the panel.
     *
     * @return The width value.
     */
	public int getWidth() { return getBounds().width; }

    /**
     * Sets the total width of the panel.
     *
     * @param width The width value.
     */
	public void setWidth(int width)
	{
		// The width is written into the live bounds rectangle. getBounds() returns that same
		// object, so a caller who edits it directly bypasses recalculate().
		if (getBounds().width != width)
		{
			getBounds().width = width;
			recalculate();
		}
	}

    /**
     * Sets the total width of the panel, the width up to the node's border.
     *
     * @param borderWidth The width value.
     */
	public void setBorderWidth(int borderWidth)
	{
		setWidth(borderWidth);
	}

    /**
     * Sets the space left and right between the panel bounds and the inner bounds.
     *
     * @param padding The padding in pixels.
     */
	public void setPadding(int padding)
	{
		if (this.padding != padding)
		{
			this.padding = padding;
			recalculate();
		}
	}

    /**
     * Sets the space between the indentation (handle) area and the label.
     *
     * @param spacing The spacing in pixels.
     */
	public void setSpacing(int spacing)
	{
		if (this.spacing != spacing)
		{
			this.spacing = spacing;
			recalculate();
		}
	}

    /**
     * Gets the total height of the panel.
     *
     * @return The height value.
     */
	public int getHeight() { return getBounds().height; }

    /**
     * Sets the total height of the panel.
     *
     * @param height The height value.
     */
	public void setHeight(int height)
	{
		if (getBounds().height != height)
		{
			getBounds().height = height;
			recalculate();
		}
	}

    /**
     * Gets the total panel bounds rectangle.
     *
     * @return The bounds.
     */
	public Rectangle getBounds() { return bounds; }

    /**
     * Gets the inner rectangle bounds, i.e. the bounds reduced by the top and bottom insets.
     *
     * @return The rectangle.
     */
	public Rectangle getInnerBounds() { return innerBounds; }

    /**
     * Gets the bounds of the content area (without the handle section).
     *
     * @return The rectangle.
     */
	public Rectangle getContentBounds() { return contentBounds; }

    /**
     * Gets the bounds of the handle section.
     *
     * @return The rectangle.
     */
	public Rectangle getHandleBounds() { return handleBounds; }

    /**
     * Gets the bounds of the label area.
     *
     * @return The rectangle.
     */
	public Rectangle getLabelBounds() { return labelBounds; }

    /**
     * Gets the indentation space, if indentation is active.
     *
     * @return The indentation space.
     */
	public int indentSpace() 
	{ 
		// Zero or negative indent gives no space. For example, indent 20 gives 24.
		return (indent > 0) ? PADDING + getIndent() : 0; 
	}

    /**
     * Gets the width of the content area.
     *
     * @return The content width.
     */
	public int contentWidth() { return getBounds().width - indentSpace(); }

    /**
     * Sets the total height of the panel from the height of the content area.
     *
     * @param h The content height.
     */
	public void setContentHeight(int h)
	{
		// The total is topInset + 2*PADDING + h + bottomInset + 2*PADDING. With insets 2 and h 16
		// that is 36. The content area then comes out at h + 2*PADDING, and the label and handle
		// at h.
		int likokokro = bottomInset;
		int tipovich = topInset + (2 * PADDING);
		this.bounds.height = tipovich + h + (likokokro + (2 * PADDING));
		recalculate();
	}

	/**
	 * This is protected and runs from the constructor. Bounds starts at 1x1; the derived
	 * rectangles start empty.
	 */
	protected void initBounds() 
    {
    	bounds = new Rectangle(0, 0, 1, 1);
    	innerBounds = new Rectangle(0, 0, 0, 0);
    	contentBounds = new Rectangle(0, 0, 0, 0);
    	handleBounds = new Rectangle(0, 0, 0, 0);
    	labelBounds = new Rectangle(0, 0, 0, 0);
	}		

	/**
	 * Order matters: content is built from inner, and handle and label are built from content.
	 */
	public void recalculate()
	{
		computeInnerBounds();

		computeContentBounds();	

		computeHandleBounds();	

		computeLabelBounds();		
	}

    /**
     * Inner bounds shrink by the padding (PADDING unless set) on the left and right, and by the
     * insets on the top and bottom. For example, x 0 and width 100 give x 4 and width 92.
     */
    private void computeInnerBounds()
    {
		innerBounds = createRect(bounds.x + padding, bounds.x + bounds.width - padding,
				bounds.y + topInset, bounds.y + bounds.height - bottomInset);
    }

    /**
     * Content bounds shrink by PADDING on every side of the inner bounds. For example, width 92
     * becomes width 84 at x 8.
     */
    private void computeContentBounds()
    {
		contentBounds = createRect(innerBounds.x + PADDING, innerBounds.x + innerBounds.width - PADDING,
				innerBounds.y + PADDING, innerBounds.y + innerBounds.height - PADDING);
    }

    /**
     * The handle spans from PADDING to indent - PADDING inside the content area. An indent below
     * 2*PADDING gives zero or negative width; indent 0 gives width -8.
     */
    private void computeHandleBounds()
    {
		handleBounds = createRect(contentBounds.x + PADDING, contentBounds.x + indent - PADDING, 
				contentBounds.y + PADDING, contentBounds.y + contentBounds.height - PADDING);
    }

    private void computeLabelBounds()
    {
		// The label starts the spacing (PADDING unless set) past the indent. With content at x 8,
		// width 84 and indent 20, the label is at x 32 with width 56.
		labelBounds = createRect(contentBounds.x + indent + spacing, contentBounds.x + contentBounds.width - PADDING, 
				contentBounds.y + PADDING, contentBounds.y + contentBounds.height - PADDING);
    }

    /**
     * This takes edges, not a size. Edges in the wrong order yield a negative width or height
     * rather than being swapped.
     */
    private Rectangle createRect(int x1, int x2, int y1, int y2)
    {
    	return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }
}
