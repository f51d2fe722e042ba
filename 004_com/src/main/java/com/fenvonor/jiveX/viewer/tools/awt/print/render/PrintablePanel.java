/*
 * Holds printable viewing sections, either directly or nested one level deep inside child JPanels,
 * and returns them in print order according to its layout manager. getSections picks
 * columnSections or gridSections by layout type, and both size their result by the cell count of
 * the unwrapped layout model. setPrintContext and setBackground reach the same two levels of
 * children. setLayoutModel first reads the current sections, then switches to a grid layout and
 * re-adds them. It keeps at most the new cell count and fills any shortfall with empty sections
 * built from the viewer bean's current image view.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.render;

import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.multiview.SimplePrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.SectionContainer;
import com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint.paint.context.PrintContext;
import com.fenvonor.jiveX.viewer.tools.awt.table.BaseTableLayout;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * <p>
 * PrintablePanel
 * </p>
 */
public class PrintablePanel extends JPanel implements SectionContainer {
	private Layout2 layoutModel;
	private ExtendedViewerBean viewerBean;

	/** Logging service */
	private final static Logger logger = LoggerFactory
			.getInstance("com.fenvonor.jiveX.viewer.tools.awt.print.util");

	/**
	 * Constructor
	 * 
	 * @see {@link JPanel#JPanel(LayoutManager)}
	 */

	public PrintablePanel(LayoutManager mgr, Layout2 model,
			ExtendedViewerBean viewerBean) {
		super(mgr);

		// The unwrapped model is stored, so every later cell and row count comes from it rather
		// than from the wrapper passed in.
		layoutModel = model.unwrap();

		this.viewerBean = viewerBean;
	}

	/**
	 * Returns the {@link PrintableViewingSection print-able components} that
	 * form the panels content.
	 */
	@Override
	public PrintableViewingSection[] getSections() {
		PrintableViewingSection[] sections = null;
		// Returns null for any layout manager other than these two.
		if (getLayout() instanceof BaseTableLayout) {
			sections = columnSections();
		} else if (getLayout() instanceof CezanneGridLayout) {
			sections = gridSections();
		}
		return sections;
	}

	/**
	 * Fills and the {@link PrintableViewingSection print-able viewingsections}
	 * assuming we have a grid layout. This is the easier scenario and everything
	 * is nice and easy.
	 */
	private PrintableViewingSection[] gridSections() {
		int len = layoutModel.getCellCount();
		PrintableViewingSection[] sections = new PrintableViewingSection[len];
		// Requires at least as many children as cells, each of them a PrintableViewingSection;
		// otherwise arraycopy throws an index or array store exception.
		System.arraycopy(getComponents(), 0, sections, 0, len);
		return sections;
	}

	/**
	 * Fills and the {@link PrintableViewingSection print-able viewingsections}
	 * assuming we have a table layout. this also means that we have to stack the
	 * sections on top of each other in the right order
	 */
	private PrintableViewingSection[] columnSections() {
		Component[] captainNemos = getComponents();
		int nextSection = 0;
		int maxElementsInFleet = 0;
		PrintableViewingSection[] sections = new PrintableViewingSection[layoutModel
				.getCellCount()];
		// Finds the largest child count among the top-level panels; it bounds the row passes in
		// column orientation.
		for (int i = 0; i < captainNemos.length; i++) {
			JPanel fleet = (JPanel) captainNemos[i];
			int length = fleet.getComponents().length;
			if (length > maxElementsInFleet) {
				maxElementsInFleet = length;
			}
		}
		// Column orientation interleaves across panels. For example, panels A with 3 children and
		// B with 2 give A0, B0, A1, B1, A2. Any other orientation concatenates them: A0, A1, A2,
		// B0, B1.
		if (LayoutOrientation.COLUMN.equals(layoutModel.getOrientation())) {

			for (int i = 0; i < maxElementsInFleet; i++) {
				for (int x = 0; x < captainNemos.length; x++) {
					JPanel fleet = (JPanel) captainNemos[x];
					if (fleet.getComponents().length > i) {
						Component ship = null;
						// A top-level child that is itself a section is added whole instead of one
						// of its children.
						if (!(captainNemos[x] instanceof PrintableViewingSection)) {
							ship = ((JPanel) captainNemos[x]).getComponent(i);
							sections[nextSection++] = (PrintableViewingSection) ship;
						} else {
							ship = captainNemos[x];
							sections[nextSection++] = (PrintableViewingSection) ship;
						}

					}
				}
			}
		} else {
			for (int x = 0; x < captainNemos.length; x++) {
				for (int i = 0; i < ((JPanel) captainNemos[x]).getComponents().length; i++) {
					sections[nextSection++] = (PrintableViewingSection) ((JPanel) captainNemos[x])
							.getComponent(i);
				}
			}

		}

		return sections;
	}

	@Override
	public void setBackground(final Color bg) {
		super.setBackground(bg);
		// Every top-level child is cast to JPanel, and only its direct children receive the color.
		for (int x = 0; x < getComponentCount(); x++) {
			Component[] childs = ((JPanel) getComponent(x)).getComponents();
			for (Component component : childs) {
				component.setBackground(bg);
			}
		}
	}

	/**
	 * Sets the printcontext to every child. This is provided as a default
	 * behavior for all container.
	 * 
	 * @param ctxt
	 */
	@Override
	public void setPrintContext(PrintContext ctxt) {
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof PrintableViewingSection)
				((PrintableViewingSection) c).setPrintContext(ctxt);
			else if (c instanceof JPanel)
				for (Component child : ((JPanel) c).getComponents())
					if (child instanceof PrintableViewingSection)
						((PrintableViewingSection) child).setPrintContext(ctxt);
		}
	}

	/**
	 * @return the layoutModel
	 */
	public Layout2 getLayoutModel() {
		return layoutModel;
	}

	/**
	 * @param model
	 *          the layoutModel to set
	 */
	public void setLayoutModel(final Layout2 model) {
		try {
			// Sections must be collected before removeAll, because getSections reads them from the
			// current children.
			PrintableViewingSection[] sections = getSections();
			removeAll();

			layoutModel = model.unwrap();
			final int cols = layoutModel.getColumnCount();
			// The grid's row count is taken from the model's first row only.
			final int rows = layoutModel.getRowCount(0);
			final CezanneGridLayout grid = new CezanneGridLayout(rows, cols);
			setLayout(grid);

			// When the new layout has fewer cells, the extra sections are dropped and only the
			// first cellCount are re-added.
			if (sections.length > layoutModel.getCellCount()) {
				int i = 0;
				try {
					for (i = 0; i < layoutModel.getCellCount(); i++) {
						add(sections[i]);
					}
					
				} catch (Exception e) {
					throw wrapException(e);
				}
			} else {
				for (PrintableViewingSection section : sections) {
					add(section);
				}
			}
			
			// For example, a model with 6 cells and 4 existing sections gets 2 empty
			// SimplePrintableViewingSections.
			int diff = model.getCellCount() - sections.length;
			if (diff > 0) {
				for (int i = 0; i < diff; i++) {
					MainAccessor mainAccessor = viewerBean.getMainAccessor();
					ImageViewerModel imageViewer = mainAccessor.getCurrentImageView()
							.getImageViewer();
					try {
						final ViewingSectionModel smodel = new ViewingSectionModel();
						smodel.setImageViewer(imageViewer);
						smodel.setMainAccessor(mainAccessor);
						SimplePrintableViewingSection section = new SimplePrintableViewingSection(
								mainAccessor, smodel, 0, null);
						add(section);
					} catch (Exception e) {
						// A failure here is only logged, so the panel can end up with fewer
						// sections than cells.
						logger.error("Can't create empty PrintableViewingSection", e);
					}
				}
			}
		} catch (Throwable t) {
			// Any failure propagates unchanged and undeclared, possibly leaving the panel partly
			// rebuilt.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Hands the caught exception on unchanged.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is, without
		// wrapping.
		throw (T) thrown;
	}
}
