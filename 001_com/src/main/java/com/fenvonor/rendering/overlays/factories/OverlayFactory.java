/*
 * Creates a new ImageLocatorComponent around a fresh ScoutOverlay for the given properties.
 * ExtendedOverlayFactory overrides this method, and OverlayVisibilityPanel casts to this result
 * type.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.ScoutOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.ImageLocatorComponent;

import javax.swing.JComponent;

public class OverlayFactory
{

  public JComponent createOverlay( OverlayProperties overlayProperties )
  {

    return new ImageLocatorComponent( new ScoutOverlay( overlayProperties ) );

  }

}
