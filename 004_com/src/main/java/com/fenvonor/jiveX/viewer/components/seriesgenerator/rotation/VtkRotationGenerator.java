/*
 * Generates a rotation series from a VTK volume viewport. generateSeries sets up a builder and the
 * series, then loops once per image: it waits one frame interval, captures the current image on
 * the Swing event thread, and rotates the volume by totalAngle/imageCount. The loop ends early
 * once the controller's static running flag is cleared, and the finished flag records whether
 * every image was produced. saveCameraState and restoreCameraState share the three camera fields,
 * so the caller can put the view back after a run.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.VolumeSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * A Series Generator rotating a volume shown by the VTK renderer.
 * 
 */

public class VtkRotationGenerator extends SeriesGenerator2
{

    /**
     * Filled by saveCameraState and left null until it runs; restoreCameraState reads all three.
     */
    double[] cameraFocalPoint;
    double[] cameraPosition;
    double[] cameraViewUp;

    @Override
    public void generateSeries(ImageViewportModel viewportModel, SeriesParameters parameters)
            throws OutOfMemoryError
    {
        seriesBuilder = new VolumeSeriesGenerator(viewportModel, parameters);
        RotationSeriesParameters rotationParameters = (RotationSeriesParameters) parameters;

        initializeSeries("VRT", parameters, rotationParameters, viewportModel
                .getDicomInformation().dicomObject);

        // Stop rotating as soon as RotationSeriesController.rotationRunning
        // is set to false
        int c = 0;
        while (c < rotationParameters.getImageCount()
                && RotationSeriesController.isRotationRunning())
        {
            try
            {
                // Integer division in milliseconds, so framesPerSecond must be above zero; 4 gives
                // 250 ms and 3 gives 333 ms.
                Thread.sleep(1000 / rotationParameters.getFramesPerSecond());

                // invokeAndWait blocks this thread until the capture has run, so each image is
                // taken before the next rotation step.
                SwingUtilities.invokeAndWait(new GenerateTask(
                        rotationParameters, viewportModel
                                .getViewingSection().getViewState().getImageData()));
            }
            catch (final InterruptedException e)
            {
                logger.error(e);
            }
            catch (final InvocationTargetException e)
            {
                logger.error(e, e);
            }
            // The counter advances even when the capture failed with a caught exception, so a
            // failed frame still uses up one slot.
            c++;

            // rotation axis id passed to the volume model
            int rotationAxis;
            // Direction 0 selects axis id 11, and any other value selects 12.
            if (rotationParameters.getRotationDirection()==0)
            {
                rotationAxis = 11;
            }
            else
            {
                rotationAxis = 12;
            }

            // The rotation comes after the capture, so the first image shows the start view; 360
            // degrees over 36 images turns 10 degrees per step.
            viewportModel.getVolumeRenderer().getModel()
                    .rotate(
                            rotationParameters.getTotalAngle()
                                    / rotationParameters.getImageCount(),
                            rotationAxis);

            // notify progress bar
            propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this,
                    "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null,
                    Integer.valueOf(c)));
        }
        // check if stopped
        if (c < rotationParameters.getImageCount())
        {
            // A stop before all images leaves this false; RotationThread then releases the series
            // and restores the camera.
            setFinished(false);
        }
        else
        {
            setFinished(true);
        }
    }

    /**
     * Save the camera's properties
     */
    @Override
    public void saveCameraState(ImageViewportModel viewportModel)
    {
        VolumeRenderer vr = viewportModel.getVolumeRenderer();

        cameraFocalPoint = vr.getCameraFocalPoint();
        cameraPosition = vr.getCameraPosition();
        cameraViewUp = vr.getCameraViewUp();
    }

    /**
     * Restore the camera state
     * 
     * @param viewportModel
     *            The current active viewport.
     */
    @Override
    public void restoreCameraState(ImageViewportModel viewportModel)
    {
        VolumeRenderer vr = viewportModel.getVolumeRenderer();

        // If nothing was saved yet, the current camera is saved first, so the restore leaves the
        // view as it is.
        if (cameraPosition == null || cameraFocalPoint == null
                || cameraViewUp == null)
        {
            saveCameraState(viewportModel);
        }
        vr.setCameraPosition(cameraFocalPoint, cameraPosition, cameraViewUp);
    }
}
