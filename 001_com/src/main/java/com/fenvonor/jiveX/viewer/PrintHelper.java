package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.viewer.components.imagegrid.PlainViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.SectionGridPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.swing.JPanel;

/**
 * Puts the print sections of one viewer into a print panel: each section model becomes a printable
 * viewing section on the viewer's MainAccessor.
 */
public class PrintHelper {

	private static final Logger LOG = LoggerFactory.getInstance("Print.Client.Action");

	private final MainAccessor viewer;

	public PrintHelper(MainAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Adds a printable viewing section for each section model, in order, with the print mode and
	 * the page model. With fillEmptyCells, the cells of a section grid's layout that no section
	 * fills get an empty section, so the grid hands out one section per cell.
	 */
	public void addPanel(JPanel panel, boolean fillEmptyCells, int printMode, PageModel pageModel,
			ViewingSectionModel[] sections) {
		for (ViewingSectionModel section : sections) {
			panel.add(new PrintableViewingSection(viewer, section, printMode, pageModel));
		}
		if (fillEmptyCells && panel instanceof SectionGridPanel) {
			int cells = ((SectionGridPanel) panel).getModel().getCellCount();
			for (int i = sections.length; i < cells; i++) {
				try {
					ViewingSectionModel empty = new ViewingSectionModel();
					empty.setImageViewer(sections.length > 0 ? sections[0].getImageViewer()
							: viewer.getCurrentImageView().getSeriesModel());
					empty.setViewerModel(viewer);
					panel.add(new PlainViewingSection(viewer, empty, 0, pageModel));
				} catch (Exception e) {
					// the cell stays empty, as SectionGridPanel does with a filler it cannot make
					LOG.error("Can't create empty print section", e);
				}
			}
		}
	}
}
