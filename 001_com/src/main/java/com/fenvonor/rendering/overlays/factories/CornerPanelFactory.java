/*
 * Creates a new RulerComponent wrapping a fresh ScaleBarOverlay over the given properties. Nothing
 * is cached, so each call yields separate objects.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.ScaleBarOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.RulerComponent;

import javax.swing.JComponent;

public class CornerPanelFactory
{

  public JComponent createOverlay( OverlayProperties overlayProperties )
  {
    return new RulerComponent( new ScaleBarOverlay( overlayProperties ) );
  }

}
