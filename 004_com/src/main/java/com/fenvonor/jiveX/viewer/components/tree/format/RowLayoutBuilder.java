/*
 * Builds the display data for one study node into a StudyNodeLabels set, in parallel with the
 * series formatter. It records width, font size, style, MPR availability, header, index, joined
 * series descriptions, template label lines and an image note, then wraps the text. The series
 * names are prefixed to the first label line before wrapping, so they share the first row.
 * Wrapping in applyLayoutMetrics is redone only when width, font size, series names, label lines
 * or the patient-node setting report a change, and both wrap paths measure with a bold font at the
 * label size.
 */
package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.label.model.StudyNodeLabels;
import com.fenvonor.jiveX.viewer.components.tree.label.render.layout.LabelFont;
import com.fenvonor.jiveX.viewer.components.tree.label.render.layout.LabelInsets;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Builds the label data of a study node in the thumbnail tree.
 */
class RowLayoutBuilder {

  /**
   * Default constructor for a row based layout manager.
   */
  RowLayoutBuilder() {
    // empty implementation
  }

  /**
   * Fills the label set with the data of the given study. A new label set is created if none is
   * given.
   * 
   * @param collector incoming/outgoing label set
   * @param gafStudy study data
   */
  public StudyNodeLabels buildRowLayout(StudyNodeLabels collector,
      Study gafStudy, ThumbnailTree gafTree) {
    // initialize if need
    if (collector == null) {
      // A null set is replaced by a new one, so callers must use the returned set.
      collector = new StudyNodeLabels();
    }
    // The width is set first so the wrap step at the end sees the current node width.
    collector.width().set(TextWrapper.getNodeWidth(gafTree));
    collector.fontSize().set(gafTree.getDataModel().getFontSize());
    collector.highlighted()
        .set(gafTree.getNodeStyle()
            .isHighlighted(gafStudy));
    collector.marked().set(gafTree.getNodeStyle()
        .isMarked(gafStudy));
    collector.mprAvailable().set(hasMprSeries(gafTree.getTreeModel(), gafStudy));

    collector.style().set(gafTree.getTntConfig()
        .styleFor(gafStudy.getIndexer().indexOf(gafStudy)));
    collector.header().set(buildHeader(gafTree.getDataModel(), gafStudy));
    // This is the same indexOf value used for the style lookup above.
    collector.index().set(gafStudy.getIndexer().indexOf(gafStudy));
    collector.seriesNames().set(buildSeriesNames(gafTree.getDataModel(), gafStudy));
    collector.labelLines().set(buildLabelLines(gafTree.getDataModel(), gafStudy));
    collector.note().set(getRenderSuffix(gafStudy));
    applyLayoutMetrics(collector, gafTree);

    return collector;
  }

  private String[] buildLabelLines(ThumbnailTreeConfig tntConfig,
      Study gafStudy) {
    return TextWrapper.formatLines(tntConfig.getStudyTemplate(), gafStudy.getMainImage());
  }

  private void applyLayoutMetrics(StudyNodeLabels collector,
      ThumbnailTree gafTree) {
    collector.showPatientNode().set(gafTree.getDataModel()
        .isShowPatientNode());
    if (needsWrapping(collector)) {
      // Showing patient nodes allows wrapping into extra lines; otherwise wrapLayoutLines cuts
      // each line to fit, keeping one output line per input line.
      if (collector.showPatientNode().get()) {
        var fmSub = gafTree.getFontMetrics(gafTree.getFont()
            .deriveFont(Font.BOLD, LabelFont.getSize()));
        collector.wrappedLines().set(wrapTextLines(fmSub, collector));
      } else {
        collector.wrappedLines().set(wrapLayoutLines(gafTree, collector));
      }
    }
  }

  private boolean needsWrapping(StudyNodeLabels collector) {
    return collector.width().isChanged()
        || collector.fontSize().isChanged()
        || collector.seriesNames().isChanged()
        || collector.labelLines().isChanged()
        || collector.showPatientNode()
        .isChanged();
  }

  private String[] wrapTextLines(FontMetrics fmSub,
      StudyNodeLabels collector) {
    var lines = collector.labelLines().get();
    // An empty template result yields no lines, so the series-name prefix is never applied to a
    // line that does not exist.
    if (lines.length == 0) {
      return new String[0];
    }
    // Series names become a prefix of the first line: names "CT, MR" and first line "Doe" give
    // "CT, MR | Doe"; with no names the line is unchanged.
    var series = collector.seriesNames().get();
    if (!series.isEmpty()) {
      series += " | ";
    }

    var labelLines =
        new ArrayList<String>(lines.length); // labels
    for (var i = 0; i < lines.length; i++) {
      if (i == 0) { // first line includes series names
        labelLines.add(series + lines[0]);
      } else {
        labelLines.add(lines[i]);
      }
    }
    return TextWrapper.wrapLines(labelLines, fmSub,
        collector.width().get()
            - 3 * LabelInsets.getPadding() / 2);
  }

  private String[] wrapLayoutLines(ThumbnailTree gafTree,
      StudyNodeLabels collector) {
    var lines =
        collector.labelLines().get();
    if (lines.length == 0) {
      return new String[0];
    }
    var series = collector.seriesNames().get();
    if (!series.isEmpty()) {
      series += " | ";
    }

    var labelLines =
        Arrays.copyOf(lines, lines.length); // labels
    labelLines[0] = series + labelLines[0]; // first line
                                            // includes series
                                            // names
    var fmSub = gafTree.getFontMetrics(gafTree.getFont()
        .deriveFont(Font.BOLD, LabelFont.getSize()));
    var width =
        (int) Math.ceil(collector.width().get()
            - 3 * LabelInsets.getPadding() / 1.8);
    for (var i = 0; i < labelLines.length; i++) {
      labelLines[i] = TextWrapper.fitText(fmSub, width, labelLines[i]);
    }
    return labelLines;
  }

  private String buildHeader(ThumbnailTreeConfig tntConfig,
      Study gafStudy) {
    // No header is built when highlight-selected and collapse-empty-study are both on.
    if (tntConfig.isHighlightSelected() && tntConfig.isCollapseEmptyStudy()) {
      return null;
    }
    var suffix = getRenderSuffix(gafStudy);
    // A non-null note is appended to the template between the fixed marker strings shown; a null
    // note adds nothing.
    return TextWrapper.formatText(
        tntConfig.getStudyWithPatientTemplate()
            + (suffix != null
            ? "!!!br???!!!i???"
            + suffix
            + "!!!/i???"
            : ""),
        gafStudy.getMainImage());
  }

  private boolean hasMprSeries(ThumbnailTreeModel gafTreeModel,
      Study gafStudy) {
    // Only MPR-capable main images trigger the viewer checks, and the chain then requires a
    // viewer, a display and an active MPR view.
    if (gafStudy.getMainImage().supportsMpr()) {
      return gafTreeModel.getViewer() != null && gafTreeModel.getViewer()
          .getDisplay() != null
          && gafTreeModel.getViewer()
          .getDisplay()
          .getMprView() != null
          && gafTreeModel.getViewer()
          .getDisplay()
          .getMprView()
          .isActive();
    }
    return false;
  }

  private String buildSeriesNames(ThumbnailTreeConfig tntConfig,
      Study gafStudy) {
    if (!tntConfig.isShowSeriesNode()) {
      return "";
    }
    // A LinkedHashSet drops repeated descriptions and keeps first-seen order: series described
    // Axial, Axial, Sagittal give "Axial, Sagittal". Each description comes from the first entry
    // of its series.
    var // series descriptions
        seriesDescriptions = new LinkedHashSet<String>(gafStudy.getNumberOfSeries());
    for (var i = 0; i < gafStudy.getNumberOfSeries(); i++) {
      seriesDescriptions.add(gafStudy.getSeries(i).first().seriesDescription);
    }
    return String.join(", ", seriesDescriptions);
  }

  private String getRenderSuffix(Study gafStudy) {
    // The note is used only when the study has a series and its first series has complete pixel
    // data; it is then trimmed, and null is returned otherwise.
    if (gafStudy.getNumberOfSeries() > 0
        && gafStudy.getSeries(0).isSeriesPixelDataComplete()) {
      var // main image
          mainImage = gafStudy.getMainImage();

      if (mainImage != null
          && mainImage.note != null) {
        return mainImage.note.trim();
      }
    }
    return null;
  }
}
