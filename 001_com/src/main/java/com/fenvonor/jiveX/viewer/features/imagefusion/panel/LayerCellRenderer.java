package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each PseudoColorLUT as a legend. A single PseudocolorLegend is reconfigured and returned for
 * every cell.
 */
class LayerCellRenderer implements ListCellRenderer<PseudoColorLUT> {

    private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
    private PseudocolorLegend cell = new PseudocolorLegend();

    @Override
    public Component getListCellRendererComponent(JList<? extends PseudoColorLUT> list, PseudoColorLUT value, int index, boolean isSelected, boolean cellHasFocus) {
        // A null entry is drawn as a default PseudoColorLUT (gray, type 0).
        PseudoColorLUT lut = (value != null) ? value : new PseudoColorLUT(0);
        Component l = defaultRenderer.getListCellRendererComponent(list, lut, index, isSelected, cellHasFocus);
        // Uses at least 256 steps, or the list width if wider: a width of 400 gives 400 steps.
        int steps = Math.max(list.getBounds().width, 256);
        int height = l.getPreferredSize().height;

        cell.setLut(lut);
        // Passes the default renderer's component, already set up for this cell's selection and
        // focus.
        cell.setReference(l);
        cell.setSteps(steps);
        cell.setHeight(height);
        return cell;
    }
}
