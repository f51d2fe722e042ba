/*
 * A label that draws a three-zone certainty bar, green below the low threshold, yellow between the
 * two thresholds and red above the high one, with percent ticks, and lets the user drag both
 * threshold handles. The thresholds are fractions held in ThresholdModel. Painting converts them
 * to pixel positions and caches them in lowHandleX and highHandleX, which mouse hit testing and
 * drag limits then use. A drag writes a new fraction to the model, and the model's change event
 * triggers a repaint.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CertaintyBar extends JLabel implements MouseListener, MouseMotionListener, ChangeListener {

  /** The width of the dragable threshold display handles. */
  private static final int HANDLE_WIDTH = 6;

  /** the sensitivity towards the handles. */
  private static final int HANDLE_TOLERANCE = 5;

  private final transient ThresholdModel model;

  /** the current handle positions. */
  private int lowHandleX = 0;
  private int highHandleX = 0;

  /** the current dragging state. */
  private boolean draggingLowHandle = false;
  private boolean draggingHighHandle = false;

  public CertaintyBar(ThresholdModel model) {
    super();
    this.model = model;
    this.model.addChangeListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    // Three HTML line breaks give the label enough height for the bar, the baseline and the tick
    // labels.
    String horizontalSpacing = "<br>";
    setText("<html>" + horizontalSpacing + horizontalSpacing + horizontalSpacing + "</html>");
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    paintBar(g);
  }

  private void paintBar(Graphics g) {
    Color colorBackup = g.getColor();

    final int maxX = getWidth() - 1;
    // The height is split into thirds: the bar fills the top third and the tick row is centred at
    // 1.5 thirds. For example, height 60 gives a bar from 0 to 20 and textY 30.
    final int maxY = getHeight() / 3;
    final int barUpperY = 0;
    final int barLowerY = maxY;
    final int textY = (maxY + 2 * maxY) / 2;

    // For example, width 201 gives maxX 200, so a low threshold of 0.3 maps to x 60 and a high
    // threshold of 0.75 maps to x 150.
    lowHandleX = (int) (model.getLowThreshold() * maxX);
    highHandleX = (int) (model.getHighThreshold() * maxX);

    // display the thresholds as three bars in the colors green, yellow, red
    g.setColor(Color.GREEN);
    g.fillRect(0, barUpperY, lowHandleX, barLowerY - barUpperY);
    g.setColor(Color.YELLOW);
    g.fillRect(lowHandleX, barUpperY, highHandleX - lowHandleX, barLowerY - barUpperY);
    g.setColor(Color.RED);
    g.fillRect(highHandleX, barUpperY, maxX - highHandleX, barLowerY - barUpperY);
    // mark each handle with a black, vertical bar/line
    g.setColor(Color.BLACK);
    // Each handle is centred on its position, so a low handle at 60 covers x 57 to 62.
    g.fillRect(lowHandleX - HANDLE_WIDTH / 2, barUpperY, HANDLE_WIDTH, barLowerY - barUpperY);
    g.fillRect(highHandleX - HANDLE_WIDTH / 2, barUpperY, HANDLE_WIDTH, barLowerY - barUpperY);

    drawBaseLine(g, maxX, textY);
    drawTick(g, 0.0 * maxX, textY, maxY, maxY, maxX, "0");
    drawTick(g, 1.0 * maxX, textY, maxY, maxY, maxX, "100");
    drawTick(g, 0.5 * maxX, textY, maxY * 3 / 4, maxY, maxX, "50");
    drawTick(g, 0.1 * maxX, textY, maxY / 2, maxY, maxX, "10");
    drawTick(g, 0.2 * maxX, textY, maxY / 2, maxY, maxX, "20");
    drawTick(g, 0.3 * maxX, textY, maxY / 2, maxY, maxX, "30");
    drawTick(g, 0.4 * maxX, textY, maxY / 2, maxY, maxX, "40");
    drawTick(g, 0.6 * maxX, textY, maxY / 2, maxY, maxX, "60");
    drawTick(g, 0.7 * maxX, textY, maxY / 2, maxY, maxX, "70");
    drawTick(g, 0.8 * maxX, textY, maxY / 2, maxY, maxX, "80");
    drawTick(g, 0.9 * maxX, textY, maxY / 2, maxY, maxX, "90");
    g.setColor(Color.ORANGE);
    // The orange ticks label the handles with their truncated percentages, so 0.757 prints as 75.
    drawTick(g, lowHandleX, textY, maxY, maxY, maxX, String.valueOf((int) (model.getLowThreshold() * 100.0)));
    drawTick(g, highHandleX, textY, maxY, maxY, maxX, String.valueOf((int) (model.getHighThreshold() * 100.0)));

    g.setColor(colorBackup);
  }

  private void drawBaseLine(Graphics g, int maxX, int textY) {
    g.drawLine(0, textY, maxX, textY);
  }

  private void drawTick(Graphics g, double tickX, int textY, int tickHeight, int maxY, int maxX, String text) {
    int tickXint = (int) tickX;
    g.drawLine(tickXint, textY - tickHeight / 2, tickXint, textY + tickHeight / 2);
    FontMetrics fontMetrics = g.getFontMetrics();
    int stringWidth = fontMetrics.stringWidth(text);
    int stringHeight = maxY;

    // The label baseline sits 1.5 thirds below textY, which is y 60 when maxY is 20. The text is
    // shifted horizontally so that it stays within 0 and maxX.
    int stringY = textY + stringHeight / 2 + stringHeight;
    int stringX = tickXint - stringWidth / 2;
    if (stringX < 0)
      stringX = 0;
    else if ((stringX + stringWidth) > maxX)
      stringX = maxX - stringWidth;

    g.drawString(text, stringX, stringY);
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    repaint();
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (draggingLowHandle) {
      // no dragging beyond borders and other handles
      // low = [0, high)
      int value = e.getX();

      // The low value must stay in [0, highHandleX). It is stored as x divided by the full width,
      // so x 100 on width 201 gives about 0.4975.
      if (value >= 0 && value < highHandleX)
        model.setLowThreshold((double) value / getWidth());
      // no modification of members necessary, since stateChanged will call
      // repaint()
    }
    if (draggingHighHandle) {
      // no dragging beyond borders and other handles
      // high = (low, 100]
      int value = e.getX();

      // The high value must stay in (lowHandleX, width], so at most 1.0.
      if (value > lowHandleX && value <= getWidth())
        model.setHighThreshold((double) value / getWidth());
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // A disabled bar ignores presses. When the handles lie within 10 pixels of each other, a press
    // can select both, and both then follow the drag within their limits.
    if (this.isEnabled()) {
      draggingLowHandle = isOnLowHandle(e);
      draggingHighHandle = isOnHighHandle(e);
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    draggingLowHandle = false;
    draggingHighHandle = false;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  private boolean isOnLowHandle(MouseEvent e) {
    return e.getX() >= lowHandleX - HANDLE_TOLERANCE && e.getX() <= lowHandleX + HANDLE_TOLERANCE;
  }

  private boolean isOnHighHandle(MouseEvent e) {
    return e.getX() >= highHandleX - HANDLE_TOLERANCE && e.getX() <= highHandleX + HANDLE_TOLERANCE;
  }
}
