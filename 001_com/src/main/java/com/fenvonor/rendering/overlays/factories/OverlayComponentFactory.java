/*
 * An abstract base that maps each image edge to an index and delegates to createComponent, which
 * subclasses implement. Top is 0, right 1, bottom 2 and left 3. AlignedOverlayComponentFactory
 * overrides the public methods to merge pairs of edges, but it still reaches this mapping through
 * super.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public abstract class OverlayComponentFactory
{

  public JComponent createTopComponent( OverlayProperties overlayProperties )
  {
    return createComponent( overlayProperties , 0 );
  }

  public JComponent createRightComponent( OverlayProperties overlayProperties )
  {
    return createComponent( overlayProperties , 1 );
  }

  public JComponent createBottomComponent( OverlayProperties overlayProperties )
  {
    return createComponent( overlayProperties , 2 );
  }

  public JComponent createLeftComponent( OverlayProperties overlayProperties )
  {
    return createComponent( overlayProperties , 3 );
  }
  

  // constraint: 0 = top, 1 = right, 2 = bottom, 3 = left
  protected abstract JComponent createComponent( OverlayProperties overlayProperties, int constraint );

}
