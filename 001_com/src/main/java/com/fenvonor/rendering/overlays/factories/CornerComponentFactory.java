/*
 * Builds one orientation-letter component per image edge. Each component wraps a fresh
 * OrientationLetterOverlay over the given properties and is tagged through ComponentNames with its
 * edge name. The public methods pass edge indices 0 top, 1 right, 2 bottom and 3 left to
 * createComponent, the same numbering OverlayComponentFactory uses. This class is separate from
 * that one, not a subclass of it.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OrientationLetterOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.OrientationLetterComponent;
import com.fenvonor.tools.ui.naming.ComponentNames;

import javax.swing.JComponent;

public class CornerComponentFactory
{
  public JComponent createTopComponent( OverlayProperties overlayProperties )
  {
    JComponent component = createComponent( overlayProperties , 0 );
    ComponentNames.nameComponent( component , "Top" );
    return component;
  }

  public JComponent createLeftComponent( OverlayProperties overlayProperties )
  {
    JComponent component =  createComponent( overlayProperties , 3 );
    ComponentNames.nameComponent( component , "Left" );
    return component;
  }

  public JComponent createBottomComponent( OverlayProperties overlayProperties )
  {
    JComponent component =  createComponent( overlayProperties , 2 );
    ComponentNames.nameComponent( component , "Bottom" );
    return component;
  }

  public JComponent createRightComponent( OverlayProperties overlayProperties )
  {
    JComponent component =  createComponent( overlayProperties , 1 );
    ComponentNames.nameComponent( component , "Right" );
    return component;
  }


  /**
   * IndexedCornerComponentFactory overrides this hook. Naming happens in the public methods after
   * this returns, so an override's result still gets the Top, Right, Bottom or Left name.
   */
  protected JComponent createComponent( OverlayProperties overlayProperties , int constraint  )
  {
    return new OrientationLetterComponent( new OrientationLetterOverlay( overlayProperties ) , constraint );
  }
}
