/*
 * Lays out a page model's header, body and footer components inside a container, scaling
 * page-format points to the container's pixel size. The constructor installs itself as the
 * container's layout manager, then setPage fills the container. layoutContainer recomputes all
 * bounds on every layout pass from the model's page format, page area and header and footer
 * heights. computePageBounds and getImageableArea are static helpers that other classes in the
 * package can also use.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.printable.page;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

/**
 * The java.awt.LayoutManager for a PagePanel2.
 * <p>Use {@link PagePanel2} unless you really mean to use PageLayout.
 */
class PageLayout implements LayoutManager {

	private PageModel page = null;
	private Container container = null;
 
    public PageLayout(PageModel page, Container container) {
        container.setLayout(this);
        this.container = container;
        setPage(page);
    }
    
	/**
	 * An identical page is ignored. Otherwise the container is emptied, the new page's components
	 * are sized, and the non-null ones are added in header, body, footer order. A null page leaves
	 * the container empty.
	 */
	public void setPage(PageModel page) {
		if (page == this.page) return;
		
		this.page = page;
		
		if (container != null) {
			container.removeAll();
			
			if (page != null) {
				layoutContainer(container);
				
				for (Component comp : new Component[] {
					page.getHeaderComponent(),
					page.getComponent(),
					page.getFooterComponent()
				}) {
					if (comp != null) container.add(comp);
				}
			}
		}
	}
	
	public PageModel getPage() {
		return page;
	}
	
	/**
	 * Components come from the page model in setPage, so names given through add are ignored.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void layoutContainer(Container parent) {
        final PageModel page = this.page;
		if (page == null || container == null)
			return;
        	
        final Component header = page.getHeaderComponent();
        final Component footer = page.getFooterComponent();
        final Component comp = page.getComponent();
		if (header == null && footer == null && comp == null)
			return;
		
        final Dimension size = container.getSize();
        PageFormat format = page.getPageFormat();
        if (format == null)
        	return;
        // Later steps read only this copy of the model's page format.
        format = (PageFormat)format.clone();

        // Imageable area of the page format in container pixels. Header and footer are placed
        // inside it.
        final Rectangle bnds = computePageBounds(format, size);

		// Header and footer heights are fractions of the page-bounds height. For example, a bounds
		// height of 400 and a footer height of 0.1 give a 40-pixel footer starting at bnds.y +
		// 360.
		final Rectangle header_bnds = (header == null) ? null : new Rectangle(bnds.x, bnds.y, bnds.width, (int)(bnds.height*page.getHeaderHeight()));
		final int footerHeight = (int)(bnds.height*page.getFooterHeight());
		final Rectangle footer_bnds = (footer == null) ? null : new Rectangle(bnds.x, bnds.y + bnds.height - footerHeight, bnds.width, footerHeight);
		
        final Rectangle compbounds = new Rectangle(0, 0, size.width, size.height);
        
        
        
        if (header_bnds != null && header != null) {
        	header.setBounds(header_bnds);
        	compbounds.height -= header_bnds.height;
        	compbounds.y = header_bnds.height;
        }
        
        if (footer_bnds != null && footer != null) {
        	footer.setBounds(footer_bnds);
        	compbounds.height -= footer_bnds.height;
        }
        
        // The body's final bounds come from the model's page area, scaled by the same
        // points-to-pixels factors. They replace the values adjusted for header and footer above.
        if (comp != null && format != null) {
            final Rectangle2D.Double area = page.getPageArea();
            final double sx = size.width  / format.getWidth();
            final double sy = size.height / format.getHeight();
            compbounds.x = (int)(sx * area.x);
            compbounds.y = (int)(sy * area.y);
            compbounds.width  = (int)(sx * area.width);
            compbounds.height = (int)(sy * area.height);
            comp.setBounds(compbounds);
        }
    }

    
    static Rectangle2D.Double getImageableArea(PageFormat format) {
        // A null format yields an empty rectangle instead of failing.
        if (format == null) return new Rectangle2D.Double();
        return new Rectangle2D.Double(
        	format.getImageableX(),
        	format.getImageableY(),
        	format.getImageableWidth(),
        	format.getImageableHeight()
        );
    }

    
    /**
     * Scales the format's imageable area into panelSize. For example, a 600x800-point format with
     * imageable area 7,7,586,786 in a 300x400 panel gives sx = sy = 0.5 and bounds 3,3,293,393. An
     * empty rectangle is returned when the format or panel size is null or the format's width or
     * height is not positive.
     */
    static Rectangle computePageBounds(PageFormat fmt, Dimension panelSize) {
        final Rectangle bounds = new Rectangle();
        if (fmt != null) {
        	final Rectangle2D area = getImageableArea(fmt);
            if (panelSize != null && fmt.getWidth() > 0 && fmt.getHeight() > 0) {
            	final double sx = panelSize.width / fmt.getWidth();
            	final double sy = panelSize.height / fmt.getHeight();
                bounds.x = (int)(sx * area.getX());
                bounds.y = (int)(sy * area.getY());
                bounds.width = (int)(sx * area.getWidth());
                bounds.height = (int)(sy * area.getHeight());
            }
        }
        return bounds;
    }
    
    @Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(128, 128);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(24, 24);
	}

}
