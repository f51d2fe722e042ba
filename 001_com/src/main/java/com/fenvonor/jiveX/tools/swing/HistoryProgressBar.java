package com.fenvonor.jiveX.tools.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * A JProgressBar drawing a recent history of progress values in the bar itself.
 * The history is not persisted. It can be cleared using
 * {@link #clearHistory()} or switched off entirely using
 * {@link #setRecording(boolean)}. If switched off, history will be reset.
 * 
 */
public class HistoryProgressBar extends JProgressBar
{

    /**
     * Index 0 holds the newest entry. Each entry maps to one pixel column of the bar.
     */
    private final Vector<Integer> history = new Vector<Integer>();
    private boolean recording = true;

    /**
     * {@inheritDoc}
     * 
     * In addition to the normal action of a JProgressBar, stores the previous
     * values, if recording has not been switched off for this bar.
     * 
     * Furthermore raises the maximum value of the bar, if the new value
     * increased by 5% exceeds it.
     * 
     * @see #isRecording()
     */
    @Override
    public void setValue(final int n)
    {
        if (recording)
        {
            // The product is computed in double and narrowed to long, and then clamped at 1122, so
            // values near Integer.MAX_VALUE cannot overflow. For example, setting 100 with a
            // maximum of 100 raises the maximum to 105.
            long scaledN = (long) (n * 1.05);
            if (scaledN > getMaximum())
            {
                setMaximum((int) Math.min(Integer.MAX_VALUE, scaledN));
            }
            // the newest value comes first; the history is limited to the
            // visible width of the bar
            history.add(0, getValue());
            // For a visible width of 102, at most 100 entries are kept. While the bar is not
            // showing, the width is 0 and the history is emptied.
            while (history.size() > Math.max(0, getVisibleRect().width - 2))
            {
                history.remove(history.size() - 1);
            }
        }
        // The superclass is called last so getValue above still returns the previous value.
        super.setValue(n);
    }

    /**
     * {@inheritDoc}
     * 
     * Paints the stored values as points from the right edge of the bar
     * towards the left, newest first.
     * 
     * @see #setValue(int)
     */
    @Override
    public void paint(final Graphics g)
    {
        super.paint(g);
        if (recording)
        {
            Color old = g.getColor();
            // XOR mode keeps the dots visible over both the filled and the empty part of the bar.
            g.setXORMode(Color.YELLOW.darker());
            Rectangle bounds = getVisibleRect();
            // The newest point sits 2 pixels in from the right edge, and each older one is one
            // pixel further left.
            int xstart = bounds.x + bounds.width - 2;
            int ystart = bounds.y + bounds.height - 2;
            // For a height of 24 and a maximum of 200, the scale is 20 / 200 = 0.1, so a value of
            // 100 is drawn 10 pixels above the baseline.
            double yscale = (bounds.height - 4.0) / super.getMaximum();
            for (int x = 0; x < history.size(); x++)
            {
                int y = (int) (ystart - history.get(x) * yscale);
                g.drawLine(xstart - x, y, xstart - x, y);
            }
            g.setColor(old);
        }
    }

    /**
     * Returns, whether or not values of this bar are recorded.
     * 
     * @return <code>true</code>, if the bar is recording, or
     *         <code>false</code>, if the bar is not recording anymore.
     * @see #setRecording(boolean)
     */
    public boolean isRecording()
    {
        return recording;
    }

    /**
     * Specifies, whether the history of arising values shall be recorded (true)
     * or not (false). If history has been switched off, it is automatically
     * cleared.
     * 
     * @param recording
     *            <code>true</code> for recording the bar's progress history,
     *            <code>false</code> otherwise.
     * @see #isRecording()
     * @see #clearHistory()
     */
    public void setRecording(final boolean recording)
    {
        this.recording = recording;
        if (!recording)
        {
            // Turning recording off discards the collected history. Turning it back on starts
            // empty.
            clearHistory();
        }
    }

    /**
     * Clears all history so that the progress history will be re-initialized.
     * Values entered after this method has been called may be recorded for
     * history, if recording is switched on.
     * 
     * @see #setRecording(boolean)
     */
    public void clearHistory()
    {
        history.clear();
    }

}
