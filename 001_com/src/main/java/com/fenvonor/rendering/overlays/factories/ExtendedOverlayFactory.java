/*
 * Overrides OverlayFactory.createOverlay to return a TomoPositionLocatorComponent over an
 * OrientationOverlay instead of an image locator. Code holding an OverlayFactory reference gets
 * this component whenever it is given an instance of this subclass.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OrientationOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.TomoPositionLocatorComponent;

import javax.swing.JComponent;

public class ExtendedOverlayFactory extends OverlayFactory
{

  @Override
  public JComponent createOverlay( OverlayProperties overlayProperties )
  {

    return new TomoPositionLocatorComponent( new OrientationOverlay( overlayProperties ) );

  }

}
