/*
 * Renders each Study in the combo box as a single-line HTML label built from the DICOM data of the
 * study's first image. The background comes from the ThumbnailColors entry for the study's index,
 * and the foreground is white passed through Palette.applyBrightness. The component returned comes
 * from an internal DefaultListCellRenderer, not from this JLabel itself. A study that is null or
 * has no image renders as an empty entry.
 */
package com.fenvonor.jiveX.viewer.components.tree.combo;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.util.replacer.DicomReplacer;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TreeComboCellRenderer extends JLabel implements ListCellRenderer<Study> {

    // ------ Constants ------
    private static final String HTML_OPEN = "<html><span style=\"white-space:nowrap;\">";
    private static final String HTML_CLOSE = "</span></html>";
    /**
     * Tags are written as !!!b??? and become < and > only at the end of buildLabel, after the
     * substituted text has gone through the HTML entity conversion. The $$$1$$$ and $$$2$$$
     * markers are likewise filled in after that conversion. The ${...} fields are filled by
     * DicomReplacer from the first image's DICOM object.
     */
    private static final String LABEL_TEMPLATE = "!!!b???$$$1$$$.!!!/b??? ${0008;0020} !!!b???$$$2$$$ | ${0008;1030}!!!/b??? (${0010;0010}, *${0010;0030})";

    // ------ Members, Constructors ------
    private DefaultListCellRenderer defaultRenderer = null;
    private transient ThumbnailTreeModel treeModel = null;
    private transient ThumbnailColors colorModel = null;

    /**
     * @param treeModel Reference to the ThumbnailTree model, must not be null.
     */
    public TreeComboCellRenderer(ThumbnailTreeModel treeModel, ThumbnailColors colorModel) {
        this.treeModel = Objects.requireNonNull(treeModel, "TreeModel reference may not be null");
        this.colorModel = Objects.requireNonNull(colorModel, "TreeColorModel reference may not be null");
        this.defaultRenderer = new DefaultListCellRenderer();
    }

    // ------ Public ------
    @Override
    public Component getListCellRendererComponent(JList<? extends Study> list, Study value, int index, boolean isSelected,
            boolean cellHasFocus) {

        // if study or any model data is not existing, render an empty entry.
        if ((value == null) || (ThumbnailTreeUtils.findFirstImage(treeModel, value) == null)) {
            return defaultRenderer.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
        }

        Component rend = defaultRenderer.getListCellRendererComponent(list, buildLabel(value), index, isSelected, cellHasFocus);
        // The color index and the one-based number in the label both come from studyIndex, so the
        // first study gets colorAt(0) and the label number 1.
        rend.setBackground(this.colorModel.colorAt(studyIndex(value)));
        rend.setForeground(Palette.applyBrightness(Color.WHITE));

        return rend;
    }

    // ------ Private ------
    /**
     * @param study Study reference for which the label is generated. Must not be null.
     * @return The HTML label for this study.
     */
    private String buildLabel(Study study) {
        DicomImage img = ThumbnailTreeUtils.findFirstImage(treeModel, study);
        String label = "";
        if (img != null) {
            String text = DicomReplacer.substitute(LABEL_TEMPLATE, img.dicomObject, false);
            label = StringTool.convertToHTMLAllEntities(text);
        }
        // For a study at index 0 whose series have the modalities CT, CT, MR, this puts 1 and CT,
        // MR in place of the markers. It then wraps everything in the nowrap span and turns the
        // !!! and ??? marks into angle brackets.
        return (HTML_OPEN + label.replace("$$$1$$$", numberText(study)).replace("$$$2$$$", modalityList(study)) + HTML_CLOSE)
                .replace("!!!", "<")
                .replace("???", ">");
    }

    private int studyIndex(Study value) {
        return ThumbnailTreeUtils.getStudyIndex(treeModel, value);
    }

    /**
     * @return The one-based study number
     */
    private String numberText(Study value) {
        return String.valueOf(studyIndex(value) + 1);
    }

    /**
     * @return The distinct modalities of the study's series, comma separated
     */
    private String modalityList(Study value) {
        // Keeps the modalities in first-seen order and drops repeats, so series CT, MR, CT give
        // CT, MR. A study without series gives an empty string.
        List<String> modalities = new ArrayList<>();
        int seriesCount = ThumbnailTreeUtils.getSeriesCount(treeModel, value);
        for (int i = 0; i < seriesCount; i++) {
            String modality = ThumbnailTreeUtils.getSeries(treeModel, value, i).getModality();
            if (!modalities.contains(modality)) {
                modalities.add(modality);
            }
        }
        return String.join(", ", modalities);
    }

}
