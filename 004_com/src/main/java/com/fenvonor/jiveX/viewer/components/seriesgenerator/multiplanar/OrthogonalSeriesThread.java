package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesRecorder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * This thread creates a new orthogonal series and is activated by the series
 * generator.
 *
 */
class OrthogonalSeriesThread extends Thread {

    /**
     * Used after generation to reset the recording flag, mode and buttons on the owner.
     */
    final OrthogonalSeriesGenerator owner;
    final SeriesGenerator2 generator;
    final ImageViewportModel viewportModel;
    final MprParameters params;
    final boolean record;

    OrthogonalSeriesThread(OrthogonalSeriesGenerator owner, String name, SeriesGenerator2 generator,
            ImageViewportModel viewportModel, MprParameters params, boolean record) {
        super(name);
        this.owner = owner;
        this.generator = generator;
        this.viewportModel = viewportModel;
        this.params = params;
        this.record = record;
    }

    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public void run() {
        generator.initialize(viewportModel);
        generator.generate(viewportModel, params);

        // Fill the progress bar
        owner.seriesGenerator.setOrthoProgressValue(100);

        // Records only if the flag is still set, so an abort during generation skips recording.
        if (record && OrthogonalSeriesGenerator.isRecording() && SeriesGeneratorSettings.isLoaded()) {
            SeriesRecorder.recordSeries(generator.getResult().getSeries(), owner.viewer);
        }

        if ((generator.getResult().getSeries() != null) && generator.getResult().getSeries().isCurved()) {

            generator.getResult().getSeries().getViewer().orientationMatrix.setVisible(true);

            ToolBox2.refreshViewports(owner.viewer);
        }

        // Reset the progress bar
        owner.seriesGenerator.setOrthoProgressValue(0);
        // Clearing state here re-enables the buttons for the next run, even after an abort.
        OrthogonalSeriesGenerator.setRecording(false);
        owner.recordMode = false;
        owner.updateButtons(true);
        owner.seriesGenerator.refreshSeries();

        generator.finish(viewportModel);

        // The recording is saved only in record mode, for a series, when the generator was not aborted. Finish runs first.
        if (record && !generator.isAborted() && (generator.getResult().getSeries() != null)) {
            SeriesRecorder.saveRecording(generator.getResult().getSeries(), owner.viewer);
        }

        CutlineViewportManager.getInstance().setExclusiveMode(true);

        ToolBox2.refreshViewports(owner.viewer);
    }

}
