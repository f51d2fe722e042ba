/*
 * Draws a scrolling history graph over a progress bar. Each setValue call pushes a timestamped
 * sample to the front of a list, and paint draws one vertical bar per pixel column, with the
 * newest at the right edge, scaled against the bar's maximum. Paint also draws a border and the
 * bar's string. It can add lines and texts for the two recorded extremes and, when the cursor
 * option is on, a bar and string for the sample under the pointer. Mouse moves trigger the
 * repaints that keep that hover display current, and setValue, paint and clearHistory share the
 * sample list and the two extreme samples.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.graph;

import com.fenvonor.jiveX.tools.swing.HistoryProgressBar;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class HistoryGraphPanel extends HistoryProgressBar implements MouseMotionListener, MouseListener {

    private final SyncSimpleDateFormat timeFormat = DateUtils.simpleTimeSDF;
    private final SyncSimpleDateFormat dateTimeFormat = DateUtils.simpleIsoDateTimeSDF;
    /**
     * Newest sample first; the sample at index i is drawn in column xMax - i.
     */
    private final List<Sample> samples = new ArrayList<Sample>();
    private LabelProvider labelProvider;
    /**
     * Starts at Integer.MIN_VALUE and is raised by each larger value, so it holds the largest
     * value seen and the time it was reached; maxSample mirrors this downward from
     * Integer.MAX_VALUE and holds the smallest.
     */
    private Sample minSample;
    private Sample maxSample;
    private boolean pressed = false;
    /**
     * Number of newest samples skipped when painting; paint raises it by one per paint while
     * pressed is set and resets it to 0 otherwise.
     */
    private int scrollOffset = 0;
    private boolean showLabels = false;
    private boolean showCursor = false;
    /**
     * Read once when the class loads, from the look and feel current at that time; used for the
     * border and the string's second pass.
     */
    static Color selectionForeground = UIManager.getColor("ProgressBar.selectionForeground");
    static Color selectionBackground = UIManager.getColor("ProgressBar.selectionBackground");


    public HistoryGraphPanel() {
        super();
        resetExtremes();
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
    }

    /**
     * Sentinels that any first value other than the int extremes replaces in both comparisons of
     * setValue.
     */
    private void resetExtremes() {
        minSample = new Sample(Integer.MIN_VALUE);
        maxSample = new Sample(Integer.MAX_VALUE);
    }

    @Override
    public boolean isOpaque() {
        // Returning false tells Swing that pixels may be left unpainted, so the parent is painted
        // beneath the graph.
        return false;
    }


    @Override
    public void setValue(int n) {
        // The extremes are updated in place, which also restamps them with the current time.
        if (n > minSample.value) {
            minSample.setValue(n);
        }
        if (n < maxSample.value) {
            maxSample.setValue(n);
        }
        // Inserting at 0 shifts the list, so the newest sample always has index 0.
        this.samples.add(0, new Sample(n));
        // Drops the oldest samples beyond max(1600, twice the inner width): a 500 px wide panel
        // keeps 1600, a 1000 px one keeps 2000.
        while (samples.size() > Math.max(1600, getInnerBounds().width * 2)) {
            samples.remove(samples.size() - 1);
        }
        super.setValue(n);
    }

    @Override
    public void paint(Graphics g2) {
        if (pressed) {
            scrollOffset++;
        } else {
            scrollOffset = 0;
        }
        Graphics2D g = (Graphics2D) g2;
        // Positions are read only when the cursor option is on and the component is showing, since
        // getLocationOnScreen throws for a component that is not on screen.
        boolean showing = showCursor && this.isShowing();
        Point ploc = showing ? MouseInfo.getPointerInfo().getLocation() : null;
        Point loc = showing ? this.getLocationOnScreen() : null;
        Rectangle r = this.getBounds();
        // Moving the bounds to the screen location puts them in the pointer's coordinates, so
        // contains can test whether the pointer is over the panel.
        if (showing) {
            r.setLocation(loc);
        }
        boolean inside = showing && r.contains(ploc);

        Rectangle b = getInnerBounds();
        Insets insets = this.getInsets();
        int xMin = b.x + insets.left;
        int xMax = b.x + b.width - (insets.right + 1);
        int yMin = b.y + insets.top;
        int yMax = b.y + b.height - (insets.bottom + 1);
        int heightNorm = yMax - yMin;
        int widthNorm = xMax - xMin;
        double scale = normalize(heightNorm);
        drawBackground(g, b, insets, xMin, yMin);

        // Handled before the label because it calls setString, so the label drawn next shows the
        // hovered sample.
        if (inside) {
            drawHoverSample(g2, ploc.x - loc.x, scale);
        }

        Rectangle labelRect = null;

        if (isStringPainted()) {
            // Kept so the extreme texts can avoid overlapping it; it stays null when no string is
            // painted.
            labelRect = drawLabel(b, insets, widthNorm, heightNorm, g);
        }

        if (showLabels) {
            drawExtremeLabels(g2, xMin, xMax, yMax, scale, labelRect);
        }

        Color c = g2.getColor();
        // Bars are drawn last in XOR mode, so where they cross the border or texts those pixels
        // are combined with the bar colour rather than covered.
        g2.setXORMode(Color.YELLOW.darker());
        // Drawing stops at the inner width or the end of the list. A bar's top is yMax - value *
        // scale: with yMax 100 and scale 0.1, a value of 500 reaches y 50.
        for (int i = scrollOffset; i < samples.size() && i < widthNorm; i++) {
            g2.drawLine(xMax - i, yMax, xMax - i, (int) (yMax - samples.get(i).value * scale));
        }
        g2.setColor(c);
    }


    private void drawBackground(Graphics2D g, Rectangle b, Insets insets, int xMin, int yMin) {
        // The full inner size puts the rectangle's right and bottom edges one pixel past xMax and
        // yMax.
        int widthNorm = b.width - (insets.right + insets.left);
        int heightNorm = b.height - (insets.top + insets.bottom);
        g.setColor(selectionForeground);
        g.drawRect(xMin, yMin, widthNorm, heightNorm);
    }


    private Rectangle drawLabel(Rectangle b, Insets insets, int widthNorm, int heightNorm, Graphics2D g2) {
        Rectangle labelRect;
        // The second pass of the string is clipped to the inner span along the bar's orientation:
        // the x range when horizontal, the y range when vertical.
        if (getOrientation() == SwingConstants.HORIZONTAL) {
            labelRect = drawOrientedLabel(g2, insets.left, insets.top, widthNorm, heightNorm, b.x, b.width);
        } else {
            labelRect = drawOrientedLabel(g2, insets.left, insets.top, widthNorm, heightNorm, b.y, b.height);
        }
        return labelRect;
    }


    /**
     * Draws each extreme text at the left edge just above its line, and draws both lines only if
     * at least one text fits; with yMax 100 and scale 0.1, values 800 and 200 put minY at 20 and
     * maxY at 80.
     */
    private void drawExtremeLabels(Graphics g2, int xMin, int xMax, int yMax, double scale, Rectangle labelRect) {
        if (isStringPainted()) {
            int minY = (int) (yMax - minSample.value * scale);
            int maxY = (int) (yMax - maxSample.value * scale);
            String minLabel = "";
            String maxLabel = "";
            // Without a provider the texts show date, time and raw value.
            if (labelProvider != null) {
                minLabel = labelProvider.format(minSample);
                maxLabel = labelProvider.format(maxSample);
            } else {
                final Date dMin = new Date(minSample.timestamp);
                final Date dMax = new Date(maxSample.timestamp);
                minLabel = dateTimeFormat.format(dMin) + " - " + minSample.value;
                maxLabel = dateTimeFormat.format(dMax) + " - " + maxSample.value;
            }
            Rectangle rMin = g2.getFontMetrics().getStringBounds(minLabel, g2).getBounds();
            Rectangle rMax = g2.getFontMetrics().getStringBounds(maxLabel, g2).getBounds();
            rMin.setLocation(2, minY - 2);
            rMax.setLocation(2, maxY - 2);
            // A text that would start above the top of the panel is moved below its line instead.
            boolean below = rMin.y - rMin.height < 0;
            if (below) {
                rMin.setLocation(2, minY + rMin.height - 2);
            }
            boolean minOk = false;
            boolean maxOk = false;
            // Texts are tried only if the lines are farther apart than a text's height; minY is
            // the upper line, since minSample holds the larger value.
            if (maxY - minY > rMin.height) {
                // The min text must not overlap the painted string; the max text must avoid both
                // the string and the min text.
                boolean ok = labelRect == null
                        || !rMin.intersects(labelRect) && (!below || maxY - minY > rMin.height);
                if (ok) {
                    g2.drawString(minLabel, rMin.x, rMin.y);
                    minOk = true;
                }
                ok = labelRect == null || !rMax.intersects(labelRect);
                if (ok && !rMax.intersects(rMin) && maxY - minY > rMax.height) {
                    g2.drawString(maxLabel, rMax.x, rMax.y);
                    maxOk = true;
                }
            }
            if (minOk || maxOk) {
                g2.drawLine(xMin, minY, xMax, minY);
                g2.drawLine(xMin, maxY, xMax, maxY);
            }
        }
    }


    /**
     * Returns the pixels per value unit; a negative height is replaced by the inner height.
     */
    private double normalize(double hn) {
        if (hn < 0) {
            Rectangle b = getInnerBounds();
            Insets insets = this.getInsets();
            int yMin = b.y + insets.top;
            int yMax = b.y + b.height - (insets.bottom + 1);
            hn = yMax - yMin;
        }
        // Pixels per value unit: a height of 100 with a maximum of 1000 gives 0.1, so a value
        // equal to the maximum fills the height.
        return hn / super.getMaximum();
    }


    private Rectangle getInnerBounds() {
        Rectangle b = this.getVisibleRect();
        // After shrinking, b.x + b.width is the last visible column and b.y + b.height the last
        // visible row.
        b.height--;
        b.width--;
        return b;
    }


    private Rectangle drawOrientedLabel(
            Graphics g, int x, int y, int width, int height, int textOffset, int textRange) {

        if (!(g instanceof Graphics2D)) {
            // A null result makes the extreme texts treat the string as absent.
            return null;

        } else {
            Graphics2D g2 = (Graphics2D) g;

            String progString = this.getString();
            g2.setFont(this.getFont());
            Point where = getLabelLocation(progString, x, y, width, height);
            // Saved because clipRect narrows the clip for the second pass; it is restored before
            // returning.
            Shape oldClip = g2.getClipBounds();
            // Measured with the unrotated font and placed at the computed point; drawExtremeLabels
            // checks this rectangle for overlap.
            Rectangle labelRect = g2.getFontMetrics(getFont()).getStringBounds(progString, g).getBounds();
            labelRect.setLocation(where);

            // The string is drawn twice: unclipped in the selection background colour, then in the
            // selection foreground colour clipped to the span passed in.
            if (getOrientation() == SwingConstants.HORIZONTAL) {
                g2.setColor(selectionBackground);
                g2.drawString(progString, where.x, where.y);
                g2.setColor(selectionForeground);
                g2.clipRect(textOffset, y, textRange, height);
                g2.drawString(progString, where.x, where.y);
            } else {
                g2.setColor(selectionBackground);
                // A quarter turn in y-down space makes the text run from top to bottom.
                AffineTransform at = AffineTransform.getRotateInstance(Math.PI / 2d);
                Font rotatedFont = this.getFont().deriveFont(at);
                g2.setFont(rotatedFont);
                Point rWhere = getLabelLocation(progString, x, y, width, height);
                g2.drawString(progString, rWhere.x, rWhere.y);
                g2.setColor(selectionForeground);
                g2.clipRect(x, textOffset, width, textRange);
                g2.drawString(progString, rWhere.x, rWhere.y);
            }
            g2.setClip(oldClip);
            return labelRect;
        }
    }


    /**
     * Centres the string. When horizontal, x is x + width/2 - stringWidth/2 with integer division
     * and the baseline is y + (height + ascent - leading - descent)/2; width 200, text 60, height
     * 20, ascent 12, descent 3 and leading 0 give (x + 70, y + 14). Vertical swaps the axes.
     */
    protected Point getLabelLocation(String progString, int x, int y, int width, int height) {
        FontMetrics fm = this.getFontMetrics(this.getFont());
        int stringWidth = fm.stringWidth(progString);
        if (getOrientation() == SwingConstants.HORIZONTAL) {
            return new Point(x + Math.round((width / 2) - (stringWidth / 2)),
                    y + (height + fm.getAscent() - fm.getLeading() - fm.getDescent()) / 2);
        } else {
            return new Point(x + (width - fm.getAscent() + fm.getLeading() + fm.getDescent()) / 2,
                    y + Math.round((height / 2) - (stringWidth / 2)));
        }
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        // Each pointer move repaints so the hover bar and string follow the pointer.
        this.repaint(0);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void setLabelProvider(LabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }


    @Override
    public void clearHistory() {
        // Clears this class's samples and extremes along with the superclass history, so the next
        // value starts a fresh range.
        super.clearHistory();
        samples.clear();
        resetExtremes();
    }


    /**
     * px is the pointer's x within the panel, so the sample in that column has index xMax - px;
     * columns right of xMax or past the oldest sample show nothing.
     */
    private void drawHoverSample(Graphics g, int px, double scale) {
        Rectangle b = getInnerBounds();
        Insets insets = this.getInsets();
        int xMax = b.x + b.width - (insets.right + 1);
        int yMax = b.y + b.height - (insets.bottom + 1);
        int xPos = xMax - px;
        if (xPos >= samples.size() || xPos < 0) {
            return;
        }
        Sample s = samples.get(xPos);
        g.drawLine(xMax - xPos, yMax, xMax - xPos, (int) (yMax - s.value * scale));
        if (labelProvider != null) {
            this.setString(labelProvider.format(s));
        } else {
            // Hover text shows time only, while the default extreme texts show date and time.
            this.setString(timeFormat.format(new Date(s.timestamp)) + " - " + s.value);
        }
    }

}
