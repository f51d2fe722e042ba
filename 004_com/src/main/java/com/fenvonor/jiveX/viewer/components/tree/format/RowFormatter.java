/*
 * Builds the display data for one series thumbnail by filling a StudyLabelCollector. format copies
 * in the tree's font size, node style, volume and MPR flags, a short description, the series
 * number and template-based label lines, then wraps the label text to the node width.
 * applyLayoutMetrics runs both before and after wrapping, so a subclass can act at both points;
 * ColumnFormatter uses it to force a fixed width and pad the wrapped lines to a minimum count.
 * Wrapping is redone only when the width, font size, label lines or study-node setting report a
 * change.
 */
package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.label.model.StudyLabelCollector;
import com.fenvonor.jiveX.viewer.components.tree.label.render.layout.LabelFont;
import com.fenvonor.jiveX.viewer.components.tree.label.render.layout.LabelInsets;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * Formats the label data of a series thumbnail in the thumbnail tree.
 */
public class RowFormatter {

  /**
   * Default constructor of a formatter.
   */
  RowFormatter() {
    // empty/neutral implementation
  }

  /**
   * Fills the label collector with the data of the given series. A new collector is created if
   * none is given.
   * 
   * @param collector labels
   * @param gafSeries series
   */
  public StudyLabelCollector format(StudyLabelCollector collector,
      Series gafSeries, ThumbnailTree gafTree) {
    // initialize if need
    if (collector == null) {
      // A null collector is replaced by a new one, so callers must use the returned collector
      // rather than the one they passed in.
      collector = new StudyLabelCollector();
    }
    collector.fontSize().set(gafTree.getDataModel().getFontSize());
    collector.highlighted()
        .set(gafTree.getNodeStyle()
            .isHighlighted(gafSeries));
    collector.marked().set(gafTree.getNodeStyle()
        .isMarked(gafSeries));
    collector.sliceIndex().set(getSliceIndex(gafSeries));
    collector.generatorActive().set(isFlagEnabled());
    collector.visibleInSeries().set(isSeriesFlag(gafSeries));
    // The check runs only when at least one flag is set, and it ANDs each flag with
    // hasVolumetricMetaData, so a flag that is already false stays false.
    if (collector.generatorActive().get() || collector.visibleInSeries().get()) {
      var hasVolumetricMetaData =
          gafSeries.isLoaded() && gafSeries.getMainImage().hasVolumeData();
      collector.generatorActive().set(collector.generatorActive().get() && hasVolumetricMetaData);
      collector.visibleInSeries().set(collector.visibleInSeries().get() && hasVolumetricMetaData);
    }
    collector.mprAvailable().set(hasMprSeries(gafTree.getTreeModel(), gafSeries));
    collector.style().set(gafTree.getTntConfig()
        .styleFor(gafSeries.getStudy().getIndexer()
            .indexOf(gafSeries.getStudy())));
    // Keeps at most the first two characters: "Chest" gives "Ch", "A" stays "A", and an empty
    // description gives an empty string.
    collector.shortDescription().set(gafSeries.getDescription()
        .substring(0, Math.min(2, gafSeries.getDescription().length())));
    collector.number().set(String.valueOf(gafSeries.getNumber()));
    collector.multiFrame().set(gafSeries.isMultiFrame());
    collector.labelLines().set(buildLabelLines(gafTree.getDataModel(), gafSeries));
    collector.header().set(buildHeader(gafTree.getDataModel(), gafSeries));
    // The first call sets the width before wrapping, so needsWrapping sees a width change; the
    // second call, after wrapping, lets an override such as ColumnFormatter adjust the final
    // wrapped lines.
    applyLayoutMetrics(collector, gafTree);
    wrapLabels(collector, gafTree);
    applyLayoutMetrics(collector, gafTree);
    return collector;
  }

  protected void applyLayoutMetrics(StudyLabelCollector collector,
      ThumbnailTree gafTree) {
    collector.width().set(TextWrapper.getNodeWidth(gafTree));
  }


  private int getSliceIndex(Series series) {
    // Yields -1 when the series is not ready for volume display, so the main image's slice index
    // is read only for ready series.
    return VolumeFlags.isReadyForVolume(series) ? series.getMainImage().sliceIndex : -1;
  }

  private boolean isFlagEnabled() {
    return VolumeFlags.isSeriesGeneratorActive();
  }

  private boolean isSeriesFlag(Series series) {
    return VolumeFlags.isVisibleInSeries(series.getMainImage());
  }

  private boolean hasMprSeries(ThumbnailTreeModel gafTreeModel,
      Series gafSeries) {
    // The && chain short-circuits, so each getter is called only on a non-null result, and
    // supportsMpr is asked only when an MPR view is active.
    return gafTreeModel.getViewer() != null && gafTreeModel.getViewer()
        .getDisplay() != null
        && gafTreeModel.getViewer()
        .getDisplay()
        .getMprView() != null
        && gafTreeModel.getViewer()
        .getDisplay()
        .getMprView()
        .isActive()
        && gafSeries.getMainImage().supportsMpr();
  }

  private String[] buildLabelLines(ThumbnailTreeConfig tntConfig,
      Series gafSeries) {
    var lines =
        TextWrapper.formatLines(tntConfig.getSeriesTemplate(), gafSeries.getMainImage());
    // The render suffix goes on the first line only; an empty template result stays empty.
    if (lines.length > 0) {
      lines[0] += getRenderSuffix(gafSeries);
    }
    return lines;
  }

  private void wrapLabels(StudyLabelCollector collector,
      ThumbnailTree gafTree) {
    collector.showStudyNode().set(gafTree.getDataModel()
        .isShowStudyNode());
    // When study nodes are shown, the lines may be re-wrapped into more lines; otherwise each line
    // is fitted to the width on its own, so the line count stays the same.
    if (needsWrapping(collector)) {
      var fmSub = gafTree.getFontMetrics(gafTree.getFont()
          .deriveFont(Font.PLAIN, LabelFont.getSize()));
      if (collector.showStudyNode().get()) {
        collector.wrappedLines().set(wrapTextLines(fmSub, collector));
      } else {
        // Cloned so that fitting leaves the collector's labelLines array unchanged. Example: a
        // width of 120 and a padding of 6 give ceil(120 - 18 / 1.8) = 110.
        var lines = collector.labelLines().get().clone();
        var width = (int) Math.ceil(collector.width().get()
            - 3 * LabelInsets.getPadding() / 1.8);
        for (var i = 0; i < lines.length; i++) {
          lines[i] = TextWrapper.fitText(fmSub, width, lines[i]);
        }
        collector.wrappedLines().set(lines);
      }
    }
  }

  private boolean needsWrapping(StudyLabelCollector gafCollector) {
    return gafCollector.width().isChanged()
        || gafCollector.fontSize().isChanged()
        || gafCollector.labelLines()
        .isChanged()
        || gafCollector.showStudyNode()
        .isChanged();
  }

  private String[] wrapTextLines(FontMetrics fmSub,
      StudyLabelCollector gafCollector) {
    var lines = gafCollector.labelLines().get();
    if (lines.length == 0) {
      return new String[0];
    }
    var labelLines =
        new ArrayList<String>(lines.length); // labels

    for (var i = 0; i < lines.length; i++) {
      labelLines.add(lines[i]);
    }
    // With a width of 120 and a padding of 6, the wrap width is 120 - 18 / 2 = 111, slightly wider
    // than the 110 used when fitting single lines.
    return TextWrapper.wrapLines(labelLines, fmSub,
        gafCollector.width().get()
            - 3 * LabelInsets.getPadding() / 2);
  }

  private String buildHeader(ThumbnailTreeConfig tntConfig,
      Series gafSeries) {
    // No header is built when highlight-selected and collapse-empty are both on.
    if (tntConfig.isHighlightSelected() && tntConfig.isCollapseEmpty()) {
      return null;
    }
    return TextWrapper.formatText(
        tntConfig.getFullTemplate()
            + getRenderSuffix(gafSeries),
        gafSeries.getMainImage());
  }

  /**
   * A series shown in MPR with a render state gets " MPR", plus " : name" when the renderer name
   * is not "MPR" (a renderer named Slab gives " MPR : Slab"). Otherwise a volume-rendered image
   * gets " 3D VRT", and any other image gets an empty string.
   */
  private String getRenderSuffix(Series gafSeries) {
    var suffix = ""; // label suffix
    if (gafSeries.getMainImage().isMprView()
        && MPRUtilities.getVolumeRenderState(gafSeries.getMainImage()) != null) {
      var renderer =
          MPRUtilities.getVolumeRenderState(gafSeries.getMainImage()).getName();
      suffix = " " + "MPR"
          + (renderer.equals("MPR") ? "" : " : " + renderer);
    } else if (gafSeries.getMainImage().volumeRendered) {
      suffix = " 3D VRT"; // label suffix
    }
    return suffix;
  }
}
