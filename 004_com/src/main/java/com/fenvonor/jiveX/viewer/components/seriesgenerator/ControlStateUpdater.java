/*
 * Sets the enabled state, selection, tooltips and angles of the reconstruction dialog's controls
 * from the image in a viewport. applyDefaults turns the rotation, option, start-angle and ortho
 * controls on and restores the plain tooltips. updateState then narrows them by the dialog's mode,
 * by whether the image is a CurvedMprImage, by whether its DicomImage reports an MBF display, and
 * by the view that the selected reference line targets. getTargetViewport and findReferenceLine
 * find that view through the CutlineViewportManager singleton, and setOrthoControlsEnabled toggles
 * two actions in the VB_MPR registry.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ObliqueReferenceLine;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.tools.util.resource.ResourceKey;

public class ControlStateUpdater
{

    /**
     * Static fields initialize in textual order, so this registry must stay above the four tooltip
     * fields. If it were declared below them, their lookups would see null while the class loads.
     */
    private static final ResourceActionRegistry RESOURCE_REGISTRY =
        ResourceManager.getRegistry( ResourceKey.VB_SERIES_GENERATOR );
    
    private static final String VERTICAL_ROTATION_TOOLTIP =
        RESOURCE_REGISTRY.getResourceManager().lookup( SeriesGeneratorConstants.VERTICAL_ROTATION );

    private static final String HORIZONTAL_ROTATION_TOOLTIP =
        RESOURCE_REGISTRY.getResourceManager().lookup( SeriesGeneratorConstants.HORIZONTAL_ROTATION );

    /**
     * Tooltips for curved MPR images, read with getResourceString rather than lookup.
     */
    private static final String HORIZONTAL_ROTATION_CURVED_MPR_TOOLTIP =
            RESOURCE_REGISTRY.getResourceManager().getResourceString( SeriesGeneratorConstants.HORIZONTAL_ROTATION_CURVED_MPR );

    private static final String VERTICAL_ROTATION_CURVED_MPR_TOOLTIP =
            RESOURCE_REGISTRY.getResourceManager().getResourceString( SeriesGeneratorConstants.VERTICAL_ROTATION_CURVED_MPR );    


    /**
     * Checks nothing about the image and undoes whatever updateState disabled, so it needs only a
     * non-null dialog.
     */
    public void applyDefaults( final ReconstructionDialog dialog )
    {
        dialog.getRotationModeButtonA().setEnabled( true );
        dialog.getRotationModeButtonB().setEnabled( true );
        
        dialog.getRotationModeButtonA().setToolTipText( VERTICAL_ROTATION_TOOLTIP );
        dialog.getRotationModeButtonB().setToolTipText( HORIZONTAL_ROTATION_TOOLTIP );
        
        dialog.getOptionCheckBox().setEnabled( true );

        dialog.getStartAngleField().setEnabled( true );

        dialog.getOrthoFooterPanel().setEnabled( true );
        dialog.getOrthoPanel().setEnabled( true );

        dialog.setOptionCEnabled( true );
    }


    /**
     * Returns without change when either argument is null or the viewport has no enhanced image,
     * so the controls keep their last state. Otherwise it changes only the controls of the current
     * mode: the rotation controls in ROTATION mode, the orientation and ortho controls in any
     * other mode.
     */
    public void updateState( final ReconstructionDialog dialog, final ImageViewportModel image )
    {

        if( dialog == null || image == null || !image.hasEnhancedImage() )
        {
            return;
        }

        final ReconstructionDialog.ReconstructionMode mode = dialog.getMode();
        final DicomImage model = image.getDicomInformation();
        
        // A null DicomImage counts as having no MBF display.
        final boolean hasMbfDisplay = model != null && model.isMbfDisplay();

        if( mode == ReconstructionDialog.ReconstructionMode.ROTATION )
        {
            // For curved images both axis buttons are locked, with A selected and B deselected, so
            // exactly one axis stays chosen. The start angle is locked at ZERO_TEXT.
            if( model instanceof CurvedMprImage )
            {
                dialog.getRotationModeButtonA().setEnabled( false );
                dialog.getRotationModeButtonA().setSelected( true );
                dialog.getRotationModeButtonB().setEnabled( false );
                dialog.getRotationModeButtonB().setSelected( false );
                
                dialog.getRotationModeButtonA().setToolTipText( VERTICAL_ROTATION_CURVED_MPR_TOOLTIP );
                dialog.getRotationModeButtonB().setToolTipText( HORIZONTAL_ROTATION_CURVED_MPR_TOOLTIP );
                
                dialog.getOptionCheckBox().setEnabled( false );

                dialog.getStartAngleField().setEnabled( false );
                dialog.setStartAngle( SeriesGeneratorConstants.ZERO_TEXT );
            }
            else
            {
                dialog.getRotationModeButtonA().setEnabled( true );
                dialog.getRotationModeButtonB().setEnabled( true );
    
                dialog.getRotationModeButtonA().setToolTipText( VERTICAL_ROTATION_TOOLTIP );
                dialog.getRotationModeButtonB().setToolTipText( HORIZONTAL_ROTATION_TOOLTIP );
                
                dialog.getOptionCheckBox().setEnabled( true );
    
                dialog.getStartAngleField().setEnabled( true );
    
                // True only when the image has no MBF display and no curved visualization is
                // reported. For example, an MBF image gives false even when there is no curved
                // visualization.
                final boolean isMbf = !hasMbfDisplay && !CurvedMprStateChecker.getInstance().hasCurvedVisualization();
                dialog.rotationController.getController().updateRotationCommands( isMbf );
            }
        }
        else
        {
            // For MBF or curved images both orientation buttons are cleared, locked and given
            // -9999.99. updateOrthoCommands receives true only for a curved image without an MBF
            // display.
            if( hasMbfDisplay || model instanceof CurvedMprImage )
            {
                dialog.getFirstOrientationButton().setSelected( false );
                dialog.getSecondOrientationButton().setSelected( false );

                dialog.getFirstOrientationButton().setEnabled ( false);
                dialog.getSecondOrientationButton().setEnabled( false );

                dialog.getFirstOrientationButton().setAngle( -9999.99 );
                dialog.getSecondOrientationButton().setAngle( -9999.99 );

                dialog.orthoController.getCommandHandler().updateOrthoCommands( !( hasMbfDisplay ) );
            }
            else
            {
                // Only the second button stays usable and becomes selected, and getTargetViewport
                // checks exactly that selection next.
                dialog.getFirstOrientationButton().setSelected( false );
                dialog.getSecondOrientationButton().setSelected( true );

                dialog.getFirstOrientationButton().setEnabled ( false);
                dialog.getSecondOrientationButton().setEnabled( true );

                dialog.getFirstOrientationButton().setAngle( -9999.99 );
            }

            // The view that the selected reference line points to, if any.
            final ImageViewportModel imageForCutlines = getTargetViewport( image, dialog );

            // The MBF or curved branch above deselected the second button, so imageForCutlines is
            // null after it and this case can follow only the other branch. Here the count label
            // shows the PointStore size.
            if (imageForCutlines != null
                    && imageForCutlines.hasEnhancedImage()
                    && imageForCutlines.getDicomInformation().isMbfDisplay())
            {
                dialog.getOrthoFooterPanel().setEnabled( false );
                dialog.getOrthoPanel().setEnabled( false );

                dialog.setOptionCEnabled( false );

                final int anzLine = PointStore.getPointList().size();
                dialog.getOrthoCountLabel().setText( Integer.toString( anzLine ) );

                setOrthoControlsEnabled( false );
            }
            else if( model instanceof CurvedMprImage || ( image.hasEnhancedImage() && image.getDicomInformation().isMbfDisplay() ) )
            {
                dialog.getOrthoFooterPanel().setEnabled( false );
                dialog.getOrthoPanel().setEnabled( false );
                
                dialog.setOptionCEnabled( false );

                if( model instanceof CurvedMprImage )
                {
                    final int anzLine = dialog.orthoController.getCommandHandler().getLineCount( image );
                    dialog.getOrthoCountLabel().setText( Integer.toString( anzLine ) );
                }
                
                setOrthoControlsEnabled( false );
            }
            else
            {
                dialog.getOrthoFooterPanel().setEnabled( true );
                dialog.getOrthoPanel().setEnabled( true );
                
                // Option C stays off while curved navigation points are reported.
                dialog.setOptionCEnabled( !CurvedMprStateChecker.getInstance().hasCurvedNavigationPoints() );
                
                setOrthoControlsEnabled( true );
            }
        }
    }

    /**
     * Looks the VB_MPR registry up on every call. The action names match the IMAGE_SPACING and
     * SLAB_WIDTH constants.
     */
    private void setOrthoControlsEnabled( boolean isEnabled )
    {
        final ResourceActionRegistry resourceActionRegistry = ResourceManager.getRegistry( ResourceKey.VB_MPR );
        resourceActionRegistry.getAction( "imageSpacing" ).setEnabled( isEnabled );
        resourceActionRegistry.getAction( "slabWidth" ).setEnabled( isEnabled );
    }

    /**
     * Supported means a non-null viewport with an enhanced image whose DicomImage is
     * reconstructable or is a CurvedMprImage.
     */
    public boolean isSupportedSeries( final ImageViewportModel image )
    {
        return image != null && image.hasEnhancedImage()
            && ( image.getDicomInformation().isReconstructable() || image.getDicomInformation() instanceof CurvedMprImage );
    }


    /**
     * Returns null for null arguments, for no line at the dialog's orientation index, or while the
     * second orientation button is unselected. Otherwise it returns the line's target view.
     */
    public ImageViewportModel getTargetViewport( final ImageViewportModel image, final ReconstructionDialog dialog )
    {
        if( image == null || dialog == null )
        {
            return null;
        }

        final ObliqueReferenceLine line =
            findReferenceLine( image, dialog.getOrientationIndex() );

        final boolean isChecked = dialog.getSecondOrientationButton().isSelected();
        
        if( line != null && isChecked )
        {
            return line.getTargetView();
        }
        
        return null;
    }

    /**
     * Package-private and not final, so a subclass in this package can replace the lookup.
     */
    ObliqueReferenceLine findReferenceLine( final ImageViewportModel image, final int orientationIndex )
    {
        return CutlineViewportManager.getInstance().getCutlineModel( image, orientationIndex );
    }
}
