/*
 * Renders one print page. paintPage2 moves the work onto the event dispatch thread when needed and
 * rejects null or tiny bounds. paintPageContent then lays out the job's component tree and scales
 * from the job's dpi to 72-unit page space. It prints the header, body and footer at their bounds,
 * and last paints each viewport's overlay from an offscreen ARGB image. The job and rendering
 * hints live in fields until release clears them, and the painting field passes a result from the
 * event dispatch thread back to the calling thread.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.renderer;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintConstants;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.BookModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.printable.page.PagePanel2;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterGraphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Class to paint a complete page
 */
public class PagePainter implements PrintConstants {
	private static Logger logger = LoggerFactory
			.getInstance("Print.Renderer.PagePainter");

	/**
	 * The rendering hints.
	 */
	private RenderingHints renderingHints = null;

	/**
	 * The print job.
	 */
	private PageModel printJob = null;

	/**
	 * Creates a new PagePainter.
	 * 
	 * @param printJob
	 *            the print job.
	 */
	public PagePainter(PageModel printJob) {
		this.printJob = printJob;
		initRenderingHints();
	}

	/**
	 * Initializes the rendering hints.
	 */
	private void initRenderingHints() {
		// Text antialiasing plus quality rendering and colour hints, with nearest-neighbour
		// interpolation so scaled images are not smoothed between pixels.
		renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}

	/**
	 * Written by the runnable on the event dispatch thread and read by the caller after
	 * invokeAndWait returns.
	 */
	private boolean painting=false;

	/**
	 * Paints the page. If not called on the event dispatch thread, the
	 * painting is delegated to it and this call waits for the result.
	 * 
	 * @param pageNumber
	 *            the page index.
	 * @param g2d
	 *            the printer graphics.
	 * @param pageableRect
	 *            the pageable bounds.
	 * @param printObjectRect
	 *            the bounds of the print object.
	 * @return true if the page was painted.
	 */
	public boolean paintPage2(final int pageNumber, final Graphics2D g2d,
			final Rectangle2D pageableRect, final Rectangle2D printObjectRect) {
		
		// Off the event dispatch thread, the same method is re-entered on it through
		// invokeAndWait. Resetting painting first makes an interrupted or failing invokeAndWait
		// report false.
		if (!(SwingUtilities.isEventDispatchThread())) {

						painting = false;

						Runnable runnable = new Runnable() {
							public void run() {

								painting = paintPage2(pageNumber, g2d, pageableRect,
										printObjectRect);
							}
						};

						try {
							SwingUtilities.invokeAndWait(runnable);
						} catch (Exception ex) {
							logger.error(ex, ex);
						}

						return painting;
					}

					// Only printer graphics may be painted from another thread; any other
					// graphics, such as a preview, goes through the thread check.
					if (!(g2d instanceof PrinterGraphics)) {
						EventDispatchChecker.checkEventDispatchThread();
					}

		if (printJob == null || g2d == null || pageableRect == null
				|| printObjectRect == null) {
				return false;
				}

		// Bounds under 16 wide or 14 high abort only when the job name is longer than 2
		// characters. For example, a width of 10 with the name "ab" still paints.
		if (pageableRect.getWidth() < 16 || pageableRect.getHeight() < 14
				|| printObjectRect.getWidth() < 16
				|| printObjectRect.getHeight() < 14) {

			if (printJob.getName() != null && printJob.getName().length() > 2) {
				logger.warn("PagePainter versucht im Grafikkontext eines hineinragenden Tooltips");
				logger.warn("zu zeichnen. Methode paintPage() wird abgebrochen.");
				return false;
			}

		}

		// Works on a copy so the scale and hints set later do not leak into the caller's graphics.
		// The copy is disposed even if painting throws.
		Graphics2D g2d2 = (Graphics2D) g2d.create();

		try {
			return paintPageContent(pageNumber, g2d2);
		} finally {
			g2d2.dispose();
		}
		
	}

	/**
	 * Paints the page content.
	 * 
	 * @param pageNumber
	 *            the page index.
	 * @param g2d
	 *            the graphics.
	 * 
	 * @return returns true if the page was printed successfully.
	 */
	private boolean paintPageContent(final int pageNumber, Graphics2D g2d) {
		Rectangle clipBounds = g2d.getClipBounds();

		// A null or zero-area clip paints nothing and reports false.
		if (clipBounds == null || clipBounds.width == 0
				|| clipBounds.height == 0) {
			logger.info("undefined ClipBounds:" + clipBounds);
			return false;
		}

		PageFormat pf = printJob.getPageFormat();
		int dpi = printJob.getDpi();

		// Page size in device pixels. At 300 dpi a 612-point-wide page gives 300*612/72 = 2550.
		Dimension size = new Dimension((int) (dpi * pf.getWidth() / 72),
				(int) (dpi * pf.getHeight() / 72));

		PagePanel2 pagePanel = new PagePanel2(printJob);

		try {
			// A PageSelector component can veto the page. For a BookModel the page index is stored
			// through setPageCount, which PageNumberPainter reads back as getPageCount()+1.
			if (printJob.getComponent() instanceof PageSelector) {
				if (!((PageSelector) printJob.getComponent())
						.isPagePrintable(pageNumber))
					return false;

				if (printJob instanceof BookModel) {
					((BookModel) printJob).setPageCount(pageNumber);
				}
			}

			pagePanel.setSize(size);
			pagePanel.doLayout();

			g2d.setRenderingHints(renderingHints);

			// Maps pixels back to points. At 300 dpi the scale is 0.24, so 2550 pixels become 612
			// units.
			double scale = 72 / (double) dpi;
			g2d.scale(scale, scale);

			// Children and grandchildren are laid out before the job component itself. The casts
			// require a JPanel job component and JComponent children.
			for (Component component : ((JPanel) printJob.getComponent()).getComponents()) {
				component.doLayout();
				Component[] components = ((JComponent) component)
				.getComponents();
				for (int i = 0; i < components.length; i++) {
					components[i].doLayout();
				}
			}
			
			printJob.getComponent().doLayout();

			List panels = new ArrayList<>();

			// Overlay panels are the job component itself, or PrintableViewingSection children (a
			// view's grid) and grandchildren (its column panels); deeper levels are not searched.
			if (printJob.getComponent() instanceof PrintableViewingSection) {
				// This branch also requires the job component to be a ViewerGridPanel.
				panels.add((ViewerGridPanel) printJob.getComponent());
			} else {

				Component[] components = ((JComponent) printJob.getComponent())
						.getComponents();
				for (int i = 0, il = components.length; i < il; i++) {
					if (components[i] instanceof PrintableViewingSection) {
						panels.add((PrintableViewingSection) components[i]);
					}
					Component[] components2 = ((JComponent) components[i])
							.getComponents();
					for (int j = 0; j < components2.length; j++) {
						if (components2[j] instanceof PrintableViewingSection) {
							panels.add((PrintableViewingSection) components2[j]);
						}
					}
				}
			}
			
			
			// Header, body and footer are printed in that order, and overlays come last so they
			// lie on top.
			printComponent(printJob.getHeaderComponent(), g2d);
			
			printComponent(printJob.getComponent(), g2d);
			printComponent(printJob.getFooterComponent(), g2d);

			paintElements(panels, g2d);
		} finally {
			// Runs on every exit, including the PageSelector veto that returns false.
			pagePanel.setPage(null);
			pagePanel = null;
		}

		return true;
	}

	/**
	 * Paints the overlay elements to the printer.
	 * 
	 * @param panels
	 *            the panels to print.
	 * @param g2d
	 *            the printing Graphics.
	 */
	private void paintElements(List<ViewerGridPanel> panels, Graphics2D g2d) {
		for (ViewerGridPanel panel : panels) {
			ImageViewport[] providers = panel.getPanels();

			// The left border inset is used for both the x and the y offset.
			int borderWidth = 0;
			if (panel.getBorder() != null) {
				borderWidth = panel.getBorder().getBorderInsets(panel).left;
			}
			for (ImageViewport provider : providers) {
				Rectangle r = printJob.getComponent().getBounds();
				r = provider.getBounds();

				Rectangle r2 = new Rectangle();
				// The panel's offset within the job component is added only when more than one
				// panel is printed; a single panel uses a zero offset.
				if (panels.size() > 1) {
					r2 = SwingUtilities.convertRectangle(panel.getParent(), panel.getBounds(), printJob.getComponent());
				}
				Rectangle r3 = printJob.getComponent().getBounds();

				// With the viewport at (10,20), the job component at (5,5), border 2 and one
				// panel, the overlay lands at (17,27).
				Rectangle r4 = new Rectangle(r.x + r3.x + r2.x + borderWidth,
						r.y + r3.y + r2.y + borderWidth, r.width, r.height);

				ImageViewerModel imageViewerModel = panel.getLayoutModel()
						.getImageViewer();
				// The enabled flag is forced on while the font is computed and restored on both
				// the skip path and the normal path.
				boolean overlays = imageViewerModel.isEnabled();
				imageViewerModel.setEnabled(true);
				Font font = OverlayLayout2.getFont(r4.width, r4.height,
						imageViewerModel);

				OverlayComponent overlay = provider.getOverlay();
				// A viewport without an overlay restores the state and skips only this viewport;
				// the panel's remaining viewports still get their overlay.
				if (overlay == null) {
					imageViewerModel.setEnabled(overlays);
					continue;
				}
				OverlayProperties model = OverlayStateCache.getInstance()
						.getOverlay(provider.getModel());

				overlay.setFont(font);
				overlay.getContext().setOverlayModel(model, true);
				Frame frame = new Frame();
				frame.setSize(r4.getSize());
				frame.setFont(font);
				overlay.setSize(r4.getSize());
				overlay.setMinimumSize(r4.getSize());
				overlay.setMaximumSize(r4.getSize());
				overlay.setPreferredSize(r4.getSize());
				g2d.setFont(font);

				// The overlay is painted into an image of the viewport's size, which is then drawn
				// at r4. BufferedImage throws IllegalArgumentException for a zero width or height.
				BufferedImage image = new BufferedImage(r4.width, r4.height,
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D graphics = image.createGraphics();
				graphics.setFont(font);
				graphics.setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);

				overlay.paint(graphics);

				// The overlay is briefly parented in a scroll pane inside a packed frame. It is
				// detached again below, and the frame is disposed so its native resources are
				// freed.
				JScrollPane scrollPane = new JScrollPane();
				scrollPane.setSize(r4.getSize());
				scrollPane.setMinimumSize(r4.getSize());
				scrollPane.setMaximumSize(r4.getSize());
				scrollPane.setPreferredSize(r4.getSize());
				scrollPane.setFont(font);
				scrollPane.add(overlay);
				frame.add(scrollPane);
				frame.pack();

				g2d.drawImage(image, r4.x, r4.y, null);
				imageViewerModel.setEnabled(overlays);
				frame.remove(scrollPane);
				scrollPane.remove(overlay);
				frame.dispose();
				graphics.dispose();
			}
		}
	}

	/**
	 * Prints the given component at its bounds.
	 * 
	 * @param component
	 *            the component.
	 * @param g2d
	 *            the graphics.
	 */
	private void printComponent(Component component, Graphics2D g2d) {
		// An absent header or footer is skipped.
		if (null == component) {
			return;
		} else {
			Graphics2D g2dCopy = (Graphics2D) g2d.create();
			try {
				// Translating to the component's position lets printAll paint the component and
				// its children at their laid-out place.
				g2dCopy.translate(component.getX(), component.getY());
				component.printAll(g2dCopy);
			} finally {
				g2dCopy.dispose();
			}
		}
	}

	/**
	 *Releases everything to finalize the painter.
	 */
	public void release() {
		// After release, paintPage2 returns false at its null check.
		if (printJob != null) {
			printJob = null;
		}
		renderingHints = null;
	}

	/**
	 * release runs when the painter is finalized, and super.finalize runs even if release throws.
	 */
	@Override
	protected void finalize() throws java.lang.Throwable {
		try {
			release();
			// Systemressourcen freigeben
		} finally {
			super.finalize();
		}
	}
}
