/*
 * Chooses an OverlayCreator implementation by an integer type and instantiates it reflectively
 * from its fully qualified class name. Types 0 through 5 each map to exactly one class, which is
 * loaded only when requested. Reflection failures are logged and yield null, so callers must check
 * the result.
 */
package com.fenvonor.rendering.overlays.factories.overlaycreatorfactories;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class OverlayCreatorFactory
{
  private static final Logger logger    = LoggerFactory.getInstance( "com.fenvonor.rendering.overlays.factories.overlaycreatorfactories" );

  // maps the type index to a creator class that is loaded by reflection; returns null on failure
  public static OverlayCreator createOverlayCreator(final int type)
  {
    OverlayCreator o = null;
    // An unmatched type keeps this initial value, which is still passed to Class.forName below.
    String objectType = "";

    // For example, type 2 selects MagGlassOverlayCreator, while type 6 hits the default and leaves
    // objectType unchanged.
    switch( type )
    {
      case 1:
        objectType = "com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.PrintOverlayCreator";
        break;
      case 0:
        objectType = "com.fenvonor.jiveX.viewer.components.overlays.factories.ViewerOverlayCreator";
        break;
      case 2:
        objectType = "com.fenvonor.jiveX.viewer.components.overlays.factories.MagGlassOverlayCreator";
        break;
      case 3:
        objectType = "com.fenvonor.jiveX.viewer.components.overlays.factories.ExportOverlayCreator";
        break;
      case 4:
        objectType = "com.fenvonor.jiveX.viewer.components.overlays.factories.PaperPrintOverlayCreator";
        break;
      case 5:
        objectType = "com.fenvonor.jiveX.viewer.components.overlays.factories.ScreenshotOverlayCreator";
        break;
      default:
        break;
    }
    try
    {
      // newInstance needs an accessible no-argument constructor. A class missing from the
      // classpath shows up only here, as a logged ClassNotFoundException. A ClassCastException,
      // raised when the loaded class is not an OverlayCreator, is not caught.
      o = (OverlayCreator) Class.forName( objectType ).newInstance();
    }
    catch( InstantiationException e )
    {
      logger.error( "Could not Instantiate object of type: " + objectType, e );
    }
    catch( IllegalAccessException e )
    {
      logger.error( "Could not Instantiate object of type: " + objectType, e );
    }
    catch( ClassNotFoundException e )
    {
      logger.error( "Could not Instantiate object of type: " + objectType, e );
    }

    // The result is null whenever any of the three caught exceptions occurred.
    return o;
  }
}
