/*
 * Keeps the reconstruction dialog in step with the focused viewport. A FOCUS_GAINED event from a
 * ViewingSectionModel is handled only while the dialog shows and no rotation or orthogonal
 * recording runs. For such an event the listener refreshes the dialog's series, picks the rotation
 * and ortho commands from the focused viewport's renderer, and, when ortho is enabled, fills the
 * two orientation buttons with the colors and angles of the viewport's cutlines. Cutline count,
 * cutline lookup and the ortho switch sit in protected methods so a subclass can replace them.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ObliqueReferenceLine;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar.OrthogonalSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesController;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.rendering.RendererType;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * Synchronizes the SeriesGenerator dialog with the viewer's focus.
 *
 */
public class SeriesGeneratorFocusListener
    implements NamedPropertyListener
{
    //----------------------------------------------------------------------------------------------
    // PROTECTED
    //----------------------------------------------------------------------------------------------

    protected final ReconstructionDialog dialog;


    //----------------------------------------------------------------------------------------------
    // CONSTRUCTION & INITIALIZATION
    //----------------------------------------------------------------------------------------------

    SeriesGeneratorFocusListener( final ReconstructionDialog dialog )
    {
        // Every update below writes into this shared dialog.
        this.dialog = dialog;
    }


    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------

    @Override
    public String getName()
    {
        // Fixed name under which this listener is identified as a NamedPropertyListener.
        return "SeriesGeneratorDialogVBFocusListener";
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
        // Events that are not a FocusChangeEvent are ignored.
        if ( evt instanceof FocusChangeEvent )
        {
            final FocusChangeEvent event = ( FocusChangeEvent ) evt;

            if( isRelevantFocus( event ) )
            {
                // This runs before the viewport check, so it happens even when the section has no
                // focused viewport.
                dialog.updateSeries();

                // The cast cannot fail, because isRelevantFocus already required the source to be
                // a ViewingSectionModel.
                final ViewingSectionModel vsModel = (ViewingSectionModel) event.getSource();
                final ImageViewportModel image =vsModel.getFocusedViewportModel();

                if( image != null )
                {
                    final RendererType mode = image.getRenderingMode();
                    final DicomImage model = image.getDicomInformation();

                    // Enable buttons depending on the visualization mode
                    if (mode == RendererType.VTK_3D_RENDERER || mode == RendererType.CSI_3D_RENDERER)
                    {
                        // 3D renderers turn rotation on and ortho off. This test runs first, so a
                        // CurvedMprImage shown in a 3D renderer lands here.
                        setRotationControls( true, false );
                    }
                    else if (mode == RendererType.MPR_RENDERER
                            || mode == RendererType.CMPR_RENDERER
                            || model instanceof CurvedMprImage)
                    {
                        // MPR and CMPR renderers, or a curved image under any other non-3D
                        // renderer, turn on both rotation and ortho.
                        setRotationControls( true, true );
                    }
                    else
                    {
                        // Other renderers lock everything and return before updateControls and
                        // refreshSeries.
                        resetControls();
                        return;
                    }

                    updateControls( image, model );
                    dialog.refreshSeries();
                }
                else
                {
                    resetControls();
                }
            }
        }
    }

    /**
     * Does nothing unless ortho is enabled. With a displayed image it first greys both buttons and
     * zeroes both angles, then reloads labels and viewer values before reading cutlines. Without a
     * displayed image it clears the angles and switches off both ortho and rotation commands.
     */
    private void updateControls( final ImageViewportModel image, final DicomImage model)
    {
        if ( isOrthoEnabled() )
        {
            if( image.hasDisplayedImage() )
            {
                // Set values back.
                setSecondColor( Color.GRAY );
                setFirstColor( Color.GRAY );
                setSecondValue( 0.0 );
                setFirstValue( 0.0 );

                dialog.updateLabels();
                dialog.loadFromViewer();

                // The cutline count decides the buttons. Zero clears both angles, one sets only
                // the second angle to -9999.99, and in both cases both buttons are locked. Two or
                // more turn the ortho commands on without changing the buttons' enabled state. For
                // example, with one cutline, updateCutlines then fills only the first button.
                if( model.supportsCutlines() )
                {
                    // Determine number of available cutlines.
                    final int cutNumber = getCutlineCount( image );
                    if( cutNumber < 1 )
                    {
                        resetValues();
                        disableOrientation();
                    }
                    else if( cutNumber < 2 )
                    {
                        setSecondValue( -9999.99 );
                        disableOrientation();
                    }
                    else
                    {
                        dialog.orthoController.getCommandHandler().updateOrthoCommands( true );
                    }

                    // Also called with a count of zero, where its loop does nothing.
                    updateCutlines( image, cutNumber );
                }
                else
                {
                    resetValues();
                    disableOrientation();
                }

                // refreshSeries can run twice per event: here, and again in propertyChange after
                // this method returns.
                dialog.refreshSeries();
            }
            else
            {
                resetValues();
                dialog.orthoController.getCommandHandler().disableOrthoCommands();
                dialog.rotationController.getController().disableRotationCommands();
            }
        }
    }

    /**
     * Protected so a subclass can supply its own count.
     */
    protected int getCutlineCount( final ImageViewportModel image )
    {
        return CutlineViewportManager.getInstance().getCutlineCount( image );
    }

    protected boolean isOrthoEnabled()
    {
        return ReconstructionDialog.isOrthoEnabled();
    }

    /**
     * Index 0 feeds the first button and every later index feeds the second. With three or more
     * cutlines, the second button ends up with the last line's color and angle. A refreshed line
     * recomputes its angle before it is read.
     */
    private void updateCutlines( final ImageViewportModel image, final int cutNumber )
    {
        // Get the data from the cutline.
        for (int i = 0; i < cutNumber; i++)
        {
            final ObliqueReferenceLine cutline = getCutline( image, i );
            
            if( cutline.isRefreshed() )
            {
                cutline.updateAngle();
            }
            
            if ( i == 0 )
            {
                setFirstColor( cutline.getColor() );
                setFirstValue( cutline.getAngle() );
            }
            else
            {
                setSecondColor( cutline.getColor() );
                setSecondValue( cutline.getAngle() );
            }
        }
    }

    /**
     * Protected so a subclass can supply its own lines, one per index below the count.
     */
    protected ObliqueReferenceLine getCutline( final ImageViewportModel image , final int i )
    {
        return CutlineViewportManager.getInstance().getCutlineModel( image, i );
    }

    private void setFirstColor( final Color color )
    {
        dialog.getFirstOrientationButton().setColor( color );
    }

    private void setSecondColor( final Color color )
    {
        dialog.getSecondOrientationButton().setColor( color );
    }

    private void setFirstValue( final double value )
    {
        dialog.getFirstOrientationButton().setAngle( value );
    }

    private void setSecondValue( final double value )
    {
        dialog.getSecondOrientationButton().setAngle( value );
    }

    /**
     * Changes only the enabled state; selection, color and angle stay as they are.
     */
    private void disableOrientation()
    {
        dialog.getSecondOrientationButton().setEnabled( false );
        dialog.getFirstOrientationButton().setEnabled( false );
    }

    /**
     * Writes the same -9999.99 that ControlStateUpdater gives to locked buttons.
     */
    private void resetValues()
    {
        setSecondValue( -9999.99 );
        setFirstValue( -9999.99 );
    }

    /**
     * The rotation flag goes to updateRotationCommands and the ortho flag to setOrthoActive. Both
     * callers pass true for rotation.
     */
    private void setRotationControls( final boolean rotation , final boolean ortho )
    {
        dialog.rotationController.getController().updateRotationCommands( rotation );
        dialog.setOrthoActive(ortho);
    }

    /**
     * Turns rotation commands off, refreshes the views, clears both angles and locks both buttons.
     * Ortho commands are left as they are.
     */
    private void resetControls()
    {
        dialog.rotationController.getController().disableRotationCommands();
        dialog.refreshViews();

        resetValues();
        disableOrientation();
    }

    /**
     * All five conditions must hold. A lost focus, a hidden dialog, a running rotation or
     * orthogonal recording, or a source that is not a ViewingSectionModel makes the listener
     * ignore the event, so controls do not change during a recording.
     */
    private boolean isRelevantFocus( final FocusChangeEvent event )
    {
        return event.getType() == FocusChangeEvent.Type.FOCUS_GAINED &&
               dialog.isShowing() &&
               !RotationSeriesController.isRotationRunning() &&
               !OrthogonalSeriesGenerator.isRecording() &&
               ( event.getSource() instanceof ViewingSectionModel );
    }
}
