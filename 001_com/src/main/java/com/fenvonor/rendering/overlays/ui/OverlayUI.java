package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.rendering.overlays.annotation.EmptyOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.TopogramPreviewComponent;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Overlay which calls the user interface of the {@link ScoutView}.
 * <p />
 * The {@link ScoutView} has now a paint method which uses several parameters in order to find out, what
 * type of scout view has to be painted.
 */
public class OverlayUI extends ComponentUI {

  /**
   * The component that contains the overlay to draw.
   */
  private TopogramPreviewComponent component;

  /**
   * Renderer to draw the scout lines.
   */
  private ScoutView renderer;

  /**
   * model for rendering
   */
  private EmptyOverlay model;

  /**
   * Draws the component on the specified graphics.
   */
  @Override
  public void paint(Graphics g, JComponent c) {
    // Stored before paintOverlay, which reads the model from this field.
    component = (TopogramPreviewComponent) c;
    paintOverlay(g);
  }

  /**
   * Paints the overlay using the {@link ScoutView} of the component's model.
   * 
   * @param g
   *          the graphics to paint on.
   */
  public void paintOverlay(Graphics g) {

    // Model and scout view are fetched on every paint, so changes to either are picked up.
    model = component.getModel();
    this.renderer = model.getScoutView();

    // Nothing is painted when there is no scout view or the series hides scout lines.
    if (this.renderer != null && model.getSeriesPaintProperties().isScoutLineVisible()) {
      this.renderer.paint(g,
        model.getDicomInformation(),
        model.getViewportSize(),
        model.getImageStateModel().getDicomImage(), true);
    }

  }
}
