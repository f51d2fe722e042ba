/*
 * Lays out a grid of tiled image viewports for a printed or previewed page and moves the shared
 * scroll model to the images of a requested page. isPagePrintable turns a page number into a
 * starting image index (page × cells in the grid) and, in fit-width or any unlisted mode, sets the
 * scroll model to it; getPageCount divides the image count by the cell count, rounding up. Each
 * resize of the first viewport recomputes every image's zoom from the page width in millimetres,
 * the paper's pixel width and the pixel spacing. It then enables the true-size zoom action only
 * when every image has a window scale. A print context set from outside paints over the children.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.TiledImageViewport;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.page.PrintableSection;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.SectionContainer;
import com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint.PageSelector;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.pagepaint.context.PrintContext;
import com.fenvonor.jiveX.viewer.tools.awt.print.page.PrintPagePanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;

public class PrintableViewingSection extends BaseViewportPanel implements
		PrintableSection, PageSelector, SectionContainer {
	//
	// logging
	//
	private static Logger logger = LoggerFactory
			.getInstance("Print.Renderer.ViewingSection");
	//
	// grid display modes
	//
	public static final int DISPLAY_MODE_ACTUAL = 0;
	public static final int DISPLAY_MODE_FIT_PAGE = 1;
	public static final int DISPLAY_MODE_FIT_WIDTH = 2;
	public static final int DISPLAY_MODE_FIT_HEIGHT = 3;
	//
	// border style
	//
	public static final int BORDER_STYLE_THIN = 3;
	public static final int BORDER_STYLE_FIT = 4;
	//
	// constants
	//
	private static final int THICK_BORDER_WIDTH = 2;
	private static final Color DEFAULT_COLOR = Color.black;
	//
	// members
	//
	private int displayMode;
	private int borderStyle;
	private PageModel printSettings;
	//
	// listener
	//
	protected ComponentListener parentResizeListener;
	protected ComponentListener componentListener;

	/**
	 * Re-applies the true size layout when the viewport is resized.
	 */
	private class PrintableSectionResizeListener extends ComponentAdapter {
		@Override
		public void componentResized(ComponentEvent e) {
			adjustTrueSizeLayout2();
			updateZoomCommand();
		}
	}

	/**
	 * Trace: a 612-point page is 8.5 in, or 215.9 mm; on an 800-pixel-wide paper that is about
	 * 0.27 mm per pixel, so a window scale of 1 with spacing 0.5 gives zoom 1 / 0.5 / 0.27 ≈ 7.41.
	 */
	private void adjustTrueSizeLayout2() {
		try {
			PageFormat pageFormat;
			double pageWidth;
			Dimension paperSize;
			pageFormat = printSettings.getPageFormat();
			// Points to inches (72 per inch), then inches to millimetres (2.54 cm × 10).
			pageWidth = pageFormat.getWidth() / 72;
			pageWidth = pageWidth * 2.54 * 10;
			// use the enclosing page panel's size, or the scaled page size
			// without a parent
			Container parent = getParent();
			try {
				// If the direct parent is not a page panel, its grandparent is tried; a missing
				// link in that chain throws and ends in the outer catch.
				if (parent != null
						&& parent instanceof PrintPagePanel == false) {
					Container superParent = parent.getParent().getParent();
					if (superParent instanceof PrintPagePanel) {
						parent = superParent;
					}
				}
				// With no parent, the size is page points divided by 72 and multiplied by the
				// scale, e.g. scale 96 and 612 points give 816.
				paperSize = parent != null ? parent.getSize()
						: new Dimension(
								(int) (printSettings.getScale()
										* pageFormat.getWidth() / 72),
								(int) (printSettings.getScale()
										* pageFormat.getHeight() / 72));

			} catch (Exception e) {
				throw wrapException(e);
			}
			// Walks every image state of the set, not only those shown in a viewport.
			Enumeration enumerat = displaySet.getImageStateModelManager()
					.getImageStates().elements();
			ImageState imageState;
			PixelDataState pixelData;
			for (; enumerat.hasMoreElements();) {
				imageState = (ImageState) enumerat.nextElement();
				pixelData = imageState.getPixelData();
				double spacingX = pixelData.getPixelSpacingX();
				double windowScaleX = pixelData.getWindowScaleX();
				// A window scale of -1 means none is known; such images keep their current zoom.
				if (windowScaleX != -1) {
					windowScaleX = windowScaleX / spacingX
							/ (pageWidth / paperSize.width);

					imageState.getDisplayArea().setZoom(windowScaleX);
				}
			}
		} catch (Exception e) {
			// Failures are logged and swallowed so the resize event still completes.
			logger.error("adjustTrueSizeLayout() failed:" + e, e);
		}

	}

	//
	// renderer & thread handling
	//
	private PrintContext painter = null;

	/**
	 * printSettings must be assigned before setDisplayMode and setBorderStyle, since both read it;
	 * the listener is installed last because it needs the first viewport created by the
	 * superclass.
	 */
	public PrintableViewingSection(com.fenvonor.jiveX.viewer.MainAccessor viewer,
			ViewingSectionModel displaySet, int displayMode,
			PageModel print_settings) {
		super(viewer, displaySet);
		this.printSettings = print_settings;

		panel.setOpaque(false);

		// Goes straight to the superclass, bypassing the override that only colours the viewports.
		setBackgroundDirect(DEFAULT_COLOR);
		setDisplayMode(displayMode);
		setBorderStyle(BORDER_STYLE_THIN);

		installResizeListener();
	}

	//
	// setter & getter
	//
	public int getDisplayMode() {
		return this.displayMode;
	}

	protected void setDisplayMode(int mode) {
		this.displayMode = mode;
		// Re-selects page 0 so that in page-break modes the scroll model starts at the first page.
		isPagePrintable(0);
	}

	public void setBorderStyle(int style) {
		// borderStyle starts at 0, so the constructor's first call always applies a border; in
		// true-size mode no border is drawn whatever the style.
		if (style != this.borderStyle) {
			this.borderStyle = style;
			if (isPrintPreviewMode()) {
				setBorder(null);
			} else if (style == BORDER_STYLE_THIN) {
				setBorder(CezanneBorderFactory.createLineBorder(DEFAULT_COLOR,
						1));
			} else {
				setBorder(CezanneBorderFactory.createLineBorder(DEFAULT_COLOR,
						THICK_BORDER_WIDTH));
			}
		}
	}

	private boolean isPrintPreviewMode() {
		return (printSettings != null && printSettings.getMode() == PageModel.TRUE_SIZE);
	}

	@Override
	public void setBackground(Color c) {
		try {

			final ImageViewport[] imageViewports = getPanels();

			if (imageViewports != null) {

				try {
					for (int i = 0; i < imageViewports.length; i++) {
						imageViewports[i].setOverrideColor(c);
						imageViewports[i].setBackground(c);
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
			}
		} catch (Exception e) {
			logger.error("setBackground() failed:" + e, e);
		}
	}

	private void setBackgroundDirect(Color c) {
		super.setBackground(c);
	}

	@Override
	//
	// PrintableSection implementation
	//
	public void release() {
		dispose();
	}

	@Override
	public void printAll(Graphics g) {
		// For the duration of printing, the viewer is marked updated and the set read-only, then
		// the updated flag is restored and read-only is cleared.
		boolean bOld = getDisplaySet().getImageViewer().isPanelUpdated();
		getDisplaySet().getImageViewer().setPanelUpdated(true);
		getDisplaySet().setReadOnly(true);
		super.printAll(g);
		getDisplaySet().getImageViewer().setPanelUpdated(bOld);
		getDisplaySet().setReadOnly(false);
	}

	@Override
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		// Reads the field once so a concurrent setPrintContext(null) cannot null it between the
		// check and the call; painting after the children puts the context on top.
		PrintContext context = painter;
		if (context != null) {
			context.paintOn((Graphics2D) g, this);
		}
	}

	@Override
	public void dispose() {
		logger.debug("PrintableViewingSection.destroy");
		removeComponentListener(componentListener);
		componentListener = null;
		// Undoes installResizeListener; when no listener was installed, the field is null and AWT
		// ignores the removal.
		panels[0].removeComponentListener(parentResizeListener);
		parentResizeListener = null;
		super.dispose();
	}

	@Override
	//
	// PageSelector implementation
	//
	public boolean isPagePrintable(int newPageNumber) {
		// Valid pages run from 0 to getPageCount() − 1; anything else returns false with no side
		// effects.
		if (newPageNumber <= getPageCount() - 1 && newPageNumber >= 0) {
			int imageIndexStart = -1;
			int imagePage = 1;
			int imagesPerPage;
			BoundedRangeModel navigatorBoundedRangeModel;
			navigatorBoundedRangeModel = displaySet.getScrollModel();
			imagesPerPage = displaySet.getMatrixSelection()
					.getMatrixDim().getSize();
			// imagePage is 1, so a 2×3 grid on page 2 starts at image 12.
			imageIndexStart = newPageNumber * imagesPerPage * imagePage;
			if (logger.debugIsEnabled()) {
				logger.debug("renderPage()\n\t" + "newPageNumber: "
						+ newPageNumber + "\n\tmatrix : "
						+ getDisplaySet().getMatrixSelection()
								.getMatrixDim()
						+ "\n\timagesPerPage:" + imagesPerPage
						+ "\n\timageIndexStart:" + imageIndexStart
						+ "\n\tnavigatorBoundedRangeModel:"
						+ getDisplaySet().getScrollModel()
						+ "\n\tnumberOfImageViewportModel:"
						+ getDisplaySet().getViewportCount()
						+ "( unlocked:"
						+ getDisplaySet()
								.countUnblockedViewports() + ")");
			}
			switch (displayMode) {
			case DISPLAY_MODE_ACTUAL:
			case DISPLAY_MODE_FIT_PAGE:
			case DISPLAY_MODE_FIT_HEIGHT:
				// no page breaks required
				break;
			default:
				navigatorBoundedRangeModel.setValue(imageIndexStart);
				logger.debug("renderPage() - imageIndexStart="
						+ imageIndexStart);
			}
			// Here printSettings must be non-null, as it is read with no check.
			if (printSettings.getMode() == PageModel.TRUE_SIZE) {
				updateZoomCommand();
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getPageCount() {
		int images = displaySet.getMatrixSelection().getMatrixDim()
				.getSize();
		// 10 images on a 4-cell grid give ceil(2.5) = 3 pages; no images give 0, so no page is
		// printable.
		return (int) Math.ceil(
		(double) (displaySet.getImageCollection().getSize() / 1) / images);
	}

	//
	// override abstract methods of base class
	//
	@Override
	protected ImageViewport[] resizePanels(ImageViewport[] oldPeers,
			int newPeersCount) {
		// The array is typed TiledImageViewport, so every kept old peer must be one too; each new
		// viewport binds to the viewport model at its own index.
		ImageViewport[] newPeers = new TiledImageViewport[newPeersCount];
		//
		// keep old peers
		//
		for (int idx = 0; idx < newPeersCount; idx++) {
			if (idx < oldPeers.length) {
				newPeers[idx] = oldPeers[idx];
			} else {
				newPeers[idx] = new TiledImageViewport(viewer, displaySet
						.getViewportModel(idx));

				// Only a viewport holding a real, non-placeholder image keeps its model state; the
				// rest are reset.
				if (newPeers[idx].hasImage() && !newPeers[idx].getImage().placeholder) {
					;
				} else {
					newPeers[idx].getModel().reset();
				}
			}
		}
		//
		// remove peers over the new peers count
		//
		for (int idx = newPeersCount; idx < oldPeers.length; idx++) {
			oldPeers[idx].destroy();
			oldPeers[idx] = null;
		}

		for (int i = 0; i < newPeers.length; i++) {
			// Non-opaque viewports let the section's background show through.
			newPeers[i].setOpaque(false);
		}

		return newPeers;
	}

	@Override
	public PrintableViewingSection[] getSections() {
		// A single section, this one, fills the container.
		PrintableViewingSection[] sectionArray = new PrintableViewingSection[1];
		sectionArray[0] = this;
		return sectionArray;
	}

	@Override
	public void setPrintContext(PrintContext painter) {
		this.painter = painter;
	}

	//
	// layout handling (used for true size printing)
	//
	protected void installResizeListener() {
		parentResizeListener = new PrintableSectionResizeListener();
		// Requires the superclass to have created panels[0].
		panels[0].addComponentListener(parentResizeListener);
	}

	/**
	 * With no image states at all the action stays enabled; in true-size mode each display area is
	 * refreshed first.
	 */
	public void updateZoomCommand() {
		boolean resolutionOK = true;
		for (int i = 0; i < displaySet.getViewportCount(); i++) {
			ImageState imageState = displaySet.getViewportModel(i).getImageState();
			if (imageState != null) {
				if (printSettings != null
						&& printSettings.getMode() == PageModel.TRUE_SIZE) {
					imageState.getDisplayArea().refresh();
				}
				if (imageState.getPixelData().getWindowScaleX() == -1) {
					resolutionOK = false;
				}
			}
		}

		com.fenvonor.jiveX.tools.resources.ResourceManager
				.getResourceMap(
						com.fenvonor.tools.util.resource.ResourceKey.VB_ZOOM)
				.getAction("CMD_ZOOMTRUESIZE").setEnabled(resolutionOK);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The fit style re-lays out both containers at once, but only for a positive size.
		if (borderStyle == BORDER_STYLE_FIT && width > 0 && height > 0) {
			doLayout();
			panel.doLayout();
		}
	}

	/**
	 * Returns the exception unchanged, so a rethrow lands in the enclosing catch and is logged
	 * there.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}
}
