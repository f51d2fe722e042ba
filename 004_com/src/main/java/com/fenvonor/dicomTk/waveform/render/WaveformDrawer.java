/*
 * Declares drawing callbacks for text, lines, boxes, polylines and tag labels on a Graphics2D;
 * each implementation decides how they look.
 */
package com.fenvonor.dicomTk.waveform.render;

import java.awt.Graphics2D;

public interface WaveformDrawer {
    public void drawText(Graphics2D g, String text, int x, int y);

    public void drawLabeledPolyline(Graphics2D g, int[] xPoints, int[] yPoints, int iPoints, String hashtag);

    public void drawLine(Graphics2D g, int x1, int y1, int x2, int y2);

    public void drawBox(Graphics2D g, int x, int y, int width, int height);

    public void drawLabel(Graphics2D g, String hashtag, int x, int y);


}
