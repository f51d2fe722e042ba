/*
 * Creates a new TopogramPreviewComponent over a fresh EmptyOverlay for the given properties. This
 * is the type AlignedOverlayPanel casts its constructor argument to.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.EmptyOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.TopogramPreviewComponent;

import javax.swing.JComponent;

public class CornerSwitchFactory
{

  public JComponent createOverlay( OverlayProperties overlayProperties )
  {

    return new TopogramPreviewComponent( new EmptyOverlay( overlayProperties ) );

  }

}
