/*
 * Paints a text annotation with one colour per line, extending TextObject's multiline text.
 * paintMultilineText picks left, right or centred layout from textJustification, and each layout
 * draws the inherited multilinetext lines one below another, fontHeight apart, starting 12 pixels
 * under textY1. Afterwards each layout sets textX2, and the right layout also moves textX1, so
 * these fields describe where the block was drawn.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.text.TextUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * text object with multiple colours, one per line
 */
public class MultiColorTextObject extends TextObject {
  /**
   * Colour of line i is entry i; lines beyond the array's length use the Graphics2D's current
   * colour.
   */
  private Color[] multilineColor = null;

  private String name;

  /**
   * set the colours of the multiline text
   */
  public void setMultilineColor(Color[] newColor) {
    this.multilineColor = newColor;
  }

  /**
   * Method to paint a text with multiple colours
   */
  protected void paintMultilineText(Graphics2D g2d, boolean useRenderingHints, int fontHeight,
      int maxWidth, int maxWidth2, Color outlineCol, boolean useOutlineColor) {
    // The justification must match "LEFT", "RIGHT" or "CENTER" exactly; any other value paints
    // nothing and leaves textX1 and textX2 unchanged.
    if (textJustification.equals("LEFT")) {
      paintMultilineTextLeft(g2d, useRenderingHints, fontHeight, maxWidth, outlineCol,
          useOutlineColor);
    }
    else if (textJustification.equals("RIGHT")) {
      paintMultilineTextRight(g2d, useRenderingHints, fontHeight, maxWidth, maxWidth2, outlineCol,
          useOutlineColor);
    }
    else if (textJustification.equals("CENTER")) {
      paintMultilineTextCenter(g2d, useRenderingHints, fontHeight, maxWidth2, outlineCol,
          useOutlineColor);
    }
  }

  /**
   * paints a multiline text centered with multiple colours
   */
  private void paintMultilineTextCenter(Graphics2D g2d, boolean useRenderingHints, int fontHeight,
      int maxWidth2, Color outlineCol, boolean useOutlineColor) {
    // need to use multlinetextsize

    for (int i = 0; i < multilinetext.length; i++) {
      int s = multilinetextsize[i];
      // Centres each line by its own width from multilinetextsize: with maxWidth2 = 100 and a
      // 60-pixel line, the line starts 20 pixels right of textX1.
      int xOffs = (maxWidth2 - s) / 2;
      Color c = g2d.getColor();
      if (i < multilineColor.length) {
        c = multilineColor[i];
      }
      TextUtils.drawOutlineString(g2d, outlineCol, c, multilinetext[i], (int) textX1 + xOffs,
          (int) textY1 + 12 + fontHeight * i, useRenderingHints, useOutlineColor);
    }
    textX2 = textX1 + maxWidth2;

  }

  /**
   * paints a multiline text right-aligned with multiple colours
   */
  private void paintMultilineTextRight(Graphics2D g2d, boolean useRenderingHints, int fontHeight,
      int maxWidth, int maxWidth2, Color outlineCol, boolean useOutlineColor) {
    // Use multilinetextsize
    for (int i = 0; i < multilinetext.length; i++) {
      int s = multilinetextsize[i];

      // Right-aligns each line against maxWidth2: a 60-pixel line in a width of 100 starts 40
      // pixels right of textX1.
      int xOffs = maxWidth2 - s;
      Color c = g2d.getColor();
      if (i < multilineColor.length) {
        c = multilineColor[i];
      }
      TextUtils.drawOutlineString(g2d, outlineCol, c, multilinetext[i], (int) textX1 + xOffs,
          (int) textY1 + 12 + fontHeight * i, useRenderingHints, useOutlineColor);
    }
    // Runs after drawing, so the lines used the old textX1; with maxWidth2 = 120 and maxWidth =
    // 100, textX1 then moves 20 to the right.
    textX1 = textX1 + maxWidth2 - maxWidth;
    textX2 = textX1 + maxWidth2;
  }

  /**
   * paints a multiline text left-aligned with multiple colours
   */
  private void paintMultilineTextLeft(Graphics2D g2d, boolean useRenderingHints, int fontHeight,
      int maxWidth, Color outlineCol, boolean useOutlineColor) {
    for (int i = 0; i < multilinetext.length; i++) {
      Color c = g2d.getColor();
      if (i < multilineColor.length) {
        c = multilineColor[i];
      }
      // Left alignment passes the caller's outline flag through.
      TextUtils.drawOutlineString(g2d, outlineCol, c, multilinetext[i], (int) textX1,
          (int) textY1 + 12 + fontHeight * i, useRenderingHints, useOutlineColor);

    }

    // The left layout leaves textX1 in place and uses only maxWidth for the right edge.
    textX2 = textX1 + maxWidth;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Paints the same way as the untransformed annotation, passing every argument through unchanged.
   */
  @Override
  public void paintTransformedAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
      Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting, boolean isWebImage) {
    paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, isWebImage);
  }
}
