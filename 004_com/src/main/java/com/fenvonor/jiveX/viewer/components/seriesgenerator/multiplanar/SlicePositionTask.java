/*
 * Moves the main viewer to one recording point and captures it. MprSeriesGenerator.generate runs
 * it on the Swing thread; it scrolls to the slice nearest the point and then calls applySeries.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;

import javax.swing.BoundedRangeModel;
import javax.vecmath.Point3d;

class SlicePositionTask implements Runnable {
    final ModelAccessor modelAccessor;
    final Point3d startPoint;
    final Series series;
    final BoundedRangeModel rangeModel;
    final MprParameters parameters;
    final MprSeriesGenerator outer;

    SlicePositionTask(MprSeriesGenerator generator, ModelAccessor accessor, Point3d point, Series seriesData,
                      BoundedRangeModel model, MprParameters params) {
        outer = generator;
        modelAccessor = accessor;
        startPoint = point;
        series = seriesData;
        rangeModel = model;
        parameters = params;
    }

    @Override
    public void run() {
        ToolBox2.refreshViewports(modelAccessor);
        double d[] = new double[3];
        d[0] = startPoint.x;
        d[1] = startPoint.y;
        d[2] = startPoint.z;
        // The point is copied into a double[3] for ImagePlaneAligner. The nearest slice index it
        // returns becomes the scroll value before the builder runs, so the build happens at that
        // slice.
        int i = ImagePlaneAligner.findNearestSlice(series, d);
        rangeModel.setValue(i);
        outer.applySeries(parameters);
    }
}
