package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.overlays.constants.TomosynthesisConstants;
import com.fenvonor.rendering.overlays.annotation.TomosynthesisSliderOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.TomosynthesisPositionComponent;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * CornerOverlayUI is the user interface of an image position overlay.
 * <p />
 * The user interface draws this component in a tomosynthesis image.<br />
 * It consists of a bar representing the currently displayed position and a bar indicating the location of the visible
 * slices.
 * </p>
 *
 */
public class CornerOverlayUI extends ComponentUI {

  /**
   * The component that contains the overlay to draw.
   */
  private TomosynthesisPositionComponent component;

  /**
   * The overlay whose user interface is drawn.
   */
  private TomosynthesisSliderOverlay model;

  /**
   * Draws the component on the specified graphics.
   */
  @Override
  public void paint(Graphics graphics,
                    JComponent jComponent) {
    // Component and model are refreshed on every paint; getModel() returns the model set here.
    component = (TomosynthesisPositionComponent) jComponent;
    setModel(component.getModel());

    drawCorner(graphics);
  }

  /**
   * Draws this <code>CornerOverlay</code>.
   */
  private void drawCorner(Graphics graphics) {
    int bottomIndex = getModel().getImageStateModel().getPixelDataState().getCurrentFrame();
    // Index of the last frame, which is frameCount - 1.
    int topIndex = getModel().getImageStateModel().getPixelDataState().getFrameCount() - 1;
    getModel().setDisplayStep(1);
    final DicomImage dicomInformation = getModel().getDicomInformation();
    // The tomosynthesis slab (slices shown together) of the image state; dicomInformation is
    // expected to be present here.
    final int windowingTom = getModel().getImageStateModel().getScale();

    getModel().setIndexOffset(bottomIndex);
    getModel().setDisplayStep(windowingTom);
    getModel().setIndexCount(topIndex);

    final MammographyAttributes mammographyAttributes = dicomInformation.getMammographyAttributes();
    // Without mammography attributes the orientation code from an earlier paint is kept.
    if (mammographyAttributes != null) {
      if (mammographyAttributes.isCranioCaudal()) {
        getModel().setOrientationCode("CC");
      } else if (mammographyAttributes.isMedioLateralOblique()) {
        getModel().setOrientationCode("MLO");
      } else if (mammographyAttributes.isMedioLateral()) {
        getModel().setOrientationCode("ML");
      } else {
        getModel().setOrientationCode((String) null);
      }
    }
    // Runs after the setters above, so the positions read in drawFrame reflect the new indices and
    // orientation.
    getModel().updateLayout();
    drawFrame(graphics);
  }

  /**
   * Draws the <code>CornerOverlay</code>.
   */
  public void drawFrame(Graphics g) {
    int indexCount = getModel().getIndexCount();

    int displayStep = getModel().getDisplayStep(); // aka. windowing

    int midPoint = getModel().getMargin();

    // relative position from the top
    int rel = getModel().positionForIndex(getModel().getImageStateModel().getPixelDataState().getCurrentFrame());

    // no co-ordinates for MIPped slices, relative to midPoint
    int[] coords = getModel().computeLabelOffsets(displayStep, rel - midPoint);

    Graphics2D g2d = (Graphics2D) g;
    g2d.setStroke(new BasicStroke(2f));
    int yIndexSupport = getModel().getLabelSpacing();
    int rectangleWidth = getModel().getSliderHeight();
    int yIndexSupport2 = getModel().getLabelX();
    float[] dash1 = TomosynthesisConstants.dashPattern;
    g2d.setStroke(new BasicStroke(2f,
        BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_BEVEL,
        1f,
        dash1,
        0f));
    g.setColor(getModel().getGrayColor());
    // Dashed gray lines across the slider width at the y positions yIndexSupport and
    // yIndexSupport2.
    g.drawLine(0, yIndexSupport, rectangleWidth, yIndexSupport);
    g.drawLine(0, yIndexSupport2, rectangleWidth, yIndexSupport2);
    g2d.setStroke(new BasicStroke(2f));
    g.setColor(getModel().getWhiteColor());
    g2d.setFont(FontSizer.getFont(getModel().getSliderWidth()));

    FontMetrics metrics = g.getFontMetrics();
    // A fifth of the line height, lifting the letters above their baseline y.
    int dig = metrics.getHeight() / 5;
    String orientation = getModel().getOrientationCode();
    if (orientation != null) {
      // CC uses the start and end letters, MLO and ML the medial and lateral letters; any other
      // code draws no letters.
      if (orientation.equals("CC")) {
        // drawing top
        int digLetter = metrics.stringWidth(getModel().getStartLetter()) / 2;
        g.drawString(getModel().getStartLetter(),
                     getModel().getLabelY() -
                         digLetter,
                     getModel().getIndexOffset() - dig);
        // drawing bottom
        digLetter = metrics.stringWidth(getModel().getEndLetter()) / 2;
        g.drawString(getModel().getEndLetter(),
                     getModel().getLabelOffsetTop() -
                         digLetter,
                     getModel().getLabelOffsetBottom() - dig);
      } else if (orientation.equals("MLO") || orientation.equals("ML")) {
        // drawing top
        int digLetter = metrics.stringWidth(getModel().getMedialLetter()) / 2;
        g.drawString(getModel().getMedialLetter(),
                     getModel().getLabelY() -
                         digLetter,
                     getModel().getIndexOffset() - dig);
        // drawing bottom
        digLetter = metrics.stringWidth(getModel().getLateralLetter()) / 2;
        g.drawString(getModel().getLateralLetter(),
                     getModel().getLabelOffsetTop() -
                         digLetter,
                     getModel().getLabelOffsetBottom() - dig);
      }
    }

    // draw MIP scope if more than one slice
    if (displayStep > 1) { // another slice
      // The scope spans from coords[0] above rel to coords[1] below it.
      int x = 10;
      int w = rectangleWidth - 20;
      int y = rel - coords[0]; // top edge
      int h = coords[0] + coords[1]; // bottom edge (end - top)

      // first draw lines in dark (around coords rectangle)
      g.setColor(getModel().getDarkGreenColor());
      // Outline first, then the translucent fill over it.
      g.drawRect(x, y, w, h);
      // now fill it with the color used for the full scope
      g.setColor(getModel().getTranslucentGreenColor());
      g.fillRect(x, y, w, h);
    }

    // draw overall bar and location bar
    drawPositionBar(g, yIndexSupport, rectangleWidth, yIndexSupport2);

    // draw main slice position
    g.setColor(getModel().getGreenColor());
    g.drawLine(0, rel, rectangleWidth, rel); // the very position

    // draw border
    g.setColor(getModel().getGrayColor());
    g.drawRect(0, 0, rectangleWidth, getModel().getSelectedIndex()); // full extent
  }

  /**
   * Draws the bars representing the overall number of frames and the position of
   * the stack with determined absolute positions where used.
   */
  protected void drawPositionBar(Graphics g, int startDrawX, int drawEndX, int endDrawX) {
    int frameCount = getModel().getImageStateModel().getPixelDataState().getFrameCount();
    int currentSlice = getModel().getImageStateModel().getPixelDataState().getCurrentFrame();

    // Filled bar (from bottom) -> previous actual location
    int startOfActualPosition = getModel().positionForIndex(0); // real location of first frame

    int maxLenghtOfPositionBar = endDrawX - startDrawX;

    // overall bar
    g.setColor(getModel().getTranslucentGreenColor());
    int widthOfPositionBar = drawEndX;
    // The height is the span scaled by currentSlice / frameCount; a span of 200 at frame 25 of 100
    // gives 50.
    int heightOfPositionBar = (int) (maxLenghtOfPositionBar * ((double) currentSlice / frameCount));
    int px;
    int py;
    // The bar grows from whichever end lies nearer to the position of frame 0.
    if (Math.abs(startOfActualPosition - startDrawX) < Math.abs(startOfActualPosition - endDrawX)) {
      // TOP
      px = 0;
      py = startDrawX;
    } else {
      // BOTTOM
      px = 0;
      py = (startDrawX + maxLenghtOfPositionBar - heightOfPositionBar);
    }
    g.fillRect(px, py, widthOfPositionBar, heightOfPositionBar);
  }

  protected TomosynthesisSliderOverlay getModel() {
    return model;
  }

  protected void setModel(TomosynthesisSliderOverlay model) {
    this.model = model;
  }
}
