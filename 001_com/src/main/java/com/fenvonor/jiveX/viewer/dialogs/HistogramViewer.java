/*
 * Draws an intensity histogram of an image's pixel samples, with the window range on the x-axis, a
 * gray or pseudo-color lookup bar beneath it and, while the mouse is over the plot, the value and
 * count of the bin under the pointer. The raw histogram is computed lazily in paintComponent from
 * the image model and cached until setImageModel clears it; each paint then regroups the raw
 * entries into bins of the size chosen on the slider. createDialog wraps the viewer in a
 * HistogramDialog, which creates that slider's model, a log-scale toggle and the mouse tracking,
 * so binModel exists only once a dialog has been created. The paint helpers read the geometry
 * fields that paintComponent fills in first.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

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

/**
 * 
 * A user interface component to display histograms and the window/level bar of
 * a specified image.
 * 
 */
public class HistogramViewer extends DirtyAwarePanel
{
  private static Logger logger = LoggerFactory
      .getInstance("jx.client.histogram");

  /**
   * Space around the plot in pixels; the large bottom margin holds the lookup bar and the x-axis
   * with its labels.
   */
  private static final Insets margins      = new Insets(20, 20, 70, 20);

  private static final int    TICK_SIZE    = 5;
  /**
   * The axis is drawn at panelHeight - 1 - 35 and the 20 px lookup bar starts at panelHeight - 1 -
   * 65, so the bar lies between the plot bottom (panelHeight - 70) and the axis.
   */
  private static final int    AXIS_OFFSET    = 35;
  private static final int    LUT_BAR_OFFSET = 65;
  private static final int    LUT_BAR_HEIGHT = 20;

  /**
   * Slider model holding the bin size, the number of raw entries merged into one bin, from 1 to
   * 100. It is clamped to the histogram length on first paint.
   */
  private BoundedRangeModel   binModel;

  private ResourceActionRegistry       strings;
  private ImageState       imageModel;
  /**
   * Last pointer position reported by the dialog's mouse listener; while it is null the cursor
   * overlay is not drawn.
   */
  private Point               mousePoint     = null;
  /**
   * Raw count per sample value from the image's pixel data; null means it has not been computed
   * yet for the current model.
   */
  private int[]               histogram      = null;
  private boolean             logScale       = false;
  /**
   * Geometry and binning of the last paint, written by paintComponent and read by the paint
   * helpers: binCount bins, each binWidth pixels wide across innerWidth; plotLeft is the plot's
   * left edge and barWidth its full width.
   */
  private int                 binCount;
  private int                 barWidth;
  private int                 plotLeft;
  private int                 innerWidth;
  private int                 innerHeight;
  private int                 panelWidth;
  private int                 panelHeight;
  private int                 sampleCount;
  private double              binWidth;
  /**
   * Mean raw entry index of each bin, used to turn the bin under the cursor into a pixel value.
   */
  private double[]            binMeans;
  private int                 binSize;

  /**
   * Creates a new histogram viewer with the given buffering strategy.
   */
  public HistogramViewer(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    initialize();
  }

  /**
   * Creates a new histogram viewer.
   * 
   */
  public HistogramViewer()
  {
    initialize();
  }

  private void initialize()
  {
    strings = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
    setLayout(new CezanneMigLayout("wrap, fill")); //$NON-NLS-1$
    setPreferredSize(new Dimension(650, 450));
  }

  public int[] getHistogram()
  {
    return histogram;
  }

  /**
   * 
   * {@inheritDoc}
   * 
   */
  @Override
  public synchronized void paintComponent(Graphics g)
  {
    // Computed here rather than in setImageModel, so a new model costs nothing until it is shown;
    // the negated isSigned flag is passed to the sample analysis.
    if (histogram == null && imageModel != null) {
      // the histogram is computed lazily on the first paint
      ImageFrame dicomImage = imageModel.getDicomImage();
      histogram = DicomByteUtils
          .analyzeSamples(
              imageModel.getPixelDataState().getPixelData().getData3(),
              !dicomImage.isSigned()).getHistogram();
      // Keeps the bin size at most the histogram length, so the integer division below always
      // yields at least one bin.
      if (binModel.getMaximum() > histogram.length) {
        binModel.setMaximum(histogram.length);
      }
    }
    if (histogram == null) {
      return;
    }

    // sampleCount is the number of histogram entries, not the number of pixels; the x-axis maps
    // entries 0 to sampleCount onto the plot width.
    this.sampleCount = histogram.length;

    if (sampleCount == 0) {
      // fail safe default
      return;
    }

    panelWidth = getWidth();
    panelHeight = getHeight();

    // Clears the whole panel with the parent's background so the margins match the surrounding
    // dialog.
    g.setColor(getParent().getBackground());
    g.fillRect(0, 0, panelWidth, panelHeight);
    innerWidth = panelWidth - margins.left - margins.right;
    innerHeight = panelHeight - margins.top - margins.bottom;

    binSize = binModel.getValue();

    // Example: 4096 entries with bin size 3 give 1365 bins; the leftover entry 4095 would fall
    // into bin 1365 and is clipped into the last bin below.
    binCount = (int) Math.floor(histogram.length / binSize);

    int[] bins = new int[binCount];

    binMeans = new double[binCount];

    int[] binClipCount = new int[binCount];

    // Each raw entry adds its count to its bin, while the index sum and entry count per bin are
    // gathered so computeBinMeans can turn binMeans into the mean entry index.
    for (int i = 0; i < sampleCount; i++) {
      int bin = i / binSize;
      // clip
      if (bin >= binCount) {
        bin = binCount - 1;
      }
      bins[bin] += histogram[i];
      // for cursor computation
      binMeans[bin] += i;
      binClipCount[bin]++;
    }
    computeBinMeans(binClipCount);

    // binWidth may be fractional, and paintBars and paintLutBar2 round each bin's edges. barWidth
    // is the whole plot width, not the width of one bar.
    binWidth = (double) innerWidth / binCount;
    barWidth = innerWidth;
    plotLeft = margins.left;

    g.setColor(Color.WHITE);
    g.fillRect(plotLeft, margins.top, barWidth, innerHeight);

    // The tallest bin becomes the full plot height in paintBars and the log reference in
    // paintLogCurve.
    int maxConst = Integer.MIN_VALUE;
    for (int i = 0; i < binCount; i++) {
      int bi = bins[i];
      if (bi > maxConst) {
        maxConst = bi;
      }
    }

    // The gray log curve is painted first so that the linear black bars are drawn over it.
    paintLogCurve(g, bins, maxConst);
    g.setColor(Color.BLACK);
    this.paintBars(g, bins, maxConst);

    g.drawRect(plotLeft, margins.top, barWidth, innerHeight);

    int yCoordinate = panelHeight - 1 - AXIS_OFFSET;

    // x-axis
    g.drawLine(plotLeft, yCoordinate, plotLeft + barWidth, yCoordinate);

    // With an image frame, the end ticks show the window minimum and maximum and the lookup bar is
    // drawn; without one, the ticks show raw entry indices 0 and sampleCount.
    ImageFrame dicomImage = imageModel.getDicomImage();
    if (dicomImage != null) {
      this.paintTick(g, 0, "" + (int) dicomImage.getWindowMin()); //$NON-NLS-1$
      this.paintTick(g, this.sampleCount, "" + (int) dicomImage.getWindowMax()); //$NON-NLS-1$
      paintLutBar2(g);
    } else {
      this.paintTick(g, 0, "0"); //$NON-NLS-1$
      this.paintTick(g, this.sampleCount, "" + this.sampleCount);
    }

    paintCursorInfo(g, bins, dicomImage);
  }

  /**
   * Divides each bin's summed entry indices by its entry count; a bin with no entries keeps 0.
   * Example: with bin size 3, bin 2 holds entries 6, 7 and 8, so its mean is 21 / 3 = 7.
   */
  private void computeBinMeans(int[] binClipCount)
  {
    for (int i = 0; i < binCount; i++) {
      if (binClipCount[i] != 0) {
        binMeans[i] = binMeans[i] / binClipCount[i];
      }
    }
  }

  /**
   * Scales each bin to log(count) / log(max) of the plot height, so the tallest bin fills it. An
   * empty bin gives log 0, negative infinity, which is clamped to 0. The results are already
   * pixels, so innerHeight is passed as the maximum and paintBars scales by 1. Example: max 10000,
   * bin 100 and height 360 give 2 / 4 * 360 = 180 px.
   */
  private void paintLogCurve(Graphics g, int[] bins, int maxConst)
  {
    if (logScale) {
      int[] lbins = new int[binCount];
      for (int i = 0; i < binCount; i++) {
        double lbi = (Math.log(bins[i]) / Math.log(maxConst) * innerHeight);
        lbins[i] = lbi < 0 ? 0 : (int) lbi;
      }
      g.setColor(Color.GRAY);
      this.paintBars(g, lbins, innerHeight);
    }
  }

  private void paintCursorInfo(Graphics g, int[] bins, ImageFrame dicomImage)
  {
    // value and frequency if mouse is in the area
    if (mousePoint != null) {

      // The overlay appears only while the pointer is inside the plot rectangle.
      if (mousePoint.x >= plotLeft && mousePoint.x < plotLeft + barWidth) {
        if (mousePoint.y > margins.top
            && mousePoint.y < panelHeight - margins.bottom) {

          // Raw entry index under the pointer, shown as the value only when there is no image
          // frame.
          int sample = (int) ((mousePoint.x - plotLeft) / (double) barWidth * sampleCount);

          g.setColor(Palette.TEXT_PANE_SELECTION);
          Graphics2D g2 = (Graphics2D) g;
          Stroke oldStroke = g2.getStroke();
          // Dashed vertical line at the pointer, 5 px on and 5 px off; the previous stroke is
          // restored right after so later drawing is solid.
          g2.setStroke(new BasicStroke(1.25f, BasicStroke.CAP_SQUARE,
              BasicStroke.JOIN_MITER, 1f, new float[] { 5, 5 }, 0f));

          g.drawLine(mousePoint.x, margins.top, mousePoint.x, panelHeight
              - margins.bottom);
          g2.setStroke(oldStroke);

          g.setColor(Color.BLACK);

          // Picks the bin under the pointer. Example: with binWidth 152.5, an offset of 100 gives
          // 0.66, which is index 0. Clipped to the last bin at the right edge.
          int index = (int) Math.floor((mousePoint.x - plotLeft) / binWidth);
          if (index >= binCount) {
            index = binCount - 1;
          }
          double value;
          if (dicomImage != null) {
            double wcmin = dicomImage.getWindowMin();
            double wcmax = dicomImage.getWindowMax();
            // Maps the bin's mean entry index linearly onto the window range. Example: window
            // -1024 to 3071, 4096 entries and mean 2048 give -1024 + 4096 * 2048 / 4096 = 1024.
            value = wcmin + (wcmax - wcmin + 1) * binMeans[index] / sampleCount;
          } else {
            value = sample;
          }
          // Formatted in the selected UI locale with two fixed decimals when a DecimalFormat is
          // returned, otherwise in Java's default double form.
          NumberFormat df = NumberFormat.getInstance(LocaleSelector
              .getLocaleSelector().getSelectedLocale());
          String v = strings.getText("value") + ": ";
          String tmpStr;
          if (df instanceof DecimalFormat) {
            ((DecimalFormat) df).applyPattern("#########.00");
            tmpStr = v + ((DecimalFormat) df).format(value);
          } else {
            tmpStr = v + value;
          }
          FontMetrics fm = g.getFontMetrics();
          int valWidth = fm.stringWidth(tmpStr);
          int fontHeight = fm.getHeight();
          String s1 = strings.getText("count") + ": " + bins[index];
          int fqWidth = fm.stringWidth(s1);

          // Labels go to the right of the pointer unless the wider one, plus a 10 px gap, would
          // run past the plot's right edge; they are then right-aligned 10 px to the left of it.
          // The count line sits one font height below the value line.
          if (Math.max(valWidth, fqWidth) + mousePoint.x + 10 > plotLeft
              + barWidth) {
            TextRenderer
                .drawTextWithOptions(g, Color.WHITE, Color.BLACK, tmpStr,
                    mousePoint.x - 10 - valWidth, margins.top + 10
                        + fontHeight / 2, false, true);
            TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, s1,
                mousePoint.x - 10 - fqWidth, margins.top + 10 + fontHeight / 2
                    + fontHeight, false, true);
          } else {
            TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, tmpStr,
                mousePoint.x + 10, margins.top + 10 + fontHeight / 2, false,
                true);
            TextRenderer.drawTextWithOptions(g, Color.WHITE, Color.BLACK, s1,
                mousePoint.x + 10, margins.top + 10 + fontHeight / 2
                    + fontHeight, false, true);
          }
          g.setPaintMode();
        }
      }
    }

  }

  /**
   * Draws one color strip per bin under the plot, sampling the image's 8-bit lookup table at the
   * bin's relative position. Strip edges follow the same rounding as paintBars, so they line up
   * with the bars. Color images and frames with neither byte table get no strips and no frame.
   */
  private void paintLutBar2(Graphics g)
  {
    ImageFrame dicomImage = imageModel.getDicomImage();

    if (dicomImage.isColor()) {
      // TODO ensure that no color images get here
      return;
    }

    byte[] lut;
    if (dicomImage.getLookupBytes() != null) {
      lut = dicomImage.getLookupBytes();
    } else if (dicomImage.getLinearLut() != null) {
      lut = dicomImage.getLinearLut();
    } else {
      logger
          .warn("HistogramViewer::paintLutBar(): 16 bit lut is not supported");
      // TODO we don't support 16 bit lut
      return;
    }

    PseudoColorLUT colorLookup = dicomImage.getColorLookup();

    if (colorLookup != null) {
      // color lut mode
      int[] colors = colorLookup.getCurrentLut();
      int lastLimit = plotLeft;
      // the area drawn so far
      for (int i = 0; i < binCount; i++) {
        // Example: 1024 bins and a 256-entry table give table index 128 for bin 512. The byte is
        // masked to 0 to 255 and then selects the pseudo-color palette entry.
        int maxIndex = lut[(int) ((i / (double) binCount) * lut.length)] & 0x000000FF;
        int argb = colors[maxIndex];
        Color c = new Color(argb);
        g.setColor(c);
        double startX = i * binWidth;
        double endX = startX + binWidth;
        int fs = (int) Math.floor(startX + 0.5);
        int fe = (int) Math.floor(endX + 0.5);
        fe = fe - fs;
        fs = plotLeft + fs;
        if (fs != lastLimit) {
          int d = fs - lastLimit;
          fs = fs - d;
          fe = fe + d;
        }
        lastLimit = fs + fe;
        g.fillRect(fs, this.panelHeight - 1 - LUT_BAR_OFFSET, fe,
            LUT_BAR_HEIGHT);
      }
    } else {
      // gray scale lut mode
      int lastLimit = plotLeft;
      for (int i = 0; i < binCount; i++) {
        byte b = lut[(int) ((i / (double) binCount) * lut.length)];
        // TODO performance
        Color c = new Color(0xFF000000 | (b & 0x000000FF) << 16
            | (b & 0x000000FF) << 8 | b & 0x000000FF);
        g.setColor(c);
        double startX = i * binWidth;
        double endX = startX + binWidth;
        int fs = (int) Math.floor(startX + 0.5);
        int fe = (int) Math.floor(endX + 0.5);
        fe = fe - fs;
        fs = plotLeft + fs;
        if (fs != lastLimit) {
          int d = fs - lastLimit;
          fs = fs - d;
          fe = fe + d;
        }
        lastLimit = fs + fe;
        g.fillRect(fs, this.panelHeight - 1 - LUT_BAR_OFFSET, fe, LUT_BAR_HEIGHT);
      }

    }
    g.setColor(Color.BLACK);
    g.drawRect(plotLeft, this.panelHeight - 1 - LUT_BAR_OFFSET, barWidth,
        LUT_BAR_HEIGHT);
  }

  /**
   * Maps entry position xPos onto the plot width and draws a tick across the x-axis with its label
   * below. The label is left-aligned at position 0, right-aligned at sampleCount and centered
   * otherwise, so the end labels stay within the plot.
   */
  private void paintTick(Graphics g, int xPos, String string)
  {
    int yCoordinate = panelHeight - 1 - AXIS_OFFSET;
    int xCoordinate = plotLeft + (int) ((xPos / (double) sampleCount)
        * barWidth);
    g.drawLine(xCoordinate, yCoordinate - TICK_SIZE, xCoordinate,
        yCoordinate + TICK_SIZE);

    FontMetrics fm = g.getFontMetrics();
    int stringWidth = fm.stringWidth(string);
    int fontHeight = fm.getHeight();

    // default
    int xStringPos = xCoordinate - stringWidth / 2;
    if (xPos == 0) {
      xStringPos = xCoordinate;
    } else {
      if (xPos == this.sampleCount) {
        xStringPos = xCoordinate - stringWidth;
      }
    }
    g.drawString(string, xStringPos, yCoordinate + TICK_SIZE + fontHeight);
  }

  /**
   * Draws bins as bars scaled so that maxConst reaches innerHeight, with their bottoms on the
   * plot's lower edge. Each bar's edges are rounded separately and its width is their difference,
   * so the widths add up to innerWidth. Example: 610 px over 3 bins gives edges 0, 203, 407 and
   * 610, and widths 203, 204 and 203. If float error makes a rounded start differ from the
   * previous bar's end, the start moves back to that end and the width grows to match.
   */
  private void paintBars(Graphics g, int[] bins, int maxConst)
  {
    double barScale = this.innerHeight / (double) maxConst;
    // the area drawn so far
    int lastLimit = plotLeft;
    for (int i = 0; i < bins.length; i++) {
      int barHeight = (int) (bins[i] * barScale);
      double startX = i * binWidth;
      double endX = startX + binWidth;
      int fs = (int) Math.floor(startX + 0.5);
      int fe = (int) Math.floor(endX + 0.5);
      fe = fe - fs;
      fs = plotLeft + fs;
      if (fs != lastLimit) {
        int diff = fs - lastLimit;
        fs = fs - diff;
        fe = fe + diff;
      }
      lastLimit = fs + fe;
      g.fillRect(fs, panelHeight - margins.bottom - barHeight, fe, barHeight);
    }
  }

  /**
   * Enables and disables the display of logarithmic discretization of the frequency
   * axis.
   * 
   * @param logScale
   *          if set to true enables logarithmic scaling.
   */
  public void setLogScale(boolean logScale)
  {
    // Only the flag changes here; paintLogCurve reads it on the next paint.
    this.logScale = logScale;
    repaint();
  }

  /**
   * Sets the jiveX image model containing the pixel data and graphical
   * information for rendering.
   * 
   * @param model
   *          the image model to set
   */
  public void setImageModel(ImageState model)
  {
    // Drops the cached histogram so the next paint recomputes it from the new model; no repaint is
    // requested here.
    this.imageModel = model;
    histogram = null;
  }

  /**
   * Return the jiveX image model containing the pixel data and graphical
   * information for rendering.
   * 
   * @return the image model
   */
  public ImageState getImageModel()
  {
    return imageModel;
  }

  /**
   * Sets the number of bins and repaints the view. Painting recomputes the
   * count from the selected bin size.
   * 
   * @param binCount
   *          the binCount to set
   */
  public synchronized void setBinCount(int binCount)
  {
    this.binCount = binCount;
    repaint();
  }

  /**
   * Creates a dialog containing the histogram view.
   * 
   * @param frame
   *          the Frame from which the dialog is displayed
   * @param title
   *          the String to display in the dialog's title bar
   * @return a new Dialog containing the histogram view.
   */
  public JDialog createDialog(Frame frame, String title)
  {
    // The dialog is built around this viewer itself, and each call adds another mouse listener to
    // it.
    HistogramDialog dialog = new HistogramDialog(frame, title, this, false);
    try {
      // A failure while refreshing the look and feel is only logged; the dialog is still returned.
      SwingTool.updateComponentTreeUI(dialog);
    } catch (Exception e) {
      logger.error("Error while updating component tree UI: " + e, e);
    }
    return dialog;
  }

  private class HistogramDialog extends ScalingDialog
  {

    private JButton closeButton = null;

    HistogramDialog(Frame frame, String title, final HistogramViewer viewer,
        boolean modal)
    {
      super(frame, title, modal);
      NameStack.push("HistogramViewer"); //$NON-NLS-1$
      ComponentNames.nameWindow(this, "HistogramViewer"); //$NON-NLS-1$
      // Stores the pointer in the outer viewer's mousePoint and repaints, so the cursor overlay
      // follows the mouse.
      viewer.addMouseMotionListener(new MouseMotionAdapter()
      {
        @Override
        public void mouseMoved(MouseEvent e)
        {
          mousePoint = e.getPoint();
          viewer.repaint();
        }
      });

      // Registers the close action under the same command name that createButton is given below;
      // closing only hides the dialog.
      strings.addAction(new BaseAction("CMD_HISTOGRAM_VIEWER_CLOSE")
      {

        @Override
        public void actionPerformed(ActionEvent e)
        {
          getDialog().setVisible(false);
        }
      });
      closeButton = strings.createButton("CMD_HISTOGRAM_VIEWER_CLOSE");

      JPanel bottomPanel = new JPanel(new CezanneMigLayout("fillx, alignx left"));
      // The bin size starts at 1, one bin per entry, and ranges from 1 to 100 with zero extent;
      // paintComponent lowers the maximum when the histogram is shorter.
      binModel = new DefaultBoundedRangeModel(1, 0, 1, 100);
      JSlider binSlider = new JSlider(binModel);
      ComponentNames.nameComponent(binSlider, "bin"); //$NON-NLS-1$
      VisusLafControl.get().setStyle(binSlider, ":visuslaf:ValueLabel"); //$NON-NLS-1$
      // The slider value is a bin size; setBinCount keeps it only until the next paint replaces
      // binCount with the derived count.
      setBinCount(binModel.getValue());

      binModel.addChangeListener(new ChangeListener()
      {
        @Override
        public void stateChanged(ChangeEvent e)
        {
          setBinCount(binModel.getValue());
        }
      });
      JPanel binPanel = new JPanel(new CezanneMigLayout("fill"));
      JLabel binLabel = new JLabel(strings.getText("binSize"));
      ComponentNames.nameComponent(binLabel, "binSize");
      binPanel.add(binLabel, "split");
      binPanel.add(binSlider, "growx, pushx");
      bottomPanel.add(binPanel, "growx");

      JCheckBox logScaleCheckBox = new JCheckBox(strings.getText("log")); //$NON-NLS-1$
      ComponentNames.nameComponent(logScaleCheckBox, "log");
      logScaleCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
      logScaleCheckBox.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          viewer.setLogScale(logScaleCheckBox.isSelected());
        }
      });
      bottomPanel.add(logScaleCheckBox, "growx");

      bottomPanel.add(closeButton, "right");
      getContentPane().add(viewer, BorderLayout.CENTER);
      getContentPane().add(bottomPanel, BorderLayout.SOUTH);
      setDpiScaled(true);
      pack();
      NameStack.popName();
      closeButton.grabFocus();
    }

    protected HistogramDialog getDialog()
    {
      return this;
    }

    @Override
    public void setVisible(boolean show)
    {
      // When a shown dialog is hidden, its current scaled size is saved as its preferred size
      // before hiding.
      if (this.isVisible() && !show) {
        this.setPreferredSize(this.computeScaledSize());
      }
      super.setVisible(show);
    }
  }
}
