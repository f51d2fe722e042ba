package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.label.model.StudyLabelCollector;

import java.util.Arrays;

/**
 * Formatter with a fixed node width and a minimal number of label lines.
 */
public class ColumnFormatter extends RowFormatter {

  /**
   * Width of a single thumbnail including the label
   */
  private int width = 120;

  /**
   * Minimal number of wrapped label lines
   */
  private int minLines = 1;

  /**
   * Constructs a formatter that maintains a fold width.
   * @param anInt fold width
   */
  public ColumnFormatter(int anInt) {
    // setWidth raises values below 60 to 60.
    this.setWidth(anInt);
    // Passes the field default of 1 through the setter so any setter logic also applies to it.
    this.setMinLines(minLines);
  }

  /**
   * Returns total width of a tree node for this formatter.
   * 
   * @return total node width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Sets the total width used for rendering a tree node (with label). Values below 60 are raised
   * to 60.
   * 
   * @param width total tree node width
   */
  public void setWidth(int width) {
    if (width < 60) {
      this.width = 60;
    } else {
      this.width = width;
    }
  }

  /**
   * Returns the minimal number of lines on which the label text is wrapped.
   * 
   * @return minimal number of label lines
   */
  public int getMinLines() {
    return minLines;
  }

  /**
   * @param minLines minimal number of lines on which the label text is wrapped
   */
  public void setMinLines(int minLines) {
    this.minLines = minLines;
  }

  @Override
  protected void applyLayoutMetrics(StudyLabelCollector collector,
      ThumbnailTree gafTree) {
    // A fixed width replaces the tree-derived node width used by the base formatter.
    collector.width().set(this.width);
    var lines = collector.wrappedLines().get();
    // Only pads, never truncates: Arrays.copyOf fills with null, so 1 line with minLines 3 becomes
    // [line, null, null].
    if (lines.length < this.minLines) {
      collector.wrappedLines().set(Arrays.copyOf(lines, this.minLines));
    }
  }
}
