package com.fenvonor.jiveX.tools.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * <p>
 * <b>Description</b>: JProgressBar that additionally paints a history of the previous values.
 * </p>
 */
public class VisusJProgressMonitorBar extends JProgressBar {
    
    private final Vector<Integer> previousValues = new Vector<Integer>();
    
    
    private boolean paintHistory = true;
    
    /* (non-Javadoc)
     * @see javax.swing.JProgressBar#setValue(int)
     */
    @Override
    public void setValue(int n) {
       
        if(paintHistory) {
            //if history is active set maximum
            //5% higher if exceeding max value
            long scaledMaximum = (long) (n * 1.05);
            if(scaledMaximum > getMaximum())
                setMaximum((int) Math.min(Integer.MAX_VALUE, scaledMaximum));
            
            //store history of old values;
            previousValues.add(0,getValue());
            
            //restrict values to one per pixel of the visible width
            while(previousValues.size() > Math.max(0, getVisibleRect().width - 2))
                previousValues.remove(previousValues.size() - 1);
        }

        
        super.setValue(n);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);

        //paint history
        if(paintHistory) {
            Color oldColor = g.getColor();
            // XOR mode keeps the points visible over both the filled and the empty part of the
            // bar. Only the color is restored afterwards.
            g.setXORMode(Color.YELLOW.darker());
            
            Rectangle rect = getVisibleRect();
            int rightBorder = rect.x + rect.width - 2;
            int lowerBorder = rect.y + rect.height - 2;

            // For example, height 24 and maximum 1050 give 20 / 1050 px per unit.
            double pixelPerValue = (rect.height - 4d) / (super.getMaximum()); //- 4, as the border is 2 pixel wide.

            for(int j = 0; j < previousValues.size(); j++) {
                int value = (int) (lowerBorder - previousValues.get(j).intValue() * pixelPerValue);
                // The newest value is drawn at the right border and each older one 1 px further
                // left.
                g.drawLine(rightBorder - j , value, rightBorder - j , value);
            }
            g.setColor(oldColor);
        }
    }
    
    /**
     * Return true if the history of percentage values the history is painted, false otherwise.
     * 
     * @return      the paintHistory.
     * @see         VisusJProgressMonitorBar#setPaintHistory(boolean)
     */
    public boolean isPaintHistory() {
        return paintHistory;
    }
    
    /**
     * Sets the paint history flag to avoid painting the history of percentage values.
     * If successive set to false, the history is cleared.
     * 
     * @param       paintHistory paint history or not.
     * @see         VisusJProgressMonitorBar#clearHistory()
     */
    public void setPaintHistory(boolean paintHistory) {
        this.paintHistory = paintHistory;
        // Turning the history off clears it, so turning it back on starts empty.
        if(!paintHistory)
            clearHistory();
    }
    
    /**
     * Simply clears the history of percentage values.
     */
    public void clearHistory() {
        previousValues.clear();
    }
}
