/*
 * Keeps a topogram preview component's visibility in step with the overlay configuration. The
 * constructor casts the given component and registers this panel as a listener on that component's
 * overlay model. On each configuration change event, the event's new properties are written into
 * the component's model through setOverlayModelSilently, and the topogram-preview flag then
 * decides whether the component is shown.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.cornercomponents.TopogramPreviewComponent;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class AlignedOverlayPanel extends JComponent implements PropertyChangeListener
{
  private TopogramPreviewComponent overlayComponent;

  public AlignedOverlayPanel( JComponent overlayComponent )
  {
    setLayout( new CezanneBorderLayout() );
    // The cast throws ClassCastException unless the argument is a TopogramPreviewComponent, and it
    // must already have a model, since registration follows at once.
    this.overlayComponent = (TopogramPreviewComponent) overlayComponent;
    this.overlayComponent.getModel().getOverlayModel().addPropertyChangeListener( this );
  }

  @Override
  public void propertyChange( PropertyChangeEvent e )
  {
    // The name match ignores case, and any other property name is ignored.
    if( e.getPropertyName().equalsIgnoreCase( "CHANGED_OVERLAYCONFIGURATION" ) )
    {
      OverlayProperties prop = (OverlayProperties) e.getNewValue();

      // This store happens before the flag is read, so the lookup runs against a model that
      // already holds the event's properties.
      overlayComponent.getModel().setOverlayModelSilently( prop );
      boolean isVisible = overlayComponent.getModel().getSeriesPaintProperties().isTopogramPreviewVisible();
      overlayComponent.setVisible( isVisible );
    }
  }
}
