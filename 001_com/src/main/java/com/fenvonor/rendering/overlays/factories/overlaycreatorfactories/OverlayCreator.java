/*
 * An abstract hook that turns an overlay into its OverlayComponent. OverlayCreatorFactory
 * instantiates concrete subclasses reflectively by class name.
 */
package com.fenvonor.rendering.overlays.factories.overlaycreatorfactories;

import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;

public abstract class OverlayCreator
{

  public abstract OverlayComponent createOverlayComponent( OverlayBase overlay );
}
