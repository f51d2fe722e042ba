/*
 * Holds printable viewing sections and hands them to printing through the Printable2 interface.
 * Sections sit either in columns of sub-panels under a BaseTableLayout or directly under a
 * CezanneGridLayout. getSections flattens the children into an array sized by the layout model's
 * cell count. setModel takes those sections and switches the panel to a CezanneGridLayout shaped
 * by the new model. It re-adds as many sections as fit and creates empty PlainViewingSections for
 * extra cells, using the viewer's current image view.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.sheet;

import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.PlainViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.tools.awt.table.BaseTableLayout;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.Printable2;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer.LayerPainter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel of viewing sections placed either in columns (BaseTableLayout) or in a grid
 * (CezanneGridLayout). It exposes the sections for printing.
 */
public class SectionGridPanel extends JPanel implements Printable2 {

    /**
     * Underlying layout model. Its cell count sizes the arrays built by getSections, and its
     * direction sets the order of column sections.
     */
    private Layout                                    model;
    /**
     * Gives access to the current image view when setModel must create empty sections.
     */
    private ExtendedViewerBean                        viewer;
    private static final Logger                       LOG      = LoggerFactory
                                                                       .getInstance("com.fenvonor.jiveX.viewer.tools.awt.print.ad");

    /**
     * The layout manager passed here decides which branch getSections takes. The stored model is
     * the Layout's underlying object, not the Layout itself.
     */
    @SuppressWarnings("hiding")
    public SectionGridPanel(final LayoutManager mgr, final Layout rubik, final ExtendedViewerBean viewer) {
        super(mgr);
        this.model = rubik.getUnderlying();
        this.viewer = viewer;
    }

    @Override
    public PrintableViewingSection[] getSections() {
        // Stays null when the layout manager is neither BaseTableLayout nor CezanneGridLayout.
        PrintableViewingSection[] sections = null;
        if (getLayout() instanceof BaseTableLayout) {
            sections = getColumnComponents(); // column layout
        } else if (getLayout() instanceof CezanneGridLayout) {
            sections = getGridComponents();
        }
        return sections;
    }

    /**
     * Copies the first cell-count children as they are. It needs at least that many children, each
     * a PrintableViewingSection, or System.arraycopy throws.
     */
    private PrintableViewingSection[] getGridComponents() {
        final int gridSize = model.getCellCount();
        PrintableViewingSection[] gridComps = new PrintableViewingSection[gridSize];
        System.arraycopy(getComponents(), 0, gridComps, 0, gridSize);
        return gridComps;
    }

    private PrintableViewingSection[] getColumnComponents() {
        int col = 0;
        int maxCols = 0;
        int amountOfSections = 0;
        final Component[] comps = getComponents();
        // Sized by the model's cell count, so slots beyond the sections found remain null.
        final PrintableViewingSection[] sistersSiblings = new PrintableViewingSection[model.getCellCount()];
        // The greatest child count of any column sets how many row passes the COLUMN order needs.
        for (col = 0; col < comps.length; col++) {
            final int colComps = ((JPanel) comps[col]).getComponents().length;
            if (colComps > maxCols) {
                maxCols = colComps;
            }
        }
        int row = 0;
        // COLUMN direction reads row by row across the columns; other directions read column by
        // column. With two columns holding 2 and 1 sections, COLUMN gives c0r0, c1r0, c0r1, and
        // the other order gives c0r0, c0r1, c1r0.
        if (LayoutDirection.COLUMN.equals(model.getDirection())) {
            for (row = 0; row < maxCols; row++) {
                for (int i = 0; i < comps.length; i++) {
                    if (((JPanel) comps[i]).getComponents().length > row) {
                        // A column child that is itself a PrintableViewingSection is stored
                        // directly instead of one of its own children.
                        if (! (comps[i] instanceof PrintableViewingSection)) {
                            sistersSiblings[amountOfSections] = (PrintableViewingSection) ((JPanel) comps[i])
                                    .getComponent(row);
                            amountOfSections++;
                        } else {
                            sistersSiblings[amountOfSections] = (PrintableViewingSection) (comps[i]);
                            amountOfSections++;
                        }
                    }
                }
            }
        } else {
            for (col = 0; col < comps.length; col++) {
                for (row = 0; row < ((JPanel) comps[col]).getComponents().length; row++) {
                    sistersSiblings[amountOfSections] = (PrintableViewingSection) ((JPanel) comps[col])
                            .getComponent(row);
                    amountOfSections++;
                }
            }
        }
        return sistersSiblings;
    }

    @Override
    public void setBackground(Color bg) {
        // Besides the panel itself, the children of each direct child are recoloured, so every
        // direct child must be a JPanel or the cast throws.
        super.setBackground(bg);
        int col = 0;
        final int numCols = getComponentCount();
        for (col = 0; col < numCols; col++) {
            Component[] comps = ((JPanel) getComponent(col)).getComponents();
            for (int i = 0; i < comps.length; i++) {
                comps[i].setBackground(bg);
            }
        }
    }

    /**
     * Only direct children that are PrintableViewingSections receive the options. In the column
     * layout, sections inside a column panel are reached only if that panel is one too.
     */
    @Override
    public void applyPrintOptions(LayerPainter painter) {
        int col = 0;
        final int numCols = getComponentCount();
        for (col = 0; col < numCols; col++) {
            Component comp = getComponent(col);
            if (comp instanceof PrintableViewingSection) {
                ((PrintableViewingSection) comp).applyPrintOptions(painter);
            }
        }
    }

    /**
     * Returns the model that has been used to create this SectionGridPanel this
     * model is just a reference so if you set it and modify the value nothing
     * happens
     * 
     * @return the current model
     */
    public Layout getModel() {
        return model;
    }

    public void setModel(final Layout rubik) {
        // Sections are read before removeAll so they can move into the new grid. The grid's
        // columns come from the first minor count and its rows from the major count.
        PrintableViewingSection[] sections = getSections();
        this.removeAll();
        this.model = rubik.getUnderlying();
        final int rows = model.getMajorCount();
        final int cols = model.getMinorCount(0);
        CezanneGridLayout layout = new CezanneGridLayout(cols, rows);
        this.setLayout(layout);

        // When the new model has fewer cells, only the first cell-count sections are kept. For
        // example, 6 old sections moved into a 4-cell model re-adds sections 0 to 3.
        if (sections.length > model.getCellCount()) {
            try {
                for (int i = 0; i < model.getCellCount(); i++) {
                    this.add(sections[i]);
                }
            } catch (final Exception e) {
                throw e;
            }
        } else {
            for (PrintableViewingSection section : sections) {
                this.add(section);
            }
        }
        // if new model has more sections than old one create empty sections
        final int sectionsTobeCreated = rubik.getCellCount() - sections.length;
        if (sectionsTobeCreated > 0) {
            for (int i = 0; i < sectionsTobeCreated; i++) {
                MainAccessor modelAccessor = this.viewer.getMainAccessor();
                ImageViewerModel viewerModel = modelAccessor.getCurrentImageView().getSeriesModel();
                try {
                    ViewingSectionModel sectionModel = new ViewingSectionModel();
                    sectionModel.setImageViewer(viewerModel);
                    sectionModel.setViewerModel(modelAccessor);
                    this.add(new PlainViewingSection(modelAccessor, sectionModel, 0, null));
                } catch (Exception e) {
                    // A failed creation is logged and skipped, so the grid can end up with fewer
                    // sections than cells.
                    LOG.error("Can't create empty PrintableViewingSection", e);
                }
            }
        }
    }

}
