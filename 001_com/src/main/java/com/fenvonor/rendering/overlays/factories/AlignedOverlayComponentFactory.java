/*
 * Regroups the four edge components of OverlayComponentFactory by the OVERLAY ALIGNMENT property.
 * Under LEFT_ALIGNED, top returns top stacked over right and bottom returns bottom over left,
 * while right and left become empty components. RIGHT_ALIGNED mirrors this: right holds top over
 * right, left holds bottom over left, and top and bottom are empty. Any other alignment, including
 * a missing one, returns the plain edge component. Subclasses still implement createComponent.
 */
package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerBorderPanel;

import javax.swing.JComponent;

public abstract class AlignedOverlayComponentFactory extends OverlayComponentFactory
{

  @Override
  public JComponent createTopComponent( OverlayProperties overlayProperties )
  {
    // The base component is built before the alignment check, so createComponent runs for this
    // edge even when the result is discarded.
    JComponent j = super.createTopComponent( overlayProperties );
    // The cast throws if the property holds something other than an OverlayAlignment.
    OverlayAlignment overlayAlignment = (OverlayAlignment) overlayProperties.getProperty( "OVERLAY ALIGNMENT" );
    CornerBorderPanel panel = new CornerBorderPanel();

    // Calling equals on the constant means a null alignment falls through to the plain component
    // and does not throw.
    if( OverlayAlignment.LEFT_ALIGNED.equals( overlayAlignment ) )
    {
      // This calls super and not the override, because the override returns an empty component for
      // the right edge under LEFT_ALIGNED.
      JComponent k = super.createRightComponent( overlayProperties );

      panel.add( j, "North" );
      panel.add( k, "Center" );

      return panel;
    }
    else if( OverlayAlignment.RIGHT_ALIGNED.equals( overlayAlignment ) )
    {
      // do not show overlay - so give back an empty panel here ( instead of
      // the yet unknown overlay )
      return new JComponent()
      {
      };
    }

    return j;
  }

  @Override
  public JComponent createRightComponent( OverlayProperties overlayProperties )
  {
    JComponent j = super.createRightComponent( overlayProperties );
    OverlayAlignment overlayAlignment = (OverlayAlignment) overlayProperties.getProperty( "OVERLAY ALIGNMENT" );
    CornerBorderPanel panel = new CornerBorderPanel();

    if( OverlayAlignment.LEFT_ALIGNED.equals( overlayAlignment ) )
    {
      // Under LEFT_ALIGNED the right edge's content already sits inside the top panel, so an empty
      // anonymous component is returned here and j is dropped.
      return new JComponent()
      {
      };
    }
    else if( OverlayAlignment.RIGHT_ALIGNED.equals( overlayAlignment ) )
    {
      // This calls super because the override returns an empty top component under RIGHT_ALIGNED.
      // The top component goes in North and this right edge goes in Center.
      JComponent k = super.createTopComponent( overlayProperties );

      panel.add( k, "North" );
      panel.add( j, "Center" );

      return panel;
    }

    return j;
  }

  @Override
  public JComponent createBottomComponent( OverlayProperties overlayProperties )
  {
    JComponent j = super.createBottomComponent( overlayProperties );
    OverlayAlignment overlayAlignment = (OverlayAlignment) overlayProperties.getProperty( "OVERLAY ALIGNMENT" );
    CornerBorderPanel panel = new CornerBorderPanel();

    if( OverlayAlignment.LEFT_ALIGNED.equals( overlayAlignment ) )
    {
      // This calls super, since the override would return empty for the left edge. Bottom goes in
      // North and left goes in Center, matching the top/right pairing.
      JComponent k = super.createLeftComponent( overlayProperties );

      panel.add( k, "Center" );
      panel.add( j, "North" );

      return panel;
    }
    else if( OverlayAlignment.RIGHT_ALIGNED.equals( overlayAlignment ) )
    {
      // do not show overlay - so give back an empty panel here ( instead of
      // the yet unknown overlay )
      return new JComponent()
      {
      };
    }

    return j;
  }

  @Override
  public JComponent createLeftComponent( OverlayProperties overlayProperties )
  {
    JComponent j = super.createLeftComponent( overlayProperties );
    OverlayAlignment overlayAlignment = (OverlayAlignment) overlayProperties.getProperty( "OVERLAY ALIGNMENT" );
    CornerBorderPanel panel = new CornerBorderPanel();

    if( OverlayAlignment.LEFT_ALIGNED.equals( overlayAlignment ) )
    {
      // do not show overlay - so give back an empty panel here ( instead of
      // the yet unknown overlay )
      return new JComponent()
      {
      };
    }
    else if( OverlayAlignment.RIGHT_ALIGNED.equals( overlayAlignment ) )
    {
      // This calls super.createBottomComponent because the override returns empty under
      // RIGHT_ALIGNED. Bottom goes in North and left goes in Center, as in the left-aligned bottom
      // case.
      JComponent k = super.createBottomComponent( overlayProperties );

      panel.add( j, "Center" );
      panel.add( k, "North" );

      return panel;
    }

    return j;
  }

}
