package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesRecorder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.SwingUtilities;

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
    /** The generation run this thread belongs to. */
    final int runId;

    OrthogonalSeriesThread(OrthogonalSeriesGenerator owner, String name, SeriesGenerator2 generator,
            ImageViewportModel viewportModel, MprParameters params, boolean record) {
        super(name);
        this.owner = owner;
        this.generator = generator;
        this.viewportModel = viewportModel;
        this.params = params;
        this.record = record;
        this.runId = OrthogonalSeriesGenerator.generation;
    }

    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public void run() {
        generator.initialize(viewportModel);
        generator.generate(viewportModel, params);

        SwingUtilities.invokeLater(() -> {
            // Fill the progress bar
            owner.seriesGenerator.setOrthoProgressValue(100);

            // Records only if the flag is still set and no newer run has started, so an abort
            // during generation skips recording.
            if (record && OrthogonalSeriesGenerator.isRecording() && OrthogonalSeriesGenerator.generation == runId
                    && SeriesGeneratorSettings.isLoaded()) {
                SeriesRecorder.recordSeries(generator.getResult().getSeries(), owner.viewer);
            }

            if ((generator.getResult().getSeries() != null) && generator.getResult().getSeries().isCurved()) {

                generator.getResult().getSeries().getViewer().orientationMatrix.setVisible(true);

                ToolBox2.refreshViewports(owner.viewer);
            }

            // Clearing state here re-enables the buttons for the next run, even after an abort,
            // unless a newer run has started.
            if (OrthogonalSeriesGenerator.generation == runId) {
                // Reset the progress bar
                owner.seriesGenerator.setOrthoProgressValue(0);
                OrthogonalSeriesGenerator.setRecording(false);
                owner.recordMode = false;
                owner.updateButtons(true);
            }
            owner.seriesGenerator.refreshSeries();

            generator.finish(viewportModel);

            // The recording is saved only in record mode, for a series, when the generator was not aborted. Finish runs first.
            if (record && !generator.isAborted() && (generator.getResult().getSeries() != null)) {
                SeriesRecorder.saveRecording(generator.getResult().getSeries(), owner.viewer);
            }

            CutlineViewportManager.getInstance().setExclusiveMode(true);

            ToolBox2.refreshViewports(owner.viewer);
        });
    }

}
