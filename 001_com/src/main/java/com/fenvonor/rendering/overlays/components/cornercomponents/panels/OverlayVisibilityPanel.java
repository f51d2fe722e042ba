/*
 * Keeps an image locator component's visibility in step with the overlay configuration. The
 * constructor casts the given component and registers this panel on that component's overlay
 * model. On each configuration change event, the new properties are stored through
 * setOverlayModelSilently first, and the image-locator flag then shows or hides the component.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.cornercomponents.ImageLocatorComponent;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class OverlayVisibilityPanel extends JComponent implements PropertyChangeListener
{
  private ImageLocatorComponent  overlayComponent;

  public OverlayVisibilityPanel( JComponent overlayComponent )
  {
    setLayout( new CezanneBorderLayout() );
    // The cast throws ClassCastException unless the argument is an ImageLocatorComponent, and its
    // model must exist before registration.
    this.overlayComponent = (ImageLocatorComponent) overlayComponent;
    this.overlayComponent.getModel().getOverlayModel().addPropertyChangeListener( this );
  }

  @Override
  public void propertyChange( PropertyChangeEvent e )
  {
    if( e.getPropertyName().equalsIgnoreCase( "CHANGED_OVERLAYCONFIGURATION" ) )
    {
      OverlayProperties prop = (OverlayProperties) e.getNewValue();
      // The store comes before the flag lookup, so visibility is read after the model holds the
      // event's properties; names other than the configuration change, matched without regard to
      // case, do nothing.
      overlayComponent.getModel().setOverlayModelSilently( prop );
      boolean isVisible = overlayComponent.getModel().getSeriesPaintProperties().isImageLocatorVisible();
      overlayComponent.setVisible( isVisible );
    }
  }
}
