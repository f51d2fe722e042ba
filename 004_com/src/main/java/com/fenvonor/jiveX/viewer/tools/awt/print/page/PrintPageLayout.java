package com.fenvonor.jiveX.viewer.tools.awt.print.page;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

/**
 * <p>
 * <code>PrintPageLayout</code> is an implementation of a <code>LayoutManager</code>
 * that arranges header, content and footer areas of a page defined by a
 * <code>PageModel</code>.
 * </p>
 * 
 */

class PrintPageLayout implements LayoutManager {
	// - - Instance Attributes - - - - - - - - - - - - - - - - - - - - - - - - -

	private PageModel page = null;
	private Container container = null;

	// - - Constructors - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public PrintPageLayout(PageModel page, Container container) {
		// The layout installs itself on the container and stores it before setPage(), so that the
		// first page's areas get added.
		container.setLayout(this);
		this.container = container;
		setPage(page);
	}

	// - - Instance Methods - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * <p>
	 * Add the components of an page and remove the old ones.
	 * </p>
	 * 
	 * @param page
	 */
	public void setPage(PageModel page) {
		// When the same instance is passed again, its areas are not re-added or re-laid out.
		if (page == this.page)
			return;
		this.page = page;

		if (container != null) {
			container.removeAll();
			if (page != null) {
				// Bounds are assigned before the areas are added to the container. They are taken
				// from the page's own components, not from the container's children.
				layoutContainer(container);
				Component[] areas = new Component[] { page.getHeader(),
						page.getContent(), page.getFooter() };
				for (int i = 0; i < areas.length; i++) {
					if (areas[i] != null) {
						container.add(areas[i]);
					}
				}
			}
		}
	}

	public PageModel getPage() {
		return page;
	}

	// - - Implementation: LayoutManager - - - - - - - - - - - - - - - - - - - -

	@Override
	public void addLayoutComponent(String s, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * The preferred size is fixed and does not depend on the page or its format.
	 */
	@Override
	public Dimension preferredLayoutSize(Container c) {
		return new Dimension(128, 128);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(24, 24);
	}

	@Override
	public void layoutContainer(Container container) {
		if (page == null || this.container == null)
			return;

		Component header = page.getHeader();
		Component footer = page.getFooter();
		Component content = page.getContent();

		if (header == null && footer == null && content == null)
			return;

		// compute layout
		Dimension dim = this.container.getSize();
		PageFormat pageFormat = page.getPageFormat();

		if (pageFormat == null)
			return;

		// get imageable rect and scale
		pageFormat = (PageFormat) pageFormat.clone();
		Rectangle rect = scaleToContainer(pageFormat, dim);

		// Header and footer heights are fractions of the scaled printable height. The footer sits
		// flush with the printable area's bottom edge.
		Rectangle headerRect = header == null ? null : new Rectangle(rect.x,
				rect.y, rect.width,
				(int) ((double) rect.height * page.getHeaderRatio()));

		int footerHeight = (int) ((double) rect.height * page.getFooterRatio());
		Rectangle footerRect = footer == null ? null : new Rectangle(rect.x,
				rect.y + rect.height - footerHeight, rect.width, footerHeight);

		Rectangle contentRect = new Rectangle(0, 0, dim.width, dim.height);

		if (headerRect != null && header != null) {
			header.setBounds(headerRect);
			contentRect.height -= headerRect.height;
			contentRect.y = headerRect.height;
		}

		if (footerRect != null && footer != null) {
			footer.setBounds(footerRect);
			contentRect.height -= footerRect.height;
		}

		if (content != null && pageFormat != null) {
			Rectangle2D.Double area = page.getContentArea();
			// Each axis is scaled independently from page points to container pixels, so a
			// container with a different aspect ratio stretches the page. For example, a 612 x 792
			// page in a 306 x 396 panel scales by 0.5 on both axes.
			double scale_x = (double) dim.width / pageFormat.getWidth();
			double scale_y = (double) dim.height / pageFormat.getHeight();

			// The content bounds come only from the page's content area, scaled the same way.
			contentRect.x = (int) (area.x * scale_x);
			contentRect.y = (int) (area.y * scale_y);
			contentRect.width = (int) (area.width * scale_x);
			contentRect.height = (int) (area.height * scale_y);

			content.setBounds(contentRect);
		}
	}

	// - - Class Methods - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * <p>
	 * Return constraining <code>Rectangle2D</code> from a specified
	 * <code>PageFormat</code>.
	 * </p>
	 * 
	 * @param format
	 */
	static Rectangle2D.Double getImageableRect(PageFormat format) {
		// A null format yields an empty rectangle at the origin.
		return (format == null) ? new Rectangle2D.Double() :
				new Rectangle2D.Double(format.getImageableX(),
						format.getImageableY(),
						format.getImageableWidth(),
						format.getImageableHeight());
	}

	/**
	 * <p>
	 * Scale <code>PageFormat</code> to an arbitrary target width and height and
	 * return the a constraining <code>Rectangle</code> object. The coordinates
	 * of the rectangle are given in <em>container units</em>, that means
	 * proportional to the container size ....
	 * </p>
	 * 
	 * @param format
	 * @param dim
	 * @return <code>Rectangle</code>
	 */
	static Rectangle scaleToContainer(PageFormat format, Dimension dim) {
		Rectangle r = new Rectangle();
		if (format == null) {
			return r;
		}

		Rectangle2D.Double rect = getImageableRect(format);
		// A null size or a non-positive page size leaves the rectangle empty. Example: imageable x
		// 7 on a 595-wide page in a 297-pixel container gives (int) (7 * 0.499) = 3.
		if (dim != null && format.getWidth() > 0 && format.getHeight() > 0) {
			double scale_x = (double) dim.width / format.getWidth();
			double scale_y = (double) dim.height / format.getHeight();

			r.x = (int) (rect.x * scale_x);
			r.y = (int) (rect.y * scale_y);
			r.width = (int) (rect.width * scale_x);
			r.height = (int) (rect.height * scale_y);
		}

		return r;
	}

}
