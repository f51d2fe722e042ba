/*
 * Creates a new TomosynthesisPositionComponent around a fresh TomosynthesisSliderOverlay built
 * from the given properties. This is the component type that ConfiguredOverlayPanel's constructor
 * takes.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.TomosynthesisSliderOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.TomosynthesisPositionComponent;

import javax.swing.JComponent;

public class CornerLabelFactory
{

  public JComponent createOverlay( OverlayProperties overlayProperties )
  {

    return new TomosynthesisPositionComponent( new TomosynthesisSliderOverlay( overlayProperties ) );

  }

}
