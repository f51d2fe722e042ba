/*
 * A variant of CornerComponentFactory that changes only the component type: each edge gets a
 * ConfigOrientationLetterComponent over an OrientationLetterOverlay. The inherited public methods
 * still pass the edge index 0 to 3 and assign the edge name.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OrientationLetterOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.ConfigOrientationLetterComponent;

import javax.swing.JComponent;

/**
 * Factory für Eckenlabel
 * 
 */

public class IndexedCornerComponentFactory extends CornerComponentFactory
{

  @Override
  protected JComponent createComponent( OverlayProperties overlayProperties , int constraint  )
  {
    return new ConfigOrientationLetterComponent( new OrientationLetterOverlay( overlayProperties ) , constraint );
  }

}
