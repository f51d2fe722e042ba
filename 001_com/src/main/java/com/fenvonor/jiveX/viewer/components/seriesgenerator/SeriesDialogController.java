/*
 * Sets which controls of the series generator dialog are enabled, selected and labelled, based on
 * the image in the focused source viewport. updateDialogControls first branches on the dialog's
 * series mode (rotation or the other, orthogonal, mode), then on whether the image is a
 * CurvedMprModel or carries the enhanced flag. In the orthogonal mode it also consults
 * findSeriesForDialog, which resolves the reference line at the dialog's ortho selection index
 * through CutlineViewportManager. The image spacing and slab width actions live in the MPR
 * resource registry and are always switched on or off together.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Controls the visual state of the series dialog according to the current source viewport.
 *
 */
public class SeriesDialogController {

    /**
     * The four tooltip strings below are read once, when the class is initialised, from the series
     * generator resource registry.
     */
    private final static ResourceActionRegistry RESOURCES = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
    private final static String verticalRotationTooltip = RESOURCES.getResourceManager().getResourceString(
            SeriesGeneratorConstants.CMD_VERTICAL_ROTATION);
    private final static String horizontalRotationTooltip = RESOURCES.getResourceManager().getResourceString(
            SeriesGeneratorConstants.CMD_HORIZONTAL_ROTATION);
    private final static String horizontalCurvedMprTooltip = RESOURCES.getResourceManager().getResourceString(
            SeriesGeneratorConstants.CMD_HORIZONTAL_ROTATION_CURVED_MPR);
    private final static String verticalCurvedMprTooltip = RESOURCES.getResourceManager().getResourceString(
            SeriesGeneratorConstants.CMD_VERTICAL_ROTATION_CURVED_MPR);


    /**
     * Puts every control into its unrestricted state without looking at any source. Unlike the
     * plain orthogonal branch of updateDialogControls, the ortho option is enabled here without
     * checking for a curve on any viewport.
     */
    public void enableDialogControls(final SeriesGeneratorDialog dialog) {

        dialog.getFirstRadio().setEnabled(true);
        dialog.getSecondRadio().setEnabled(true);
        dialog.getFirstRadio().setToolTipText(verticalRotationTooltip);
        dialog.getSecondRadio().setToolTipText(horizontalRotationTooltip);
        dialog.getReverseCheckbox().setEnabled(true);
        dialog.getStartField().setEnabled(true);
        dialog.getOrthoTable().setEnabled(true);
        dialog.getRotationTable().setEnabled(true);
        dialog.setOrthoOptionEnabled(true);
        setSpacingFieldsEnabled(true);

    }
    /**
     * Updates the dialog controls to the state of the given source viewport.
     */
    public void updateDialogControls(final SeriesGeneratorDialog dialog, final ImageViewportModel source) {

        // A null dialog or source, or a source without image state, leaves all controls exactly as
        // they are.
        if (dialog == null || source == null || !source.hasImageState()) {
            return;
        }

        SeriesGeneratorDialog.SeriesMode seriesMode = dialog.getSeriesMode();

        DicomImage image = source.getDicomInformation();
        // A null image gives isEnhanced false, and a null image is not a CurvedMprModel either, so
        // it falls into the plain branches below.
        boolean isEnhanced = image != null && image.getImageStateModel().getDicomInformation().isEnableMammographyAttributes();

        if (seriesMode == SeriesGeneratorDialog.SeriesMode.ROTATION) {

            // For a curved MPR the first radio is forced on and both radios are locked. The start
            // angle is reset to ZERO_ANGLE ("0") and its field disabled, so the start angle and
            // axis choice cannot be edited.
            if (image instanceof CurvedMprModel) {

                dialog.getFirstRadio().setEnabled(false);
                dialog.getFirstRadio().setSelected(true);
                dialog.getSecondRadio().setEnabled(false);
                dialog.getSecondRadio().setSelected(false);
                dialog.getFirstRadio().setToolTipText(verticalCurvedMprTooltip);
                dialog.getSecondRadio().setToolTipText(horizontalCurvedMprTooltip);
                dialog.getReverseCheckbox().setEnabled(false);
                dialog.getStartField().setEnabled(false);
                dialog.setStartAngleText(SeriesGeneratorConstants.ZERO_ANGLE);
            } else {

                dialog.getFirstRadio().setEnabled(true);
                dialog.getSecondRadio().setEnabled(true);
                dialog.getFirstRadio().setToolTipText(verticalRotationTooltip);
                dialog.getSecondRadio().setToolTipText(horizontalRotationTooltip);
                dialog.getReverseCheckbox().setEnabled(true);
                dialog.getStartField().setEnabled(true);

                // Example: an enhanced image gives false; a non-enhanced image while a curve is
                // present on the viewer also gives false; only a non-enhanced image with no curve
                // gives true.
                boolean enableButtons = ! isEnhanced && ! CurvedMprState.getInstance().hasCurveOnViewer();
                dialog.rotationController.getController().updateButtons(enableButtons);
            }

        } else {

            // Both radios are cleared and disabled here. The generator buttons are enabled for a
            // non-enhanced curved MPR and disabled for any enhanced image.
            if (isEnhanced || image instanceof CurvedMprModel) {

                dialog.getHorizontalRadio().setSelected(false);
                dialog.getVerticalRadio().setSelected(false);
                dialog.getHorizontalRadio().setEnabled(false);
                dialog.getVerticalRadio().setEnabled(false);
                dialog.getHorizontalRadio().setAngle(-9999.99);
                dialog.getVerticalRadio().setAngle(-9999.99);

                dialog.orthoController.getGenerator().updateButtons(! isEnhanced);
            } else {

                // Plain images: only the vertical radio can be used, and it starts selected.
                dialog.getHorizontalRadio().setSelected(false);
                dialog.getVerticalRadio().setSelected(true);
                dialog.getHorizontalRadio().setEnabled(false);
                dialog.getVerticalRadio().setEnabled(true);
                dialog.getHorizontalRadio().setAngle(-9999.99);
            }

            // determining which views are selectable and which are not
            // source = focused

            ImageViewportModel targetViewport = findSeriesForDialog(source, dialog);

            // findSeriesForDialog returns a viewport only while the vertical radio is selected.
            // The branches above deselect it for enhanced or curved MPR images, so this case can
            // only be reached from the plain branch. The info label then shows the number of
            // points selected in CurveState.
            if (targetViewport != null && targetViewport.hasImageState() && targetViewport.getDicomInformation().getImageStateModel().getDicomInformation().isEnableMammographyAttributes()) {

                dialog.getOrthoTable().setEnabled(false);
                dialog.getRotationTable().setEnabled(false);
                dialog.setOrthoOptionEnabled(false);

                int sectionCount = CurveState.getSelectedPoints().size();
                dialog.getOrthoInfoLabel().setText(Integer.toString(sectionCount));

                setSpacingFieldsEnabled(false);
			} else if ((image instanceof CurvedMprModel) || isEnhanced) {

                // For an enhanced image that is not a curved MPR, the info label is not updated
                // and keeps its previous text.
                dialog.getOrthoTable().setEnabled(false);
                dialog.getRotationTable().setEnabled(false);
                dialog.setOrthoOptionEnabled(false);

                if (image instanceof CurvedMprModel) {
                    int sliceCount = dialog.orthoController.getGenerator().computeSliceCount(source);
                    dialog.getOrthoInfoLabel().setText(Integer.toString(sliceCount));
                }

                setSpacingFieldsEnabled(false);
            } else {

                dialog.getOrthoTable().setEnabled(true);
                dialog.getRotationTable().setEnabled(true);
                // The ortho option stays disabled as long as any viewport holds a curve.
                dialog.setOrthoOptionEnabled(! CurvedMprState.getInstance().hasCurveOnAnyViewport());

                setSpacingFieldsEnabled(true);
            }
        }
    }

    /**
     * Enables or disables the image spacing and slab width actions.
     */
    private void setSpacingFieldsEnabled(final boolean enabled) {

        // The registry is looked up again on every call instead of being cached like RESOURCES.
        ResourceActionRegistry mprResources = ResourceManager.getRegistry(ResourcePath.VB_MPR);
        mprResources.getAction(SeriesGeneratorConstants.IMAGE_SPACING_ATTRIBUTE).setEnabled(enabled);
        mprResources.getAction(SeriesGeneratorConstants.SLAB_WIDTH_ATTRIBUTE).setEnabled(enabled);

    }

    /**
     * The && order matters: a null source or one without image state returns false before
     * getDicomInformation is dereferenced. Otherwise the result is true for a VRT image or a
     * curved MPR image.
     */
    public boolean canGenerateSeries(final ImageViewportModel source) {
        return source != null && source.hasImageState()
                && (source.getDicomInformation().getImageStateModel().getDicomInformation().isVRT()
                   || (source.getDicomInformation() instanceof CurvedMprModel));
    }

    /**
     * Finds the target viewport of the reference line selected in the dialog.
     *
     * @param source the source viewport
     * @param dialog the dialog
     * @return null if no reference line is found or the vertical option is not selected, otherwise the target viewport
     */
    public ImageViewportModel findSeriesForDialog(final ImageViewportModel source,
            final SeriesGeneratorDialog dialog) {

        ImageViewportModel targetViewport = null;

        // Either argument null yields null without consulting the cutline manager.
        if (source != null && dialog != null) {

			// The index comes from the orthogonal selection in the dialog. The cutline manager may
			// return null for it, and the check below handles that case.
			ReferenceLine line = findSeriesAt(source, dialog.getOrthoSelectionIndex());
            boolean isVertical = dialog.getVerticalRadio().isSelected();

            if (line != null && isVertical) {
                targetViewport = line.getTargetViewer();
            }
        }

        return targetViewport;
    }


    /**
     * Find series at.
     *
     * @param source the source model
     * @param index the index of the requested series
     * @return the requested series or null
     */
	ReferenceLine findSeriesAt(final ImageViewportModel source, final int index) {

	    // This method is package-private and delegates to the CutlineViewportManager singleton.
	    // Keeping the lookup in its own method lets it be overridden separately from the selection
	    // logic.
	    return CutlineViewportManager.getInstance().getCutlineSection(source, index);
	}
}
