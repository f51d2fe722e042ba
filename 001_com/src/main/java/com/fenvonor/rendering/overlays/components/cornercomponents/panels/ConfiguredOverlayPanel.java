/*
 * Shows or hides a tomosynthesis position component whenever its overlay model reports a
 * configuration change. AlignedOverlayPanel and OverlayVisibilityPanel copy the event's new value
 * into the model; this panel does not. It only reads the tomosynthesis-position flag.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import com.fenvonor.rendering.overlays.components.cornercomponents.TomosynthesisPositionComponent;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class ConfiguredOverlayPanel extends JComponent implements PropertyChangeListener
{
  private TomosynthesisPositionComponent       overlayComponent;

  public ConfiguredOverlayPanel( TomosynthesisPositionComponent overlayComponent )
  {
    this.overlayComponent = overlayComponent;
    setLayout( new CezanneBorderLayout() );
    // Registration needs a component whose model and overlay model already exist.
    overlayComponent.getModel().getOverlayModel().addPropertyChangeListener( this );
  }

  @Override
  public void propertyChange( PropertyChangeEvent e )
  {
    if( e.getPropertyName().equalsIgnoreCase( "CHANGED_OVERLAYCONFIGURATION" ) )
    {
      // The flag comes from the model as it stands when the event fires.
      boolean isVisible = overlayComponent.getModel().getSeriesPaintProperties().isTomosynthesisPositionVisible();
      overlayComponent.setVisible( isVisible );
    }
  }
}
