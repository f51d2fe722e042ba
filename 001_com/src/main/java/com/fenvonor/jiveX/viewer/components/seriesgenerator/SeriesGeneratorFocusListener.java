package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.OrthogonalSeriesController;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationController;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.rendering.RendererType;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * The Class SeriesGeneratorFocusListener.
 */
public class SeriesGeneratorFocusListener implements NamedPropertyListener {

    protected final SeriesGeneratorDialog dialog; 
    

    /**
	 * Instantiates a new series generator focus listener.
	 *
	 * @param dialog the dialog
	 */
    SeriesGeneratorFocusListener(final SeriesGeneratorDialog dialog) {
		
        this.dialog = dialog; 
	}

	@Override
    public String getName() {
		return "SeriesGeneratorDialogVBFocusListener";
	}

	/**
	 * Focus changes notify the dialog to enable/disable the controls.
	 * 
	 * @param event
	 *            The found focus event
	 */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {

		// check if the current event is a viewport focus event
		if (event instanceof FocusChangeEvent) {

			FocusChangeEvent e = (FocusChangeEvent) event;

			// Reacts only to focus gained while the dialog is showing and no rotation or ortho
			// series is running, so the dialog state does not change during generation.
			if (isFocusGainedOnDialog(e)) {

                // Runs before the focused viewport is checked, so it happens even when a reset
                // follows.
                dialog.updateSeriesState();

                // isFocusGainedOnDialog has already checked that the source is a
                // ViewingSectionModel.
                ViewingSectionModel viewingSection = (ViewingSectionModel) e.getSource();
                ImageViewportModel viewport = viewingSection.getFocusedViewportModel();

                if (viewport == null) {
                    resetDialog();
                    return;
                }

                RendererType renderingMode = viewport.getRendererType();
                DicomImage dicomImage = viewport.getDicomInformation();

				// 3D rendering enables rotation only; MPR, CMPR or a curved MPR image enables
				// rotation and ortho; anything else resets the dialog and stops here.
				if (renderingMode == RendererType.VTK_3D_RENDERER) {

					setRenderingState(true, false);
				} else if (renderingMode == RendererType.MPR_RENDERER
                        || renderingMode == RendererType.CMPR_RENDERER
                        || dicomImage instanceof CurvedMprModel) {

					setRenderingState(true, true);
				} else {

                    resetDialog();
                    return;
                }

                updateSeriesState(viewport, dicomImage);
                dialog.refreshSeries();
            }
        }
	}

    /**
     * Update series state.
     *
     * @param source the source
     * @param dicomImage the dicom image
     */
    private void updateSeriesState(final ImageViewportModel source, final DicomImage dicomImage) {

        // Does nothing unless the dialog reports ortho as enabled.
        if (isSeriesGeneratorActive()) {

            if (source.hasImageState()) {

                // Grey and zero are the starting point; applyRenderedSeries overwrites them from
                // the reference lines when any exist.
                setSecondFieldColor(Color.GRAY);
                setFirstFieldColor(Color.GRAY);

                setSecondFieldValue(0.0);
                setFirstFieldValue(0.0);

                dialog.updateOrthoLabels();
                dialog.loadSettingsFromSeries();
                
                if (dicomImage.getSeries() != null) {

                    // No lines: both fields are reset and locked. One line: the second field gets
                    // -9999.99 and both are locked, while the first is filled by
                    // applyRenderedSeries. Two or more: the ortho buttons are enabled.
                    int imageCount = countImages(source);
                    if (imageCount < 1) {

                        resetFieldValues();
                        disableFields();
                    } else if (imageCount < 2) {

                        setSecondFieldValue(-9999.99);
                        disableFields();

                    } else {

                        dialog.orthoController.getGenerator().updateButtons(true);
                    }

                    // Also called with a count of 0, in which case the loop body never runs.
                    applyRenderedSeries(source, imageCount);
                } else {

                    resetFieldValues();
                    disableFields();
                }

                // propertyChange calls refreshSeries again right after this.
                dialog.refreshSeries();
            } else {

                resetFieldValues();
                dialog.orthoController.getGenerator().disableAll();
                dialog.rotationController.getController().disableCommands();
			}
        }
    }

    /**
     * Count images.
     *
     * @param source the source
     * @return the int
     */
    protected int countImages(final ImageViewportModel source) {
        return CutlineViewportManager.getInstance().getCutlineCount(source);
    }
    
    /**
     * Checks if is series generator active.
     *
     * @return true, if is series generator active
     */
    protected boolean isSeriesGeneratorActive() {
        return SeriesGeneratorDialog.isOrthoEnabled();
    }
    
    
 


	/**
	 * Sets the field colors and values from the reference lines of the source.
	 * 
	 * @param source
	 *            the current source
	 *            @param imageCount the imageCount
	 */
    private void applyRenderedSeries(final ImageViewportModel source, final int imageCount) {

        // fill the dialog with the current series configuration
        for (int j = 0; j < imageCount; j++) {

            // Line 0 fills the first (horizontal) field, and every later line overwrites the
            // second, so with more than two lines the last one wins.
            ReferenceLine reference = getSeriesAt(source, j);
            // The angle is recomputed only when refresh() reports a change.
            if (reference.refresh()) {

                reference.updateAngle();
            }
            
            if (j == 0) {
            	setFirstFieldColor(reference.getColor());
            	setFirstFieldValue(reference.getAngle());
            } else {
            	setSecondFieldColor(reference.getColor());
            	setSecondFieldValue(reference.getAngle());
			}

        }
    }
    

	/**
     * Find series at.
     *
     * @param source the source
     * @param j the index
     * @return the series
     */
	protected ReferenceLine getSeriesAt(final ImageViewportModel source, final int j) {
        return CutlineViewportManager.getInstance().getCutlineSection(source, j);
    }

    /**
     * Sets the color of the horizontal field.
     * 
     * @param color
     *            the color
     */
    private void setFirstFieldColor(final Color color) {
        dialog.getHorizontalRadio().setColor(color);
    }

    /**
     * Sets the color of the vertical field.
     * 
     * @param color
     *            the color
     */
    private void setSecondFieldColor(final Color color) {
        dialog.getVerticalRadio().setColor(color);
    }

	/**
	 * Sets the value of the horizontal field.
	 * 
	 * @param value
	 *            the value
	 */
	private void setFirstFieldValue(final double value) {
	    dialog.getHorizontalRadio().setAngle(value);
	}

    /**
     * Sets the value of the vertical field.
     * 
     * @param value
     *            the value
     */
    private void setSecondFieldValue(final double value) {
        dialog.getVerticalRadio().setAngle(value);
    }

	/**
	 * disable the input fields in the dialog.
	 */
    private void disableFields() {
        dialog.getVerticalRadio().setEnabled(false);
        dialog.getHorizontalRadio().setEnabled(false);
    }

    /**
     * Reset field values.
     */
    private void resetFieldValues() {
        // Same -9999.99 value the dialog controller writes into locked fields.
        setSecondFieldValue(-9999.99);
        setFirstFieldValue(-9999.99);
    }

    /**
     * Notify the dialog, that 3D rendering or rendering with additional cuts, is available.
     * 
     * @param accessor
     *            The 3D rendering flag
     * @param orthoAccessor
     *            The ortho cut rendering flag
     */
     private void setRenderingState(final boolean accessor, final boolean orthoAccessor) {

         // accessor drives the rotation buttons and orthoAccessor the ortho option; they are set
         // independently.
         dialog.rotationController.getController().updateButtons(accessor);
         dialog.setOrthoEnabled(orthoAccessor);

    }

     /**
     * Disable all commands.
     */
    private void resetDialog() {

            dialog.rotationController.getController().disableCommands();
            dialog.setBusy();

            if (isSeriesGeneratorActive()) {
                resetFieldValues();
                disableFields();
            }
    }

    /**
     * Check focus gained on dialog.
     * 
     * @param e
     *            the focus event
     * 
     * @return true, if focus changed on viewport
     */
    private boolean isFocusGainedOnDialog(final FocusChangeEvent e) {
        // All five conditions must hold; failing any of them leaves the dialog unchanged.
        return e.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED
                && dialog.isShowing()
                && !RotationController.isRunning()
                && !OrthogonalSeriesController.isRunning()
                && e.getSource() instanceof ViewingSectionModel;
    }
}
