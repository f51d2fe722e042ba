package com.fenvonor.jiveX.viewer.components.tree.cell;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.render.LeafRenderer;
import com.fenvonor.jiveX.viewer.components.tree.node.render.SelectedImageRenderer;
import com.fenvonor.jiveX.viewer.components.tree.node.render.ImageRenderer;
import com.fenvonor.jiveX.viewer.components.tree.node.render.SeriesRenderer;
import com.fenvonor.jiveX.viewer.components.tree.node.render.StudyRenderer;
import com.fenvonor.jiveX.viewer.components.tree.format.DefaultImageRenderer;
import com.fenvonor.jiveX.viewer.components.tree.format.DefaultLeafRenderer;
import com.fenvonor.jiveX.viewer.components.tree.format.DefaultSelectedImageRenderer;
import com.fenvonor.jiveX.viewer.components.tree.format.DefaultStudyRenderer;
import com.fenvonor.jiveX.viewer.components.tree.format.SeriesCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * A cell renderer for {@link Patient}, {@link Study} and {@link Series} model.
 */
public class NodeCellRenderer implements TreeCellRenderer {

  private StudyRenderer        studyRenderer;
  private SeriesRenderer       seriesRenderer;
  private ImageRenderer        imageRenderer;
  private SelectedImageRenderer selectedRenderer;
  private LeafRenderer         leafRenderer;

  /**
   * Creates a jiveX compatible renderer.
   */
  public NodeCellRenderer() {
    this(new DefaultStudyRenderer(), new SeriesCellRenderer(), new DefaultImageRenderer(), new DefaultSelectedImageRenderer(), new DefaultLeafRenderer());
  }


  /**
   * Creates a new renderer composed of custom renderers.
   *
   * @param studyRenderer    composed {@link StudyRenderer}.
   * @param seriesRenderer   composed {@link SeriesRenderer}.
   * @param imageRenderer    composed {@link ImageRenderer}.
   * @param selectedRenderer composed {@link SelectedImageRenderer}
   * @param leafRenderer     composed {@link LeafRenderer}
   */
  public NodeCellRenderer(StudyRenderer studyRenderer, SeriesRenderer seriesRenderer, ImageRenderer imageRenderer, SelectedImageRenderer selectedRenderer, LeafRenderer leafRenderer) {
    this.studyRenderer = studyRenderer;
    this.seriesRenderer = seriesRenderer;
    this.imageRenderer = imageRenderer;
    this.selectedRenderer = selectedRenderer;
    this.leafRenderer = leafRenderer;
  }

  /**
   * Returns a {@link ThumbnailTree} compatible cell renderer.
   *
   * @param tree     tree displaying current value.
   * @param value    value to display.
   * @param selected true, if value is selected.
   * @param expanded true, if value is expanded.
   * @param leaf     true, if value is a leaf.
   * @param row      row index of value.
   * @param hasFocus true, if value has focus.
   * @return component to use for display.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Only a ThumbnailTree gets the composed renderers, because every render call takes a
    // ThumbnailTree. The casts in the private helpers depend on this check.
    if (tree instanceof ThumbnailTree) {
      // The mapping is one level deeper than the value type: a Patient is drawn by the study
      // renderer, a Study by the series renderer and a Series by an image renderer.
      if (value instanceof Patient) {
        return renderStudy(tree, value);
      } else if (value instanceof Study) {
        return renderSeries(tree, value);
      } else if (value instanceof Series) {
        return renderImage(tree, value, expanded);
      }
    }

    // This fallback covers any other tree or value type and shows only the simple class name. A
    // null value throws a NullPointerException here.
    return new JLabel(value.getClass().getSimpleName());
  }

  /**
   * Resets renderer instances during operation.
   */
  public void resetRenderers() {
    // The constructor does not check its renderers for null, so a null one fails here instead of
    // at construction.
    this.studyRenderer.reset();
    this.seriesRenderer.reset();
    this.imageRenderer.reset();
    this.selectedRenderer.reset();
    this.leafRenderer.reset();
  }

  /**
   * Renders a study node.
   *
   * @param tree  tree displaying current study node.
   * @param value visible study node.
   * @return display component of this node.
   */
  private Component renderStudy(JTree tree, Object value) {
    return this.studyRenderer.render((ThumbnailTree)tree, (Patient)value);
  }

  /**
   * Renders a series node.
   *
   * @param tree  tree displaying current study node.
   * @param value visible series node.
   * @return display component of this node.
   */
  private Component renderSeries(JTree tree, Object value) {
    return this.seriesRenderer.render((ThumbnailTree)tree, (Study)value);
  }

  /**
   * Renders an image node.
   *
   * @param tree     tree displaying current study node.
   * @param value    visible image node.
   * @param expanded true, if image node is expanded.
   * @return display component of this node.
   */
  private Component renderImage(JTree tree, Object value, boolean expanded) {
    // The expanded state of a series node is used as its selection state.
    boolean selected = expanded;
    // x is 1 only when the first image is multi-frame. hasImages is tested first, so a series
    // without images gives 0 instead of calling getImage(0).
    int x = ((Series)value).hasImages() && ((Series)value).getImage(0).multiFrame ? 1 : 0;
    // An expanded series uses the leaf renderer when it is single-frame or empty, and the selected
    // renderer when it is multi-frame. A collapsed series always uses the image renderer.
    if (selected && x == 0) {
      return this.leafRenderer.render((ThumbnailTree)tree, (Series)value);
    } else {
      return selected ? this.selectedRenderer.render((ThumbnailTree)tree, (Series)value) : this.imageRenderer.render((ThumbnailTree)tree, (Series)value);
    }
  }

}
