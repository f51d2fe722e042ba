package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesHandler;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.SwingUtilities;

/**
 * Background thread for rotating a volume and generating the series.
 */
class RotationThread extends Thread
{
    final SeriesGenerator2               generator;
    final ImageViewportModel            viewportModel;
    final RotationSeriesParameters      parameters;
    final boolean                       recordSeries;
    final RotationSeriesController      controller;
    /** The rotation run this thread belongs to. */
    final int                           runId;

    /**
     * Constructor
     * @param controller The current rotation controller
     * @param name The thread's name
     * @param generator The series generator
     * @param viewportModel the main viewport model
     * @param parameters the series parameters
     * @param record whether or not the series should be recorded to the archive.
     */
    RotationThread(RotationSeriesController controller, String name,
            SeriesGenerator2 generator,
            ImageViewportModel viewportModel,
            RotationSeriesParameters parameters, boolean record)
    {
        super(name); // Naming the thread
        this.controller = controller;
        this.generator = generator;
        this.viewportModel = viewportModel;
        this.parameters = parameters;
        this.recordSeries = record;
        this.runId = RotationSeriesController.generation;
    }

    /**
     * Generate and record the series.
     */
    @Override
    public void run()
    {
        // generate the series
        generator.saveCameraState(viewportModel);
        // The camera is saved before generating, so every restore below returns to the view as it
        // was before the run. This call blocks until the series is complete or stopped.
        generator.generateSeries(viewportModel, parameters);

        // set progress to complete
        controller.seriesDialog.setRotationProgressValue(100);

        // save to archive
        if (recordSeries && controller.isRotationRunning() && RotationSeriesController.generation == runId
                && SeriesGeneratorSettings.isLoaded())
        {
            // Saved only if the flag is still set and no newer run has started; a stop during the
            // run clears it, so a stopped series is not archived.
            SeriesHandler.saveSeries(generator.getSeriesBuilder().getSeries(),
                    controller.viewerPanel);
        }

        // show the first image
        if (generator.getSeriesBuilder().getSeries()!= null && generator.getSeriesBuilder().getSeries().isValid())
        {
            generator.getSeriesBuilder().getSeries().getDisplay().imageNavigator.setFirstImage(true);
            ToolBox2.refreshViewports(controller.viewerPanel);

        }

        // reset the rotation state
        controller.seriesDialog.setRotationProgressValue(0);
        // The state is cleared on the event thread, where runs start, before
        // updateRotationCommands, which reads the flag and recording to choose icons and enabled
        // states, unless a newer run has started.
        SwingUtilities.invokeLater(() -> {
            if (RotationSeriesController.generation == runId)
            {
                RotationSeriesController.setRotationRunning(false);
                controller.recording = false;
                controller.updateRotationCommands(true);
            }
            // Unlocks the viewport locked in startRotation.
            controller.setViewportRotating(viewportModel, false);
        });

        // restore the camera if the series was not finished
        if (generator.isFinished()==false)
        {
            // A stopped run also releases its partial series.
            generator.restoreCameraState(viewportModel);
            SeriesHandler.releaseSeries(generator.getSeriesBuilder().getSeries(),
                                controller.viewerPanel);
            ToolBox2.refreshViewports(controller.viewerPanel);
        }

        // Runs in every case, so even a finished run ends with the camera back at its starting
        // orientation.
        generator.restoreCameraState(viewportModel);
        ToolBox2.refreshViewports(controller.viewerPanel);
    }

}
