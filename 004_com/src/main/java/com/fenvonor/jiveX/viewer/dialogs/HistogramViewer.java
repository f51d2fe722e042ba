/*
 * Draws a histogram of an image's pixel values in a Swing panel and wraps that panel in a
 * non-modal dialog with bin-size, log-scale and close controls. The raw counts are computed on the
 * first paint after setModel. Each paint then merges them into bins of the slider's size, scales
 * the bars to the plot, draws the axis ticks and, when the model has an image, draws a LUT color
 * strip below. The dialog's motion listener stores pointer positions, which drive a hover cursor
 * showing the value and count of the bin under the pointer. The slider model is created by the
 * dialog, so painting with a model needs createDialog to have run first.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HistogramViewer extends DirtyAwarePanel
{
    private static Logger logger = LoggerFactory.getInstance("jx.client.histogram");

    private static final Insets CHART_INSETS = new Insets(20, 20, 70, 20);

    private static final int TICK_HALF_LENGTH = 5;

    private static final int AXIS_Y_OFFSET = 35;

    private static final int LUT_BAR_Y_OFFSET = 65;

    private static final int LUT_BAR_HEIGHT = 20;

    /**
     * Slider model whose value is the number of raw values merged into one bin. HistogramDialog
     * creates it, and paintComponent caps its maximum at the raw count length.
     */
    private BoundedRangeModel binSizeModel;

    private ResourceActionRegistry resources;

    private ImageState histogramModel;

    /**
     * Last pointer position reported by the dialog's motion listener. It is null until the first
     * move, and while it is null no hover overlay is drawn.
     */
    private Point mousePoint = null;

    /**
     * Raw counts, one per value of the image's bit-depth range. Null means they are recomputed on
     * the next paint.
     */
    private int[] bins = null;

    private boolean logScale = false;

    private int binCount;

    private int plotWidth;

    private int plotX;

    private int innerWidth;

    private int innerHeight;

    private int componentWidth;

    private int componentHeight;

    private int valueCount;

    /**
     * Fractional pixel width of one bin. Bars and LUT cells round it separately for each bin.
     */
    private double binWidth;

    /**
     * Mean raw index of the values merged into each bin, used to map a hovered bin back to a pixel
     * value.
     */
    private double[] binMeans;

    private int binSize;

    public HistogramViewer(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
        initComponent();
    }

    public HistogramViewer()
    {
        initComponent();
    }

    private void initComponent()
    {
        resources = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV);

        setLayout(new CezanneMigLayout("wrap, fill"));

        setPreferredSize(new Dimension(650, 450));
    }

    public int[] getBins()
    {
        return bins;
    }

    /**
     * In this method the graphic is drawn. Components of this method are:
     * <ul>
     * <li>building array for histogram</li>
     * <li>building up ticks</li>
     * <li>setting border</li>
     * <li>drawing histogram</li>
     * <li>painting lutbar</li>
     * </ul>
     */
    @Override
    public synchronized void paintComponent(Graphics g)
    {
        // Counts are computed once per model, because setModel nulls bins so the next paint
        // refills them. The second argument is true for unsigned images.
        if (bins == null && histogramModel != null)
        {
            DicomImage dicomImage = histogramModel.getDicomImage();
            bins =
                DicomUtils.compute(histogramModel.getPixelData().getBitDepth().getRange(), !dicomImage.isSigned())
                    .compute();

            // Capping the slider at the number of raw values keeps binSize no larger than
            // valueCount, so binCount below is at least one.
            if (binSizeModel.getMaximum() > bins.length)
            {
                binSizeModel.setMaximum(bins.length);
            }
        }

        if (bins == null)
        {
            return;
        }

        valueCount = bins.length;
        if (valueCount == 0)
        {
            return;
        }

        componentWidth = getWidth();
        componentHeight = getHeight();

        // The whole panel is cleared to the parent's background before the white plot area is
        // filled over it.
        g.setColor(getParent().getBackground());
        g.fillRect(0, 0, componentWidth, componentHeight);

        innerWidth = componentWidth - CHART_INSETS.left - CHART_INSETS.right;
        innerHeight = componentHeight - CHART_INSETS.top - CHART_INSETS.bottom;

        binSize = binSizeModel.getValue();
        // Values that do not fill a whole bin are folded into the last bin. Example: 10 values
        // with binSize 3 give binCount 3. Index 9 maps to bin 3, which is clamped to bin 2, so
        // that bin holds indices 6 to 9 and its mean is 7.5.
        binCount = (int)Math.floor((double)valueCount / binSize);
        int[] newBins = new int[binCount];
        binMeans = new double[binCount];
        int[] counts = new int[binCount];
        for (int i = 0; i < valueCount; ++i)
        {
            int binNumber = i / binSize;
            if (binNumber >= binCount)
            {
                binNumber = binCount - 1;
            }
            newBins[binNumber] += bins[i];
            binMeans[binNumber] += i;
            counts[binNumber]++;
        }
        // Turns each summed index into an average. A bin that received no values keeps a mean of
        // 0.
        for (int i = 0; i < binCount; i++)
        {
            if (counts[i] != 0)
            {
                binMeans[i] /= counts[i];
            }
        }

        binWidth = (double)innerWidth / binCount;

        plotWidth = innerWidth;
        plotX = CHART_INSETS.left;

        g.setColor(Color.WHITE);
        g.fillRect(plotX, CHART_INSETS.top, plotWidth, innerHeight);

        // The largest merged count is the full-height reference for the linear bars.
        int maxBinValue = Integer.MIN_VALUE;
        for (int i = 0; i < binCount; i++)
        {
            int newValue = newBins[i];
            if (newValue > maxBinValue)
            {
                maxBinValue = newValue;
            }
        }

        // Gray log bars are drawn first and black linear bars on top of them. Each log height is
        // log(count)/log(max) of the plot height, and an empty bin gives negative infinity, which
        // is clamped to 0. Passing innerHeight as maxValue makes drawBars scale by 1, because
        // these heights are already in pixels.
        if (logScale)
        {
            int[] barHeights = new int[binCount];
            for (int i = 0; i < binCount; i++)
            {
                double barHeight = (double)Math.log(newBins[i]) / Math.log(maxBinValue) * innerHeight;
                barHeights[i] = (barHeight < 0) ? 0 : (int)barHeight;
            }
            g.setColor(Color.GRAY);
            drawBars(g, barHeights, innerHeight);
        }
        g.setColor(Color.BLACK);
        drawBars(g, newBins, maxBinValue);
        g.drawRect(plotX, CHART_INSETS.top, plotWidth, innerHeight);

        // draw ticks ...
        int baseLine = componentHeight - 1 - AXIS_Y_OFFSET;
        g.drawLine(plotX, baseLine, plotX + plotWidth, baseLine);

        // With an image, the axis ends show its minimum and maximum pixel values and the LUT strip
        // is drawn. Without one, the ends show raw indices 0 and valueCount.
        DicomImage dicomImage = histogramModel.getDicomImage();
        if (dicomImage != null)
        {
            drawAxisLabel(g, 0, "" + (int)dicomImage.getMinValue());
            drawAxisLabel(g, valueCount, "" + (int)dicomImage.getMaxValue());
            drawLutBar(g);
        }
        else
        {
            drawAxisLabel(g, 0, "0");
            drawAxisLabel(g, valueCount, "" + (valueCount));
        }

        // The hover overlay is drawn last so it lies on top of the bars and axis.
        drawHoverInfo(g, newBins, dicomImage);
    }

    /**
     * Only while the pointer is inside the plot, draws a dashed vertical line at the pointer and
     * two labels: the hovered value and the merged count of the bin under it.
     */
    private void drawHoverInfo(Graphics g, int[] newBins, DicomImage dicomImage)
    {
        // highlight current bin
        if (mousePoint != null && mousePoint.x >= plotX && (mousePoint.x < plotX + plotWidth)
            && mousePoint.y > CHART_INSETS.top && (mousePoint.y < componentHeight - CHART_INSETS.bottom))

        {
            // Scales the pointer's fraction of the plot width to raw indices; this is the shown
            // value when there is no image. Example: 305 of 610 pixels with 4096 values gives
            // 2048.
            int hoverValue = (int)(((double)(mousePoint.x - plotX) / plotWidth) * valueCount);
            g.setColor(Palette.TEXT_PANE_SELECTION);

            Graphics2D g2d = (Graphics2D)g;
            Stroke oldStroke = g2d.getStroke();
            // The previous stroke is restored right after the line, so the labels and later
            // drawing use it again.
            g2d.setStroke(new BasicStroke(1.25f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] {
                5, 5 }, 0.0f));
            g.drawLine(mousePoint.x, CHART_INSETS.top, mousePoint.x, componentHeight - CHART_INSETS.bottom);
            g2d.setStroke(oldStroke);
            g.setColor(Color.BLACK);
            // Flooring picks the bin under the pointer. A pointer near the right border could
            // round past the end, so it is clamped to the last bin.
            int binNumber = (int)Math.floor(((double)(mousePoint.x - plotX)) / binWidth);

            if (binNumber >= binCount)
            {
                binNumber = binCount - 1;
            }

            double hoveredValue;
            // Maps the bin's mean index linearly onto the image's value range. Example: min -1024
            // and max 3071 give a span of 4096. With 4096 raw values and mean index 2048, the
            // value is -1024 + 4096*2048/4096 = 1024.
            if (dicomImage != null)
            {
                double minValue = dicomImage.getMinValue();
                hoveredValue = minValue + (dicomImage.getMaxValue() - minValue + 1) * binMeans[binNumber] / valueCount;
            }
            else
            {
                hoveredValue = hoverValue;
            }

            NumberFormat format = NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
            String valueText = resources.getString("value") + ": ";

            // The pattern prints two fraction digits with the selected locale's separators. Any
            // other format prints the double unformatted.
            if (format instanceof DecimalFormat)
            {
                DecimalFormat df = (DecimalFormat)format;
                df.applyPattern("#########.00");
                valueText += df.format(hoveredValue);
            }
            else
            {
                valueText += hoveredValue;
            }
            FontMetrics fm = g.getFontMetrics();
            int valueLabelWidth = fm.stringWidth(valueText);
            int valueLabelHeight = fm.getHeight();

            String countText = resources.getString("count") + ": " + newBins[binNumber];
            int countStringWidth = fm.stringWidth(countText);

            // If the wider label would run past the plot's right edge, both labels are
            // right-aligned 10 pixels left of the pointer instead of starting 10 pixels right of
            // it. The count line sits one text height below the value line.
            if (Math.max(valueLabelWidth, countStringWidth) + mousePoint.x + 10 > plotX + plotWidth)
            {
                TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, valueText, mousePoint.x - 10 - valueLabelWidth,
                    CHART_INSETS.top + 10 + (valueLabelHeight / 2), false, true);

                TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, countText, mousePoint.x - 10 - countStringWidth,
                    CHART_INSETS.top + 10 + (valueLabelHeight / 2) + valueLabelHeight, false, true);
            }
            else
            {
                TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, valueText, mousePoint.x + 10, CHART_INSETS.top + 10
                    + (valueLabelHeight / 2), false, true);

                TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, countText, mousePoint.x + 10, CHART_INSETS.top + 10
                    + (valueLabelHeight / 2) + valueLabelHeight, false, true);
            }
            g.setPaintMode();
        }
    }

    /**
     * Paints one colored cell per bin in a strip below the plot, sampling the image's LUT. Nothing
     * is drawn for an empty image or one with neither LUT.
     */
    private void drawLutBar(Graphics g)
    {
        DicomImage image = histogramModel.getDicomImage();
        if (image.isEmpty())
        {
            return;
        }

        byte[] lut;
        // The 8-bit LUT is preferred, and the 16-bit one is used only when no 8-bit one exists.
        if (image.getLut8Bit() != null)
        {
            lut = image.getLut8Bit();
        }
        else if (image.getLut16Bit() != null)
        {
            lut = image.getLut16Bit();
        }
        else
        {
            logger.warn("HistogramViewer::paintLutBar(): 16 bit lut is not supported");
            return;
        }

        PseudoColorLUT pseudoColorLUT = image.getPseudoColorLut();
        {
            int lastBarRight = plotX;
            if (pseudoColorLUT != null)
            {
                int[] colorList = pseudoColorLUT.getColors();

                for (int i = 0; i < binCount; i++)
                {
                    // Bin i samples the LUT at the same fraction of its length; for example, bin
                    // 10 of 256 over a 4096-entry LUT reads entry 160. The byte, read unsigned,
                    // indexes the pseudo-color table.
                    int lutValue = (int)(((double)i / binCount) * lut.length);
                    int value = lut[lutValue] & 0xFF;
                    Color color = new Color(colorList[value]);
                    g.setColor(color);

                    double barLeftD = i * binWidth;
                    double barRightD = barLeftD + binWidth;

                    // Cell edges are rounded and joined by the same rule as drawBars, so the LUT
                    // cells line up with the bars above them.
                    int barLeft = (int)Math.floor(barLeftD + 0.5);
                    int barWidth = (int)Math.floor(barRightD + 0.5) - barLeft;

                    barLeft += plotX;
                    if (barLeft != lastBarRight)
                    {
                        int adjust = barLeft - lastBarRight;
                        barLeft -= adjust;
                        barWidth += adjust;
                    }
                    lastBarRight = barLeft + barWidth;

                    g.fillRect(barLeft, componentHeight - 1 - LUT_BAR_Y_OFFSET, barWidth, LUT_BAR_HEIGHT);
                }
            }
            else
            {
                for (int i = 0; i < binCount; i++)
                {
                    // Without a pseudo-color table, the LUT byte becomes an opaque gray with equal
                    // red, green and blue.
                    int lutValue = (int)(((double)i / binCount) * lut.length);

                    byte lutLevel = lut[lutValue];
                    Color col =
                        new Color(0xFF000000 | ((lutLevel & 0xFF) << 16) | ((lutLevel & 0xFF) << 8) | (lutLevel & 0xFF));
                    g.setColor(col);

                    double barLeftD = i * binWidth;
                    double barRightD = barLeftD + binWidth;

                    int barLeft = (int)Math.floor(barLeftD + 0.5);
                    int barWidth = (int)Math.floor(barRightD + 0.5) - barLeft;

                    barLeft += plotX;
                    if (barLeft != lastBarRight)
                    {
                        int adjust = barLeft - lastBarRight;
                        barLeft -= adjust;
                        barWidth += adjust;
                    }
                    lastBarRight = barLeft + barWidth;

                    g.fillRect(barLeft, componentHeight - 1 - LUT_BAR_Y_OFFSET, barWidth, LUT_BAR_HEIGHT);
                }
            }
        }

        // The black frame is drawn after the cells so they cannot paint over it.
        g.setColor(Color.BLACK);
        g.drawRect(plotX, componentHeight - 1 - LUT_BAR_Y_OFFSET, plotWidth, LUT_BAR_HEIGHT);
    }

    /**
     * Draws a tick at a raw index on the axis with its label. The label is left-aligned at index
     * 0, right-aligned at valueCount so it stays inside the plot, and centered otherwise.
     */
    private void drawAxisLabel(Graphics g, int value, String label)
    {
        int baseLine = componentHeight - 1 - AXIS_Y_OFFSET;

        // Example: index valueCount with plotX 20 and plotWidth 610 lands at x 630, the plot's
        // right edge.
        int valueD = plotX + (int)(((double)value / valueCount) * plotWidth);

        g.drawLine(valueD, baseLine - TICK_HALF_LENGTH, valueD, baseLine + TICK_HALF_LENGTH);

        FontMetrics fm = g.getFontMetrics();

        int g_labelWidth = fm.stringWidth(label);
        int labelHeight = fm.getHeight();
        int labelWidth = 0;

        if (value == 0)
        {
            labelWidth = valueD;
        }
        else if (value == valueCount)
        {
            labelWidth = valueD - g_labelWidth;
        }
        else
        {
            labelWidth = valueD - g_labelWidth / 2;
        }
        g.drawString(label, labelWidth, baseLine + TICK_HALF_LENGTH + labelHeight);
    }

    /**
     * Fills one bar per entry, scaled so that maxValue reaches the full plot height, with each bar
     * standing on the plot's lower edge.
     */
    private void drawBars(Graphics g, int[] bars, int maxValue)
    {
        double scaleHeight = (double)innerHeight / maxValue;

        int lastBarRight = plotX;
        for (int i = 0; i < bars.length; i++)
        {
            int barHeight = (int)(bars[i] * scaleHeight);

            double barLeftD = i * binWidth;
            double barRightD = barLeftD + binWidth;

            // Each edge is rounded to the nearest pixel, so widths vary by one pixel while the
            // total stays plotWidth. Example: binWidth 2.5 gives bar 0 from 0 to 3 and bar 1 from
            // 3 to 5.
            int barLeft = (int)Math.floor(barLeftD + 0.5);
            int barWidth = (int)Math.floor(barRightD + 0.5) - barLeft;

            barLeft += plotX;
            // A bar's left edge comes from i*binWidth, while the previous right edge came from a
            // sum, and the two can round differently. Moving the left edge to the last right edge
            // and widening by the same amount leaves no gap or overlap.
            if (barLeft != lastBarRight)
            {
                int adjust = barLeft - lastBarRight;
                barLeft -= adjust;
                barWidth += adjust;
            }
            lastBarRight = barLeft + barWidth;

            g.fillRect(barLeft, componentHeight - CHART_INSETS.bottom - barHeight, barWidth, barHeight);
        }
    }

    public void setLogScale(boolean logScale)
    {
        this.logScale = logScale;
        repaint();
    }

    /**
     * Clearing bins makes the next paint recompute the raw counts for the new model. No repaint is
     * requested here.
     */
    public void setModel(ImageState item)
    {
        this.histogramModel = item;
        bins = null;
    }

    public ImageState getModel()
    {
        return histogramModel;
    }

    /**
     * Shares its lock with paintComponent. paintComponent derives binCount from the slider model
     * again, so the repaint is what makes a slider change visible.
     */
    public synchronized void setBinCount(int binCount)
    {
        this.binCount = binCount;
        repaint();
    }

    /**
     * Builds the non-modal dialog around this viewer. A failure while updating the component tree
     * UI is logged, and the dialog is still returned.
     */
    public JDialog createDialog(Frame owner, String title)
    {
        HistogramDialog histogramDialog = new HistogramDialog(owner, title, this, false);
        try
        {
            SwingComponentUtils.updateComponentTreeUI(histogramDialog);
        }
        catch (Exception e)
        {
            logger.error("Error while updating component tree UI: " + e, e);
        }
        return histogramDialog;
    }

    /**
     * Dialog with the viewer in the center and a control row below. Its constructor also creates
     * binSizeModel and routes mouse motion into mousePoint.
     */
    private class HistogramDialog extends ScalingDialog
    {
        private JButton closeButton = null;

        HistogramDialog(Frame owner, String title, final HistogramViewer viewer, boolean modal)
        {
            super(owner, title, modal);
            ComponentNamer.setWindowName(this, "HistogramViewer");

            // Each move stores the point and repaints the viewer, which drives the hover overlay.
            viewer.addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseMoved(MouseEvent e)
                {
                    mousePoint = e.getPoint();
                    viewer.repaint();
                }
            });

            // The close action only hides the dialog; the viewer and its model stay attached.
            resources.register(new ActionBase("CMD_HISTOGRAM_VIEWER_CLOSE")
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    getDialog().setVisible(false);
                }
            });

            closeButton = resources.createButton("CMD_HISTOGRAM_VIEWER_CLOSE");

            JPanel buttonPanel = new JPanel(new CezanneMigLayout("fillx, alignx left"));            

            // Bin size runs from 1 to 100 with extent 0 and starts at 1, so each raw value begins
            // as its own bin.
            binSizeModel = new DefaultBoundedRangeModel(1, 0, 1, 100);
            final JSlider binSizeSlider = new JSlider(binSizeModel);
            VisusLafControl.get().setStyle(binSizeSlider, ":visuslaf:ValueLabel");
            setBinCount(binSizeModel.getValue());
            binSizeModel.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    setBinCount(binSizeModel.getValue());
                }
            });

            JPanel binSizePanel = new JPanel(new CezanneMigLayout("fill"));

            binSizePanel.add(new JLabel(resources.getString("binSize")), "split");
            binSizePanel.add(binSizeSlider, "growx, pushx");
            buttonPanel.add(binSizePanel, "growx");

            
            final JCheckBox logArithm = new JCheckBox(resources.getString("log"));
            logArithm.setHorizontalAlignment(SwingConstants.CENTER);

            // The checkbox state is pushed to the viewer on every click, and setLogScale repaints.
            logArithm.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    viewer.setLogScale(logArithm.isSelected());
                }
            });
            buttonPanel.add(logArithm, "growx");
            buttonPanel.add(closeButton, "right");
            
            getContentPane().add(viewer, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            
            setDpiScaled(true);
            pack();
            
            closeButton.grabFocus();
        }

        protected HistogramDialog getDialog()
        {
            return this;
        }

        @Override
        public void setVisible(boolean visible)
        {
            if (isVisible() && !visible)
            {
                setPreferredSize(computeScaledSize());
            }
            super.setVisible(visible);
        }
    }
}
